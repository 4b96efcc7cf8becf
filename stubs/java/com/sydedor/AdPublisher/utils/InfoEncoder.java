/*
 * Stand-in for the outside AdPublisher SDK's InfoEncoder: URL-safe Base64 of the UTF-8 payload,
 * on one line, so it can stand in a query string and be decoded back.
 */
package com.sydedor.AdPublisher.utils;

import android.util.Base64;

public class InfoEncoder {

	public static String encode(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
