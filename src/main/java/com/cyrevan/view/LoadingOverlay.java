/*
 * Shows and hides a centered progress spinner in a view group, marking it with one fixed id so
 * repeated shows add a single spinner and hide can find it again.
 */
package com.cyrevan.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyrevan.engine.DREngine;

/**
 * 加载覆盖弹层
 * */
public final class LoadingOverlay {

	/** id */
	private static int LOADING_ID = 1111;

	/** 显示加载中 */
	public static void showLoading(ViewGroup objsRoot) {
		if (objsRoot.findViewById(LOADING_ID) == null) {
			// The root must be a DRView whose data manager is a DREngine, because the spinner is
			// built from that engine's context.
			DREngine engine = (DREngine) (((DRView) objsRoot).getDataManager());
			// 实例化控件
			ProgressBar pb = new ProgressBar(engine.getContext());

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			pb.setLayoutParams(lp);
			pb.setId(LOADING_ID);
			objsRoot.addView(pb);
		}
	}
	
	/** 隐藏加载中 */
	public static void hideLoading(ViewGroup objsRoot) {
		View pb = objsRoot.findViewById(LOADING_ID);
		if (pb != null) {
			ViewGroup parent = (ViewGroup) pb.getParent();
			parent.removeView(pb);
		}
	}

}
