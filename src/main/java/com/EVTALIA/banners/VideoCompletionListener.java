/*
 * Runs when the video finishes: it starts a playlist request thread, then hides or removes the
 * surface depending on owner.keepVisible.
 */
package com.EVTALIA.banners;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final GetBannerVideo owner;

    VideoCompletionListener(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    public void requestPlaylist() {
        (new VideoPlaylistRequestThread(this)).start();
    }

    public void onCompletion(MediaPlayer mp) {
        this.requestPlaylist();
        // Setting the view to GONE keeps it in fm for later reuse; removeView detaches it
        // completely.
        if(owner.keepVisible) {
            owner.surfaceView.setVisibility(View.GONE);
        } else {
            owner.fm.removeView(owner.surfaceView);
        }

    }
}
