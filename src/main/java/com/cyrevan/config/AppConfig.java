/*
 * Holds process-wide settings as static fields: download state codes, screen size, event names,
 * timing values, the debug switch, display offsets and the current user ids. Other classes read
 * the public fields directly: UrlBuilder sets and reads uid and appUserId, and
 * DownloadNotification checks isDebug before it logs.
 */
package com.cyrevan.config;

public final class AppConfig {

    private static int indexDecrementor = -1;

    //未开始
    private static short downloadStateNone = 1;

    //开始
    private static short downloadStateStart = 2;

    //下载完毕
    private static short downloadStateComplete = 3;

    //屏幕的宽和高
    private static int screenWidth = 320;
    private static int screenHeight = 480;

    //放大像素系数
    public static float scaleFactor;

    //urlEvent
    private static String urlEventEnter = "enter";
    private static String urlEventClose = "close";
    private static String urlEventClick = "click";
    private static String urlEventJump = "jump";
    private static String urlEventExit = "exit";
    private static String urlEventNoItem = "noitem";
    private static String urlEventHasItem = "hasitem";
    private static String urlEventReport = "report";

    private static String cacheName = "process_cache";

    //key name in meta-data
    private static String appKeyName = "DR_APPKEY";

    private static String AppKey;

    private static float incrementalPeriod = 60000;
    private static String LastModifyTime = "modify_time";

    /**
     * DownloadNotification writes logs only when this is false.
     */
    public static boolean isDebug = true;

    private static String sdkVersion = "1.0.1";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
     */
    public static float expireMillis = 24 * 60 * 60 * 1000;

    /**
     * 60,000 ms, which is one minute.
     */
    public static int demondElapseTime = 1000 * 60;

    private static String emptyText = "";

    private static int timeout = 1000 * 20;

    private static int recordsCount = 200;

    public static float displayScale = 1.0f;

    public static float offsetX = 0;
    public static float offsetY = 0;

    /**
     * Set by UrlBuilder.setUserInfo; UrlBuilder.computeKeyValue needs exactly 16 hex characters
     * here.
     */
    public static String uid = "";

    public static String appUserId = "";

}
