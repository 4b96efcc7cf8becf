package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import adserver.AdServer;

/**
 * The start command: hosts one activity of the app in Robolectric and prints what it shows.
 * -Dactivity=<class> (default: the manifest's launcher), -Dextras=key=value,key:int=1,
 * -Dseconds=<how long requests and timers run> (default 5).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AdServer.ensureRunning();
		registerMedia();
		// the device stand-in has its external storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		for (String extra : System.getProperty("extras", "").split(",")) {
			int eq = extra.indexOf('=');
			if (eq < 0) continue;
			String key = extra.substring(0, eq), value = extra.substring(eq + 1);
			if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			else intent.putExtra(key, value);
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("== start " + intent);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		run(Integer.parseInt(System.getProperty("seconds", "5")));
		print(app, activity);
	}

	/** Lets background requests finish and the main looper's messages and timers run. */
	public static void run(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			playMedia();
		}
	}

	static final Set<SurfaceHolder.Callback> created = new HashSet<SurfaceHolder.Callback>();
	static final Map<VideoView, Long> videoStarts = new WeakHashMap<VideoView, Long>();

	/**
	 * The device stand-in's screen: surfaces of shown SurfaceViews are created, and a started
	 * VideoView ends after CLIP_MS (MediaPlayers play by registerMedia's clip info instead).
	 */
	public static void playMedia() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String root : windows.getViewRootNames()) {
			playMedia(windows.getRootView(root));
		}
	}

	static void playMedia(View view) {
		if (view instanceof VideoView) {
			ShadowVideoView video = shadowOf((VideoView) view);
			Long start = videoStarts.get(view);
			long now = SystemClock.uptimeMillis();
			if (video.getCurrentVideoState() != ShadowVideoView.START) {
				videoStarts.remove(view);
			} else if (start == null) {
				videoStarts.put((VideoView) view, now);
			} else if (now - start >= CLIP_MS && video.getOnCompletionListener() != null) {
				videoStarts.put((VideoView) view, Long.MAX_VALUE / 2);
				video.getOnCompletionListener().onCompletion(null);
			}
		} else if (view instanceof SurfaceView) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
				if (created.add(callback)) {
					callback.surfaceCreated(holder);
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				playMedia(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public static final int CLIP_MS = 6000;

	/** The device stand-in: media players and video views play every clip that stubs/files holds. */
	public static void registerMedia() {
		File[] files = new File(AdServer.STUBS, "files").listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.getName().endsWith(".mp4")) {
				for (String host : new String[] {"media.example", "p.adhost.example", "p.adserver.example"}) {
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + host + "/" + f.getName()),
							new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
				}
			}
		}
	}

	public static void print(Application app, Activity activity) {
		System.out.println("== activity " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String root : windows.getViewRootNames()) {
			View view = windows.getRootView(root);
			if (view.getVisibility() == View.VISIBLE) {
				System.out.println("== window " + root);
				printTree(view, "  ");
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("== dialog " + dialog.getClass().getName() + (dialog.isShowing() ? " showing" : " dismissed"));
		}
		for (Toast toast : shadowOf(app).getShownToasts()) {
			System.out.println("== toast " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification n : shadowOf(nm).getActiveNotifications()) {
			System.out.println("== notification " + n.getId() + " " + n.getNotification().extras);
		}
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			System.out.println("== started " + next);
		}
	}

	static void printTree(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
		if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
		if (view instanceof ImageView) line.append(((ImageView) view).getDrawable() != null ? " [image]" : " [no image]");
		line.append(" ").append(view.getWidth()).append('x').append(view.getHeight());
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTree(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
