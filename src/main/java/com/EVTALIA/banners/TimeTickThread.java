/*
 * Ticks every 1.5 seconds until owner.stopped is set. On a tick where timeFlag was false, it
 * releases GalleryPositionTask by setting ready and notifying its monitor.
 */
package com.EVTALIA.banners;

class TimeTickThread extends Thread {
    final GetBannerVideo owner;

    TimeTickThread(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        while(!owner.stopped) {
            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Locks the same monitor the task waits on; notifyAll without holding it throws
            // IllegalMonitorStateException.
            synchronized(owner.timeTaks) {
                if(!owner.timeFlag) {
                    owner.timeTaks.ready = true;
                    owner.timeTaks.notifyAll();
                }
            }

            owner.timeFlag = true;
        }

    }
}
