/*
 * Stand-in for the AdPublisher offer-wall SDK (not the real SDK): ShowAdsOffers shows a plain wall
 * for the config's client user id in the config's context; close() dismisses it.
 */
package com.sydedor.AdPublisher;

import android.app.Dialog;

import wall.WallDialog;

public class AppConnect {

	private final AppConfig config;
	private Dialog wall;

	private AppConnect(AppConfig config) {
		this.config = config;
	}

	public static AppConnect getInstance(AppConfig config) {
		return new AppConnect(config);
	}

	public void ShowAdsOffers() {
		wall = WallDialog.show(config.ctx, "AdPublisher offer wall - user " + config.clientUserID, null);
	}

	public void close() {
		WallDialog.dismiss(wall);
	}
}
