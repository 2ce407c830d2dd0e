/*
 * Shows a class's attendance counts for one day and lets the user move between days. onCreate
 * reads the class id and starting date from the launching Intent, wires the previous and next
 * arrows and the date picker, then loads counts for the shown date. Every date change rewrites
 * t_date first and then calls reqForAttendance, so t_date's text is the date sent to the server
 * and the date passed to every detail screen opened from onClick. reqForAttendance posts one JSON
 * request and, when the reply's code is "0", writes each count from the response into its own
 * TextView.
 */
package com.pelbevik.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.util.ToastUtil;
import com.code.check.utils.TimeUtils;
import com.example.wk.activity.BaseActivity;
import com.example.wk.activity.LeaveManageActivityNew;
import com.example.wk.activity.LeaveManageActivityNew2;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级考勤综合
 */
public class AttendanceListActivityNew extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Count views filled by reqForAttendance; each shows one integer from the response's data
	 * object as text.
	 */
	private TextView wk, in, sick, trouble, out, scanIn, scanOut, faceIn,
			faceOut,
			sum, arrive, left;
	private Context context;
	private int id;
	private LinearLayout mSickStudent, mTroubleStudent;
	private TextView rightBtn2;
	private RelativeLayout top;
	private ProgressDialog pd;
	private String classId = "";
	TextView t1, t2, t3, t_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendancelist2new);
		context = this;
		// When this is empty, reqForAttendance leaves cls_id out of the request body.
		classId = getIntent().getStringExtra("cls_id");
		initView();
		intotal = (TextView) findViewById(R.id.intotal);
		img_wdy = (ImageView) findViewById(R.id.img_wdy);
		img_wly = (ImageView) findViewById(R.id.img_wly);
		img_pre = (ImageView) findViewById(R.id.img_pre);
		// This listener reads t_date, which is looked up further down; that works because a click
		// can only arrive after onCreate has finished.
		img_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces the shown date with TimeUtils.beforeday of the current text, then
				// reloads counts using the text just written.
				t_date.setText(
						TimeUtils.beforeday(t_date.getText().toString()));
				reqForAttendance(
						MainLogic.getIns().getCurSchool().getId(), classId,
						t_date.getText().toString());

			}
		});
		img_next = (ImageView) findViewById(R.id.img_next);
		img_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Computes the following day first; if TimeUtils.isaftoday reports it as after
				// today, only a toast is shown, the date stays unchanged and no request is sent.
				if (TimeUtils.isaftoday(AttendanceListActivityNew.this,
						TimeUtils
								.afterday(t_date.getText().toString()))) {
					ToastUtil.showToast(AttendanceListActivityNew.this, "选择日期不能超过当天！");
				} else {

					t_date.setText(
							TimeUtils.afterday(t_date.getText().toString()));
					reqForAttendance(
							MainLogic.getIns().getCurSchool().getId(),
							classId, t_date.getText().toString());
				}

			}
		});

		t_date = (TextView) findViewById(R.id.t_date);
		t_date.setText(getIntent().getStringExtra("date"));

		t_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker callback applies the same after-today rule as the next arrow before
				// it accepts the picked date.
				TimePickerUtil.showDatePicker2(AttendanceListActivityNew.this,
						t_date, t_date.getText().toString(),
						new TimePickerUtil.TimePickerCallBack() {

							@Override
							public void callback(String date) {

								if (TimeUtils.isaftoday(
										AttendanceListActivityNew.this, date)) {
									ToastUtil.showToast(
											AttendanceListActivityNew.this,
											"选择日期不能超过当天！");
								} else {
									t_date.setText(date);
									reqForAttendance(
											MainLogic.getIns().getCurSchool()
													.getId(),
											classId,
											t_date.getText().toString());
								}

							}
						});
			}
		});

		// Initial load; it must come after t_date is set up, because the date is read from its
		// text.
		reqForAttendance(MainLogic.getIns().getCurSchool().getId(), classId,
				t_date.getText().toString());

	}
	TextView intotal;
	ImageView img_wdy,img_wly;
	ImageView img_pre,img_next;
	private LinearLayout layoutwdy, layoutwly;
	private TextView t_wdy, t_wly;
	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		wk = (TextView) findViewById(R.id.wk);
		in = (TextView) findViewById(R.id.in);
		sick = (TextView) findViewById(R.id.sick);
		t_wdy = (TextView) findViewById(R.id.t_wdy);
		t_wly = (TextView) findViewById(R.id.t_wly);

		trouble = (TextView) findViewById(R.id.trouble);
		out = (TextView) findViewById(R.id.out);
		sum = (TextView) findViewById(R.id.sum);
		arrive = (TextView) findViewById(R.id.arrive);
		left = (TextView) findViewById(R.id.left);

		scanIn = (TextView) findViewById(R.id.scan_in);
		scanOut = (TextView) findViewById(R.id.scanOut);
		faceIn = (TextView) findViewById(R.id.face_in);
		faceOut = (TextView) findViewById(R.id.face_out);

		mSickStudent = (LinearLayout) findViewById(R.id.linearLayout2);
		mSickStudent.setOnClickListener(this);
		
		layoutwly = (LinearLayout) findViewById(R.id.layoutwly);
		layoutwdy = (LinearLayout) findViewById(R.id.layoutwdy);
		
		layoutwly.setOnClickListener(this);
		layoutwdy.setOnClickListener(this);

		mTroubleStudent = (LinearLayout) findViewById(R.id.layout6);
		mTroubleStudent.setOnClickListener(this);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn2 = (TextView) findViewById(R.id.rightBtn2);
		rightBtn2.setOnClickListener(this);
		wk.setText(getIntent().getStringExtra("title"));
	}

	private ImageButton leftBtn;

	@Override
	protected void onDestroy() {
		// pd is null until the first request starts; dismissing it here keeps a dialog from
		// staying attached to the destroyed activity.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
		System.gc();
	}

	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}

	};

	// 请求考勤
	private void reqForAttendance(String schoolId, String classId,
			String date) {
		// Each call shows a new progress dialog and stores it in pd; onfinish dismisses whatever
		// pd holds when the call completes.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));

		// The body has two levels: param names the endpoint in biz and nests the fields under
		// data. For example, with an empty classId the data object holds only sch_id, datetime and
		// usr_token.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("sch_id", schoolId);
			if (!StringUtil.isStringEmpty(classId))
				data.put("cls_id", classId);
			data.put("datetime", date);
			// The token comes from app config and falls back to an empty string when none is
			// stored.
			data.put("usr_token", ConfigApp.getConfig()
					.getString("userToken", ""));
			param.put("biz", "com.api.v4.punch.record.count");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						// optString gives an empty string for a missing code, so a response
						// without one takes the failure branch and toasts its message.
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0")) {
							// A success reply without a data object leaves the previous counts on
							// screen.
							if (data != null) {
								// optInt yields 0 for a missing or unparsable key, so an absent
								// count is displayed as 0.
								int ins = data.optInt("in");
								int bing_leave = data.optInt("bing_leave");
								int shi_leave = data.optInt("shi_leave");
								int noin = data.optInt("noin");
								int total = data.optInt("total");
								int sin = data.optInt("sin");
								int snoin = data.optInt("snoin");
								int smin = data.optInt("smin");
								int smnoin = data.optInt("smnoin");

								int go_school = data.optInt("go_school");
								int gono_school = data.optInt("gono_school");
								int leave_school = data.optInt("leave_school");
								
								int faceIns = data.optInt("faceIn");
								int faceOuts = data.optInt("faceOut");

								
								in.setText("" + ins);
								sick.setText("" + bing_leave);
								trouble.setText("" + shi_leave);
								out.setText("" + noin);
								sum.setText("" + total);
								arrive.setText("" + sin);
								left.setText("" + snoin);

								scanIn.setText("" + smin);
								scanOut.setText("" + smnoin);
								
								faceIn.setText(""+faceIns);
								faceOut.setText(""+faceOuts);
								
								// These three views are looked up outside the main block: intotal
								// in onCreate, and t_wdy and t_wly in initView.
								intotal.setText("" + go_school);
								t_wdy.setText("" + gono_school);
								t_wly.setText("" + leave_school);
							}
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {

					}

					@Override
					public void onfinish() {
						pd.dismiss();
					}
				});
	}

	/**
	 * Routes taps on the back button and the four summary rows. Each detail screen receives the
	 * date currently shown in t_date and the same cls_id, so it lists the day the user is viewing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.linearLayout2: {

			Intent intent = new Intent(AttendanceListActivityNew.this,
					LeaveManageActivityNew2.class);
			intent.putExtra("date", t_date.getText().toString());
			intent.putExtra("cls_id", classId);
			startActivity(intent);
		}
			break;
		case R.id.layout6:

			Intent intent2 = new Intent(AttendanceListActivityNew.this,
					LeaveManageActivityNew.class);
			intent2.putExtra("date", t_date.getText().toString());
			intent2.putExtra("cls_id", classId);
			startActivity(intent2);
			break;
		// layoutwdy and layoutwly open the same list screen and differ only in title and in
		// status, "0" versus "1".
		case R.id.layoutwdy: {
			Intent t = new Intent(AttendanceListActivityNew.this,
					XsTjListActivity.class);
			t.putExtra("cls_id", classId);
			t.putExtra("title", "未到园");
			t.putExtra("status", "0");
			t.putExtra("date", t_date.getText().toString());
			startActivity(t);
		}

			break;
		case R.id.layoutwly: {
			Intent t = new Intent(AttendanceListActivityNew.this,
					XsTjListActivity.class);
			t.putExtra("cls_id", classId);
			t.putExtra("title", "未离园");
			t.putExtra("status", "1");
			t.putExtra("date", t_date.getText().toString());
			startActivity(t);
		}
			break;

		default:
			break;
		}
	}
}
