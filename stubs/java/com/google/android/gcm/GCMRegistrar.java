package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the GCM client library (not served; the push service can't be reached). register()
 * makes a registration id at once and keeps it in the app's preferences, so a later start finds it
 * through getRegistrationId(). Each call is logged (tag "GCMRegistrar").
 */
public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";

	private GCMRegistrar() {
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context) {
		Log.i(TAG, "checkDevice");
	}

	public static void checkManifest(Context context) {
		Log.i(TAG, "checkManifest " + context.getPackageName());
	}

	public static String getRegistrationId(Context context) {
		return store(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		store(context).edit().putString("regId", regId).commit();
		Log.i(TAG, "register " + String.join(",", senderIds) + " -> " + regId);
	}
}
