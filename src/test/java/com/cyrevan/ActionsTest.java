package com.cyrevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.download.DownloadManager;
import com.cyrevan.view.DRView;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import start.Poll;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	/**
	 * Set per test instance, since JUnit makes a new one for each test.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** a template whose main has these actions and children */
	static String main(String actions, String children) {
		// Main plus the 'apps' and 'bannerItem' nodes that tables and interstitials use for their
		// rows.
		return "{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},'actions':{" + actions + "},'children':[" + children + "]},"
				+ "{'id':'apps','children':[{'name':'title','type':'text'}]},{'id':'bannerItem','children':[{'name':'image','type':'image'}]}]}";
	}

	@Test
	public void httpFillsAVariableOrRunsTheFailBlock() throws Exception {
		SpaceHost host = SpaceHost.open(main("'load':[['http','HOST/demo/data.json','d','ok','fail'],['http','http://unreachable.example/x','e','ok2','fail2'],"
				+ "['block','ok'],['set','ok','1'],['break','ok'],['block','fail'],['set','fail','1'],['break','fail'],"
				+ "['block','ok2'],['set','ok2','1'],['break','ok2'],['block','fail2'],['set','fail2','1'],['break','fail2']]", ""));
		// "ok" comes from the first request succeeding and "fail2" from the second failing.
		host.awaitVar("ok");
		host.awaitVar("fail2");
		assertNull(host.var("fail"));
		assertNull(host.var("ok2"));
		// A failed request leaves its variable unset.
		assertNull(host.var("e"));
		// d holds the parsed JSON: the second entry of groups.apps.
		assertEquals("App B", ((Map) ((java.util.List) ((Map) ((Map) host.var("d")).get("groups")).get("apps")).get(1)).get("title"));
	}

	@Test
	public void timersAndVariables() throws Exception {
		// n becomes 5 + 3 - 1.5 = 6.5; "gone" is deleted; count goes up and back down to 0; the
		// timer t is started twice.
		final SpaceHost host = SpaceHost.open(main("'load':[['set','n','5'],['add','n','3'],['minus','n','1.5'],['set','gone','x'],['delete','gone'],"
				+ "['add','count'],['minus','count'],['timer','true','t','0','30','tick'],['timer','true','t','0','30','tick']],'tick':[['add','ticks'],['view','script','main.out','show']]",
				"{'name':'out','type':'text','actions':{'show':[['view','content','${n} ${ticks} ${gone} ${count}']],'click':[['timer','false','t']]}}"));
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return host.var("ticks") != null && Integer.parseInt((String) host.var("ticks")) >= 3;
			}
		});
		// The click stops timer t.
		host.click("main.out");
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		String ticks = (String) host.var("ticks");
		// The two spaces come from the deleted variable showing as empty.
		assertEquals("6.5 " + ticks + "  0", host.text("main.out"));
		// 300 ms is ten 30 ms periods; an unchanged count shows that no copy of t is still running
		// after the duplicate start.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ticks, host.var("ticks"));
	}

	@Test
	public void openDownloadInstallAndCheckps() throws Exception {
		// The singleton is cleared so no download from another test carries over.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		SpaceHost host = SpaceHost.open(main("", "{'name':'web','type':'text','actions':{'click':[['open','HOST/demo/page.html']]}},"
				+ "{'name':'app','type':'text','actions':{'click':[['checkps','com.example.demoapp']],'pstrue':[['open','com.example.demoapp']],"
				+ "  'psfalse':[['download','demo','HOST/demoapp.apk']]}},"
				+ "{'name':'inst','type':'text','actions':{'click':[['install','demo']]}}"));
		host.click("main.web");
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(SpaceHost.HOST + "demo/page.html", browser.getDataString());

		// a downloaded APK: install starts the installer for it
		File apk = new File(Environment.getExternalStorageDirectory(), "cyrevan/download/demo.apk");
		apk.getParentFile().mkdirs();
		// An empty file is enough; install only needs the path.
		apk.createNewFile();
		host.click("main.inst");
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// installed: pstrue opens it
		ComponentName launcher = SpaceHost.installDemoApp(app);
		host.click("main.app");
		assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());

		// not installed: psfalse downloads it (DownloadManagerTest follows the download)
		shadowOf(app.getPackageManager()).removePackage("com.example.demoapp");
		host.view("main.app").performClick();
		assertEquals("\"demo\"开始下载了！", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the hash code of the download URL.
		assertNotNull(shadowOf(nm).getNotification((SpaceHost.HOST + "demoapp.apk").hashCode()));
	}

	@Test
	public void alertToastAndNotify() throws Exception {
		SpaceHost host = SpaceHost.open(main("'load':[['set','who','Bob']]",
				"{'name':'ask','type':'text','actions':{'click':[['alert','Hello ${who}','Sure?','yes','no','Yes','No'],"
						+ "['block','yes'],['set','answer','yes'],['break','yes'],['block','no'],['set','answer','no'],['break','no']]}},"
						+ "{'name':'tell','type':'text','actions':{'click':[['toast','Hi ${who}'],['notify','News for ${who}','Open me','HOST/demo/page.html']]}}"));
		host.click("main.ask");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello Bob", shadowOf(dialog).getTitle().toString());
		assertEquals("Sure?", shadowOf(dialog).getMessage().toString());
		assertNull(host.var("answer"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the flow that the button click posts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("yes", host.var("answer"));
		host.click("main.ask");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no", host.var("answer"));

		host.click("main.tell");
		assertEquals("Hi Bob", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("News for Bob", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Open me", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SpaceHost.HOST + "demo/page.html", shadowOf(n.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void aniAnimatesAndStartsFlipping() throws Exception {
		final SpaceHost host = SpaceHost.open(main("'load':[['http','HOST/demo/data.json','d','ok'],['block','ok'],['view','bind','main.banner','d.banners'],['break','ok']]",
				"{'name':'banner','type':'interstitial','style':{'interval':300},'actions':{'hasitem':[['ani','vself','alpha','50']]}},"
						+ "{'name':'x','type':'text','actions':{'click':[['ani','vself','left','300','10','2']]}},"
						+ "{'name':'y','type':'text','actions':{'click':[['ani','main.banner','top','50']]}}"));
		host.view("main.x").performClick();
		Animation a = host.view("main.x").getAnimation();
		assertTrue(a instanceof TranslateAnimation);
		// The ani arguments give duration 300, start offset 10 and repeat count 2.
		assertEquals(300, a.getDuration());
		assertEquals(10, a.getStartOffset());
		assertEquals(2, a.getRepeatCount());

		final ViewGroup banner = (ViewGroup) host.view("main.banner");
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				// Two items with the second showing and the first gone means one flip has
				// happened.
				return banner.getChildCount() == 2 && banner.getChildAt(1).getVisibility() == View.VISIBLE
						&& banner.getChildAt(0).getVisibility() == View.GONE;
			}
		});
		// a second ani keeps its one flip timer: the items still flip
		host.click("main.y");
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getChildAt(0).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void htmlBridge() throws Exception {
		SpaceHost host = SpaceHost.open(main("'load':[['set','who','Ann']]",
				"{'name':'page','type':'html','actions':{'viewload':[['view','content','HOST/demo/page.html']]}}"));
		WebView page = (WebView) host.view("main.page");
		WebViewClient client = shadowOf(page).getWebViewClient();
		String actions = "[[\"set\",\"from_page\",\"yes\"],[\"code\",\"vself\",\"show('${from_page} ${who}')\"]]";
		// The payload is a URL-encoded JSON list of actions; true means the WebView does not load
		// the link itself.
		assertTrue(client.shouldOverrideUrlLoading(page, "drsdk://action/" + URLEncoder.encode(actions, "UTF-8")));
		assertEquals("yes", host.var("from_page"));
		// The code action substitutes ${...} after the set before it has run.
		assertEquals("javascript:show('yes Ann')", shadowOf(page).getLastLoadedUrl());

		// A data.<path>/<callback> link sends the value to that JavaScript callback.
		assertTrue(client.shouldOverrideUrlLoading(page, "drsdk://data.data.who/cb"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:cb('Ann')", shadowOf(page).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(page, "drsdk://data.sdk.sdk#appuserid/cb"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:cb('u42')", shadowOf(page).getLastLoadedUrl());
		// other links load as usual
		assertFalse(client.shouldOverrideUrlLoading(page, SpaceHost.HOST + "demo/page.html"));
	}

	@Test
	public void blocksUnknownActionsAndTimersWithoutFlow() throws Exception {
		SpaceHost host = SpaceHost.open(main("'load':[['nosuch','x'],['set','a','1'],['block','b'],['set','body','ran'],['break','b'],['set','after','1'],"
				+ "['timer','true','t2','0','50','nosuch']]", ""));
		// An unknown action is skipped, a straight run passes over block bodies, and a timer
		// naming no flow is not registered.
		assertEquals("1", host.var("a"));
		assertEquals("1", host.var("after"));
		assertNull(host.var("body"));
		assertFalse(host.engine().getTimers().containsKey("t2"));
		ActionFlow load = (ActionFlow) ((DRView) host.root).getActions().get("load");
		// Resuming at a block runs that block's body.
		load.resumeAt("b");
		assertEquals("ran", host.var("body"));
		// a halted flow resumed at a block runs on past the body's first entry
		load.halt();
		// Removed so that only this resume can set it again.
		host.engine().getVariables().remove("after");
		load.resumeAt("b");
		assertEquals("1", host.var("after"));
	}
}
