/*
 * Initialises the AdManager with an app id and secret and sets the intent's "userid" as the
 * OffersManager custom user id. It then turns on server callbacks, signals app launch and shows
 * the offers wall.
 */
package com.ralbetor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import e.r.t.AdManager;
import e.r.t.listener.Interface_ActivityListener;
import e.r.t.os.OffersManager;

public class YouMiActivity extends Activity implements Interface_ActivityListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET");
		String userid = getIntent().getStringExtra("userid");
		// The custom user id is set before onAppLaunch and showOffersWall, so both calls run with
		// it.
		OffersManager.getInstance(this).setCustomUserId(userid);
		OffersManager.getInstance(this);
		OffersManager.setUsingServerCallBack(true);
		OffersManager.getInstance(this).onAppLaunch();
		OffersManager.getInstance(this).showOffersWall(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onAppExit pairs with the onAppLaunch call made in onCreate.
		OffersManager.getInstance(this).onAppExit();
		finish();
	}

	@Override
	public void onActivityDestroy(Context context) {
		finish();
	}

}
