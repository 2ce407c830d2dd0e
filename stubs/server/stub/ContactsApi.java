// Part of the stand-in for the app's API server (see StubServer.java).
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/** The phone book, from the users' "mobiles". */
class ContactsApi {

	static JSONObject contact(JSONObject user) throws Exception {
		JSONArray mobiles = user.optJSONArray("mobiles");
		return new JSONObject().put("usr_name", user.optString("usr_name")).put("usr_mobile",
				mobiles == null ? new JSONArray() : mobiles);
	}

	static void register(final StubServer s) {
		// {usr_token} -> staff (roles 0, 1): {groups: [{sch_name, number, items}]}, the group of
		// their school holding its staff and the parents of its students; a parent (role 2):
		// {items}, the headmaster and the teachers of the child's class. items: [{usr_name, usr_mobile: [number, ...]}]
		s.on("com.api.v1.user.phone.book", r -> {
			JSONObject me = r.user();
			if (me == null) {
				throw new StubServer.Refusal("请重新登录");
			}
			JSONArray users = s.db.optJSONArray("users");
			if (me.optInt("usr_role") == 2) {
				JSONObject child = s.find("students", "stu_id", me.optString("usr_id"));
				JSONArray items = new JSONArray();
				for (int i = 0; i < users.length(); i++) {
					JSONObject u = users.optJSONObject(i);
					if (u.optString("sch_id").equals(me.optString("sch_id")) && (u.optInt("usr_role") == 0
							|| u.optInt("usr_role") == 1 && child != null
									&& u.optString("cls_id").equals(child.optString("cls_id")))) {
						items.put(contact(u));
					}
				}
				return new JSONObject().put("items", items);
			}
			JSONObject school = s.find("schools", "sch_id", me.optString("sch_id"));
			JSONArray items = new JSONArray();
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.optJSONObject(i);
				JSONObject child = s.find("students", "stu_id", u.optString("usr_id"));
				JSONObject cls = child == null ? null : s.find("classes", "cls_id", child.optString("cls_id"));
				if (u.optInt("usr_role") == 2 ? cls != null && cls.optString("sch_id").equals(school.optString("sch_id"))
						: u.optString("sch_id").equals(school.optString("sch_id"))) {
					items.put(contact(u));
				}
			}
			JSONArray groups = new JSONArray().put(new JSONObject().put("sch_name", school.optString("sch_name"))
					.put("number", items.length()).put("items", items));
			return new JSONObject().put("groups", groups);
		});
	}
}
