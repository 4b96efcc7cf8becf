package com.EVTALIA.insert;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener{

	final GetInsert gets;

	AdTouchListener(GetInsert gets){
		this.gets = gets;
		}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN&&gets.appUrl!=null )
			{
				if(gets.jailbreak)
				{
						gets.startDownload(gets.appUrl);
				}
				else {
	                gets.intent.setAction("android.intent.action.VIEW");
	                Uri content_url = Uri.parse(gets.appUrl);
	                gets.intent.setData(content_url);
	                gets.context.startActivity(gets.intent);
				}
				gets.mWm.removeView(gets.fm);									

			}
		return false;
	}
}
