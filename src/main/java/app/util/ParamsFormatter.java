/*
 * Renders any parameter object through String.valueOf, so null yields the text "null".
 */
package app.util;

/**
 * Formats headers, cookies and other parameter collections for the log.
 */
public class ParamsFormatter {

	public static String format(Object params) {
		return String.valueOf(params);
	}
}
