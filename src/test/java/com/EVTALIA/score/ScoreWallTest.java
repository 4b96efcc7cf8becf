package com.EVTALIA.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EVTALIA.CoreTest;
import com.EVTALIA.TestActivity;
import com.EVTALIA.conne.AdManager;
import com.EVTALIA.conne.SetScoreWall;
import com.EVTALIA.util.DeviceInfo;
import com.apicloud.A6971764064414.R;
import com.ralbetor.activity.ZMActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import adserver.AdServer;
import start.Poll;

/** The score wall: wall, app list and paging, app detail, task pages, splash, switch, images. */
@RunWith(RobolectricTestRunner.class)
public class ScoreWallTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		AdServer.ensureRunning();
		app = RuntimeEnvironment.getApplication();
		// Cleared so that waits on the token only pass once this test's own init has set it.
		AdManager.token = null;
		// each test is a new process: no app list yet, nothing taken
		ReflectionHelpers.setStaticField(InstalledApps.class, "instance", null);
		// An empty package list means no app counts as installed.
		InstalledApps.installedPackages = "";
		CoreTest.emptyStorage();
	}



	/**
	 * Returns root and every descendant, depth first; a view that is not a group gives only
	 * itself.
	 */
	static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) root).getChildAt(i)));
		}
		return all;
	}

	/**
	 * The first TextView whose text is exactly this, or null, so callers can assert on it or poll
	 * for it.
	 */
	static TextView text(Activity activity, String text) {
		for (View v : views(activity.getWindow().getDecorView())) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** The shown list whose adapter is of this class. */
	static ListView list(Activity activity, Class adapter) {
		for (View v : views(activity.getWindow().getDecorView())) {
			if (v instanceof ListView && adapter.isInstance(((ListView) v).getAdapter())) {
				return (ListView) v;
			}
		}
		return null;
	}

	/** A slow upward drag over the list, as a finger scrolls it. */
	static void dragUp(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Starts 10 px above the bottom and ends at the top, so the list is scrolled to its end.
		float x = list.getWidth() / 2, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The moves are spread over 4 seconds to keep the speed low, so the list drags rather than
		// flings.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_MOVE, x, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, 0, 0));
		// Runs the queued scroll callbacks so the paging check sees the new position.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Activity start(Intent intent) throws Exception {
		// The class is taken from the started intent, so the activity is built with the same
		// intent the code under test sent.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the wall has swapped in its pager and the app list shows rows. */
	static ScoreActivity shown(ScoreActivity wall) throws Exception {
		// The pager is swapped into contentLayout only after the first page of apps has loaded.
		Poll.until(() -> wall.viewPager.getParent() == wall.contentLayout && list(wall, InstalledApps.class).getChildCount() > 0);
		return wall;
	}

	/** Opens the wall with the demo's button. */
	ScoreActivity openWall(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return shown((ScoreActivity) start(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void wallButtonOpensTheWallAndTabsSwitchPages() throws Exception {
		TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		Poll.until(() -> AdManager.token != null);
		ScoreActivity wall = openWall(demo, R.string.mc_dialog_camera);
		// The first page holds 4 apps.
		assertEquals(4, list(wall, InstalledApps.class).getAdapter().getCount());
		assertNotNull(text(wall, "记账本"));
		text(wall, "我的积分").performClick();
		// Tab index 2 is the points page; both the pager and currentPage must follow the tab.
		assertEquals(2, wall.viewPager.getCurrentItem());
		assertEquals(2, wall.currentPage);
		assertNotNull(wall.indicator.getAnimation());
		TextView points = ReflectionHelpers.getField(wall, "scoreText");
		// The points arrive from the server, so the text is polled until it has digits, a dot and
		// digits.
		Poll.until(() -> points.getText().toString().matches("积分:\\d+\\.\\d+"));
		text(wall, "推荐应用").performClick();
		assertEquals(0, wall.currentPage);
	}

	@Test
	public void zmActivityOpensTheWallForItsUser() throws Exception {
		Intent intent = new Intent(app, ZMActivity.class).putExtra("userid", "u42");
		// ZMActivity finishes at once after passing its user id on to the wall.
		assertTrue(Robolectric.buildActivity(ZMActivity.class, intent).setup().get().isFinishing());
		start(shadowOf(app).getNextStartedActivity());
		Poll.until(() -> {
			for (String line : Poll.serverLog().split("\n")) {
				if (line.contains("/sys/v_ver3.php {t=3,") && line.contains("uid=u42")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void theListPagesOnAtItsEndUntilAPageIsEmpty() throws Exception {
		ListView list = list(shown(Robolectric.buildActivity(ScoreActivity.class).setup().get()), InstalledApps.class);
		dragUp(list);
		// A drag at the end loads the next page: 4 rows plus 2 gives 6.
		Poll.until(() -> list.getAdapter().getCount() == 6);
		String before = Poll.serverLog();
		dragUp(list);
		// The second drag asks for page 2 exactly once.
		Poll.until(() -> Poll.count(Poll.serverLog().substring(before.length()), "l=2,") == 1);
		// The wait and idle let the empty page's reply settle before the third drag.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		dragUp(list);
		Thread.sleep(500);
		// After an empty page, further drags request nothing: the count stays 6 and only one list
		// request follows the mark.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(1, Poll.count(Poll.serverLog().substring(before.length()), "t=3,"));
	}

	@Test
	public void aServerErrorShowsTheRetryToast() throws Exception {
		String url = DeviceInfo.adUrl;
		// A list URL whose request fails; restored in finally so later tests reach the server
		// again.
		DeviceInfo.adUrl = "http://p.adserver.example:81/sys/v_ver3.php";
		try {
			ScoreActivity wall = Robolectric.buildActivity(ScoreActivity.class).setup().get();
			Poll.until(() -> ShadowToast.showedToast("正在重试"));
			assertTrue(ShadowToast.showedToast("加载超时"));
			// The pager is never swapped in when loading fails.
			assertNull(wall.viewPager.getParent());
		} finally {
			DeviceInfo.adUrl = url;
		}
	}

	@Test
	public void aRowOpensTheDetailThatReturnsTheAppOnce() throws Exception {
		ScoreActivity wall = shown(Robolectric.buildActivity(ScoreActivity.class).setup().get());
		ListView list = list(wall, InstalledApps.class);
		for (int round = 0; round < 2; round++) {
			// Both rounds open the same row, so the second sees the app already taken.
			list.performItemClick(list.getChildAt(1), 1, 1);
			ShadowActivity.IntentForResult request = shadowOf(wall).getNextStartedActivityForResult();
			SoftDetailActivity detail = (SoftDetailActivity) start(request.intent);
			assertNotNull(text(detail, "天气通"));
			assertEquals(3, detail.detailText.getMaxLines());
			detail.detailImage.performClick();
			assertEquals(50, detail.detailText.getMaxLines());
			detail.detailText.performClick();
			assertEquals(3, detail.detailText.getMaxLines());
			text(detail, "下载").performClick();
			if (round == 0) {
				// The first download finishes the detail and hands the app and its row back in the
				// result.
				assertTrue(detail.isFinishing());
				assertEquals(8, shadowOf(detail).getResultCode());
				Intent result = shadowOf(detail).getResultIntent();
				assertEquals("com.example.weather", ((AppInfo) result.getSerializableExtra("appData")).getPackageName());
				assertEquals(1, result.getSerializableExtra("view"));
			} else {
				// The second time the detail stays open and only shows a toast.
				assertFalse(detail.isFinishing());
				assertEquals("该应用已下载", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void menuRowsOpenTheirTaskPagesAndATakenAppRefreshesTheList() throws Exception {
		TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The menu and the task pages read the sign task count and the stored color, so both must
		// be present first.
		Poll.until(() -> "1".equals(TaskInfo.signTaskCount) && app.getSharedPreferences("Scolor", 0).contains("color"));
		ScoreActivity wall = openWall(demo, R.string.mc_dialog_camera);
		text(wall, "赚取积分").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = list(wall, ScoreMenuAdapter.class);
		assertNotNull(text(wall, "3"));
		// row 0's view reused for row 2 shows neither its tip nor its background
		MenuItemHolder row = (MenuItemHolder) menu.getAdapter().getView(2, menu.getChildAt(0), menu).getTag();
		assertEquals("", row.tip.getText().toString());
		assertNull(row.container.getBackground());
		String[] titles = {"新任务", "签到奖励", "赚取奖励规则", "更多奖励计划", "蓝鲸积分墙"};
		// The page each task page opens on, by its "name" extra: name 0 opens page 2.
		int[] pages = {2, 0, 1, 4, 3};
		for (int name = 0; name < 5; name++) {
			Intent intent = new Intent(app, PopDetailActivity.class).putExtra("name", name);
			// Names 0 to 3 come from menu rows; name 4 is started with the intent built here.
			if (name < 4) {
				menu.performItemClick(menu.getChildAt(name), name, name);
				intent = shadowOf(app).getNextStartedActivity();
				assertEquals(name, intent.getIntExtra("name", -1));
			}
			PopDetailActivity pop = Robolectric.buildActivity(PopDetailActivity.class, intent).setup().get();
			assertEquals("#006db1", pop.primaryColor);
			assertNotNull(text(pop, titles[name]));
			CustomViewPager pager = (CustomViewPager) ReflectionHelpers.getField(pop, "viewPager");
			assertEquals(pages[name], pager.getCurrentItem());
			if (name == 0) {
				assertNotNull(text(pop, "您今天还有3个任务没有做哦"));
				takeAnApp(pop);
			}
			((View) ((View) ReflectionHelpers.getField(pop, "arrowView")).getParent()).performClick();
			assertTrue(pop.isFinishing());
		}
	}

	void takeAnApp(PopDetailActivity pop) throws Exception {
		Poll.until(() -> text(pop, "单词卡") != null);
		ListView list = list(pop, InstalledApps.class);
		list.performItemClick(list.getChildAt(2), 2, 2);
		ShadowActivity.IntentForResult request = shadowOf(pop).getNextStartedActivityForResult();
		SoftDetailActivity detail = (SoftDetailActivity) start(request.intent);
		text(detail, "下载").performClick();
		String before = Poll.serverLog();
		// The detail's result is delivered by hand, since the two activities were built separately
		// and Robolectric does not link them.
		shadowOf(pop).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Poll.until(() -> Poll.serverLog().substring(before.length()).contains("t=3,") && text(pop, "已下载") != null);
		// After the refresh the taken row shows its downloaded text in place of its size.
		assertNull(text(pop, "5.0M"));
	}

	@Test
	public void splashSpinsThenOpensTheWall() throws Exception {
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		ImageView point = null;
		for (View v : views(splash.getWindow().getDecorView())) {
			// Keeps the last ImageView in tree order.
			point = v instanceof ImageView ? (ImageView) v : point;
		}
		assertEquals(3000, point.getAnimation().getDuration());
		// Nothing starts before the spin ends.
		assertNull(shadowOf(app).getNextStartedActivity());
		Poll.until(() -> splash.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
		// Exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
	}

	@Test
	public void theSwitchButtonOpensTheWallOnlyWhenTheSettingsAllow() throws Exception {
		TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		Poll.until(() -> app.getSharedPreferences("Scolor", 0).contains("color"));
		openWall(demo, R.string.mc_dialog_title);
		assertTrue(ShadowToast.showedToast("true"));

		new AdManager(app, "NOWALL", "u9").init();
		// Polled because the new settings arrive from the server.
		Poll.until(() -> !new SetScoreWall().ScoreWallManager(app));
		demo.findViewById(R.string.mc_dialog_title).performClick();
		assertTrue(ShadowToast.showedToast("false"));
		// When switched off the button toasts "false" and starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void rowImagesLoadOnceAndThenComeFromTheCaches() throws Exception {
		String before = Poll.serverLog();
		ScoreActivity wall = null;
		for (int screen = 0; screen < 2; screen++) {
			wall = shown(Robolectric.buildActivity(ScoreActivity.class).setup().get());
			ImageView icon = (ImageView) ((ViewGroup) list(wall, InstalledApps.class).getChildAt(0)).getChildAt(0);
			Poll.until(() -> icon.getDrawable() != null);
		}
		// the detail has a loader of its own: its icon comes from the file cache
		ListView list = list(wall, InstalledApps.class);
		list.performItemClick(list.getChildAt(0), 0, 0);
		SoftDetailActivity detail = (SoftDetailActivity) start(shadowOf(wall).getNextStartedActivityForResult().intent);
		ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) detail.detailText.getParent()).getChildAt(1)).getChildAt(0);
		Poll.until(() -> icon.getDrawable() != null);
		// app1.png is fetched once across two walls and the detail; the later loads come from the
		// memory and file caches.
		assertEquals(1, Poll.count(Poll.serverLog().substring(before.length()), "/score/app1.png"));
	}
}
