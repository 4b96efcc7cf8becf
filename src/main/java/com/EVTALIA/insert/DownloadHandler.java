package com.EVTALIA.insert;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.EVTALIA.report.ClickReporter;
import com.EVTALIA.score.ScoreRequestTask;

import java.io.File;

class DownloadHandler extends Handler
{
	final GetInsert gets;
	
	DownloadHandler( GetInsert gets)
	{
		this.gets = gets;
	}


	@Override
	public void handleMessage(Message msg)
	{
		int progress = Double.valueOf(1.0*gets.downloadedBytes/gets.totalBytes*100).intValue();
		if (progress == 100 )
		{
			Toast.makeText(gets.context, "下载完成!",Toast.LENGTH_SHORT).show();
			ScoreRequestTask insertRequest = new ScoreRequestTask(gets.context,gets.appName,gets.key);
			insertRequest.execute(new String[]{"http://p.adnet.example/sys/d.php"});

			String savePath = Environment.getExternalStorageDirectory()+ "/ZMADdownload/";
			String fileName = savePath + gets.appName + ".apk";
		    Intent intent = new Intent();
		    intent.setAction("android.intent.action.VIEW");
		    intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		    gets.context.startActivity(intent);

		    ClickReporter clickReporter = new ClickReporter();
			clickReporter.report(gets.context, gets.appName, gets.key);
		}
	}
}
