/*
 * Receives the outcome of an ImageLoadTask: onSuccess gets the decoded bitmap, and onFailure runs
 * when nothing was decoded.
 */
package com.EVTALIA.conne;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void onSuccess(Bitmap bitMap);

	public void onFailure();
}
