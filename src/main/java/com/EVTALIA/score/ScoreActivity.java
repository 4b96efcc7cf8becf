package com.EVTALIA.score;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.EVTALIA.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The score wall: three tabs (app list, task menu, points) over a pager. The pager replaces the
 * loading text once the app list has loaded.
 */
public class ScoreActivity extends Activity implements ScoreManagers {
	// AdRequestTask 出错时从工作线程发消息, 所以不能为null: 页面打开前是主线程的Handler
	public static Handler handler = new Handler(Looper.getMainLooper());
	public ViewPager viewPager;
	public LinearLayout contentLayout;
	public View indicator;
	public int tabWidth;
	public int tabOffset;
	public int currentPage = 0;
	public int elapsedSeconds = 0;
	private TextView scoreText;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Replaced before any request starts, so the list-loaded message and load errors reach
		// ScoreHandler.
		handler = new ScoreHandler(this);
		InstalledApps.handler = handler;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		setContentView(root);
		//标签
		LinearLayout tabs = new LinearLayout(this);
		String[] titles = {"推荐应用", "赚取积分", "我的积分"};
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(titles[i]);
			tab.setTextSize(16.0f);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			tab.setOnClickListener(new PageClickListener(this, i));
			tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		}
		root.addView(tabs);
		//指示条: 宽tabWidth, 在第一个标签下居中; 每个标签宽 tabWidth*2+tabOffset
		tabWidth = DeviceInfo.getScreenWidth(this) / 9;
		// For example, at 1080 px: tabWidth 120 and tabOffset 360 - 240 = 120, so each tab is 360
		// wide.
		tabOffset = DeviceInfo.getScreenWidth(this) / 3 - tabWidth * 2;
		indicator = new View(this);
		indicator.setBackgroundColor(Color.parseColor("#f54533"));
		LayoutParams indicatorParams = new LayoutParams(tabWidth, 4);
		// A margin of tabWidth centres the bar in the first tab: 120 + 120 + 120 = 360.
		indicatorParams.leftMargin = tabWidth;
		root.addView(indicator, indicatorParams);
		//内容: 先显示加载中
		contentLayout = new LinearLayout(this);
		TextView loading = new TextView(this);
		loading.setText("正在加载...");
		contentLayout.addView(loading);
		// Height 0 with weight 1 fills the space under the tabs and indicator.
		root.addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		scoreText = new TextView(this);
		scoreText.setTextSize(18.0f);
		scoreText.setGravity(Gravity.CENTER);
		scoreText.setText("积分:查询中...");
		ListView appList = InstalledApps.getInstance().createView(this);
		List pages = new ArrayList();
		pages.add(appList);
		pages.add(new ScoreMenu(this).createView());
		pages.add(scoreText);
		// The pager is not added here; it replaces the loading text once the app list loads.
		viewPager = new ViewPager(this);
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.setAdapter(new TabPagerAdapter(this, pages));
		viewPager.setOnPageChangeListener(new PageSlideListener(this));

		InstalledApps.getInstance().load(appList, 0);
		new ScoreManager(this).queryScore(this);
		timer = new Timer();
		// Ticks every second after a one-second delay; onDestroy cancels it.
		timer.schedule(new ScoreTimerTask(this), 1000, 1000);
	}

	@Override
	public void query(double points) {
		// Shown as a double, for example 积分:12.0.
		scoreText.setText("积分:" + points);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
