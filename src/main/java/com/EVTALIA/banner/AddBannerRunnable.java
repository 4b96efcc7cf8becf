/*
 * Runnable for the UI thread that adds a GetBanners instance's ad layout to the shared static
 * container.
 */
package com.EVTALIA.banner;

class AddBannerRunnable implements Runnable {
		final GetBanners banners;

		AddBannerRunnable(GetBanners gb) {
			this.banners = gb;
		}

		public void run() {
			GetBanners.container.addView(this.banners.adLayout);
		}
	}
