package com.brasazo.api;

import org.json.JSONObject;

public interface IApiResponseJson {
	void onResponse(JSONObject response);

	void onErrorResponse();

	/** Runs after either of the other two. */
	void onfinish();
}
