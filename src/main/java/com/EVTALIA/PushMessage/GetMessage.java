package com.EVTALIA.PushMessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.EVTALIA.conne.AdRequestTask;
import com.EVTALIA.conne.AdSize;
import com.EVTALIA.insert.GetInsert;
import com.EVTALIA.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Push message: asks the server for a message (type 0) and shows it in the status bar. */
public class GetMessage {
	/**
	 * Set by each constructor call, so getIns() returns the latest instance, or null before one
	 * exists.
	 */
	private static GetMessage instance;
	Context context;

	public GetMessage(Context context) {
		this.context = context;
		instance = this;
		new AdRequestTask(context, AdSize.SIZE_0x0, 0).execute(new String[]{DeviceInfo.adUrl});
	}

	public static GetMessage getIns() {
		return instance;
	}

	// {"title":"..","text":"..","url":".."}; "ERR:8" = no message
	public void setStr(String result) {
		if (result == null || "".equals(result) || result.contains("ERR:8")) {
			return;
		}
		try {
			// A missing url, title or text key throws JSONException, which is logged, and no
			// notification is shown.
			JSONObject msg = new JSONObject(GetInsert.JSONTokener(result));
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(msg.getString("url")));
			// Request code 0 with FLAG_UPDATE_CURRENT, so the one pending intent is updated to the
			// newest URL.
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification n = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(msg.getString("title"))
					.setContentText(msg.getString("text"))
					.setContentIntent(pi)
					.setAutoCancel(true)
					.build();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Always id 0, so a new message replaces the one already in the status bar.
			nm.notify(0, n);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
