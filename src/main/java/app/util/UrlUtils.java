package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

	public static String decode(String url) {
		return decodeWithCharset(url, null);
	}

	public static String decodeWithCharset(String url, String charset) {
		if (StringUtils.isEmpty(charset)) {
			charset = "UTF-8";
		}

		// A null or empty url yields the empty string, while a failed decode below yields null.
		String result = "";
		if (StringUtils.isEmpty(url)) {
			// "" or null
		} else {
			result = null;
			try {
				// URLDecoder turns '+' into a space and %XX escapes into bytes of the charset; a
				// malformed escape throws IllegalArgumentException, which is not caught.
				result = URLDecoder.decode(url, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
