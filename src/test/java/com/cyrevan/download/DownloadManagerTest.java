package com.cyrevan.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.cyrevan.SpaceHost;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;
import start.Poll;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	static final String HOST = "http://p.adserver.example";

	Application app = RuntimeEnvironment.getApplication();
	NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		AdServer.ensureRunning();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Drops the singleton so no pending download from another test answers "already
		// downloading".
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
	}

	static String text(Notification n) {
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void downloadsShowsProgressInstallsAndLaunchesTheApp() throws Exception {
		final String url = HOST + "/cyrevan/demoapp.apk";
		DownloadManager.getInstance(app).startDownload("demo", url);
		assertEquals("\"demo\"开始下载了！", ShadowToast.getTextOfLatestToast());
		// The same URL while it is still downloading gives the second toast and no second
		// download.
		DownloadManager.getInstance(app).startDownload("demo", url);
		assertEquals("\"demo\"已经在下载了！", ShadowToast.getTextOfLatestToast());

		// the download updates its one notification, which the finished download cancels
		Notification shown = shadowOf(notifications).getNotification(url.hashCode());
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications).getNotification(url.hashCode()) == null;
			}
		});
		assertTrue(text(shown).contains("下载进度：100%"));
		// The file is named by the name argument plus .apk, under cyrevan/download on external
		// storage.
		File apk = new File(Environment.getExternalStorageDirectory(), "cyrevan/download/demo.apk");
		assertArrayEquals(Files.readAllBytes(new File(AdServer.STUBS, "files/cyrevan/demoapp.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// the package installer reports the new package
		ComponentName main = SpaceHost.installDemoApp(app);
		// The idle delivers the broadcast. The receiver then starts the launcher, deletes the APK
		// and unregisters itself, as checked below.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demoapp")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertFalse(apk.exists());
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			assertFalse(w.broadcastReceiver instanceof InstallReceiver);
		}
	}

	@Test
	public void aDownloadOfUnknownLengthCompletesAndAnAppWithoutLauncherIsNotStarted() throws Exception {
		// a server that sends the APK chunked, without Content-Length
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// A length of 0 makes HttpServer send the body chunked, so the client never learns
				// the size in advance.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(Files.readAllBytes(new File(AdServer.STUBS, "files/cyrevan/demoapp.apk").toPath()));
				ex.close();
			}
		});
		server.start();
		try {
			DownloadManager.getInstance(app).startDownload("nolauncher", "http://localhost:" + server.getAddress().getPort() + "/a.apk");
			// The server must stay up until the installer is started, which happens only after the
			// whole file is written.
			Poll.until(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(app).peekNextStartedActivity() != null;
				}
			});
		} finally {
			// Stops the server in finally so it is freed even if the poll times out.
			server.stop(0);
		}
		File apk = new File(Environment.getExternalStorageDirectory(), "cyrevan/download/nolauncher.apk");
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());

		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.nolauncher";
		shadowOf(app.getPackageManager()).installPackage(info);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.nolauncher")));
		shadowOf(Looper.getMainLooper()).idle();
		// No launcher activity, so nothing is started, yet the APK is still deleted.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(apk.exists());
	}

	@Test
	public void aFailedDownloadShowsTheFailureAndCanStartAgain() throws Exception {
		final String url = HOST + "/cyrevan/missing.apk";
		DownloadManager.getInstance(app).startDownload("missing", url);
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return "文件下载失败".equals(text(shadowOf(notifications).getNotification(url.hashCode())));
			}
		});
		assertNull(shadowOf(app).getNextStartedActivity());
		// The failure releases the URL, so the same download starts anew rather than being
		// reported as running.
		DownloadManager.getInstance(app).startDownload("missing", url);
		assertEquals("\"missing\"开始下载了！", ShadowToast.getTextOfLatestToast());
	}
}
