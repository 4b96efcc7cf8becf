package com.EVTALIA.banners;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class VideoBannerHandler extends Handler {
    final GetBannerVideo owner;

    VideoBannerHandler(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    /**
     * Runs on the thread that created GetBannerVideo. The what codes match the MSG_ constants
     * declared there.
     */
    public void handleMessage(Message msg) {
        switch(msg.what) {
           // message sent during image loading
        case GetBannerVideo.MSG_LOAD_FAILED:
          Toast.makeText(owner.getContext(), "获取图片失败", Toast.LENGTH_LONG).show();
          break;
  
        // displays a loaded video thumbnail
        case GetBannerVideo.MSG_SET_IMAGE:
          // Anyone sending MSG_SET_IMAGE must put a Bitmap in obj. Any other type throws
          // ClassCastException here.
          Bitmap bmp = (Bitmap) msg.obj;
          owner.imageView.setImageBitmap(bmp);
          break;
  
        // fade out the thumbnail and display the video player
        case GetBannerVideo.MSG_FADE_OUT:
          // The delayed message comes from VideoPreparedListener and is timed so the slide-out
          // ends with playback.
          owner.fadeOut();
          break;
  
        default:
          break;
    }

        super.handleMessage(msg);
    }
}
