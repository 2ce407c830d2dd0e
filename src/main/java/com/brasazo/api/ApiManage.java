/*
 * Wraps a JSON request into a form post and turns the reply back into JSON for an
 * IApiResponseJson. The reply text is parsed in onResult, and text that is not valid JSON becomes
 * null. onHandlerPost sends that null to onErrorResponse, and a transport error in onError goes
 * there too. On the success path and both failure paths, onfinish is called once, after the other
 * callback.
 */
package com.brasazo.api;

import android.content.Context;

import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request as the form field "params" to the API and hands back the JSON answer.
 */
public class ApiManage {

	public static final String API_URL = "https://api.example/api";
	private static ApiManage apiManage;

	/**
	 * Made lazily and synchronized, so concurrent first callers share one instance.
	 */
	public static synchronized ApiManage getApiManage() {
		if (apiManage == null) {
			apiManage = new ApiManage();
		}
		return apiManage;
	}

	public void postHttpJson(Context context, JSONObject param, final IApiResponseJson callback) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("params", param.toString()));
		HttpUtil.httpExecute(API_URL, list, "POST", new HttpResultCallback<JSONObject>() {
			@Override
			public JSONObject onResult(String result) {
				try {
					return new JSONObject(result);
				} catch (JSONException e) {
					return null;
				}
			}

			@Override
			public void onHandlerPost(JSONObject response) {
				if (response != null) {
					callback.onResponse(response);
				} else {
					callback.onErrorResponse();
				}
				callback.onfinish();
			}

			@Override
			public void onError(String error, Exception e) {
				callback.onErrorResponse();
				callback.onfinish();
			}
		});
	}
}
