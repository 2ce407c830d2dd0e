/*
 * Gives AttendanceStateActivity the state code "4" and the title 事假.
 */
package com.example.wk.activity;

/**
 * 事假学生 (extras date, cls_id).
 */
public class LeaveManageActivityNew extends AttendanceStateActivity {

	@Override
	protected String getState() {
		return "4";
	}

	@Override
	protected String getTitleText() {
		return "事假";
	}
}
