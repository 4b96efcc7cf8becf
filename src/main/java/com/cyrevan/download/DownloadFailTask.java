/*
 * Posted when the download hits an IOException; it reports the URL to the listener without
 * checking any state.
 */
package com.cyrevan.download;

// 下载失败执行的任务
final class DownloadFailTask implements Runnable {
    private DownloadRunnable task;

    DownloadFailTask(final DownloadRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.onFailure(task.url);
    }
}
