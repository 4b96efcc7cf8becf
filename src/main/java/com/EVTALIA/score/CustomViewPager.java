package com.EVTALIA.score;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A pager that ignores swipes: its page is set by the menu row that opened the screen.
 */
class CustomViewPager extends ViewPager {

	CustomViewPager(Context context) {
		super(context);
	}

	/**
	 * Returning false here and in onTouchEvent lets children get touches, while swipes never turn
	 * the page.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
