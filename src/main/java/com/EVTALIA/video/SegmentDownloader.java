package com.EVTALIA.video;

import com.EVTALIA.score.DownloadPartThread;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

/**
 * Splits a download into threadCount byte ranges and polls their progress into the player's
 * counters once a second.
 */
public class SegmentDownloader extends Thread {
	private int segmentSize;
	private int remainder;

	private int threadCount = 1;
	String url;
	String savedName;
	String filePath;
	final VideoPlayer player;

	public SegmentDownloader(VideoPlayer player, String url, int threadCount,
			String filePath) {
		this.player = player;
		this.url = url;
		this.threadCount = threadCount;
		this.filePath = filePath;
	}

	public void run() {
		DownloadPartThread[] threadArr = new DownloadPartThread[threadCount];
		try {
			URL downloadUrl = new URL(url);
			URLConnection connection = downloadUrl.openConnection();
			this.player.totalBytes = connection.getContentLength();
			// Example: 1003 bytes over 2 threads gives ranges 0-500 and 501-1002; the last range takes
			// the remainder.
			segmentSize = this.player.totalBytes / threadCount;
			remainder = this.player.totalBytes % threadCount;

			File downLoadFile = new File(filePath);
			for (int i = 0; i < threadCount; i++) {
				DownloadPartThread thread = new DownloadPartThread(
						downloadUrl, downLoadFile, i * segmentSize,
						(i + 1) * segmentSize - 1 + (i == threadCount - 1 ? remainder : 0));
				thread.setName("Thread" + i);
				thread.start();
				threadArr[i] = thread;
			}

			boolean isCompleted = false;
			while (!isCompleted) {
				this.player.downloadedBytes = 0;
				isCompleted = true;
				for (int i = 0; i < threadArr.length; i++) {
					this.player.downloadedBytes += threadArr[i].getDownloadedSize();
					if (!threadArr[i].isFinished()) {
						isCompleted = false;
					}
				}
				sleep(1000);
			}
		} catch (Exception e) {
		}
	}
}
