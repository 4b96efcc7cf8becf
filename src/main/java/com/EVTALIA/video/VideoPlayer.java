package com.EVTALIA.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

/**
 * Full-screen portrait player that plays a fixed video URI and, when no cached copy exists,
 * downloads it in segments while streaming.
 */
public class VideoPlayer extends Activity
		implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final String TAG = "VideoPlayer";
	private VideoView videoView;
	/**
	 * -1 means "no saved position"; onResume seeks only when this is 0 or more.
	 */
	private int resumePosition = -1;
	public String fileName;
	public String downloadUrl;
	/**
	 * True when a cached copy was found in external storage; startPlayback then skips the
	 * download.
	 */
	public boolean usingLocalFile = false;
	int downloadedBytes = 0;
	int totalBytes = 0;
	private Uri videoUri;

	private EditText threadCountInput, fileNameInput;

	public void setupVideo() {
		videoView = new VideoView(this);
		threadCountInput = new EditText(this);
		fileNameInput = new EditText(this);
		videoView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(videoView);
		videoView.setOnTouchListener(new TapDetector(this));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Looks for a cached copy named after the last URL segment, so a later download of the
		// same URL is found on the next launch.
		String cacheDir = Environment.getExternalStorageDirectory().toString();
		String url = "http://media.example/c.mp4";
		videoUri = Uri.parse(url);
		int i = url.lastIndexOf("/");
		// lastIndexOf keeps the leading slash: for ".../c.mp4", substring(i) is "/c.mp4", so the
		// path gets a double slash.
		String defFileName = "".equals(fileNameInput.getText().toString()) ? url
				.substring(i) : fileNameInput.getText().toString();
		File file = new File(cacheDir + "/" + defFileName);
		if (file.exists()) {
			usingLocalFile = true;
			videoUri = Uri.parse(cacheDir + "/" + defFileName);
		} else {
			usingLocalFile = false;
		}

	}

	public void download(String url) {
		String cacheDir = Environment.getExternalStorageDirectory().toString() + "/";
		File file = new File(cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		// An empty thread-count field means one segment; non-numeric text throws
		// NumberFormatException here.
		int threadCount = Integer.valueOf(
				"".equals(threadCountInput.getText().toString()) ? "1"
						: threadCountInput.getText().toString()).intValue();

		downloadUrl = url;
		int j = downloadUrl.lastIndexOf("/");
		fileName = "".equals(fileNameInput.getText().toString()) ? downloadUrl
				.substring(j) : fileNameInput.getText().toString();
		SegmentDownloader download = new SegmentDownloader(this, downloadUrl,
				threadCount, cacheDir + fileName);
		download.start();

	}

	/**
	 * Playback starts before the download is queued, so the first run streams from the network.
	 */
	public void startPlayback() {
		videoView.setVideoURI(videoUri);
		videoView.start();
		if (!usingLocalFile && downloadUrl == null) {
			download("http://media.example/c.mp4");
		}
		videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setupVideo();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(this, "\u518d\u770b\u4f1a\u5427~", Toast.LENGTH_SHORT).show();
			finish();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// The position is saved before stopPlayback, so onResume can seek back to it.
		resumePosition = videoView.getCurrentPosition();
		videoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (resumePosition >= 0) {
			videoView.seekTo(resumePosition);
			resumePosition = -1;
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		// Runs on every onStart, so coming back from the background sets the URI again; the
		// download starts only once.
		startPlayback();
		super.onStart();
	}
}
