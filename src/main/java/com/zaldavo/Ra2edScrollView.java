/*
 * Extends ScrollView to pass each scroll change, with the new and old offsets and the view itself,
 * to one listener set through setScrollViewListener.
 */
package com.zaldavo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its listener, none while the listener is null.
 */
public class Ra2edScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener = null;

	public Ra2edScrollView(Context context) {
		super(context);
	}

	public Ra2edScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The base handling runs before the listener call, and with no listener set only it runs.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
