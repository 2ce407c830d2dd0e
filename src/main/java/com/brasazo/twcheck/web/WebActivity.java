/*
 * Reads the extras content (title and notice text), buy, free and data (the page address). It then
 * shows either the web page or the purchase notice, never both.
 */
package com.brasazo.twcheck.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wkevolve.act.R;

/**
 * A course module's page: shown only when the course is bought or the module is free; otherwise
 * a purchase notice that leads to the product page.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Intent intent = getIntent();
		String content = intent.getStringExtra("content");
		((TextView) findViewById(R.id.t_title)).setText(content);
		findViewById(R.id.l_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		LinearLayout l_buy = (LinearLayout) findViewById(R.id.l_buy);
		// Either flag opens the page. When both extras are missing they default to false and the
		// notice is shown.
		if (intent.getBooleanExtra("buy", false) || intent.getBooleanExtra("free", false)) {
			l_buy.setVisibility(View.GONE);
			webView.getSettings().setJavaScriptEnabled(true);
			// With its own WebViewClient, links the page follows load in this WebView instead of
			// leaving for another app.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(intent.getStringExtra("data"));
		} else {
			webView.setVisibility(View.GONE);
			((TextView) findViewById(R.id.t_notice)).setText(getString(R.string.course_weigoumai, content));
			findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(WebActivity.this, WebProActivity.class));
				}
			});
		}
	}
}
