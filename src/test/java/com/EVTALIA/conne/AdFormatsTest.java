package com.EVTALIA.conne;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.EVTALIA.PushMessage.GetMessage;
import com.EVTALIA.TestActivity;
import com.EVTALIA.banner.GetBanner;
import com.EVTALIA.banner.GetBanners;
import com.EVTALIA.banners.GetBannerVideo;
import com.EVTALIA.iclick.ShowView;
import com.EVTALIA.insert.GetInsert;
import com.EVTALIA.video.OverlayVideo;
import com.EVTALIA.video.VideoLauncher;
import com.EVTALIA.video.VideoPlayer;
import com.apicloud.A6971764064414.R;

import java.io.File;
import java.nio.file.Files;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import adserver.AdServer;
import start.Poll;
import start.Start;

/** The ad formats as a host calls them, against the ad server stand-in; "no ad" and failures. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
	static final String LOST_APK = "{\"vurl\":\"http://p.adnet.example/insert.html\",\"url\":\"http://p.adnet.example/none.apk\","
			+ "\"appname\":\"Gone\",\"key\":\"i9\",\"jailbreak\":true}";
	Activity act;
	LinearLayout box;
	String mark;

	@Before
	public void setUp() throws Exception {
		AdServer.ensureRunning();
		Start.registerMedia();
		act = Robolectric.setupActivity(Activity.class);
		box = new LinearLayout(act);
		act.setContentView(box);
		mark = Poll.serverLog();
	}

	@After
	public void tearDown() {
		ShadowView.setUseRealViewAnimations(false);
	}

	static Bitmap bitmap(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	Intent started() throws Exception {
		Intent[] next = new Intent[1];
		Poll.until(() -> (next[0] = shadowOf(act.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for a request to path (host and path) whose form holds part. */
	void assertRequest(String path, String part) throws Exception {
		Poll.until(() -> {
			for (String line : Poll.serverLog().substring(mark.length()).split("\n")) {
				if (line.startsWith(path + " ") && line.contains(part)) return true;
			}
			return false;
		});
	}

	/** A finished download asks to install the whole APK and reports it (d.php on host) and the click. */
	Intent assertInstalledAndReported(String host, String key) throws Exception {
		Intent install = started();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(new File(AdServer.STUBS, "files/app.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertRequest(host + "/sys/d.php", "f=" + key);
		assertRequest("p.adserver.example/sys/click.php", "f=" + key);
		return install;
	}

	@Test
	public void demoBannerShowsSlidesEndlesslyAndATapOpensAndReports() throws Exception {
		TestActivity demo = Robolectric.setupActivity(TestActivity.class);
		Poll.until(() -> demo.bannerView.getChildCount() == 1);
		GetBanner banner = GetBanner.getIns();
		Gallery gallery = ReflectionHelpers.getField(banner, "gallery");
		Poll.until(() -> gallery.getChildCount() > 0 && bitmap((ImageView) gallery.getChildAt(0)) != null);
		// the slide task (every 15 s) moves on; position 2 is the first ad again
		TimerTask slide = ReflectionHelpers.getField(banner, "timeTaks");
		for (int pos = 1; pos <= 2; pos++) {
			slide.run();
			final int p = pos;
			Poll.until(() -> gallery.getSelectedItemPosition() == p);
		}
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		assertEquals("http://p.adserver.example/page.html", started().getDataString());
		assertRequest("p.adserver.example/sys/click.php", "f=b1");
	}

	@Test
	public void galleryItemMarkedForDownloadIsSavedInstalledAndReportedUnderItsOwnName() throws Exception {
		GetBanner banner = new GetBanner(act, AdSize.SIZE_320x50);
		ReflectionHelpers.setStaticField(GetBanner.class, "container", box);
		// the download item comes before another item
		new AdRequestTask(act, AdSize.SIZE_320x50, 1).handleResult("{\"normalad\":["
				+ "{\"img\":\"http://p.adserver.example/banner2.png\",\"url\":\"http://p.adserver.example/app.apk\",\"appname\":\"TilePuzzle\",\"key\":\"b2\",\"jailbreak\":true},"
				+ "{\"img\":\"http://p.adserver.example/banner1.png\",\"url\":\"http://p.adserver.example/page.html\",\"appname\":\"SkyNotes\",\"key\":\"b1\",\"jailbreak\":false}]}");
		Poll.until(() -> banner.fm.getParent() == box);
		Gallery gallery = ReflectionHelpers.getField(banner, "gallery");
		// in three parts: 1936 bytes leave a remainder
		ReflectionHelpers.<EditText>getField(banner, "threadCountInput").setText("3");
		gallery.performItemClick(null, 2, 2);
		Intent install = assertInstalledAndReported("p.adserver.example", "b2");
		assertEquals("TilePuzzle.apk", new File(install.getData().getPath()).getName());
	}

	@Test
	public void singleBannerLoadedOffTheUiThreadShowsItsImageAndATapOpensAndReports() throws Exception {
		new Thread(() -> new GetBanners(act, AdSize.SIZE_320x50).create(box)).start();
		Poll.until(() -> box.getChildCount() == 1);
		ImageView image = (ImageView) ((ViewGroup) box.getChildAt(0)).getChildAt(0);
		assertEquals(480, bitmap(image).getWidth()); // banner2.png, not the click URL
		image.performClick();
		assertEquals("http://p.adserver.example/app.apk", started().getDataString());
		assertRequest("p.adserver.example/sys/click.php", "f=b2");
	}

	@Test
	public void videoBannerShowsPosterPlaysSlidesOutReportsThePlayAndOpensOnTap() throws Exception {
		// view animations run as views are drawn (here never): Robolectric's quick animation runner
		// would end the slide-out, which stops the player, in the frame where the clip ends
		ShadowView.setUseRealViewAnimations(true);
		RelativeLayout frame = new RelativeLayout(act);
		box.addView(frame);
		GetBannerVideo video = new GetBannerVideo(act, AdSize.SIZE_320x50);
		video.videoCreate(frame);
		Poll.until(() -> frame.getChildCount() == 1);
		FrameLayout fm = (FrameLayout) frame.getChildAt(0);
		ImageView poster = (ImageView) fm.getChildAt(0);
		SurfaceView surface = (SurfaceView) fm.getChildAt(1);
		Poll.until(() -> bitmap(poster) != null);
		assertEquals(320, bitmap(poster).getWidth());
		Poll.until(() -> ReflectionHelpers.getField(video, "mediaPlayer") != null);
		MediaPlayer player = ReflectionHelpers.getField(video, "mediaPlayer");
		// a second before the end, while it still plays, the video slides out
		Animation out = ReflectionHelpers.getField(video, "videoSlideOut");
		Poll.until(() -> surface.getAnimation() == out);
		assertTrue(player.isPlaying());
		assertRequest("p.adhost.example/sys/video_pl.php", "key=v1");
		Poll.until(() -> fm.getChildCount() == 1);
		poster.performClick();
		assertEquals("http://p.adhost.example/page.html", started().getDataString());
	}

	@Test
	public void demoInterstitialShowsThePageAndATouchDownloadsInstallsAndReports() throws Exception {
		AdManager.token = null;
		TestActivity demo = Robolectric.setupActivity(TestActivity.class);
		Poll.until(() -> AdManager.token != null);
		demo.findViewById(R.string.mc_dialog_photo).performClick();
		Poll.until(() -> GetInsert.getIns().fm.isAttachedToWindow());
		GetInsert insert = GetInsert.getIns();
		assertEquals("http://p.adnet.example/insert.html", shadowOf(insert.webView).getLastLoadedUrl());
		assertEquals(3, insert.fm.getChildCount());
		ReflectionHelpers.<EditText>getField(insert, "threadCountInput").setText("3");
		insert.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Poll.until(() -> !insert.fm.isAttachedToWindow());
		assertInstalledAndReported("p.adnet.example", "i1");
	}

	@Test
	public void imageTaskAnswersItsCallback() throws Exception {
		java.util.List<Object> got = new java.util.ArrayList<>();
		ImageCallback callback = new ImageCallback() {
			public void onSuccess(Bitmap b) {
				got.add(b);
			}

			public void onFailure() {
				got.add("failed");
			}
		};
		new ImageLoadTask(callback).execute(new String[] {"http://p.adserver.example/icon.png"});
		new ImageLoadTask(callback).execute(new String[] {"http://p.adserver.example/none.png"});
		Poll.until(() -> got.size() == 2);
		assertTrue(got.contains("failed") && (got.get(0) instanceof Bitmap || got.get(1) instanceof Bitmap));
	}

	@Test
	public void interstitialCloseButtonRemovesIt() throws Exception {
		GetInsert insert = new GetInsert(act);
		new AdRequestTask(act, AdSize.SIZE_420X350, 2).handleResult(LOST_APK);
		Poll.until(() -> insert.fm.isAttachedToWindow());
		insert.closeButton.performClick();
		Poll.until(() -> !insert.fm.isAttachedToWindow());
	}

	@Test
	public void downloadThatFailsInstallsAndReportsNothing() throws Exception {
		GetInsert insert = new GetInsert(act);
		new AdRequestTask(act, AdSize.SIZE_420X350, 2).handleResult(LOST_APK);
		insert.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Poll.idle(3000);
		assertNull(shadowOf(act.getApplication()).getNextStartedActivity());
		assertFalse(Poll.serverLog().substring(mark.length()).contains("f=i9"));
	}

	@Test
	public void videoBannerWhosePosterFailsToLoadSaysSo() throws Exception {
		GetBannerVideo.ml = new RelativeLayout(act);
		new GetBannerVideo(act, AdSize.SIZE_320x50);
		new AdRequestTask(act, AdSize.SIZE_320x50, 5).handleResult("{\"img\":\"http://p.adhost.example/none.png\","
				+ "\"url\":\"http://p.adhost.example/page.html\",\"appname\":\"x\",\"videourl\":\"http://p.adhost.example/c.mp4\","
				+ "\"jailbreak\":false,\"m\":1,\"key\":\"v9\"}");
		Poll.until(() -> "获取图片失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void errEightShowsNoAdOfAnyType() throws Exception {
		GetBanner banner = new GetBanner(act, AdSize.SIZE_320x50);
		GetInsert insert = new GetInsert(act);
		RelativeLayout frame = new RelativeLayout(act);
		GetBannerVideo.ml = frame;
		new GetBannerVideo(act, AdSize.SIZE_320x50);
		// ShowView and GetMessage ask at once: their own reply comes later, through the looper
		ShowView icon = new ShowView(act);
		new GetMessage(act);
		int windows = ReflectionHelpers.<String[]>callInstanceMethod(android.view.WindowManagerGlobal.getInstance(), "getViewRootNames").length;
		for (int type : new int[] {1, 2, 5, 6, 0}) {
			new AdRequestTask(act, AdSize.SIZE_320x50, type).handleResult("ERR:8");
		}
		banner.getData("ERR:8");
		new GetBanners(act, AdSize.SIZE_320x50).getData("ERR:8");
		assertEquals(0, banner.fm.getChildCount());
		assertFalse(insert.fm.isAttachedToWindow());
		assertEquals(0, frame.getChildCount());
		assertEquals(windows, android.view.WindowManagerGlobal.getInstance().getViewRootNames().length);
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		assertEquals(0, box.getChildCount());
	}

	@Test
	public void pushMessageShowsANotificationThatOpensItsUrl() throws Exception {
		new GetMessage(act);
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		Poll.until(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("SkyNotes", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("http://p.adserver.example/page.html", shadowOf(n.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void fullScreenVideoPlaysCachesTheClipOnceAndFinishesAtItsEnd() throws Exception {
		new VideoLauncher(act).launch();
		ActivityController<VideoPlayer> screen = Robolectric.buildActivity(VideoPlayer.class, started()).create();
		VideoPlayer player = screen.get();
		ReflectionHelpers.<EditText>getField(player, "threadCountInput").setText("3");
		screen.start().resume().visible();
		VideoView view = ReflectionHelpers.getField(player, "videoView");
		assertEquals("http://media.example/c.mp4", shadowOf(view).getVideoURIString());
		File cached = new File(Environment.getExternalStorageDirectory(), "c.mp4");
		Poll.until(() -> cached.length() == 20000);
		// a volume key leaves it playing; coming back to it starts no second download
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		screen.pause().stop().restart().start().resume();
		Poll.until(player::isFinishing);
		assertEquals(4, Poll.count(Poll.serverLog().substring(mark.length()), "media.example/c.mp4 "));
		assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overlayVideoPlaysOverTheScreenAndIsRemovedAtItsEnd() throws Exception {
		OverlayVideo overlay = new OverlayVideo();
		overlay.show(act);
		Poll.until(() -> overlay.videoView.isAttachedToWindow());
		Poll.until(() -> !overlay.videoView.isAttachedToWindow());
	}
}
