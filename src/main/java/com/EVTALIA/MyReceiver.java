package com.EVTALIA;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

		Bundle ExtraBundle = new Bundle();
		ExtraBundle = intent.getExtras();

		int SuccFailed = ExtraBundle.getInt("result");
		int Type = ExtraBundle.getInt("type");
		if (Type == 0) {
			Toast.makeText(context, "清零操作" + SuccFailed, Toast.LENGTH_SHORT)
					.show();
		} else if (Type == 1) {
			Toast.makeText(context, "增加操作" + SuccFailed, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(context, "花费操作" + SuccFailed, Toast.LENGTH_SHORT)
					.show();
		}

	}
}
