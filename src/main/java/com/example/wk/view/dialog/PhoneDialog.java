/*
 * Keeps the numbers, callback and type from the constructor until onCreate builds the view, where
 * type picks the title and the numbers fill a one-line list.
 */
package com.example.wk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wkevolve.act.R;

import java.util.List;

/** Lists a contact's numbers; a tap hands the number back and closes. type 1 call, 2 message. */
public class PhoneDialog extends Dialog {

	public interface PhotoDialogCallBack {
		void onItemClick(String phone);
	}

	private List<String> numbers;
	private PhotoDialogCallBack callBack;
	private int type;

	public PhoneDialog(Context context, List<String> numbers, PhotoDialogCallBack callBack, int type) {
		super(context);
		this.numbers = numbers;
		this.callBack = callBack;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, since Android refuses window
		// features once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Any type other than 1, not only 2, gets the message title.
		setContentView(R.layout.dialog_phone);
		((TextView) findViewById(R.id.phone_dialog_title))
				.setText(type == 1 ? R.string.txl_bodadianhua : R.string.txl_fasongduanxin);
		ListView list = (ListView) findViewById(R.id.phone_dialog_list);
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, numbers));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes numbers directly because the adapter shows that same list in
				// order.
				callBack.onItemClick(numbers.get(position));
				dismiss();
			}
		});
	}
}
