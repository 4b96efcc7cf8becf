package com.EVTALIA.score;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by URL for ImageLoaders; its five loader threads share it. A failed load is kept as null.
 */
class MemoryCache {
	private final Map cache = Collections.synchronizedMap(new HashMap());

	Bitmap get(String url) {
		// Returns null both for a URL not loaded yet and for a failed load.
		return (Bitmap) cache.get(url);
	}

	void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	void clear() {
		cache.clear();
	}
}
