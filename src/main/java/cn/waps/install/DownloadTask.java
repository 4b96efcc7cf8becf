package cn.waps.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.waps.ApkInfo;

/**
 * 下载任务
 */
class DownloadTask
{
	String savePath;
	String fileName;
	ApkInfo apkInfo;
	
	// 等待该包安装完成, 然后清除安装状态
	static void registerInstall(final Context context, final ApkInfo apkInfo)
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so without this scheme the filter matches none
		// of them.
		filter.addDataScheme("package");
		context.registerReceiver(new BroadcastReceiver()
		{
			public void onReceive(Context c, Intent intent)
			{
				if (apkInfo.packageName.equals(intent.getData().getSchemeSpecificPart()))
				{
					InstallState.installStarted = false;
					// Only the matching package ends the wait; adds of other packages leave the
					// receiver registered.
					context.unregisterReceiver(this);
				}
			}
		}, filter);
	}
}
