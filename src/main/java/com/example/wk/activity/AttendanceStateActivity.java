/*
 * Lists the students of a class who are in one state on a date, and shows a tapped student's
 * records for that date in a dialog. The student rows and the records are both held in lists on
 * MainLogic's shared instance, not in this screen. reqForList replaces the students there and
 * notifies the adapter. reqForDetail replaces the records there before building the dialog. param
 * adds the date and the stored user token to each request's data and wraps it with its biz name.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.example.wk.adapter.AttendanceDialogNewAdapter;
import com.example.wk.adapter.AttendanceListNewAdapter;
import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The students of a class in one attendance state on a date (extras date, cls_id), through
 * AttendanceListNewAdapter; tapping one shows that day's records in a dialog. The screens that
 * extend it name the state: "0" not arrived, "1" not left, "4" personal leave, "5" sick leave.
 */
public abstract class AttendanceStateActivity extends BaseActivity {

	private ListView listView;
	private AttendanceListNewAdapter adapter;
	private ProgressDialog pd;
	/**
	 * Read once in onCreate; param puts it into every request.
	 */
	private String date;

	/** The state whose students are listed. */
	protected abstract String getState();

	/** The title of the top bar. */
	protected abstract String getTitleText();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_state_list);
		date = getIntent().getStringExtra("date");
		((TextView) findViewById(R.id.wk)).setText(getTitleText());
		((TextView) findViewById(R.id.t_date)).setText(date);
		((ImageButton) findViewById(R.id.leftBtn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		// Cleared before the adapter is attached, so rows left in the shared list from an earlier
		// screen don't show while loading.
		MainLogic.getIns().getAttendanceLists().clear();
		adapter = new AttendanceListNewAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes MainLogic's list directly, so that list must stay in step with
				// the rows on screen. reqForList keeps it in step by replacing the list and then
				// notifying the adapter.
				reqForDetail(MainLogic.getIns().getAttendanceLists().get(position));
			}
		});
		reqForList();
	}

	/**
	 * Changes the given data in place: for a detail request {stu_id} becomes {stu_id, datetime,
	 * usr_token}, which then goes under "data" next to "biz".
	 */
	private JSONObject param(String biz, JSONObject data) {
		JSONObject param = new JSONObject();
		try {
			data.put("datetime", date);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", biz);
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	// 请求该状态的学生
	private void reqForList() {
		// Each request shows its own progress dialog, closed in that request's onfinish after
		// success or failure.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject data = new JSONObject();
		try {
			data.put("cls_id", getIntent().getStringExtra("cls_id"));
			data.put("state", getState());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param("com.api.v4.punch.record.state", data),
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// Only code "0" with a data object counts; otherwise the server's message
						// is shown and the current rows stay.
						if (response.optString("code").equals("0") && data != null) {
							MainLogic.getIns().getAttendanceLists().clear();
							MainLogic.getIns().getAttendanceLists().addAll(AttendanceBean.list(data.optJSONArray("items")));
							// Called after the list is replaced, so the view redraws from the new
							// contents.
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
						}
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

	// 请求学生当天的考勤记录
	private void reqForDetail(final AttendanceBean student) {
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject data = new JSONObject();
		try {
			data.put("stu_id", student.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param("com.api.v4.punch.record.detail", data),
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						if (response.optString("code").equals("0") && data != null) {
							// The records are replaced in MainLogic's detail list before the
							// dialog's adapter is created.
							MainLogic.getIns().getAttdetaillist().clear();
							MainLogic.getIns().getAttdetaillist().addAll(AttendanceDetail.list(data.optJSONArray("items")));
							ListView records = new ListView(context);
							records.setAdapter(new AttendanceDialogNewAdapter(context, 0));
							// A null listener on the positive button just closes the dialog.
							new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle(student.getName()).setView(records)
									.setPositiveButton(R.string.kq_queding, null).show();
						} else {
							Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
						}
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
}
