/*
 * Logging helpers: checkpoint and logDebug do nothing, while errors and exceptions go to the error
 * log, tagged with the calling class's name.
 */
package jp.norvenor.admax.android;

import android.util.Log;

public class LogUtil {

	public static void checkpoint() {
		// intentionally empty
	}

	public static void logDebug(String message) {
		// intentionally empty
	}

	public static void logError(String message) {
		Log.e(getTag(), nullToAlt(message));
	}

	public static void logException(String message, Throwable throwable) {
		Log.e(getTag(), nullToAlt(message), throwable);
	}

	// Class name of the code that called the logging method
	private static String getTag() {
		String className = "";
		try {
			StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();
			// Frame 0 is getTag and frame 1 the public logging method, so frame 2 is that method's
			// caller; getTag must be called directly from those methods.
			className = stackTraceElements[2].getClassName();
		} catch (Exception exception) {
		}
		return className;
	}

	private static String nullToAlt(String message) {
		return (message != null) ? message : "(null)";
	}
}
