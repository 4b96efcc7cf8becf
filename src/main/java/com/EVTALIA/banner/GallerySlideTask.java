/*
 * Timer task that advances the gallery by one item: it waits until ready is true, then sends
 * message 1 carrying the next position under "pos" to the banner's handler.
 */
package com.EVTALIA.banner;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

class GallerySlideTask extends TimerTask {
		
		final GetBanner banner;
		public volatile boolean ready = true;
		int position = 0;
		GallerySlideTask(GetBanner gb) {
			this.banner = gb;
		}
		
		public void run() {
				synchronized (this) {
					// While not ready, the timer thread sleeps 100 ms and then waits on this
					// object until BannerRefreshThread sets ready and calls notifyAll; nothing in
					// this class sets ready back to false.
					while (!ready)
						try {
							java.lang.Thread.sleep(100L);
							wait();
						} catch (InterruptedException e) {
							java.lang.Thread.interrupted();
						}
				}
			try {
				// The next position is the selected item plus one, left unwrapped because the
				// adapter's count never runs out.
				this.position = (1 + this.banner.gallery.getSelectedItemPosition());
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", position);
				msg.setData(data);
				msg.what = 1;
				this.banner.handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
