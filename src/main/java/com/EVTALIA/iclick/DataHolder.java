package com.EVTALIA.iclick;

import android.graphics.Bitmap;

/** The last icon ImageLoadTask loaded; ShowView's dialog shows it. */
public class DataHolder {
	/**
	 * Null until an icon loads; the dialog then shows no icon.
	 */
	public static Bitmap bitMap;
}
