/*
 * Downloads one URL into a local file on a pool thread and reports back through tasks posted to a
 * Handler. The constructor captures a Handler for the creating thread, so listener callbacks run
 * there and not on the download thread. While streaming, it writes each chunk and recomputes the
 * percentage, and it posts a progress task only when the whole-number percentage changes. When the
 * loop ends it posts a completion task, which calls onComplete only if completed was set; an
 * IOException posts a failure task instead.
 */
package com.cyrevan.download;

import android.os.Bundle;
import android.os.Handler;

import com.cyrevan.http.ApiUrls;
import com.cyrevan.http.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;

/**
 * 下载apk
 */
public final class DownloadRunnable implements Runnable {

    private static String TAG = "DownloadRunnable";
    String url;
    File file;
    DownloadListener listener;
    /**
     * Set before the completion task is posted; that task reads it to decide whether to call
     * onComplete.
     */
    boolean completed;
    private Handler handler;

    private static int instanceCount;

    public DownloadRunnable(final String url, final String destFilePath,
                            final DownloadListener listener) {
        this.url = url;
        this.file = new File(destFilePath);
        this.listener = listener;
        // Handler() binds to the Looper of the constructing thread, which must have one.
        this.handler = new Handler();

    }

    private void postToHandler(final Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public final void run() {

        try {

            // 连接网络
            ApiUrls request = new ApiUrls(url);
            HttpEntity entity = HttpUtil.getEntity(request);
            // If the entity is not streaming, nothing is written and no callback is posted.
            if (entity.isStreaming()) {
                InputStream inputStream = entity.getContent();
                if (inputStream != null) {
                    int pos = 0;
                    int lastPos = pos;
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    long totalSize = entity.getContentLength(); // 文件的总大小
                    long currentSize = 0;

                    // 格式化文件大小单位
                    String totalSizeString = "";
                    // Picks MB, then KB, then bytes. For example, 3,145,728 bytes gives 3.0;
                    // 512,000 bytes is under 1 MB, so it becomes 500.0 in KB; 800 bytes stays 800.
                    double totalSizeDouble = totalSize / 1024.0 / 1024.0;
                    String sizeUnit = "";
                    if (totalSizeDouble < 1) {
                        totalSizeDouble = totalSize / 1024.0;
                        sizeUnit = "";
                        if (totalSizeDouble < 1) {
                            totalSizeDouble = totalSize;
                            sizeUnit = "";
                        }
                    }

                    totalSizeString = String.format("", totalSizeDouble, sizeUnit);

                    // 写文件
                    RandomAccessFile apk = new RandomAccessFile(file, "rw");
                    while ((len = inputStream.read(buffer)) != -1) {

                        apk.write(buffer, 0, len);
                        currentSize += len;
                        // Uses long arithmetic: 524,288 of 1,048,576 bytes gives 52,428,800 /
                        // 1,048,576 = 50. An unknown length of -1 keeps the value at 0.
                        pos = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
                        // Posting only when the value changes gives about one update per percent,
                        // not one per 1 KB chunk.
                        if (lastPos != pos) {
                            // 向handler激活UI
                            lastPos = pos;
                            Bundle data = new Bundle();
                            data.putString("url", this.url);
                            data.putString("size", totalSizeString);
                            data.putInt("pos", pos);
                            postToHandler(new DownloadProgressTask(this, data));
                        }
                    }

                    // 长度未知(-1)时读完即完成
                    if (pos == 100 || totalSize < 0) {
                        completed = true;
                    }

                    // Posted even when completed is false; in that case the task does nothing.
                    postToHandler(new DownloadCompleteTask(this));

                    apk.close();
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            // Any IOException thrown inside the try ends here and posts the failure task.
            DownloadNotification.logError(TAG, "download file failure caused by : " + e);
            postToHandler(new DownloadFailTask(this));
        }
    }

}
