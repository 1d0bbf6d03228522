package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' interstitial. It logs (tag "PublisherInterstitialAd") the unit
 * and requests; no ad is ever loaded, so isLoaded() is false and show() is never reached.
 */
public class PublisherInterstitialAd {
	private String adUnitId;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(PublisherAdRequest request) {
		Log.i("PublisherInterstitialAd", "loadAd " + adUnitId);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		Log.i("PublisherInterstitialAd", "show " + adUnitId);
	}
}
