package com.EVTALIA.video;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Records the x position on down and up; equal positions count as a tap.
 */
class TapDetector implements View.OnTouchListener {
	int downX, upX;
	final VideoPlayer player;

	TapDetector(VideoPlayer player) {
		this.player = player;
		downX = 0;
		upX = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			break;

		case MotionEvent.ACTION_UP:
			upX = (int) event.getX();
			Toast.makeText(player, "b = " + upX, Toast.LENGTH_SHORT).show();
			System.out.println("b = " + upX);
			// Only x is compared after the cast to int, so a vertical drag also counts as a tap.
			if (downX == upX) {
				Toast.makeText(player, "dianj", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// Returning true consumes every touch event.
		return true;
	}
}
