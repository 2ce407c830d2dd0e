/*
 * A form screen where the user picks one picture and types a relation text, then sends both to the
 * server in one request. Tapping the image opens the host activity's photo picker and keeps the
 * result; tapping the submit text checks that a picture and text exist before calling
 * modifyUserAvatar. That method builds a JSON body from stored config values, posts it with the
 * bitmap through HttpUtil, and on a "0" reply runs the optional callBack and pops the fragment off
 * the back stack.
 */
package com.example.wk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.util.StringUtil;
import com.c.util.ToastUtil;
import com.example.wk.activity.BaseActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.fragment.newf.BaseFragment;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddJieFragment extends BaseFragment implements View.OnClickListener{
	ImageButton leftBtn;
	ImageView img_add;
	TextView loginin;
	EditText edt_text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Holds at most one picked bitmap and stays null until the picker returns one; the submit
	 * click relies on null meaning nothing was chosen.
	 */
	Bitmap[] bitMap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.addjiefragment, null, false);
		leftBtn=(ImageButton) view.findViewById(R.id.leftBtn);
		img_add=(ImageView) view.findViewById(R.id.img_add);
		loginin=(TextView) view.findViewById(R.id.loginin);
		edt_text=(EditText) view.findViewById(R.id.edt_text);
		loginin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: picture first, then non-empty text, so only one toast shows
				// per tap.
				if(bitMap==null){
					ToastUtil.showToast(getActivity(), "请选择头像");
				}else if(StringUtil.isStringEmpty(edt_text.getText().toString())){
					ToastUtil.showToast(getActivity(), "请输入接送人关系");
				}else{
					modifyUserAvatar(bitMap,edt_text.getText().toString());
				}
			}
		});
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back simply pops this fragment; nothing entered is kept.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		img_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppApplication.getIns().setOherHead(true);
				((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
					
					@Override
					public void onGetBitmap(Bitmap bitMap,String path) {
						// A null result is ignored, so an earlier pick stays in place.
						if(bitMap!=null){
							// Each new pick replaces the array outright, keeping exactly one
							// bitmap to send.
							AddJieFragment.this.bitMap=new Bitmap[1];
							AddJieFragment.this.bitMap[0]=bitMap;
							img_add.setImageBitmap(bitMap);
						}
					}
					
					@Override
					public void onDeleteBitmap(int position) {
					}

					@Override
					public void onBigImage() {
					}
				});
			}
		});
		return view;
	}

	public interface CallBack{
		void callback();
	}
	/**
	 * Set from outside; it is run only after the server returns code "0".
	 */
	CallBack callBack;
	
	
	
	public CallBack getCallBack() {
		return callBack;
	}
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Takes the picked bitmaps and the typed relation as ver_name, and sends them with the stored
	 * user fields as one POST.
	 */
	private void modifyUserAvatar(Bitmap[] bitMap,String vername) {
			JSONObject params = new JSONObject();
			
			JSONObject data = new JSONObject();
			
			{
				try {
					// With more than one school loaded the current school's id is sent, otherwise
					// the schoolId saved in config, defaulting to "".
					if (MainLogic.getIns().getSchools().size() > 1) {
						data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
					} else {
						data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
					}
					
					data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
					data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
					data.put("uac_accname", ConfigApp.getConfig().getString("userName", ""));
					// The role sent is the stored "root" value plus one, so a missing value gives
					// -2 + 1 = -1.
					data.put("usr_role", ConfigApp.getConfig().getInt("root", -2)+1);
					data.put("ver_name", vername);
					data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
					
					params.put("biz","com.api.v1.versace.create");
					
					params.put("data", data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			// The whole JSON body travels as a single form field named "params".
			BasicNameValuePair bn = new BasicNameValuePair("params", params.toString());
			npList.add(bn);
			// The progress dialog shown here is closed in both onError and onHandlerPost.
			HttpUtil.showProgress(context, null, getResString(R.string.zhengzaifasong));
			HttpUtil.httpExecuteWithBitmap("https://admin.schoolapp.example/api", npList,bitMap, "POST",
					200, new HttpResultCallback<String>() {
						@Override
						public String onResult(String response) {
							return response;
						}

						@Override
						public void onError(String error, Exception e) {
							HttpUtil.disProgress();
							// Only this exact network-failure message gets the network toast; any
							// other error text gets the general one.
							if (error.equals("无法连接到网络，请检查您的网络环境！")) {
								HttpUtil.showToast(context, getResString(R.string.netwrokerror));
							} else {
								HttpUtil.showToast(context, getResString(R.string.othererror));
							}
						}
						
						@Override
						public void onHandlerPost(String result) {
							HttpUtil.disProgress();
//**********错误码**********//
							try {
								JSONObject response = new JSONObject(result);
								LogUtil.e("response", result);
								// optString gives "" for a missing key, so a reply without a code
								// falls to the else branch and toasts its message, possibly empty.
								String returnCode = response.optString("code");
								String msg = response.optString("message");
								if (returnCode.equals("0")) {
									// The form may have been left, or never given a callBack, by now.
									if (callBack != null) {
										callBack.callback();
									}
									if (getActivity() != null) {
										getActivity().getSupportFragmentManager().popBackStack();
									}
								} else {
									HttpUtil.showToast(context, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A reply that is not valid JSON ends with the general error toast
								// and the form stays open.
								HttpUtil.showToast(context, getResString(R.string.othererror));
							}
//----------错误码----------//
						}
					});
		}
}
