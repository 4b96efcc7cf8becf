package com.ralbetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The offer-wall activities as the host starts them, with the String extra "userid". */
@RunWith(RobolectricTestRunner.class)
public class OfferWallActivitiesTest {

	static <T extends Activity> ActivityController<T> start(Class<T> cls, String userid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("userid", userid);
		// setup runs create, start and resume, so the wall is already shown when this returns.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The wall on screen, checked to be showing for the title. */
	static AlertDialog wall(String title) {
		// Fails if the latest dialog is missing or is not an AlertDialog.
		AlertDialog wall = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(wall.isShowing());
		assertEquals(title, shadowOf(wall).getTitle().toString());
		return wall;
	}

	static void close(AlertDialog wall) {
		// The idle lets the dismissal and any finish posted by it run before the check.
		wall.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wall.isShowing());
	}

	@Test
	public void awShowsZkmmWallForUserAndFinishesAtOnce() {
		ActivityController<AWActivity> c = start(AWActivity.class, "u1");
		AlertDialog wall = wall("Zkmm offer wall - user=u1");
		// AW finishes right after showing the wall, and destroying it dismisses the wall.
		assertTrue(c.get().isFinishing());
		c.destroy();
		assertFalse(wall.isShowing());
	}

	@Test
	public void bdStaysUntilWapsWallIsClosed() {
		ActivityController<BDActivity> c = start(BDActivity.class, "u2");
		AlertDialog wall = wall("Waps offer wall - user u2");
		assertFalse(c.get().isFinishing());
		close(wall);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void wpDestroyedClosesWapsSession() {
		ActivityController<WPActivity> c = start(WPActivity.class, "u3");
		AlertDialog wall = wall("Waps offer wall - user u3");
		// Goes through the lifecycle in order; the wall must be gone once the activity is
		// destroyed.
		c.pause().stop().destroy();
		assertFalse(wall.isShowing());
	}

	@Test
	public void dmShowsDaowWallAfterTwoSecondsAndFinishesOnClose() {
		long started = SystemClock.uptimeMillis();
		ActivityController<DMActivity> c = start(DMActivity.class, "u4");
		// At most 30 steps of 100 ms, 3 s on the clock, stopping at the first dialog.
		for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// shown, and not before 2 s (on the clock, which other work may move on too)
		assertTrue(SystemClock.uptimeMillis() - started >= 2000);
		AlertDialog wall = wall("DAOW offer wall - user u4");
		assertFalse(c.get().isFinishing());
		close(wall);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void dtShowsAdPublisherWallUntilDestroyed() {
		ActivityController<DTActivity> c = start(DTActivity.class, "u5");
		AlertDialog wall = wall("AdPublisher offer wall - user u5");
		c.pause().stop().destroy();
		assertFalse(wall.isShowing());
	}

	@Test
	public void youMiWallCloseFinishesActivity() {
		ActivityController<YouMiActivity> c = start(YouMiActivity.class, "u6");
		AlertDialog wall = wall("YouMi offer wall - user u6");
		close(wall);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void initAllShowsEmptyScreen() {
		ActivityController<InitAllActivity> c = start(InitAllActivity.class, "u7");
		assertFalse(c.get().isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		// InitAll adds nothing to the content view and shows no dialog.
		assertEquals(0, ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildCount());
	}
}
