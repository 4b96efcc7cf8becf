package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

/** Test helpers: wait for a result while the main looper and the device stand-in run; the server log. */
public class Poll {

	/** Polls until done (15 s real time at most); each round advances the main looper's clock 200 ms. */
	public static void until(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(30)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Start.playMedia();
		}
	}

	/** Lets requests and timers run for about ms of real time. */
	public static void idle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		until(() -> System.currentTimeMillis() >= end);
	}

	/** How often part stands in text. */
	public static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	/** The requests the ad server stand-in got so far, one a line. */
	public static String serverLog() throws Exception {
		InputStream in = new URL("http://p.adserver.example/stub/log").openStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
