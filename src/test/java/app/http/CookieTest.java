/*
 * Checks how Cookie parses a Set-Cookie style string and how it renders its two text forms.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CookieTest {

	@Test
	public void parseKeepsNameValueExpiresDomainAndPath() {
		Cookie cookie = Cookie.parse("ECS_ID=abc; Expires=Thu, 01 Jan 2026 00:00:00 GMT; Max-Age=60; Path=/; Domain=www.mall.example");
		// toString keeps name=value, Expires, Domain and Path in that order and leaves out
		// Max-Age. toHeaderString gives only name=value followed by a semicolon and a space.
		assertEquals("ECS_ID=abc; Expires=Thu, 01 Jan 2026 00:00:00 GMT; Domain=www.mall.example; Path=/", cookie.toString());
		assertEquals("ECS_ID=abc; ", cookie.toHeaderString());
		// A value that itself ends in '=' signs is kept whole.
		assertEquals("YWJjZA==", Cookie.parse("ECS_ID=YWJjZA==; Path=/").value);
	}

	@Test
	public void unreadableExpiresIsDroppedAndEmptyGivesNull() {
		// An Expires that is not an HTTP date becomes null and is left out of toString; empty
		// input parses to null.
		Cookie cookie = Cookie.parse("ECS_ID=abc; Expires=tomorrow");
		assertNull(cookie.expires);
		assertEquals("ECS_ID=abc", cookie.toString());
		assertNull(Cookie.parse(""));
	}
}
