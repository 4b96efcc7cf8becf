package com.EVTALIA.banners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

class PlaylistLoadThread extends Thread {
    final GetBannerVideo owner;

    PlaylistLoadThread(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        // load the poster, then hand it to the banner (or report the failure)
        Bitmap bmp = null;
        try {
            InputStream is = new URL(owner.videoImage).openStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a stream that doesn't decode, leaves bmp null. This thread never
        // touches views; both outcomes go through messageHandler.
        if (bmp == null) {
            owner.messageHandler.sendEmptyMessage(GetBannerVideo.MSG_LOAD_FAILED);
        } else {
            owner.messageHandler.obtainMessage(GetBannerVideo.MSG_SET_IMAGE, bmp).sendToTarget();
        }
    }
}
