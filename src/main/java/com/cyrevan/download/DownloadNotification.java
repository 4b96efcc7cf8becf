/*
 * Shows one status-bar notification per download, with the URL's hashCode as its id, so every call
 * for the same URL updates the same entry. start must run before updateProgress or showFailure,
 * because it creates the Notification object they change, and cancel removes the entry. The class
 * also holds static log helpers, which write to Logcat only when AppConfig.isDebug is false.
 */
package com.cyrevan.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.cyrevan.config.AppConfig;

public class DownloadNotification {

    private NotificationManager notificationManager;
    private Notification notification;
    private String title;
    private Context context;
    private String url;
    private PendingIntent pendingIntent;

    public DownloadNotification() {
    }

    /**
     * Only this constructor sets the manager, context and URL that every display method uses.
     */
    public DownloadNotification(final Context context, final PendingIntent pendingIntent, final String url) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        this.url = url;
        this.pendingIntent = pendingIntent;
    }

    private void setContentIntent(final PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        this.notification.contentIntent = pendingIntent;
    }

    /**
     * Prints to standard output only when debug is off and the object is not null.
     */
    private static void printDebug(final Object o) {
        if (!AppConfig.isDebug && o != null) {
            System.out.println(o);
        }
    }

    /**
     * A null value is logged as the text null, and any other object is logged as its toString
     * result.
     */
    private static void logInfoValue(final String tag, final Object o) {
        if (!AppConfig.isDebug) {
            Object content = o;
            if (o == null) {
                content = "null";
            }
            Log.i(tag, new StringBuilder().append(content).toString());
        }
    }

    public static void logDebug(final String tag, final String content) {
        if (!AppConfig.isDebug) {
            Log.d(tag, content);
        }
    }

    private Notification getNotification() {
        return this.notification;
    }

    public static void logError(final String tag, final String content) {
        if (!AppConfig.isDebug) {
            Log.e(tag, content);
        }
    }

    public static void logInfo(final String tag, final String content) {
        if (!AppConfig.isDebug) {
            Log.i(tag, content);
        }
    }

    public static void logVerbose(final String tag, final String content) {
        if (!AppConfig.isDebug) {
            Log.v(tag, content);
        }
    }

    private static void logWarning(final String tag, final String content) {
        if (!AppConfig.isDebug) {
            Log.w(tag, content);
        }
    }

    /**
     * Uses the same id as the notify calls, so it removes this download's entry.
     */
    public final void cancel() {
        notificationManager.cancel(url.hashCode());
    }

    /**
     * Replaces any earlier Notification and posts it at once with an empty message, so the title
     * shows before any progress arrives.
     */
    public final void start(String title) {
        this.title = title;
        notification = new Notification();
        updateProgress("");
    }

    /**
     * Sets the ongoing and auto-cancel flags, the content intent and the download icon each time,
     * then posts under the same id, replacing the previous text.
     */
    public final void updateProgress(String message) {
        notification.tickerText = title;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        notification.icon = android.R.drawable.stat_sys_download;
        notification.setLatestEventInfo(context, title + "", message,
                pendingIntent);
        notificationManager.notify(url.hashCode(), notification);
    }

    /**
     * Assigns the flags instead of OR-ing them, which drops the ongoing flag so the user can
     * dismiss the failure entry. The content intent set earlier stays in place.
     */
    public final void showFailure(String message) {
        notification.tickerText = title;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.icon = android.R.drawable.stat_sys_download;
        notification.setLatestEventInfo(context, title + "", message,
                pendingIntent);
        notificationManager.notify(url.hashCode(), notification);
    }

}
