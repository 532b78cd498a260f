/*
 * Hands out a logger per class, tagged with the class name, whose calls all discard their message.
 */
package app.util;

/**
 * Logging stub; all methods are no-ops.
 */
public class Logger {

	private String tag = "linvx";

	public Logger(Class clazz) {
		this.tag = clazz.getName();
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(clazz);
	}

	public void debug(Object message) {
	}

	public void debug(String message) {
	}

	public void error(Object message) {
	}
}
