package com.EVTALIA.score;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

/**
 * The bar under PopDetailActivity's pages, in the theme colour.
 */
class FooterView {
	final PopDetailActivity activity;

	FooterView(PopDetailActivity popDetailActivity) {
		activity = popDetailActivity;
	}

	View createView() {
		TextView footer = new TextView(activity);
		footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 10, 0, 10);
		// secondaryColor must be a string Color.parseColor accepts, such as #f54533, or this
		// throws.
		footer.setBackgroundColor(Color.parseColor(activity.secondaryColor));
		footer.setTextColor(Color.WHITE);
		footer.setText("完成任务即可获得积分");
		return footer;
	}
}
