/*
 * Loads a picture from a web address into an ImageView through Picasso, using one instance made
 * when the class loads.
 */
package com.brasazo.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

public class ImageLoadUtils {
	private static final ImageLoadUtils instance = new ImageLoadUtils();

	public static ImageLoadUtils getInstance() {
		return instance;
	}

	/** An empty url shows the loading picture. */
	public void loadImage(ImageView imageView, String url) {
		// TextUtils.isEmpty is true for null too, so a null url also shows the loading picture.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(R.drawable.icon_loading);
		} else {
			Picasso.with(imageView.getContext()).load(url).placeholder(R.drawable.icon_loading).into(imageView);
		}
	}
}
