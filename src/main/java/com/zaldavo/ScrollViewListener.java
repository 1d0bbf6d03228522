package com.zaldavo;

/**
 * Told of every scroll of a Ra2edScrollView (Ra2ed and Videos load the next page from it).
 */
public interface ScrollViewListener {
	void onScrollChanged(Ra2edScrollView scrollView, int x, int y, int oldx, int oldy);
}
