/*
 * When run, closes the install dialog first, then asks the system to open the downloaded package
 * file with the package installer. It then marks the install as started and registers the package
 * with DownloadTask for later tracking. Any failure is printed and swallowed.
 */
package cn.waps.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.waps.ApkInfo;

import java.io.File;

/**
 * 安装线程
 */
class InstallRunnable
		implements Runnable
{
	final Context context;
	final DownloadTask task;
	final InstallDialog dialog;
	
	InstallRunnable(DownloadTask downloadTask,
			InstallDialog installDialog,
			Context appContext)
	{
		task = downloadTask;
		dialog = installDialog;
		context = appContext;
	}
	
	public void run()
	{
		dialog.dismiss();
		
		try
		{
			Intent i = new Intent();
	        i.setAction(Intent.ACTION_VIEW);
	        // The path is plain concatenation, so savePath must already end with a separator.
	        i.setDataAndType(Uri.fromFile(new File(task.savePath + task.fileName)), "application/vnd.android.package-archive");
	        context.startActivity(i);
			// Set only after startActivity returns; if no activity can handle the intent, the
			// exception skips this flag and the registration below.
			InstallState.installStarted = true;
			
			task.apkInfo = new ApkInfo(task.fileName);
			DownloadTask.registerInstall(context, task.apkInfo);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
