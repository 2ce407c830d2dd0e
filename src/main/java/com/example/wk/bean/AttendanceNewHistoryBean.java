package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

/** A day of a student's attendance history with that day's punch records. */
public class AttendanceNewHistoryBean {
	private String day;
	private List<AttendanceDetail> list = new ArrayList<AttendanceDetail>();

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public List<AttendanceDetail> getList() {
		return list;
	}

	public void setList(List<AttendanceDetail> list) {
		this.list = list;
	}
}
