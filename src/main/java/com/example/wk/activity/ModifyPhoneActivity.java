/*
 * Lets the signed-in user change the bound mobile number in two steps: a code request, then a
 * modify request. Both requests are sent as a JSON envelope posted in a single form field. onClick
 * checks the input against the two regular expressions before either request goes out. A
 * successful code request starts a countdown that keeps the code button disabled. The countdown
 * shares num, timer and handler between a Timer thread and the main thread; cancleTime cancels and
 * drops the timer so the next startTime builds a fresh one, and onDestroy stops it.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds the activity itself, so toasts and progress dialogs can use it from inside the
	 * anonymous callbacks.
	 */
	private Context context;
	private ImageButton leftBtn;
	private RelativeLayout top;
	private EditText phoneEt,codeEt;
	private TextView codeBtn,modifyBtn;
	/**
	 * cancleTime cancels this and sets it to null, because a cancelled Timer cannot schedule
	 * again; startTime recreates it when null.
	 */
	Timer timer = new Timer();
	/**
	 * Created while the activity is constructed, normally on the main thread, so runnables posted
	 * to it touch views there rather than on the Timer thread.
	 */
	Handler handler = new Handler();
	/**
	 * Seconds left in the countdown; decremented on the Timer thread and read by the posted
	 * runnables.
	 */
	int num = 180;
	/**
	 * Matches the whole string: 11 digits starting with 13, 14, 15, 17 or 18, so "13000000000"
	 * passes while "16000000000" and any 10-digit string fail.
	 */
	String match = "^((13)|(14)|(15)|(17)|(18))\\d{9}$";
	/**
	 * Used with matches(), so the code must be exactly six digits; "12345" and "1234567" both
	 * fail.
	 */
	String match2 = "\\d{6}";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changemobile);
		
		context = this;
		initView();
	}
	
	private void initView(){
		
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		codeEt = (EditText) findViewById(R.id.code_et);
		codeBtn = (TextView) findViewById(R.id.getCode);
		codeBtn.setOnClickListener(this);
		modifyBtn = (TextView) findViewById(R.id.getNum);
		modifyBtn.setOnClickListener(this);
		
		// Theme depends on the stored user role
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		// Roles 0, 1 and 2 get the same backgrounds; any other value, including the -1 default
		// when "root" is unset, keeps the layout's own backgrounds.
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			modifyBtn.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			modifyBtn.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			modifyBtn.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		default:
			break;
		}	
	}

	/**
	 * Routes three buttons: back, submit (getNum) and request code (getCode); each validation
	 * failure shows a toast and sends nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.getNum:
			// The phone is checked before the code, so when both are wrong only the phone message
			// appears.
			if (!isPhoneNum(phoneEt.getText().toString())){
				Toast.makeText(context, getString(R.string.shoujihaogeshibuzhengque), Toast.LENGTH_LONG).show();
				return;
			}
			if (!isCode(codeEt.getText().toString())){
				Toast.makeText(context, getString(R.string.yanzhengmageshibuzhengque), Toast.LENGTH_LONG).show();
				return;
			}
			reqForModify(codeEt.getText().toString(),phoneEt.getText().toString());
			break;
		case R.id.getCode:
			if (isPhoneNum(phoneEt.getText().toString())){
				reqForCode(phoneEt.getText().toString());
			}else {
				Toast.makeText(context, getString(R.string.shoujihaogeshibuzhengque), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the server to send a code to the given number; session fields come from ConfigApp with
	 * empty-string defaults, and the whole envelope is sent as the single form field "params".
	 */
	private void reqForCode(String mobile){
		JSONObject param= new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_mobile", mobile);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				
			param.put("biz", "com.api.v1.user.mobile.tomodify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		// The progress shown here is closed in both onHandlerPost and onError.
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				// Passes the raw response body through unchanged.
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(result);
					LogUtil.e("response",result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					// Only code "0" counts as success; a missing code yields "" from optString and
					// falls through to showing the server message.
					if (returnCode.equals("0")){
						Toast.makeText(context, getString(R.string.yanzhengmayifasong), Toast.LENGTH_LONG).show();
						// The countdown starts only after the server confirms the code was sent.
						startTime();
					}else {
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

			@Override
			public void onError(String error, Exception e) {
				HttpUtil.disProgress();
				// Exact text comparison: only this one message maps to the network-error string,
				// and every other error shows the generic one.
				if (error.equals("无法连接到网络，请检查您的网络环境！")){
					 HttpUtil.showToast(context, getString(R.string.netwrokerror));
				}else {
					 HttpUtil.showToast(context,getString(R.string.othererror));
				}			
			}
			
		});
	}
	
	/**
	 * Builds the same envelope as reqForCode, plus the entered code under pft_content, with a
	 * different biz value.
	 */
	private void reqForModify(String code,String mobile){
		JSONObject param= new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_mobile", mobile);
			data.put("pft_content", code);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				
			param.put("biz", "com.api.v1.user.mobile.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(result);
					LogUtil.e("response",result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					if (returnCode.equals("0")){
						Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
						// Result code 3 tells the calling activity that the number changed, and is
						// set before this screen closes.
						setResult(3);
						finish();
					}else {
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

			@Override
			public void onError(String error, Exception e) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")){
					 HttpUtil.showToast(context, getString(R.string.netwrokerror));
				}else {
					 HttpUtil.showToast(context,getString(R.string.othererror));
				}			
			}
			
		});
	}
	
	// Disables the code button and counts down once per second
	public void startTime(){
		codeBtn.setEnabled(false);
		num = 180;
		codeBtn.setText("("+num+getString(R.string.miao)+")");
		// After cancleTime the field is null, so a new Timer is built here.
		if (timer==null){
			timer = new Timer();
		}
		// The first tick comes after one second and then every second. Starting at 180, tick 180
		// shows 0, and tick 181 drives num to -1, which shows the retry text and stops the timer.
		timer.schedule(new TimerTask() {
			public void run() {
				num --;
				// Views are updated only through the handler, never directly from the Timer thread
				// that decrements num.
				handler.post(new Runnable() {
		            public void run() {
		            	if (num >=0){
		            		if (codeBtn!=null){
		            			codeBtn.setText("("+num+getString(R.string.miao)+")");
		            		}		            			           		
		            	}else {
		            		if (codeBtn!=null){
		            			codeBtn.setText(getString(R.string.chongxinhuoqv));
		            		}		            		
		            		cancleTime();
		            	}            	
		            }  
		        });  
			}
		}, 1000, 1000);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so that no later tick posts updates to a destroyed activity.
		cancleTime();
		super.onDestroy();
	}

	/**
	 * Resets num to 180, re-enables the code button, then cancels and drops the timer; it also
	 * works when the timer is already null.
	 */
	public void cancleTime(){
		num = 180;
		if (codeBtn!=null){
			codeBtn.setEnabled(true);
		}
		if (timer!=null){
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Returns false on no match, and also when matching throws, for example on a null input, since
	 * the exception is swallowed.
	 */
	public boolean isPhoneNum(String phoneNum) { 
		boolean flag = false;
		try{
			Pattern p = Pattern.compile(match);
			Matcher m = p.matcher(phoneNum);
	        flag = m.matches();
		}catch (Exception e) {
		}
		return flag;
	}
	
	/**
	 * Follows the same steps as isPhoneNum, but with the six-digit pattern.
	 */
	public boolean isCode(String code) { 
		boolean flag = false;
		try{
			Pattern p = Pattern.compile(match2);
			Matcher m = p.matcher(code);
	        flag = m.matches();
		}catch (Exception e) {
		}
		return flag;
	}
}
