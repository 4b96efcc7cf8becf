package com.cyrevan.util;

public final class Checksum
{

    // MD5 hex of the query that goes before "&checksum="
    public static String compute(String params)
    {
        // The result is 32 lower-case hex digits.
        return FileNameUtils.generateMD5String(params);
    }
}
