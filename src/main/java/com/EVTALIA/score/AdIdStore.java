package com.EVTALIA.score;

import android.os.Environment;

import java.io.FileOutputStream;

/**
 * Appends ad ids to AdId.set on external storage.
 */
public class AdIdStore {
	public void writeFiles(String content) {
		try {
			// Appends without a separator, so callers add their own; failures are only logged.
			FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/AdId.set", true);
			out.write(content.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
