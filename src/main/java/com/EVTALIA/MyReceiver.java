/*
 * Shows a toast for a score broadcast, choosing the label from the type extra and appending the
 * result extra.
 */
package com.EVTALIA;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

		Bundle extras = intent.getExtras();

		int result = extras.getInt("result");
		int type = extras.getInt("type");
		// A missing type extra reads as 0 and so takes this branch; any value other than 0 or 1
		// falls to the last label.
		if (type == 0) {
			Toast.makeText(context, "清零操作" + result, Toast.LENGTH_SHORT)
					.show();
		} else if (type == 1) {
			Toast.makeText(context, "增加操作" + result, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(context, "花费操作" + result, Toast.LENGTH_SHORT)
					.show();
		}

	}
}
