/*
 * Callbacks that DownloadManager implements to follow each download by its URL.
 */
package com.cyrevan.download;

import android.os.Bundle;

import java.io.File;

interface DownloadListener {
    void onProgress(Bundle data);

    void onComplete(File file, String url);

    void onFailure(String url);
}
