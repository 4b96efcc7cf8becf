/*
 * Click handler for the single-image banner: it reports the click with the static appname and key,
 * then opens the static url through the shared intent.
 */
package com.EVTALIA.banner;

import android.net.Uri;
import android.view.View;

class BannerClickListener implements View.OnClickListener {
	final GetBanners banners;
	BannerClickListener(GetBanners gb) {
		this.banners = gb;
	}

	public void onClick(View v) {
		Uri u = Uri.parse(GetBanners.url);
		this.banners.clickReporter.report(this.banners.context,GetBanners.appname,GetBanners.key);
		this.banners.intent.setData(u);
		this.banners.context.startActivity(this.banners.intent);
	}
}
