/*
 * Base for activities. It sets the shared context field to the activity itself and runs a gallery
 * pick whose result comes back through a stored GetBitmapCallBack.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.example.wk.util.GetBitmapCallBack;

import java.io.IOException;
import java.io.InputStream;

public class BaseActivity extends FragmentActivity {

	static final int REQUEST_PICK_PHOTO = 0x5e1;
	/**
	 * Null until onCreate here has run, so subclasses use it only after calling super.onCreate.
	 */
	protected Context context;
	private GetBitmapCallBack bitmapCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/** Opens the gallery; the picked image comes back decoded, or null when it can't be read. */
	public void selectPhoto(GetBitmapCallBack callBack) {
		bitmapCallBack = callBack;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a result without an address, or a result for another request code
		// never reaches the callback.
		if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null
				&& data.getData() != null && bitmapCallBack != null) {
			Bitmap bitmap = null;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				// A failed read still reaches the callback, with a null bitmap and the picked
				// address.
				e.printStackTrace();
			}
			bitmapCallBack.onGetBitmap(bitmap, data.getData().toString());
		}
	}
}
