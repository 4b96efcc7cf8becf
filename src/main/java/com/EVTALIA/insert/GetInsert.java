package com.EVTALIA.insert;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.EVTALIA.conne.AdManager;
import com.EVTALIA.conne.AdRequestTask;
import com.EVTALIA.conne.AdSize;
import com.EVTALIA.util.DeviceInfo;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInsert
{

	Context context;
	Intent intent;
	public FrameLayout fm;
	public WebView webView;
	public WindowManager mWm;
	public ImageView closeButton;
	public ImageView logoView;
	public View.OnClickListener closeListener;
	public int S;
	public Handler downloadHandler;
	public String fileName;
    public String downloadUrl;
    String key;
    String appName;
    int downloadedBytes = 0;
    int totalBytes = 0;
    String appUrl;
    public boolean jailbreak;
    private String videoUrl;
    private int threadCount = 2;
    public static WindowManager.LayoutParams params;
    private EditText threadCountInput;
    private AdSize adSize;

	public GetInsert(Context context){

		this.closeListener = new CloseClickListener(this);

		this.downloadHandler = new DownloadHandler(this);

		this.context = context;

		if (DeviceInfo.getScreenHeight(context)< 1280)
		{
			adSize = AdSize.SIZE_420X350;
		}
		else if(DeviceInfo.getScreenHeight(context)== 480)
		{
			adSize = AdSize.SIZE_300x250;
		}
		else
		{
			adSize = AdSize.SIZE_680X567;
		}
	 
		GetInsert.instance = this;	
	   	intent = new Intent();
	   	mWm = (WindowManager) context.getSystemService("window");	
	   	S = DeviceInfo.getScreenWidth(context)/10*9;

		threadCountInput = new EditText(context);
		
		fm=new FrameLayout(context);
		webView=new WebView(context);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
		webView.requestFocus();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		closeButton = new ImageView(context);
		try
		{
			closeButton.setImageBitmap( BitmapFactory.decodeStream( context.getResources().getAssets().open("off.png")));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		WindowManager.LayoutParams iconParams = new WindowManager.LayoutParams();
		iconParams.gravity = Gravity.LEFT;
		iconParams.height = 65*DeviceInfo.getScreenWidth(context)/1000;
		iconParams.width  = 65*DeviceInfo.getScreenWidth(context)/1000;
		closeButton.setOnClickListener(closeListener);
		LayoutParams imageParams = new LayoutParams(DeviceInfo.getScreenWidth(context)*6/100,LayoutParams.WRAP_CONTENT);
        imageParams.gravity=Gravity.RIGHT;
        closeButton.setLayoutParams(imageParams);
		logoView = new ImageView(context);
		try
		{
			logoView.setImageBitmap( BitmapFactory.decodeStream( context.getResources().getAssets().open("logo-s.png")));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		LayoutParams imagesParams = new LayoutParams(DeviceInfo.getScreenWidth(context)*6/100,LayoutParams.WRAP_CONTENT);
        imagesParams.gravity=Gravity.BOTTOM|Gravity.RIGHT;
        logoView.setLayoutParams(imagesParams);
	}

    private static GetInsert instance;

	public static String JSONTokener(String in)
	{  
	    if (in != null && in.startsWith("\ufeff"))  
	    {  
	        in = in.substring(1);  
	    }  
	    return in;  
	}

    final void startDownload(String url)
    {
		Toast.makeText(context, "开始下载",Toast.LENGTH_SHORT).show();

		String savePath = Environment.getExternalStorageDirectory()+ "/ZMADdownload/";		
		File pathFile = new File(savePath);
		if (! pathFile.exists()){pathFile.mkdirs();}
		String countText;
		if("".equals(threadCountInput.getText().toString()))
			 countText ="1";
		else
			countText = threadCountInput.getText().toString();
		int count = Integer.valueOf(countText);
		downloadUrl = url;
		fileName = appName+ ".apk";
		new ApkDownloadThread(this, downloadUrl, count,savePath +fileName).start();
    }

	public static GetInsert getIns()
	{
		return instance;
	}

	public void create()
	{
		final AdRequestTask request = new AdRequestTask(context,adSize,threadCount); 
		String url = DeviceInfo.adUrl;
        if(AdManager.token!=null&&url!=null)
        request.execute(new String[]{url});

	}

	public void getInsert(String json)
	{
		try {
			JSONObject task = new JSONObject(JSONTokener(json));
			videoUrl = task.getString("vurl");
			appUrl = task.getString("url");
			appName = task.getString("appname");
			key   = task.getString("key");
			jailbreak = task.getBoolean("jailbreak");
			} catch (JSONException e) {
			e.printStackTrace();
			return;
			}
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
			if ( DeviceInfo.getScreenHeight(context)  < 1000)
			{	windowParams.width=420;
				windowParams.height=350;
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}

			else{
				windowParams.width=680;
				windowParams.height=567;
				webView.setInitialScale(230);
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}

			webView.setOnTouchListener(new AdTouchListener(this));
			webView.loadUrl(videoUrl);
			try {
			fm.addView(webView);		
			fm.setBackgroundColor(Color.BLUE);
			mWm.addView(fm,windowParams);
			fm.addView(closeButton);
			fm.addView(logoView);
			}catch(Exception e)
			{ Log.i("GetInsert Exception" , "a lot" );}
			
	}

    public void setData(String data){	
    	if (data!=null&&!"".equals(data)&&!data.contains("ERR:8")){
    		getInsert(data);	
    	}
    }
}
