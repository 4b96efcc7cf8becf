package com.EVTALIA.score;

import android.content.Context;
import android.os.Environment;

import com.EVTALIA.util.DeviceInfo;

import java.io.FileOutputStream;

/**
 * Queries the user's points and keeps the init token in score.set on external storage.
 */
public class ScoreManager {
	private Context context;
	// ScoreSyncTask answers through a new ScoreManager, so the callback is kept for all of them
	private static ScoreManagers callback;

	public ScoreManager(Context context) {
		this.context = context;
	}

	public void queryScore(ScoreManagers managers) {
		// The latest caller receives every later result, from any ScoreManager.
		callback = managers;
		new ScoreSyncTask(context, true).execute(new String[]{DeviceInfo.SCORE_REQUEST_URL});
	}

	public void query(double points) {
		// Results arriving before any queryScore call are dropped.
		if (callback != null) {
			callback.query(points);
		}
	}

	public void writeFiles(String token) {
		try {
			// Overwrites score.set, keeping only the latest token; failures are only logged.
			FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/score.set");
			out.write(token.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
