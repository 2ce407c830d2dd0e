package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/** Accounts: sign-in. */
class AccountApi {

	static void register(final StubServer s) {
		s.on("com.api.v1.user.login", r -> {
			JSONObject user = s.find("users", "usr_username", r.data.optString("usr_username"));
			if (user == null || !user.optString("usr_password").equals(r.data.optString("usr_password"))) {
				throw new StubServer.Refusal("账号或密码错误");
			}
			user.put("usr_token", "token" + s.newId());
			JSONObject school = s.find("schools", "sch_id", user.optString("sch_id"));
			JSONObject cls = s.find("classes", "cls_id", user.optString("cls_id"));
			JSONObject student = user.optInt("usr_role") == 2 ? s.find("students", "stu_id", user.optString("usr_id"))
					: s.find("students", "cls_id", user.optString("cls_id"));
			return new JSONObject()
					.put("usr_id", user.optString("usr_id"))
					.put("uac_id", user.optString("uac_id"))
					.put("usr_token", user.optString("usr_token"))
					.put("usr_username", user.optString("usr_username"))
					.put("usr_name", user.optString("usr_name"))
					.put("usr_role", user.optInt("usr_role"))
					.put("uac_mobile", user.optString("uac_mobile"))
					.put("usr_avatar", r.url(user.optString("usr_avatar")))
					.put("schools", new JSONArray().put(school))
					.put("term", cls)
					.put("student", student);
		});
	}
}
