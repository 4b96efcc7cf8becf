/*
 * Creates an AdManager from an app key and the intent's "userid", then initialises it. It calls
 * GetScoreWall.get with this context and finishes straight away.
 */
package com.ralbetor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.EVTALIA.conne.AdManager;
import com.EVTALIA.score.GetScoreWall;

public class ZMActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userid = getIntent().getStringExtra("userid");
		
		AdManager mAdManager = new AdManager(this, "YOUR_ZMAD_APP_KEY",
					userid);
		mAdManager.init();
			
		GetScoreWall mScoreWall = new GetScoreWall();
			
		mScoreWall.get(this);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
