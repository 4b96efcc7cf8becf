package com.EVTALIA.insert;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	
	final GetInsert gets;

	CloseClickListener(GetInsert gets){
		this.gets = gets;
		}

	@Override
	public void onClick(View v) {
		gets.mWm.removeView(gets.fm);
	}

}
