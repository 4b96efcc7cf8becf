/*
 * Runs on the UI thread to put the video surface into fm, and then fm into the shared ml
 * container.
 */
package com.EVTALIA.banners;

class AddVideoViewRunnable implements Runnable {
    final GetBannerVideo owner;

    AddVideoViewRunnable(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        owner.fm.addView(owner.surfaceView);
        GetBannerVideo.ml.addView(owner.fm);
    }
}
