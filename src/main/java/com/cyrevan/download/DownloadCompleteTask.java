/*
 * Runs on the handler thread after the download loop ends, and calls onComplete only if the
 * runnable set its completed flag.
 */
package com.cyrevan.download;

// 下载完成执行的任务
final class DownloadCompleteTask implements Runnable {
    private DownloadRunnable task;

    DownloadCompleteTask(final DownloadRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.completed) {
            task.listener.onComplete(task.file, task.url);
        }
    }
}
