/*
 * Sets up the SDK for a host app. The constructor saves pid and appid to the "Uid" preferences and
 * hands the appid to AppIdManager. It creates the store objects, writes a default into each of
 * three setting files on external storage that is missing, and starts PackageInstallService. init
 * then launches three background requests. The constructor publishes itself through the static
 * mAdmanager, so getIns returns null until one AdManager is built and afterwards returns the most
 * recent one; appids and token are static and shared.
 */
package com.EVTALIA.conne;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.EVTALIA.score.AdDataStore;
import com.EVTALIA.score.AdIdStore;
import com.EVTALIA.score.AppManager;
import com.EVTALIA.score.ScoreManager;
import com.EVTALIA.score.SignJob;
import com.EVTALIA.score.AppIdManager;
import com.EVTALIA.util.DeviceInfo;

import java.io.File;

public class AdManager {
	private Context context;
	public static AdManager mAdmanager;
	public AdDataStore dataStore;
	public ScoreManager scoreManager;
	public AppManager appManager;
	public AdIdStore adIdStore;
	public SoFileStore soFileStore;
	public static String appids;
	public static String token;
	public String uid;

	public AdManager(Context context, String appid, String pid) {
		this.context = context;
		mAdmanager = this;
		appids = appid;
		uid=pid;

		// AdRequestTask reads its uid back from this same "Uid" file and key, so the names must
		// stay in step.
		SharedPreferences sp = context.getSharedPreferences("Uid",
				Context.MODE_APPEND);// 参数名不能相同，否则上一个参数会被覆盖
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", pid);
		editor.putString("appid", appid);
		editor.commit();
		new AppIdManager(context).writeFiles(appid);

		dataStore = new AdDataStore(context);
		scoreManager = new ScoreManager(context);
		appManager = new AppManager();
		soFileStore = new SoFileStore(context);
		adIdStore = new AdIdStore();
		File appfile = new File(Environment.getExternalStorageDirectory()
				+ "/app.set");
		File sofile = new File(Environment.getExternalStorageDirectory()
				+ "/so.set");

		File adIdFile = new File(Environment.getExternalStorageDirectory()
				+ "/AdId.set");
		// Defaults are written only when a file is absent, so values already on storage survive
		// later constructions.
		if (!appfile.exists()) {
			appManager.writeFiles("s");
		}
		if (!sofile.exists()) {
			soFileStore.writeSetting("true");
		}
		if (!adIdFile.exists()) {
			adIdStore.writeFiles(";");
		}
		Intent i = new Intent(context, PackageInstallService.class);
		context.startService(i);
		
	}

	public static AdManager getIns() {
		return mAdmanager;
	}

	public void init() {
		System.out.println("init....");
		// The three tasks run independently. AppIdRequestTask's result becomes AdManager.token and
		// the "appid" preference that AdRequestTask later sends as "s".
		new AppIdRequestTask(context, appids, uid).execute(new String[]{DeviceInfo.INIT_URL});
        new ConfigFetchTask(context, appids).execute(new String[]{DeviceInfo.CONFIG_URL});
        new SignJob(context, appids).execute(new String[]{"http://p.adsdk.example/sys/sign_job.php"});//签到任务 
	}

}
