/*
 * Passes an error message and its tag straight to Android's Log.e.
 */
package com.example.wk.util;

import android.util.Log;

public class LogUtil {
	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
