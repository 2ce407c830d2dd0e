/*
 * Callbacks for a picked bitmap with its path, a deleted position, and a big-image request.
 */
package com.example.wk.util;

import android.graphics.Bitmap;

public interface GetBitmapCallBack {
	void onGetBitmap(Bitmap bitmap, String path);

	void onDeleteBitmap(int position);

	void onBigImage();
}
