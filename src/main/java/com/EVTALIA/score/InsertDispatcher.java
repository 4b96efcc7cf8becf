package com.EVTALIA.score;

import com.EVTALIA.insert.GetInsert;

/**
 * Takes the score wall's interstitial reply (type 3, mode 2) and shows it through the interstitial
 * display.
 */
public class InsertDispatcher {
	private static InsertDispatcher instance;

	public static InsertDispatcher getInstance() {
		// Created lazily without locking, so call it from one thread.
		if (instance == null) {
			instance = new InsertDispatcher();
		}
		return instance;
	}

	public void setData(String data) {
		// 插屏只有在 GetInsert 建立后才能显示
		if (GetInsert.getIns() != null) {
			GetInsert.getIns().setData(data);
		}
	}
}
