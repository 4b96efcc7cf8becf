/*
 * Reads the "userid" extra from the launching intent and passes it to the ZkmmAppOffer singleton
 * as a "user=" keyword. It then opens that SDK's offer screen and finishes at once.
 */
package com.ralbetor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zkmm.appoffer.ZkmmAppOffer;

public class AWActivity extends Activity {

	private ZkmmAppOffer appOffer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userid = getIntent().getStringExtra("userid");

		appOffer = ZkmmAppOffer.getInstance(this, "YOUR_ZKMM_APP_ID");
		ZkmmAppOffer.setKeywords(new String[]{"user="+userid});
		appOffer.showOffer(this);
		// onDestroy follows right after this finish(), and there it dismisses the SDK's progress
		// dialog.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if (appOffer != null)
		appOffer.dismissProgressDialog();
		super.onDestroy();
	}

}
