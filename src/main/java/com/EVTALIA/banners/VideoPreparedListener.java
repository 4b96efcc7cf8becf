package com.EVTALIA.banners;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final GetBannerVideo owner;

    VideoPreparedListener(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    public void onPrepared(MediaPlayer mp) {
        // start the video
        owner.mediaPlayer.start();

        // wait until the remaining playback time fits the slide-out animation
        while(owner.mediaPlayer.getDuration() - owner.mediaPlayer.getCurrentPosition() >= owner.videoSlideOut.getDuration()) {
            ;
        }

        owner.messageHandler.sendEmptyMessage(4);
    }
}
