package com.cyrevan.url;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DeviceInfo {

    //设备参数的名称，buildQuery按此顺序拼接
    private static final String[] KEYS = {"mac", "idfa", "model", "os", "osv"};

    //取一项设备信息，未知的名称或取不到时为""
    public static String getInfo(String key, Context context) {
        // An unknown key keeps null here and comes back as "".
        String value = null;
        if ("mac".equals(key)) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Either the WifiManager or its connection info can be null; both cases give "".
            value = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
        } else if ("idfa".equals(key)) {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if ("model".equals(key)) {
            value = Build.MODEL;
        } else if ("os".equals(key)) {
            value = "android";
        } else if ("osv".equals(key)) {
            value = Build.VERSION.RELEASE;
        }
        return value == null ? "" : value;
    }

    //设备参数：k=v&k=v，值经URL编码
    public static String buildQuery(Context context) {
        // For example "mac=&idfa=abc&model=Pixel+5&os=android&osv=13"; URLEncoder turns a space
        // into "+".
        StringBuilder query = new StringBuilder();
        for (String key : KEYS) {
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(key).append('=').append(URLEncoder.encode(getInfo(key, context), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by the JVM, so this is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
