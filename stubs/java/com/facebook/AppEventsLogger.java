package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's app events logger (not served in this form). It logs (tag
 * "AppEventsLogger") each event the app hands it; nothing is sent anywhere.
 */
public class AppEventsLogger {
	private final String source;

	private AppEventsLogger(Context context) {
		source = context.getClass().getSimpleName();
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName) {
		Log.i("AppEventsLogger", eventName + " " + source);
	}
}
