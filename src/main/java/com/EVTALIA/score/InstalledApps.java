package com.EVTALIA.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.EVTALIA.conne.AdRequestTask;
import com.EVTALIA.conne.AdSize;
import com.EVTALIA.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The score wall's app list, one adapter for every list that shows it. It asks for type 3 with
 * l = page number; the reply is a JSON list of apps (appId, title, iconUrl, size, summary,
 * description, packageName), an empty list after the last page.
 */
public class InstalledApps extends BaseAdapter implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	// AdRequestTask 出错时从工作线程发 what 1 (加载出错), 所以不能为null; ScoreActivity 换成它的 ScoreHandler
	public static Handler handler = new Handler(Looper.getMainLooper());
	// 已下载的包名, 连成一个字符串
	static String installedPackages = "";
	/**
	 * One adapter is shared by every list from createView, so they all show the same apps.
	 */
	private static InstalledApps instance;
	List apps = new ArrayList();
	ImageLoaders imageLoader;
	/**
	 * Set by load. getData scrolls it, so load must come before getData.
	 */
	private ListView listView;
	/**
	 * The last page accepted; the first page is 0.
	 */
	private int page = 0;
	private boolean hasMore = true;

	public static InstalledApps getInstance() {
		if (instance == null) {
			instance = new InstalledApps();
		}
		return instance;
	}

	/** A list over the apps; it asks for the next page when scrolled to its end. */
	public ListView createView(Activity activity) {
		// Built once, from the application context, so it does not hold the first activity.
		if (imageLoader == null) {
			imageLoader = new ImageLoaders(activity.getApplicationContext());
		}
		ListView list = new ListView(activity);
		list.setAdapter(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		return list;
	}

	/** Asks for the first page; list then shows it from row posY. */
	public void load(ListView list, int posY) {
		listView = list;
		new AdRequestTask(list.getContext(), AdSize.SIZE_0x0, 3, null, 0, posY)
				.execute(new String[]{DeviceInfo.adUrl});
	}

	public void getData(String result, int posY) {
		// Replaces the list and restarts paging at page 0.
		apps.clear();
		page = 0;
		hasMore = parse(result);
		notifyDataSetChanged();
		listView.setSelection(posY);
		// What 0 tells ScoreActivity the list has loaded.
		ScoreActivity.handler.sendEmptyMessage(0);
	}

	public void loadMore(String result, int page) {
		// 同一页只接一次
		if (page != this.page + 1) {
			return;
		}
		// For example, with page 1 shown only page 2 is taken; repeated or out-of-order replies
		// are dropped.
		this.page = page;
		hasMore = parse(result);
		notifyDataSetChanged();
	}

	// 解析应用列表, 返回是否有应用
	private boolean parse(String result) {
		try {
			// Appends to apps. A reply that isn't a JSON array is logged and counts as no more
			// pages.
			JSONArray list = new JSONArray(result);
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				AppInfo app = new AppInfo();
				app.setAppId(o.optString("appId"));
				app.setTitle(o.optString("title"));
				app.setIconUrl(o.optString("iconUrl"));
				app.setSize(o.optString("size"));
				app.setSummary(o.optString("summary"));
				app.setDescription(o.optString("description"));
				app.setPackageName(o.optString("packageName"));
				apps.add(app);
			}
			// An empty page returns false, which stops further page requests.
			return list.length() > 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行: 下一页
		if (scrollState == SCROLL_STATE_IDLE && hasMore && apps.size() > 0
				&& view.getLastVisiblePosition() >= apps.size() - 1) {
			// The same page can be requested again before its reply arrives; loadMore keeps only
			// the first.
			new AdRequestTask(view.getContext(), AdSize.SIZE_0x0, 3, null, page + 1, 0, 1, page + 1)
					.execute(new String[]{DeviceInfo.adUrl});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list's context must be an Activity, as it is when built by createView.
		Intent intent = new Intent(parent.getContext(), SoftDetailActivity.class);
		// AppInfo goes in as an extra, so it must be Serializable or Parcelable.
		intent.putExtra("appData", (AppInfo) apps.get(position));
		intent.putExtra("view", Integer.valueOf(position));
		((Activity) parent.getContext()).startActivityForResult(intent, 0);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppInfo app = (AppInfo) apps.get(position);
		Context context = parent.getContext();
		LinearLayout row = new LinearLayout(context);
		row.setPadding(10, 10, 10, 10);
		ImageView icon = new ImageView(context);
		// An eighth of the screen width, for example 90 px at 720.
		int side = DeviceInfo.getScreenWidth(context) / 8;
		row.addView(icon, new LayoutParams(side, side));
		imageLoader.DisplayImage(app.getIconUrl(), icon);

		LinearLayout text = new LinearLayout(context);
		text.setOrientation(LinearLayout.VERTICAL);
		text.setPadding(10, 0, 0, 0);
		TextView title = new TextView(context);
		title.setTextSize(16.0f);
		title.setText(app.getTitle());
		TextView size = new TextView(context);
		size.setTextColor(Color.GRAY);
		// Shows 已下载 instead of the size when the package name is found in installedPackages.
		size.setText(installedPackages.contains(app.getPackageName()) ? "已下载" : app.getSize());
		TextView summary = new TextView(context);
		summary.setText(app.getSummary());
		text.addView(title);
		text.addView(size);
		text.addView(summary);
		row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		return row;
	}
}
