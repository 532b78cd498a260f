/*
 * Builds and sends one HTTP request over HttpURLConnection and returns an HttpResponse with
 * status, headers, cookies, charset and body. Callers chain the setters and then call execute.
 * execute applies the caller's headers, a stored User-Agent, the cookies, the timeouts and default
 * Content-Type, Connection and Accept-Encoding headers, writes the body for POST and reads the
 * reply, unzipping gzip. Failures don't throw; they return a response with a negative code.
 */
package app.http;

import app.util.Logger;
import app.util.ParamsFormatter;
import app.util.PrefsUtils;
import app.util.StringUtils;

import com.mivofen.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Http请求。
 */
public class HttpRequest {
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;
    private String url;
    private String contentType = "application/x-www-form-urlencoded;charset=UTF-8";// 请求格式
    private String connectionHeader = "Keep-Alive";// 连接头信息
    private String charset = "UTF-8";// 请求体字符编码
    private String method = "GET";
    /**
     * Header name to value. execute sends only the entries with non-empty values, and it may add
     * User-Agent to this map.
     */
    private Map headers = new HashMap();
    private List<Cookie> cookies = new ArrayList<Cookie>();
    private byte body[] = null;
    /**
     * Copied into the HttpResponse so that callers can match a response to its request.
     */
    private String requestTid = "unset_req_tid";// 请求的id

    public HttpRequest() {
    }

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Returns the value of the last parameter that mentions charset and holds exactly one '='
     * followed by non-blank text, or null. Example: "text/html; charset=GBK" splits into
     * "text/html" and " charset=GBK", which yields "GBK".
     */
    private String extractCharset(String contentTypeHeader) {
        if (StringUtils.isEmpty(contentTypeHeader)
                || !StringUtils.containsIgnoreCase(contentTypeHeader, "charset")) {
            return null;
        }
        String found = null;
        String params[] = contentTypeHeader.split(";");
        for (int i = 0; i < params.length; i++) {
            if (!StringUtils.containsIgnoreCase(params[i], "charset")) {
                continue;
            }
            String nv[] = params[i].split("=");
            if (nv.length == 2 && !StringUtils.isEmpty(nv[1])
                    && nv[1].trim().length() > 0) {
                found = nv[1].trim();
            }
        }
        return found;
    }

    public HttpRequest addCookie(Cookie c) {
        if (!cookies.contains(c)) {

            getCookies().add(c);
        }

        return this;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpRequest addHeader(String name, String value) {
        getHeaders().put(name, value);
        return this;
    }

    public HttpRequest setBody(byte body[]) {
        this.body = body;
        return this;
    }

    public Map getHeaders() {
        return headers;
    }

    public HttpRequest setBodyText(String text) {

        setBody(StringUtils.getBytes(text, charset));

        return this;
    }

    /**
     * Only the name and value of this cookie reach the Cookie header; it has no domain, path or
     * expiry.
     */
    public HttpRequest addCookie(String name, String value) {
        Cookie cookie = new Cookie();
        cookie.name = name;
        cookie.value = value;
        return addCookie(cookie);
    }

    public List<Cookie> getCookies() {

        return cookies;
    }

    public HttpRequest setRequestTid(String tid) {
        requestTid = tid;
        return this;
    }

    public HttpResponse execute() {
        HttpResponse response = new HttpResponse(requestTid);
        // A POST with no body returns -1000 at once, before any connection is opened.
        if (method.equalsIgnoreCase(POST) && (body == null || body.length == 0)) {
            return response.setCode(-1000);
        }
        URL requestUrl = null;
        HttpURLConnection connection = null;
        try {
            requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setUseCaches(false);
            // Redirects are not followed, so a 3xx status and its headers come back to the caller
            // as the response.
            connection.setInstanceFollowRedirects(false);
            if (method.equalsIgnoreCase(POST))
                connection.setDoOutput(true);

            connection.setDoInput(true);
            connection.setRequestMethod(method);
            Logger.getLogger(HttpRequest.class).debug(headers);
            // The stored user_agent preference fills in only when the caller set no User-Agent. It
            // is written into headers, so later execute calls on this request keep it.
            if (!headers.containsKey("User-Agent")) {
                String userAgent = PrefsUtils.getString(MyApplication.getContext(), "user_agent", "");
                if (!StringUtils.isEmpty(userAgent)) {
                    headers.put("User-Agent", userAgent);
                }
            }
            Logger.getLogger(HttpRequest.class).debug(ParamsFormatter.format(headers));
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                if (!StringUtils.isEmpty((String) entry.getValue())) {
                    connection.setRequestProperty((String) entry.getKey(),
                            (String) entry.getValue());
                }
            }

            StringBuilder cookieValue = new StringBuilder();
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                // Use a separator which is being used to set multiple cookies
                cookieValue.append(cookie.toHeaderString());
            }
            // set cookie to request if there are cookies
            if (cookies.size() > 0) {
                connection.setRequestProperty("Cookie", cookieValue.toString());
            }

            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);

            // A Content-Type the caller set is kept; the default is added only without one.
            if (!headers.containsKey("Content-Type"))
                connection.addRequestProperty("Content-Type", contentType);
            // These are added after the caller's headers. Asking for gzip is why the reader below
            // checks Content-Encoding.
            connection.addRequestProperty("Connection", connectionHeader);
            connection.addRequestProperty("Accept-Encoding", "gzip");

            connection.connect();
            // The body goes out only for a POST, after connect; getResponseCode then waits for the
            // server's status.
            if (method.equalsIgnoreCase(POST) && body != null && body.length > 0) {
                connection.getOutputStream().write(body, 0, body.length);
                connection.getOutputStream().flush();
                connection.getOutputStream().close();
            }
            int responseCode = connection.getResponseCode();
            response.setCode(responseCode);
            response.setHeaders(connection.getHeaderFields());
            // A Set-Cookie header replaces the response's cookie list; without one the list stays
            // empty.
            response.parseCookies(response.getHeaderValues("Set-Cookie"));
            // A charset in the response Content-Type, for example GBK, replaces the UTF-8 default
            // that getText decodes with.
            String respCharset = extractCharset(response
                    .getHeader("Content-Type"));

            if (StringUtils.isNotEmpty(respCharset)) {
                response.setCharset(respCharset);
            }

            InputStream is = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // For codes of 400 and up the error stream is read, so the server's error body is
                // still captured.
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    is = connection.getInputStream();
                } else {
                    is = connection.getErrorStream();
                }
                int result = 0;
                String encode = response.getHeader("Content-Encoding");
                InputStream uin = null;
                // A Content-Encoding containing gzip is inflated here, and the non-null uin makes
                // the plain copy below skip.
                if (!StringUtils.isEmpty(encode) && encode.contains("gzip")) {
                    Logger.getLogger(HttpRequest.class).debug("is zip");
                    GZIPInputStream gzin = new GZIPInputStream(is);
                    uin = gzin;
                    while ((result = gzin.read()) != -1) {
                        baos.write(result);
                    }
                }
                if (uin == null) {
                    while ((result = is.read()) != -1) {
                        baos.write(result);
                    }
                }
                response.setBody(baos.toByteArray());
            } catch (IOException e) {
                // A body that can't be read or unzipped fails the request.
                response.setCode(-1003);
                e.printStackTrace();
            } catch (Exception e) {
                // Any other error while reading keeps the HTTP status and leaves the body unset.
                e.printStackTrace();
            } finally {
                if (baos != null)
                    baos.close();
                if (is != null)
                    is.close();
            }
            // Any HTTP status, 4xx and 5xx included, returns here as is; only local failures get
            // negative codes.
            return response;
        } catch (MalformedURLException e) {
            // -1001 is a bad URL, -1002 a method setRequestMethod rejects, -1003 an I/O failure
            // and -1004 anything else.
            response.setCode(-1001);
            e.printStackTrace();
        } catch (ProtocolException e) {
            response.setCode(-1002);
            e.printStackTrace();
        } catch (IOException e) {
            response.setCode(-1003);
            e.printStackTrace();
        }catch (Exception e) {
            response.setCode(-1004);
            e.printStackTrace();
        }
        finally {
            // Runs on every path, including the return from inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private static final String POST = "POST";
}
