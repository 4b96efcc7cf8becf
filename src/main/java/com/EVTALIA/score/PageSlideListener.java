package com.EVTALIA.score;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the tab indicator from the old page's x position to the new one's.
 */
public class PageSlideListener implements ViewPager.OnPageChangeListener {
	final ScoreActivity activity;
	int secondTabX;
	int thirdTabX;
	
	public PageSlideListener(ScoreActivity scoreActivity) {
		activity = scoreActivity;
		// Example: with tabWidth 100 and tabOffset 20, secondTabX is 220 and thirdTabX is 440.
		secondTabX = activity.tabWidth*2 + activity.tabOffset;
		thirdTabX = secondTabX*2;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// If the page is reselected, or a position is outside 0 to 2, animation stays null and
		// setFillAfter throws.
		Animation animation = null;
		
		switch(position) {
		case 0:
			if(activity.currentPage == 1) {
				animation = new TranslateAnimation(secondTabX, 0, 0, 0);
			} else if(activity.currentPage == 2){
				animation = new TranslateAnimation(thirdTabX, 0, 0, 0);
			}
			
			break;
		case 1:
			if(activity.currentPage == 0){
				animation = new TranslateAnimation(activity.tabWidth, secondTabX, 0, 0);
			} else if(activity.currentPage == 2) {
				animation = new TranslateAnimation(thirdTabX, secondTabX ,0 ,0);
			}

			break;
		case 2:
			if(activity.currentPage == 0){
				animation = new TranslateAnimation(activity.tabWidth, thirdTabX, 0, 0);
			} else if (activity.currentPage == 1){
				animation = new TranslateAnimation(secondTabX, thirdTabX, 0, 0);
			}
			
			break;
		}

		// currentPage is updated before the animation starts, so the next selection measures from
		// this page.
		activity.currentPage = position;
		// Fill-after keeps the indicator at its end position once the 300 ms slide is over.
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.indicator.startAnimation(animation);
		
	}
}
