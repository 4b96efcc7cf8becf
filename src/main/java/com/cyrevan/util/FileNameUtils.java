package com.cyrevan.util;

import java.security.MessageDigest;

public final class FileNameUtils
{

    // MD5 of the text as 32 lower-case hex digits, used for cache file names
    public static String generateMD5String(String text)
    {
        try
        {
            byte digest[] = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < digest.length; i++)
                sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            return sb.toString();
        }
        catch(Exception e)
        {
            // MD5 and UTF-8 are always present; in practice only a null text lands here, through
            // its NullPointerException.
            throw new IllegalStateException(e);
        }
    }
}
