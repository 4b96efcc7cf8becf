/* Stand-in for the AdPublisher offer-wall SDK's config (not the real SDK). */
package com.sydedor.AdPublisher;

import android.content.Context;

public class AppConfig {

	String appID, secretKey, clientUserID;
	Context ctx;

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setClientUserID(String clientUserID) {
		this.clientUserID = clientUserID;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
}
