package com.EVTALIA.score;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.EVTALIA.util.DeviceInfo;

import java.io.IOException;
import java.io.Serializable;

/**
 * App detail, opened for a result with the extras "appData" (AppInfo) and "view": title, icon,
 * size, a 3-line description that expands, back and download.
 */
public class SoftDetailActivity extends Activity {
	int expandState = 0;
	ImageView detailImage;
	TextView detailText;
	AppInfo appInfo;
	Serializable viewData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both extras must be set: without "appData", appInfo is null and the title line below
		// throws.
		appInfo = (AppInfo) getIntent().getSerializableExtra("appData");
		viewData = getIntent().getSerializableExtra("view");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		setContentView(root);
		//顶栏: 返回, 标题
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.parseColor("#f54533"));
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new BackClickListener(this));
		bar.addView(back);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18.0f);
		title.setText(appInfo.getTitle());
		bar.addView(title);
		root.addView(bar);
		//图标, 大小
		LinearLayout info = new LinearLayout(this);
		info.setGravity(Gravity.CENTER_VERTICAL);
		info.setPadding(20, 20, 20, 20);
		ImageView icon = new ImageView(this);
		// The icon is a square one sixth of the screen width, e.g. 120 px on a 720 px wide screen.
		int side = DeviceInfo.getScreenWidth(this) / 6;
		info.addView(icon, new LayoutParams(side, side));
		new ImageLoaders(this).DisplayImage(appInfo.getIconUrl(), icon);
		TextView size = new TextView(this);
		size.setPadding(20, 0, 0, 0);
		size.setText("大小: " + appInfo.getSize());
		info.addView(size);
		root.addView(info);
		//描述: 3行, 点击展开
		DetailToggleListener toggle = new DetailToggleListener(this);
		detailText = new TextView(this);
		detailText.setPadding(20, 0, 20, 0);
		// The description starts collapsed, matching expandState 0.
		detailText.setMaxLines(3);
		detailText.setText(appInfo.getDescription());
		detailText.setOnClickListener(toggle);
		root.addView(detailText);
		detailImage = new ImageView(this);
		// If the asset is missing, the error is only logged; the image stays empty and still takes
		// clicks.
		try {
			detailImage.setImageBitmap(BitmapFactory.decodeStream(getResources().getAssets().open("Down-Detail.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		detailImage.setOnClickListener(toggle);
		root.addView(detailImage);
		//下载
		Button download = new Button(this);
		download.setText("下载");
		download.setOnClickListener(new DownloadClickListener(this));
		root.addView(download);
	}
}
