/*
 * Stand-in for the Waps offer-wall SDK (not the real SDK): one session per app; showOffers shows a
 * plain wall for the user, its Close button calls the offers close listener, close() ends the session.
 */
package cn.waps;

import android.app.Dialog;
import android.content.Context;

import wall.WallDialog;

public class AppConnect {

	private static AppConnect instance;
	private AppListener closeListener;
	private Dialog wall;

	public static AppConnect getInstance(String appId, String channel, Context context) {
		if (instance == null) instance = new AppConnect();
		return instance;
	}

	public static AppConnect getInstance(Context context) {
		return getInstance(null, null, context);
	}

	public void setOffersCloseListener(AppListener listener) {
		closeListener = listener;
	}

	public void showOffers(Context context, String userId) {
		wall = WallDialog.show(context, "Waps offer wall - user " + userId, new Runnable() {
			public void run() {
				if (closeListener != null) closeListener.onOffersClose();
			}
		});
	}

	public void close() {
		WallDialog.dismiss(wall);
		instance = null;
	}
}
