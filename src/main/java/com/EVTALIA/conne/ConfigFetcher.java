package com.EVTALIA.conne;

import android.content.Context;

/** The ad request made in the caller's thread: returns the server's reply, or null / "" on failure. */
public class ConfigFetcher {

	public String fetch(Context context, AdSize adSize, int type) {
		// Runs in the calling thread, so calling it from the main thread would block the UI.
		return new AdRequestTask(context, adSize, type).fetchAds(new String[]{"http://p.adserver.example/sys/v_ver3.php"});
	}
}
