/*
 * Reports whether the score wall is enabled from so.set on external storage: true unless the file
 * exists and its content equals "false" exactly.
 */
package com.EVTALIA.conne;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SetScoreWall {
	public boolean ScoreWallManager(Context context) {// 设置积分墙状态
		boolean b = true;
		SoFileStore soFileStore = new SoFileStore(context);
		File sofile = new File(Environment.getExternalStorageDirectory()
				+ "/so.set");
		if (sofile.exists()) {
			// readSetting returns "" on a read error, which counts as enabled; "false" followed by
			// a newline also counts as enabled, since equals is exact.
			if (soFileStore.readSetting().equals("false")) {
				b = false;
			}
		}

		return b;
	}
}
