/*
 * Shows activity_lstj and adds a new LstjFragment to its container on first creation only.
 */
package com.pelbevik.main;

import android.os.Bundle;

import com.example.wk.activity.BaseActivity;
import com.example.wkevolve.act.R;

/** 考勤统计: hosts LstjFragment. */
public class LstjActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lstj);
		// On recreation the fragment manager restores the fragment itself, so adding again would
		// stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.lstj_container, new LstjFragment()).commit();
		}
	}
}
