package com.EVTALIA.score;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * Builds the grey full-screen vertical panel.
 */
public class ScorePanel{
	private LinearLayout panel = null;
	
	public LinearLayout createPanel(Context context){
		panel = new LinearLayout(context);
		panel.setBackgroundColor(Color.parseColor("#adadad"));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT
		);
		panel.setLayoutParams(params);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		// arrow
		ImageView arrow = new ImageView(context);
		try {
			// The arrow image is decoded but never added, so the panel is returned empty.
			arrow.setImageBitmap(BitmapFactory.decodeStream(context.getResources()
					.getAssets().open("jiantou.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return panel;
	}
}
