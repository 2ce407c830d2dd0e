/*
 * Shows the caller's own entries from the versace.find query in a grid that begins with two fixed
 * cells, an add cell and a sample cell, followed by one cell per entry. Tapping the add cell opens
 * AddJieFragment, whose callback reloads the list. Each entry cell has a delete button that calls
 * reqDelete, which reloads the list on success. reqList replaces the shared list field and
 * refreshes MyAdapter, which reads list directly and offsets every entry position by two.
 */
package com.example.wk.activity;

import android.content.Intent;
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
import com.c.util.ToastUtil;
import com.example.wk.bean.JieHeadbean;
import com.example.wk.fragment.AddJieFragment;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiesongSActivity extends BaseActivity {
	ImageButton leftBtn;
	GridView listview;
	MyAdapter myAdapter;
	View vadd, vadd2;
	/**
	 * Holds only server entries; the two leading cells come from getCount and are not stored here.
	 */
	ArrayList<JieHeadbean> list = new ArrayList<JieHeadbean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jieson_s);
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
		reqList();
	}

	private void showFragment() {
		// The fragment is added over R.id.root and onto the back stack, so Back removes it.
		// commitAllowingStateLoss lets the commit go ahead even after the activity state has been
		// saved.
		AddJieFragment addJieFragment = new AddJieFragment();
		addJieFragment.setCallBack(new AddJieFragment.CallBack() {
			@Override
			public void callback() {
				reqList();
			}
		});
		getSupportFragmentManager().beginTransaction()
				.add(R.id.root, addJieFragment, AddJieFragment.class.getName())
				.addToBackStack(null).commitAllowingStateLoss();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Two fixed cells come before the entries: with 3 entries there are 5 cells, and cell
			// 4 shows list index 2.
			return list.size() + 2;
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
				convertView = View.inflate(JiesongSActivity.this,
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
			Picasso.with(JiesongSActivity.this).cancelRequest(holder.head);
			// Cells 0 and 1 never read list, so they render even while it is empty.
			if (positon == 0) {
				holder.head.setImageResource(R.drawable.img_add);
				holder.close.setVisibility(View.GONE);
				holder.content.setText("新增头像");
				holder.head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Checks the count already loaded, so at 10 entries a toast is shown
						// instead of opening the fragment.
						if (list != null && list.size() >= 10) {
							ToastUtil
									.showToast(getApplicationContext(),
											"最多只能添加10个接送人");
							return;
						}
						showFragment();

					}
				});
			} else if (positon == 1) {
				holder.close.setVisibility(View.GONE);
				holder.head.setImageResource(R.drawable.img_exuser);
				holder.content.setText("样例");
				// An empty listener replaces any listener left on a recycled cell, so tapping the
				// sample cell does nothing.
				holder.head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

					}
				});
			} else {
				holder.close.setVisibility(View.VISIBLE);
				// Here the delete button shows for every entry whatever its status, and a status
				// of -1 or any value other than 0, 2 or 3 falls to the add image.
				final int status = list.get(positon - 2).getUfp_if_issue();
				if (status == 2) {
					Picasso.with(JiesongSActivity.this)
							.load(list.get(positon - 2).getHead())
							.into(holder.head);
				} else if (status == 3) {
					holder.head.setImageResource(R.drawable.shfaied);
				} else if (status == 0) {
					holder.head.setImageResource(R.drawable.shing);
				} else
					holder.head.setImageResource(R.drawable.img_add);
				// Unlike the teacher-side grid, delete runs at once with no confirmation, and the
				// id is read from list at tap time.
				holder.close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						reqDelete(list.get(positon - 2).getId());
					}
				});
				holder.content.setText(list.get(positon - 2).getName());
				// Only status 3 reacts, opening the result screen with the entry's name, failure
				// cause and photo.
				holder.head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (status == 3) {
							Intent intent = new Intent(JiesongSActivity.this,
									showResultActivity.class);
							intent.putExtra("title", list.get(positon - 2)
									.getName());
							intent.putExtra("content", list.get(positon - 2)
									.getUfp_failure_cause());
							intent.putExtra("head", list.get(positon - 2)
									.getHead());
							startActivity(intent);
						}
					}
				});
			}
			return convertView;
		}

	}

	// 删除用户照片
	private void reqDelete(String id) {
		// Builds the same parameters as reqList plus the id wrapped in brackets, so id 12 becomes
		// the string "[12]".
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
		ApiManage.getApiManage().postHttpJson(JiesongSActivity.this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						/***
						 * code:返回码; message: 返回信息; data:data具体内容;
						 */
						String returnCode = response.optString("code"); // 返回码
						String returnMessage = response.optString("message"); // 返回信息
						// On success the list is fetched again rather than the entry being removed
						// locally.
						if (returnCode.equals("0")) {
							// 成功
							reqList();
						} else {
							Toast.makeText(JiesongSActivity.this, returnMessage,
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

	// 获取接送人列表
	private void reqList() {
		// The school id follows the same rule as the other requests: the current school when more
		// than one exists, otherwise the stored schoolId.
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
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.versace.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(JiesongSActivity.this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						/***
						 * code:返回码; message: 返回信息; data:data具体内容;
						 */
						String returnCode = response.optString("code"); // 返回码
						String returnMessage = response.optString("message"); // 返回信息
						JSONObject data = response.optJSONObject("data");
						// A success with no data object keeps the old list, and transport errors
						// are ignored.
						if (returnCode.equals("0")) {
							// 成功
							if (data != null) {
								list = initData(data);
								myAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(JiesongSActivity.this, returnMessage,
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

	/**
	 * Reads the "items" array, if any. The name comes from ver_name, and no owner id is kept, unlike the
	 * teacher-side list.
	 */
	private ArrayList<JieHeadbean> initData(JSONObject datas) {
		JieHeadbean jben;
		ArrayList<JieHeadbean> list = new ArrayList<JieHeadbean>();
		JSONArray j = datas.optJSONArray("items");
		// A missing items array gives an empty list, which leaves only the two fixed cells.
		for (int i = 0; j != null && i < j.length(); i++) {
			JSONObject data = j.optJSONObject(i);
			String ver_avatar = data.optString("ver_avatar");
			String ver_name = data.optString("ver_name");
			String ver_id = data.optString("ver_id");
			String ufp_failure_cause = data.optString("ufp_failure_cause");
			String ufp_if_issue = data.optString("ufp_if_issue");
			// ufp_if_issue 状态;0-正在审核;2-审核通过;3-审核失败;

			jben = new JieHeadbean();
			jben.setUfp_failure_cause(ufp_failure_cause);
			// A missing or empty status becomes -1 and shows the add image; any other value must
			// parse as an integer.
			if (StringUtil.isStringEmpty(ufp_if_issue)) {
				jben.setUfp_if_issue(-1);
			} else {
				jben.setUfp_if_issue(Integer.valueOf(ufp_if_issue));
			}
			jben.setHead(ver_avatar);
			jben.setName(ver_name);
			jben.setId(ver_id);
			list.add(jben);
		}
		return list;
	}

	/**
	 * Caches a cell's views in its tag so that recycled cells skip findViewById.
	 */
	private class ViewHolder2 {
		ImageView head;
		ImageView close;
		TextView content;
	}
}
