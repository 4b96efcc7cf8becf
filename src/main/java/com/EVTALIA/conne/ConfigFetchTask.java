package com.EVTALIA.conne;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Fetches the SDK settings for the app id: the score-wall theme ("color", "d" or "0"-"6", kept in
 * SharedPreferences "Scolor") and the score-wall switch ("wall", "true"/"false", kept in so.set).
 */
public class ConfigFetchTask extends AsyncTask {
	private Context context;
	private String appId;

	public ConfigFetchTask(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] is the request URL; execute must be given a String[] or this cast throws.
		return new InitRequest(context, ((String[]) params)[0], appId).postInit();
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			// A null or non-JSON result throws and is ignored, so stored settings stay as they
			// are. Each key is written only when present.
			JSONObject config = new JSONObject((String) result);
			if (config.has("color")) {
				SharedPreferences.Editor editor = context.getSharedPreferences("Scolor", Context.MODE_APPEND).edit();
				editor.putString("color", config.getString("color"));
				editor.commit();
			}
			if (config.has("wall")) {
				new SoFileStore(context).writeSetting(config.getString("wall"));
			}
		} catch (Exception e) {
			// no network or no settings: keep the ones there are
		}
	}
}
