package com.EVTALIA.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Returns the chosen app to the caller with result code 8. An app whose package is already
 * recorded gets only a toast.
 */
class DownloadClickListener implements View.OnClickListener {
	final SoftDetailActivity activity;

	DownloadClickListener(SoftDetailActivity softDetailActivity) {
		activity = softDetailActivity;
	}

	@Override
	public void onClick(View v) {
		// installedPackages is one concatenated string, so contains also matches substrings. For
		// example, "com.a" matches once "com.ab" has been recorded.
		if(InstalledApps.installedPackages.contains(activity.appInfo.getPackageName())) {
			Toast.makeText(activity, "该应用已下载", Toast.LENGTH_SHORT).show();
		} else {
			// The package is recorded before the result is set, so a second tap in the same
			// process only toasts.
			InstalledApps.installedPackages += activity.appInfo.getPackageName();
			// 设置返回信息
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("appData", activity.appInfo);
			bundle.putSerializable("view", activity.viewData);
			intent.putExtras(bundle);

			activity.setResult(8, intent);
			activity.finish();	
		}
	}

}
