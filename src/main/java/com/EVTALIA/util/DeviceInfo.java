package com.EVTALIA.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device and screen facts the SDK sends with its requests, and the server URLs. The getters never
 * throw: an id the platform withholds gives what it gives instead (ANDROID_ID or "").
 */
public class DeviceInfo {
	public static final String INIT_URL = "http://p.adsdk.example/sys/init.php";
	public static final String CONFIG_URL = "http://p.adsdk.example/sys/config.php";
	public static final String SCORE_REQUEST_URL = "http://scores.example/sys/score_query.php";
	public static final String SDK_VERSION = "1.0";
	/**
	 * Unlike the other URLs it is not final, so it can be replaced at run time.
	 */
	public static String adUrl = "http://p.adserver.example/sys/v_ver3.php";

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getImei(Context context) {
		try {
			// getDeviceId throws SecurityException without the phone permission. That, a null id
			// or an empty id all fall back to ANDROID_ID.
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (id != null && id.length() > 0) {
				return id;
			}
		} catch (Exception e) {
		}
		return getAndroidId(context);
	}

	public static String getImsi(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			// Null when there is no SIM, which gives "".
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceName() {
		return Build.DEVICE;
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	/** phone or pad, by the screen layout */
	public static String getModel(Context context) {
		// Large and xlarge layouts both count as pad, since SIZE_XLARGE is above SIZE_LARGE.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
	}

	public static String getNetworkType(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// With no active network the result is "".
			return info == null ? "" : info.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOsName() {
		return "Android";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** the store that installed the app, "" when unknown */
	public static String getChannel(Context context) {
		try {
			// Null for an app installed outside a store, which gives "".
			String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			return installer == null ? "" : installer;
		} catch (Exception e) {
			return "";
		}
	}

	/** when the device was started, in ms since 1970 */
	public static long getBootTime() {
		// Wall clock minus time since boot, e.g. now 1,000,000 ms and up 400,000 ms gives 600,000.
		// Changing the clock after boot moves the result.
		return System.currentTimeMillis() - SystemClock.elapsedRealtime();
	}

	public static String getOperator(Context context) {
		try {
			String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}
}
