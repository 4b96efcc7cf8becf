/*
 * Builds an AppConfig from an app id, a secret key, the intent's "userid" and this context. It
 * gets the AppConnect instance from that config and opens its offers screen, and onDestroy closes
 * the same instance.
 */
package com.ralbetor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sydedor.AdPublisher.AppConfig;
import com.sydedor.AdPublisher.AppConnect;

public class DTActivity extends Activity {

	AppConnect appConnectInstance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化
		String userid = getIntent().getStringExtra("userid");
		AppConfig appConfig = new AppConfig();
		appConfig.setAppID("YOUR_SYDEDOR_APP_ID");
		appConfig.setSecretKey("YOUR_SYDEDOR_SECRET_KEY");
		appConfig.setClientUserID(userid);
		appConfig.setCtx(this); //设置上下文对象
		appConnectInstance = AppConnect.getInstance(appConfig);
		//显示积分墙
		appConnectInstance.ShowAdsOffers();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// appConnectInstance is only set in onCreate, so this close() relies on onCreate having
		// completed.
		appConnectInstance.close();
	}

}
