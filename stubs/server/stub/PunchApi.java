// Part of the stand-in for the app's API server (see StubServer.java).
package stub;

import java.time.LocalDate;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/** Attendance lists and histories of a class, from the punch records. */
class PunchApi {

	static void register(final StubServer s) {
		// The students of a class with their last punch of a day:
		// {cls_id, datetime} -> {items: [{stu_id, stu_name, remark, time}]} ("" when none)
		s.on("com.api.v4.punch.record.class", r -> {
			JSONArray day = AttendanceApi.punches(s, r.data.optString("datetime"));
			JSONArray students = s.db.optJSONArray("students");
			JSONArray items = new JSONArray();
			for (int i = 0; i < students.length(); i++) {
				JSONObject st = students.optJSONObject(i);
				if (!st.optString("cls_id").equals(r.data.optString("cls_id"))) {
					continue;
				}
				JSONObject last = null;
				for (int j = 0; j < day.length(); j++) {
					JSONObject p = day.optJSONObject(j);
					if (p.optString("stu_id").equals(st.optString("stu_id"))
							&& (last == null || p.optString("time").compareTo(last.optString("time")) >= 0)) {
						last = p;
					}
				}
				items.put(new JSONObject().put("stu_id", st.optString("stu_id")).put("stu_name", st.optString("stu_name"))
						.put("remark", last == null ? "" : last.optString("remark"))
						.put("time", last == null ? "" : last.optString("time")));
			}
			return new JSONObject().put("items", items);
		});

		// A student's records by day, newest first: {stu_id} -> {days: [{day, items: [{att_id, time, remark, img}]}]}
		s.on("com.api.v4.punch.record.history", r -> {
			String stuId = r.data.optString("stu_id");
			JSONArray all = s.db.optJSONArray("punches");
			TreeSet<Integer> daysAgo = new TreeSet<Integer>();
			for (int i = 0; i < all.length(); i++) {
				if (all.optJSONObject(i).optString("stu_id").equals(stuId)) {
					daysAgo.add(all.optJSONObject(i).optInt("days_ago"));
				}
			}
			JSONArray days = new JSONArray();
			for (int ago : daysAgo) {
				String date = LocalDate.now().minusDays(ago).toString();
				JSONArray day = AttendanceApi.punches(s, date);
				JSONArray items = new JSONArray();
				for (int i = 0; i < day.length(); i++) {
					JSONObject p = day.optJSONObject(i);
					if (p.optString("stu_id").equals(stuId)) {
						items.put(new JSONObject().put("att_id", p.optString("att_id")).put("time", p.optString("time"))
								.put("remark", p.optString("remark")).put("img", r.url(p.optString("img"))));
					}
				}
				days.put(new JSONObject().put("day", date).put("items", items));
			}
			return new JSONObject().put("days", days);
		});

		// The pictures of a record, in playing order: {att_id} -> {items: [url, ...]}
		s.on("com.api.v4.punch.record.pictures", r -> {
			JSONObject p = s.find("punches", "att_id", r.data.optString("att_id"));
			if (p == null) {
				throw new StubServer.Refusal("没有该考勤记录");
			}
			JSONArray frames = p.optJSONArray("frames");
			JSONArray items = new JSONArray();
			for (int i = 0; frames != null && i < frames.length(); i++) {
				items.put(r.url(frames.optString(i)));
			}
			return new JSONObject().put("items", items);
		});
	}
}
