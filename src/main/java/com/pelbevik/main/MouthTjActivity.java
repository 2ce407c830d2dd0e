package com.pelbevik.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.wk.activity.BaseActivity;
import com.example.wkevolve.act.R;
import com.pelbevik.bean.LsTjBean;
import com.pelbevik.present.LstjPresent;
import com.pelbevik.view.ILstjView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 月统计: the school's statistics of this month, asked through LstjPresent with the month
 * (yyyy-MM) as its date and shown through LstjFragment.TjAdapter. Callers pass type 1, the only
 * kind there is.
 */
public class MouthTjActivity extends BaseActivity implements ILstjView {

	private ExpandableListView expandableListView;
	private TextView t_date;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mouth_tj);
		t_date = (TextView) findViewById(R.id.t_date);
		t_date.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()));
		expandableListView = (ExpandableListView) findViewById(R.id.expandblelist);
		expandableListView.setDivider(null);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new LstjPresent(this).reqDatas(this, getDate_Time());
	}

	@Override
	public void showProgress(String message) {
		pd = ProgressDialog.show(this, "", message);
	}

	@Override
	public void hideProgress() {
		pd.dismiss();
	}

	@Override
	public String getClsId() {
		return "";
	}

	@Override
	public String getDate_Time() {
		return t_date.getText().toString();
	}

	@Override
	public String getGradId() {
		return "";
	}

	@Override
	public void showTjView(ArrayList<LsTjBean> list) {
		// TjAdapter is an inner class of the fragment and reads nothing of it.
		LstjFragment.TjAdapter adapter = new LstjFragment().new TjAdapter();
		adapter.setArrayList(list);
		expandableListView.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}
}
