package com.cyrevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevan.cache.FileStorage;
import com.cyrevan.cache.PropertyCache;
import com.cyrevan.engine.DREngine;
import com.cyrevan.http.ApiUrls;
import com.cyrevan.sdk.DRSdkInterface;
import com.cyrevan.view.DRView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import adserver.AdServer;
import start.Poll;

/**
 * The tests' host: an activity whose container shows space 7, opened from a template put into the
 * engine's cache. In templates, HOST/ stands for the stand-in's http://p.adsdk.example/cyrevan/.
 */
public class SpaceHost implements DRSdkInterface {

	public static final String HOST = "http://p.adsdk.example/cyrevan/";

	public Activity activity;
	public RelativeLayout container;
	public boolean opened;
	public View root, closed;

	/** Opens space 7 with the template in the cache (null: none). */
	public static SpaceHost open(String template) throws Exception {
		// The engine requests from the local ad server, so it must be running before the space
		// opens.
		AdServer.ensureRunning();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The space URL embeds the ids derived from this key. It must be set before getSpaceUrl,
		// or the cache entry below is saved under a different key from the one the engine asks
		// for.
		ApiUrls.setAuthInfo("0123456789abcdef", "u42");
		SpaceHost host = new SpaceHost();
		host.activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout content = new RelativeLayout(host.activity);
		host.container = new RelativeLayout(host.activity);
		content.addView(host.container, new RelativeLayout.LayoutParams(-1, -1));
		host.activity.setContentView(content);
		if (template != null) {
			String url = ApiUrls.getSpaceUrl(7, host.activity);
			// The cache is keyed by the exact URL the engine will request for space 7, so the
			// engine finds this template instead of fetching one.
			FileStorage.saveData(template.replace("HOST/", HOST), url);
			// A time of now keeps the entry fresh; ResourceLoaderTest shows a space older than 60
			// s is fetched again.
			PropertyCache.getInstance().saveProperty(url, "time", String.valueOf(System.currentTimeMillis()));
		}
		DREngine.open(7, host.container, host.activity, host, 5);
		// Runs the main-looper work queued by open, so didViewOpen has run before the host is
		// returned.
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

	public DREngine engine() {
		// Only valid after didViewOpen; until then root is null and this throws.
		return (DREngine) ((DRView) root).getDataManager();
	}

	/** A view by its absolute path, e.g. "main.title". */
	public View view(String path) {
		return engine().findView(path, null);
	}

	public String text(String path) {
		return ((TextView) view(path)).getText().toString();
	}

	public Object var(String name) {
		return engine().getVariables().get(name);
	}

	public void click(String path) {
		view(path).performClick();
		// Lets handlers posted by the click run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the variable, e.g. one that an http block sets. */
	public void awaitVar(final String name) throws Exception {
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				// A variable that exists but holds null never ends the wait.
				return var(name) != null;
			}
		});
	}

	/** Installs com.example.demoapp (the stand-in's demoapp.apk) with a launcher activity, which it returns. */
	public static ComponentName installDemoApp(Context app) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.demoapp";
		// The package must be installed and have a MAIN/LAUNCHER activity, or no launch intent
		// resolves for it after install.
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName launcher = new ComponentName("com.example.demoapp", "com.example.demoapp.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		return launcher;
	}
}
