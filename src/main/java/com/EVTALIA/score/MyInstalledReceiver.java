package com.EVTALIA.score;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Records each newly installed package in app.set (registered by PackageInstallService).
 */
public class MyInstalledReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
			// Each name is appended after a semicolon, for example ;com.example.app, building one
			// list.
			new AppManager().writeFiles(";" + intent.getData().getSchemeSpecificPart());
		}
	}
}
