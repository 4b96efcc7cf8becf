package com.cyrevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrevan.cache.FileStorage;
import com.cyrevan.cache.PropertyCache;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.engine.DREngine;
import com.cyrevan.http.ApiUrls;
import com.cyrevan.sdk.DRSdkInterface;
import com.cyrevan.view.DRView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import adserver.AdServer;

/** A host for the tests: an activity with a container; opens a template from the engine's cache. */
public class SpaceHost implements DRSdkInterface {

	public static final String HOST = "http://p.adsdk.example/cyrevan/";

	public Activity activity;
	public RelativeLayout container;
	public boolean opened;
	public View root, closed;

	/** Puts the template (null: none) into the cache of space 7 and opens that space. */
	public static SpaceHost open(String template) throws Exception {
		AdServer.ensureRunning();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SpaceHost host = new SpaceHost();
		host.activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout content = new RelativeLayout(host.activity);
		host.container = new RelativeLayout(host.activity);
		content.addView(host.container, new RelativeLayout.LayoutParams(-1, -1));
		host.activity.setContentView(content);
		if (template != null) {
			String url = ApiUrls.getSpaceUrl(7, host.activity);
			FileStorage.saveData(template, url);
			PropertyCache.getInstance().saveProperty(url, "time", String.valueOf(System.currentTimeMillis()));
		}
		DREngine.open(7, host.container, host.activity, host, 5);
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	@Override
	public void didViewOpen(View root) {
		opened = true;
		this.root = root;
	}

	@Override
	public void didViewClose(View root) {
		closed = root;
	}

	public BaseEngine engine() {
		return ((DRView) root).getDataManager();
	}

	/** A view by its engine path, e.g. "main.title". */
	public View view(String path) {
		return engine().findView(path, null);
	}

	/** Idles the main looper until the condition holds (at most 5 s). */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
