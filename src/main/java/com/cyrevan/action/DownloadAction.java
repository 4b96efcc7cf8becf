package com.cyrevan.action;

import com.cyrevan.engine.DREngine;
import com.cyrevan.download.DownloadManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["download", name, url]: downloads the APK as <name>.apk with a notification, then installs it.
 */
final public class DownloadAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (args.size() < 2)
			return false;
		// Both arguments are template-formatted. The name becomes the file name that InstallAction
		// later looks up.
		DownloadManager.getInstance(((DREngine) flow.getHost()).getContext()).startDownload(
				flow.getHost().formatTemplate(args.get(0).toString(), flow.getView()),
				flow.getHost().formatTemplate(args.get(1).toString(), flow.getView()));
		return true;
	}

}
