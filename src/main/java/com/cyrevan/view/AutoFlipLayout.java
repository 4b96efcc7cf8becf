/*
 * Shows one child at a time from child views built from a list of item maps. setData removes the
 * old children, builds one view per map through the engine's view builder, then restarts the
 * hasitem or noitem action. showIndex is the one place that wraps the index, swaps visibility,
 * plays the hide and show animations and keeps focus; the add and remove overrides either call it
 * or reset the index. startFlipping schedules the shared task on a Timer that a detach cancels and
 * the next attach starts again, and FlipHandler turns FLIP_WHAT messages into onFlipTick, which
 * steps back one child.
 */
package com.cyrevan.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.engine.DREngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.assist.AssistInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class AutoFlipLayout extends RelativeLayout implements DRView {

	/**
	 * The task given to the timer; onDetachedFromWindow replaces it with a new instance after
	 * cancelling.
	 */
	private TimerTask				flipTask		= new FlipTask(this);
	/** The running flip timer; a detach cancels it and the next attach starts it again. */
	private Timer					flipTimer		= null;
	/** Set by startFlipping, so an attach after a detach starts the timer again. */
	private boolean					flipping		= false;
	/**
	 * Holds this layout weakly and turns FLIP_WHAT messages into onFlipTick calls.
	 */
	FlipHandler						flipHandler		= new FlipHandler(this);
	private Bounds					viewParams		= new Bounds();
	private Map						actions			= null;
	private ArrayList				childViews		= new ArrayList();
	private BaseEngine				dataContext		= null;
	private Object					data			= null;
	private AssistInfo				assistInfo		= null;
	private String					uniqueKey		= null;

	/**
	 * Position of the child treated as shown; showIndex wraps it into 0..childCount-1, and the
	 * remove overrides keep it in range.
	 */
	private int						currentIndex	= 0;
	/**
	 * True until a child is made visible, and true again once all children are removed; while it
	 * is true and animationEnabled is false, the first show is not animated.
	 */
	private boolean					atStart			= true;

	private Animation				entryAnimation, exitAnimation;
	private Animation				hideAnimation	= null;
	private Animation				showAnimation	= null;
	private boolean					animationEnabled	= true;

	static final int				FLIP_WHAT		= 1;

	@Override
	public final void runLoadScript() {
		if (this.actions != null) {
			ActionFlow a = (ActionFlow) this.actions.get("loadscript");
			if (a != null)
				a.restart();
		}
	}

	public final void setShowAnimation(Animation showAnimation) {
		this.showAnimation = showAnimation;
	}

	public AutoFlipLayout(Context context) {
		super(context);
	}

	@Override
	public final void setDataManager(BaseEngine manager) {
		this.dataContext = manager;
	}

	@Override
	public final void setBounds(Bounds params) {
		this.viewParams = params;
		CommonUtils.applyBounds(this, params);
		CommonUtils.layoutChildren(this);
	}

	@Override
	public final void setStyle(AssistInfo style) {
		// A null style keeps the current one.
		if (style != null && (this.assistInfo == null
				|| !this.assistInfo.equals(style))) {
			this.assistInfo = style;
			CommonUtils.applyStyle(this, style);
		}
	}

	private void setChildViews(ArrayList childViews) {
		this.childViews = childViews;
	}

	private ArrayList getChildViews() {
		return this.childViews;
	}

	private void setAnimationEnabled(boolean animationEnabled) {
		this.animationEnabled = animationEnabled;
	}

	private boolean isAnimationEnabled() {
		return this.animationEnabled;
	}

	private int getCurrentIndex() {
		return this.currentIndex;
	}

	private View getCurrentChild() {
		return getChildAt(currentIndex);
	}

	private Animation getShowAnimation() {
		return this.showAnimation;
	}

	private Animation getHideAnimation() {
		return this.hideAnimation;
	}

	@Override
	public final void setData(Object data) {
		// The same non-null data is a no-op, but a null on either side always rebuilds, so
		// setData(null) clears the children and fires noitem.
		if (this.data == null || data == null || !this.data.equals(data)) {
			this.data = data;
			// The animations are dropped along with the old children, so setShowAnimation and
			// setHideAnimation must be called after setData.
			this.hideAnimation = null;
			this.showAnimation = null;
			// The children of an earlier list are dropped before the new list's are built.
			for (int i = 0; i < this.childViews.size(); i++)
				removeView((View) this.childViews.get(i));
			this.childViews.clear();
			// count includes null elements, so a non-empty list holding only nulls still picks
			// hasitem.
			int count = 0;
			if ((this.data instanceof ArrayList)) {
				ArrayList items = (ArrayList) data;
				for (int i = 0; i < items.size(); i++) {
					count++;
					Map item = (Map) items.get(i);
					if (item != null) {
						if (i == 0) {
							// Turning animation off while atStart is still true keeps the first
							// child from animating in; after a child has been shown, atStart is
							// false, so later flips animate anyway.
							this.animationEnabled = false;
						}

						// The item's type names the view to build, and each child gets this
						// layout's own bounds.
						View v = ((DREngine) this.dataContext).getViewBuilder().buildById(
								item.get("type").toString(),
								this.viewParams);

						// addView(View) passes index -1, so the override only sets visibility
						// here: the first child shows, later ones are GONE, and no index shift
						// happens.
						this.addView(v);
						this.currentIndex = i;
						((DRView) v).setData(item);
						this.childViews.add(v);
					}
				}
			}
			if (this.actions != null) {
				ActionFlow a = (ActionFlow) this.actions.get((count > 0) ? "hasitem"
						: "noitem");
				if (a != null)
					a.restart();
			}
		}
	}

	@Override
	public final void setName(String name) {
		this.uniqueKey = name;
	}

	@Override
	public final void setActions(Map actions) {
		this.actions = actions;
	}

	/**
	 * Runs the same show and hide pass as showIndex but without wrapping or focus handling; the
	 * caller decides whether to animate.
	 */
	private void showChild(int selectedChild, boolean animate) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (i == selectedChild) {
				if (animate && this.showAnimation != null) {
					v.startAnimation(this.showAnimation);
				}

				v.setVisibility(View.VISIBLE);
				atStart = false;
			} else {
				if (animate && hideAnimation != null
						&& v.getVisibility() == VISIBLE) {
					v.startAnimation(hideAnimation);
				} else if (v.getAnimation() == showAnimation) {
					v.clearAnimation();
				}
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Like showChild, but animates unless the layout is still at start with animation disabled.
	 */
	private void showChildAuto(int selectedChild) {
		boolean shouldAnimate = !atStart || animationEnabled;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (i == selectedChild) {
				if (shouldAnimate && this.showAnimation != null) {
					v.startAnimation(this.showAnimation);
				}

				v.setVisibility(View.VISIBLE);
				atStart = false;
			} else {
				if (shouldAnimate && hideAnimation != null
						&& v.getVisibility() == VISIBLE) {
					v.startAnimation(hideAnimation);
				} else if (v.getAnimation() == showAnimation) {
					v.clearAnimation();
				}
				v.setVisibility(View.GONE);
			}
		}
	}

	private void showNext() {
		showIndex(currentIndex + 1);
	}

	private void showPrevious() {
		showIndex(currentIndex - 1);
	}

	// wraps the index around and shows only that child
	private void showIndex(int nextIndex) {
		currentIndex = nextIndex;
		// With 3 children, 3 wraps to 0 and -1 wraps to 2; with no children, currentIndex becomes
		// 0 and the loop does nothing.
		if (currentIndex >= getChildCount()) {
			currentIndex = 0;
		} else if (currentIndex < 0) {
			currentIndex = getChildCount() - 1;
		}
		// Read before hiding, because the focused child may be set GONE; if it was, focus is
		// requested again on this layout afterwards.
		boolean hadFocus = getFocusedChild() != null;
		int selectedChild = currentIndex;
		boolean animate;
		if (atStart && !animationEnabled) {
			animate = false;
		} else {
			animate = true;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (i == selectedChild) {

				if (animate && showAnimation != null) {
					v.startAnimation(showAnimation);
				}
				v.setVisibility(View.VISIBLE);
				atStart = false;
			} else {
				// Only a child that was visible plays the hide animation; otherwise a show
				// animation still on it is cleared before it goes GONE.
				if (animate && hideAnimation != null
						&& v.getVisibility() == VISIBLE) {
					v.startAnimation(hideAnimation);
				} else if (v.getAnimation() == showAnimation) {
					v.clearAnimation();
				}
				v.setVisibility(View.GONE);
			}
		}
		if (hadFocus) {
			requestFocus(View.FOCUS_FORWARD);
		}
	}

	@Override
	public final void addView(View child, int index,
			android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (getChildCount() == 1) {
			child.setVisibility(View.VISIBLE);
		} else {
			child.setVisibility(View.GONE);
		}
		// An insert at or before the shown position pushes that child up one slot, so the index is
		// advanced to keep showing it: showing 2, an insert at 1 moves it to 3, and showIndex(3)
		// shows it.
		if (index >= 0 && currentIndex >= index) {
			showIndex(currentIndex + 1);
		}
	}

	public final void startFlipping() {
		// The interval comes from the style, so setStyle must run before this. The task is one
		// shared instance, and a TimerTask can be scheduled only once, so a second call throws
		// (until a detach has cancelled it).
		Timer timer = new Timer();
		// A delay of 0 runs the task at once and then every interval milliseconds, on the Timer's
		// own thread rather than the UI thread.
		timer.schedule(this.flipTask, 0,
				assistInfo.getInterval());
		flipTimer = timer;
		flipping = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (flipTimer != null) {
			flipTimer.cancel();
			flipTimer = null;
			// A cancelled TimerTask cannot be scheduled again, so a new one is made for the
			// restart.
			flipTask = new FlipTask(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check keeps an attach from scheduling again while a timer is still running.
		if (flipping && flipTimer == null)
			startFlipping();
	}

	public final void setHideAnimation(Animation hideAnimation) {
		this.hideAnimation = hideAnimation;
	}

	@Override
	public final Object getData() {
		return this.data;

	}

	@Override
	public final void refresh() {
		CommonUtils.refreshView(this);

	}

	@Override
	public final AssistInfo getStyle() {
		return this.assistInfo;

	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		AutoFlipLayout that = (AutoFlipLayout) o;

		// Two layouts are equal when their child view lists are equal, which matches hashCode.
		if (!this.childViews.equals(that.childViews)) {
			return false;
		}

		return true;
	}

	@Override
	public final String getName() {
		return this.uniqueKey;

	}

	@Override
	public final BaseEngine getDataManager() {
		return this.dataContext;

	}

	@Override
	public final int getBaseline() {
		// Reports the shown child's baseline so the layout aligns with what is visible.
		return (getCurrentChild() != null) ? getCurrentChild().getBaseline()
				: super.getBaseline();

	}

	@Override
	public final Map getActions() {
		return this.actions;

	}

	@Override
	public final int hashCode() {
		return this.childViews.hashCode();

	}

	public final void onFlipTick() {

		// Steps one child back and wraps from the first to the last: with 3 children, index 0 goes
		// to 2.
		showIndex(currentIndex - 1);
	}

	@Override
	public final Bounds getBounds() {
		return this.viewParams;

	}

	@Override
	public final void removeAllViews() {
		super.removeAllViews();
		// The reset makes the next added child count as the first one shown.
		currentIndex = 0;
		atStart = true;
	}

	@Override
	public final void removeView(View view) {
		int index = indexOfChild(view);
		if (index >= 0) {
			// Going through removeViewAt keeps the index bookkeeping.
			removeViewAt(index);
		}
	}

	@Override
	public final void removeViewAt(int index) {
		super.removeViewAt(index);
		int childCount = getChildCount();
		// With 3 children and index 2 shown, removing 2 leaves 2 children, so showIndex(1) shows
		// the new last child; removing the shown child at 0 shows the child that moved into 0.
		if (childCount == 0) {
			currentIndex = 0;
			atStart = true;
		} else if (this.currentIndex >= childCount) {
			showIndex(childCount - 1);
		} else if (currentIndex == index) {
			showIndex(this.currentIndex);
		}
	}

	@Override
	public final void removeViewInLayout(View view) {
		// Routed through removeView so the shown index is updated.
		removeView(view);
	}

	@Override
	public final void removeViews(int start, int count) {
		super.removeViews(start, count);
		if (getChildCount() == 0) {
			currentIndex = 0;
			atStart = true;
		} else if (currentIndex >= start && currentIndex < start + count) {
			// If the shown child was in the removed range, whatever now sits at currentIndex is
			// shown, and it wraps to 0 when that is past the end.
			showIndex(currentIndex);
		}
	}

	@Override
	public final void removeViewsInLayout(int start, int count) {
		// Routed through removeViews so the shown index is updated.
		removeViews(start, count);
	}
}
