/*
 * Shows a Map of data through a GroupedListAdapter with a pull-to-refresh header on top, and also
 * acts as a DRView that runs named action flows. The header is built by the first setStyle call,
 * which must come before setData with a Map, because setData stamps the header's time text.
 * Pulling is armed only when the actions hold an "update" flow. Touch moves then walk the state
 * field through done, pull, release and loading, sliding the header by its top padding. Lifting in
 * release fires that flow, and finishRefresh must follow to hide the header and accept pulls
 * again.
 */
package com.cyrevan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.download.DensityUtils;
import com.cyrevan.download.DownloadNotification;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.http.ResponseCallback;
import com.cyrevan.view.assist.AssistInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class PullRefreshListView extends ListView implements AbsListView.OnScrollListener, ResponseCallback, DRView {

	/** 日志标签 */
	private static final String TAG = "DRListView";
	/**
	 * Release is a pull long enough to refresh on lift, pull is a shorter pull, loading is the
	 * update flow running, and done is the header hidden.
	 */
	private static final int STATE_RELEASE = 0; // 松开刷新
	private static final int STATE_PULL = 1; // 下拉刷新
	private static final int STATE_LOADING = 2; // 正在刷新
	private static final int STATE_DONE = 3; // done

	private static final int STATE_UNUSED = 4; // unused
	/** 初始状态 */
	private static final int INITIAL_STATE = STATE_DONE;

	/** List视图第一个可见位置 */
	private int firstVisible;
	/** 是否已设置刷新回调 */
	private boolean hasCallback;
	/** 当前状态 */
	private int state;
	/** 顶部视图 */
	private LinearLayout headerContainer;
	/** 头部内容根 */
	private RelativeLayout headerRoot;
	/**
	 * Measured header height in pixels. The hidden header sits at minus this padding, and a drag
	 * must reach three times this value to arm a refresh.
	 */
	private int headerHeight;
	/** 箭头 */
	private ImageView arrowImage;
	/** 加载中条 */
	private ProgressBar progressBar;
	/** 状态提示 */
	private TextView tipText;
	/** 最近更新时间 */
	private TextView timeText;
	/** 箭头向上动画 */
	private RotateAnimation rotateUp;
	/** 箭头向下动画 */
	private RotateAnimation rotateDown;
	/** 向下动画开始标记 */
	private boolean rotateBack;
	/** 记录位置 */
	private int startY;
	/** 是否正在追踪 */
	private boolean isTracking;
	/** 刷新触发器 */
	private RefreshTrigger updateCallback;
	/** 是否在顶部 */
	public boolean atTop = false;
	/** 可见区域 */
	private Bounds bounds = new Bounds();
	/** 绑定事件列表(只读) */
	private Map actions = null;
	/** 数据管理器 */
	private BaseEngine dataManager = null;
	/** 数据绑定源 */
	private Object data = null;
	/** 样式配置 */
	private AssistInfo config = null;
	/** 当前元素名称 */
	private String key = null;
	/** 当前元素的所有子级<Key,Value> */
	private Map keyedViews = null;
	/** 上下文 */
	private Context context;
	
	public PullRefreshListView(Context context) {
		super(context);
		this.context = context;
		keyedViews = new HashMap();
	}
	
	/**
	 * 滚动时调用  设置第一个可见的位置
	 * @param visible
	 */
	private void setFirstVisible(int visible) {
		firstVisible = visible;
	}
	
	/**
	 * 初始化头部
	 * @param context
	 */
	private void initHeader(Context context) {
		// 设置列表缓存颜色为透明
		setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		// 初始化
		headerContainer = new LinearLayout(context);
		// A linear container whose top padding slides it in and out holds a fixed-height relative
		// layout. That layout centers the two text lines and places the arrow and spinner to their
		// left, anchored on id 10.
		headerRoot = new RelativeLayout(context);
		LinearLayout tempLayout = new LinearLayout(context);
		tempLayout.setId(10);
		tempLayout.setOrientation(LinearLayout.VERTICAL);
		tipText = new TextView(context);
		tipText.setText("下拉刷新");
		tipText.setTextSize(12);
		tipText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// 设置时间文本
		timeText = new TextView(context);
		LinearLayout.LayoutParams temparms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		temparms.setMargins(0, DensityUtils.dip2px(this.context, 3), 0, 0);
		timeText.setTextSize(12);
		timeText.setLayoutParams(temparms);
		// 追加到容器
		tempLayout.addView(tipText);
		tempLayout.addView(timeText);
		// 把两个文本放到Relative视图
		RelativeLayout.LayoutParams oplp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		oplp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tempLayout.setLayoutParams(oplp);
		tempLayout.setGravity(Gravity.CENTER);
		// 剪头
		arrowImage = new ImageView(context);
		oplp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		oplp.addRule(RelativeLayout.CENTER_VERTICAL);
		oplp.addRule(RelativeLayout.LEFT_OF, 10);
		oplp.setMargins(DensityUtils.dip2px(this.context, -35), 0, 0, 0);
		oplp.rightMargin = DensityUtils.dip2px(context, 10);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		arrowImage.setMaxHeight(DensityUtils.dip2px(context, 36));
		arrowImage.setLayoutParams(oplp);
		// 加载中条
		progressBar = new ProgressBar(context);
		oplp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		oplp.width = DensityUtils.dip2px(this.context, 30);
		oplp.height = DensityUtils.dip2px(this.context, 30);
		oplp.setMargins(DensityUtils.dip2px(this.context, -40), 0, 0, 0);
		oplp.addRule(RelativeLayout.CENTER_VERTICAL);
		oplp.addRule(RelativeLayout.LEFT_OF, 10);
		oplp.rightMargin = DensityUtils.dip2px(context, 10);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setLayoutParams(oplp);
		// 添加控件
		headerRoot.addView(tempLayout);
		headerRoot.addView(arrowImage);
		headerRoot.addView(progressBar);

		// The fixed 60dp height gives measureView a definite size, so headerHeight becomes this
		// height in pixels.
		headerRoot.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, DensityUtils.dip2px(
						this.context, 60)));
		headerContainer.addView(headerRoot);
		headerContainer.setGravity(Gravity.BOTTOM);
		// 滑动动画
		rotateUp = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);
		// 测量view，主要是用于计算高度
		measureView(headerContainer);
		headerHeight = headerContainer.getMeasuredHeight();
		headerContainer.setPadding(0, headerHeight * -1, 0, 0);
		headerContainer.invalidate();
		// As a non-selectable header it becomes list position 0, so a first visible position of 0
		// means the list is at its top.
		addHeaderView(headerContainer, null, false);
		// 监控滚动条
		setOnScrollListener(this);

		state = INITIAL_STATE;
		hasCallback = false;
	}
	
	/** 测量view */
	private static void measureView(View child) {
		// A view that is not yet attached has no layout params, so a match-width, wrap-height
		// default is used.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int wHeight;
		int lpHeight = p.height;
		// A positive fixed height is measured exactly. Wrap or match heights are measured
		// unspecified, so the content decides, which gives the 60dp of the inner layout here.
		if (lpHeight > 0) {
			wHeight = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			wHeight = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, wHeight);
	}
	
	/** 设置适配器  同时记录更新时间 */
	private void setAdapterAndStamp(BaseAdapter adapter) {
		// Every new adapter also restamps the last-updated time. timeText is null until initHeader
		// has run.
		timeText.setText("最近更新:" + new Date().toLocaleString());
		timeText.setTextColor(Color.parseColor("#74797F"));
		super.setAdapter(adapter);
	}
	
	/** 设置回调监听处理器 */
	private void setUpdateCallback(RefreshTrigger updateCallback) {
		this.updateCallback = updateCallback;
		// Setting a callback is what turns on pull handling in onTouchEvent.
		hasCallback = true;
	}
	
	/** 获取第一个可视的元素位置 */
	private int getFirstVisible() {
		return firstVisible;
	}
	
	/** 刷新头部视图状态 */
	private void refreshHeaderState() {
		switch (state) {
		case STATE_RELEASE: {// 松开刷新
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);
			tipText.setText("松开刷新");
			tipText.setTextColor(Color.parseColor("#74797F"));
			DownloadNotification.logVerbose(TAG, "当前状态，松开刷新");
		}
			break;
		case STATE_PULL: {// 下拉刷新
			progressBar.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// 是由RELEASE转换来的
			if (rotateBack) {
				rotateBack = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
			}
			tipText.setText("下拉刷新");
			tipText.setTextColor(Color.parseColor("#74797F"));
			DownloadNotification.logVerbose(TAG, "当前状态，下拉刷新");
		}
			break;
		case STATE_LOADING: {// 刷新
			headerContainer.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipText.setText("正在刷新...");
			tipText.setTextColor(Color.parseColor("#74797F"));
			timeText.setVisibility(View.VISIBLE);
			DownloadNotification.logVerbose(TAG, "当前状态,正在刷新...");
		}
			break;
		case STATE_DONE: {// 完成
			headerContainer.setPadding(0, headerHeight * -1, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			tipText.setText("下拉刷新");
			tipText.setTextColor(Color.parseColor("#74797F"));
			timeText.setVisibility(View.VISIBLE);
			DownloadNotification.logVerbose(TAG, "当前状态，done");
		}
			break;
		}
	}
	
	/** 通知回调器 */
	private void notifyUpdate() {
		if (updateCallback != null)
			updateCallback.fire();
	}

	// ////////////
	// DRView //
	// ////////////
	/** 设置 数据管理器 */
	@Override
	public final void setDataManager(BaseEngine manager) {
		dataManager = manager;
	}
	/** 设置矩形区域 */
	@Override
	public final void setBounds(Bounds bounds) {
		this.bounds = bounds;
		CommonUtils.applyBounds(this, bounds);
		// The pull header wraps the list's adapter.
		ListAdapter adapter = getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() : getAdapter();
		if (adapter instanceof GroupedListAdapter) {
			// 更新矩阵
			((GroupedListAdapter) adapter).refresh();
		}
	}
	/** 设置样式 */
	@Override
	public final void setStyle(AssistInfo style) {
		// The header is built and added with the first style only, so a later style adds no second
		// header and keeps the pull bound by setData.
		if (config == null || !config.equals(style)) {
			config = style;
			CommonUtils.applyStyle(this, style);
			if (headerContainer == null)
				initHeader(context);
		}
	}
	/** 设置数据 */@SuppressWarnings("unchecked")
	@Override
	public final void setData(Object data) {
		// Data is replaced when either the old or the new value is null or they differ. Passing an
		// equal non-null value again rebuilds nothing.
		if (this.data == null || data == null || !this.data.equals(data)) {
			this.data = data;
			// Only a Map is bound; other values are stored but leave the list and header
			// unchanged.
			if (data instanceof Map) {
				Map map = (Map) data;
				ActionFlow tempaction = null;
				if (actions != null) {
					// An empty map restarts the "noitem" flow and a non-empty one the "hasitem"
					// flow, each only if present.
					if (map.size() > 0) {
						tempaction = (ActionFlow) actions.get("hasitem");
					} else {
						tempaction = (ActionFlow) actions.get("noitem");
					}
					if (tempaction != null)
						tempaction.restart();

					// 取刷新回调
					tempaction = (ActionFlow) actions.get("update");
					if (tempaction != null) {
						setUpdateCallback(new RefreshTrigger(this, tempaction));
					}
				}
				setAdapterAndStamp(new GroupedListAdapter(this, map));
				
				// 请求头部箭头图片
				try {
					// The arrow image URL comes from the style. A throw here, for example from a
					// null style or data manager, is only logged and leaves the arrow without its
					// image.
					dataManager.getHttpRequester().loadImage(config.getHeaderImageUrl(), this);
				} catch (Exception e) {
					DownloadNotification.logError(TAG, "" + e);
				}
			}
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
	/** 添加视图 */
	@Override
	public final void addView(View child) {
		if (child != null) {
			// Children are only recorded under their DRView name, not added to the list's view
			// tree. Each child must be a DRView or the cast fails, and a repeated name replaces
			// the earlier child.
			keyedViews.put(((DRView) child).getName(), child);
		}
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
	/** 获取action列表 */
	@SuppressWarnings("unchecked")
	@Override
	public final Map getActions() {
		return actions;
	}
	/** 获取数据管理器 */
	@Override
	public final BaseEngine getDataManager() {
		return dataManager;
	}
	/** 获取边界区域 */
	@Override
	public final Bounds getBounds() {
		return bounds;
	}
	/** 获取我的视图 */
	@SuppressWarnings("unchecked")
	public final Map getKeyedViews() {
		return keyedViews;
	}

	/** 刷新出发器 */
	@Override
	public final void refresh() {
		CommonUtils.refreshView(this);
	}
	
	//完成刷新
	/** 完成刷新(手动) */
	public final void finishRefresh() {
		// In the loading state, lifts and moves are ignored and the header stays open until this
		// runs, so call it once the update flow has finished.
		state = STATE_DONE;
		timeText.setText("最近更新:" + new Date().toLocaleString());
		timeText.setTextColor(Color.parseColor("#74797F"));
		refreshHeaderState();
	}

	@Override
	public final void onFailure(int statusCode, Throwable throwable) {
		DownloadNotification.logError(TAG,"DRListView head image request failure:"+throwable);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Cached for onTouchEvent, which treats position 0 as being at the top.
		setFirstVisible(firstVisibleItem);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onSuccess(int statusCode, String url, Object content) {
		// Only a 200 status with content replaces the arrow, and the content is taken to be a
		// Bitmap.
		if (statusCode == 200 && content != null) {
			arrowImage.setImageBitmap((Bitmap) content);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Pull handling runs only once an update callback is set. The event always still reaches
		// the list's own handling at the end.
		if (hasCallback) {
			if (getFirstVisible() == 0) {
				atTop = true;
			} else {
				atTop = false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if it starts with the list at its top, and startY is the
				// point its distance is measured from.
				if (getFirstVisible() == 0 && !isTracking) {
					isTracking = true;
					startY = (int) event.getY();
					DownloadNotification.logVerbose(TAG,"在down时候记录当前位置");
				}
				break;

			case MotionEvent.ACTION_UP:
				// Outside loading, a lift in pull hides the header again. A lift in release opens
				// the full header, enters loading and fires the update flow. Either way, tracking
				// is cleared so the next gesture records a new startY.
				if (state != STATE_LOADING && state != STATE_UNUSED) {
					if (state == STATE_PULL) {
						state = STATE_DONE;
						refreshHeaderState();
						DownloadNotification.logVerbose(TAG,"由下拉刷新状态，到done状态");
					}
					if (state == STATE_RELEASE) {
						state = STATE_LOADING;
						refreshHeaderState();
						this.notifyUpdate();
						DownloadNotification.logVerbose(TAG,"由松开刷新状态，到done状态");
					}
				}
				isTracking = false;
				rotateBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// If the list reaches the top during a move, tracking starts here at zero
				// distance, so the header does not jump when a scroll arrives at the top.
				if (!isTracking && getFirstVisible() == 0) {
					DownloadNotification.logVerbose(TAG,"在move时候记录下位置");
					isTracking = true;
					startY = tempY;
				}
				if (state != STATE_LOADING && isTracking
						&& state != STATE_UNUSED) {
					// 保证在设置padding的过程中，当前的位置一直是在head
					if (state == STATE_RELEASE) {
						setSelection(0);
						// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
						if (((tempY - startY) / 3 < headerHeight)
								&& (tempY - startY) > 0) {
							// With headerHeight 120, a finger 300px below startY gives 300 / 3 =
							// 100, which is under 120, so release drops back to pull.
							state = STATE_PULL;
							refreshHeaderState();
							
							DownloadNotification.logVerbose(TAG,"由松开刷新状态转变到下拉刷新状态");
						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							state = STATE_DONE;
							refreshHeaderState();
							DownloadNotification.logVerbose(TAG,"由松开刷新状态转变到done状态");
						}
					}
					if (state == STATE_PULL) {
						setSelection(0);
						// 下拉到可以进入RELEASE状态
						if ((tempY - startY) / 3 >= headerHeight) {
							// With headerHeight 120, the drag must reach 360px, since 360 / 3 =
							// 120. rotateBack is set so the next return to pull turns the arrow
							// back down.
							state = STATE_RELEASE;
							rotateBack = true;
							refreshHeaderState();
							
							DownloadNotification.logVerbose(TAG,"由done或者下拉刷新状态转变到松开刷新");
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							state = STATE_DONE;
							refreshHeaderState();
							
							DownloadNotification.logVerbose(TAG,"由DOne或者下拉刷新状态转变到done状态");
						}
					}
					// 还没有到达显示松开刷新的时候,DONE或者是PULL状态
					if (state == STATE_DONE && (tempY - startY) > 0) {
						// Any downward distance moves done into pull. Integer division still
						// leaves the header hidden for tiny drags, since 2 / 3 = 0.
						state = STATE_PULL;
						refreshHeaderState();
					}
					if (state == STATE_PULL) {
						// The header follows a third of the finger's travel. With headerHeight 120
						// and a 150px drag, the padding is -120 + 50 = -70, so 50px of header
						// shows.
						headerContainer.setPadding(0, headerHeight * -1
								+ (tempY - startY) / 3, 0, 0);
					}
					// 下拉到可以松开刷新的时候
					if (state == STATE_RELEASE) {
						// In release the same padding is zero or above, so the whole header shows
						// and further pull adds space above it: a 420px drag gives 140 - 120 = 20.
						headerContainer.setPadding(0, (tempY - startY) / 3
								- headerHeight, 0, 0);
					}
				}
				break;
			}
		}

		return super.onTouchEvent(event);
	}
}
