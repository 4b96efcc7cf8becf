/*
 * A relative layout that hands the entries of a Map to its child views by name and paints its
 * background from an image fetched over HTTP. setData gives each named child its value and a child
 * named "*" the whole map, restarting their load scripts and then its own. onDraw requests the
 * style's background image once; onSuccess stores the bitmap and invalidates, and the next onDraw
 * paints it. A new style clears both, so its image is fetched again.
 */
package com.cyrevan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import java.util.Map;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.download.DownloadNotification;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.http.ResponseCallback;
import com.cyrevan.view.assist.AssistInfo;

public class RemoteImageLayout extends RelativeLayout implements
		ResponseCallback,DRView {
	/** 日志标签 */
	private static final String TAG = RemoteImageLayout.class.getCanonicalName();
	/**
	 * Downloaded background image, null until onSuccess stores one.
	 */
	private Bitmap bitmap = null;
	/**
	 * Set once the request is sent, so onDraw does not request again on every redraw, even if the
	 * request fails; a new style clears it.
	 */
	private boolean requested = false;

	public RemoteImageLayout(Context ctx) {
		super(ctx);
	}

	/** 可见区域 */
	private Bounds frame = new Bounds();
	/** 绑定事件列表(只读) */
	@SuppressWarnings("unchecked")
	private Map actions = null;
	/** 数据管理器 */
	private BaseEngine dataManager = null;
	/** 数据绑定源 */
	private Object data = null;
	/** 样式配置 */
	private AssistInfo config = null;
	/** 当前元素名称 */
	private String key = null;

	/** 设置 数据管理器 */
	@Override
	public final void setDataManager(BaseEngine manager) {
		dataManager = manager;
	}

	/** 设置矩形区域 */
	@Override
	public final void setBounds(Bounds bounds) {
		frame = bounds;
		CommonUtils.applyBounds(this, bounds);
		CommonUtils.layoutChildren(this);
	}

	/** 设置样式 */
	@Override
	public final void setStyle(AssistInfo style) {
		// A null style keeps the current one.
		if (style != null && (config == null || !config.equals(style))) {
			config = style;
			CommonUtils.applyStyle(this, style);
			// the new style's background image is requested anew
			bitmap = null;
			requested = false;
		}
	}

	/** 设置数据 */
	@SuppressWarnings("unchecked")
	@Override
	public final void setData(Object data) {
		// Data is replaced when either value is null or they differ. An equal non-null value again
		// does nothing, not even running the load script.
		if (this.data == null || data == null || !this.data.equals(data)) {
			this.data = data;
			if (data instanceof Map) {
				Map map = (Map) data;
				DRView child = null;
				for (int i = 0; i < getChildCount(); i++) {
					// Every child must implement DRView or this cast throws ClassCastException.
					child = (DRView) getChildAt(i);
					if (child.getName() != null) {
						// A child gets a value only when its name is a key with a non-null value;
						// other children keep their data.
						final Object value = map.get(child.getName());
						if (value != null) {
							child.setData(value);
							child.runLoadScript();
						}
					}
					// A child named "*" then receives the whole map, overriding any value stored
					// under "*" itself.
					if ("*".equals(child.getName())) {
						child.setData(map);
						child.runLoadScript();
					}
				}
			}
			// The layout's own load script runs last, after its children's, and also for data that
			// is not a Map.
			runLoadScript();
		}
	}

	/** 设置 名称 */
	@Override
	public final void setName(String name) {
		key = name;
	}

	/** 设置 事件列表 */
	@SuppressWarnings("unchecked")
	@Override
	public final void setActions(Map actions) {
		this.actions = actions;
	}

	// ////////////
	// DRView //
	// ////////////
	/** 获取数据 */
	@Override
	public final Object getData() {
		return data;
	}

	/** 触发加载脚本 */
	@Override
	public final void runLoadScript() {
		if (actions != null) {
			ActionFlow tempaction = (ActionFlow) actions.get("loadscript");
			if (tempaction != null)
				tempaction.restart();
		}
	}

	/** 刷新出发器 */
	@Override
	public final void refresh() {
		CommonUtils.refreshView(this);
	}

	// ////////////
	// DRView //
	// ////////////
	/** 获得样式 */
	@Override
	public final AssistInfo getStyle() {
		return config;
	}

	/** 获取名称 */
	@Override
	public final String getName() {
		return key;
	}

	/** 获取数据管理器 */
	@SuppressWarnings("unchecked")
	@Override
	public final BaseEngine getDataManager() {
		return dataManager;
	}

	/** 获取action列表 */
	@SuppressWarnings("unchecked")
	@Override
	public final Map getActions() {
		return actions;
	}

	/** 获取边界区域 */
	@Override
	public final Bounds getBounds() {
		return frame;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a style yet, only the plain layout is drawn.
		if (config != null && config.getBackground() != null && !TextUtils.isEmpty(config.getBackground().getImageUrl())) {
			try {
				// Until the bitmap arrives nothing is painted, not even the default drawing, since
				// super.onDraw runs only for styles without an image URL.
				if (bitmap == null) {
					if (!requested) {
						// If loadImage throws, for example with no data manager set, requested
						// stays false and the next draw tries again.
						dataManager.getHttpRequester().loadImage(config.getBackground().getImageUrl(), this);
						requested = true;
					}
				} else {
					CommonUtils.drawBackground(config
							.getBackground(),
							canvas, new Bounds(0, 0, canvas.getWidth(),
									canvas.getHeight()), bitmap);
				}
			} catch (Exception e) {
				DownloadNotification.logError(TAG,"" + e);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	// 请求回调
	@Override
	public void onFailure(int statusCode, Throwable throwable) {
		DownloadNotification.logError(TAG,"DRSimpleView request image failure:"+throwable);
	}

	@Override
	public void onSuccess(int statusCode, String url, Object content) {
		if (statusCode == 200 && content != null && content instanceof Bitmap) {
			bitmap = (Bitmap) content;
			// Invalidating schedules another onDraw, which now takes the drawing branch.
			invalidate();
		}
	}

}
