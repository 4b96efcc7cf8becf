package com.EVTALIA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.EVTALIA.conne.AdManager;
import com.EVTALIA.conne.PackageInstallService;
import com.EVTALIA.conne.SetScoreWall;
import com.EVTALIA.conne.SoFileStore;
import com.EVTALIA.score.AppManager;
import com.EVTALIA.score.DownloadPartThread;
import com.EVTALIA.score.ScoreManager;
import com.EVTALIA.score.ScoreManagers;
import com.EVTALIA.score.ScoreSyncTask;
import com.EVTALIA.score.TaskInfo;
import com.apicloud.A6971764064414.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;
import start.Poll;

/** com.EVTALIA core: init, points, reports, install watch, segmented download. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	static final String RESET = "http://scores.example/sys/score_reset.php";
	static final String SET = "http://scores.example/sys/score_set.php";
	Application app;

	@Before
	public void setUp() throws Exception {
		AdServer.ensureRunning();
		app = RuntimeEnvironment.getApplication();
		AdManager.token = null;
		emptyStorage();
	}

	/**
	 * AppManager and SoFileStore keep the storage path of the test that first loaded them in static
	 * fields: use that folder, as a device keeps one, and start it empty.
	 */
	public static void emptyStorage() {
		File ext = new File(AppManager.FILENAME).getParentFile();
		assertEquals(ext, new File(SoFileStore.SO_FILE_PATH).getParentFile());
		ext.mkdirs();
		for (File f : ext.listFiles()) {
			f.delete();
		}
		ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}


	/** Inits user uid of app appId and waits for the token. */
	void init(String appId, String uid) throws Exception {
		new AdManager(app, appId, uid).init();
		Poll.until(() -> AdManager.token != null);
	}

	/** Runs a points request as a host does and waits until it is answered. */
	void sync(double amount, boolean isSet, String url) throws Exception {
		final ScoreSyncTask task = new ScoreSyncTask(app, amount, isSet);
		task.execute(new String[]{url});
		Poll.until(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initSavesIdsTokenAndSettings() throws Exception {
		TaskInfo.newTaskCount = TaskInfo.signTaskCount = "0";
		File ext = Environment.getExternalStorageDirectory();
		AdManager manager = new AdManager(app, "A1", "u1");
		assertEquals(manager, AdManager.getIns());
		assertEquals("u1", app.getSharedPreferences("Uid", 0).getString("uid", null));
		assertEquals("A1", read(new File(ext, "appid.set")));
		assertEquals(";", read(new File(ext, "AdId.set")));
		assertTrue(new File(ext, "so.set").exists());
		assertEquals(PackageInstallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		manager.init();
		Poll.until(() -> AdManager.token != null && "1".equals(TaskInfo.signTaskCount)
				&& app.getSharedPreferences("Scolor", 0).contains("color"));
		assertTrue(AdManager.token.startsWith("tk"));
		assertEquals(AdManager.token, app.getSharedPreferences("AppId", 0).getString("appid", null));
		assertEquals(AdManager.token, read(new File(ext, "score.set")));
		assertEquals("2", app.getSharedPreferences("Scolor", 0).getString("color", null));
		assertEquals("3", TaskInfo.newTaskCount);
		assertTrue(new SetScoreWall().ScoreWallManager(app));
	}

	@Test
	public void queryButtonShowsThePoints() throws Exception {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		Poll.until(() -> AdManager.token != null);
		sync(0, false, RESET);
		sync(25, true, SET);
		activity.findViewById(R.string.mc_copy_success).performClick();
		Poll.until(() -> activity.chatText.getText().toString().equals("积分:25.0"));
	}

	@Test
	public void resetAddAndSpendChangeThePointsAndToast() throws Exception {
		init("A1", "u3");
		sync(0, false, RESET);
		assertEquals("清零操作1", ShadowToast.getTextOfLatestToast());
		sync(40, true, SET);
		assertEquals("增加操作1", ShadowToast.getTextOfLatestToast());
		sync(-15, false, SET);
		assertEquals("花费操作1", ShadowToast.getTextOfLatestToast());
		assertEquals(25.0, queryPoints(), 0);
	}

	@Test
	public void spendBeyondThePointsIsRefused() throws Exception {
		init("A1", "u4");
		sync(0, false, RESET);
		sync(10, true, SET);
		sync(-11, false, SET);
		sync(0, false, "http://scores.example/page.html"); // a page, not a number: ignored
		assertEquals("花费操作0", ShadowToast.getTextOfLatestToast());
		assertEquals(10.0, queryPoints(), 0);
	}

	double queryPoints() throws Exception {
		final double[] points = {Double.NaN};
		new ScoreManager(app).queryScore(new ScoreManagers() {
			public void query(double p) {
				points[0] = p;
			}
		});
		Poll.until(() -> !Double.isNaN(points[0]));
		return points[0];
	}

	@Test
	public void noNetworkSendsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		String before = Poll.serverLog();
		init("A1", "u6");
		assertEquals("", AdManager.token);
		ScoreSyncTask task = new ScoreSyncTask(app, true);
		task.execute(new String[]{RESET});
		assertEquals("", task.get());
		assertFalse(Poll.serverLog().substring(before.length()).contains("/sys/"));
	}

	@Test
	public void installIsRecordedWhileTheServiceRuns() throws Exception {
		new AdManager(app, "A1", "u8");
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(PackageInstallService.class, service).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tilepuzzle")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(read(new File(AppManager.FILENAME)).endsWith("s;com.example.tilepuzzle"));
	}

	@Test
	public void partThreadsFetchTheFileByteForByte() throws Exception {
		byte[] apk = Files.readAllBytes(new File(AdServer.STUBS, "files/app.apk").toPath());
		File saved = new File(app.getCacheDir(), "app.apk");
		URL url = new URL("http://p.adserver.example/app.apk");
		DownloadPartThread a = new DownloadPartThread(url, saved, 0, 999);
		DownloadPartThread b = new DownloadPartThread(url, saved, 1000, apk.length - 1);
		a.start();
		b.start();
		Poll.until(() -> a.isFinished() && b.isFinished());
		assertEquals(apk.length, a.getDownloadedSize() + b.getDownloadedSize());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

		DownloadPartThread missing = new DownloadPartThread(new URL("http://p.adserver.example/none.apk"), saved, 0, 9);
		missing.start();
		Poll.until(() -> missing.isFinished());
		assertEquals(0, missing.getDownloadedSize());
	}
}
