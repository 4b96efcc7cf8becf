/*
 * Handles a tap on the playing video: opens the ad's clickUrl with a view intent, then hides the
 * surface and takes it out of fm.
 */
package com.EVTALIA.banners;

import android.net.Uri;
import android.view.View;

class HideVideoClickListener implements View.OnClickListener {
    final GetBannerVideo owner;

    HideVideoClickListener(GetBannerVideo owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        // The intent object is shared with OpenUrlClickListener, so action and data are set again
        // before every launch.
        owner.intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(owner.clickUrl);
        owner.intent.setData(content_url);
        owner.context.startActivity(owner.intent);
        owner.surfaceView.setVisibility(View.GONE);
        owner.fm.removeView(owner.surfaceView);
    }
}
