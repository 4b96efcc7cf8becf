package com.EVTALIA.score;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.EVTALIA.util.DeviceInfo;

/**
 * One row of the task menu: icon, title and a tip box on the right.
 */
class MenuItemLayout {
	TextView title;
	ImageView icon;
	LinearLayout container;
	TextView tip;
	private final Context context;

	MenuItemLayout(Context context) {
		this.context = context;
	}

	/**
	 * Fills the fields; they stay null until this runs.
	 */
	View createView() {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(20, 20, 20, 20);
		// A tenth of the screen width, for example 72 px at 720; the tip box is then 72x36.
		int side = DeviceInfo.getScreenWidth(context) / 10;
		icon = new ImageView(context);
		row.addView(icon, new LayoutParams(side, side));
		title = new TextView(context);
		title.setTextSize(16.0f);
		title.setPadding(20, 0, 0, 0);
		row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		container = new LinearLayout(context);
		container.setGravity(Gravity.CENTER);
		tip = new TextView(context);
		tip.setTextColor(Color.WHITE);
		container.addView(tip);
		row.addView(container, new LayoutParams(side, side / 2));
		return row;
	}
}
