/*
 * Signs in an account, then turns the same screen into a menu of the app's screens. The login
 * button passes both fields to reqForLogin, which posts them to the server. A successful answer
 * goes to saveLogin, which fills the MainLogic singleton (schools, chosen term, growth student)
 * and writes the user fields the other screens read, such as userToken, Name and root, into
 * ConfigApp's preferences. showMenu then builds one button per screen. Each button starts its
 * screen for a result, and result 1 brings the login panel back.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.brasazo.twcheck.choosemenu.ChooseMenuActivity;
import com.code.check.utils.TimeUtils;
import com.example.wk.bean.SchoolBean;
import com.example.wk.bean.StudentBean;
import com.example.wk.bean.TermBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.pelbevik.main.AttendanceListActivityNew;
import com.pelbevik.main.LstjActivity;
import com.pelbevik.main.MouthTjActivity;
import com.pelbevik.main.XsTjListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: account and password are signed in at the server, what the other screens read is
 * stored, then a menu opens each screen.
 */
public class MainActivity extends BaseActivity {

	private EditText editAccount, editPassword;
	private LinearLayout login, menu;
	private TextView title;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		title = (TextView) findViewById(R.id.wk);
		login = (LinearLayout) findViewById(R.id.login);
		menu = (LinearLayout) findViewById(R.id.menu);
		editAccount = (EditText) findViewById(R.id.edit_account);
		editPassword = (EditText) findViewById(R.id.edit_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read when the button is tapped, so the values passed are whatever
				// the fields hold at that moment.
				reqForLogin(editAccount.getText().toString(), editPassword.getText().toString());
			}
		});
	}

	private void reqForLogin(String account, String password) {
		// An empty account or password stops here, before any dialog is shown or request is sent.
		if (StringUtil.isStringEmpty(account) || StringUtil.isStringEmpty(password)) {
			Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept in pd so that onfinish can dismiss it once the request is over.
		pd = ProgressDialog.show(this, "", getString(R.string.zhengzaidenglu));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_username", account);
			data.put("usr_password", password);
			param.put("biz", "com.api.v1.user.login");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				// Success needs both code "0" and a data object. Anything else shows the server's
				// message and leaves the login panel in place.
				if (response.optString("code").equals("0") && response.optJSONObject("data") != null) {
					saveLogin(response.optJSONObject("data"));
					showMenu();
				} else {
					Toast.makeText(MainActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {
				Toast.makeText(MainActivity.this, getString(R.string.netwrokerror), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onfinish() {
				pd.dismiss();
			}
		});
	}

	private void saveLogin(JSONObject data) {
		JSONArray schools = data.optJSONArray("schools");
		MainLogic logic = MainLogic.getIns();
		// Cleared first, so signing in again does not add this account's schools after those of
		// the previous account.
		logic.getSchools().clear();
		for (int i = 0; schools != null && i < schools.length(); i++) {
			JSONObject s = schools.optJSONObject(i);
			logic.getSchools().add(new SchoolBean(s.optString("sch_id"), s.optString("sch_name")));
		}
		// The first school becomes current. With no schools it is null, and schoolId is then
		// stored as "".
		logic.setCurSchool(logic.getSchools().isEmpty() ? null : logic.getSchools().get(0));
		JSONObject term = data.optJSONObject("term");
		// The term object from MainLogic is changed in place. With no term in the answer, all four
		// fields become "", and the menu's class entries then carry an empty cls_id.
		TermBean t = logic.getChooseTerm();
		t.cls_id = term == null ? "" : term.optString("cls_id");
		t.cls_name = term == null ? "" : term.optString("cls_name");
		t.grade_id = term == null ? "" : term.optString("gra_id");
		t.gtm_term = term == null ? "" : term.optString("gtm_term");
		JSONObject student = data.optJSONObject("student");
		logic.setGrowthCurStudent(student == null ? null
				: new StudentBean(student.optString("stu_id"), student.optString("stu_name")));
		// commit writes synchronously, so screens opened from the menu right after this can read
		// the new token and names. A missing usr_role is stored as root -1, which PhoneActivity
		// counts as staff because it is not 2.
		ConfigApp.getConfig().edit()
				.putString("Id", data.optString("usr_id"))
				.putString("newId", data.optString("uac_id"))
				.putString("userToken", data.optString("usr_token"))
				.putString("userName", data.optString("usr_username"))
				.putString("Name", data.optString("usr_name"))
				.putString("mobile", data.optString("uac_mobile"))
				.putString("avatar", data.optString("usr_avatar"))
				.putString("schoolId", logic.getCurSchool() == null ? "" : logic.getCurSchool().getId())
				.putInt("root", data.optInt("usr_role", -1))
				.commit();
	}

	private void showMenu() {
		TermBean term = MainLogic.getIns().getChooseTerm();
		// Computed once per sign-in. Every dated entry carries this same date for as long as the
		// menu stays built.
		String today = TimeUtils.getNoDate(this);
		title.setText(ConfigApp.getConfig().getString("Name", ""));
		login.setVisibility(View.GONE);
		// Emptied first, so a sign-in after a result 1 rebuilds the buttons instead of adding a
		// second set.
		menu.removeAllViews();
		menu.setVisibility(View.VISIBLE);
		addEntry("绑定手机", new Intent(this, BingPhoneActivity.class));
		addEntry("更换手机号", new Intent(this, ModifyPhoneActivity.class));
		addEntry("修改密码", new Intent(this, NewPassActivityNew.class));
		addEntry("手机验证", new Intent(this, YzmActivityNew.class));
		addEntry("忘记密码", new Intent(this, ForgetActivity.class));
		addEntry("接送人", new Intent(this, JiesongSActivity.class));
		addEntry("接送人照片", new Intent(this, JiesongHActivity.class));
		addEntry("成长评价", new Intent(this, ChengzhangItemEditActivity2.class).putExtra("termNum", 1));
		addEntry("班级考勤", new Intent(this, AttendanceListActivityNew.class).putExtra("cls_id", term.cls_id)
				.putExtra("date", today).putExtra("title", term.cls_name));
		addEntry("考勤名单", new Intent(this, AttendanceListActivity2.class).putExtra("cls_id", term.cls_id)
				.putExtra("date", today));
		// Opens the same screen as 考勤名单, told apart only by the extra flag 2.
		addEntry("考勤视频", new Intent(this, AttendanceListActivity2.class).putExtra("cls_id", term.cls_id)
				.putExtra("date", today).putExtra("flag", 2));
		// Gets only the class id. The student is picked from the class list inside that screen.
		addEntry("考勤记录", new Intent(this, HeadAttendanceTeacherAcitivity.class).putExtra("cls_id", term.cls_id));
		addEntry("未到园", new Intent(this, XsTjListActivity.class).putExtra("cls_id", term.cls_id)
				.putExtra("title", "未到园").putExtra("status", "0").putExtra("date", today));
		addEntry("事假", new Intent(this, LeaveManageActivityNew.class).putExtra("cls_id", term.cls_id)
				.putExtra("date", today));
		addEntry("病假", new Intent(this, LeaveManageActivityNew2.class).putExtra("cls_id", term.cls_id)
				.putExtra("date", today));
		addEntry("考勤统计", new Intent(this, LstjActivity.class));
		addEntry("月统计", new Intent(this, MouthTjActivity.class).putExtra("type", 1));
		addEntry("课程", new Intent(this, ChooseMenuActivity.class));
		addEntry("通讯录", new Intent(this, PhoneActivity.class));
		addEntry("帮助", new Intent(this, HelpActivity.class));
	}

	private void addEntry(String label, final Intent intent) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every entry uses request code 0. onActivityResult looks only at the result code,
				// so any screen can send the user back to sign in.
				startActivityForResult(intent, 0);
			}
		});
		menu.addView(button);
	}

	/** Result 1: the screen cleared the sign-in (password changed, unbound), so it is asked again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			// The menu is hidden but its buttons are kept. The next successful sign-in rebuilds
			// them in showMenu.
			menu.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
	}
}
