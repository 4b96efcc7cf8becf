package com.cyrevan.action;

import android.net.Uri;

import com.cyrevan.cache.FileStorage;
import com.cyrevan.download.DensityUtils;
import com.cyrevan.engine.DREngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * ["install", name]: installs the downloaded <name>.apk; false when it is not there.
 */
final public class InstallAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (args.size() < 1)
			return false;
		// The name is appended directly, so getDownloadDir must end in a separator.
		File apk = new File(FileStorage.getDownloadDir()
				+ flow.getHost().formatTemplate(args.get(0).toString(), flow.getView()) + ".apk");
		if (!apk.exists())
			return false;
		new DensityUtils(((DREngine) flow.getHost()).getContext()).install(Uri.fromFile(apk));
		return true;
	}

}
