package com.example.wk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.wk.application.AppApplication;

/**
 * The app's stored settings: the signed-in account and what the screens read of it.
 */
public class ConfigApp {

	public static SharedPreferences getConfig() {
		return AppApplication.getIns().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static void clearSharePreferences() {
		getConfig().edit().clear().commit();
	}
}
