package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view. It logs (tag "AdView") the size, unit, requests
 * and release the app hands it; no ad is ever loaded, so the view stays empty.
 */
public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd " + adSize + " " + adUnitId);
	}

	public void destroy() {
		Log.i("AdView", "destroy " + adUnitId);
	}
}
