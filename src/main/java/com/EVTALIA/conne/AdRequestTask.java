/*
 * Fetches ad content for one slot in the background and hands the body to a display component on
 * the UI thread. Every constructor copies the ad size and type, reads uid from the "Uid"
 * preferences and reads appId from the "AppId" preferences. fetchAds posts these, with the
 * position values, as a form to the URL given to execute. handleResult then routes the body by
 * type. A null result, from a non-200 status or a thrown error, reaches no component. With no
 * network the result is an empty string, which is still routed.
 */
package com.EVTALIA.conne;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.EVTALIA.PushMessage.GetMessage;
import com.EVTALIA.banner.GetBanner;
import com.EVTALIA.banners.GetBannerVideo;
import com.EVTALIA.iclick.ShowView;
import com.EVTALIA.insert.GetInsert;
import com.EVTALIA.score.InsertDispatcher;
import com.EVTALIA.score.InstalledApps;
import com.EVTALIA.score.ScoreActivity;
import com.EVTALIA.score.ScoreManager;
import com.EVTALIA.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class AdRequestTask extends AsyncTask {
	private Context context;
	private int width;
	private int height;
	/**
	 * type is sent as "t" and also picks the handleResult branch: 0 goes to GetMessage, 1 to
	 * GetBanner, 2 to GetInsert, 3 to InsertDispatcher or InstalledApps, 5 to GetBannerVideo and 6
	 * to ShowView.
	 */
	private int type = 0;
	/**
	 * posX and posY are sent as "l" and "c"; for type 3 list loads posY is also passed to
	 * InstalledApps.getData.
	 */
	private int posX = 0;
	private int posY = 0;
	/**
	 * A loadMode of 0 means a first load through getData; any other value calls loadMore with
	 * page.
	 */
	private int loadMode = 0;
	public ScoreManager scoreManager;
	public String appId;
	public String uid;
	String requestUrl;
	public int page;
	int slot = 0;
	/**
	 * Only the five-argument constructor sets mode; a value of 2 sends type 3 results to
	 * InsertDispatcher.
	 */
	private int mode;

	public AdRequestTask(Context context, AdSize size, int type) {
		this.context = context;
		this.width = size.getAdWidth();
		this.height = size.getAdHeight();
		this.type = type;
		SharedPreferences sp = context.getSharedPreferences("Uid",
				Context.MODE_APPEND);
		String savedUid = sp.getString("uid", "");
		// getString falls back to the "" default when the key is absent, so uid then becomes "".
		if (null != savedUid) {
			uid = savedUid;
		}
		
		SharedPreferences appIdPrefs = context.getSharedPreferences("AppId", Context.MODE_APPEND);
		appId = appIdPrefs.getString("appid", "");
	}

	public AdRequestTask(Context context, AdSize size, int type, int mode,
			int slot) {
		this.context = context;
		this.width = size.getAdWidth();
		this.height = size.getAdHeight();
		this.type = type;
		this.mode = mode;
		// The slot argument is stored in posX, so it travels as the "l" form value while the slot
		// field stays 0.
		this.posX = slot;
		SharedPreferences appIdPrefs = context.getSharedPreferences("AppId", Context.MODE_APPEND);
		appId = appIdPrefs.getString("appid", "");

		SharedPreferences sp = context.getSharedPreferences("Uid",
				Context.MODE_APPEND);
		String savedUid = sp.getString("uid", "");
		if (null != savedUid) {
			uid = savedUid;
		}
	}

	public AdRequestTask(Context context, AdSize size, int type,
			LinearLayout layout, int x, int y) {
		this.context = context;
		this.width = size.getAdWidth();
		this.height = size.getAdHeight();
		this.type = type;
		this.posX = x;
		this.posY = y;
		
		SharedPreferences appIdPrefs = context.getSharedPreferences("AppId", Context.MODE_APPEND);
		appId = appIdPrefs.getString("appid", "");
		SharedPreferences sp = context.getSharedPreferences("Uid",
				Context.MODE_APPEND);
		String savedUid = sp.getString("uid", "");
		if (null != savedUid) {
			uid = savedUid;
		}
	}
	public AdRequestTask(Context context, AdSize size, int type,
			LinearLayout layout, int x, int y,int loadmode,int page) {
		// This is the only constructor that sets loadMode and page.
		System.out.println("到达AdViews....");
		this.context = context;
		this.width = size.getAdWidth();
		this.height = size.getAdHeight();
		this.type = type;
		this.posX = x;
		this.posY = y;
		this.loadMode =loadmode;
		this.page =page;
		SharedPreferences appIdPrefs = context.getSharedPreferences("AppId", Context.MODE_APPEND);
		appId = appIdPrefs.getString("appid", "");
		SharedPreferences sp = context.getSharedPreferences("Uid",
				Context.MODE_APPEND);
		String savedUid = sp.getString("uid", "");
		if (null != savedUid) {
			uid = savedUid;
		}
	}

	/**
	 * Returns the body with its lines joined without separators. The result is null on a non-200
	 * status or a protocol or I/O error, and "" when no network is available. params[0] must hold
	 * the ad URL.
	 */
	protected String fetchAds(String... params) {
		HttpClient httpClient;
		HttpPost httpPost;
		String result = "";
		System.out.println("开始请求....");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {

			try {
				httpClient = new DefaultHttpClient();
				// Read and connect timeouts are both 10000 ms, so a stalled server fails after
				// about 10 s with an IOException.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);

				httpPost = new HttpPost(params[0]);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				NameValuePair t = new BasicNameValuePair("t", type + "");
				NameValuePair w = new BasicNameValuePair("w", width + "");
				NameValuePair h = new BasicNameValuePair("h", height + "");
				NameValuePair l = new BasicNameValuePair("l", this.posX + "");
				NameValuePair c = new BasicNameValuePair("c", this.posY + "");
				NameValuePair s=new BasicNameValuePair("s", appId);
				NameValuePair imei = new BasicNameValuePair("imei", DeviceInfo.getImei(context));
				NameValuePair uid_a = new BasicNameValuePair("uid", uid);
				pairs.add(t);
				pairs.add(w);
				pairs.add(h);
				pairs.add(s);
				pairs.add(l);
				pairs.add(c);
				pairs.add(imei);
				pairs.add(uid_a);
				// Example: type 1 with SIZE_320x50 at x=0, y=0 encodes t=1, w=320, h=50, s, l=0,
				// c=0, imei, uid in that order as a UTF-8 form body.
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200) {
					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(
									response.getEntity().getContent()));
					// readLine drops line breaks, so a body of "a" then "b" on two lines becomes
					// "ab".
					String temp = br.readLine();
					while (temp != null) {
						sb.append(temp);
						temp = br.readLine();
					}
				      Log.i("cat", ">>>>>>" + sb.toString());
					result = sb.toString();
				} else {
					result = null;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result = null;
				System.out.println("this is AdViews ClientProtocolExcetion!!");
				 // These calls run on the background thread and need both static handlers to be
				 // set; message 2 goes to ScoreActivity and message 1 to InstalledApps.
				 ScoreActivity.handler.sendEmptyMessage(2);
			     InstalledApps.handler.sendEmptyMessage(1);//加载出错
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
				System.out.println("this is AdViews IOException!!");
				 ScoreActivity.handler.sendEmptyMessage(2);
			     InstalledApps.handler.sendEmptyMessage(1);//加载出错
			}
		} else {

			// Unlike the error paths, having no network gives "" rather than null, so handleResult
			// still routes it.
			result = "";
			System.out.println("没有网络...");
		}

		return result;
	}

	protected void handleResult(String result) {

		// This calls AsyncTask's own onPostExecute, not the override below, so it does not loop
		// back into handleResult.
		super.onPostExecute(result);
		System.out.println("this is onPostExecute..." + result);
		if (result != null) {
			switch (type) {
			case 1:
				// A body containing "ERR:8" skips GetBanner entirely.
				if (result.contains("ERR:8")) {
					LinearLayout banner = new LinearLayout(context);
					banner.setVisibility(View.INVISIBLE);
					break;
				}
				GetBanner.getIns().getData(result);
				break;
			case 2:
				GetInsert.getIns().setData(result);// 插屏
				break;
			case 3:
				System.out.println("case 3");
				// With mode 2 the body goes to InsertDispatcher; otherwise loadMode chooses
				// between a first load at posY and loading another page.
				if (mode == 2) {
					//插屏
					InsertDispatcher.getInstance().setData(result);
				} else {
					
					if (loadMode==0) {
					     System.out.println("执行数据返回getData"+posY);
					     InstalledApps.getInstance().getData(result, posY);
					} else {
						 System.out.println("this is loadMore");
						 InstalledApps.getInstance().loadMore(result,page);
					}
				   
				}
				
				break;
			case 0:
				GetMessage.getIns().setStr(result);
				break;
			case 5:
				
				GetBannerVideo.getIns().playVideo(result);
				break;
			case 6:
				ShowView.getIns().initData(result);
				break;
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The varargs array is cast to String[], so the array handed to execute must itself be a
		// String[], as in execute(new String[]{url}).
		return fetchAds((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, so every display component receives the body there.
		handleResult((String) result);
	}
}
