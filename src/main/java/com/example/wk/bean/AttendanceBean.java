package com.example.wk.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A student's attendance of a day: the last punch's time and remark code. */
public class AttendanceBean {
	private String id;
	private String name;
	private String remark;
	private String lastTime;

	/** The students of a server answer, each with its last punch of the day. */
	public static ArrayList<AttendanceBean> list(JSONArray items) {
		ArrayList<AttendanceBean> list = new ArrayList<AttendanceBean>();
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			AttendanceBean bean = new AttendanceBean();
			bean.id = o.optString("stu_id");
			bean.name = o.optString("stu_name");
			bean.remark = o.optString("remark");
			bean.lastTime = o.optString("time");
			list.add(bean);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
