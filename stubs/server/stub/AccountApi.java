// Part of the stand-in for the app's API server (see StubServer.java).
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts: sign-in, binding and changing the mobile, changing and resetting the password. The
 * verification codes issued are kept per mobile in db "codes" and printed on the console.
 */
class AccountApi {

	/** Issues a new random 6-digit code for that mobile. */
	static void sendCode(StubServer s, String mobile) throws JSONException {
		String code = String.format("%06d", new java.util.Random().nextInt(1000000));
		if (s.db.optJSONObject("codes") == null) {
			s.db.put("codes", new JSONObject());
		}
		s.db.optJSONObject("codes").put(mobile, code);
		StubServer.log("验证码 " + code + " -> " + mobile);
	}

	/** Refuses unless code is the one last issued for mobile; a code is good once. */
	static void checkCode(StubServer s, String mobile, String code) throws StubServer.Refusal {
		JSONObject codes = s.db.optJSONObject("codes");
		if (codes == null || !codes.has(mobile) || !codes.optString(mobile).equals(code)) {
			throw new StubServer.Refusal("验证码错误");
		}
		codes.remove(mobile);
	}

	/** The signed-in user that usr_token names. */
	static JSONObject signedIn(StubServer.Request r) throws StubServer.Refusal {
		JSONObject user = r.user();
		if (user == null) {
			throw new StubServer.Refusal("登录已失效，请重新登录");
		}
		return user;
	}

	/** The account named by usr_username (its user name or its mobile), with a bound mobile. */
	static JSONObject account(StubServer s, StubServer.Request r) throws StubServer.Refusal {
		String name = r.data.optString("usr_username");
		JSONObject user = s.find("users", "usr_username", name);
		if (user == null && !name.isEmpty()) {
			user = s.find("users", "uac_mobile", name);
		}
		if (user == null) {
			throw new StubServer.Refusal("该账号不存在");
		}
		if (user.optString("uac_mobile").isEmpty()) {
			throw new StubServer.Refusal("该账号未绑定手机号");
		}
		return user;
	}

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
		// A code for a number about to be bound: {mobile}
		s.on("com.api.v3.password.forgot.create", r -> {
			sendCode(s, r.data.optString("mobile"));
			return null;
		});
		// Binds uac_mobile to the user usr_id with the code sent to it: {usr_id, uac_mobile, pft_content}
		s.on("com.api.v1.binding.user.mobile", r -> {
			JSONObject user = s.find("users", "usr_id", r.data.optString("usr_id"));
			JSONObject other = s.find("users", "uac_mobile", r.data.optString("uac_mobile"));
			if (user == null) {
				throw new StubServer.Refusal("用户不存在");
			}
			if (other != null && other != user) {
				throw new StubServer.Refusal("该手机号已绑定其他账号");
			}
			checkCode(s, r.data.optString("uac_mobile"), r.data.optString("pft_content"));
			user.put("uac_mobile", r.data.optString("uac_mobile"));
			return null;
		});
		// A code for the new number: {usr_token, uac_mobile}
		s.on("com.api.v1.user.mobile.tomodify", r -> {
			signedIn(r);
			sendCode(s, r.data.optString("uac_mobile"));
			return null;
		});
		// Changes the mobile: {usr_token, uac_mobile, pft_content}
		s.on("com.api.v1.user.mobile.modify", r -> {
			JSONObject user = signedIn(r);
			checkCode(s, r.data.optString("uac_mobile"), r.data.optString("pft_content"));
			user.put("uac_mobile", r.data.optString("uac_mobile"));
			return null;
		});
		// A code to the account's stored mobile: {usr_username}
		s.on("com.api.v2.password.forgot.auth.create", r -> {
			sendCode(s, account(s, r).optString("uac_mobile"));
			return null;
		});
		// Checks a code sent to the signed-in user's mobile: {usr_token, pft_content}
		s.on("com.api.v2.password.forgot.verify", r -> {
			checkCode(s, signedIn(r).optString("uac_mobile"), r.data.optString("pft_content"));
			return null;
		});
		// Changes the password: {usr_token, usr_content (code), usr_password, usr_new_password}
		s.on("com.api.v2.user.password.modify", r -> {
			JSONObject user = signedIn(r);
			if (!user.optString("usr_password").equals(r.data.optString("usr_password"))) {
				throw new StubServer.Refusal("原密码错误");
			}
			checkCode(s, user.optString("uac_mobile"), r.data.optString("usr_content"));
			user.put("usr_password", r.data.optString("usr_new_password"));
			return null;
		});
		// Sets a forgotten password: {usr_username, pft_content, usr_new_password}
		s.on("com.api.v2.password.forgot.modify", r -> {
			JSONObject user = account(s, r);
			checkCode(s, user.optString("uac_mobile"), r.data.optString("pft_content"));
			user.put("usr_password", r.data.optString("usr_new_password"));
			return null;
		});
	}
}
