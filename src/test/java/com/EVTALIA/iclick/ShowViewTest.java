package com.EVTALIA.iclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;
import start.Poll;

/** The floating icon ad as a host starts it: new ShowView(activity). */
@RunWith(RobolectricTestRunner.class)
public class ShowViewTest {
	Activity act;
	ShowView icon;

	@Before
	public void setUp() throws Exception {
		AdServer.ensureRunning();
		// Cleared so the wait below passes only once this icon has fetched its own bitmap, not one
		// left by an earlier test.
		DataHolder.bitMap = null;
		act = Robolectric.setupActivity(Activity.class);
		icon = new ShowView(act);
		// The view attaches and its image arrives asynchronously, so a tap before both would hit
		// an empty icon.
		Poll.until(() -> icon.btn_floatView.isAttachedToWindow() && DataHolder.bitMap != null);
	}

	/** A touch that goes down and up at one point. */
	void tap() throws Exception {
		// Down and up at the same point with no move in between, so the view reads it as a tap,
		// not a drag.
		icon.btn_floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		icon.btn_floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200, 0));
		Poll.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tapOpensTheAdAndItsButtonDownloadsInstallsAndReports() throws Exception {
		// The log so far is kept so that only requests made after this point are matched below.
		String mark = Poll.serverLog();
		tap();
		// The icon ends half off the left edge: x is minus half its size, e.g. an icon of 80 gives
		// -40.
		assertEquals(-icon.iconSize / 2, ShowView.params.x); // snapped to the left edge
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("TilePuzzle", shadowOf(dialog).getTitle());
		assertEquals("http://p.adnet.example/insert.html", shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The installer intent is started only after the download finishes, so it is polled for.
		Poll.until(() -> (install[0] = shadowOf(act.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		Assert.assertArrayEquals(Files.readAllBytes(new File(AdServer.STUBS, "files/app.apk").toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		Poll.until(() -> {
			String log = Poll.serverLog().substring(mark.length());
			return log.matches("(?s).*p.adnet.example/sys/d.php [^\n]*f=f1.*") && log.matches("(?s).*/sys/click.php [^\n]*f=f1.*");
		});
	}

	@Test
	public void iconHidesWhileAnotherAppIsInFrontAndOpensAgainAfterTheDialogCloses() throws Exception {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("other.app", "other.app.Main");
		shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// One check is run directly; whether the icon shows depends only on which task is on top.
		new TopActivityChecker(icon).run();
		Poll.until(() -> icon.btn_floatView.getVisibility() == View.GONE);
		top.topActivity = act.getComponentName();
		new TopActivityChecker(icon).run();
		Poll.until(() -> icon.btn_floatView.getVisibility() == View.VISIBLE);

		tap();
		AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Poll.until(() -> !first.isShowing());
		tap();
		// The closed dialog is not shown again: a second tap builds a new one.
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
