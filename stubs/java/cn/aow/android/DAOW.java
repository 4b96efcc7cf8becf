/*
 * Stand-in for the DAOW offer-wall SDK (not the real SDK): init keeps the publisher and user id,
 * show() shows a plain wall for that user, its Close button calls the close listener.
 */
package cn.aow.android;

import android.content.Context;

import wall.WallDialog;

public class DAOW {

	private static DAOW instance;
	private String userId;
	private DCloseListener closeListener;

	public static DAOW getInstance(Context context) {
		if (instance == null) instance = new DAOW();
		return instance;
	}

	public void init(Context context, String publisherId, String userId) {
		this.userId = userId;
	}

	public void setCloseListener(DCloseListener listener) {
		closeListener = listener;
	}

	public void show(Context context) {
		WallDialog.show(context, "DAOW offer wall - user " + userId, new Runnable() {
			public void run() {
				if (closeListener != null) closeListener.onClose();
			}
		});
	}
}
