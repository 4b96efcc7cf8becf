/*
 * Timer task that waits on its own monitor until ready is true, then builds a message carrying the
 * gallery's next position.
 */
package com.EVTALIA.banners;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

class GalleryPositionTask extends TimerTask {
    public volatile boolean ready = true;
    int position = 0;
    final GetBannerVideo owner;

    GalleryPositionTask(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        synchronized(this) {
            // Loops because wait can return without ready having changed. TimeTickThread sets
            // ready and calls notifyAll while holding this same monitor.
            while(!this.ready) {
                try {
                    Thread.sleep(100L);
                    this.wait();
                } catch (InterruptedException e) {
                    Thread.interrupted();
                }
            }
        }

        try {
            // getSelectedItemPosition returns -1 when nothing is selected, so the position becomes
            // 0 in that case.
            this.position = owner.gallery.getSelectedItemPosition() + 1;
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", this.position);
            message.setData(bundle);
            // Uses the same value as GetBannerVideo.MSG_SET_IMAGE.
            message.what = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
