/*
 * Changes the account password after checking a code sent to the mobile number stored in
 * ConfigApp. Tapping t_num requests that code and starts a 90-second countdown on the button,
 * driven by a Timer thread that posts label updates through handler; cancleTime stops it, and
 * onDestroy calls cancleTime. Tapping rightBtn runs checkPassword, which validates the three
 * password fields and the code in edit_name before reqForModifyPass posts them; success clears
 * stored preferences and closes with result 1. reqForUnBinding removes the server session for this
 * device and clears local push and preference state whatever the outcome.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class NewPassActivityNew extends BaseActivity implements View.OnClickListener{

	private Context context;
	private RelativeLayout newPassRel,oldPassRel,newPassRel2;
	private EditText newpassEt,oldpassEt,newpassEt2;
	private RelativeLayout top;
	private ImageButton leftBtn;
	private TextView rightBtn,forget;
	/**
	 * Created in reqForNum and dismissed in that request's onfinish callback.
	 */
	private ProgressDialog pd;
	/**
	 * Holds the entered code; checkPassword requires it, and reqForModifyPass sends it as
	 * usr_content.
	 */
	EditText edit_name;
	/**
	 * The request-code button, which also shows the countdown label.
	 */
	TextView t_num;
	Timer timer = new Timer();
	Handler handler = new Handler();
	/**
	 * Countdown length in seconds, shared between the Timer thread and the posted runnables.
	 */
	int num = 90;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpass_layout2);
		
		context = this;
		initView();
	}
	
	private void initView(){
		edit_name = (EditText)findViewById(R.id.edit_name);
		t_num = (TextView)findViewById(R.id.t_num);
		t_num.setOnClickListener(this);
		forget = (TextView)findViewById(R.id.foget);
		oldpassEt = (EditText) findViewById(R.id.oldpass);
		newpassEt = (EditText) findViewById(R.id.newpass);
		newpassEt2 = (EditText) findViewById(R.id.newpass2);
		oldPassRel = (RelativeLayout) findViewById(R.id.oldpassRel);
		newPassRel = (RelativeLayout) findViewById(R.id.newpassRel);
		newPassRel2 = (RelativeLayout) findViewById(R.id.newpassRel2);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		forget.setOnClickListener(this);
		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		rightBtn.setBackgroundResource(R.drawable.topbtn_red);

	}

	/**
	 * Routes four taps: back, submit, request code, and forgot-password, which opens
	 * ForgetActivity without finishing this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			checkPassword();
			break;
		case R.id.t_num:
			reqForNum();
			break;
		case R.id.foget:
			Intent intent = new Intent(context,ForgetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so that no tick posts updates to a destroyed activity.
		cancleTime();
		super.onDestroy();
	}
	
	// Requests a verification code for the bound mobile number
	private void reqForNum() {
		// The number comes from stored preferences, not from a field on this screen; an empty
		// value returns here, before any dialog or request.
		String name = ConfigApp.getConfig().getString("mobile", "");
		if(name.equals("")){
			Toast.makeText(this, "该账号未绑定手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shown before the request and dismissed only in onfinish.
		pd = ProgressDialog.show(this, "",getString(R.string.zhengzaiyanzhengyonghuming));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_username", ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("captcha", "twzhyj");
			data.put("mobile", name);
		
			param.put("biz", "com.api.v2.password.forgot.auth.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				if (returnCode.equals("0")){
					num = 90;
					// The countdown starts only on code "0"; any other code shows the server's
					// message and leaves the button enabled.
					startTime();
				}else {
					Toast.makeText(NewPassActivityNew.this, returnMessage, Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onfinish() {
				pd.dismiss();
			}
			
			@Override
			public void onErrorResponse() {
				Toast.makeText(NewPassActivityNew.this, getString(R.string.othererror), Toast.LENGTH_LONG).show();
			}
		});
	}


/**
 * Resets num to 90, re-enables t_num, then cancels and drops the timer so the next startTime
 * builds a new one; it also works when the timer is already null.
 */
public void cancleTime(){
	num = 90;
	if (t_num!=null){
		t_num.setEnabled(true);
	}
	if (timer!=null){
		timer.cancel();
		timer = null;
	}
}
// Disables the code button and counts down once per second
public void startTime(){
	t_num.setEnabled(false);
	num = 90;
	t_num.setText("("+num+getString(R.string.miao)+")");
	if (timer==null){
		timer = new Timer();
	}
	// Starting from 90, tick 90 shows 0, and tick 91 brings num to -1, which shows the retry text
	// and calls cancleTime.
	timer.schedule(new TimerTask() {
		public void run() {
			num --;
			// Label updates run through handler; the Timer thread only changes num.
			handler.post(new Runnable() {
	            public void run() {
	            	if (num >=0){
	            		if (t_num!=null){
	            			t_num.setText("("+num+getString(R.string.miao)+")");
	            		}		            			           		
	            	}else {
	            		if (t_num!=null){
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
	 * Checks run in order, and the first failure shows its toast and stops; for example, new
	 * passwords "abcde" and "abcde" fail at the six-character check before equality is ever
	 * tested.
	 */
	private void checkPassword() {

		String oldP = oldpassEt.getText().toString();
		String newP = newpassEt.getText().toString();
		String newP2 = newpassEt2.getText().toString();
		String p = edit_name.getText().toString();
		if(StringUtil.isStringEmpty(oldP)){
			Toast.makeText(context, "请输入原始密码", Toast.LENGTH_LONG).show();	
		}else if (StringUtil.isStringEmpty(newP)){
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
		}else if (StringUtil.isStringEmpty(newP2)){
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
		}else if (StringUtil.isStringEmpty(p)){
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
		}else if(newP.length()<6){
			Toast.makeText(context, "新密码不能少于6个字符", Toast.LENGTH_LONG).show();
		}else if(newP2.length()<6){
			Toast.makeText(context, "新密码不能少于6个字符", Toast.LENGTH_LONG).show();
		}else if (!(newP.equals(newP2))){
			Toast.makeText(context, "两次输入的新密码不相同，请重新输入", Toast.LENGTH_LONG).show();
		}else {
			reqForModifyPass(oldP,newP,p);
		}
	}
	
	/**
	 * Sends the old password, the new password and the entered code, with session fields from
	 * ConfigApp, as one "params" form field.
	 */
	private void reqForModifyPass(String oldP,String newP,String p){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_content", p);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_username", ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_password", oldP);
			data.put("usr_new_password", newP);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			
			param.put("biz", "com.api.v2.user.password.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, "正在发送...");
		HttpUtil.httpExecute("https://api.example/api", npList, "POST", new HttpResultCallback<String>() {
			
			@Override
			public void onError(String error, Exception e) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")){
					 HttpUtil.showToast(context, getString(R.string.netwrokerror));
				}else {
					 HttpUtil.showToast(context,getString(R.string.othererror));
				}			
			}
			
			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(result);
					LogUtil.e("response",result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					// Only code "0" is success; a missing code yields "" and takes the dialog
					// branch.
					if (returnCode.equals("0")){
						HttpUtil.showToast(context, "修改成功,请重新登录");
						setResult(1);
						// Preferences are cleared after the result is set, so the caller gets
						// result 1 with no stored session left.
						ConfigApp.clearSharePreferences();
						finish();
					}else {
						// On failure the screen stays open and the server message appears in a
						// dialog that cannot be cancelled and is closed only by its button.
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提醒");
						builder.setCancelable(false);
						builder.setMessage(returnMessage);
						builder.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									// The handler is empty, so tapping the button just closes the
									// dialog.
									public void onClick(
											DialogInterface dialog,
											int which) {
										
									}
								});

						AlertDialog dialog = builder.create();
						dialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
			
			@Override
			public String onResult(String result) {
				return result;
			}
		});
	}
	
	// Logs the session out on the server, then clears local state either way
	private void reqForUnBinding(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("scl_acc_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			// ANDROID_ID is sent as scl_device_code to name this device to the server.
			String deviceid = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			data.put("scl_device_code", deviceid);
			param.put("biz", "com.api.v2.user.session.control.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpUtil.showProgress(context, "", "正在退出...");
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			
			@Override
			public void onResponse(JSONObject response) {
				// Id is read before clearSharePreferences runs two lines below, so the alias
				// removed belongs to the current user.
				String alia = ConfigApp.getConfig().getString("Id", "");
				MiPushClient.unsetAlias(NewPassActivityNew.this, alia, null);
				ConfigApp.clearSharePreferences();
				MiPushClient.pausePush(NewPassActivityNew.this, null);
				setResult(1);
				finish();
				// onfinish does nothing in this request, so each branch closes the progress
				// itself.
				HttpUtil.disProgress();
			}
			
			@Override
			public void onfinish() {
				
			}
			
			@Override
			public void onErrorResponse() {
				// The error branch repeats the same local cleanup, so logout still completes on
				// the device when the server call fails.
				String alia = ConfigApp.getConfig().getString("Id", "");
				MiPushClient.unsetAlias(NewPassActivityNew.this, alia, null);
				ConfigApp.clearSharePreferences();
				MiPushClient.pausePush(NewPassActivityNew.this, null);
				setResult(1);
				finish();
				HttpUtil.disProgress();
			}
		});
	}
}
