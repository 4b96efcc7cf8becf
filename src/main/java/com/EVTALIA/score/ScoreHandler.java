package com.EVTALIA.score;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Runs on the thread whose Looper created it. What 0 means: swap the content area for the pager.
 * What 2 means: timeout toast. Any other value shows the retry toast.
 */
class ScoreHandler extends Handler{
	final ScoreActivity activity;
	
	ScoreHandler(ScoreActivity scoreActivity){
		activity = scoreActivity;
	}
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		//当有消息发送出来的时候执行
		if(msg.what ==0){
			System.out.println("this is addvp");
		// The pager must not already have a parent, or addView throws.
		activity.contentLayout.removeAllViews();
		activity.contentLayout.addView(activity.viewPager);
		}else if(msg.what ==2){
			Toast.makeText(activity, "加载超时", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(activity, "正在重试", Toast.LENGTH_SHORT).show();
		}
	}
}
