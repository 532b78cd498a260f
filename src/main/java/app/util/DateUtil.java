/*
 * Parses and formats dates in the fixed HTTP-date pattern, with English day and month names and
 * GMT.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes the HTTP date form of a cookie's Expires attribute.
 */
public class DateUtil {

	/**
	 * A new format is built on every call, so no SimpleDateFormat, which is not thread-safe, is
	 * shared between callers. The GMT zone keeps results independent of the host's default zone.
	 */
	private static SimpleDateFormat httpFormat() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	public static Date parse(String text) throws ParseException {
		return httpFormat().parse(text);
	}

	public static String format(Date date) {
		return httpFormat().format(date);
	}
}
