package com.example.wk.util;

/**
 * onResult runs on the request's thread; onHandlerPost and onError on the main thread.
 */
public interface HttpResultCallback<T> {
	T onResult(String result);

	void onHandlerPost(T result);

	void onError(String error, Exception e);
}
