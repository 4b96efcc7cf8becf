package com.EVTALIA.score;

import android.view.View;

/**
 * Closes the detail screen without setting a result.
 */
class BackClickListener implements View.OnClickListener {
	final SoftDetailActivity activity;

	BackClickListener(SoftDetailActivity softDetailActivity) {
		activity = softDetailActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();	
	}
	

}
