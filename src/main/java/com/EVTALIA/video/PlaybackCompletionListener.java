package com.EVTALIA.video;

import android.media.MediaPlayer;
import android.widget.Toast;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayer player;

	PlaybackCompletionListener(VideoPlayer videoPlayer) {
		player = videoPlayer;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Shows a toast, then closes the player when the clip ends.
		Toast.makeText(this.player, "\u64ad\u653e\u5b8c\u6210", Toast.LENGTH_SHORT).show();
		player.finish();
	}
}
