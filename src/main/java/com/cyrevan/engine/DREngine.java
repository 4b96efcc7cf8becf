package com.cyrevan.engine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.config.AppConfig;
import com.cyrevan.download.DownloadNotification;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.Checksum;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.http.ApiUrls;
import com.cyrevan.http.ResponseCallback;
import com.cyrevan.sdk.DRSdkInterface;
import com.cyrevan.view.DRView;
import com.cyrevan.view.assist.ActionFactory;
import com.cyrevan.view.assist.AssistInfo;
import com.cyrevan.view.assist.ViewBuilder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * DREngine is the engine of your running app.
 */
public final class DREngine extends BaseEngine implements ResponseCallback
{
	private static final String LOG_TAG = "DREngine";
	
	/**
	 * popup view tag
	 */
	private int tag = -1;

	/**
	 * container
	 */
	private RelativeLayout container = null;
	
	/**
	 * Root view
	 */
	private View rootView = null;

	/**
	 * Application's context
	 */
	private Context context = null;

	/**
	 * View parser
	 */
	private ActionFactory viewParser = null;
	
	/**
	 * View builder
	 */
	private ViewBuilder viewBuilder = null;

	private ProgressDialog loadingDialog;
	/**
	 * Default Constructor
	 */
	public DREngine()
	{
		this.viewParser = new ActionFactory();
		this.viewBuilder = new ViewBuilder(this);
	}

	/**
	 * 返回接口
	 */
	public final void closeView()
	{
		getSdkInterface().didViewClose(this.rootView);
	}

	/**
	 * 把view从父视图中删除
	 */
	public final void removeRootView()
	{
		((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
	}
	
	public static void open(final int spaceId, RelativeLayout container, Context context,
			DRSdkInterface sdkInterface, int tag)
	{
		if (container == null)
		{
			DownloadNotification.logDebug("", " 传进来的view is not RelativeLayout 类型");
			return;
		}
		if (sdkInterface == null)
		{
			DownloadNotification.logDebug("", "delgate没有实现DRSdkInterface接口");
			return;
		}
		Bounds screen = CommonUtils.getScreenBounds(context);

		AppConfig.offsetX = screen.offsetX;
		AppConfig.offsetY = screen.offsetY;

		String baseUrl = ApiUrls.decodeString("");
		String params = ApiUrls.getQueryParams(context) + "" + spaceId;
		String check = Checksum.compute(params);
		String requestUrl = baseUrl + "/sdk/space.do?" + params + "&checksum=" + check;
		DREngine engine = new DREngine();
		updateScreenScale(context);
		engine.setSpaceId(spaceId);
		engine.setContainer(container);
		engine.setSdkInterface(sdkInterface);
		engine.setContext(context);
		engine.setTag(tag);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isAvailable();// 这里判断网络是否可用
		if(!isConnected)
		{
			engine.getSdkInterface().didViewOpen(null);
			DownloadNotification.logDebug("", "当前网络不可用");
			return;
		}
		if(!engine.loadView(requestUrl))
		{
		    DownloadNotification.logDebug("", " DREngine load view error ");
		    // the dialog or the request failed before the space opened, as without network
		    if(engine.getRootView() == null)
		        engine.getSdkInterface().didViewOpen(null);
		}
	}
	
	private static void updateScreenScale(Context context)
	{
		DisplayMetrics metric = CommonUtils.getDisplayMetrics(context);
		float longSide = metric.widthPixels > metric.heightPixels ? metric.widthPixels : metric.heightPixels;
		// 以480为基本值进行放大计算
		AppConfig.scaleFactor = longSide / 480;
		if(AppConfig.scaleFactor > 3.0f)
		{
			AppConfig.scaleFactor = 3.0f;
		}
		AppConfig.displayScale = AppConfig.scaleFactor;
	}

	/**
	 * Get view builder
	 * 
	 * @return
	 */
	public final ViewBuilder getViewBuilder()
	{
		return this.viewBuilder;
	}

	/**
	 * Get root view
	 * 
	 * @return
	 */
	public final View getRootView()
	{
		return this.rootView;
	}

	private boolean loadView(String url)
	{
		boolean flag = false;
		try
		{ 
			loadingDialog=new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
			loadingDialog.setMessage("数据加载中，请稍后...");
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			// the reply may come at once from the cache, so the dialog it dismisses comes first
			this.getHttpRequester().load(url, this);
			flag = true;
		}
		catch (Exception e)
		{ 
			DownloadNotification.logError(LOG_TAG, " DREngine load view error:" + e);
		}
		return flag;
	}
	
	/**
	 * Set spaceId
	 * @param spaceId
	 */
	private void setSpaceId(int spaceId)
	{
		this.spaceId = spaceId;
	}
	private int spaceId = -1;

	/**
	 * Set tag
	 * @param tag
	 */
	private void setTag(int tag)
	{
		this.tag = tag;
	}

	/**
	 * Set container
	 * @param container
	 */
	private void setContainer(RelativeLayout container)
	{
		this.container = container;
	}

	/**
	 * Set context
	 * @param context
	 */
	private void setContext(Context context)
	{
		this.context = context;
	}

	
	/**
	 * Set viewBuilder
	 * @param viewBuilder
	 */
	private void setViewBuilder(ViewBuilder viewBuilder)
	{
		this.viewBuilder = viewBuilder;
	}

	/**
	 * Set rootView
	 * @param rootView
	 */
	private void setRootView(View rootView)
	{
		this.rootView = rootView;
	}

	/**
	 * get tag
	 * @return tag
	 */
	private int getTag()
	{
		return this.tag;
	}

	
	public final Context getContext()
	{
		return this.context;
	}
	/**
	 * get space id
	 * @return
	 */
	private int getSpaceId()
	{
		return this.spaceId;
	}
	
	/**
	 * Get container
	 * 
	 * @return
	 */
	private RelativeLayout getContainer()
	{
		return this.container;
	}

	/**
	 * Start the app's ProcessService
	 */
	private void startProcessService()
	{
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + ".ProcessService");
		context.startService(intent);
	}

	/**
	 * Build the main view and put it into the container
	 */
	private void showRootView()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)container.getLayoutParams();
		Bounds bounds = new Bounds(lp.leftMargin, lp.topMargin, lp);
		View root = this.getViewBuilder().buildById("main", bounds);
		if (root != null)
		{
			this.setRootView(root);
			this.rootView.setTag(this.getTag());
			if (container != null)
			{
				container.addView(root);
				if (((DRView)root).getActions() != null)
				{
					ActionFlow flow = (ActionFlow)((DRView)root).getActions().get("load");
					if (flow != null)
					{
						flow.restart();
					}
				}
				if (this.getSdkInterface() != null)
				{
					this.getSdkInterface().didViewOpen(root);
				}
			}
			loadingDialog.dismiss();
		}
	}

	/**
	 * On Success
	 * @param statusCode http status code
	 * @param url request url
	 * @param data retunred data
	 */
	@Override
	public final void onSuccess(int statusCode, String url, Object data)
	{
		if (statusCode == 200 && this.loadViewsFromData(data))
		{
			
			// 创建非Sdk接口view（如：main）
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)container.getLayoutParams();
			Bounds bounds = new Bounds(lp.leftMargin, lp.topMargin, lp);
			View root = this.getViewBuilder().buildById("main", bounds);
			
			if (root != null)
			{
				// set two value firstly,cause they will receive in onLoad()
				this.setRootView(root);
				this.rootView.setTag(this.getTag());
				
				RelativeLayout container = this.getContainer();
				if (container != null)
				{
					container.addView(root);
					// execute load action
					if (((DRView)root).getActions() != null)
					{
						ActionFlow flow = (ActionFlow)((DRView)root).getActions().get("load");
						if (flow != null)
						{
							flow.restart();
						}
					}
					
					if (this.getSdkInterface() != null)
					{
						// notify delegate
						this.getSdkInterface().didViewOpen(root);
					}
				}
				
				loadingDialog.dismiss();
			}
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".ProcessService");
			// the app's own service: since Android 5 a service intent must name its package
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		}
		if (this.rootView == null)
		{
			// a failed reply, a bad template or one without "main": the space does not open
			onFailure(statusCode, null);
		}
	}

	/**
	 * Load views from json object
	 * @param json
	 * @return
	 */
	private boolean loadViewsFromData(final Object json)
	{
		boolean flag = false;

		if (!CommonUtils.isEmpty(json))
		{
			AssistInfo list = this.viewParser.parse(json);
			// put them into map
			if (list != null)
			{
				ArrayList acs = list.getChildren();
				for (Iterator i = acs.iterator(); i.hasNext();)
				{
					AssistInfo ai = (AssistInfo) i.next();
					this.getActions().put(ai.getId(), ai);
				}
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * On Failure
	 * @param statusCode http status
	 * @param e throwable
	 */
	@Override
	public final void onFailure(int statusCode, Throwable e)
	{
		DownloadNotification.logError(LOG_TAG, "DREngine request failure:"+e);
		// notify that there is a error
		loadingDialog.dismiss();
		this.getSdkInterface().didViewOpen(null);
	}
}
