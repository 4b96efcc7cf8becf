/*
 * Stand-in for the Zkmm offer SDK (not the real SDK): showOffer shows a plain wall titled with the
 * keywords (the user); dismissProgressDialog() dismisses it.
 */
package com.zkmm.appoffer;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import wall.WallDialog;

public class ZkmmAppOffer {

	private static ZkmmAppOffer instance;
	private static String[] keywords = {};
	private Dialog wall;

	public static ZkmmAppOffer getInstance(Context context, String appId) {
		if (instance == null) instance = new ZkmmAppOffer();
		return instance;
	}

	public static void setKeywords(String[] words) {
		keywords = words;
	}

	public void showOffer(Context context) {
		wall = WallDialog.show(context, "Zkmm offer wall - " + TextUtils.join(" ", keywords), null);
	}

	public void dismissProgressDialog() {
		WallDialog.dismiss(wall);
	}
}
