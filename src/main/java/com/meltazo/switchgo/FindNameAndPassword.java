/*
 * Shows a screen with two recovery choices: the first row opens ForgetName and the second opens
 * ForgetPassword. The button strip, the back button and the hardware Back key each start Login and
 * finish this screen. onCreate binds the views, then attaches listeners and resizes everything
 * from the screen's pixel size. Layout replaces each view's layout params, so it has to run after
 * the views are looked up.
 */
package com.meltazo.switchgo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FindNameAndPassword extends Activity{
	RelativeLayout layout;
	Button Back;
	ImageView TopLine;
	FrameLayout Layout1,Layout2;
	TextView textView1,textView2;
	LinearLayout ButtonLayout;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainforget);
		ButtonLayout = (LinearLayout)findViewById(R.id.buttonlayout);
		layout = (RelativeLayout)findViewById(R.id.layoutback);
		TopLine = (ImageView)findViewById(R.id.topline);
		Layout1 =(FrameLayout)findViewById(R.id.layout1);
		Layout2 =(FrameLayout)findViewById(R.id.layout2);
		textView1 = (TextView)findViewById(R.id.text1);
		textView2 = (TextView)findViewById(R.id.text2);
		Back = (Button)findViewById(R.id.back);
		SetListener();
		Layout();
	}
	public void SetListener(){
		Layout1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(FindNameAndPassword.this,ForgetName.class);
				// This screen is not finished here, so backing out of ForgetName returns to it.
				FindNameAndPassword.this.startActivity(intent);
				
			}
		});
		Layout2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(FindNameAndPassword.this,ForgetPassword.class);
				FindNameAndPassword.this.startActivity(intent);

			}
		});
		ButtonLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(FindNameAndPassword.this,Login.class);
				FindNameAndPassword.this.startActivity(intent);
				// Finishing stops Login and this screen from piling up in the back stack.
				finish();

			}
		});
		Back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(FindNameAndPassword.this,Login.class);
				FindNameAndPassword.this.startActivity(intent);
				finish();

			}
		});
	}
	
public void Layout(){
	DisplayMetrics dm = new DisplayMetrics();      
	getWindowManager().getDefaultDisplay().getMetrics(dm);    
	int screenWidth = dm.widthPixels;            
	int screenHeight = dm.heightPixels;    
	// Sizes are fractions of the screen in pixels, rounded by adding 0.5 before the int cast; for
	// example, 1280 px height gives 1280*0.0703125 = 90, and 90.5 truncates to 90.
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (screenHeight*0.0703125f +0.5f));
	layout.setLayoutParams(params);
	// Width example: 720 px gives 720*0.27777 = 199.99, and adding 0.5 gives 200.49, so the width
	// is 200.
	RelativeLayout.LayoutParams paramsButtonLayout = new RelativeLayout.LayoutParams((int)(screenWidth *0.27777f+ 0.5f),(int)(screenHeight*0.0703125f +0.5f));
	paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1 );
	ButtonLayout.setLayoutParams(paramsButtonLayout);
	// Both rows share one params object, so they always get the same height; 1280 px height gives
	// 154.6+0.5, which becomes 155.
	LinearLayout.LayoutParams paramsrow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (screenHeight*0.12078125f +0.5f));
	Layout1.setLayoutParams(paramsrow);
	Layout2.setLayoutParams(paramsrow);
	FrameLayout.LayoutParams paramstext = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	paramstext.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
	// The left margin is 12.5% of the width, for example 90 px on a 720 px screen, and both texts
	// share it.
	paramstext.leftMargin=(int)(screenWidth*0.125f +0.5f);
	textView1.setLayoutParams(paramstext);
	textView2.setLayoutParams(paramstext);
	// The divider is a fixed 2 px wide at any screen density; only its height scales.
	LinearLayout.LayoutParams paramstopline = new LinearLayout.LayoutParams(2,(int) (screenHeight*0.0703125f +0.5f));
	paramstopline.leftMargin=(int) (screenWidth*0.0417f +0.5f);
	TopLine.setLayoutParams(paramstopline);
	LinearLayout.LayoutParams paramsback = new LinearLayout.LayoutParams((int) (screenWidth*0.04583f +0.5f),(int) (screenHeight*0.034375f +0.5f));
	paramsback.gravity=Gravity.CENTER_VERTICAL;
	paramsback.leftMargin=(int) (screenWidth*0.0417 +0.5);
	Back.setLayoutParams(paramsback);
	
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
		// With no break, this case falls through to default, so Back reaches the shared return
		// below.
		case KeyEvent.KEYCODE_BACK:{
			Intent intent = new Intent(FindNameAndPassword.this,Login.class);
			FindNameAndPassword.this.startActivity(intent);
			finish();
		}
		default:
			break;
	}
	// Returning false reports every key, Back included, as unhandled, even after Login has been
	// started.
	return false;
}
}
