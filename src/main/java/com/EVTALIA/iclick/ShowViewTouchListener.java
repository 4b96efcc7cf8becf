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
	int windowStartX;
	int windowStartY;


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
			showView.downY = (int)event.getRawY();
			showView.downX = (int)event.getRawX();
			windowStartX = ShowView.params.x;
			windowStartY = ShowView.params.y;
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
			ShowView.params.x = windowStartX + dx;
			ShowView.params.y = windowStartY + dy;
			ShowView.wm.updateViewLayout(showView.btn_floatView, ShowView.params);
			ShowView.isAdded = true;
			break;

		case MotionEvent.ACTION_UP:
			int endY = (int)event.getRawY();
			int endX = (int)event.getRawX();
			// snap the button to the nearer screen edge
			if (ShowView.params.x > (showView.screenWidth - showView.iconSize)/2 )
			{
				try
				{
					showView.btn_floatView.setImageBitmap( BitmapFactory.decodeStream( showView.context.getResources().getAssets().open("right.png")));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				ShowView.params.x = showView.screenWidth - showView.iconSize/2;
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
				ShowView.params.x = -(showView.iconSize/2);
			}
			if (event.getRawY()<showView.screenHeight/10)
				ShowView.params.y = -showView.iconSize*4;
			else if (event.getRawY()>showView.screenHeight/10*9)
				ShowView.params.y = showView.iconSize*4;
			int distanceY = endY - showView.downY;
			int distanceX = endX - showView.downX;
			if (distanceY<0)
				distanceY = -distanceY;
			else if (distanceX<0)
				distanceX =-distanceX;
			// a small vertical movement counts as a tap
			if (distanceY < 10 && !showView.wvIsAdd )  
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
