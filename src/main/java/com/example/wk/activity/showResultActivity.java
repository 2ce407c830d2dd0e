/*
 * Shows a title, a text and a picture passed in through the intent extras title, content and head,
 * with a close image that finishes the activity.
 */
package com.example.wk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

public class showResultActivity extends Activity {

	ImageView img_close, img_show;
	TextView content, wk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_showresult);

		img_close = (ImageView) findViewById(R.id.img_close);
		img_show = (ImageView) findViewById(R.id.img_show);
		content = (TextView) findViewById(R.id.content);
		wk = (TextView) findViewById(R.id.wk);

		wk.setText(getIntent().getStringExtra("title"));
		content.setText(getIntent().getStringExtra("content"));

		String head = getIntent().getStringExtra("head");

		// A null or empty head is replaced by a bare scheme string, so Picasso always receives a
		// non-empty value to load.
		if (head == null || head.equals("")) {
			head = "http://";
		}

		Picasso.with(this).load(head).into(img_show);

		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
