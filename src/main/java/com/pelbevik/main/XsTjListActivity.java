package com.pelbevik.main;

import com.example.wk.activity.AttendanceStateActivity;

/**
 * 学生统计名单: status "0" 未到园, "1" 未离园 (extras cls_id, title, status, date).
 */
public class XsTjListActivity extends AttendanceStateActivity {

	@Override
	protected String getState() {
		return getIntent().getStringExtra("status");
	}

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("title");
	}
}
