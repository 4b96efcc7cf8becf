package com.EVTALIA.iclick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.EVTALIA.conne.AdRequestTask;
import com.EVTALIA.conne.AdSize;
import com.EVTALIA.conne.ImageLoadTask;
import com.EVTALIA.insert.GetInsert;
import com.EVTALIA.report.ClickReporter;
import com.EVTALIA.score.ScoreRequestTask;
import com.EVTALIA.util.DeviceInfo;

import java.io.File;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Floating icon ad: asks for a type 6 ad and shows its icon as a button that floats over the screen;
 * a tap opens the ad in a dialog.
 */
public class ShowView {
	/**
	 * Set by each constructor call; getIns() returns the latest instance, or null before one
	 * exists.
	 */
	private static ShowView instance;
	static WindowManager.LayoutParams params;
	static WindowManager wm;
	/**
	 * Set only after the icon has been added to the window manager.
	 */
	static boolean isAdded;
	ImageView btn_floatView;
	Context context;
	int downX, downY;
	int screenWidth, screenHeight;
	int iconSize;
	boolean wvIsAdd;
	int total, downloaded;
	String vurl, url, appName, key;
	boolean jailbreak;
	Timer timer = new Timer();

	// TopActivityChecker: 0 another app is in front (hide), 1 this app is in front (show)
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			btn_floatView.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
		}
	};

	// download progress, sent each second by ShowViewDownloadThread
	Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Percent, truncated: 512 of 1024 gives 50. The install steps run only when downloaded
			// reaches total.
			int progress = Double.valueOf(1.0 * downloaded / total * 100).intValue();
			if (progress == 100) {
				Toast.makeText(context, "下载完成!", Toast.LENGTH_SHORT).show();
				new ScoreRequestTask(context, appName, key).execute(new String[]{"http://p.adnet.example/sys/d.php"});
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(new File(savePath())), "application/vnd.android.package-archive");
				context.startActivity(intent);
				new ClickReporter().report(context, appName, key);
			}
		}
	};

	public ShowView(Context context) {
		this.context = context;
		instance = this;
		wm = (WindowManager) context.getSystemService("window");
		screenWidth = DeviceInfo.getScreenWidth(context);
		screenHeight = DeviceInfo.getScreenHeight(context);
		// 6.5% of the screen width: 1080 px gives a 70 px icon.
		iconSize = 65 * screenWidth / 1000;
		btn_floatView = new ImageView(context);
		btn_floatView.setOnTouchListener(new ShowViewTouchListener(this));
		params = new WindowManager.LayoutParams();
		// TYPE_PHONE floats over other windows; FLAG_NOT_FOCUSABLE leaves key input to the window
		// beneath.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.RGBA_8888;
		// Left edge, vertically centred; x and y offsets count from there.
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params.width = iconSize;
		params.height = iconSize;
		new AdRequestTask(context, new AdSize(iconSize, iconSize), 6).execute(new String[]{DeviceInfo.adUrl});
	}

	public static ShowView getIns() {
		return instance;
	}

	// {"img":icon,"vurl":ad page,"url":..,"appname":..,"key":..,"jailbreak":bool}; "ERR:8" = no ad
	public void initData(String result) {
		if (result == null || "".equals(result) || result.contains("ERR:8")) {
			return;
		}
		try {
			// A missing key throws before the icon is added, so nothing shows. The icon image may
			// arrive after the view is added.
			JSONObject ad = new JSONObject(GetInsert.JSONTokener(result));
			vurl = ad.getString("vurl");
			url = ad.getString("url");
			appName = ad.getString("appname");
			key = ad.getString("key");
			jailbreak = ad.getBoolean("jailbreak");
			new ImageLoadTask(context, btn_floatView).execute(new String[]{ad.getString("img")});
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		wm.addView(btn_floatView, params);
		isAdded = true;
		// TopActivityChecker first runs after 5 s, then every 5 s.
		timer.schedule(new TopActivityChecker(this), 5000, 5000);
	}

	String savePath() {
		// Depends on appName, so it means nothing before initData; for example, appName Foo ends
		// in /Foo.apk.
		return Environment.getExternalStorageDirectory() + "/ZMADdownload/" + appName + ".apk";
	}

	// the ad page, with a button that downloads the app or opens the URL
	void initDialog(Context context) {
		WebView wv = new WebView(context);
		wv.loadUrl(vurl);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(appName);
		if (DataHolder.bitMap != null) {
			builder.setIcon(new BitmapDrawable(context.getResources(), DataHolder.bitMap));
		}
		builder.setView(wv);
		builder.setPositiveButton(jailbreak ? "下载" : "打开", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (jailbreak) {
					Toast.makeText(ShowView.this.context, "开始下载", Toast.LENGTH_SHORT).show();
					// The folder must exist before the download thread creates the file.
					new File(savePath()).getParentFile().mkdirs();
					new ShowViewDownloadThread(ShowView.this, url, 1, savePath()).start();
				} else {
					ShowView.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
				}
			}
		});
		builder.setNegativeButton("关闭", null);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// Cleared on any dismiss, whether by the close button or by back.
				wvIsAdd = false;
			}
		});
		dialog.show();
	}
}
