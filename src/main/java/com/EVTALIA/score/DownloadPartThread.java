package com.EVTALIA.score;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads bytes startPos..endPos of url into file at startPos. Callers poll getDownloadedSize()
 * and isFinished(), which also turns true when the download fails.
 */
public class DownloadPartThread extends Thread {
	private URL url;
	private File file;
	private int startPos;
	private int endPos;
	private volatile int downloadedSize;
	private volatile boolean finished;

	public DownloadPartThread(URL url, File file, int startPos, int endPos) {
		this.url = url;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Range ends are inclusive: startPos 0 and endPos 999 ask for 1000 bytes.
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.seek(startPos);
			byte[] buf = new byte[8192];
			int n;
			// Each read is capped at the bytes left (for example, 1000 - 992 = 8), so nothing past
			// endPos is written.
			while ((n = in.read(buf, 0, Math.min(buf.length, endPos - startPos + 1 - downloadedSize))) > 0) {
				out.write(buf, 0, n);
				downloadedSize += n;
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set after success and failure alike; compare the downloaded size with the range to tell
		// them apart.
		finished = true;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public boolean isFinished() {
		return finished;
	}
}
