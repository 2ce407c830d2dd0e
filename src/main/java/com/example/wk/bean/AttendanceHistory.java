package com.example.wk.bean;

/** A day of a student's attendance: its last punch's time and remark code. */
public class AttendanceHistory {
	private String day;
	private String remark;
	private String lastTime;

	public String getDay() {
		return day;
	}

	public String getRemark() {
		return remark;
	}

	public String getLastTime() {
		return lastTime;
	}
}
