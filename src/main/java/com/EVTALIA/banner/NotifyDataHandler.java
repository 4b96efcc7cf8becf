/*
 * Handler that, on message 0 from a finished BitmapLoadTask, tells the adapter its data changed so
 * the gallery redraws; other codes are ignored and any exception is swallowed.
 */
package com.EVTALIA.banner;

import android.os.Handler;
import android.os.Message;

class NotifyDataHandler extends Handler {
		final BannerGalleryAdapter adapter;
		NotifyDataHandler(BannerGalleryAdapter bga) {
			this.adapter = bga;
		}
		
		public void handleMessage(Message msg) {
				try
				{
					switch (msg.what) {
						case 0:
							this.adapter.self.notifyDataSetChanged();
							break;
						default:
							break;
					}
				super.handleMessage(msg);
				}
				catch(Exception e){}
			}
		
}
