/*
 * Timer task that records whether the host app's task has left the top of the task list and counts
 * its runs in backgroundTicks.
 */
package com.EVTALIA.banner;

import java.util.TimerTask;

class ForegroundCheckTask extends TimerTask {
		final GetBanner banner;
	ForegroundCheckTask(GetBanner gb) {
			this.banner = gb;
	}
		 public void run() {
				  Thread.currentThread().setName("requestdata");
				System.out.println("s="+this.banner.backgroundTicks);
				this.banner.inBackground = GetBanner.isApplicationBroughtToBackground(this.banner.context);
				this.banner.backgroundTicks += 1L;
				// The counter resets on each 50th run that finds the app in the foreground; at the
				// 5-second period set by readyData, that is about every 250 seconds.
				if ((this.banner.backgroundTicks % 50L == 0L) && (!this.banner.inBackground))
			this.banner.backgroundTicks = 0L;
		 }
	}
