package com.EVTALIA.report;

import android.content.Context;

import com.EVTALIA.score.ScoreRequestTask;

/**
 * Reports an ad click (or a finished download) to the ad server without waiting for the reply:
 * the app name, the ad key, the device ids and the init token.
 */
public class ClickReporter {
	public static final String CLICK_URL = "http://p.adserver.example/sys/click.php";

	public void report(Context context, String appName, String key) {
		// Returns at once; the reply is not handed back to the caller.
		new ScoreRequestTask(context, appName, key).execute(new String[]{CLICK_URL});
	}
}
