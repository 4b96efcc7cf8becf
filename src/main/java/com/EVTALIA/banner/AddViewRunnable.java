package com.EVTALIA.banner;

import android.widget.ImageView;

class AddViewRunnable implements Runnable {
		
		final GetBanner banner;
		private final ImageView cus;
		AddViewRunnable(GetBanner gb, ImageView cusTag) {
			this.banner = gb;
			this.cus = cusTag;
		}

		public void run() {
			this.banner.fm.addView(this.cus);
			GetBanner.container.addView(this.banner.fm);
		}
	}
