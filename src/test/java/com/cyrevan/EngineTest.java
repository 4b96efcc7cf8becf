package com.cyrevan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrevan.http.ApiUrls;
import com.cyrevan.view.DRView;
import com.cyrevan.view.HtmlView;
import com.cyrevan.view.RemoteImageLayout;
import com.cyrevan.view.assist.AssistInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import start.Poll;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/** main's load flow: the stand-in's demo data into variable d, then the binds given, then done=1 */
	static String load(String binds) {
		// Binds are pasted before the set, so each must end with a comma.
		return "'load':[['http','HOST/demo/data.json','d','ok'],['block','ok']," + binds + "['set','done','1'],['break','ok']]";
	}

	@Test
	public void opensTheCachedSpace() throws Exception {
		SpaceHost host = SpaceHost.open("{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},"
				+ "'actions':{'load':[['set','greeting','hi']]},"
				+ "'children':[{'name':'title','type':'text','style':{'frame':[0,0,320,40]},'actions':{'viewload':[['view','content','Hello']]}}]}]}");
		assertTrue(host.opened);
		assertSame(host.container.getChildAt(0), host.root);
		assertEquals(5, host.root.getTag());
		assertEquals("Hello", host.text("main.title"));
		assertEquals("hi", host.var("greeting"));
		// The loading dialog is closed once the space opens.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutCachedSpaceOrNetworkItDoesNotOpen() throws Exception {
		// no cached space: its request (the server address is hidden) fails
		final SpaceHost uncached = SpaceHost.open(null);
		// opened turns true even when loading fails; root then stays null.
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return uncached.opened;
			}
		});
		assertNull(uncached.root);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the space does not open even with a template.
		shadowOf(cm).setActiveNetworkInfo(null);
		SpaceHost offline = SpaceHost.open("{'views':[{'id':'main'}]}");
		assertTrue(offline.opened);
		assertNull(offline.root);
	}

	@Test
	public void badTemplatesDoNotOpen() throws Exception {
		// One has no main node; the other is cut-off JSON.
		String[] templates = {"{'views':[{'id':'other'}]}", "{'views':[{'id':'main',"};
		for (String template : templates) {
			SpaceHost host = SpaceHost.open(template);
			assertTrue(template, host.opened);
			assertNull(template, host.root);
			// Nothing is added to the container on failure.
			assertEquals(0, host.container.getChildCount());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// a bare list of nodes is a template too
		assertNotNull(SpaceHost.open("[{'id':'main'}]").root);
	}

	@Test
	public void viewKindsShowTheirData() throws Exception {
		final SpaceHost host = SpaceHost.open("{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},'actions':{"
				+ load("['view','bind','main.title','d.title'],['view','bind','main.card','d.card'],['view','bind','main.pic','d.pic'],"
						+ "['view','bind','main.frames','d.frames'],['view','bind','main.page','d.page'],")
				+ "},'children':["
				+ "{'name':'title','type':'text','style':{'frame':[0,0,200,30],'align':'center','font':6,'color':'#FF112233','template':'<@{self}>'}},"
				+ "{'name':'card','style':{'frame':[30,0,320,60]},'children':[{'name':'name','type':'text','style':{'frame':[0,60,200,30]}},"
				+ "  {'name':'icon','type':'image','style':{'frame':[0,0,50,50]}},"
				+ "  {'name':'*','type':'text','style':{'frame':[30,60,200,30],'template':'@{parent.price} USD'}}]},"
				+ "{'name':'pic','type':'image','style':{'frame':[90,0,50,50]}},"
				+ "{'name':'frames','type':'animation','style':{'frame':[90,60,50,50],'interval':300}},"
				+ "{'name':'page','type':'html','style':{'frame':[150,0,320,100]}},"
				+ "{'name':'clip','type':'media','style':{'frame':[250,0,160,90]},'actions':{'viewload':[['view','content','HOST/demo/clip.mp4']]}},"
				+ "{'name':'field','type':'edittext','style':{'frame':[350,0,200,30]},'actions':{'viewload':[['view','content','typed']]}}]}]}");
		host.awaitVar("done");

		TextView title = (TextView) host.view("main.title");
		// The template '<@{self}>' wraps the bound text.
		assertEquals("<Today's offers>", title.getText().toString());
		assertEquals(Gravity.CENTER, title.getGravity());
		// The font value turns on both underline and strike-through.
		assertTrue(title.getPaint().isUnderlineText() && title.getPaint().isStrikeThruText());
		assertEquals(0xFF112233, title.getCurrentTextColor());

		assertEquals("App A", host.text("main.card.name"));
		// The child named '*' reads its parent's data: price 3 gives "3 USD".
		assertEquals("3 USD", ((TextView) ((ViewGroup) host.view("main.card")).getChildAt(2)).getText().toString());
		final ImageView icon = (ImageView) host.view("main.card.icon");
		final ImageView frames = (ImageView) host.view("main.frames");
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return hasImage(icon) && hasImage(frames) && hasImage(host.view("main.pic"));
			}
		});
		// portrait: the image's "vimage"
		assertTrue(host.engine().getHttpRequester().cache.containsKey(SpaceHost.HOST + "demo/blue.png"));

		// the animation steps through its frames
		final Bitmap first = ((BitmapDrawable) frames.getDrawable()).getBitmap();
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) frames.getDrawable()).getBitmap() != first;
			}
		});

		assertEquals(SpaceHost.HOST + "demo/page.html", shadowOf((HtmlView) host.view("main.page")).getLastLoadedUrl());
		assertEquals(SpaceHost.HOST + "demo/clip.mp4", shadowOf((VideoView) host.view("main.clip")).getVideoPath());
		TextView field = (TextView) host.view("main.field");
		field.setText("what the user typed");
		// '@' resolves to the text the view shows now, not the text it was given.
		assertEquals("what the user typed", host.engine().resolveExpression("main.field", '@', null));

		// null data clears a text and stops a video; a null style keeps the one set
		DRView name = (DRView) host.view("main.card.name");
		// A null style keeps the style already set.
		name.setStyle(null);
		((DRView) host.view("main.card")).setStyle(null);
		name.setData(null);
		assertEquals("", host.text("main.card.name"));
		assertNotNull(name.getStyle());
		((DRView) host.view("main.clip")).setData(null);
		assertFalse(((VideoView) host.view("main.clip")).isPlaying());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backgroundImages() throws Exception {
		final SpaceHost host = SpaceHost.open("{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},'children':["
				+ "{'name':'label','type':'text','style':{'frame':[0,0,200,40],'color':'#FF000000','background':{'image':'HOST/none.png'}},'actions':{'viewload':[['view','content','Hello']]}},"
				+ "{'name':'box','style':{'frame':[0,50,100,50],'background':{'image':'HOST/demo/red.png'}}}]},"
				+ "{'id':'green','style':{'background':{'image':'HOST/demo/green.png'}}}]}");
		// the text shows while its background image loads (here it never comes)
		Bitmap shot = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		host.view("main.label").draw(new Canvas(shot));
		boolean inked = false;
		// Any non-zero pixel shows the text was drawn.
		for (int x = 0; x < 200; x++) for (int y = 0; y < 40; y++) inked |= shot.getPixel(x, y) != 0;
		assertTrue(inked);

		// a layout draws before any style; a new style's background image is requested
		Canvas canvas = new Canvas(shot);
		// A layout with no style must draw without failing.
		new RemoteImageLayout(host.activity).draw(canvas);
		final View box = host.view("main.box");
		box.draw(canvas);
		((DRView) box).setStyle((AssistInfo) host.engine().getActions().get("green"));
		box.draw(canvas);
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return host.engine().getHttpRequester().cache.containsKey(SpaceHost.HOST + "demo/green.png");
			}
		});
	}

	@Test
	public void dataShapes() throws Exception {
		// Landscape makes images take the landscape source.
		RuntimeEnvironment.setQualifiers("+land");
		final SpaceHost host = SpaceHost.open("{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},'actions':{"
				+ load("['view','bind','main.pic','d.pic'],['view','bind','main.url','d.card.icon'],['view','bind','main.price','d.card.price'],"
						+ "['view','bind','main.box','d.title'],")
				+ "},'children':[{'name':'pic','type':'image'},{'name':'url','type':'image'},{'name':'price','type':'text'},"
				+ "{'name':'box','style':{'frame':[200,0,100,50],'background':{'image':'HOST/banner.png'}},'actions':{'loadscript':[['set','boxdata','@{self}']]},'children':[{'name':'title','type':'text'}]},"
				+ "{'name':'html','type':'html','actions':{'viewload':[['view','content','<b>hi</b>']]}}]}]}");
		host.awaitVar("done");
		// Drawing is what requests a layout's background image.
		host.root.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return hasImage(host.view("main.pic")) && hasImage(host.view("main.url"))
						&& host.engine().getHttpRequester().cache.containsKey(SpaceHost.HOST + "banner.png");
			}
		});
		Map cache = host.engine().getHttpRequester().cache;
		// landscape: "himage"; a plain URL is the image itself; a layout draws its background image
		assertTrue(cache.containsKey(SpaceHost.HOST + "demo/green.png"));
		assertFalse(cache.containsKey(SpaceHost.HOST + "demo/blue.png"));
		assertTrue(cache.containsKey(SpaceHost.HOST + "demo/red.png"));
		// a number shows as text; a layout given no Map keeps its children but runs its loadscript
		assertEquals("3", host.text("main.price"));
		// A layout bound to a string leaves its children empty but runs its loadscript with that
		// string.
		assertEquals("", host.text("main.box.title"));
		assertEquals("Today's offers", host.var("boxdata"));
		assertEquals("<b>hi</b>", shadowOf((HtmlView) host.view("main.html")).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void listShowsGroupedRowsAndRefreshesOnPull() throws Exception {
		SpaceHost host = SpaceHost.open("{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},'actions':{"
				+ load("['view','bind','main.list','d.groups'],['view','bind','main.empty','d.nogroups'],") + "},"
				+ "'children':[{'name':'empty','type':'table','actions':{'noitem':[['set','empty','1']]}},"
				+ "{'name':'list','type':'table','style':{'frame':[0,0,-1,-1]},"
				+ "  'actions':{'update':[['add','updates'],['http','HOST/demo/data.json','d','ok'],['block','ok'],['set','refreshed','1'],['break','ok']]},"
				+ "  'children':[{'name':'apps','type':'text','style':{'frame':[0,0,320,20],'template':'Apps'}}]}]},"
				+ "{'id':'apps','style':{'frame':[0,0,320,40]},'children':[{'name':'title','type':'text','style':{'frame':[0,0,200,40]}}]}]}");
		host.awaitVar("done");
		// a table with no group runs noitem and still gets its adapter
		assertEquals("1", host.var("empty"));
		assertNotNull(((ListView) host.view("main.empty")).getAdapter());
		ListView list = (ListView) host.view("main.list");
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// the pull header, the group's header, its two rows
		assertEquals(4, adapter.getCount());
		assertEquals("Apps", ((TextView) adapter.getView(1, null, list)).getText().toString());
		assertEquals("App A", ((TextView) ((ViewGroup) adapter.getView(2, null, list)).getChildAt(0)).getText().toString());
		assertEquals("App B", ((TextView) ((ViewGroup) adapter.getView(3, null, list)).getChildAt(0)).getText().toString());

		pull(list);
		View header = adapter.getView(0, null, list);
		assertEquals("1", host.var("updates"));
		// The refreshing text shows while the update flow's request is pending.
		assertTrue(texts(header).contains("正在刷新..."));
		host.awaitVar("refreshed");
		assertFalse(texts(header).contains("正在刷新..."));

		// new bounds refresh the rows; a new style keeps one header and the pull
		final int[] changes = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		DRView drList = (DRView) list;
		// Setting the same bounds still refreshes once.
		drList.setBounds(drList.getBounds());
		assertEquals(1, changes[0]);
		drList.setStyle((AssistInfo) host.engine().getActions().get("apps"));
		// A new style does not add a second pull header.
		assertEquals(1, list.getHeaderViewsCount());
		pull(list);
		assertEquals("2", host.var("updates"));
	}

	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// A drag of 800 px down, sent straight to onTouchEvent, is enough to trigger a refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	static boolean hasImage(View view) {
		Drawable d = ((ImageView) view).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
	}

	static String texts(View view) {
		// Every text ends with '|', and the texts of all descendants are joined in tree order.
		if (view instanceof TextView) return ((TextView) view).getText() + "|";
		String s = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) s += texts(((ViewGroup) view).getChildAt(i));
		return s;
	}

	@Test
	public void eventsRunTheirFlows() throws Exception {
		SpaceHost host = SpaceHost.open("{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},'actions':{"
				+ load("['add','loads'],['view','bind','main.card','d.card'],['view','bind','main.banner','d.banners'],['view','bind','main.popup','d.popups'],")
				+ "},'children':["
				+ "{'name':'card','actions':{'loadscript':[['add','loadscripts']]},"
				+ "  'children':[{'name':'name','type':'text','actions':{'viewload':[['add','viewloads']],'loadscript':[['add','loadscripts']]}}]},"
				+ "{'name':'banner','type':'interstitial','actions':{'hasitem':[['set','banner','has']],'noitem':[['set','banner','none']]}},"
				+ "{'name':'popup','type':'interstitial','actions':{'hasitem':[['set','popup','has']],'noitem':[['set','popup','none']]}},"
				+ "{'name':'button','type':'text','actions':{'click':[['add','clicks']]}}]},"
				+ "{'id':'bannerItem','children':[{'name':'image','type':'image'}]}]}");
		host.awaitVar("done");
		assertEquals("1", host.var("loads"));
		assertEquals("1", host.var("viewloads"));
		// Two loadscripts: the card's and its name child's.
		assertEquals("2", host.var("loadscripts"));
		assertEquals("has", host.var("banner"));
		// Two banner items give two children.
		assertEquals(2, ((ViewGroup) host.view("main.banner")).getChildCount());
		// The popup list is empty, so noitem runs.
		assertEquals("none", host.var("popup"));
		host.click("main.button");
		host.click("main.button");
		assertEquals("2", host.var("clicks"));
	}

	@Test
	public void interstitialFlipsOnlyWhileShown() throws Exception {
		final SpaceHost host = SpaceHost.open("{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},'actions':{"
				+ load("['view','bind','main.banner','d.banners'],") + "},'children':["
				+ "{'name':'banner','type':'interstitial','style':{'frame':[0,0,320,100],'interval':200},'actions':{'hasitem':[['ani','vself','alpha','10']]}}]},"
				+ "{'id':'bannerItem','children':[{'name':'image','type':'image'}]}]}");
		host.awaitVar("done");
		final ViewGroup banner = (ViewGroup) host.view("main.banner");
		// detached: no flip
		host.container.removeView(host.root);
		// Lets any pending flip finish before the shown state is recorded.
		Poll.idle(300);
		final int shown = banner.getChildAt(0).getVisibility();
		// For one second, five 200 ms intervals, the first item must not change.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(30)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(shown, banner.getChildAt(0).getVisibility());
		}
		// attached again: it flips again
		host.container.addView(host.root);
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getChildAt(0).getVisibility() != shown;
			}
		});
		// a new list replaces the children
		ArrayList one = new ArrayList((ArrayList) ((DRView) banner).getData());
		one.remove(1);
		((DRView) banner).setData(one);
		assertEquals(1, banner.getChildCount());
		host.container.removeView(host.root);
	}

	@Test
	public void expressionsResolve() throws Exception {
		SpaceHost host = SpaceHost.open("{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},'actions':{"
				+ load("['view','bind','main.card','d.card'],['view','bind','main.tag','d.card'],") + "},"
				+ "'children':[{'name':'tag','type':'text','style':{'template':'@{self.name} at @{self.price}'}},"
				+ "{'name':'card','children':[{'name':'name','type':'text'}],'actions':{'loadscript':[['set','out',"
				+ "'${d.card.name}|@{name}|@{self.price}|@{parent.card.price}|${d.nothing}|#{device.os}|#{sdk.appid}|#{sdk.appuserid}|#{sdk}']]}}]}]}");
		host.awaitVar("done");
		// A missing path resolves to an empty string; #{sdk} gives the full identity params.
		assertEquals("App A|App A|3|3||android|" + ApiUrls.getAppId() + "|u42|" + ApiUrls.getIdentityParams(), host.var("out"));
		// a text view reads the rest of the path from its own data
		assertEquals("App A at 3", host.text("main.tag"));
	}

	@Test
	public void closeTellsTheHostAndRemovesTheView() throws Exception {
		String template = "{'views':[{'id':'main','children':[{'name':'x','type':'text','actions':{'click':[['view','close','main']]}}]}]}";
		SpaceHost host = SpaceHost.open(template);
		host.click("main.x");
		// The close action reports the root to the host and removes it.
		assertSame(host.root, host.closed);
		assertEquals(0, host.container.getChildCount());

		host = SpaceHost.open(template);
		host.engine().closeView();
		assertSame(host.root, host.closed);
		// closeView alone reports the root but leaves it in place; removeRootView takes it out.
		assertEquals(1, host.container.getChildCount());
		host.engine().removeRootView();
		assertEquals(0, host.container.getChildCount());
	}
}
