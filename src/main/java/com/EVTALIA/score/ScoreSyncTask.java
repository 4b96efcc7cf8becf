package com.EVTALIA.score;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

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
 * Posts model, init token and points to a score URL. The numeric reply then becomes either a
 * result broadcast or a score query.
 */
public class ScoreSyncTask extends AsyncTask{
	public Context context;
	public String url;
	public String token;
	public double points;

	public boolean isSetRequest;
	/**
	 * When true, replies of 0 and 1 skip the broadcast and fall through to ScoreManager.query
	 * instead.
	 */
	public boolean silent = false;

	String lastResult;

	/**
	 * The two-argument constructor leaves points at 0.0, so "v" is sent as "0.0".
	 */
	public ScoreSyncTask(Context c, double points, boolean isSetRequest)
	{
		context = c;
		token = AdManager.token;
		this.points = points;
		this.isSetRequest = isSetRequest;
	}

	public ScoreSyncTask(Context c, boolean silent){
		context = c;
		token = AdManager.token;
		this.silent = silent;
	}

	/**
	 * Returns "" when there is no network, and null for a non-200 status or an I/O failure.
	 * handleResult ignores both.
	 */
	protected String postRequest(String... params){
		url=params[0];
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info == null || !info.isAvailable()){
			return "";
		}else{
			try {
				//发送http请求，获取返回结果
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(params[0]);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				BasicNameValuePair phoneLayoutType = new BasicNameValuePair("m",DeviceInfo.getModel(context));
				BasicNameValuePair key = new BasicNameValuePair("s",token+"");
				// The double is sent in Java's toString form, for example 2.0 rather than 2.
				BasicNameValuePair appPoint = new BasicNameValuePair("v",this.points+"");
				pairs.add(phoneLayoutType);
				pairs.add(key);
				pairs.add(appPoint);
				post.setEntity(new UrlEncodedFormEntity(pairs,"utf-8"));
				HttpResponse response = client.execute(post);
				if(response.getStatusLine().getStatusCode()==200){
					StringBuilder sb= new StringBuilder();
					BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					String temp = br.readLine();
					while (temp != null) {
						sb.append(temp);
						temp = br.readLine();
					}
					return sb.toString();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();
			}
			return null;
		}

	}
	//处理返回结果：发送结果广播或查询积分
	protected void handleResult(String result){
		super.onPostExecute(result);
		if(result != null && !"".equals(result))
		{
			// A non-numeric body is ignored like a failed request. Parsing trims whitespace.
			double returnResult;
			try {
				returnResult = Double.parseDouble(result);
			} catch (NumberFormatException e) {
				return;
			}
			if(returnResult==0 && !silent)
			{
				// url is matched exactly. Any other URL with a 0 reply sends nothing.
				if(url.equals("http://scores.example/sys/score_reset.php"))
				{
					Intent intent=new Intent();
					// Broadcast "type" codes: 0 means reset, 1 means set with isSetRequest, 2
					// means set without it. "result" repeats the server's 0 or 1.
					intent.setAction("com.EVTALIA.result");
					Bundle bundle=new Bundle();
					bundle.putInt("type", 0);
					bundle.putInt("result",0);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				} else if(url.equals("http://scores.example/sys/score_set.php"))
				{
					if(isSetRequest)
					{
						Intent intent=new Intent();
						intent.setAction("com.EVTALIA.result");
						Bundle bundle=new Bundle();
						bundle.putInt("type", 1);
						bundle.putInt("result",0);
						intent.putExtras(bundle);
						context.sendBroadcast(intent);
					} else
					{
						Intent intent=new Intent();
						intent.setAction("com.EVTALIA.result");
						Bundle bundle=new Bundle();
						bundle.putInt("type", 2);
						bundle.putInt("result",0);
						intent.putExtras(bundle);
						context.sendBroadcast(intent);
					}
				}
			}else if(returnResult==1 && !silent)
			{
				if(url.equals("http://scores.example/sys/score_reset.php"))
				{
					Intent intent=new Intent();
					intent.setAction("com.EVTALIA.result");
					Bundle bundle=new Bundle();
					bundle.putInt("type", 0);
					bundle.putInt("result", 1);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				} else if(isSetRequest)
				{
					Intent intent=new Intent();
					intent.setAction("com.EVTALIA.result");
					Bundle bundle=new Bundle();
					bundle.putInt("type", 1);
					bundle.putInt("result", 1);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				} else
				{
					Intent intent=new Intent();
					intent.setAction("com.EVTALIA.result");
					Bundle bundle=new Bundle();
					bundle.putInt("type", 2);
					bundle.putInt("result", 1);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				}
			} else if(returnResult>=0)
			{
				System.out.println("arrive request！");
				ScoreManager s= new ScoreManager(context);
				s.query(returnResult);

			}else
			{
				ScoreManager s= new ScoreManager(context);
				s.query(returnResult);
			}

		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return postRequest((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}
}
