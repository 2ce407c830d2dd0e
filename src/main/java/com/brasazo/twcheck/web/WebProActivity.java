package com.brasazo.twcheck.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.wkevolve.act.R;

/** The course product page: what the course holds and how it is bought. It records nothing. */
public class WebProActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_pro);
		findViewById(R.id.l_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
