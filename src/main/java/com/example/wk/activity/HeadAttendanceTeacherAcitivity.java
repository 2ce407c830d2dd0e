/*
 * Shows one student's attendance history as an expandable list, with one group per day and that
 * day's punch records under it. Nothing loads when the screen opens. The list fills only when
 * message 1001 reaches the static handler with a student id, which sends a history request to the
 * server. The handler exists only between onCreate and onDestroy, so sendHandlerMessage calls
 * outside that span are dropped. The list button opens the class list for this screen's cls_id and
 * today's date, which is where a student is picked, and each successful answer replaces all days
 * shown.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.code.check.utils.TimeUtils;
import com.example.wk.adapter.AttendanceHistoryAdapter2;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.AttendanceNewHistoryBean;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤记录: a student's attendance history by day. The class list (AttendanceListActivity2) opens
 * from its button; a student tapped there sends message 1001 with the student's id.
 */
public class HeadAttendanceTeacherAcitivity extends BaseActivity {

	/** Set while the screen is open; null otherwise. */
	private static Handler handler;

	private ExpandableListView listView;
	private AttendanceHistoryAdapter2 adapter;
	/**
	 * Handed to the adapter in onCreate and refilled in place, never reassigned, so
	 * notifyDataSetChanged on that adapter shows the new days.
	 */
	private List<AttendanceNewHistoryBean> historyList = new ArrayList<AttendanceNewHistoryBean>();

	/** Does nothing when the screen isn't open. */
	public static void sendHandlerMessage(int what, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_attendance_teacher);
		findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btn_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes on the class id this screen was opened with, plus today's date from
				// TimeUtils, so the class list shows today.
				Intent intent = new Intent(context, AttendanceListActivity2.class);
				intent.putExtra("cls_id", getIntent().getStringExtra("cls_id"));
				intent.putExtra("date", TimeUtils.getNoDate(context));
				startActivity(intent);
			}
		});
		listView = (ExpandableListView) findViewById(R.id.listView);
		adapter = new AttendanceHistoryAdapter2(this, historyList, 0);
		listView.setAdapter(adapter);
		// Created in onCreate on the main thread, so handleMessage runs there and may touch the
		// list and views. Only what 1001 is acted on, with obj cast to the student id String.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
					reqForHistory((String) msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that later sendHandlerMessage calls do nothing instead of reaching a
		// destroyed screen.
		handler = null;
	}

	// 请求学生的考勤记录
	private void reqForHistory(String stuId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("stu_id", stuId);
			// The token is the one MainActivity stored at sign-in, or "" if none was stored.
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v4.punch.record.history");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// A reply counts as a failure when code is not "0" or data is missing. The
				// server's message is then shown and the days already listed stay as they were.
				if (!response.optString("code").equals("0") || data == null) {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
					return;
				}
				JSONArray days = data.optJSONArray("days");
				// Cleared only after the success check, so a failed answer never empties the list.
				historyList.clear();
				// A missing days array leaves the list empty, with no groups shown.
				for (int i = 0; days != null && i < days.length(); i++) {
					JSONObject day = days.optJSONObject(i);
					AttendanceNewHistoryBean bean = new AttendanceNewHistoryBean();
					bean.setDay(day.optString("day"));
					// A day without an items array gets an empty record list, because
					// AttendanceDetail.list returns an empty list for null.
					bean.setList(AttendanceDetail.list(day.optJSONArray("items")));
					historyList.add(bean);
				}
				adapter.notifyDataSetChanged();
				// Runs after notifyDataSetChanged so that every day group exists and opens with
				// its records visible.
				for (int i = 0; i < historyList.size(); i++) {
					listView.expandGroup(i);
				}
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
