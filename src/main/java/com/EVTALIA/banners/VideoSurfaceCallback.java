/*
 * Connects the surface's lifetime to playback: each time the surface is created, a new player is
 * built and given this surface to draw on.
 */
package com.EVTALIA.banners;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final GetBannerVideo owner;

    VideoSurfaceCallback(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        owner.startPlayer();
        // Must follow startPlayer, because that call creates the mediaPlayer this line uses.
        owner.mediaPlayer.setDisplay(owner.surfaceView.getHolder());
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
