package com.EVTALIA.score;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the child views of one menu row, so recycled rows can be rebound without searching the
 * layout again.
 */
final class MenuItemHolder{
	final ScoreMenuAdapter adapter;
	MenuItemHolder(ScoreMenuAdapter adapter)
	{
		this.adapter = adapter;
	}
	ImageView icon;
    TextView title;
    LinearLayout container;
    TextView tip;
}
