/*
 * Builds a sliding gallery banner from an ad server's JSON: create() starts an AdRequestTask and
 * stores the container, getData() parses a response's "normalad" array into parallel lists, and
 * getView() wires those lists into a Gallery inside a FrameLayout that is attached on the UI
 * thread. A timer fires GallerySlideTask every 15 seconds to advance the gallery, gated by
 * BannerRefreshThread. Clicks go through GalleryItemClickListener, which either opens a URL or
 * starts a multi-part APK download whose progress lives in downloadedBytes and totalBytes. Many
 * fields are static, so the latest instance and the latest parsed ad overwrite earlier ones.
 */
package com.EVTALIA.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EVTALIA.conne.AdSize;
import com.EVTALIA.util.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBanner {
		
		public static String strJson=null;
		Context context;
		private AdSize adSize;
		private EditText threadCountInput;
		Gallery gallery;
		/**
		 * Parallel lists: index i in each describes the i-th ad of the JSON array, and toNum maps
		 * gallery positions onto these indices.
		 */
		private List imageUrlList;
		List urlList;
		List appNameList;
		List keyList;
		List jailbreakFlags; // true: download the APK directly, false: open the URL
		/**
		 * Static copies of the last ad parsed; the click listener overwrites appname and key
		 * before a download.
		 */
		public static String img;
		public static String url;
		public static String appname;
		public static String key;
		public boolean jailbreak;
		public FrameLayout fm;
		/**
		 * Static URL-to-bitmap cache shared by every adapter and load task.
		 */
		public static HashMap imagesCache = new HashMap();
		private Thread refreshThread = null;
		public boolean timeFlag = true;
		public GallerySlideTask timeTaks = null;
		final Handler handler = new GallerySlideHandler(this);
		Timer timer = new Timer();
		private TimerTask readyTask;
		/**
		 * Static, so a later create() replaces the container for every instance.
		 */
		static LinearLayout container;
		boolean inBackground;
		boolean stopped = false;
		private int requestType = 1;
		com.EVTALIA.report.ClickReporter clickReporter;	
		Intent intent;
		/**
		 * Last constructed banner, returned by getIns().
		 */
		private static GetBanner instance;



		/**
		 * The refresh thread starts here, before any data arrives, and runs until stopped becomes
		 * true; the slide task is created now but scheduled only in getView().
		 */
		public GetBanner(Context context,AdSize adSize) {
			this.context = context;
			this.adSize = adSize;
			requestType = 1;
			instance = this;
			this.gallery = new Gallery(this.context);
			this.threadCountInput = new EditText(this.context);
			this.fm = new FrameLayout(this.context);
			imageUrlList = new ArrayList();
			urlList = new ArrayList();
			appNameList = new ArrayList();
			keyList = new ArrayList();
			jailbreakFlags = new ArrayList();
			refreshThread = new BannerRefreshThread(this);
			refreshThread.start();
			timeTaks = new GallerySlideTask(this);
			clickReporter = new com.EVTALIA.report.ClickReporter();
			intent = new Intent();
		}
		
		/**
		 * Strips one leading byte order mark so the JSON parser sees the opening brace first; null
		 * passes through unchanged.
		 */
		public static String JSONTokener(String in) {
			// consume an optional byte order mark (BOM) if it exists
			if (in != null && in.startsWith("\ufeff")) {
				in = in.substring(1);
			}
			return in;
		}

		/**
		 * Saves to AdSdkDownload/<appname>.apk on external storage, so the static appname must be
		 * set first; the part count comes from threadCountInput, defaults to 1 when empty, and a
		 * non-numeric entry throws NumberFormatException.
		 */
		final void startDownload(String install_url) {
			Toast.makeText(this.context, "开始下载", Toast.LENGTH_SHORT).show();
			String fileDirName = Environment.getExternalStorageDirectory()
					+ "/AdSdkDownload/";
			File dirFile = new File(fileDirName);
			if (!dirFile.exists())
				dirFile.mkdirs();
			int threadNum = Integer.valueOf("".equals(this.threadCountInput.getText().toString()) ? "1" : this.threadCountInput.getText().toString()).intValue();
			this.downloadUrl = install_url;
			this.fileName = (appname + ".apk");
			String filePath = fileDirName + this.fileName;
			// Skips the download when the resolved target lies outside the download directory, for
			// example an appname containing "../".
			if (!isInsideDir(dirFile, new File(filePath)))
				return;

			new ApkDownloadThread(this, this.downloadUrl, threadNum, filePath).start();
		}

		/**
		 * Appending the separator keeps a sibling such as /x/AdSdkDownloadB from matching the
		 * prefix /x/AdSdkDownload; any IOException counts as outside.
		 */
		private static boolean isInsideDir(File dir, File file) {
			try {
				String base = dir.getCanonicalPath();
				if (!base.endsWith(File.separator))
					base = base + File.separator;
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				return false;
			}
		}

		public static GetBanner getIns(){
			return instance;
		}
		
		/**
		 * Checks only the top entry of the running task list: true when it belongs to another
		 * package, false when it is ours or the list is empty.
		 */
		public static boolean isApplicationBroughtToBackground(Context context) {
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	        if (!tasks.isEmpty()) {
	            ComponentName topActivity = tasks.get(0).topActivity;
	            if (!topActivity.getPackageName().equals(context.getPackageName())) {
	                return true;
	            }
	        }

	        return false;
	    }
		
		public String downloadUrl;
		public String fileName;

		/**
		 * Encodes to UTF-8 and decodes back, so for text without unpaired surrogates the result
		 * equals the input.
		 */
		public static String toUtf8(String target) throws UnsupportedEncodingException {
		  return new String(target.getBytes("UTF-8"), "UTF-8");
		}

		protected void onShow() {
		}

		protected void onHide() {
		}

		/**
		 * The request runs asynchronously with this banner's size and request type; the canvas is
		 * kept in the static container that AddViewRunnable later fills.
		 */
		public void create(LinearLayout canvas) {
            com.EVTALIA.conne.AdRequestTask requestTask = new com.EVTALIA.conne.AdRequestTask(this.context, this.adSize, this.requestType);
            String adURL = "http://p.adserver.example/sys/v_ver3.php";
            if (adURL != null)
              requestTask.execute(new String[]{ adURL });
            this.container = canvas;
        }
        
		/**
		 * Stores the raw text in the static strJson, then appends each ad's fields to the lists,
		 * which are not cleared between calls; with two ads itemCount becomes 2 and the statics
		 * hold the second ad. A missing key or wrong type throws JSONException, which is printed
		 * and skips getView() while keeping entries already added.
		 */
		public void getData(String source) {
			try {
					if(source !=null){
							this.strJson=source;
							JSONObject jsonObject = new JSONObject(JSONTokener(source));
							
				            JSONArray ads = jsonObject.getJSONArray("normalad");
				            itemCount = ads.length();

				            for(int i = 0;i < itemCount;i++){
				                JSONObject temp = ads.getJSONObject(i);
				                img = temp.getString("img");
				                imageUrlList.add(img);
				                url = temp.getString("url");
				                urlList.add(url);
				                appname = temp.getString("appname");
				                appNameList.add(appname);
				                key = temp.getString("key");
				                keyList.add(key);
				                jailbreak = temp.getBoolean("jailbreak");
				                jailbreakFlags.add(jailbreak);
				                
							}
				            getView();
				   }
			} catch (JSONException e) {	
				e.printStackTrace();
			}
		}

		private int itemCount;		

		public void getView(){
	// Builds the gallery only when a response is stored and it does not contain the server's ERR:8
	// marker.
	if(this.strJson != null && !this.strJson.contains("ERR:8")){ 
	  // First slide after 15 s, then every 15 s; a java.util.TimerTask can be scheduled only once,
	  // so a second getView() on the same banner throws IllegalStateException.
	  this.timer.scheduleAtFixedRate(this.timeTaks, 15000L, 15000L);
	  BannerGalleryAdapter bannerGalleryAdapter = new BannerGalleryAdapter(this.imageUrlList, this.context);
	  this.gallery.setAdapter(bannerGalleryAdapter);
	  this.gallery.setOnItemClickListener(new GalleryItemClickListener(this));
	    			
	  // The frame reaches the screen only later, when AddViewRunnable attaches it, and context
	  // must be an Activity for that post.
	  this.fm.addView(this.gallery,adSize.getAdWidth(),adSize.getAdHeight());
	          		
	  ImageView customTag = new ImageView(this.context);
	  // The logo is 6 percent of the screen width, e.g. 43 px on a 720 px screen, with
	  // wrap-content height (-2), pinned bottom-right over the gallery.
	  FrameLayout.LayoutParams lpCus = new FrameLayout.LayoutParams(DeviceInfo.getScreenWidth(this.context) * 6 / 100, -2);
	  lpCus.gravity = (Gravity.RIGHT | Gravity.BOTTOM);
	  customTag.setLayoutParams(lpCus);
	  try {
	    customTag.setImageBitmap(BitmapFactory.decodeStream(this.context.getResources().getAssets().open("logo-s.png")));
	  } catch (IOException e) {
	    e.printStackTrace();
	  }

	  ((Activity)this.context).runOnUiThread(new AddViewRunnable(this, customTag));
	}
	else
	{
	   LinearLayout none = new LinearLayout(context);
	  none.setVisibility(View.INVISIBLE);
	}
	    			
		}		

		/**
		 * Runs ForegroundCheckTask now and every 5 seconds on its own timer; each call creates one
		 * more timer.
		 */
		public void readyData(){
			Timer readyTimer = new Timer();
			this.readyTask = new ForegroundCheckTask(this);
			readyTimer.schedule(this.readyTask, new Date(), 5000L);
		}
	
		long backgroundTicks = 0;
		
		/**
		 * Maps an endless gallery position onto the ad lists, e.g. position 7 with 3 ads gives 1;
		 * itemCount must be non-zero.
		 */
		public int toNum(int position){
			return position % itemCount;
		}
		
		public WebView mWebView;

		/**
		 * Byte counters written by ApkDownloadThread and read by DownloadHandler to compute
		 * percent complete.
		 */
		int downloadedBytes = 0;
		int totalBytes = 0;
  
}
