/*
 * Base for fragments that supply a layout id and two setup hooks. Subclasses still owe onBack from
 * IBaseView, and getThisFragment hands back the fragment itself.
 */
package com.brasazo.twcheck.commom.baseview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates getLayoutId(), then runs initView on it, then initData. */
public abstract class BaseFragment extends Fragment implements IBaseView {

	public abstract int getLayoutId();

	public abstract void initView(View view);

	public abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		initView(view);
		initData();
		return view;
	}

	@Override
	public Fragment getThisFragment() {
		return this;
	}
}
