package com.EVTALIA.score;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

/**
 * PopDetailActivity's five pages: sign-in, rules, new tasks, score wall, more plans. The new-task
 * and score-wall pages list the apps of the type 3 reply; a row opens SoftDetailActivity for a
 * result.
 */
public class TaskPages implements View.OnClickListener {
	// 点击重新加载应用列表, 停在原来的行
	static View refreshView;
	BaseAdapter listAdapter = InstalledApps.getInstance();
	final PopDetailActivity activity;

	TaskPages(PopDetailActivity popDetailActivity) {
		activity = popDetailActivity;
	}

	View createSignInPage() {
		return textPage("您有" + TaskInfo.signTaskCount + "个签到任务\n\n每天打开已下载的应用并使用一段时间, 即可签到领取积分。");
	}

	View createRulesPage() {
		return textPage("1. 下载并安装列表中的应用, 打开使用后获得积分。\n2. 同一个应用只能获得一次下载积分。\n3. 签到任务每天可做一次。\n4. 积分到账可能有几分钟延迟。");
	}

	View createNewTaskPage() {
		View page = listPage();
		// listPage must run first: it sets refreshView, and this click starts the first load of
		// the list.
		refreshView.performClick();
		return page;
	}

	View createScoreWallPage() {
		return listPage();
	}

	View createMorePlanPage() {
		return textPage("更多奖励计划即将推出, 敬请期待!");
	}

	private View textPage(String text) {
		TextView page = new TextView(activity);
		page.setPadding(30, 30, 30, 30);
		page.setTextSize(15.0f);
		page.setText(text);
		return page;
	}

	private View listPage() {
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView refresh = new TextView(activity);
		refresh.setText("刷新");
		refresh.setTextColor(Color.parseColor(activity.primaryColor));
		refresh.setGravity(Gravity.RIGHT);
		refresh.setPadding(20, 10, 20, 10);
		page.addView(refresh);
		// Both list pages take their ListView from the one shared InstalledApps instance.
		ListView list = InstalledApps.getInstance().createView(activity);
		page.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The tag carries the list to onClick, so one listener serves every list page.
		refresh.setTag(list);
		refresh.setOnClickListener(this);
		// Each list page overwrites this, so it always points at the most recently built page.
		refreshView = refresh;
		return page;
	}

	@Override
	public void onClick(View v) {
		ListView list = (ListView) v.getTag();
		// Reloading keeps the first visible row, so the list does not jump back to the top.
		InstalledApps.getInstance().load(list, list.getFirstVisiblePosition());
	}
}
