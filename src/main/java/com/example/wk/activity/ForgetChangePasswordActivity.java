/*
 * Runs two server requests through post. t_num asks for a code with the account and a fixed
 * captcha value. t_OK checks the typed code and password before sending them. post wraps the data
 * with its biz name, shows a progress dialog with the given message and, when the reply arrives,
 * reacts by biz. The dialog closes in onfinish after either outcome.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten password, second step for the account usr_username: a code is sent to the account's
 * bound mobile, then code and new password go to the server; success returns result 111.
 */
public class ForgetChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton leftBtn;
	private TextView t_account, t_num, t_OK;
	private EditText edit_code, newpassEt, newpassEt2;
	private ProgressDialog pd;
	/**
	 * The account passed in from the first step; both requests send it.
	 */
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_change_layout);
		username = getIntent().getStringExtra("usr_username");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		t_account = (TextView) findViewById(R.id.t_account);
		t_account.setText(getString(R.string.zhanghao) + "：" + username);
		t_num = (TextView) findViewById(R.id.t_num);
		t_num.setOnClickListener(this);
		t_OK = (TextView) findViewById(R.id.t_OK);
		t_OK.setOnClickListener(this);
		edit_code = (EditText) findViewById(R.id.edit_code);
		newpassEt = (EditText) findViewById(R.id.newpass);
		newpassEt2 = (EditText) findViewById(R.id.newpass2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.t_num:
			JSONObject data = new JSONObject();
			try {
				data.put("usr_username", username);
				data.put("captcha", "twzhyj");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// No local check comes first, so each tap sends a new code request.
			post("com.api.v2.password.forgot.auth.create", data, getString(R.string.zhengzaifasong));
			break;
		case R.id.t_OK:
			checkPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order, and the first failure only shows a toast. The order is: an empty code,
	 * then a new password under 6 characters ("12345" fails, "123456" passes), then a confirmation
	 * that differs.
	 */
	private void checkPassword() {
		String p = edit_code.getText().toString();
		String newP = newpassEt.getText().toString();
		if (StringUtil.isStringEmpty(p)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
		} else if (newP.length() < 6) {
			Toast.makeText(this, "新密码不能少于6个字符", Toast.LENGTH_LONG).show();
		} else if (!newP.equals(newpassEt2.getText().toString())) {
			Toast.makeText(this, "两次输入的新密码不相同，请重新输入", Toast.LENGTH_LONG).show();
		} else {
			JSONObject data = new JSONObject();
			try {
				data.put("usr_username", username);
				data.put("pft_content", p);
				data.put("usr_new_password", newP);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			post("com.api.v2.password.forgot.modify", data, "正在修改...");
		}
	}

	/**
	 * biz is final because the callback reads it to choose the success action.
	 */
	private void post(final String biz, JSONObject data, String message) {
		JSONObject param = new JSONObject();
		try {
			param.put("biz", biz);
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pd = ProgressDialog.show(this, "", message);
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				// A code other than "0" shows the server's message for either request and leaves
				// the screen open.
				if (!response.optString("code").equals("0")) {
					Toast.makeText(ForgetChangePasswordActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
				} else if (biz.equals("com.api.v2.password.forgot.modify")) {
					Toast.makeText(ForgetChangePasswordActivity.this, "修改成功,请重新登录", Toast.LENGTH_LONG).show();
					// 111 is the result ForgetActivity waits for before it closes too.
					setResult(111);
					finish();
				} else {
					// Otherwise this was the code request, and only a notice is shown.
					Toast.makeText(ForgetChangePasswordActivity.this, getString(R.string.yanzhengmayifasong), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {
				Toast.makeText(ForgetChangePasswordActivity.this, getString(R.string.netwrokerror), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onfinish() {
				pd.dismiss();
			}
		});
	}
}
