package com.EVTALIA.score;

import android.content.Context;
import android.os.AsyncTask;

import com.EVTALIA.conne.InitRequest;

import org.json.JSONObject;

/**
 * Fetches the sign-in task counts for the app id into TaskInfo ("new" and "sign").
 */
public class SignJob extends AsyncTask {
	private Context context;
	private String appId;

	public SignJob(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return new InitRequest(context, ((String[]) params)[0], appId).postInit();
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			// A null or non-JSON result lands in the catch and leaves both counts unchanged.
			JSONObject counts = new JSONObject((String) result);
			// The counts are set one at a time: if "new" parses but "sign" is missing, only the
			// new-task count changes.
			TaskInfo.newTaskCount = String.valueOf(counts.getInt("new"));
			TaskInfo.signTaskCount = String.valueOf(counts.getInt("sign"));
		} catch (Exception e) {
			// no network or no counts: keep the ones there are
		}
	}
}
