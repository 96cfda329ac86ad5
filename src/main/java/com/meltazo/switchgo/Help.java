/*
 * Shows a help screen of four tappable rows, each of which highlights while pressed and, on
 * release, opens a fixed web page through a view intent. A back button and the wider header area
 * around it both start CSetting and close this screen. onCreate must run FindView first, because
 * SetListeners and LoadLayout both use the view fields it fills. LoadLayout sizes the header, back
 * control and row texts as fractions of the screen's pixel width and height, rounding each to the
 * nearest pixel.
 */
package com.meltazo.switchgo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Help extends Activity {
	RelativeLayout layout;
	LinearLayout ButtonLayout;
	ImageView TopLine;
	Button Back;
	LinearLayout Layout1,Layout2,Layout3,Layout4;
	TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Removing the title bar has to happen before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		
		FindView();
		
		SetListeners();
		
		LoadLayout();

		
	}
	
	public void FindView(){
		TopLine = (ImageView)findViewById(R.id.topline);
		layout = (RelativeLayout)findViewById(R.id.layoutback);
		
		ButtonLayout = (LinearLayout)findViewById(R.id.buttonlayout);
		Back = (Button)findViewById(R.id.back);
		
		Layout1 = (LinearLayout)findViewById(R.id.layout1);
		Layout2 = (LinearLayout)findViewById(R.id.layout2);
		Layout3 = (LinearLayout)findViewById(R.id.layout3);
		Layout4 = (LinearLayout)findViewById(R.id.layout4);
		
		textView1 = (TextView)findViewById(R.id.textview1);
        textView2 = (TextView)findViewById(R.id.textview2);
        
        textView3 = (TextView)findViewById(R.id.textview3);
        textView4 = (TextView)findViewById(R.id.textview4);
        
        textView5 = (TextView)findViewById(R.id.textview5);
        textView6 = (TextView)findViewById(R.id.textview6);
        
        textView7 = (TextView)findViewById(R.id.textview7);
        textView8 = (TextView)findViewById(R.id.textview8);
        
	}
	
	public void SetListeners(){
		
		// Starting CSetting and then finishing takes this screen off the back stack, so going back
		// from settings does not return here.
		Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(Help.this,
						CSetting.class);
				startActivity(intent);
				finish();
			}
		});
		
		// The surrounding header area repeats the back action, giving a larger target than the
		// button alone.
		ButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(Help.this,
						CSetting.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		 Layout1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent event) {
					
					// Press shows the highlighted background with white text, and release restores the
					// normal look before opening the page.
					int Event = event.getAction();
					// Only ACTION_DOWN and ACTION_UP are handled; moves and other actions leave
					// the look unchanged.
					switch(Event){
					case MotionEvent.ACTION_DOWN:
					 textView1.setTextColor(Color.WHITE);
					 textView2.setTextColor(Color.WHITE);
					 
					Layout1.setBackgroundResource(R.drawable.helpbackon);
						
						break;  
					case MotionEvent.ACTION_UP:
					 // The row's first text returns to this fixed opaque colour and its second to
					 // black.
					 textView1.setTextColor(0xfffb793d);
					 textView2.setTextColor(Color.BLACK);
					 
					 Layout1.setBackgroundResource(R.drawable.helpback);
					 	
					 
					 // The view intent hands the page to whichever app handles web links; if no
					 // app can, startActivity throws and nothing here catches it.
					 Uri uri = Uri.parse("http://www.maker.example/english/e5ins.asp?#m1");
					    Intent it = new Intent(Intent.ACTION_VIEW, uri);
					    startActivity(it);
					 
					 break;  
					}  
					// Returning true consumes ACTION_DOWN, which is what lets this listener
					// receive the later ACTION_UP that opens the page.
					return true;
				}  
			});
	        
	        // Same press and release handling as the first row, using textView3 and textView4 and
	        // its own page.
	        Layout2.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent event) {
					
					int Event = event.getAction();
					switch(Event){
					case MotionEvent.ACTION_DOWN:
					 textView3.setTextColor(Color.WHITE);
					 textView4.setTextColor(Color.WHITE);
					 
					Layout2.setBackgroundResource(R.drawable.helpbackon);
						
						break;  
					case MotionEvent.ACTION_UP:
					 textView3.setTextColor(0xfffb793d);
					 textView4.setTextColor(Color.BLACK);
					 
					 Layout2.setBackgroundResource(R.drawable.helpback);
					 	
					 
					 Uri uri = Uri.parse("http://www.maker.example/english/e5inspage.asp");
					    Intent it = new Intent(Intent.ACTION_VIEW, uri);
					    startActivity(it);
					 
					 break;  
					}  
					return true;
				}  
			});
	        
	        
	        // Third row, same pattern with textView5 and textView6.
	        Layout3.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent event) {
					
					int Event = event.getAction();
					switch(Event){
					case MotionEvent.ACTION_DOWN:
					 textView5.setTextColor(Color.WHITE);
					 textView6.setTextColor(Color.WHITE);
					 
					Layout3.setBackgroundResource(R.drawable.helpbackon);
						
						break;  
					case MotionEvent.ACTION_UP:
					 textView5.setTextColor(0xfffb793d);
					 textView6.setTextColor(Color.BLACK);
					 
					 Layout3.setBackgroundResource(R.drawable.helpback);
					 	
					 
					 Uri uri = Uri.parse("http://www.maker.example/english/e5ins.asp?#m3");
					    Intent it = new Intent(Intent.ACTION_VIEW, uri);
					    startActivity(it);
					 
					 break;  
					}  
					return true;
				}  
			});
	        
	        // Fourth row, same pattern with textView7 and textView8.
	        Layout4.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent event) {
					
					int Event = event.getAction();
					switch(Event){
					case MotionEvent.ACTION_DOWN:
					 textView7.setTextColor(Color.WHITE);
					 textView8.setTextColor(Color.WHITE);
					 
					Layout4.setBackgroundResource(R.drawable.helpbackon);
						
						break;  
					case MotionEvent.ACTION_UP:
					 textView7.setTextColor(0xfffb793d);
					 textView8.setTextColor(Color.BLACK);
					 
					 Layout4.setBackgroundResource(R.drawable.helpback);
					 	
					 
					 Uri uri = Uri.parse("http://www.maker.example/english/e5ins.asp?#m4");
					    Intent it = new Intent(Intent.ACTION_VIEW, uri);
					    startActivity(it);
					 
					 break;  
					}  
					return true;
				}  
			});

	}
	
	public void LoadLayout(){
		
		 // All sizes below are pixel fractions of the current display; on a 720 by 1280 screen the
		 // back button becomes (int)(720*0.04583+0.5)=33 wide and (int)(1280*0.034375+0.5)=44
		 // high.
		 DisplayMetrics dm = new DisplayMetrics();   
         getWindowManager().getDefaultDisplay().getMetrics(dm);  
         int DisplayWidth = dm.widthPixels;  
         int DisplayHeight = dm.heightPixels;
         
         /**上一步的区域布局**/
         LinearLayout.LayoutParams paramsBack = new LinearLayout.LayoutParams((int)(DisplayWidth*0.04583f+0.5f),(int)(DisplayHeight*0.034375f+0.5f));
         paramsBack.gravity = Gravity.CENTER_VERTICAL;
         // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating;
         // 720*0.0417 gives 30.
         paramsBack.leftMargin = (int)(DisplayWidth*0.0417+0.5);
         Back.setLayoutParams(paramsBack);
         
         // On 720 by 1280 this tap area is 200 by 90 pixels, much wider than the 33 pixel back
         // button.
         RelativeLayout.LayoutParams paramsButtonLayout = new RelativeLayout.LayoutParams((int)(DisplayWidth*0.27777f+0.5f),(int)(DisplayHeight*0.0703125f+0.5f));
         // With a verb rule such as CENTER_VERTICAL, any non-zero value like 1 switches the rule
         // on.
         paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1);
         ButtonLayout.setLayoutParams(paramsButtonLayout);
         
         
         /**头条区域布局**/
         LinearLayout.LayoutParams paramsrelate =new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(DisplayHeight*0.0703125f+0.5f));
         // The header spans the full width and 0.0703125 of the height, 90 pixels on a 1280 high
         // screen; the divider and tap area use the same height.
         layout.setLayoutParams(paramsrelate);
         
         // The divider line is always 2 pixels wide, whatever the screen density.
         LinearLayout.LayoutParams paramstopline =new LinearLayout.LayoutParams(2,(int)(DisplayHeight*0.0703125f+0.5f));
         paramstopline.leftMargin = (int)(DisplayWidth*0.0417f+0.5f);
         TopLine.setLayoutParams(paramstopline);
         
         // One params object is shared by all eight texts, so changing it later changes every one;
         // 720*0.73333 rounds to 528 pixels.
         LinearLayout.LayoutParams paramstextview =new LinearLayout.LayoutParams((int)(DisplayWidth*0.73333f+0.5f), LayoutParams.WRAP_CONTENT);
         paramstextview.gravity = Gravity.LEFT;
         textView1.setLayoutParams(paramstextview);
         textView2.setLayoutParams(paramstextview);
         
         textView3.setLayoutParams(paramstextview);
         textView4.setLayoutParams(paramstextview);
         
         textView5.setLayoutParams(paramstextview);
         textView6.setLayoutParams(paramstextview);
         
         textView7.setLayoutParams(paramstextview);
         textView8.setLayoutParams(paramstextview);

	}
	

}
