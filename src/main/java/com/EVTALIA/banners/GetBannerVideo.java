/*
 * Builds a banner that shows a static image, slides a video surface in over it and plays a remote
 * video. videoCreate requests the ad and sets the container ml. playVideo parses the video JSON,
 * builds the animations and views, then loads the playlist. Once the surface exists, the surface
 * callback starts the player. The prepared listener schedules the slide-out, and the completion
 * listener hides the surface. Many fields are static, so the last constructed instance or the last
 * parsed entry wins for every caller.
 */
package com.EVTALIA.banners;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.EVTALIA.conne.AdSize;
import com.EVTALIA.util.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructing an instance starts a background tick thread that keeps running until stopped is set
 * to true.
 */
public class GetBannerVideo {
	// 轮播广告个数
	private int itemCount;
	/**
	 * Overwritten by every constructor call; getIns returns the newest instance.
	 */
	private static GetBannerVideo instance;
	private int counter;
	private int videoLimit;
	/**
	 * Filled in parallel by getData, one element per ad in each list. They are never cleared, so
	 * repeated calls append.
	 */
	private List imageUrls, urls, appNames, keys, jailbreakFlags;
	public static HashMap imagesCache = new HashMap();
	protected static final int MSG_LOAD_FAILED = 0;
	/**
	 * Replaced by the constructor and again by videoCreate. AddVideoViewRunnable adds fm to
	 * whichever layout it holds at that moment.
	 */
	public	static RelativeLayout ml;
	public static FrameLayout fm_vido;
	private Thread tickThread = null;
	/**
	 * TimeTickThread sets this back to true on every tick. It wakes the gallery task only when
	 * something has set it to false since the previous tick.
	 */
	public boolean timeFlag = true;
	public GalleryPositionTask timeTaks = null;
	boolean stopped = false;
	private String videoSourceUrl, videoAppName;
	private boolean jailbreakFlag;
	/** Message for setting the banner image */
    protected static final int MSG_SET_IMAGE = 1;
	private com.EVTALIA.report.ClickReporter reporter;
	public WebView mWebView;
	String videoImage;
	public static String strJson;
	public static String img; 
	public static String appname;
	public static String url;
	public static String key;
	static String videoKey;
	/**
	 * Passed to AdRequestTask in videoCreate.
	 */
	private int requestCount = 5;
	
	/**
	 * tickCount is advanced by ForegroundCheckTask. mediaPlayer is replaced each time startPlayer
	 * runs.
	 */
	long tickCount = 0;		MediaPlayer mediaPlayer;
	/**
	 * Written by ApkDownloadThread and read by DownloadProgressHandler to compute the percentage.
	 */
	int downloadedBytes = 0;
	int totalBytes = 0;
	private AlphaAnimation imageFadeIn;
	private AlphaAnimation imageFadeOut;
	private TranslateAnimation videoSlideIn;
	TranslateAnimation videoSlideOut;
	
	 /** Message for fading out the video */
    protected static final int MSG_FADE_OUT = 4;
		
    private static LinearLayout linearLayout;
	Context context;
	Gallery gallery;
	Handler messageHandler = new VideoBannerHandler(this);
	Timer timer = new Timer();
	Display display;
	ImageView imageView;
	SurfaceView surfaceView;
	private EditText threadCountInput;
	public FrameLayout fm;
	private AdSize adSize;
	public GetBannerVideo(Context context, AdSize adSize) {
		this.context = context;
		this.adSize = adSize;
		requestCount = 5;
		instance = this;
		// 初始化主要元素
		gallery = new Gallery(context);
		imageView = new ImageView(context);
		surfaceView = new SurfaceView(context);
		threadCountInput = new EditText(context);
		fm = new FrameLayout(context);
		fm_vido = new FrameLayout(context);
		ml = new RelativeLayout(context);
		imageUrls = new ArrayList();
		urls = new ArrayList();
		appNames = new ArrayList();
		keys = new ArrayList();
		jailbreakFlags = new ArrayList();

		// 启动轮播循环线程
		tickThread = new TimeTickThread(this);
		// The tick thread first touches timeTaks only after its initial 1.5 second sleep, so
		// timeTaks must stay assigned in this constructor.
		tickThread.start();
		timeTaks = new GalleryPositionTask(this);
		reporter = new com.EVTALIA.report.ClickReporter();
		intent = new Intent();
	}

	Intent intent;

	/**
	 * Strips a leading byte order mark, which the JSON parser would otherwise reject. A null input
	 * is returned as is.
	 */
	public static String JSONTokener(String in) {
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}

	public String downloadUrl, fileName;
	public boolean jailbreak;
	/**
	 * 下载APK
	 * 
	 * @param downloadPath
	 *                    下载路径
	 */
	private void downloadApk(String downloadPath) {
		Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
		String externalStoragePath = Environment.getExternalStorageDirectory()
				.toString() + "/ZMADdownload/";
		File path = new File(externalStoragePath);
		if (!path.exists())
			path.mkdirs();
		// An empty input means one thread. Any other text that is not an integer throws
		// NumberFormatException.
		int threadCount = Integer
				.valueOf(("".equals(threadCountInput.getText().toString())) ? "1"
						: threadCountInput.getText().toString());
		downloadUrl = downloadPath;
		fileName = appname
				+ ".apk";
		// Resolves both paths canonically. An appname such as "../x" resolves outside
		// ZMADdownload, so the method returns without downloading.
		if (!isInsideFolder(path, new File(externalStoragePath + fileName))) {
			return;
		}
		ApkDownloadThread downloader = new ApkDownloadThread(GetBannerVideo.this,downloadUrl,
				threadCount,
				externalStoragePath + fileName);
		downloader.start();

	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The trailing separator stops a sibling folder with the same prefix, such as
			// "ZMADdownload2", from passing.
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}

	/** 初始化动画 */
	private void initAnimations() {
		// 图像渐变效果
		imageFadeOut = new AlphaAnimation(1.0f, 0.0f);
		// setupViews starts these animations and sets videoSlideOut's listener, so initAnimations
		// must run before it.
		imageFadeOut.setDuration(1000l);
		imageFadeOut.setFillAfter(true);
		// 视频弹出效果
		videoSlideIn = new TranslateAnimation(0.0f, 0.0f, 340.0f, 0.0f);
		// Moves the surface from 340 pixels below its place up to its place. fillAfter keeps it
		// there after the animation ends.
		videoSlideIn.setDuration(1000l);
		videoSlideIn.setFillAfter(true);
		// 图像淡入效果
		imageFadeIn = new AlphaAnimation(0.0f, 1.0f);
		imageFadeIn.setDuration(1500l);

		// 视频收回
		videoSlideOut = new TranslateAnimation(0.0f, 0.0f, 0.0f, 340.0f);
		videoSlideOut.setFillAfter(true);
		videoSlideOut.setDuration(1000l);
		
	}

	/** 初始化视频View */
	private void setupViews() {

		// 淡出静态图像
		imageView.startAnimation(imageFadeOut);

		// 将窗口弹出
		surfaceView.startAnimation(videoSlideIn);

		// 为缩回动画效果添加监听器
		videoSlideOut.setAnimationListener(new VideoAnimationListener(this));

		// 为视频显示器添加 SurfaceHolder.Callback
		surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
		
		// Uses the value of the push-buffer surface type constant from SurfaceHolder.
		surfaceView.getHolder().setType(SURFACE_TYPE_PUSH_BUFFERS);
		
		// 为视频显示器添加一个 ClickListener
		surfaceView.setOnClickListener(new HideVideoClickListener(this));

		// 顺序地向容器中添加窗口
		fm.addView(imageView, adSize.getAdWidth(),adSize.getAdHeight());

		// surfaceView位置大小
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				DeviceInfo.getScreenHeight(context) / 4);
		// The video is a quarter of the screen height; for example, 1920 pixels gives 480.
		surfaceView.setLayoutParams(params);

		// add the video view to the layout on the UI thread
		((Activity) context).runOnUiThread(new AddVideoViewRunnable(this));
	}

	/**
	 * Prepares asynchronously, so playback starts only in VideoPreparedListener. If setDataSource
	 * throws, the error is printed and the listeners are still attached.
	 */
	final void startPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
		// 设置资源地址
		try {
			// videoSourceUrl comes from getVideoData, so playVideo must have parsed the video JSON
			// before the surface is created.
			mediaPlayer.setDataSource(videoSourceUrl);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 为视频播放完成添加监听器
		mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
	}

	
	/**
	 * 判断退入后台 检查应用的前后台状态
	 */	
	// 用一个定时器来判断应用是否进入后台，如果进入后台则改变标志位。
	private TimerTask timerTask;
	protected static final int SURFACE_TYPE_PUSH_BUFFERS = 3;
	
	/**
	 * Returns null until an instance has been constructed.
	 */
	public static GetBannerVideo getIns() {
		return instance;
	}

	// 判断是否进入后台
	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top task. An empty list counts as being in the foreground.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	boolean inBackground;
	/**
	 * Encodes to UTF-8 and decodes again; a well-formed string comes back unchanged.
	 */
	public static String toUtf8(String str) throws UnsupportedEncodingException {
		return new String(str.getBytes("UTF-8"), "UTF-8");// 转换成UTF-8
	}

	public void get() {
		// Loads the playlist on its own thread.
		new PlaylistLoadThread(this).start();
	}

	public void getData(String msg) {
		try {
			if (msg != null) {
				strJson = msg;
				// The normal ad list may start with a byte order mark, so the text is stripped
				// before parsing.
				JSONObject jsonObject = new JSONObject(JSONTokener(strJson));
				JSONArray jsonObjs = jsonObject.getJSONArray("normalad");
				itemCount = jsonObjs.length();

				// The static img, url, appname and key end up holding the last entry's values. A
				// missing field throws part-way through an entry, after that entry's earlier
				// fields were already added.
				for (int i = 0; i < itemCount; i++) {
					jsonObject = jsonObjs.getJSONObject(i);
					img = jsonObject.getString("img");
					imageUrls.add(img);
					url = jsonObject.getString("url");
					urls.add(url);
					appname = jsonObject.getString("appname");
					appNames.add(appname);
					key = jsonObject.getString("key");
					keys.add(key);
					jailbreak = jsonObject.getBoolean("jailbreak");
					jailbreakFlags.add(jailbreak);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	String clickUrl;
	public void getVideoData(String msg) {
		try {
			if (msg != null) {
				strJson = msg;
				// Unlike getData, this text is parsed without stripping a byte order mark.
				JSONObject jsonObject = new JSONObject(strJson);
				videoImage = jsonObject.getString("img");
				clickUrl = jsonObject.getString("url");
				videoAppName = jsonObject.getString("appname");
				videoSourceUrl = jsonObject.getString("videourl");
				jailbreakFlag = jsonObject.getBoolean("jailbreak");
				videoLimit = jsonObject.getInt("m");
				videoKey = jsonObject.getString("key");
				// Installs the image click handler now that clickUrl is set.
				getView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 为静态图片设置点击事件
	public void getView() {
		if (strJson == null	|| strJson.contains("ERR:8")) {
			new RelativeLayout(context).setVisibility(View.INVISIBLE);
		} else {
			// imageView 点击动作
			imageView
					.setOnClickListener(new OpenUrlClickListener(this));
		}
	}

	// 视频播放开始
	public void playVideo(String msg){
		// A null msg throws here. The "ERR:8" marker means no ad, and nothing else runs.
		if (msg.contains("ERR:8")) return;// 没有广告
		getVideoData(msg);// 获取并显示数据
		initAnimations();
		// Must follow initAnimations and getVideoData, because it needs both the animations and
		// the parsed video data.
		setupViews();

		// 开始获取广告信息
		get();
	}
	
	// 每5秒检查一次应用是否进入后台
	public void readyData(){
        // Each call creates a new Timer with its own scheduling thread.
        Timer timer = new Timer();
        timerTask = new ForegroundCheckTask(this);
        // The first run is immediate, then it repeats every 5000 ms.
        timer.schedule(timerTask, new Date(), 5000);
	}

	// 视频完成后渐变消失
	public void fadeOut() {
			// 将窗口缩回
			surfaceView.startAnimation(videoSlideOut);

			// 淡入图像
			imageView.startAnimation(imageFadeIn);
	}

	/**
	 * Cycles an index through the ads; for example, counter 7 with 3 ads gives 1. Zero ads makes
	 * it throw ArithmeticException.
	 */
	public int toNum(int counter) {
		return counter % itemCount;
	}


	/**
	 * Read by VideoCompletionListener. When true the surface is only hidden, otherwise it is
	 * removed from fm.
	 */
	boolean keepVisible = false;

	public void videoCreate(RelativeLayout canvas){
		//线程执行异步任务
		new com.EVTALIA.conne.AdRequestTask(context, adSize, requestCount).execute(new String[]{DeviceInfo.adUrl});
		// This canvas becomes the layout that AddVideoViewRunnable adds fm to.
		ml = canvas;
	}

	protected Context getContext() {
		return context;
	}

	protected void onBannerReady() {

	}

	protected void onBannerHide() {

	}

	
}
