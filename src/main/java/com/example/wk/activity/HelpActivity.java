/*
 * Shows the help layout. Its only behaviour is the back button, which finishes the screen and
 * returns to whatever opened it, such as the menu.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.example.wkevolve.act.R;

/**
 * Help text for the account screens.
 */
public class HelpActivity extends BaseActivity {

	private ImageButton leftBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
