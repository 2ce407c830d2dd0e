package com.example.wk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
	/**
	 * Decodes a drawable, scaled down by powers of two until it is no wider than width, or than
	 * the screen when width is -1.
	 */
	public static Bitmap getBitmapById(Context context, int id, int width, int[] screenSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), id, options);
		int max = width > 0 ? width : screenSize[0];
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= max) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), id, options);
	}
}
