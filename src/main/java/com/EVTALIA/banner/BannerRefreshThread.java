/*
 * Loop that every 1.5 seconds, until the banner's stopped flag is set, releases the slide task by
 * setting its ready flag, if timeFlag was cleared since the last pass.
 */
package com.EVTALIA.banner;

class BannerRefreshThread extends Thread {

		final GetBanner banner;

		BannerRefreshThread(GetBanner gb) {
			this.banner = gb;
		}

		public void run() {		
			while (!this.banner.stopped) {
				try {
					Thread.sleep(1500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// notifyAll needs the task's monitor, the same one GallerySlideTask waits on.
				synchronized (this.banner.timeTaks) {
					if (!this.banner.timeFlag) {
						this.banner.timeTaks.ready = true;
						this.banner.timeTaks.notifyAll();
					}

				}
				this.banner.timeFlag = true;
			}	
		}
	}
