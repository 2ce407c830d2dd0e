package com.example.wk.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class WindowUtil {
	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
