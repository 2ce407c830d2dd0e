/*
 * Gives AttendanceStateActivity the state code "5" and the title 病假.
 */
package com.example.wk.activity;

/**
 * 病假学生 (extras date, cls_id).
 */
public class LeaveManageActivityNew2 extends AttendanceStateActivity {

	@Override
	protected String getState() {
		return "5";
	}

	@Override
	protected String getTitleText() {
		return "病假";
	}
}
