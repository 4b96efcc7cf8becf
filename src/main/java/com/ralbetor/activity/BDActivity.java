/*
 * Registers the intent's "userid" with the cn.waps AppConnect singleton and shows its offers under
 * that id. The activity stays open until the SDK's close listener finishes it, and onDestroy then
 * closes the connection.
 */
package com.ralbetor.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.waps.AppConnect;
import cn.waps.AppListener;

public class BDActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userid = getIntent().getStringExtra("userid");
		AppConnect.getInstance("YOUR_WAPS_APP_ID", "default", this);
		AppConnect.getInstance(this).setOffersCloseListener(new AppListener() {
			@Override
			public void onOffersClose() {
				BDActivity.this.finish();
			}
		});
		AppConnect.getInstance(this).showOffers(this, userid);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConnect.getInstance(this).close();
	}

}
