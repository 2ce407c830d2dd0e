/*
 * Shows the entries returned by the find.teacher query in a grid, and lets the user delete an
 * entry or, for an entry with no review status, pick a photo and upload it. onCreate sets up the
 * adapter and calls reqList. Each reqList response replaces the shared list field and refreshes
 * MyAdapter. Delete and upload both call reqList again when the server returns code "0", so a
 * successful change is followed by a fresh list. The tapped row is kept in headbean and the chosen
 * image in bitMap, and modifyUserAvatar reads both to build its request.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.util.StringUtil;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.JieHeadbean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiesongHActivity extends BaseActivity {
	ImageButton leftBtn;
	GridView listview;
	MyAdapter myAdapter;
	View vadd, vadd2;
	/**
	 * Each successful reqList response replaces this list rather than editing it, and the adapter
	 * reads it directly, so notifyDataSetChanged must follow every replacement.
	 */
	ArrayList<JieHeadbean> list = new ArrayList<JieHeadbean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jieson_h);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		listview = (GridView) findViewById(R.id.listview);
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		vadd = LayoutInflater.from(this).inflate(R.layout.aijesonitem, null,
				false);
		vadd2 = LayoutInflater.from(this).inflate(R.layout.aijesonitem, null,
				false);
		myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);
		// The grid starts empty, with getCount returning zero, until this request returns.
		reqList();
	}

	private void reqList() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// With more than one school, the id of the currently selected school is sent;
			// otherwise the stored schoolId is sent, or an empty string if none was saved.
			if (MainLogic.getIns().getSchools().size() > 1) {
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			} else {
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
			}
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			// Sends the stored root value plus one; when nothing is stored, the default -2 gives
			// -1.
			data.put("usr_role", ConfigApp.getConfig().getInt("root", -2) + 1);
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.versace.find.teacher");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(JiesongHActivity.this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						/***
						 * code:返回码; message: 返回信息; data:data具体内容;
						 */
						String returnCode = response.optString("code"); // 返回码
						String returnMessage = response.optString("message"); // 返回信息
						JSONObject data = response.optJSONObject("data");
						// Only code "0" counts as success. A success with no data object leaves
						// the grid as it is, and any other code shows the server message.
						if (returnCode.equals("0")) {
							// 成功
							if (data != null) {
								list = initData(data);
								myAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(JiesongHActivity.this, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					// Transport errors and completion are ignored, so a failed request leaves the
					// current list on screen.
					@Override
					public void onErrorResponse() {

					}

					@Override
					public void onfinish() {

					}

				});
	}

	/**
	 * Reads the "items" array, if any. Here the name comes from usr_name and the owner id from usr_id,
	 * which modifyUserAvatar later sends as usr_id.
	 */
	private ArrayList<JieHeadbean> initData(JSONObject datas) {
		JieHeadbean jben;
		ArrayList<JieHeadbean> list = new ArrayList<JieHeadbean>();
		JSONArray j = datas.optJSONArray("items");
		// A missing items array gives an empty list, which clears the grid once the adapter is
		// notified.
		for (int i = 0; j != null && i < j.length(); i++) {
			JSONObject data = j.optJSONObject(i);
			String ver_avatar = data.optString("ver_avatar");
			String ver_name = data.optString("usr_name");
			String ver_id = data.optString("ver_id");
			String ver_user_id = data.optString("usr_id");
			String ufp_failure_cause = data.optString("ufp_failure_cause");
			String ufp_if_issue = data.optString("ufp_if_issue");
			// ufp_if_issue 状态;0-正在审核;2-审核通过;3-审核失败;

			jben = new JieHeadbean();
			jben.setUfp_failure_cause(ufp_failure_cause);
			// optString returns an empty string for a missing key, so a missing or empty status
			// becomes -1, the value the tap handler treats as uploadable. Any other value must
			// parse as an integer, because Integer.valueOf throws otherwise.
			if (StringUtil.isStringEmpty(ufp_if_issue)) {
				jben.setUfp_if_issue(-1);
			} else {
				jben.setUfp_if_issue(Integer.valueOf(ufp_if_issue));
			}
			jben.setHead(ver_avatar);
			jben.setName(ver_name);
			jben.setId(ver_id);
			jben.setVer_user_id(ver_user_id);
			list.add(jben);
		}
		return list;
	}

	/**
	 * Cells map one to one onto list by position; nothing looks rows up through getItem or
	 * getItemId.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int positon, View convertView, ViewGroup arg2) {

			ViewHolder2 holder;
			if (convertView == null) {
				// 加载布局
				convertView = View.inflate(JiesongHActivity.this,
						R.layout.aijesonitem, null);
				holder = new ViewHolder2();
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.close = (ImageView) convertView
						.findViewById(R.id.close);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				// 获取ViewHolder缓存
				holder = (ViewHolder2) convertView.getTag();
			}
			// A photo still loading for the cell's earlier row must not land on this one.
			Picasso.with(JiesongHActivity.this).cancelRequest(holder.head);
			// Status 2 loads the uploaded photo, 3 and 0 show fixed images, and any other value,
			// including -1, shows the add image with the delete button hidden.
			final int status = list.get(positon).getUfp_if_issue();
			if (status == 2) {
				holder.close.setVisibility(View.VISIBLE);
				Picasso.with(JiesongHActivity.this)
						.load(list.get(positon).getHead()).into(holder.head);
			} else if (status == 3) {
				holder.head.setImageResource(R.drawable.shfaied);
				holder.close.setVisibility(View.VISIBLE);
			} else if (status == 0) {
				holder.head.setImageResource(R.drawable.shing);
				holder.close.setVisibility(View.VISIBLE);
			} else {
				holder.head.setImageResource(R.drawable.img_add);
				holder.close.setVisibility(View.GONE);
			}
			// The status is captured when the cell is bound, so a tap acts on the state shown
			// then: 3 opens the result screen, -1 starts photo selection, and other values do
			// nothing.
			holder.head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (status == 3) {
						Intent intent = new Intent(JiesongHActivity.this,
								showResultActivity.class);
						intent.putExtra("title", list.get(positon).getName());
						intent.putExtra("content", list.get(positon)
								.getUfp_failure_cause());
						intent.putExtra("head", list.get(positon).getHead());
						startActivity(intent);
					} else if (status == -1) {
						// The row is recorded before the picker opens because the callback, not
						// this listener, starts the upload, and modifyUserAvatar reads the owner
						// id and name from headbean.
						headbean = list.get(positon);
						AppApplication.getIns().setOherHead(true);
						((BaseActivity) context)
								.selectPhoto(new GetBitmapCallBack() {
									@Override
									public void onGetBitmap(Bitmap bitmap,
											String path) {
										// A null bitmap uploads nothing and leaves bitMap and the
										// list untouched.
										if (bitmap != null) {
											// The single picked image is wrapped in a one-element
											// array, the form httpExecuteWithBitmap takes; each
											// pick overwrites the field.
											bitMap = new Bitmap[1];
											bitMap[0] = bitmap;
											modifyUserAvatar(bitMap);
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

				}
			});
			// Set on every row even when hidden. The entry id is read when the dialog opens, so a
			// reload before the user confirms cannot change which entry is deleted.
			holder.close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final String id = list.get(positon).getId();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							JiesongHActivity.this);
					builder.setTitle("提醒");
					builder.setMessage("是否确定删除？");

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Uses the id captured when the dialog opened, not the row's
									// current entry.
									reqDelete(id);
								}
							});

					AlertDialog dialog = builder.create();
					dialog.show();

				}
			});
			holder.content.setText(list.get(positon).getName());
			return convertView;
		}

	}

	Bitmap[] bitMap;
	JieHeadbean headbean;

	/**
	 * Sends the same identity fields as reqList plus the entry id wrapped in brackets, so id 57
	 * goes out as the string "[57]". On code "0" the list is fetched again; otherwise the server
	 * message is shown.
	 */
	private void reqDelete(String id) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			if (MainLogic.getIns().getSchools().size() > 1) {
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			} else {
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
			}
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_role", ConfigApp.getConfig().getInt("root", -2) + 1);
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("ver_id", "[" + id + "]");
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.versace.delete");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(JiesongHActivity.this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						/***
						 * code:返回码; message: 返回信息; data:data具体内容;
						 */
						String returnCode = response.optString("code"); // 返回码
						String returnMessage = response.optString("message"); // 返回信息
						if (returnCode.equals("0")) {
							// 成功
							reqList();
						} else {
							Toast.makeText(JiesongHActivity.this, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
					}

					@Override
					public void onfinish() {

					}

				});
	}

	// 上传头像，创建版本（Versace）
	private void modifyUserAvatar(Bitmap[] bitMap) {
		// Unlike the other requests, usr_id here is the selected entry's owner taken from
		// headbean, and the account name is added, so headbean must be set before this runs.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			if (MainLogic.getIns().getSchools().size() > 1) {
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			} else {
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
			}
			data.put("usr_id", headbean.getVer_user_id());
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname",
					ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_role", ConfigApp.getConfig().getInt("root", -2) + 1);
			data.put("ver_name", headbean.getName());
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.versace.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The whole JSON request travels as one form field named params, sent through HttpUtil
		// together with the bitmap array rather than through postHttpJson.
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog opened here is closed first in both onError and onHandlerPost.
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, bitMap, "POST",
				200, new HttpResultCallback<String>() {
					@SuppressWarnings("deprecation")
					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only this exact error text selects the network-error toast; every other
						// failure shows the generic error.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						JSONObject response;
						// A reply that is not valid JSON falls to the catch and shows the generic
						// error; code "0" reloads the list, and any other code shows the server
						// message.
						try {
							response = new JSONObject(object);
							LogUtil.e("response", object);
							String returnCode = response.optString("code"); // 返回码
							String returnMessage = response
									.optString("message"); // 返回信息
							if (returnCode.equals("0")) {
								reqList();
							} else {
								HttpUtil.showToast(context, returnMessage);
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

	/**
	 * Caches a cell's three views in its tag so that recycled cells skip findViewById.
	 */
	private class ViewHolder2 {
		ImageView head;
		ImageView close;
		TextView content;
	}
}
