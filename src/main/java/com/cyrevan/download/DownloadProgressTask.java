package com.cyrevan.download;

import android.os.Bundle;

// 更新下载进度的任务
final class DownloadProgressTask implements Runnable {
    private DownloadRunnable task;
    private Bundle data;

    DownloadProgressTask(final DownloadRunnable task, final Bundle data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public final void run() {
        // The listener is read when this runs, not when it was posted.
        task.listener.onProgress(data);
    }
}
