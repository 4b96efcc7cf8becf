package com.cyrevan.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyrevan.engine.DREngine;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["open", target]: a URL opens in the browser, anything else is an installed app's package name.
 */
final public class OpenAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (args.size() < 1)
			return false;
		Context context = ((DREngine) flow.getHost()).getContext();
		String target = flow.getHost().formatTemplate(args.get(0).toString(), flow.getView());
		// Anything containing "://" is treated as a URL. Otherwise the package needs a launcher
		// activity, or the intent is null and this returns false.
		Intent intent = target.contains("://") ? new Intent(Intent.ACTION_VIEW, Uri.parse(target))
				: context.getPackageManager().getLaunchIntentForPackage(target);
		if (intent == null)
			return false;
		// NEW_TASK is required because the engine's context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

}
