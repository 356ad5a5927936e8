/*
 * Wraps Android logging behind the debugEnabled switch, which starts false, so every method does
 * nothing until it is set.
 */
package com.obberex.haocheedai.common;

public final class LogUtil {
	public static boolean debugEnabled = false;
	// 错误
	public static void logError(String msg) {
		if (debugEnabled) {
			// Null messages become "" because android.util.Log rejects a null message with
			// NullPointerException.
			android.util.Log.e("saic", msg == null ? "" : msg);
		}
	}
	// 错误
	public static void logErrorWithTag(String tag, String msg) {
		if (debugEnabled) {
			android.util.Log.e(tag, msg == null ? "" : msg);
		}
	}
	// 调试
	public static void logDebug(String msg) {
		if (debugEnabled) {
			android.util.Log.d("saic", msg == null ? "" : msg);
		}
	}
	//调试
	public static void logDebugWithTag(String tag, String msg) {
		if (debugEnabled) {
			android.util.Log.d(tag, msg);
		}
	}
	//一般
	public static void logInfoWithTag(String tag, String msg) {
		if (debugEnabled) {
			android.util.Log.i(tag, msg == null ? "" : msg);
		}
	}
}
