package com.cyrevan.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrevan.url.UrlBuilder;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

	@Test
	public void buildsTheIdentityAndTheSpaceUrlFromTheAuthKey() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// bytes 01..08 land at positions 5,0,7,2,6,1,4,3: 02 06 04 08 | 07 01 05 03
		ApiUrls.setAuthInfo("0102030405060708", "u42");
		assertEquals(String.valueOf(0x07010503), ApiUrls.getAppId());
		assertEquals(String.valueOf(0x02060408), ApiUrls.getUid());

		String query = ApiUrls.getQueryParams(context);
		// The ids appear in decimal: 0x07010503 is 117507331 and 0x02060408 is 33948680.
		assertTrue(query, query.startsWith("appid=117507331&uid=33948680&appuserid=u42&mac="));
		assertTrue(query, query.contains("&os=android&"));

		String url = ApiUrls.getSpaceUrl(7, context);
		// %032x restores the leading zeros that BigInteger drops, so the checksum is always 32 hex
		// digits. The space id is appended to the query before hashing.
		String md5 = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest((query + "7").getBytes("UTF-8"))));
		assertEquals("/sdk/space.do?" + query + "7&checksum=" + md5, url);
	}

	@Test
	public void anAppWithoutMetaDataHasAnEmptyAppKey() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("", ApiUrls.getAppKey(context));
		assertEquals("", UrlBuilder.readAppKey(context));
	}

	@Test
	public void aKeyOfTheWrongLengthGivesZero() {
		// 14 hex digits give 7 bytes instead of 8, so both ids fall back to 0.
		ApiUrls.setAuthInfo("01020304050607", "u42");
		assertEquals("0", ApiUrls.getAppId());
		assertEquals("0", ApiUrls.getUid());
		assertEquals("appid=0&uid=0&appuserid=u42", ApiUrls.getIdentityParams());
	}
}
