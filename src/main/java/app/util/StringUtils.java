/*
 * Null-tolerant string checks, plus charset conversions that print an unsupported-charset error
 * and fall back instead of throwing.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class StringUtils {

	public static String defaultIfEmpty(String str, String defaultString) {
		return isEmpty(str) ? defaultString : str;
	}

	public static String bytesToString(byte[] bytes, String charset) {
		// Null or empty bytes, or an unsupported charset, return the empty string.
		String ret = "";
		if (null != bytes && 0 != bytes.length) {
			try {
				ret = new String(bytes, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean containsIgnoreCase(String str, String searchStr) {
		if (isEmpty(str) || isEmpty(searchStr)) {
			return false;
		}
		// Both sides are lowercased with the default locale, so the result can vary by locale; an
		// empty string on either side gives false.
		return str.toLowerCase(Locale.getDefault()).contains(searchStr.toLowerCase(Locale.getDefault()));
	}

	public static byte[] getBytes(String result, String charset) {
		// Unlike bytesToString, empty input or an unsupported charset gives null, not an empty
		// array.
		byte[] bytes = null;
		if (!isEmpty(result)) {
			try {
				bytes = result.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

}
