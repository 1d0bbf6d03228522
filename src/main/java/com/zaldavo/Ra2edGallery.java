package com.zaldavo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The featured gallery. While canScroll is false (a visual is still downloading) it neither
 * scrolls nor flings.
 */
public class Ra2edGallery extends Gallery {
	public boolean canScroll = true;

	public Ra2edGallery(Context context) {
		super(context);
	}

	public Ra2edGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return canScroll && super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return canScroll && super.onFling(e1, e2, velocityX, velocityY);
	}
}
