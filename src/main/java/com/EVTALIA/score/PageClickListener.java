package com.EVTALIA.score;

import android.view.View;

/**
 * Switches the pager to the page given at construction.
 */
public  class PageClickListener implements View.OnClickListener{
	final ScoreActivity activity;
	private int index = 0;
	private int fallbackIndex = 1;
	
	public PageClickListener(ScoreActivity scoreActivity, int index) {
		activity = scoreActivity;
		this.index = index;
		fallbackIndex = index;
	}

	@Override
	public void onClick(View v) {
		// Both calls use the same index, because the constructor sets fallbackIndex to it.
		activity.viewPager.setCurrentItem(index);
		activity.viewPager.setCurrentItem(fallbackIndex);
	}
}
