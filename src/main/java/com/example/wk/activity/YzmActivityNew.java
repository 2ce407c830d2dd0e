/*
 * Keeps the user on a verification-code screen until the code texted to the account's bound phone
 * is confirmed; the back key and the left button only show a reminder toast. Tapping t_num asks
 * the server, through ApiManage, to send a code using the stored mobile, ids, user name and token.
 * A success reply starts a 90-second countdown that disables t_num. The countdown shares num and
 * timer between startTime, the timer thread and cancleTime, and onDestroy cancels it. Tapping t_OK
 * posts the typed code through HttpUtil; on success the activity stores verify_check, returns
 * result 1221 and closes.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YzmActivityNew extends BaseActivity implements View.OnClickListener {
	ImageButton leftBtn;
	private TextView t_OK;
	private RelativeLayout top;
	TextView t_num;
	/**
	 * Cleared to null by cancleTime and recreated by startTime. This lets a countdown restart
	 * after a cancel, because a cancelled java.util.Timer cannot schedule again.
	 */
	Timer timer = new Timer();
	Handler handler = new Handler();
	/**
	 * Seconds left in the resend countdown. The timer thread writes it, the posted UI runnable
	 * reads it, and both startTime and cancleTime reset it to 90.
	 */
	int num = 90;
	EditText edit_name;
	private ProgressDialog pd;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yzm_layout2);
		context = this;
		initView();
	}

	private void initView() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		t_num = (TextView) findViewById(R.id.t_num);
		t_num.setOnClickListener(this);
		t_OK = (TextView) findViewById(R.id.t_OK);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		t_OK.setOnClickListener(this);

	}

	/**
	 * Back is swallowed and replaced by a reminder toast, so the screen closes through finish()
	 * after verification rather than by the back key.
	 */
	@Override
	public void onBackPressed() {
		HttpUtil.showToast(context, "请输入账号绑定手机的验证码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_OK:
			checkPassword();
			break;
		case R.id.leftBtn:
			HttpUtil.showToast(context, "请输入账号绑定手机的验证码");
			break;
		case R.id.t_num:
			reqForNum();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		cancleTime();
		super.onDestroy();
	}



	/**
	 * Sends the send-code request only when a bound mobile is stored. The progress dialog opened
	 * here is dismissed in onfinish. A server code of "0" restarts the countdown, and any other
	 * code shows the server's message.
	 */
	private void reqForNum() {
		final String name = ConfigApp.getConfig().getString("mobile", "");
		if (name.equals("")) {
			Toast.makeText(this, "该账号未绑定手机号", Toast.LENGTH_SHORT).show();
		} else {
			pd = ProgressDialog.show(this, "",getString( R.string.zhengzaiyanzhengyonghuming));

			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();

			try {
				data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
				data.put("usr_username",
						ConfigApp.getConfig().getString("userName", ""));
				data.put("usr_token",
						ConfigApp.getConfig().getString("userToken", ""));

				data.put("captcha", "twzhyj");
				data.put("mobile", name);

				param.put("biz", "com.api.v2.password.forgot.auth.create");
				param.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiManage.getApiManage().postHttpJson(this, param,
					new IApiResponseJson() {

						@Override
						public void onResponse(JSONObject response) {
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							if (returnCode.equals("0")) {
								num = 90;
								startTime();

							} else {
								Toast.makeText(YzmActivityNew.this,
										returnMessage, Toast.LENGTH_LONG)
										.show();
							}
						}

						@Override
						public void onfinish() {
							pd.dismiss();
						}

						@Override
						public void onErrorResponse() {
						}
					});

		}
	}

	/**
	 * Stops the countdown and re-enables t_num. The null checks let it run from onDestroy even
	 * when the timer is already gone, and a second call does nothing harmful because the timer is
	 * nulled after cancel.
	 */
	public void cancleTime() {
		num = 90;
		if (t_num != null) {
			t_num.setEnabled(true);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void startTime() {
		t_num.setEnabled(false);
		num = 90;
		t_num.setText("(" + num +  getString(R.string.miao) + ")");
		if (timer == null) {
			timer = new Timer();
		}
		// Ticks every 1000 ms after a first delay of 1000 ms. Trace: the text starts at (90), tick
		// 1 shows (89) and tick 90 shows (0). Tick 91 drops num to -1, so the retry text appears
		// and cancleTime resets num and re-enables t_num.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				num--;
				// The TimerTask runs on the timer's background thread, so the text change is
				// posted to the handler, which was created on the activity's main thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (num >= 0) {
							if (t_num != null) {
								t_num.setText("(" + num + getString(R.string.miao) + ")");
							}
						} else {
							if (t_num != null) {
								t_num.setText(getString(R.string.chongxinhuoqv));
							}
							cancleTime();
						}
					}
				});
			}
		}, 1000, 1000);
	}




	/**
	 * An entry that StringUtil reports as empty only shows a prompt; any other text is sent as
	 * typed for verification.
	 */
	private void checkPassword() {
		String p = edit_name.getText().toString();
		if(StringUtil.isStringEmpty(p)) {
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
		} else {
			reqForModifyPass(p);
		}
	}
	private void reqForModifyPass(String p) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_username", ConfigApp.getConfig().getString("userName", ""));
			data.put("pft_content", p);
			data.put("usr_token",ConfigApp.getConfig().getString("userToken",""));


			param.put("biz", "com.api.v2.password.forgot.verify");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON request travels as one form field named params.
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, "正在发送...");
		HttpUtil.httpExecute("http://admin.example/api", npList, "POST",  new HttpResultCallback<String>() {

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// Only this exact error text maps to the network-error message; any other error
				// shows the generic one.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				JSONObject response;
				try {
					response = new JSONObject(result);
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					if (returnCode.equals("0")) {
						// commit writes the flag synchronously, so it is stored before setResult
						// and finish run.
						ConfigApp.getConfig().edit().putString("verify_check", "0").commit();
						setResult(1221);
						finish();
					} else {
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

		});

	}


	/**
	 * Asks the server to drop this device's session, identified by its ANDROID_ID. Success and
	 * error run the same local logout: unset the push alias, clear preferences, pause push, return
	 * result 1 and finish.
	 */
	private void reqForUnBinding() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("scl_acc_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token",ConfigApp.getConfig().getString("userToken", ""));
			String deviceid = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			data.put("scl_device_code", deviceid);

			param.put("biz", "com.api.v2.user.session.control.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.showProgress(context, "","正在退出...");
		ApiManage.getApiManage().postHttpJson(this,param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						// The Id is read before clearSharePreferences runs, so the alias comes
						// from the stored values as they were before clearing.
						String alia = ConfigApp.getConfig().getString("Id", "");
						MiPushClient.unsetAlias(YzmActivityNew.this, alia, null);
						ConfigApp.clearSharePreferences();
						MiPushClient.pausePush(YzmActivityNew.this, null);
						setResult(1);
						finish();
						HttpUtil.disProgress();
					}

					@Override
					public void onErrorResponse() {
						String alia = ConfigApp.getConfig().getString("Id", "");
						MiPushClient.unsetAlias(YzmActivityNew.this, alia, null);
						ConfigApp.clearSharePreferences();
						MiPushClient.pausePush(YzmActivityNew.this, null);
						setResult(1);
						finish();
						HttpUtil.disProgress();
					}

					@Override
					public void onfinish() {
					}
				});
	}

}
