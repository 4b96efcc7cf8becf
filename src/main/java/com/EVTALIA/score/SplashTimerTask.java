package com.EVTALIA.score;

import android.content.Intent;

import java.util.TimerTask;

/**
 * LoadActivity's timer: starts the intent and closes the splash.
 */
class SplashTimerTask extends TimerTask {
	final LoadActivity activity;
	private final Intent intent;

	SplashTimerTask(LoadActivity loadActivity, Intent intent) {
		activity = loadActivity;
		this.intent = intent;
	}

	@Override
	public void run() {
		// This runs on the Timer's thread, not the main thread.
		activity.startActivity(intent);
		activity.finish();
	}
}
