/*
 * Splash screen that spins the point.png asset in the centre of a grey screen and, after three
 * seconds, hands an intent for ScoreActivity to SplashTimerTask. onCreate requests the no-title
 * feature before showSpinner calls setContentView, because Android rejects window features
 * requested after the content is set.
 */
package com.EVTALIA.score;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.IOException;
import java.util.Timer;

public class LoadActivity extends Activity 
{
	private ImageView imageView;
	private RelativeLayout layout;//父布局
	private Bitmap bitmap;
	
	/**
	 * 	加载动画
	 * @param bitmap
	 */
	public void showSpinner(Bitmap bitmap)
	{
		this.layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL);//水平居中
		this.layout.setLayoutParams(params);
		this.layout.setBackgroundColor(Color.parseColor("#E5E6E6"));
		this.setContentView(this.layout);
		//ImageView
		this.imageView = new ImageView(this);
		RelativeLayout.LayoutParams imagePar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		imagePar.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//水平居中
		imagePar.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);//垂直居中
		this.imageView.setLayoutParams(imagePar);
		this.imageView.setImageBitmap(bitmap);
		
		//设置动画效果：以自身中心为轴旋转
		//float fromDegrees - 开始角度。  toDegrees 旋转到的角度。
		Animation anim = new RotateAnimation(1080.0f,0.0f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
		anim.setDuration(3000);
		this.imageView.setAnimation(anim);
		anim.startNow();
		this.layout.addView(this.imageView);
	}
	/**
	 * 
	 * 	继承方法
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//从assets读取图片
		try {
			// If the asset fails to open, bitmap stays null and the spinner shows no image.
			this.bitmap = BitmapFactory.decodeStream(getResources().getAssets().open("point.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.showSpinner(this.bitmap);
		//activity 跳转
		Intent intent = new Intent();
		intent.setClass(LoadActivity.this, ScoreActivity.class);
		// CLEAR_TOP makes Android finish the activities above an existing ScoreActivity instead of
		// stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The Timer runs SplashTimerTask once, 3000 ms from now, on its own thread, passing it
		// this activity and the intent.
		new Timer().schedule(new SplashTimerTask(LoadActivity.this, intent), 3000);
	}
	
}
