/*
 * Timer task, scheduled every 5 seconds by readyData, that records whether another app's activity
 * is on top and advances a tick counter.
 */
package com.EVTALIA.banners;

import java.util.TimerTask;

    class ForegroundCheckTask extends TimerTask {
        final GetBannerVideo owner;

        ForegroundCheckTask(GetBannerVideo owner) {
            super();
            this.owner = owner;
        }

        public void run() {
            Thread.currentThread().setName("requestdata");
            System.out.println("s=" + owner.tickCount);
            owner.inBackground = GetBannerVideo.isApplicationBroughtToBackground(owner.context);
            ++owner.tickCount;
            // The counter drops back to 0 when it reaches a multiple of 50 while the app is in the
            // foreground, which is about 250 seconds at a 5 second period.
            if(owner.tickCount % 50L == 0L && !owner.inBackground) {
                owner.tickCount = 0L;
            }

        }
    }
