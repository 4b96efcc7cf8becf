package com.EVTALIA.score;

import android.content.Context;

import java.io.File;

/**
 * Image files for ImageLoaders: a URL maps to a file in the app's cache folder (it may not exist
 * yet; ImageLoaders writes it).
 */
class FileCache {
	private final File cacheDir;

	FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	File getFile(String url) {
		// Named by url.hashCode(), so the same URL always maps to the same file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	synchronized void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles gives null when the folder is missing or unreadable.
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
