package com.EVTALIA.score;

import java.util.TimerTask;

import com.EVTALIA.util.DeviceInfo;

/**
 * Counts timer ticks on the activity. At tick 50 it sends one silent sync and stops itself.
 */
class ScoreTimerTask extends TimerTask{
	final ScoreActivity activity;
	
	ScoreTimerTask(ScoreActivity scoreActivity){
		activity = scoreActivity;
	}
	@Override
	public void run() {
		activity.elapsedSeconds++;
		// With equality, the request fires only once, even if the counter is changed elsewhere.
		if(activity.elapsedSeconds==50){
			new ScoreSyncTask(activity, true).execute(new String[]{DeviceInfo.SCORE_REQUEST_URL});
			cancel();
		}
	}

}
