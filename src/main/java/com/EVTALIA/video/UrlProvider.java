package com.EVTALIA.video;

public class UrlProvider {
	/**
	 * Always returns null.
	 */
	public String resolveUrl(String id) {
		return null;
	}
}
