package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Google Mobile Ads' PublisherAdRequest: an empty request, built the SDK's way.
 */
public final class PublisherAdRequest {
	private PublisherAdRequest() {
	}

	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
