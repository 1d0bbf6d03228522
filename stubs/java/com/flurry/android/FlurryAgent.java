package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (not served in this form). It logs (tag "FlurryAgent")
 * each session, page view and event the app hands it; nothing is sent anywhere.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void onPageView() {
		Log.i(TAG, "onPageView");
	}

	public static void logEvent(String eventId, Map<String, String> parameters,
			boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters + (timed ? " timed" : ""));
	}
}
