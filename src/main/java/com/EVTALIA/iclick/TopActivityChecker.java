package com.EVTALIA.iclick;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.TimerTask;

class TopActivityChecker extends TimerTask{

	final ShowView showView;

	TopActivityChecker(ShowView showview)
	{
       showView = showview;

	}


	@Override
	public void run() {
	       ActivityManager acm = (ActivityManager) showView.context
	                  .getSystemService(Context.ACTIVITY_SERVICE);
	       List<ActivityManager.RunningTaskInfo> taskInfo = acm.getRunningTasks(1);
	       if (!taskInfo.isEmpty())
	       {
	           ComponentName topActivity = taskInfo.get(0).topActivity;
	           // message 0: another app is in front, message 1: this app is in front
	           if (!topActivity.getPackageName().equals(showView.context.getPackageName()))
	           {
	        	   showView.mHandler.sendEmptyMessage(0);	
	        	   Log.i("this is runTask" , "visibletrue");
	           }else{
	        	   showView.mHandler.sendEmptyMessage(1);
	        	   Log.i("this is runTask" , "visiblefalse");
	           }
	       }
		
	}

}
