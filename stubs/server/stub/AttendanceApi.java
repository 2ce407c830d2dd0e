// Part of the stand-in for the app's API server (see StubServer.java).
package stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Attendance, computed from the punch records. */
class AttendanceApi {

	/** The punch records of a day (yyyy-MM-dd), each with its "date" filled in, in time order. */
	static JSONArray punches(StubServer s, String date) throws JSONException {
		JSONArray all = s.db.optJSONArray("punches");
		JSONArray day = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.optJSONObject(i);
			if (LocalDate.now().minusDays(p.optInt("days_ago")).toString().equals(date)) {
				day.put(new JSONObject(p.toString()).put("date", date));
			}
		}
		return day;
	}

	/** Remark codes of an arrival (到校, 手动签到, 扫码到校, 人脸到校) and of a leaving (离校, 手动签退, 扫码离校, 人脸离校). */
	static final String IN = "0278", OUT = "1369";

	/** The students of a class, or of the whole school when cls_id is empty. */
	static List<JSONObject> students(StubServer s, String schId, String clsId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = s.db.optJSONArray("students");
		for (int i = 0; i < all.length(); i++) {
			JSONObject st = all.optJSONObject(i);
			JSONObject cls = s.find("classes", "cls_id", st.optString("cls_id"));
			if (clsId.isEmpty() ? cls != null && cls.optString("sch_id").equals(schId)
					: st.optString("cls_id").equals(clsId)) {
				list.add(st);
			}
		}
		return list;
	}

	/** The student's last punch of that day with one of these remark codes (any code when null), or null. */
	static JSONObject last(JSONArray day, String stuId, String remarks) {
		JSONObject found = null;
		for (int i = 0; i < day.length(); i++) {
			JSONObject p = day.optJSONObject(i);
			if (p.optString("stu_id").equals(stuId) && (remarks == null || remarks.contains(p.optString("remark")))
					&& (found == null || p.optString("time").compareTo(found.optString("time")) >= 0)) {
				found = p;
			}
		}
		return found;
	}

	/**
	 * A student's state of a day, as the list screens ask it: "0" not arrived (no arrival and no
	 * leave), "1" not left (arrived, no leaving), "4" personal leave, "5" sick leave.
	 */
	static boolean inState(JSONArray day, String stuId, String state) {
		boolean in = last(day, stuId, IN) != null;
		if (state.equals("0")) {
			return !in && last(day, stuId, "45") == null;
		}
		if (state.equals("1")) {
			return in && last(day, stuId, OUT) == null;
		}
		return last(day, stuId, state) != null;
	}

	static void register(final StubServer s) {
		// Counts of students of a class (or of the school) on a day: {sch_id, cls_id?, datetime} ->
		// total students; in and go_school arrived (any arrival punch); noin and gono_school not
		// arrived (state "0"); leave_school not left (state "1"); bing_leave sick leave (5);
		// shi_leave personal leave (4); sin / snoin signed in / out by hand (2 / 3); smin / smnoin
		// scanned in / out (7 / 6); faceIn / faceOut face in / out (8 / 9).
		s.on("com.api.v4.punch.record.count", r -> {
			JSONArray day = punches(s, r.data.optString("datetime"));
			String[][] keys = { { "in", IN }, { "go_school", IN }, { "bing_leave", "5" }, { "shi_leave", "4" },
					{ "sin", "2" }, { "snoin", "3" }, { "smin", "7" }, { "smnoin", "6" }, { "faceIn", "8" },
					{ "faceOut", "9" } };
			int[] counts = new int[keys.length + 2];
			List<JSONObject> students = students(s, r.data.optString("sch_id"), r.data.optString("cls_id"));
			for (JSONObject st : students) {
				String id = st.optString("stu_id");
				for (int k = 0; k < keys.length; k++) {
					counts[k] += last(day, id, keys[k][1]) != null ? 1 : 0;
				}
				counts[keys.length] += inState(day, id, "0") ? 1 : 0;
				counts[keys.length + 1] += inState(day, id, "1") ? 1 : 0;
			}
			JSONObject data = new JSONObject().put("total", students.size()).put("noin", counts[keys.length])
					.put("gono_school", counts[keys.length]).put("leave_school", counts[keys.length + 1]);
			for (int k = 0; k < keys.length; k++) {
				data.put(keys[k][0], counts[k]);
			}
			return data;
		});

		// The students of a class in a state on a day: {cls_id, datetime, state ("0", "1", "4", "5",
		// as inState)} -> {items: [{stu_id, stu_name, remark, time}]} of each one's last punch that day.
		s.on("com.api.v4.punch.record.state", r -> {
			JSONArray day = punches(s, r.data.optString("datetime"));
			JSONArray items = new JSONArray();
			for (JSONObject st : students(s, "", r.data.optString("cls_id"))) {
				String id = st.optString("stu_id");
				if (inState(day, id, r.data.optString("state"))) {
					JSONObject p = last(day, id, null);
					items.put(new JSONObject().put("stu_id", id).put("stu_name", st.optString("stu_name"))
							.put("remark", p == null ? "" : p.optString("remark"))
							.put("time", p == null ? "" : p.optString("time")));
				}
			}
			return new JSONObject().put("items", items);
		});

		// One student's records of a day: {stu_id, datetime} -> {items: [{att_id, time, remark, img}]}
		s.on("com.api.v4.punch.record.detail", r -> {
			JSONArray items = new JSONArray();
			JSONArray day = punches(s, r.data.optString("datetime"));
			for (int i = 0; i < day.length(); i++) {
				JSONObject p = day.optJSONObject(i);
				if (p.optString("stu_id").equals(r.data.optString("stu_id"))) {
					items.put(new JSONObject().put("att_id", p.optString("att_id")).put("time", p.optString("time"))
							.put("remark", p.optString("remark")).put("img", r.url(p.optString("img"))));
				}
			}
			return new JSONObject().put("items", items);
		});
	}
}
