/*
 * Reads cls_id, date and flag from the intent, shows the date and fills an expandable list of the
 * class's students. reqForList fetches the class's students for the date and hands them to the
 * adapter. toHistory fetches one student's records for the same date and opens that student's
 * group with them. Both requests add the stored user token.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.example.wk.adapter.AttendanceListNewAdapter2;
import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤名单: the class's students with their last punch of the date; tapping a student's time or
 * state shows that day's records under it.
 */
public class AttendanceListActivity2 extends BaseActivity {

	private ExpandableListView listView;
	private AttendanceListNewAdapter2 adapter;
	/**
	 * The list handed to the adapter. toHistory looks up the student by group index in it, so it
	 * must hold the rows in the order the list view shows them.
	 */
	private List<AttendanceBean> list = new ArrayList<AttendanceBean>();
	private String classId, date;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_list2);
		classId = getIntent().getStringExtra("cls_id");
		date = getIntent().getStringExtra("date");
		findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.t_date)).setText(date);
		listView = (ExpandableListView) findViewById(R.id.listView);
		// flag: 0 a record's picture, 1 nothing, 2 its animation
		adapter = new AttendanceListNewAdapter2(this, list, new ArrayList<AttendanceDetail>(), -1,
				getIntent().getIntExtra("flag", 0));
		listView.setAdapter(adapter);
		// The adapter is attached before the request, so the results arrive in a list that is
		// already on screen.
		reqForList();
	}

	// 请求班级学生的考勤
	private void reqForList() {
		// The dialog closes in onfinish, which runs after both a success and a failure.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("cls_id", classId);
			data.put("datetime", date);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v4.punch.record.class");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// Success needs code "0" and a data object; otherwise the server's own message is
				// shown and the list is left as it was.
				if (!response.optString("code").equals("0") || data == null) {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
					return;
				}
				list.clear();
				adapter.addList(AttendanceBean.list(data.optJSONArray("items")));
			}

			@Override
			public void onErrorResponse() {
				Toast.makeText(context, getString(R.string.netwrokerror), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onfinish() {
				pd.dismiss();
			}
		});
	}

	/** Loads the records of the date of the student at group and shows them under it. */
	public void toHistory(final int group) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// group must be a valid index into list; the id of that student is sent with the date.
			data.put("stu_id", list.get(group).getId());
			data.put("datetime", date);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v4.punch.record.detail");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				if (!response.optString("code").equals("0") || data == null) {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
					return;
				}
				List<AttendanceDetail> details = AttendanceDetail.list(data.optJSONArray("items"));
				// Only the group at nowPosition has children, so the others close.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					listView.collapseGroup(i);
				}
				// The records and their group go to the adapter before expandGroup, so the group
				// opens with the new records already in place.
				adapter.setDetial(details, group);
				listView.expandGroup(group);
			}

			@Override
			public void onErrorResponse() {
				Toast.makeText(context, getString(R.string.netwrokerror), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onfinish() {
			}
		});
	}
}
