/*
 * Stand-in for the YouMi SDK's offers manager (not the real SDK): showOffersWall shows a plain wall
 * for the custom user id; its Close button tells the Context given to showOffersWall, when that is an
 * Interface_ActivityListener; onAppExit() dismisses the wall.
 */
package e.r.t.os;

import android.app.Dialog;
import android.content.Context;

import e.r.t.listener.Interface_ActivityListener;
import wall.WallDialog;

public class OffersManager {

	private static OffersManager instance;
	static boolean usingServerCallBack;
	private String customUserId;
	private Dialog wall;

	public static OffersManager getInstance(Context context) {
		if (instance == null) instance = new OffersManager();
		return instance;
	}

	public static void setUsingServerCallBack(boolean using) {
		usingServerCallBack = using;
	}

	public void setCustomUserId(String userId) {
		customUserId = userId;
	}

	public void onAppLaunch() {
	}

	public void showOffersWall(final Context context) {
		wall = WallDialog.show(context, "YouMi offer wall - user " + customUserId, new Runnable() {
			public void run() {
				if (context instanceof Interface_ActivityListener) {
					((Interface_ActivityListener) context).onActivityDestroy(context);
				}
			}
		});
	}

	public void onAppExit() {
		WallDialog.dismiss(wall);
	}
}
