package com.EVTALIA.video;

import android.content.Context;
import android.content.Intent;

public class VideoLauncher {
	public Context context;

	public VideoLauncher(Context context) {
		this.context = context;
	}

	/**
	 * Opens VideoPlayer from the stored context, with no extra intent data.
	 */
	public void launch() {
		Intent intent = new Intent(this.context, VideoPlayer.class);
		context.startActivity(intent);
	}
}
