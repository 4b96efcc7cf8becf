/*
 * Finishes the video slide-out: when videoSlideOut ends, it hides the surface and stops the
 * player.
 */
package com.EVTALIA.banners;

import android.view.View;
import android.view.animation.Animation;

class VideoAnimationListener implements Animation.AnimationListener {
    final GetBannerVideo owner;

    VideoAnimationListener(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        owner.surfaceView.setVisibility(View.INVISIBLE);
        // Assumes startPlayer has already created mediaPlayer, which happens when the surface is
        // created.
        owner.mediaPlayer.stop();
    }
}
