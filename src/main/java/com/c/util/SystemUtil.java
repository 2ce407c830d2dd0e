/*
 * Gives the display's width and height in pixels, read from the context's resource display
 * metrics.
 */
package com.c.util;

import android.content.Context;

public class SystemUtil {
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
