package com.EVTALIA.score;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The task menu: a row opens PopDetailActivity with the int extra "name" of that row. The first
 * two rows show the new and sign-in task counts.
 */
class ScoreMenu implements AdapterView.OnItemClickListener {
	/**
	 * Row order matters: the row position is sent as "name", so inserting or reordering rows
	 * changes which page opens.
	 */
	List items = new ArrayList();
	Context context;

	ScoreMenu(Context context) {
		this.context = context;
		items.add("新任务");
		items.add("签到奖励");
		items.add("赚取奖励规则");
		items.add("更多奖励计划");
	}

	View createView() {
		ListView list = new ListView(context);
		// The counts are passed as they are now; a SignJob that finishes later does not change
		// this list.
		list.setAdapter(new ScoreMenuAdapter(this, TaskInfo.newTaskCount, TaskInfo.signTaskCount));
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(context, PopDetailActivity.class);
		intent.putExtra("name", position);
		context.startActivity(intent);
	}
}
