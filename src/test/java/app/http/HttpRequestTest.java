/*
 * Runs HttpRequest against a one-shot server on a loopback socket that sends back a fixed raw
 * reply. The tests then check how the response code and body come out, including a non-200 success
 * and a body that cannot be read.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HttpRequestTest {

	/** Answers one GET on a loopback port with the given reply and returns what the request got. */
	private static HttpResponse get(String reply) throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 fits the single connection;
		// the server socket is closed when the method returns.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread answer = new Thread(() -> {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					// Reads the request head line by line up to the blank line that ends it, so
					// the reply is sent only after the request has arrived.
					while (!in.readLine().isEmpty()) {
					}
					OutputStream out = socket.getOutputStream();
					out.write(reply.getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			answer.start();
			HttpResponse response = new HttpRequest("http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/")
					.addHeader("User-Agent", "test").execute();
			// Joining the server thread makes sure the reply was fully written before the response
			// is returned.
			answer.join();
			return response;
		}
	}

	@Test
	public void successOtherThanOkKeepsItsBody() throws Exception {
		// A 2xx code other than 200 still yields its body text.
		HttpResponse response = get("HTTP/1.1 201 Created\r\nContent-Length: 7\r\nConnection: close\r\n\r\ncreated");
		assertEquals(201, response.getCode());
		assertEquals("created", response.getText());
	}

	@Test
	public void unreadableBodyIsAConnectionError() throws Exception {
		// A body declared as gzip that is not gzip data is reported as code -1003 rather than as a
		// body.
		HttpResponse response = get("HTTP/1.1 200 OK\r\nContent-Encoding: gzip\r\nContent-Length: 8\r\nConnection: close\r\n\r\nnot gzip");
		assertEquals(-1003, response.getCode());
	}
}
