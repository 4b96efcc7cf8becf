/*
 * Starts APK downloads and keeps one notification and one task per URL. startDownload builds the
 * target path under external storage, shows a notification and submits a DownloadRunnable to a
 * five-thread pool. The runnable posts callbacks back here: onProgress updates the notification
 * text, onComplete hands the file to the installer, and onFailure shows an error. Both maps are
 * keyed by URL, and a URL leaves them only when onComplete or onFailure finds its notification, so
 * until then it cannot be started again.
 */
package com.cyrevan.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.cyrevan.cache.FileStorage;
import com.cyrevan.util.CommonUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements DownloadListener {

    /**
     * Created lazily by getInstance; the singleton keeps the first caller's Context.
     */
    private static DownloadManager instance;

    private Hashtable notifications = new Hashtable();

    private Hashtable tasks = new Hashtable();

    private ExecutorService executor = Executors.newFixedThreadPool(5);

    private Context context;

    private DownloadManager(Context context) {

        this.context = context;
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner one stops two threads that both saw null from each building one. Later calls ignore
     * their context argument.
     */
    public static DownloadManager getInstance(Context context) {

        if (instance != null) {
            return instance;
        }
        synchronized (DownloadManager.class) {
            if (instance != null) {
                return instance;
            }
            return instance = new DownloadManager(context);
        }
    }

    private void execute(Runnable runnable) {

        executor.submit(runnable);
    }

    /**
     * 更新下载进度
     */
    @Override
    public final void onProgress(final Bundle data) {

        // These keys match the ones DownloadRunnable puts in the Bundle. For example, pos 42 shows
        // the size text followed by 下载进度：42%.
        if (data != null) {
            final String url = data.getString("url");
            final String size = data.getString("size");
            final int pos = data.getInt("pos");

            final DownloadNotification downloadNotification = (DownloadNotification) notifications.get(url);
            if (downloadNotification != null) {
                downloadNotification.updateProgress(size + "，下载进度：" + pos + "%");
            }
        }

    }

    @Override
    public final void onComplete(final File file, final String url) {

        final DownloadNotification downloadNotification = (DownloadNotification) notifications.get(url);

        // Installation is started whether or not a notification exists for this URL.
        Uri uri = Uri.fromFile(file);
        new DensityUtils(context).install(uri);

        if (downloadNotification != null) {

            downloadNotification.cancel();

            tasks.remove(url);
            notifications.remove(url);
        }
    }

    @Override
    public final void onFailure(final String url) {
        final DownloadNotification downloadNotification = (DownloadNotification) notifications.get(url);
        if (downloadNotification != null) {
            downloadNotification.showFailure("文件下载失败");
            notifications.remove(url);
            tasks.remove(url);
        }
    }

    /**
     * 开始下载文件
     */
    public final void startDownload(final String fileName, final String url) {

        // An empty URL is ignored with no message. A URL already in tasks only gets a toast, so it
        // is not started a second time.
        if (!CommonUtils.isEmpty(url)) {
            if (!tasks.containsKey(url)) {
                String path = "";
                if (FileStorage.getExternalStoragePath() == null) {
                    path = null;
                } else {
                    // Files go to <external storage>/cyrevan/download/, and the directory is
                    // created on first use.
                    String download_dir = "";
                    StringBuilder temp = new StringBuilder(FileStorage.getExternalStoragePath());
                    temp.append("/cyrevan/download/");
                    download_dir = temp.toString();
                    File download_dir_file = new File(download_dir);
                    if (!download_dir_file.exists()) {
                        download_dir_file.mkdirs();
                    }
                    path = download_dir;
                }

                // The pending intent wraps an empty Intent and is reused for every update of this
                // notification.
                PendingIntent pend = PendingIntent.getActivity(context, 0, new Intent(), 0);
                final DownloadNotification downloadNotification = new DownloadNotification(context, pend, url);
                downloadNotification.start(fileName);

                // The notification is registered before the task is submitted, so onProgress and
                // onFailure can find it when they look it up by URL.
                notifications.put(url, downloadNotification);
                // Appends the extension to the file name; for example, game becomes <dir>game.apk.
                path += fileName + ".apk";
                // Constructed on the calling thread, whose Looper the runnable's Handler binds to.
                // That thread must therefore have a Looper, and all callbacks run on it.
                final DownloadRunnable down = new DownloadRunnable(url, path, this);
                executor.submit(down);
                tasks.put(url, down);
                Toast.makeText(context, "\"" + fileName + "\"开始下载了！", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(context, "\"" + fileName + "\"已经在下载了！", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
