/*
 * Registers the device with the server in the background and keeps the returned body as the token.
 * requestToken posts 18 form fields to the URL given to execute: device, network and app details
 * plus appId and uid. onTokenLoaded runs on the UI thread. It stores a non-null body in
 * AdManager.token and passes it to ScoreManager.writeFiles, then writes the result under "appid"
 * in the "AppId" preferences that AdRequestTask reads.
 */
package com.EVTALIA.conne;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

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

public class AppIdRequestTask extends AsyncTask {
	private Context context;
	private String appId;
	public String uid;

	public AppIdRequestTask(Context context, String appId, String pId) {
		this.context = context;
		this.appId = appId;
		this.uid = pId;
		
	}

	/**
	 * Returns the joined body on HTTP 200. The result is null on any other status or any
	 * exception, and "" when no network is available.
	 */
	protected String requestToken(String... params) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		HttpClient httpClient;
		String result = "";

		if (info != null && info.isAvailable()) {
			try {
				httpClient = new DefaultHttpClient();
				// Read and connect timeouts are both 10000 ms.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				HttpPost httpPost = new HttpPost(params[0]);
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
				NameValuePair pp = new BasicNameValuePair("p", context.getPackageName());
				// this.uid is spelled out because the local pair declared here is also named uid.
				NameValuePair uid = new BasicNameValuePair("uid", this.uid);
				NameValuePair chl = new BasicNameValuePair("chl", DeviceInfo.getChannel(context));
				NameValuePair bt = new BasicNameValuePair("bt", DeviceInfo.getBootTime() + "");
				NameValuePair vt = new BasicNameValuePair("v", DeviceInfo.SDK_VERSION);
				NameValuePair or = new BasicNameValuePair("or", DeviceInfo.getOperator(context));
				// The add order, not the build order, sets the field order in the encoded body;
				// "n" comes before "appid".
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
				pairs.add(uid);
				pairs.add(chl);
				pairs.add(bt);
				pairs.add(vt);
				pairs.add(or);
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));

				HttpResponse response = httpClient.execute(httpPost);
				int code = response.getStatusLine().getStatusCode();
				Log.i("TAG", "初始化:" + code);
				if (code == 200) {
					Log.i("com.EVTALIA", "init success!");

					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					String temp = br.readLine();
					while (temp != null) {
						sb.append(temp);
						temp = br.readLine();
					}
					if (sb.toString() == null) {
						return "";
					}

					Log.i(">>>", ":" + sb.toString());

					System.out.println("$$$"+sb.toString());

					result = sb.toString();
				} else {
					result = null;
					Log.i("!!", "初始化失败！");
				}

			} catch (ClientProtocolException e) {
				result = null;

			} catch (IOException e) {
				result = null;

			} catch (Exception e) {
				// The catch-all also turns runtime failures into null, such as a call to execute
				// with no URL.
				result = null;

			}

		} else {

			// Having no network yields "", which onTokenLoaded still writes as the appid.
			result = "";
		}
		return result;
	}

	protected void onTokenLoaded(String result) {
		super.onPostExecute(result);
		// Only a non-null result replaces the token and goes to ScoreManager.
		if (result != null) {
			AdManager.token = result;

			new ScoreManager(context).writeFiles(result);
		}
		SharedPreferences sp = context.getSharedPreferences("AppId",
				Context.MODE_APPEND);// 参数名不能相同，否则上一个参数会被覆盖
		SharedPreferences.Editor editor = sp.edit();
		// This write runs for every result, so a failed request also overwrites "appid".
		editor.putString("appid", result);// 参数名必须与上面函数一致
		editor.commit();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Same cast rule as AdRequestTask: the array given to execute must be a String[].
		return requestToken((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onTokenLoaded((String) result);
	}

}
