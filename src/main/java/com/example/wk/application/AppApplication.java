package com.example.wk.application;

import android.app.Application;

import com.example.wk.bean.RatingBean;

import java.util.HashMap;

public class AppApplication extends Application {

	private static AppApplication ins;
	/** The ratings ChengzhangItemEditActivityNew saved last, by item id, and how many it rated. */
	private static HashMap<String, RatingBean> modifyMap = new HashMap<String, RatingBean>();
	private static int count;
	private boolean oherHead;

	@Override
	public void onCreate() {
		super.onCreate();
		ins = this;
	}

	public static AppApplication getIns() {
		return ins;
	}

	/** Set before a picture is picked for another person's head (a pickup person). */
	public void setOherHead(boolean oherHead) {
		this.oherHead = oherHead;
	}

	public static HashMap<String, RatingBean> getModifyMap() {
		return modifyMap;
	}

	public static int getCount() {
		return count;
	}

	public static void setCount(int count) {
		AppApplication.count = count;
	}
}
