/*
 * Shows the given accounts as one-line rows in a plain white ListView built in code, and hands the
 * tapped account to the callback. setList and setCallBack are meant to be called before the view
 * is created. The rows are built from list only once, in onCreateView.
 */
package com.example.wk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.wk.bean.YonghuBean;
import com.example.wk.fragment.newf.BaseFragment;

import java.util.ArrayList;

/**
 * Lists accounts (user name and mobile); tapping one hands it to the CallBack.
 */
public class ChooseYonghuFragment extends BaseFragment {

	ArrayList<YonghuBean> list = new ArrayList<YonghuBean>();
	CallBack callBack;

	public interface CallBack {
		void getSelect(YonghuBean h);
	}

	public void setList(ArrayList<YonghuBean> list) {
		this.list = list;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ArrayList<String> rows = new ArrayList<String>();
		for (YonghuBean bean : list) {
			// Each row is the user name, two spaces and the mobile. For example "ab" and "123"
			// become "ab  123".
			rows.add(bean.getUsername() + "  " + bean.getMobile());
		}
		ListView listView = new ListView(getActivity());
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no callback set, a tap does nothing.
				if (callBack != null) {
					// position is used directly as an index into list, because the rows were built
					// from list in the same order.
					callBack.getSelect(list.get(position));
				}
			}
		});
		return listView;
	}
}
