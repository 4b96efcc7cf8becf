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

        // slide out when the remaining playback time fits the slide-out animation
        owner.messageHandler.sendEmptyMessageDelayed(GetBannerVideo.MSG_FADE_OUT, owner.mediaPlayer.getDuration() - owner.videoSlideOut.getDuration());
    }
}
