package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (the SDK is not served in this form). Only the banner
 * size the app asks for.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize("BANNER 320x50");

	private final String name;

	private AdSize(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
