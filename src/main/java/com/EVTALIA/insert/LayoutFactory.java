package com.EVTALIA.insert;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

public class LayoutFactory
{
	public LinearLayout createRedLayout(Context context)//创建红色布局
	{
		LinearLayout rLayout = new LinearLayout(context);
		rLayout.setOrientation(LinearLayout.VERTICAL);//线性布局为纵向布局
		rLayout.setBackgroundColor(Color.RED);//布局为红色背景
		rLayout.setLayoutParams( new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		return rLayout;
	}

	public LinearLayout createYellowLayout(Context context)//创建黄色布局
	{
		LinearLayout yLayout = new LinearLayout(context);
		yLayout.setOrientation(LinearLayout.VERTICAL);
		yLayout.setBackgroundColor(Color.YELLOW);
		yLayout.setLayoutParams( new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		return yLayout;
	}
}
