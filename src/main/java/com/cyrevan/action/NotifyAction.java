package com.cyrevan.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyrevan.engine.BaseEngine;
import com.cyrevan.engine.DREngine;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["notify", title, text, url]: a status-bar notification; tapping it opens the url.
 */
final public class NotifyAction extends Action {

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (args.size() < 2)
			return false;
		BaseEngine host = flow.getHost();
		Context context = ((DREngine) host).getContext();
		String title = host.formatTemplate(args.get(0).toString(), flow.getView());
		// The notification id is the title's hash, so a later notify with the same title replaces
		// this one.
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_more).setContentTitle(title)
				.setContentText(host.formatTemplate(args.get(1).toString(), flow.getView())).setAutoCancel(true);
		// Without a url, a tap only dismisses the notification through auto-cancel.
		if (args.size() > 2) {
			Uri uri = Uri.parse(host.formatTemplate(args.get(2).toString(), flow.getView()));
			builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, uri), 0));
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(title.hashCode(),
				builder.build());
		return true;
	}

}
