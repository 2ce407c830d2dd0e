/*
 * Holds one punch record parsed from server JSON. list turns an items array into records, and the
 * setters let each field be changed afterwards.
 */
package com.example.wk.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** One punch record: time, remark code, picture and record id. */
public class AttendanceDetail {
	private String clientTime;
	private String remark;
	private String img;
	private String attId;

	/** The records of a server answer; an empty picture is kept as null (Picasso refuses ""). */
	public static ArrayList<AttendanceDetail> list(JSONArray items) {
		ArrayList<AttendanceDetail> list = new ArrayList<AttendanceDetail>();
		// A null items array gives an empty list, which the history screen shows as a day with no
		// records.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			AttendanceDetail detail = new AttendanceDetail();
			// The server's "time" key is stored as clientTime.
			detail.clientTime = o.optString("time");
			detail.remark = o.optString("remark");
			// optString returns "" for a missing key, so a missing img and an empty img both end
			// up null.
			detail.img = o.optString("img").length() > 0 ? o.optString("img") : null;
			detail.attId = o.optString("att_id");
			list.add(detail);
		}
		return list;
	}

	public String getClientTime() {
		return clientTime;
	}

	public void setClientTime(String clientTime) {
		this.clientTime = clientTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAttId() {
		return attId;
	}

	public void setAttId(String attId) {
		this.attId = attId;
	}
}
