package com.cyrevan.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.cyrevan.cache.FileStorage;
import com.cyrevan.cache.PropertyCache;
import com.cyrevan.util.FileNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import adserver.AdServer;
import start.Poll;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

	static final String HOST = "http://p.adserver.example";
	/**
	 * Shaped like getSpaceUrl's output with the space id 7 at the end. Tests append varying
	 * checksums, which the cache ignores.
	 */
	static final String SPACE = HOST + "/cyrevan/space.json?appid=1&uid=2&appuserid=u&os=android7";
	static final String BODY = "{\"name\":\"测试专区\",\"views\":[]}\n";

	/** Records what reaches the loader's callback, and on which thread. */
	static class Result implements ResponseCallback {
		final List<Object> values = new ArrayList<Object>();
		Throwable error;
		/**
		 * Starts true and is ANDed on every callback, so one call off the main thread leaves it
		 * false.
		 */
		boolean onMain = true;

		public void onSuccess(int code, String url, Object value) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			values.add(value);
		}

		public void onFailure(int code, Throwable e) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			error = e;
		}

		boolean done() {
			return !values.isEmpty() || error != null;
		}
	}

	ResourceLoader loader = new ResourceLoader();

	@Before
	public void setUp() throws Exception {
		AdServer.ensureRunning();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void await(final Result... results) throws Exception {
		Poll.until(new Callable<Boolean>() {
			public Boolean call() {
				boolean all = true;
				for (Result r : results) all &= r.done();
				return all;
			}
		});
	}

	/** How many requests of this path the ad server stand-in has answered so far. */
	static int requests(String path) throws Exception {
		// The trailing space keeps a path from also counting longer paths that start with it.
		return Poll.count(Poll.serverLog(), path + " ");
	}

	Result load(String url) throws Exception {
		Result r = new Result();
		loader.load(url, r);
		await(r);
		return r;
	}

	@Test
	public void loadsTextAndServesASpaceFromCacheUntilItExpires() throws Exception {
		Result fetched = new Result();
		loader.fetch(HOST + "/cyrevan/space.json", fetched);
		await(fetched);
		assertEquals(BODY, fetched.values.get(0));

		// Read after the fetch above, so only the loads below are counted.
		int before = requests("/cyrevan/space.json");
		Result first = load(SPACE + "&checksum=aa");
		assertEquals(BODY, first.values.get(0));
		assertTrue(first.onMain);
		assertEquals(before + 1, requests("/cyrevan/space.json"));

		// the same space again, with another checksum: from memory, then (new loader) from the file
		assertEquals(BODY, load(SPACE + "&checksum=bb").values.get(0));
		loader = new ResourceLoader();
		assertEquals(BODY, load(SPACE + "&checksum=cc").values.get(0));
		assertEquals(before + 1, requests("/cyrevan/space.json"));

		// a space expires after 60 s
		PropertyCache.getInstance().saveProperty(SPACE, "time", String.valueOf(System.currentTimeMillis() - 61000));
		assertEquals(BODY, load(SPACE + "&checksum=dd").values.get(0));
		assertEquals(before + 2, requests("/cyrevan/space.json"));
	}

	@Test
	public void loadsAnImageAndServesItFromCache() throws Exception {
		String url = HOST + "/cyrevan/banner.png";
		int before = requests("/cyrevan/banner.png");
		Result first = new Result();
		loader.loadImage(url, first, true);
		await(first);
		Bitmap bitmap = (Bitmap) first.values.get(0);
		assertEquals(24, bitmap.getWidth());
		assertTrue(new File(FileStorage.getImagesDir() + FileNameUtils.generateMD5String(url)).isFile());

		// The memory cache hands back the very same Bitmap.
		assertSame(bitmap, load(url).values.get(0));
		loader = new ResourceLoader();
		// A new loader has an empty memory cache, so this one is decoded from the file.
		Bitmap fromFile = (Bitmap) load(url).values.get(0);
		assertEquals(12, fromFile.getHeight());
		assertEquals(before + 1, requests("/cyrevan/banner.png"));
	}

	@Test
	public void anImageOfASpaceIsKeptUnderTheSpaceKeyAndPropertiesUnderTheirUrl() throws Exception {
		String url = HOST + "/cyrevan/banner.png?in=/space";
		int before = requests("/cyrevan/banner.png");
		Result first = new Result();
		loader.loadImage(url + "&checksum=aa", first, true);
		await(first);
		loader = new ResourceLoader();
		// With in=/space the file key ignores the checksum, so checksum bb finds what aa saved.
		assertEquals(12, ((Bitmap) load(url + "&checksum=bb").values.get(0)).getHeight());
		assertEquals(before + 1, requests("/cyrevan/banner.png"));
		FileStorage.saveData(first.values.get(0), HOST + "/x.png?in=/space&checksum=aa");
		assertNotNull(FileStorage.loadBitmap(HOST + "/x.png?in=/space&checksum=bb"));

		PropertyCache cache = new PropertyCache();
		cache.saveProperty("modify_time", "modify_time_space", "120000");
		// Properties are kept per URL, so SPACE's time entry does not expose another key's
		// modify_time_space.
		cache.saveProperty(SPACE, "time", "1");
		assertNull(PropertyCache.getCachedValue(SPACE, "modify_time_space"));
		assertEquals("120000", PropertyCache.getCachedValue("modify_time", "modify_time_space"));
	}

	@Test
	public void failuresReachOnFailureAndAreRequestedAgain() throws Exception {
		// getSpaceUrl gives a path without a host, so the request fails, still reporting on the
		// main thread.
		Result noHost = load(ApiUrls.getSpaceUrl(3, RuntimeEnvironment.getApplication()));
		assertNotNull(noHost.error);
		assertTrue(noHost.onMain);

		String missing = HOST + "/cyrevan/missing.png";
		int before = requests("/cyrevan/missing.png");
		// Failures are not cached: each of the two tries makes its own request.
		for (int i = 0; i < 2; i++) {
			Result r = new Result();
			loader.loadImage(missing, r, true);
			await(r);
			assertNotNull(r.error);
		}
		assertEquals(before + 2, requests("/cyrevan/missing.png"));
	}

	@Test
	public void aPendingRequestIsSharedByItsUrlOnlyAndReleasedWhenDone() throws Exception {
		int before = requests("/cyrevan/space.json");
		Result a = new Result(), b = new Result(), log = new Result(), other = new Result();
		// Both checksums of one space share one request, while the other URLs get their own. The
		// missing one fails without affecting the rest.
		loader.loadText(SPACE + "&checksum=aa", a, true);
		loader.loadText(SPACE + "&checksum=bb", b, true);
		loader.loadText(HOST + "/stub/log", log, true);
		loader.loadText(HOST + "/cyrevan/missing.json", other, true);
		await(a, b, log, other);
		assertEquals(BODY, a.values.get(0));
		assertEquals(BODY, b.values.get(0));
		assertNotNull(log.values.get(0));
		assertNotNull(other.error);
		assertEquals(before + 1, requests("/cyrevan/space.json"));

		Result again = new Result();
		// After completion the pending entry is released, so a later load still gets its callback.
		loader.loadText(SPACE + "&checksum=cc", again, true);
		await(again);
		assertEquals(BODY, again.values.get(0));
	}
}
