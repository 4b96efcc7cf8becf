/*
 * Handles taps on gallery items by mapping the endless gallery position back to an ad index with
 * toNum, then either downloading that ad's APK or opening its URL.
 */
package com.EVTALIA.banner;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

		final GetBanner banner;

		GalleryItemClickListener(GetBanner gb) {
			this.banner = gb;
		}

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// When the ad's jailbreak flag is true, the static appname and key are overwritten
			// with this ad's values first, because startDownload names the file after appname and
			// DownloadHandler later reports with these statics.
			if (((Boolean)this.banner.jailbreakFlags.get(this.banner.toNum(position))).booleanValue()) {
				GetBanner.appname = (String)this.banner.appNameList.get(this.banner.toNum(position));
				GetBanner.key = (String)this.banner.keyList.get(this.banner.toNum(position));
				this.banner.startDownload((String)this.banner.urlList.get(this.banner.toNum(position)));
			} else {
				// Otherwise the click is reported with this ad's own name and key, and its URL is
				// opened through the shared intent as a VIEW action.
				this.banner.intent.setAction("android.intent.action.VIEW");
				Uri u = Uri.parse((String)this.banner.urlList.get(this.banner.toNum(position)));
				this.banner.clickReporter.report(this.banner.context,(String)this.banner.appNameList.get(this.banner.toNum(position)),
						(String)this.banner.keyList.get(this.banner.toNum(position)));
			this.banner.intent.setData(u);
			this.banner.context.startActivity(this.banner.intent);	
			}
		}
	
}
