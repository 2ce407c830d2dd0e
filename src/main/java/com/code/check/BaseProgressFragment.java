/*
 * Keeps at most one progress dialog for a fragment: showing a new one first dismisses and forgets
 * the last.
 */
package com.code.check;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

public class BaseProgressFragment extends Fragment {

	private ProgressDialog dialog;

	public void showDialog(String message) {
		missDialog();
		dialog = ProgressDialog.show(getActivity(), "", message);
	}

	public void missDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
