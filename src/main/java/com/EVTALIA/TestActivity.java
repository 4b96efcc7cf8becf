/*
 * Demo screen that adds a red banner sized from the screen, initialises the ad manager, and wires
 * six buttons to one shared ButtonClickListener. Clicks are handled there, and query results come
 * back through ScoreQueryCallback into chatText.
 */
package com.EVTALIA;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EVTALIA.Views.BannerView;
import com.EVTALIA.util.DeviceInfo;
import com.EVTALIA.conne.AdManager;
import com.EVTALIA.iclick.ShowView;
import com.EVTALIA.insert.GetInsert;
import com.EVTALIA.score.MyInstalledReceiver;
import com.EVTALIA.score.ScoreManager;
import com.apicloud.A6971764064414.R;

public class TestActivity extends Activity {

	/**
	 * Package-visible so ScoreQueryCallback can write the queried points into it.
	 */
	TextView chatText;
	public static String sharedText;
	private LinearLayout buttonPanel;
	private Button queryButton;
	private Button scoreButton;
	private Button insertButton;
	private Button scoreWallButton;
	private Button noNetButton;
	private Button leaveMsgButton;

	private ScoreManager scoreManager;
	private GetInsert interstitialAd;
	private GetInsert interstitialAd2;
	private MyInstalledReceiver installedReceiver = null;
	private ShowView showView;
	public BannerView bannerView;
	public RelativeLayout rootLayout;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_activity);
		bannerView = new BannerView(this);
		bannerView.setBackgroundColor(Color.RED);
		// The banner is 17% of screen width and 6% of screen height; on a 1080x1920 screen that is
		// 183x115 pixels, because integer division drops the fraction.
		ViewGroup.LayoutParams bannerParams = new ViewGroup.LayoutParams(
				(DeviceInfo.getScreenWidth(this) * 17) / 100,
				(DeviceInfo.getScreenHeight(this) * 6) / 100);
		bannerView.setLayoutParams(bannerParams);

		// The view is added on top of the layout set above, and the params passed here replace the
		// ones set on it just before.
		addContentView(bannerView,
				new ViewGroup.LayoutParams((DeviceInfo.getScreenWidth(this) * 17) / 100,
						(DeviceInfo.getScreenHeight(this) * 6) / 100));

		new AdManager(this, "YOUR_APP_ID", "0123456789").init();


		// These ids must match the ids ButtonClickListener switches on. The listener field is
		// already set because field initialisers run before onCreate.
		buttonPanel = (LinearLayout) findViewById(R.string.mc_pls_inputting);
		scoreButton = (Button) findViewById(R.string.mc_dialog_camera);
		queryButton = (Button) findViewById(R.string.mc_copy_success);
		insertButton = (Button) findViewById(R.string.mc_dialog_photo);
		scoreWallButton = (Button) findViewById(R.string.mc_dialog_title);
		noNetButton = (Button) findViewById(R.string.mc_no_net_toast);
		leaveMsgButton = (Button) findViewById(R.string.mc_title_leave_msg);
		chatText = (TextView) findViewById(R.string.mc_join_chat);
		scoreButton.setOnClickListener(clickListener);
		queryButton.setOnClickListener(clickListener);
		insertButton.setOnClickListener(clickListener);
		scoreWallButton.setOnClickListener(clickListener);
		noNetButton.setOnClickListener(clickListener);
		leaveMsgButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Built at construction with this activity; one instance serves every button and keeps a
	 * reference to the activity.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);



}
