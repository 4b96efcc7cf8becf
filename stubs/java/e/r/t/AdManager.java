/* Stand-in for the YouMi SDK's ad manager (not the real SDK): keeps the app id and secret. */
package e.r.t;

import android.content.Context;

public class AdManager {

	private static AdManager instance;
	String appId, appSecret;

	public static AdManager getInstance(Context context) {
		if (instance == null) instance = new AdManager();
		return instance;
	}

	public void init(String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}
}
