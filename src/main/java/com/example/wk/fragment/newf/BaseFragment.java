/*
 * Keeps the Context passed to onAttach so subclasses can read string resources; getResString needs
 * onAttach to have run first.
 */
package com.example.wk.fragment.newf;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	protected Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	public String getResString(int id) {
		return context.getString(id);
	}
}
