package com.cyrevan.util;

public final class CommonUtils
{

    // A space url without its checksum: the same key for every request of one space
    public static String getSpaceKey(String url)
    {
        int end = url.indexOf("&checksum=");
        return end < 0 ? url : url.substring(0, end);
    }

    public static boolean isEmpty(Object value)
    {
        return value == null || value.toString().length() == 0;
    }
}
