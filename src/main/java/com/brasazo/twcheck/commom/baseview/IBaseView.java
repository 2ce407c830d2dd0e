/*
 * A screen contract: hand back its fragment and handle going back.
 */
package com.brasazo.twcheck.commom.baseview;

import android.support.v4.app.Fragment;

public interface IBaseView {
	Fragment getThisFragment();

	void onBack();
}
