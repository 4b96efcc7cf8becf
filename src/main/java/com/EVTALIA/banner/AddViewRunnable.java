/*
 * Runnable for the UI thread that puts the corner logo image into the banner's frame first, then
 * adds that frame to the shared static container so both appear together.
 */
package com.EVTALIA.banner;

import android.widget.ImageView;

class AddViewRunnable implements Runnable {
		
		final GetBanner banner;
		private final ImageView customTag;
		AddViewRunnable(GetBanner gb, ImageView customTag) {
			this.banner = gb;
			this.customTag = customTag;
		}

		public void run() {
			this.banner.fm.addView(this.customTag);
			GetBanner.container.addView(this.banner.fm);
		}
	}
