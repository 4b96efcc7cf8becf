/*
 * Downloads one file in byte ranges, each fetched by its own DownloadPartThread that writes into
 * the same output file. The owning GetBanner's totalBytes and downloadedBytes are written here and
 * read by DownloadHandler, which progressHandler messages once per second until every part
 * finishes.
 */
package com.EVTALIA.banner;

import android.os.Handler;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadThread extends Thread {
	final GetBanner banner;

	private int threadCount = 1;
	private int chunkSize;
	private int chunkRemainder;
	String sourceUrl;
	String targetPath;
	/**
	 * Created along with this object, so it binds to the looper of the thread that constructs
	 * ApkDownloadThread, and that thread needs one.
	 */
	public Handler progressHandler = new DownloadHandler(this);
	String label;

	public ApkDownloadThread(GetBanner gb, String url, int threadNum,
			String filePath) {
		this.banner = gb;
		this.sourceUrl = url;
		this.threadCount = threadNum;
		this.targetPath = filePath;
	}

	public void run() {
		com.EVTALIA.score.DownloadPartThread[] downloadParts = new com.EVTALIA.score.DownloadPartThread[this.threadCount];
		try {
			URL url = new URL(this.sourceUrl);
			URLConnection conn = url.openConnection();
			this.banner.totalBytes = conn.getContentLength();
			// Each part gets totalBytes / threadCount bytes and the last also takes the remainder:
			// 1000 bytes over 3 threads gives chunk 333 and remainder 1, so the ranges are 0-332,
			// 333-665 and 666-999.
			this.chunkSize = (this.banner.totalBytes / this.threadCount);
			this.chunkRemainder = (this.banner.totalBytes % this.threadCount);
			File outputFile = new File(this.targetPath);
			for (int j = 0; j < this.threadCount; j++) {
				com.EVTALIA.score.DownloadPartThread dPart = new com.EVTALIA.score.DownloadPartThread(url,
						outputFile, this.chunkSize * j, (j + 1)
								* this.chunkSize - 1 + (j == this.threadCount - 1 ? this.chunkRemainder : 0));
				dPart.setName("Thread" + j);
				dPart.start();
				downloadParts[j] = dPart;
			}
			int finished = 0;
			// Each pass rebuilds downloadedBytes from zero as the sum of every part's progress and
			// sends one message, including the final pass; the loop ends only after a pass in
			// which all parts report finished.
			while (finished == 0) {
				this.banner.downloadedBytes = 0;
				finished = 1;
				for (int i = 0; i < downloadParts.length; i++) {
					this.banner.downloadedBytes += downloadParts[i]
							.getDownloadedSize();
					if (!downloadParts[i].isFinished())
						finished = 0;
				}
				this.progressHandler.sendEmptyMessage(0);
				Thread.sleep(1000L);
			}
		}

		catch (Exception e) {
		}
	}
}
