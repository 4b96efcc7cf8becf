package com.EVTALIA.score;

import android.view.View;
import android.widget.LinearLayout;

/**
 * PopDetailActivity's header: the arrow closes the screen; the title and tip texts do nothing.
 */
class PopDetailClickListener implements View.OnClickListener {
	final PopDetailActivity activity;

	PopDetailClickListener(PopDetailActivity popDetailActivity) {
		activity = popDetailActivity;
	}

	/**
	 * Any LinearLayout using this listener closes the screen; TextViews fall through.
	 */
	@Override
	public void onClick(View v) {
		//箭头在一个LinearLayout里
		if (v instanceof LinearLayout) {
			activity.finish();
		}
	}
}
