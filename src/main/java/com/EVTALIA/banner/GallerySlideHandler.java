package com.EVTALIA.banner;

import android.os.Handler;
import android.os.Message;

class GallerySlideHandler extends Handler {
		final GetBanner banner;
		GallerySlideHandler(GetBanner gb) {
			this.banner = gb;
		}

		/**
		 * Messages with any other what are ignored; the move to pos is animated.
		 */
		public void handleMessage(Message msg) {
			// what 1: GallerySlideTask moves the gallery to the next picture
			if (msg.what == 1) {
				this.banner.gallery.setSelection(msg.getData().getInt("pos"), true);
			}
		}
}
