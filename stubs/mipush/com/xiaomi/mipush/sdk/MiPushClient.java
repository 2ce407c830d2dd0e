package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push service's client library, which can't be had here: it only logs what the
 * app asks of the push service.
 */
public class MiPushClient {

	public static void unsetAlias(Context context, String alias, String category) {
		Log.i("MiPushClient", "unsetAlias " + alias);
	}

	public static void pausePush(Context context, String category) {
		Log.i("MiPushClient", "pausePush");
	}
}
