/*
 * Stand-in for the outside AdPublisher SDK's HashUtil: MD5 of the UTF-8 text as lowercase hex.
 */
package com.sydedor.AdPublisher;

import java.security.MessageDigest;

public class HashUtil {

	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
