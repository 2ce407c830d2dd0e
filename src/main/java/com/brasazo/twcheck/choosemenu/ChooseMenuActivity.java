/*
 * Shows the course menu fragment inside the container of its layout.
 */
package com.brasazo.twcheck.choosemenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.wkevolve.act.R;

/** Hosts the course menu. */
public class ChooseMenuActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_menu);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, ChooseMenuFragment.newInstance()).commit();
		}
	}
}
