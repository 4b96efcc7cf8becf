package com.EVTALIA.video;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.EVTALIA.util.DeviceInfo;

/**
 * Plays a video in a window added straight to the WindowManager, sized to the full screen reported
 * by DeviceInfo.
 */
public class OverlayVideo {
	public WindowManager windowManager;
	public VideoView videoView;
	public Context context;

	public void show(Context context) {
		this.context = context;

		videoView = new VideoView(context);
		MediaController controller = new MediaController(context);
		videoView.setMediaController(controller);
		videoView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		videoView.setVideoURI(Uri.parse("http://media.example/c.mp4"));
		videoView.start();

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.height = DeviceInfo.getScreenHeight(context);
		params.width = DeviceInfo.getScreenWidth(context);

		// The view stays attached until playback completes; OverlayCompletionListener removes it.
		windowManager.addView(videoView, params);

		videoView.setOnCompletionListener(new OverlayCompletionListener(this));
	}
}
