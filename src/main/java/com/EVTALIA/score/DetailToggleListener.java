package com.EVTALIA.score;

import android.graphics.BitmapFactory;
import android.view.View;

import java.io.IOException;

/**
 * Toggles the description between 3 lines and 50 lines, and swaps the arrow icon to match.
 */
class DetailToggleListener implements View.OnClickListener {
	final SoftDetailActivity activity;

	DetailToggleListener(SoftDetailActivity softDetailActivity) {
		activity = softDetailActivity;
	}

	@Override
	public void onClick(View v) {
		// expandState uses only 0 for collapsed and 1 for expanded. Any other value is treated as
		// expanded and collapses the text.
		if(activity.expandState == 0) {
			// If the icon asset is missing, the text still toggles and the old image stays.
			try {
				activity.detailImage
						.setImageBitmap(BitmapFactory
								.decodeStream(activity
										.getResources()
										.getAssets()
										.open("Up-Detail.png")));
			} catch (IOException e) {
				e.printStackTrace();
			}

			activity.detailText.setMaxLines(50);
			activity.expandState = 1;
		} else {
			try {
				activity.detailImage
						.setImageBitmap(BitmapFactory
								.decodeStream(activity
										.getResources()
										.getAssets()
										.open("Down-Detail.png")));
			} catch (IOException e) {
				e.printStackTrace();
			}

			activity.detailText.setMaxLines(3);
			activity.expandState = 0;	
		}
	}
	

}
