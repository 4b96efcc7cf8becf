package com.EVTALIA.score;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.EVTALIA.util.DeviceInfo;
import com.EVTALIA.conne.AdManager;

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

/**
 * Posts the device model, init token, product, feature, IMEI and IMSI to the URL passed to
 * execute(). Any response is left in ScoreCache.
 */
public class ScoreRequestTask extends AsyncTask{

	public Context context;
	public String requestUrl;
	public String token;
	public String feature;
	public String product;
	public boolean flag;
	String payload;

	public ScoreRequestTask(Context c,String product,String feature)
	{
		context = c;
		token = AdManager.token;
		this.feature = feature;
		this.product = product;
	}
	
	//完成对websvr的提交工作，并返回结果
	protected String postRequest(String... params){
		requestUrl=params[0];
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null && info.isAvailable()){
			try {
				//发送http请求，获取返回结果
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(params[0]);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				BasicNameValuePair phoneLayoutType = new BasicNameValuePair("m",DeviceInfo.getModel(context));
				BasicNameValuePair key = new BasicNameValuePair("s",token);
				BasicNameValuePair servp = new BasicNameValuePair("p",product); 
				BasicNameValuePair servf = new BasicNameValuePair("f",feature);
				BasicNameValuePair imei = new BasicNameValuePair("imei",DeviceInfo.getImei(context));
				BasicNameValuePair imsi = new BasicNameValuePair("imsi",DeviceInfo.getImsi(context));
				pairs.add(phoneLayoutType);
				pairs.add(key);
				pairs.add(servp);
				pairs.add(servf);
				pairs.add(imei);
				pairs.add(imsi);
				// Parameters are form-encoded as UTF-8 so that non-ASCII model names or product
				// names survive.
				post.setEntity(new UrlEncodedFormEntity(pairs,"utf-8"));
				HttpResponse response = client.execute(post);

				if(response.getStatusLine().getStatusCode()==200){
					StringBuilder sb= new StringBuilder();
					// Lines are joined with no separator, so a multi-line body comes back as one
					// string.
					BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					String temp = br.readLine();
					while (temp != null) {
						sb.append(temp);
						temp = br.readLine();
					}
					return sb.toString();
				}

			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
			catch (Exception e)
			{
				return null;
			}
		}
		return null;
	}
	
	//缓存请求结果
		protected void handleResult(String result){
			super.onPostExecute(result);
			// A failed request also writes null here, wiping any earlier cached result.
			ScoreCache.cachedResult = result;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Callers must pass only Strings to execute(). An Object[] that is not a String[]
			// fails this cast.
			return postRequest((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String)result);
		}

	
	
}
