/*
 * Handler for the once-per-second progress messages from ApkDownloadThread; when the downloaded
 * share reaches 100 percent it shows a toast, sends a score request, opens the package installer
 * on the downloaded file and reports a click.
 */
package com.EVTALIA.banner;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.EVTALIA.score.ScoreRequestTask;

import java.io.File;

class DownloadHandler extends Handler {
		
		final ApkDownloadThread downloader;
		DownloadHandler(ApkDownloadThread adt) {
			this.downloader = adt;
		}

		public void handleMessage(Message msg) {
			// For example, 750 of 1000 bytes gives 75.0; the branch fires only when the truncated
			// value is exactly 100, so a zero totalBytes, which yields NaN or infinity, never
			// fires it.
			double ratio = this.downloader.banner.downloadedBytes * 1.0 / this.downloader.banner.totalBytes * 100.0;
			if (Double.valueOf(ratio).intValue() == 100) {
				Toast.makeText(this.downloader.banner.context, "下载完成!", Toast.LENGTH_SHORT).show();
				new ScoreRequestTask(this.downloader.banner.context, GetBanner.appname, GetBanner.key).execute(new String[] { "http://p.adserver.example/sys/d.php"});
				// The installer is handed the same path the parts wrote to.
				String file = this.downloader.targetPath;
				Intent i = new Intent("android.intent.action.VIEW");
				i.setDataAndType(
						Uri.fromFile(new File(file)),
						"application/vnd.android.package-archive");
				this.downloader.banner.context.startActivity(i);
				com.EVTALIA.report.ClickReporter clickReporter = new com.EVTALIA.report.ClickReporter();
				clickReporter.report(this.downloader.banner.context,GetBanner.appname,GetBanner.key);
			}
		}
	}
