package com.brasazo.twcheck.choosemenu;

import android.content.Context;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.brasazo.bean.ModuleBean;
import com.example.wk.util.ConfigApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared model of the course menu: asks the server for a level's modules and the user's
 * purchase of it; for a parent it also learns the student's current level.
 */
public class ChooseMenuMode implements ChooseMenuContract.IPageMode {

	private static ChooseMenuMode ins;

	public static synchronized ChooseMenuMode getIns() {
		if (ins == null) {
			ins = new ChooseMenuMode();
		}
		return ins;
	}

	private ArrayList<ModuleBean> list = new ArrayList<ModuleBean>();
	// The student's current level, -1 until the server has told it.
	private int stuLeve = -1;

	public ArrayList<ModuleBean> getList() {
		return list;
	}

	@Override
	public void init() {
		// Each new screen learns the student's level again.
		stuLeve = -1;
		list.clear();
	}

	@Override
	public void requestResult(Context mContext, String leve, ChooseMenuContract.IPageResultCallBack iMainResultCallBack) {
		JSONObject data = new JSONObject();
		try {
			data.put("stu_id", ConfigApp.getConfig().getString("Id", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The answer is for the student's current level, whichever leve asked.
		request(mContext, data, true, iMainResultCallBack);
	}

	@Override
	public void requestResultT(Context mContext, String leve, ChooseMenuContract.IPageResultCallBack iMainResultCallBack) {
		JSONObject data = new JSONObject();
		try {
			data.put("leve", Integer.parseInt(leve));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(mContext, data, false, iMainResultCallBack);
	}

	@Override
	public boolean isGetSdudent(int leve) {
		// A parent at the student's level, or while that level is not known yet.
		return ConfigApp.getConfig().getInt("root", -1) == 2 && (stuLeve == -1 || stuLeve == leve);
	}

	private void request(Context mContext, JSONObject data, final boolean student, final ChooseMenuContract.IPageResultCallBack callBack) {
		JSONObject param = new JSONObject();
		try {
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.course.module.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(mContext, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject d = response.optJSONObject("data");
				if (!response.optString("code").equals("0") || d == null) {
					callBack.onFaied();
					return;
				}
				list.clear();
				JSONArray items = d.optJSONArray("items");
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject m = items.optJSONObject(i);
					list.add(new ModuleBean(m.optString("name"), m.optInt("month"), m.optString("url"), m.optString("picture")));
				}
				if (student) {
					stuLeve = d.optInt("citem");
				}
				callBack.onResult(d.optInt("citem"), list, d.optBoolean("buy"), d.optInt("buy_method"));
			}

			@Override
			public void onErrorResponse() {
				callBack.onFaied();
			}

			@Override
			public void onfinish() {
			}
		});
	}
}
