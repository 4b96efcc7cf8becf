package com.EVTALIA.Views;

import android.content.Context;
import android.widget.LinearLayout;

import com.EVTALIA.banner.GetBanner;
import com.EVTALIA.conne.AdSize;
import com.EVTALIA.util.DeviceInfo;

/** The gallery banner as a widget: it asks for a banner that fits the screen width. */
public class BannerView extends LinearLayout {

	public BannerView(Context context) {
		super(context);
		int width = DeviceInfo.getScreenWidth(context);
		// Takes the largest size the width reaches: 720 px gets 540x76, 1080 or more gets
		// 1080x150, and under 480 stays 320x50.
		AdSize size = AdSize.SIZE_320x50;
		if (width >= 1080) {
			size = AdSize.SIZE_1080X150;
		} else if (width >= 540) {
			size = AdSize.SIZE_540X76;
		} else if (width >= 480) {
			size = AdSize.SIZE_480X76;
		}
		new GetBanner(context, size).create(this);
	}
}
