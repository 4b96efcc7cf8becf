/*
 * Posts device and app details to the URL given at construction and returns the response body,
 * synchronously. postInit is not wrapped in an AsyncTask, so it blocks the calling thread, and
 * Android refuses network calls on the main thread. It sends 13 fields, the same leading set
 * AppIdRequestTask builds but without uid, chl, bt, v or or.
 */
package com.EVTALIA.conne;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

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

public class InitRequest {
	private Context context;
	private String url;
	private String appId;

	public InitRequest(Context context, String url, String appid) {
		this.context = context;
		this.url = url;
		this.appId = appid;
		Log.i("Appid", "Appid=" + this.appId);
	}

	/**
	 * Returns the joined body on HTTP 200. The result is null on any other status or any
	 * exception, and "" when there is no available network.
	 */
	public String postInit() {
		String result = "";
		HttpClient httpClient;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		try {
			if (info != null && info.isAvailable()) {
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(this.url);
				// The read timeout is 6000 ms and the connect timeout 3000 ms, shorter than the
				// 10000 ms used by the async tasks.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 6000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 3000);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				NameValuePair imei = new BasicNameValuePair("imei",
						DeviceInfo.getImei(context));
				NameValuePair imsi = new BasicNameValuePair("imsi",
						DeviceInfo.getImsi(context));
				NameValuePair appid = new BasicNameValuePair("appid", appId);
				NameValuePair n = new BasicNameValuePair("n",
						DeviceInfo.getDeviceName());
				NameValuePair t = new BasicNameValuePair("t",
						DeviceInfo.getDeviceType());
				NameValuePair lt = new BasicNameValuePair("lt",
						DeviceInfo.getNetworkType(context));
				NameValuePair os = new BasicNameValuePair("os",
						DeviceInfo.getOsName());
				NameValuePair osv = new BasicNameValuePair("osv",
						DeviceInfo.getOsVersion());
				NameValuePair lg = new BasicNameValuePair("lg",
						DeviceInfo.getLanguage());
				NameValuePair m = new BasicNameValuePair("m",
						DeviceInfo.getMacAddress(context));
				NameValuePair w = new BasicNameValuePair("w",
						DeviceInfo.getScreenWidth(context) + "");
				NameValuePair h = new BasicNameValuePair("h",
						DeviceInfo.getScreenHeight(context) + "");
				NameValuePair pp=new BasicNameValuePair("p", context.getPackageName());

				// The add order sets the field order in the encoded body.
				pairs.add(imei);
				pairs.add(imsi);
				pairs.add(n);
				pairs.add(appid);
				pairs.add(t);
				pairs.add(lt);
				pairs.add(os);
				pairs.add(osv);
				pairs.add(lg);
				pairs.add(m);
				pairs.add(w);
				pairs.add(h);
				pairs.add(pp);
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));

				HttpResponse response = httpClient.execute(httpPost);
		
				int code = response.getStatusLine().getStatusCode();
				Log.i("init", code + "");
				if (code == 200) {

					Log.i("com.EVTALIA", "init success!");
					System.out.println(context.getPackageName()+"");
					
					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					// readLine drops line breaks, so lines are joined with nothing between them.
					String temp = br.readLine();
					while (temp != null) {
						sb.append(temp);
						temp = br.readLine();
					}
					if (sb.toString() == null) {
						return "";
					}

					Log.i(">>>", ":" + sb.toString());
					result = sb.toString();
				} else {
					result = null;
					Log.i("!!", "初始化失败！");
				}

			} else {
				// No network gives "" rather than null, so callers can tell it apart from a failed
				// request.
				result = "";
			}
		} catch (ClientProtocolException e) {
			result = null;
		} catch (IOException e) {
			result = null;
		} catch (Exception e) {
			// Runtime exceptions are folded into null as well.
			result = null;
		}
		return result;
	}

}
