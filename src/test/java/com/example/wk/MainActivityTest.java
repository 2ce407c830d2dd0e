/*
 * Drives the launcher through sign-in with the seeded teacher account. A correct password hides
 * the login panel, stores the account's fields in ConfigApp and selects school 1 and class 11 in
 * MainLogic. A wrong one leaves the login panel up with the server's message shown as a toast.
 */
package com.example.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.wk.activity.MainActivity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends TestSupport {

	@Test
	public void signInStoresTheAccountAndShowsTheMenu() throws Exception {
		MainActivity main = signIn("laoshi", "123456");
		assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
		assertEquals(1, ConfigApp.getConfig().getInt("root", -1));
		assertEquals("2", ConfigApp.getConfig().getString("Id", ""));
		assertEquals("13800000002", ConfigApp.getConfig().getString("mobile", ""));
		// Only the prefix is checked; the rest of the token is not compared.
		assertTrue(ConfigApp.getConfig().getString("userToken", "").startsWith("token"));
		assertEquals("1", MainLogic.getIns().getCurSchool().getId());
		assertEquals("11", MainLogic.getIns().getChooseTerm().cls_id);
		// The attendance entry passes the selected class's id on, so its extra equals the cls_id
		// checked just above.
		Intent intent = openFromMenu(main, "班级考勤");
		assertEquals("11", intent.getStringExtra("cls_id"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.edit_account)).setText("laoshi");
		((EditText) main.findViewById(R.id.edit_password)).setText("wrong");
		main.findViewById(R.id.btn_login).performClick();
		waitForToast("账号或密码错误");
		// A refused sign-in leaves the login panel visible and the menu hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menu).getVisibility());
	}
}
