// Part of the stand-in for the app's API server (see StubServer.java).
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pickup persons ("versaces"): each entry belongs to a student (ver_user_id) and has a photo and a
 * review state ufp_if_issue (0 reviewing, 2 passed, 3 failed with ufp_failure_cause). The review
 * itself happens elsewhere: states change only in the data file or by a test's own call.
 */
class PickupApi {

	static JSONObject signedIn(StubServer.Request r) throws StubServer.Refusal {
		JSONObject user = r.user();
		if (user == null) {
			throw new StubServer.Refusal("请先登录");
		}
		return user;
	}

	/** The entries of one owner, their photos as served URLs. */
	static JSONArray entries(StubServer s, StubServer.Request r, String owner) throws JSONException {
		JSONArray all = s.db.optJSONArray("versaces");
		JSONArray items = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject v = all.optJSONObject(i);
			if (v.optString("ver_user_id").equals(owner)) {
				items.put(new JSONObject(v.toString()).put("ver_avatar", r.url(v.optString("ver_avatar"))));
			}
		}
		return items;
	}

	static void register(final StubServer s) {
		// The signed-in user's entries -> {items: [...]}
		s.on("com.api.v1.versace.find", r -> new JSONObject().put("items",
				entries(s, r, signedIn(r).optString("usr_id"))));

		// For each student of the teacher's class, its entries (with usr_id, usr_name), or one row
		// with an empty state when it has none.
		s.on("com.api.v1.versace.find.teacher", r -> {
			String cls = signedIn(r).optString("cls_id");
			JSONArray students = s.db.optJSONArray("students");
			JSONArray items = new JSONArray();
			for (int i = 0; i < students.length(); i++) {
				JSONObject stu = students.optJSONObject(i);
				if (!stu.optString("cls_id").equals(cls)) {
					continue;
				}
				JSONArray own = entries(s, r, stu.optString("stu_id"));
				if (own.length() == 0) {
					own.put(new JSONObject().put("ufp_if_issue", ""));
				}
				for (int j = 0; j < own.length(); j++) {
					items.put(own.optJSONObject(j).put("usr_id", stu.optString("stu_id"))
							.put("usr_name", stu.optString("stu_name")));
				}
			}
			return new JSONObject().put("items", items);
		});

		// Multipart: data {usr_id (the owner), sch_id, ver_name} plus the photo file0 -> the new
		// entry, under review.
		s.on("com.api.v1.versace.create", r -> {
			signedIn(r);
			byte[] photo = r.files.get("file0");
			if (photo == null) {
				throw new StubServer.Refusal("请选择头像");
			}
			String owner = r.data.optString("usr_id");
			if (entries(s, r, owner).length() >= 10) {
				throw new StubServer.Refusal("最多只能添加10个接送人");
			}
			String id = s.newId();
			s.files.put("versace" + id + ".jpg", photo);
			JSONObject v = new JSONObject().put("ver_id", id).put("ver_user_id", owner)
					.put("ver_school_id", r.data.optString("sch_id")).put("ver_name", r.data.optString("ver_name"))
					.put("ver_avatar", "versace" + id + ".jpg").put("ufp_if_issue", 0).put("ufp_failure_cause", "");
			s.db.optJSONArray("versaces").put(v);
			return new JSONObject(v.toString()).put("ver_avatar", r.url(v.optString("ver_avatar")));
		});

		// data {sch_id, ver_id: "[57,58]"}: removes those entries of that school.
		s.on("com.api.v1.versace.delete", r -> {
			signedIn(r);
			String ids = "," + r.data.optString("ver_id").replaceAll("[\\[\\]\\s\"]", "") + ",";
			JSONArray all = s.db.optJSONArray("versaces");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject v = all.optJSONObject(i);
				if (ids.contains("," + v.optString("ver_id") + ",")
						&& v.optString("ver_school_id").equals(r.data.optString("sch_id"))) {
					all.remove(i);
				}
			}
			return null;
		});
	}
}
