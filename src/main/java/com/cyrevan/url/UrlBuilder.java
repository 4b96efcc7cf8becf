/*
 * Assembles server request URLs and identifiers from ApiUrls parameters and the user ids kept in
 * AppConfig. Most builders follow one pattern: form a query string, compute Checksum over exactly
 * that string, then append the path, the query and the checksum to the base address that
 * ApiUrls.decodeString returns. setUserInfo should run before the uid-based methods, since
 * computeKeyValue returns 0 until uid holds 16 hex characters.
 */
package com.cyrevan.url;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyrevan.config.AppConfig;
import com.cyrevan.http.ApiUrls;
import com.cyrevan.util.Checksum;

public final class UrlBuilder {

    //建立APP参数内容
    public static String buildAppParams() {
        // Reads appUserId straight from AppConfig, so the result reflects the latest setUserInfo
        // call.
        return "appid=" + ApiUrls.getAppId() + "&uid=" + ApiUrls.getUid()
                + "&appuserid=" + AppConfig.appUserId;
    }

    //建立专区url
    public static String buildSpaceUrl(int id, Context context) {
        String url = ApiUrls.decodeString(UrlBuilder.emptyString());
        // The id is added to the end of the query before checksumming, so the checksum covers it.
        String query = ApiUrls.getQueryParams(context) + UrlBuilder.emptyString() + id;
        String checksum = Checksum.compute(query);
        url += "/sdk/space.do?" + query + "&checksum=" + checksum;
        return url;
    }

    //建立积分url
    public static String buildScoreUrl(Context context) {
        String query = UrlBuilder.emptyString() + ApiUrls.getQueryParams(context);
        String checksum = Checksum.compute(query);
        String url = ApiUrls.decodeString(UrlBuilder.emptyString());
        url += "/sdk/score.do?" + query + "&checksum=" + checksum;
        return url;
    }

    //建立收集url
    public static String buildCollectionUrl(Context context, int state, String packageName) {
        // Unlike the other builders, this one adds no checksum; state and bundleid come from the
        // caller.
        String mac = DeviceInfo.getInfo("mac", context);
        String idfa = DeviceInfo.getInfo("idfa", context);
        String url = ApiUrls.decodeString(UrlBuilder.emptyString());
        url += "/collection/index.do?mac=" + mac +
                "&idfa=" + idfa + "&state=" + state + "&bundleid=" + packageName;
        return url;
    }

    public static String getParam(String key) {
        // Returns null for any key other than these three.
        if("appid".equals(key)) return ApiUrls.getAppId();
        else if("uid".equals(key)) return ApiUrls.getUid();
        else if("appuserid".equals(key)) return AppConfig.appUserId;
        return null;
    }

    //建立回调url
    public static String buildCallbackUrl(String params, Context context) {
        // The caller's params come first and are joined to the standard query with &; the checksum
        // covers both parts.
        String query = UrlBuilder.emptyString() + params + "&" + ApiUrls.getQueryParams(context);
        String checksum = Checksum.compute(query);
        String url = ApiUrls.decodeString(UrlBuilder.emptyString());
        url += "/sdk/callback.do?" + query + "&checksum=" + checksum;
        return url;
    }

    //设置用户信息
    public static void setUserInfo(String userId, String appUserId) {
        AppConfig.uid = userId;
        AppConfig.appUserId = appUserId;
    }

    public static String getUid() {
        return AppConfig.uid;
    }

    public static String buildScoreUrlWithState(int state, Context context) {
        // The state number starts the query; for example, state 2 gives 2&<params>.
        String query = UrlBuilder.emptyString() + state + "&" + ApiUrls.getQueryParams(context);
        String checksum = Checksum.compute(query);
        String url = ApiUrls.decodeString(UrlBuilder.emptyString());
        url += "/sdk/score.do?" + query + "&checksum=" + checksum;
        return url;
    }

    //建立回调检测URL
    public static String buildCallbackCheckUrl(Context context) {
        String query = ApiUrls.getQueryParams(context);
        String checksum = Checksum.compute(query);
        String url = ApiUrls.decodeString(UrlBuilder.emptyString());
        url += "/sdk/callbackcheck.do?" + query + "&checksum=" + checksum;
        return url;
    }

    /**
     * Each pair of characters from A to P stands for one byte: the first gives the high four bits
     * and the second the low four. For example, BA gives 0x10, which XOR 0x7F makes 0x6F. Input of
     * odd length throws StringIndexOutOfBoundsException at the last character.
     */
    public static String decodeHex(String str) {
        String decode = "";
        int len = str.length();
        for (int i = 0; i < len; i+=2) {
            char a = str.charAt(i);
            char b = str.charAt(i + 1);
            int value = ((a - 'A') << 4) | (b - 'A');
            decode += (char)(value ^ 0x7F);
        }
        return decode;
    }

    /**
     * Adding this to a number turns the number into a String.
     */
    public static String emptyString() {
        return "";
    }

    //建立专题的url
    public static String buildSpecialUrl(Context context) {
        String url = ApiUrls.decodeString(UrlBuilder.emptyString());
        String query = ApiUrls.getQueryParams(context);
        String checkSum = Checksum.compute(query);
        url = url + "/sdk/special.do?" + query + "&checksum=" + checkSum;
        return url;
    }

    public static String getHighId() {
        long auth = ApiUrls.parseAuthKey();
        // Shifting and then masking gives the upper 32 bits as an unsigned value; for example,
        // 0x0000000500000003 gives 5.
        long high = (auth >> 32) & 0xFFFFFFFFL;
        return high + UrlBuilder.emptyString();
    }

    public static String readAppKey(Context context) {
        String value = UrlBuilder.emptyString();
        ApplicationInfo info = null;
        try {
            // Reads the DR_APPKEY meta-data entry from the manifest. Missing meta-data, a missing
            // key or an unknown package all give an empty string.
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData == null ? null : info.metaData.getString("DR_APPKEY");
            if(value==null) value = UrlBuilder.emptyString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    public static String getLowId() {
        long auth = ApiUrls.parseAuthKey();
        // The mask keeps the lower 32 bits; with 0x0000000500000003 the result is 3.
        long low = auth & 0xFFFFFFFFL;
        return low + UrlBuilder.emptyString();
    }

    public static String buildDeviceQuery(Context context) {
        // Identity params come first, then the device info query, joined with &.
        return ApiUrls.getIdentityParams() + "&" + DeviceInfo.buildQuery(context);
    }

    public static long computeKeyValue() {
        //由uid计算中间数
        final int len = 16;
        short ksrc[] = new short[8];
        // Parses uid as eight hex byte pairs; for example, 0102030405060708 gives ksrc
        // {1,2,3,4,5,6,7,8}. Any other length returns 0, and a non-hex pair throws
        // NumberFormatException.
        if(AppConfig.uid.length()==len) {
            for(int i = 0;i < len; i+=2) {
                String temp = AppConfig.uid.substring(i, i+2);
                short sint=Short.parseShort(temp, 16);
                ksrc[i/2] = sint;
            }
        } else return 0;

        short iv[] = new short[8];

        // iv stays all zeros, so the XOR below leaves every byte unchanged. This loop steps i by 2
        // up to 14 and clears indexes 0 to 7.
        for(int i=0; i < len; i+=2) {
            iv[i/2] = 0;
        }

        // Byte i moves to index pos[i]: ksrc[0] goes to index 5, ksrc[1] to 0, and so on. The
        // sample uid gives {2,6,4,8,7,1,5,3}.
        int[] pos = {5, 0, 7, 2, 6, 1, 4, 3};
        short[] xorResult1 = new short[8];

        //异或计算中间数
        for(int i = 0;i < 8; i++) {
            xorResult1[pos[i]] = (short) (ksrc[i] ^ iv[i]);
        }

        // Puts xorResult1[0] in the highest byte and xorResult1[7] in the lowest. Each value is at
        // most 255, so adding works like OR; the sample uid gives 0x0206040807010503.
        long key = 0;
        for(int i = 0;i < 8; i++) {
            key += ((long) xorResult1[7-i]) << (i << 3);
        }
        return (key);
    }

}
