package com.ralbetor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import cn.aow.android.DAOW;
import cn.aow.android.DCloseListener;

public class DMActivity extends Activity implements DCloseListener, Runnable {
    private static final String PUBLISHID = "YOUR_DAOW_PUBLISHER_ID";
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userid = getIntent().getStringExtra("userid");
		DAOW.getInstance(this).init(this, PUBLISHID, userid);
		DAOW.getInstance(this).setCloseListener(this);
        // show() runs 2000 ms later through run(), after init and the close listener are set. The
        // post is removed if the activity is destroyed first.
        handler.postDelayed(this, 2000);
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void run() {
        DAOW.getInstance(this).show(this);
	}

}
