package com.EVTALIA.score;

import android.content.Context;
import android.os.Environment;

import java.io.FileOutputStream;

/**
 * Keeps the host's app id in appid.set on external storage.
 */
public class AppIdManager {
	public AppIdManager(Context context) {
	}

	public void writeFiles(String appId) {
		try {
			// Overwrites the file, so only the last app id is kept; failures are only logged.
			FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/appid.set");
			out.write(appId.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
