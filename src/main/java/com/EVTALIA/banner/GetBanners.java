/*
 * Shows a single-image banner: create() fetches the ad JSON through ConfigFetcher on the calling
 * thread, getData() parses the "normalad" array into static fields, and getView() downloads the
 * image, attaches a click listener and posts the layout onto the static container on the UI
 * thread. Only the last ad in the array is kept, because each loop pass overwrites the same
 * statics.
 */
package com.EVTALIA.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EVTALIA.conne.AdSize;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBanners {
		
		public static String strJson=null;
		Context context;
		private AdSize adSize;
		private String jsonData;
		static LinearLayout container;
		LinearLayout adLayout;
		public static String img;
		public static String url;
		public static String appname;
		public static String key;
		public static HashMap imagesCache = new HashMap();
		private ImageView imageView;
		public boolean timeFlag = true;
		private int requestType = 1;
		com.EVTALIA.report.ClickReporter clickReporter;	
		Intent intent;

		public GetBanners(Context context,AdSize adSize) {
			this.context = context;
			this.adSize = adSize;
			requestType = 1;
			imageView = new ImageView(this.context);
			clickReporter = new com.EVTALIA.report.ClickReporter();
			adLayout = new LinearLayout(this.context);
			intent = new Intent();

		}
		
		public static String JSONTokener(String in) {
			// consume an optional byte order mark (BOM) if it exists
			if (in != null && in.startsWith("\ufeff")) {
				in = in.substring(1);
			}
			return in;
		}
		
		public static String toUtf8(String target) throws UnsupportedEncodingException {
			  return new String(target.getBytes("UTF-8"), "UTF-8");
		}

		protected void onShow() {
		}

		protected void onHide() {
		}

		public void create(LinearLayout canvas) {
			// The container is stored before the fetch so AddBannerRunnable finds it; create()
			// blocks on the network for the fetch and, through getView(), for the image.
			this.container = canvas;
			jsonData = new com.EVTALIA.conne.ConfigFetcher().fetch(context,adSize,requestType);
			getData(jsonData);
      
        }
        
		/**
		 * With three ads the loop ends holding the third ad's img, url, appname and key; an empty
		 * array leaves the statics unchanged, and getView() still runs.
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
				                url = temp.getString("url");
				                appname = temp.getString("appname");
				                key = temp.getString("key");
				                
							}
				            getView();
				   }
			} catch (JSONException e) {	
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns null on any failure, such as a malformed URL or the 6-second connect timeout; a
		 * null bitmap leaves the ImageView empty.
		 */
		public Bitmap getImage(String url_string) {
			Bitmap btm = null;
			 try {
			  URL url = new URL(url_string);
			  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			  conn.setConnectTimeout(6000);
			  conn.setDoInput(true);
			  conn.setUseCaches(false);
			  InputStream is = conn.getInputStream();
			  btm = BitmapFactory.decodeStream(is);
			  is.close();
			 } catch (Exception e) {
			  e.printStackTrace();
			 }
		return btm;
		}

		private int itemCount;		
			
		public void getView(){
			if(this.strJson != null && !this.strJson.contains("ERR:8")){ 
				  // The click listener reads the static url, appname and key at click time, so
				  // they reflect whichever ad was parsed last.
				  imageView.setImageBitmap(getImage(img));
				  imageView.setOnClickListener(new BannerClickListener(this));
				  // adLayout is filled here on the calling thread; only attaching it to the
				  // container is posted to the UI thread, and context must be an Activity.
				  adLayout.addView(imageView,adSize.getAdWidth(),adSize.getAdHeight());
				  ((Activity)context).runOnUiThread(new AddBannerRunnable(this)); 
				}
		else
				{
			  LinearLayout none = new LinearLayout(context);
			  none.setVisibility(View.INVISIBLE);
		}
	    			
		}	
	
		/**
		 * Same wrap as the gallery version; an itemCount of zero throws ArithmeticException.
		 */
		public int toNum(int position){
			return position % itemCount;
		}
		
		public WebView mWebView;
	
}
