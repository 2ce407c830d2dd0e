/*
 * Robolectric tests for the account screens. Each test signs in through MainActivity, opens a
 * screen from its menu by label, types and clicks, then checks toasts, dialogs, started screens,
 * result codes, and the server's stored users and issued codes. Steps that reach the server are
 * followed by waitFor or waitForToast, because the answer arrives later. Checks refused on the
 * device read the latest toast at once. The fixtures are jiazhang, who has no bound mobile, and
 * laoshi, whose bound mobile receives the codes the password tests read.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wk.activity.BingPhoneActivity;
import com.example.wk.activity.ForgetActivity;
import com.example.wk.activity.ForgetChangePasswordActivity;
import com.example.wk.activity.HelpActivity;
import com.example.wk.activity.MainActivity;
import com.example.wk.activity.ModifyPhoneActivity;
import com.example.wk.activity.NewPassActivityNew;
import com.example.wk.activity.YzmActivityNew;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends TestSupport {

	/**
	 * Builds, creates, starts and resumes the screen from the intent that openFromMenu returns for
	 * label, because Robolectric only records a started activity and does not launch it.
	 */
	static <T extends Activity> T open(MainActivity main, Class<T> type, String label) {
		return Robolectric.buildActivity(type, openFromMenu(main, label)).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Used to read the countdown label a code button switches to.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The code the server last issued for that mobile (printed on its console). */
	static String code(String mobile) {
		// optString returns an empty string when no code has been issued for that mobile.
		return server.db.optJSONObject("codes").optString(mobile);
	}

	static JSONObject user(String name) {
		return server.find("users", "usr_username", name);
	}

	/**
	 * The button turning disabled shows that the request went out and its countdown began; callers
	 * read code() only after this returns.
	 */
	static void requestCode(final Activity a, final int id) throws Exception {
		click(a, id);
		waitFor(() -> !a.findViewById(id).isEnabled());
	}

	@Test
	public void bindPhoneBindsTheNumber() throws Exception {
		final BingPhoneActivity a = open(signIn("jiazhang", "123456"), BingPhoneActivity.class, "绑定手机");
		// The top-right button opens the help screen, which is checked as the next recorded start.
		click(a, R.id.rightBtn);
		assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		type(a, R.id.edit_name, "13900000009");
		requestCode(a, R.id.t_num);
		// The binding screen counts down 90 seconds, and the code the server stored has six
		// digits.
		assertEquals("(90秒)", text(a, R.id.t_num));
		assertEquals(6, code("13900000009").length());
		// An empty code is refused on the device before any request, so the toast is already
		// there.
		click(a, R.id.t_getuser);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Appending a digit gives a code that cannot match, and the refusal must leave the account
		// without a mobile.
		type(a, R.id.edit_num, code("13900000009") + "0");
		click(a, R.id.t_getuser);
		waitForToast("验证码错误");
		assertEquals("", user("jiazhang").optString("uac_mobile"));
		type(a, R.id.edit_num, code("13900000009"));
		click(a, R.id.t_getuser);
		// Success closes the screen and stores the number both in the local config and on the
		// server account.
		waitFor(a::isFinishing);
		assertEquals("13900000009", ConfigApp.getConfig().getString("mobile", ""));
		assertEquals("13900000009", user("jiazhang").optString("uac_mobile"));
	}

	@Test
	public void modifyPhoneChangesTheNumber() throws Exception {
		final ModifyPhoneActivity a = open(signIn("laoshi", "123456"), ModifyPhoneActivity.class, "更换手机号");
		type(a, R.id.phone_et, "13900000008");
		requestCode(a, R.id.getCode);
		// This screen counts down 180 seconds, unlike the binding screen's 90.
		assertEquals("(180秒)", text(a, R.id.getCode));
		type(a, R.id.code_et, code("13900000008"));
		click(a, R.id.getNum);
		waitFor(a::isFinishing);
		assertEquals(3, shadowOf(a).getResultCode());
		assertEquals("13900000008", user("laoshi").optString("uac_mobile"));
	}

	@Test
	public void newPassChangesThePasswordAndSignsOut() throws Exception {
		final MainActivity main = signIn("laoshi", "123456");
		final NewPassActivityNew a = open(main, NewPassActivityNew.class, "修改密码");
		// Kept so its result can be fed back to MainActivity by hand later, since finishing does
		// not deliver it here.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertTrue(started.requestCode >= 0); // only a screen started for a result hands one back
		// The forgot link opens ForgetActivity before any field is filled.
		click(a, R.id.foget);
		assertEquals(ForgetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		requestCode(a, R.id.t_num);
		type(a, R.id.oldpass, "123456");
		type(a, R.id.newpass, "abcdef");
		type(a, R.id.newpass2, "abcdef");
		// On this screen edit_name takes the verification code sent to laoshi's bound mobile.
		type(a, R.id.edit_name, code("13800000002"));
		click(a, R.id.rightBtn);
		waitFor(a::isFinishing);
		// Result 1 together with an emptied stored Id shows that a password change signs the user
		// out.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("", ConfigApp.getConfig().getString("Id", ""));
		assertEquals("abcdef", user("laoshi").optString("usr_password"));
		// back on the launcher: the sign-in form again, and the new password signs in
		shadowOf(main).receiveResult(started.intent, 1, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menu).getVisibility());
		// Only the password is retyped, so the username from the first sign-in must still be in
		// its field.
		type(main, R.id.edit_password, "abcdef");
		click(main, R.id.btn_login);
		waitFor(() -> main.findViewById(R.id.menu).getVisibility() == View.VISIBLE);
		// The stored Id is laoshi's usr_id again, so the new password worked.
		assertEquals(user("laoshi").optString("usr_id"), ConfigApp.getConfig().getString("Id", ""));
	}

	@Test
	public void forgetSetsANewPasswordWithACode() throws Exception {
		ForgetActivity f = open(signIn("laoshi", "123456"), ForgetActivity.class, "忘记密码");
		type(f, R.id.edit_name, "laoshi");
		click(f, R.id.t_next);
		Intent next = shadowOf(f).getNextStartedActivity();
		assertEquals("laoshi", next.getStringExtra("usr_username"));
		// The next screen was only recorded, so it is built from that intent by hand.
		final ForgetChangePasswordActivity a = Robolectric.buildActivity(ForgetChangePasswordActivity.class, next).setup().get();
		click(a, R.id.t_num);
		// No disabled-button wait here; the sent toast marks the request as done before the code
		// is read.
		waitForToast("验证码已发送");
		type(a, R.id.edit_code, code("13800000002"));
		type(a, R.id.newpass, "abcdef");
		type(a, R.id.newpass2, "abcdef");
		click(a, R.id.t_OK);
		waitFor(a::isFinishing);
		// Result 111 is then handed back to ForgetActivity, which finishes on it, so both screens
		// close together.
		assertEquals(111, shadowOf(a).getResultCode());
		assertEquals("abcdef", user("laoshi").optString("usr_password"));
		shadowOf(f).receiveResult(next, 111, null);
		assertTrue(f.isFinishing());
	}

	@Test
	public void yzmChecksTheCodeOfTheStoredMobile() throws Exception {
		final YzmActivityNew a = open(signIn("laoshi", "123456"), YzmActivityNew.class, "手机验证");
		requestCode(a, R.id.t_num);
		type(a, R.id.edit_name, code("13800000002"));
		click(a, R.id.t_OK);
		waitFor(a::isFinishing);
		// A correct code for the stored mobile yields 1221 and writes verify_check into the
		// config.
		assertEquals(1221, shadowOf(a).getResultCode());
		assertEquals("0", ConfigApp.getConfig().getString("verify_check", ""));
	}

	@Test
	public void codeRequestsWithoutANumberAreRefused() throws Exception {
		MainActivity main = signIn("jiazhang", "123456");
		BingPhoneActivity b = open(main, BingPhoneActivity.class, "绑定手机");
		// With every field empty, each button refuses on the device before sending, so each toast
		// is read at once.
		click(b, R.id.t_num);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		click(b, R.id.t_getuser);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Both screens send to the stored mobile, which jiazhang lacks, so they refuse with the
		// same toast.
		click(open(main, NewPassActivityNew.class, "修改密码"), R.id.t_num);
		assertEquals("该账号未绑定手机号", ShadowToast.getTextOfLatestToast());
		click(open(main, YzmActivityNew.class, "手机验证"), R.id.t_num);
		assertEquals("该账号未绑定手机号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modifyPhoneChecksThePhoneBeforeTheCode() throws Exception {
		ModifyPhoneActivity a = open(signIn("laoshi", "123456"), ModifyPhoneActivity.class, "更换手机号");
		// Both fields are wrong here, but the phone check comes first: this number fails the
		// format check, while the one typed below passes.
		type(a, R.id.phone_et, "16812345678");
		type(a, R.id.code_et, "12345");
		click(a, R.id.getNum);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.phone_et, "13812345678");
		click(a, R.id.getNum);
		// Once the number passes, the five-digit code fails its own format check, still before any
		// request.
		assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newPassChecksTheFormInOrder() throws Exception {
		NewPassActivityNew a = open(signIn("laoshi", "123456"), NewPassActivityNew.class, "修改密码");
		// Each row gives old password, new, repeat, code and the expected toast, which names the
		// first failed check. Rows 2 and 3 show both new fields are checked for emptiness before
		// the code. Row 6 shows the length check covers the repeat before equality is compared.
		String[][] cases = { { "", "", "", "", "请输入原始密码" }, { "1", "", "", "", "请输入新密码" },
				{ "1", "abc12", "", "", "请输入新密码" }, { "1", "abc12", "abc12", "", "请输入验证码" },
				{ "1", "abc12", "abc12", "1", "新密码不能少于6个字符" }, { "1", "abcdef", "abc12", "1", "新密码不能少于6个字符" },
				{ "1", "abcdef", "abcdeg", "1", "两次输入的新密码不相同，请重新输入" } };
		for (String[] c : cases) {
			type(a, R.id.oldpass, c[0]);
			type(a, R.id.newpass, c[1]);
			type(a, R.id.newpass2, c[2]);
			type(a, R.id.edit_name, c[3]);
			click(a, R.id.rightBtn);
			// Every row is refused on the device, so no wait is needed.
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void wrongCodeOrPasswordIsRefusedWithTheServersMessage() throws Exception {
		MainActivity main = signIn("laoshi", "123456");
		final NewPassActivityNew a = open(main, NewPassActivityNew.class, "修改密码");
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertTrue(started.requestCode >= 0); // only a screen started for a result hands one back
		requestCode(a, R.id.t_num);
		String right = code("13800000002");
		// Each row gives old password, code and the server's message: first a wrong code with the
		// right password, then the right code with a wrong password.
		String[][] cases = { { "123456", right + "0", "验证码错误" }, { "654321", right, "原密码错误" } };
		for (final String[] c : cases) {
			type(a, R.id.oldpass, c[0]);
			type(a, R.id.newpass, "abcdef");
			type(a, R.id.newpass2, "abcdef");
			type(a, R.id.edit_name, c[1]);
			click(a, R.id.rightBtn);
			// On this screen the server's refusal appears as an alert dialog, so the test polls
			// the latest dialog's message.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& c[2].equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		}
		// After both refusals the screen stays open for another try.
		assertFalse(a.isFinishing());
		ModifyPhoneActivity m = open(main, ModifyPhoneActivity.class, "更换手机号");
		type(m, R.id.phone_et, "13900000008");
		type(m, R.id.code_et, "123456");
		// Here the server's refusal appears as a toast instead of a dialog.
		click(m, R.id.getNum);
		waitForToast("验证码错误");
		YzmActivityNew y = open(main, YzmActivityNew.class, "手机验证");
		type(y, R.id.edit_name, right + "0");
		click(y, R.id.t_OK);
		waitForToast("验证码错误");
		BingPhoneActivity b = open(main, BingPhoneActivity.class, "绑定手机");
		// The number typed here is already bound to another account, which the server refuses.
		type(b, R.id.edit_name, "13800000001");
		type(b, R.id.edit_num, "123456");
		click(b, R.id.t_getuser);
		waitForToast("该手机号已绑定其他账号");
		// None of the refusals changed laoshi's password or bound mobile.
		assertEquals("123456", user("laoshi").optString("usr_password"));
		assertEquals("13800000002", user("laoshi").optString("uac_mobile"));
	}

	@Test
	public void yzmRefusesBack() throws Exception {
		YzmActivityNew a = open(signIn("laoshi", "123456"), YzmActivityNew.class, "手机验证");
		// Neither the back key nor the left button closes this screen; each only shows the toast,
		// two in all.
		a.onBackPressed();
		click(a, R.id.leftBtn);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请输入账号绑定手机的验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
