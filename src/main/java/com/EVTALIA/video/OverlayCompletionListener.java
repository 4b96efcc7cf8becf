package com.EVTALIA.video;

import android.media.MediaPlayer;

class OverlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final OverlayVideo overlay;

	OverlayCompletionListener(OverlayVideo overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Detaches the overlay view added in OverlayVideo.show once the clip ends.
		overlay.windowManager.removeView(overlay.videoView);
	}
}
