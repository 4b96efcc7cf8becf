/*
 * Builds signed request URLs for the service and carries the settings of one request: URL,
 * timeout, refresh flag and parameter list. Most URL builders join the identity parameters appid,
 * uid and appuserid with DeviceInfo's query, compute Checksum over that text and append it as
 * checksum, after a root produced by decodeString. appid and uid are both unpacked from
 * AppConfig.uid by parseAuthKey, which expects 16 hex digits. setAuthInfo writes AppConfig.uid and
 * appUserId, so those values exist only after it runs.
 */
package com.cyrevan.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyrevan.config.AppConfig;
import com.cyrevan.url.DeviceInfo;
import com.cyrevan.util.Checksum;

import java.util.List;

public class ApiUrls
{

    /**
     * Leaves every field at its Java default: url null, timeout 0 and refresh false.
     */
    public ApiUrls()
    {
    }

    /**
     * Sets the defaults that the other constructors build on: a timeout of 20000, no refresh and
     * no parameters.
     */
    public ApiUrls(String url)
    {
        this.url = "";
        timeout = 20000;
        refresh = false;
        params = null;
        this.url = url;
    }

    public ApiUrls(String url, int timeout)
    {
        this(url);
        this.timeout = timeout;
    }

    private ApiUrls(String url, List params)
    {
        this(url);
        this.params = params;
    }

    private ApiUrls(String url, List params, int timeout)
    {
        this(url, timeout);
        this.params = params;
    }

    public ApiUrls(String url, boolean refresh)
    {
        this(url);
        this.refresh = true;
    }

    private ApiUrls(String url, boolean refresh, int timeout)
    {
        this(url, timeout);
        this.refresh = refresh;
    }

    public static String getSpaceUrl(int spaceid, Context context)
    {
        String rootUrl = decodeString("");
        String requestParams = (new StringBuilder()).append(getQueryParams(context)).append("").append(spaceid).toString();
        String requestMd5Params = Checksum.compute(requestParams);
        return (new StringBuilder()).append(rootUrl).append("/sdk/space.do?").append(requestParams).append("&checksum=").append(requestMd5Params).toString();
    }

    public static String getScoreUrl(Context context)
    {
        String requestParams = (new StringBuilder()).append("").append(getQueryParams(context)).toString();
        String requestMd5Params = Checksum.compute(requestParams);
        String rootUrl = decodeString("");
        return (new StringBuilder()).append(rootUrl).append("/sdk/score.do?").append(requestParams).append("&checksum=").append(requestMd5Params).toString();
    }

    /**
     * Unlike the other builders, this URL carries no checksum. Its query parameters are the
     * device's mac and idfa values from DeviceInfo, the state and the bundle id.
     */
    public static String getCollectionUrl(Context context, int state, String appBundleId)
    {
        String mac = DeviceInfo.getInfo("mac", context);
        String idfa = DeviceInfo.getInfo("idfa", context);
        String rootUrl = decodeString("");
        return (new StringBuilder()).append(rootUrl).append("/collection/index.do?").append("mac").append("=").append(mac).append("&").append("idfa").append("=").append(idfa).append("&state").append("=").append(state).append("&bundleid").append("=").append(appBundleId).toString();
    }

    /**
     * Returns the value for appid, uid or appuserid, and null for any other name.
     */
    public static String getAuthParam(String name)
    {
        String result = null;
        {
	        if("appid".equals(name))
	        {
	        	result = getAppId();
	        }
	        else if("uid".equals(name))
	        {
	        	result = getUid();
	        }
	        else if("appuserid".equals(name))
	        {
	        	result = AppConfig.appUserId;
	        }
        }
        return result;
    }

    /**
     * The callback result leads the signed text, so the checksum covers it together with the
     * identity and device parameters.
     */
    public static String getCallbackUrl(String callbackResult, Context context)
    {
        String params = (new StringBuilder()).append("").append(callbackResult).append("&").append(getQueryParams(context)).toString();
        String checksum = Checksum.compute(params);
        String rootUrl = decodeString("");
        return (new StringBuilder()).append(rootUrl).append("/sdk/callback.do?").append(params).append("&checksum=").append(checksum).toString();
    }

    private void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Stores the raw auth key and the app user id globally; getUid and getAppId decode this auth
     * key.
     */
    public static void setAuthInfo(String uId, String appUserId)
    {
    	AppConfig.uid = uId;
    	AppConfig.appUserId = appUserId;
    }

    private void setParams(List params)
    {
        this.params = params;
    }

    private void setRefresh(boolean refresh)
    {
        this.refresh = refresh;
    }

    /**
     * Puts the score value first in the signed text, in the same way getCallbackUrl places its
     * result.
     */
    public static String getScoreUrlWithValue(int scoreValue, Context context)
    {
        String params = (new StringBuilder()).append("").append(scoreValue).append("&").append(getQueryParams(context)).toString();
        String checksum = Checksum.compute(params);
        String rootUrl = decodeString("");
        return (new StringBuilder()).append(rootUrl).append("/sdk/score.do?").append(params).append("&checksum=").append(checksum).toString();
    }

    public static String getCallbackCheckUrl(Context context)
    {
        String params = getQueryParams(context);
        String checksum = Checksum.compute(params);
        String rootUrl = decodeString("");
        return (new StringBuilder()).append(rootUrl).append("/sdk/callbackcheck.do?").append(params).append("&checksum=").append(checksum).toString();
    }

    // Each pair of letters from 'A' holds one character as two nibbles, XORed with 0x7f
    public static String decodeString(String str)
    {
        String output = "";
        int i = 0;
        do
        {
            if(i >= str.length())
                break;
            char c1 = (char)(((str.charAt(i) - 65) << 4 | str.charAt(i + 1) - 65) ^ 0x7f);
            output = (new StringBuilder()).append(output).append(c1).toString();
            i += 2;
        } while(true);
        return output;
    }

    public static String getSpecialUrl(Context context)
    {
        String rootUrl = decodeString("");
        String params = getQueryParams(context);
        String checksum = Checksum.compute(params);
        return (new StringBuilder()).append(rootUrl).append("/sdk/special.do?").append(params).append("&checksum=").append(checksum).toString();
    }

    private void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Reads the DR_APPKEY meta-data entry from the app's manifest. Returns an empty string, never
     * null, when that entry, the meta-data bundle or the package is missing.
     */
    public static String getAppKey(Context context)
    {
        String appKey = "";
        try
        {
        	PackageManager packageManager = context.getPackageManager();
            android.content.pm.ApplicationInfo info;
			info =  packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appKey = info.metaData == null ? null : info.metaData.getString("DR_APPKEY");
            if(appKey == null)
                appKey = "";
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e)
        {
            appKey = "";
        }
        return appKey;
    }

    public static String getIdentityParams()
    {
        // Formats appid=<n>&uid=<n>&appuserid=<value>, with both numbers unpacked from
        // AppConfig.uid.
        return (new StringBuilder()).append("appid").append("=").append(getAppId()).append("&").append("uid").append("=").append(getUid()).append("&").append("appuserid").append("=").append(AppConfig.appUserId).toString();
    }

    public static String getQueryParams(Context context)
    {
        return (new StringBuilder()).append(getIdentityParams()).append("&").append(DeviceInfo.buildQuery(context)).toString();
    }

    public static String getAuthKey()
    {
        return AppConfig.uid;
    }

    public static String getEmptyParam()
    {
        return "";
    }

    /**
     * Takes the upper 32 bits of the packed key; the mask applied after the arithmetic shift keeps
     * the result unsigned.
     */
    public static String getUid()
    {
        long authKey = parseAuthKey();
        long uid2 = authKey >> 32 & 0xffffffffL;
        return (new StringBuilder()).append(uid2).toString();
    }

    /**
     * Takes the lower 32 bits and prints them as an unsigned decimal.
     */
    public static String getAppId()
    {
        long authKey = parseAuthKey();
        long appId = authKey & 0xffffffffL;
        return (new StringBuilder()).append(appId).toString();
    }

    // Reads the 16 hex digit key as 8 bytes, permutes them and packs them into a long
    public static long parseAuthKey()
    {
        // Two hex digits parse to at most 255, so each value fits in a short. A non-hex digit
        // makes parseShort throw NumberFormatException, which is not caught here.
        short data[] = new short[8];
        if(AppConfig.uid.length() == 16)
        {
            for(int i = 0; i < 16; i += 2)
            {
                short value = Short.parseShort(AppConfig.uid.substring(i, i + 2), 16);
                data[i / 2] = value;
            }

            short mask[] = new short[8];
            for(int i = 0; i < 16; i += 2)
                mask[i / 2] = 0;

            short shuffled[] = new short[8];
            int order[] = {
                5, 0, 7, 2, 6, 1, 4, 3
            };
            // Byte i goes to slot order[i], so data[0] lands in shuffled[5] and data[1] in
            // shuffled[0].
            for(int i = 0; i < 8; i++)
                shuffled[order[i]] = (short)(data[i] ^ mask[i]);

            long t = 0L;
            // shuffled[0] becomes the top byte and shuffled[7] the lowest. Because the bytes do
            // not overlap, adding them equals OR-ing them. For example, {0,0,0,1,0,0,0,2} packs to
            // 0x0000000100000002, giving uid 1 and app id 2.
            for(int i = 0; i < 8; i++)
                t += (long)shuffled[7 - i] << (i << 3);

            return t;
        } else
        {
            // Any length other than 16 yields 0, so getUid and getAppId both return "0".
            return 0L;
        }
    }

    public final String getUrl()
    {
        return url;
    }

    public final int getTimeout()
    {
        return timeout;
    }

    public final List getParams()
    {
        return params;
    }

    public final boolean isRefresh()
    {
        return refresh;
    }

    private String url;
    private int timeout;
    private List params;
    private boolean refresh;
}
