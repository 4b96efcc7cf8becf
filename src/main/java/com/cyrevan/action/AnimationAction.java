package com.cyrevan.action;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.cyrevan.view.AutoFlipLayout;
import com.cyrevan.view.assist.AnimationParams;

import java.util.ArrayList;
import java.util.Map;

/**
 * ["ani", view, kind, duration, delay, repeat]: "alpha" fades in, "left"/"right"/"top"/"bottom"
 * slides in from that side (ms). An interstitial gets it as its show/hide animations and starts
 * flipping.
 */
final public class AnimationAction extends Action {

	/**
	 * The offsets below are fractions of the view's own size: 1 is one full width or height.
	 */
	private static final int SELF = Animation.RELATIVE_TO_SELF;

	@Override
	public boolean execute(ArrayList args, ActionFlow flow, Map attributes) {
		if (args.size() < 3)
			return false;
		View view = ViewAction.findView(args.get(0).toString(), flow);
		if (view == null)
			return false;
		AnimationParams params = new AnimationParams();
		// A non-numeric duration, delay or repeat throws NumberFormatException out of execute.
		params.setDuration(Long.parseLong(args.get(2).toString()));
		params.setDelay(args.size() > 3 ? Long.parseLong(args.get(3).toString()) : 0);
		params.setRepeatCount(args.size() > 4 ? Integer.parseInt(args.get(4).toString()) : 0);
		String kind = args.get(1).toString();
		// An auto-flip layout gets both animations installed instead of playing one now.
		if (view instanceof AutoFlipLayout) {
			AutoFlipLayout layout = (AutoFlipLayout) view;
			layout.setShowAnimation(create(kind, params, true));
			layout.setHideAnimation(create(kind, params, false));
			try {
				layout.startFlipping();
			} catch (IllegalStateException e) {
				// 已经在翻页: its one flip task is scheduled already
			}
		} else {
			view.startAnimation(create(kind, params, true));
		}
		return true;
	}

	/** show: from the side (or transparent) to its place; hide: from its place out the other side */
	private static Animation create(String kind, AnimationParams params, boolean show) {
		Animation a;
		if ("alpha".equals(kind)) {
			// Fades from the params' alpha, which execute leaves at its default.
			a = show ? new AlphaAnimation(params.getAlpha(), 1f) : new AlphaAnimation(1f, params.getAlpha());
		} else {
			// An unknown kind gives dx = dy = 0, a translate that does not move.
			float dx = "left".equals(kind) ? -1 : "right".equals(kind) ? 1 : 0;
			float dy = "top".equals(kind) ? -1 : "bottom".equals(kind) ? 1 : 0;
			// e.g. "left" shows from -1 width to 0, and hides from 0 to +1 width, leaving on the
			// far side.
			a = show ? new TranslateAnimation(SELF, dx, SELF, 0, SELF, dy, SELF, 0)
					: new TranslateAnimation(SELF, 0, SELF, -dx, SELF, 0, SELF, -dy);
		}
		a.setDuration(params.getDuration());
		a.setStartOffset(params.getDelay());
		a.setRepeatCount(params.getRepeatCount());
		return a;
	}
}
