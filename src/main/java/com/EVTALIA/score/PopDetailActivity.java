/*
 * Detail screen built entirely in code: a coloured title bar, a thin accent strip, a yellow tip
 * bar, and a pager of five task pages above a footer. onCreate picks a colour pair from the saved
 * theme index, then builds the views in a fixed order (header, arrow, pager, pages). Finally it
 * uses the "name" extra to add the title, select the page and set or hide the tip. When a started
 * activity returns result code 8, the returned AppInfo is stored and the task list is refreshed.
 */
package com.EVTALIA.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.EVTALIA.util.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PopDetailActivity extends Activity
{
    private LinearLayout rootLayout;
    private LinearLayout tabBar;
    private LinearLayout spareLayout;
    private ImageView arrowView;
    private TextView tabLabel;
    public String primaryColor;
    public String secondaryColor;
    private AppInfo returnedData;
    
    private LinearLayout tipBar;
    private TextView tipText;
    private List pages;
    public TaskPages pageSource;
    private CustomViewPager viewPager;
    
    /**
     * One listener instance handles clicks on the tip text, the title and the arrow area.
     */
    public View.OnClickListener clickListener = new PopDetailClickListener(this);//按钮事件
    
    /**
     * Must run first: it sets the content view and creates tabBar and tipBar, which addTab,
     * addArrow and onCreate's switch rely on, and primaryColor and secondaryColor must already be
     * set for Color.parseColor.
     */
    public LinearLayout buildHeader()
    {
	    	//根RootLayout  线性布局
	    this.rootLayout = new LinearLayout(this);
	    this.rootLayout.setBackgroundColor(Color.WHITE);
	    this.rootLayout.setOrientation(LinearLayout.VERTICAL);
	    LayoutParams layoutPar = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	    this.rootLayout.setLayoutParams(layoutPar);
	    this.setContentView(rootLayout);
	    //top View
	    	//top layout
	    this.tabBar = new LinearLayout(this);
	    this.tabBar.setBackgroundColor(Color.parseColor(primaryColor));
	    // Integer division runs first, so the height is (screenHeight/100)*8: for 1920 that is
	    // 19*8 = 152 px, not 153.6.
	    LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT,DeviceInfo.getScreenHeight(this)/100*8);
	    this.tabBar.setLayoutParams(tabParams);
	    this.rootLayout.addView(this.tabBar);
	    
	    	//spare layout
	    LinearLayout spareLayout = new LinearLayout(this);
	    // A 3-pixel strip in the secondary colour under the title bar.
	    spareLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,3));
	    spareLayout.setBackgroundColor(Color.parseColor(secondaryColor));
	    this.rootLayout.addView(spareLayout);
	    
	    //tips
	    tipBar = new LinearLayout(this);
	    // Here multiplication runs first: 1920*4/100 = 76 px.
	    LayoutParams tipBarParams = new LayoutParams(LayoutParams.MATCH_PARENT,DeviceInfo.getScreenHeight(this)*4/100);
	    tipBarParams.gravity = Gravity.CENTER;
	    tipBar.setLayoutParams(tipBarParams);
	    tipBar.setBackgroundColor(Color.parseColor("#fffbc8"));
	    ImageView tipIcon = new ImageView(this);
	    LayoutParams tipIconParams = new LayoutParams(DeviceInfo.getScreenWidth(this)/20,LayoutParams.MATCH_PARENT);
	    tipIconParams.gravity = Gravity.CENTER;
	    tipIconParams.leftMargin = DeviceInfo.getScreenWidth(this)/50;
	    tipIcon.setLayoutParams(tipIconParams);
	    try {
			tipIcon.setImageBitmap(BitmapFactory.decodeStream(this.getResources().getAssets().open("tips-icon.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    this.tipText = new TextView(this);
	    this.tipText.setOnClickListener(this.clickListener);
	    this.tipText.setTextSize(13.0f);
	    this.tipText.setText("您可以通过完成任务获得奖励");
	    this.tipText.setTextColor(Color.parseColor("#f54533"));
	    this.tipText.setGravity(Gravity.CENTER);
	    LayoutParams tipTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
	    tipTextParams.leftMargin = DeviceInfo.getScreenWidth(this)/50;
	    this.tipText.setLayoutParams(tipTextParams);
	    
	    this.tipBar.addView(tipIcon);
	    this.tipBar.addView(this.tipText);
	    
	    // A 3-pixel orange line placed under the tip bar.
	    LinearLayout tipSpare = new LinearLayout(this);
	    tipSpare.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,3));
	    tipSpare.setBackgroundColor(Color.parseColor("#fdbf67"));
	    
	    this.rootLayout.addView(this.tipBar);
	    this.rootLayout.addView(tipSpare);
	    
	    return null;
    }
        
    /**
     * onCreate calls this after addArrow, so the title sits to the right of the arrow in tabBar.
     */
    public TextView addTab(String title)
    {
	    this.tabLabel = new TextView(this);
	    this.tabLabel.setTextColor(Color.WHITE);
	    this.tabLabel.setText(title);
	    this.tabLabel.setTextSize(16.0f);
	    LayoutParams layoutPar = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    layoutPar.gravity = Gravity.CENTER;
	    layoutPar.leftMargin = DeviceInfo.getScreenWidth(this)/40;
	    this.tabLabel.setLayoutParams(layoutPar);
	    this.tabLabel.setOnClickListener(this.clickListener);
	    this.tabBar.addView(this.tabLabel);
	    return null;
    }
    
    public ImageView addArrow()
    {
	    LinearLayout arrowLayout = new LinearLayout(this);
	    arrowLayout.setLayoutParams(new LayoutParams(DeviceInfo.getScreenWidth(this)/10,LayoutParams.MATCH_PARENT));
	    this.arrowView = new ImageView(this);
	    
	    try {
			this.arrowView.setImageBitmap(BitmapFactory.decodeStream(this.getResources().getAssets().open("jiantou.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	    // The arrow is 3.6% of the screen width by 3% of the height; a 1080-pixel-wide screen
	    // gives 1080*36/1000 = 38 px.
	    LayoutParams arrowPar = new LayoutParams(DeviceInfo.getScreenWidth(this)*36/1000,DeviceInfo.getScreenHeight(this)*3/100);
	    arrowPar.gravity = Gravity.CENTER;
	    arrowPar.leftMargin = DeviceInfo.getScreenWidth(this)/100;
	    this.arrowView.setLayoutParams(arrowPar);
	    
	    arrowLayout.setOnClickListener(this.clickListener);
	    arrowLayout.addView(this.arrowView);
	    this.tabBar.addView(arrowLayout);
	    
	    return null;
    }
    
    /**
     * A weight of 1 lets the pager take the height left between the header rows and the footer
     * added right after it.
     */
    public void addPager()
    {
	    this.viewPager = new CustomViewPager(this);
	    LayoutParams layoutPar = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    layoutPar.gravity = Gravity.CENTER;
	    layoutPar.weight = 1.0f;
	    this.viewPager.setLayoutParams(layoutPar);
	    this.viewPager.setBackgroundColor(Color.parseColor("#ffffff"));
	    this.rootLayout.addView(this.viewPager);	
	    
	    FooterView footerView = new FooterView(this);
	    this.rootLayout.addView(footerView.createView());
    }
    
    /**
     * The page order fixes the indices onCreate selects: 0 sign-in, 1 rules, 2 new tasks, 3 score
     * wall, 4 more plans. viewPager must already exist, so addPager runs first.
     */
    public void setupPages()
    {
	    this.pageSource = new TaskPages(this);
	    this.pages = new ArrayList();
	    this.pages.add(this.pageSource.createSignInPage());
	    this.pages.add(this.pageSource.createRulesPage());
	    this.pages.add(this.pageSource.createNewTaskPage());
	    this.pages.add(this.pageSource.createScoreWallPage());
	    this.pages.add(this.pageSource.createMorePlanPage());
	    
	    this.viewPager.setAdapter(new TabPagerAdapter(this,this.pages));
	    this.viewPager.setCurrentItem(0);
    }
    
    @Override 
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
	    super.onActivityResult(requestCode,resultCode,data);
	    // Only result code 8 is handled, and its data must carry an "appData" Serializable extra.
	    if(resultCode == 8)
	    {
		    Bundle bundle = data.getExtras();//获取数据
		    this.returnedData = (AppInfo)bundle.getSerializable("appData");
		    // refreshView is a static view of TaskPages; performClick runs its click listener, and
		    // then the list adapter is told to redraw.
		    TaskPages.refreshView.performClick();//触发该项事件
		    this.pageSource.listAdapter.notifyDataSetChanged();//通知适配器数据发生变化，需要更新
		    System.out.println("this is StartActivityForResylt End..");
	    }
    }
    
    @Override
    protected void onStart(){super.onStart();}
    
    @Override
    protected void onDestroy(){super.onDestroy();}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    //去除标题
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	
	    // The "Scolor" preferences hold the theme index under the key "color".
	    SharedPreferences spf = this.getSharedPreferences("Scolor",Context.MODE_APPEND);
		String colorIndex = spf.getString("color", "d");
		// "d" (the default until the settings are fetched) is theme 0. A non-numeric value makes parseInt throw.
		colorIndex = colorIndex.equals("d") ? "0" : colorIndex;

	    
	    // Only indices 0 to 6 set the colours; any other value leaves both null for buildHeader.
	    switch(Integer.parseInt(colorIndex))
	    {
		    case 0: this.primaryColor = "#f54533";this.secondaryColor = "#fc832f";break;
		    case 1: this.primaryColor= "#000000";this.secondaryColor ="#747474";break;
		    case 2: this.primaryColor ="#006db1";this.secondaryColor="#1aa9f4";break;
		    case 3: this.primaryColor ="#60a004";this.secondaryColor="#82d40a";break;
		    case 4: this.primaryColor ="#7f4fc0";this.secondaryColor="#9e64ea";break;
		    case 5: this.primaryColor ="#d12c16";this.secondaryColor="#f83619";break;
		    case 6: this.primaryColor ="#ffad00";this.secondaryColor="#ffcf00";break;
	    }
	    
	    this.buildHeader();
	    this.addArrow();
	    this.addPager();
	    this.setupPages();
	    
	    // The launching intent must carry extras; getInt returns 0 when "name" is absent, which
	    // selects the new-task view.
	    Bundle bundle = this.getIntent().getExtras();
	    switch(bundle.getInt("name"))
	    {
			//新任务
		    case 0: 
			    this.addTab("新任务");
			    this.viewPager.setCurrentItem(2);
			    // newTaskCount is kept as a String and parsed here: "0" gives the all-done tip,
			    // while "3" gives a tip saying three tasks are still left today.
			    int num=Integer.parseInt(TaskInfo.newTaskCount);
			    if(num==0)
			    {
			    	this.tipText.setText("今天的任务都做完了，没见过你这么勤快的!");
			    }
			    else
			    {
			    	this.tipText.setText("您今天还有"+num+"个任务没有做哦");
			    }
			    break;
		    //签到奖励
		    case 1:	
		    	this.addTab("签到奖励");
		    	this.viewPager.setCurrentItem(0);
		    	
			    // With no sign-in tasks the tip asks the user to download another app; otherwise
			    // the default tip text from buildHeader stays.
			    int signCount =Integer.parseInt(TaskInfo.signTaskCount);
			    if(signCount==0) 
			    {
				    this.tipText.setText("您还没有签到任务,请下载'多任务'APP!");
			    }
			    break;
		    //赚取奖励规则
		    case 2:	
			    this.addTab("赚取奖励规则");
			    this.viewPager.setCurrentItem(1);
			    // The rules, more-plans and score-wall pages hide the tip bar entirely.
			    tipBar.setVisibility(View.GONE);
			    break;
			//更多奖励计划
		    case 3: 
		    
			    this.addTab("更多奖励计划");
			    this.viewPager.setCurrentItem(4);
			    this.tipBar.setVisibility(View.GONE);
			    break;
		    //积分墙
		    case 4: 
			    this.addTab("蓝鲸积分墙");
			    this.viewPager.setCurrentItem(3);
			    this.tipBar.setVisibility(View.GONE);
			    break;
	    }
	    
    }
    
}
