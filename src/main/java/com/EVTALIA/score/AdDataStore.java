package com.EVTALIA.score;

import android.content.Context;

/**
 * AdManager's data store; its files (app.set, so.set, AdId.set) are written by their own stores.
 */
public class AdDataStore {
	/**
	 * Stores nothing; the context is not kept.
	 */
	public AdDataStore(Context context) {
	}
}
