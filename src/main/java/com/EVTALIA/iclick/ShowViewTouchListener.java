package com.EVTALIA.iclick;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

class ShowViewTouchListener implements View.OnTouchListener
{
	final ShowView showView;
	int touchStartX;
	int touchStartY;
	int paramStartX;
	int paramStartY;


	ShowViewTouchListener(ShowView showview)
	{
       showView = showview;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touchStartX = (int)event.getRawX();
			touchStartY = (int)event.getRawY();
			showView.yy = (int)event.getRawY();
			showView.xx = (int)event.getRawX();
			paramStartX = ShowView.params.x;
			paramStartY = ShowView.params.y;
			break;

		case MotionEvent.ACTION_MOVE:
			try
			{
				showView.btn_floatView.setImageBitmap( BitmapFactory.decodeStream( showView.context.getResources().getAssets().open("move.png")));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			int dx = (int)event.getRawX() - touchStartX;
			int dy = (int)event.getRawY() - touchStartY;
			ShowView.params.x = paramStartX + dx;
			ShowView.params.y = paramStartY + dy;
			ShowView.wm.updateViewLayout(showView.btn_floatView, ShowView.params);
			ShowView.isAdded = true;
			break;

		case MotionEvent.ACTION_UP:
			int endY = (int)event.getRawY();
			int endX = (int)event.getRawX();
			// snap the button to the nearer screen edge
			if (ShowView.params.x > (showView.screenWidth - showView.Q)/2 )
			{
				try
				{
					showView.btn_floatView.setImageBitmap( BitmapFactory.decodeStream( showView.context.getResources().getAssets().open("right.png")));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				ShowView.params.x = showView.screenWidth - showView.Q/2;
			}
			else
			{
				try
				{
					showView.btn_floatView.setImageBitmap( BitmapFactory.decodeStream( showView.context.getResources().getAssets().open("left.png")));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				ShowView.params.x = -(showView.Q/2);
			}
			if (event.getRawY()<showView.screenHeigth/10)
				ShowView.params.y = -showView.Q*4;
			else if (event.getRawY()>showView.screenHeigth/10*9)
				ShowView.params.y = showView.Q*4;
			int ddy = endY - showView.yy;
			int ddxy = endX - showView.xx;
			if (ddy<0)
				ddy = -ddy;
			else if (ddxy<0)
				ddxy =-ddxy;
			// a small vertical movement counts as a tap
			if (ddy < 10 && !showView.wvIsAdd )  
			{
				showView.initDialog(showView.context);
				showView.wvIsAdd = true;
			}
			ShowView.wm.updateViewLayout(showView.btn_floatView, ShowView.params);
			break;
		}
		return true;

	}
}
