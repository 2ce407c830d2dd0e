// Part of the stand-in for the app's API server (see StubServer.java).
package stub;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Day and month statistics of a school, computed from the punch records. */
class StatsApi {

	static final String[] DAY_GROUPS = { "正常", "迟到", "早退", "请假", "未到" };
	static final String[] MONTH_GROUPS = { "迟到", "早退", "请假", "缺勤" };

	/** The students of the school (of one class when clsId is not empty). */
	static JSONArray students(StubServer s, String schId, String clsId) {
		JSONArray students = s.db.optJSONArray("students");
		JSONArray found = new JSONArray();
		for (int i = 0; i < students.length(); i++) {
			JSONObject st = students.optJSONObject(i);
			JSONObject cls = s.find("classes", "cls_id", st.optString("cls_id"));
			if (cls != null && cls.optString("sch_id").equals(schId)
					&& (clsId.isEmpty() || clsId.equals(st.optString("cls_id")))) {
				found.put(st);
			}
		}
		return found;
	}

	/**
	 * A student's day: {name, time (first arrival), time2 (last leaving), result, group}. Arrivals
	 * are remarks 0, 2, 7, 8, leavings 1, 3, 6, 9, leave 4, 5. Group 请假 with a leave record,
	 * 未到 with no arrival, 迟到 (result "1") when arriving after the school's arrive_by, 早退
	 * (result "2") when leaving before its leave_from, else 正常 (result "0").
	 */
	static JSONObject day(JSONObject school, JSONObject st, JSONArray punches) throws Exception {
		String time = "", time2 = "";
		boolean leave = false;
		for (int i = 0; i < punches.length(); i++) {
			JSONObject p = punches.optJSONObject(i);
			if (!p.optString("stu_id").equals(st.optString("stu_id"))) {
				continue;
			}
			int remark = p.optInt("remark");
			String t = p.optString("time");
			if (remark == 4 || remark == 5) {
				leave = true;
			} else if (remark == 0 || remark == 2 || remark == 7 || remark == 8) {
				time = time.isEmpty() || t.compareTo(time) < 0 ? t : time;
			} else if (t.compareTo(time2) > 0) {
				time2 = t;
			}
		}
		String group, result = "0";
		if (leave) {
			group = "请假";
		} else if (time.isEmpty()) {
			group = "未到";
		} else if (time.compareTo(school.optString("arrive_by")) > 0) {
			group = "迟到";
			result = "1";
		} else if (!time2.isEmpty() && time2.compareTo(school.optString("leave_from")) < 0) {
			group = "早退";
			result = "2";
		} else {
			group = "正常";
		}
		return new JSONObject().put("name", st.optString("stu_name")).put("time", time).put("time2", time2)
				.put("result", result).put("group", group);
	}

	static void register(final StubServer s) {
		// {sch_id, cls_id (optional), datetime} -> {groups: [{title, count, items: [{name, time, time2, result}]}]}
		// datetime yyyy-MM-dd: the day's groups (see day()), every group listed, empty ones with count 0.
		// datetime yyyy-MM: the month's days up to today that have any punch record (school days); a
		// student is an item of 迟到, 早退, 请假 or 缺勤 (a day in 未到) when that happened on at least
		// one of them, time holding the number of days ("2天"), time2 empty; count is the number of
		// students in the group.
		s.on("com.api.v4.punch.record.statistics", r -> {
			JSONObject school = s.find("schools", "sch_id", r.data.optString("sch_id"));
			if (school == null) {
				throw new StubServer.Refusal("没有该学校");
			}
			JSONArray students = students(s, school.optString("sch_id"), r.data.optString("cls_id"));
			String date = r.data.optString("datetime");
			boolean month = date.length() == 7;
			Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
			for (String title : month ? MONTH_GROUPS : DAY_GROUPS) {
				groups.put(title, new JSONArray());
			}
			if (!month) {
				JSONArray punches = AttendanceApi.punches(s, date);
				for (int i = 0; i < students.length(); i++) {
					JSONObject item = day(school, students.optJSONObject(i), punches);
					groups.get(item.remove("group")).put(item);
				}
			} else {
				LocalDate first = LocalDate.parse(date + "-01");
				for (int i = 0; i < students.length(); i++) {
					Map<String, Integer> days = new LinkedHashMap<String, Integer>();
					for (LocalDate d = first; d.getMonthValue() == first.getMonthValue()
							&& !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
						JSONArray punches = AttendanceApi.punches(s, d.toString());
						if (punches.length() == 0) {
							continue;
						}
						String g = day(school, students.optJSONObject(i), punches).optString("group")
								.replace("未到", "缺勤");
						days.put(g, days.containsKey(g) ? days.get(g) + 1 : 1);
					}
					for (String title : MONTH_GROUPS) {
						if (days.containsKey(title)) {
							groups.get(title).put(new JSONObject().put("name", students.optJSONObject(i).optString("stu_name"))
									.put("time", days.get(title) + "天").put("time2", "").put("result", "0"));
						}
					}
				}
			}
			JSONArray answer = new JSONArray();
			for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
				answer.put(new JSONObject().put("title", g.getKey()).put("count", g.getValue().length())
						.put("items", g.getValue()));
			}
			return new JSONObject().put("groups", answer);
		});
	}
}
