package stub;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;

/** Attendance, computed from the punch records. */
class AttendanceApi {

	/** The punch records of a day (yyyy-MM-dd), each with its "date" filled in, in time order. */
	static JSONArray punches(StubServer s, String date) {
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

	static void register(final StubServer s) {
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
