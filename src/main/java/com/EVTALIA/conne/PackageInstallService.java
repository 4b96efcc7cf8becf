package com.EVTALIA.conne;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.EVTALIA.score.MyInstalledReceiver;

/**
 * Watches package installs while it runs: registers MyInstalledReceiver for PACKAGE_ADDED.
 */
public class PackageInstallService extends Service {
	private MyInstalledReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new MyInstalledReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// PACKAGE_ADDED carries a package: URI; without this scheme nothing matches.
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// Installs after the service stops are no longer recorded.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
