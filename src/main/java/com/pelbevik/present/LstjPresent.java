/*
 * Builds one statistics request from the stored school id and token, the view's class and grade
 * ids when set, and the given date. It then turns the JSON answer into LsTjBean groups for the
 * view. Progress is shown before sending and hidden in onfinish. A refused answer or a network
 * failure only shows a toast.
 */
package com.pelbevik.present;

import android.content.Context;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.c.util.ToastUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.pelbevik.bean.LsTjBean;
import com.pelbevik.view.ILstjView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the school's statistics of a date (yyyy-MM-dd a day, yyyy-MM a month) and
 * hands the groups to the view.
 */
public class LstjPresent {

	private ILstjView view;

	public LstjPresent(ILstjView view) {
		this.view = view;
	}

	public void reqDatas(final Context context, String date) {
		view.showProgress(context.getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			// Empty class or grade ids are left out, so MouthTjActivity, which returns "" for
			// both, asks for the whole school.
			if (!StringUtil.isStringEmpty(view.getClsId()))
				data.put("cls_id", view.getClsId());
			if (!StringUtil.isStringEmpty(view.getGradId()))
				data.put("gra_id", view.getGradId());
			data.put("datetime", date);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v4.punch.record.statistics");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {

			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// Any code other than "0", or a missing data object, shows the server's message,
				// and showTjView is not called.
				if (!response.optString("code").equals("0") || data == null) {
					ToastUtil.showToast(context, response.optString("message"));
					return;
				}
				ArrayList<LsTjBean> list = new ArrayList<LsTjBean>();
				JSONArray groups = data.optJSONArray("groups");
				// A missing groups array gives an empty list that still reaches the view; a group
				// without items keeps its title and count with an empty item list.
				for (int i = 0; groups != null && i < groups.length(); i++) {
					JSONObject g = groups.optJSONObject(i);
					LsTjBean bean = new LsTjBean(g.optString("title"), g.optInt("count"));
					JSONArray items = g.optJSONArray("items");
					for (int j = 0; items != null && j < items.length(); j++) {
						JSONObject it = items.optJSONObject(j);
						bean.getList().add(new LsTjBean.Item(it.optString("name"), it.optString("time"),
								it.optString("time2"), it.optString("result")));
					}
					list.add(bean);
				}
				view.showTjView(list);
			}

			@Override
			public void onErrorResponse() {
				ToastUtil.showToast(context, context.getString(R.string.netwrokerror));
			}

			@Override
			public void onfinish() {
				view.hideProgress();
			}
		});
	}
}
