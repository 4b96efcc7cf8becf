/*
 * Reacts to progress messages from ApkDownloadThread by computing the percentage downloaded from
 * the shared byte counters. At 100 percent it starts the score request, opens the saved APK with
 * the package installer intent and reports the click.
 */
package com.EVTALIA.banners;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.EVTALIA.report.ClickReporter;
import com.EVTALIA.score.ScoreRequestTask;

import java.io.File;

class DownloadProgressHandler extends Handler {
	final ApkDownloadThread owner;

    DownloadProgressHandler(ApkDownloadThread owner) {
        super();
        this.owner = owner;
    }

    @SuppressLint("UseValueOf") public void handleMessage(Message msg) {
	// Example: 4096 of 8192 bytes gives 50.0. intValue truncates, so 99.9 counts as 99 and does
	// not trigger the steps below.
	Double downloadPercent = owner.owner.downloadedBytes * 1.0 / owner.owner.totalBytes * 100;
	// Every message that computes exactly 100 repeats the toast, score request, install intent and
	// click report.
	if (downloadPercent.intValue() == 100) {
	    Toast.makeText(owner.owner.context, "下载完成!", Toast.LENGTH_SHORT).show();
	    new ScoreRequestTask(owner.owner.context,owner.owner.appname, owner.owner.key).execute(new String[]{"http://p.adhost.example/sys/d.php"});
	    // Must match the path downloadApk saved to: external storage, the ZMADdownload folder,
	    // then appname plus ".apk".
	    String apkPath = Environment.getExternalStorageDirectory() + "/ZMADdownload/" + owner.owner.appname + ".apk";
	    Intent in = new Intent("android.intent.action.VIEW");
	 
	    in.setDataAndType(Uri.fromFile(new File(apkPath)),
		    "application/vnd.android.package-archive");
	    owner.owner.context.startActivity(in);
	    new ClickReporter().report(owner.owner.context, owner.owner.appname, owner.owner.key);
	}
    };
}
