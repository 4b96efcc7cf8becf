/*
 * Downloads one file into savePath by giving each of threadCount DownloadPartThread workers its
 * own byte range. It then polls the workers once a second, sums their progress into
 * owner.downloadedBytes and posts an empty message to progressHandler, which reads that total.
 */
package com.EVTALIA.banners;

import android.os.Handler;

import com.EVTALIA.score.DownloadPartThread;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadThread extends Thread {
	String sourceUrl;
	private int threadCount = 1;
	private int partSize;
	private int remainder;
	String savePath;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this object.
	 */
	public Handler progressHandler = new DownloadProgressHandler(this);;// 跟新进度条消息类
	String tag;
	
	final GetBannerVideo owner;

	public ApkDownloadThread(GetBannerVideo owner,String sourceUrl, int threadCount, String savePath) {
		super();
		this.owner = owner;
		this.sourceUrl = sourceUrl;
		this.threadCount = threadCount;
		this.savePath = savePath;
	}

	@Override
	public void run() {
		DownloadPartThread[] threads = new DownloadPartThread[threadCount];// 创建子线程数组

		try {
			URL url = new URL(sourceUrl);
			URLConnection con = url.openConnection();
			owner.totalBytes = con.getContentLength();// 获取文件总大小
			// Each worker gets partSize bytes and the last one also takes the remainder. A
			// threadCount of zero throws here, and the empty catch ends the thread quietly.
			partSize = owner.totalBytes / threadCount;
			remainder = owner.totalBytes % threadCount;
			File out = new File(savePath);
			for (int i = 0; i < threads.length; i++) {
				int startPosition = i * partSize;// 每个线程下载的起止位置
				// End offsets are inclusive. With 10 bytes and 3 threads, partSize 3 and remainder
				// 1 give the ranges 0-2, 3-5 and 6-9.
				int endPosition = (i + 1) * partSize - 1 + (i == threads.length - 1 ? remainder : 0);
				DownloadPartThread thread = new DownloadPartThread(url, out,
						startPosition, endPosition);
				thread.setName("Thread" + i);
				thread.start();
				threads[i] = thread;
			}

			boolean isFinished = false;
			while (!isFinished) {
				// Reset before each poll so the value is the current total across workers, not
				// added to the previous poll's sum.
				owner.downloadedBytes = 0;
				isFinished = true;
				for (int i = 0; i < threads.length; i++) {
					owner.downloadedBytes += threads[i].getDownloadedSize();// getDownloadedSize()返回每个下载的文件大小
															// 累计
					if (!threads[i].isFinished())// isFinished()返回是否下载完成
						isFinished = false;
				}
				// Posted on every poll, including the one that finds all workers finished.
				progressHandler.sendEmptyMessage(0);

				sleep(1000);
			}

		} catch (Exception e) {
		}
	}

}
