// Part of the stand-in for the app's API server (see StubServer.java).
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/** Course menu: a level's modules and whether the user bought that level. */
class CourseApi {

	static void register(final StubServer s) {
		// {usr_token, leve} or, for a parent, {usr_token, stu_id} (the student's current level)
		// -> {citem, items: [{name, month, url, picture}], buy, buy_method}
		s.on("com.api.v1.course.module.find", r -> {
			JSONObject user = r.user();
			if (user == null) {
				throw new StubServer.Refusal("请先登录");
			}
			int level = r.data.optInt("leve", -1);
			if (r.data.has("stu_id")) {
				JSONObject student = s.find("students", "stu_id", r.data.optString("stu_id"));
				if (student == null) {
					throw new StubServer.Refusal("没有这个学生");
				}
				level = student.optInt("course_level");
			}
			if (level < 0 || level > 5) {
				throw new StubServer.Refusal("没有这个学期");
			}
			JSONArray items = new JSONArray();
			JSONArray modules = s.db.optJSONArray("course_modules");
			for (int i = 0; i < modules.length(); i++) {
				JSONObject m = modules.optJSONObject(i);
				if (m.optInt("level") == level) {
					items.put(new JSONObject().put("name", m.optString("name")).put("month", m.optInt("month"))
							.put("url", m.optString("url")).put("picture", r.url(m.optString("picture"))));
				}
			}
			JSONObject bought = null;
			JSONArray purchases = s.db.optJSONArray("purchases");
			for (int i = 0; i < purchases.length(); i++) {
				JSONObject p = purchases.optJSONObject(i);
				if (p.optString("usr_id").equals(user.optString("usr_id")) && p.optInt("level") == level) {
					bought = p;
				}
			}
			return new JSONObject().put("citem", level).put("items", items).put("buy", bought != null)
					.put("buy_method", bought == null ? 0 : bought.optInt("buy_method"));
		});
	}
}
