/*
 * Runs a feedback screen: the user types a message into a multi-line field, and the send button
 * packs it with a subject from resources into a mail intent addressed by a mailto URI. If starting
 * that intent throws, the catch stores a resource message in StaticValue and Dialog shows it. The
 * back button, the header area around it and the hardware back key all start CSetting and finish
 * this screen. FindView runs before SetListener and LoadLayout because both use the fields it
 * fills.
 */
package com.meltazo.switchgo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Infomation extends Activity {
	LinearLayout ButtonLayout, EmailLayout;
	FrameLayout Bg02Layout;
	Button Cancel;
	TextView FeedBack, FeedBackNotice, EmailNotice;
	RelativeLayout layout;
	ImageView TopLine, TopLine1;

	EditText Bg2Edit, Bg3Edit;
	Button LoginOut;
	
    /**
     * Holds the text the next Dialog call displays; it is set only in the send button's failure
     * path.
     */
    String StaticValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);

		FindView();

		SetListener();

		LoadLayout();

	}

	public void FindView() {

		EmailLayout = (LinearLayout) findViewById(R.id.emaillayout);
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		Cancel = (Button) findViewById(R.id.back);

		layout = (RelativeLayout) findViewById(R.id.layoutback);
		TopLine = (ImageView) findViewById(R.id.topline);
		TopLine1 = (ImageView) findViewById(R.id.topline1);

		LoginOut = (Button) findViewById(R.id.loginout);

		Bg02Layout = (FrameLayout) findViewById(R.id.bg02layout);
		Bg2Edit = (EditText) findViewById(R.id.bg02edit);
		Bg3Edit = (EditText) findViewById(R.id.bg03edit);

		FeedBack = (TextView) findViewById(R.id.feedback1);
		FeedBackNotice = (TextView) findViewById(R.id.feedmessage);

		// The multi-line flag plus setSingleLine(false) and no horizontal scrolling make long
		// feedback wrap onto new lines instead of scrolling sideways.
		Bg2Edit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		Bg2Edit.setSingleLine(false);
		Bg2Edit.setHorizontallyScrolling(false);
		
		// GONE hides the email row and frees its space; its listener and layout params are still
		// set but only matter if it is shown again.
		EmailLayout.setVisibility(LinearLayout.GONE);

	}

	public void SetListener() {

		Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(Infomation.this, CSetting.class);
				startActivity(intent);
				finish();

			}
		});
		
		ButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(Infomation.this, CSetting.class);
				startActivity(intent);
				finish();

			}
		});

		LoginOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					// ACTION_SENDTO with a mailto URI offers only apps that handle mail; with none
					// installed startActivity throws, which the catch below turns into a dialog.
					Intent mail = new Intent(Intent.ACTION_SENDTO);
					mail.setData(Uri.parse("mailto:sales@maker.example"));
					mail.putExtra(
							Intent.EXTRA_SUBJECT,
							getResources().getString(R.string.feedback));
					// The body is whatever the user typed, possibly empty; an empty message is
					// still passed on to the mail app.
					mail.putExtra(Intent.EXTRA_TEXT, Bg2Edit.getText()
							.toString());
					startActivity(mail);
				} catch (Exception e) {

					// StaticValue has to be assigned before Dialog, which reads it when filling
					// the dialog text.
					StaticValue = getResources().getString(R.string.ShowDefaultaddress);
					Dialog();

				}

			}
		});

		EmailLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Uri uri = Uri.parse(getResources().getString(R.string.email));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

			}
		});

	}

	/**
	 * Builds and shows an alert with a custom layout and one confirm button, then fills its text
	 * view from StaticValue.
	 */
	public void Dialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this)

		.setView(layout)

		.setPositiveButton(
				getResources().getString(R.string.enter),
				new DialogInterface.OnClickListener() {
					// Left empty because an AlertDialog button dismisses the dialog on its own;
					// nothing else happens on confirm.
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

		// Setting the text after show() still works, since the shown dialog uses this same
		// inflated view.
		TextView textView = (TextView) layout.findViewById(R.id.diaview);
		textView.setText(StaticValue);
	}

	public void LoadLayout() {

		// Sizes are fractions of the display's pixels, rounded by adding 0.5 before the cast; on
		// 720 by 1280 the notice is 650 wide with a 24 pixel top margin.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int DisplayWidth = dm.widthPixels;
		int DisplayHeight = dm.heightPixels;

		LinearLayout.LayoutParams paramsfeednotice = new LinearLayout.LayoutParams(
				(int) (DisplayWidth * 0.902777f + 0.5f), LayoutParams.WRAP_CONTENT);
		paramsfeednotice.gravity = Gravity.CENTER;
		paramsfeednotice.topMargin = (int) (DisplayHeight * 0.018375f + 0.5f);
		FeedBackNotice.setLayoutParams(paramsfeednotice);

		LinearLayout.LayoutParams paramsemaillayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsemaillayout.gravity = Gravity.CENTER;
		paramsemaillayout.topMargin = (int) (DisplayHeight * 0.034375f + 0.5f);
		EmailLayout.setLayoutParams(paramsemaillayout);

		LinearLayout.LayoutParams paramsfeedback = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsfeedback.gravity = Gravity.CENTER;
		paramsfeedback.topMargin = (int) (DisplayHeight * 0.034375f + 0.5f);
		FeedBack.setLayoutParams(paramsfeedback);

		/** 上一步的区域布局 **/
		LinearLayout.LayoutParams paramsback = new LinearLayout.LayoutParams(
				(int) (DisplayWidth * 0.04583f + 0.5f), (int) (DisplayHeight * 0.034375f + 0.5f));
		paramsback.gravity = Gravity.CENTER_VERTICAL;
		paramsback.leftMargin = (int) (DisplayWidth * 0.0417f + 0.5f);
		Cancel.setLayoutParams(paramsback);

		/** 输入区域 **/
		LinearLayout.LayoutParams paramsframe = new LinearLayout.LayoutParams(
				(int) (DisplayWidth * 0.902777f + 0.5f), (int) (DisplayHeight * 0.25078124f + 0.5f));
		// The input frame takes 0.902777 of the width and 0.25078124 of the height, 650 by 321
		// pixels on 720 by 1280.
		paramsframe.gravity = Gravity.CENTER;
		paramsframe.topMargin = (int) (DisplayHeight * 0.034375f + 0.5f);
		Bg02Layout.setLayoutParams(paramsframe);

		LinearLayout.LayoutParams paramslibg = new LinearLayout.LayoutParams(
				(int) (DisplayWidth * 0.725f + 0.5f), LayoutParams.WRAP_CONTENT);
		paramslibg.gravity = Gravity.CENTER;
		paramslibg.leftMargin = (int) (DisplayWidth * 0.02 + 0.5);
		Bg3Edit.setLayoutParams(paramslibg);

		/** 右侧的功能键 **/
		RelativeLayout.LayoutParams paramsloginout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (DisplayHeight * 0.06f + 0.5f));
		// The send button sits centred vertically against the right edge of the header, 77 pixels
		// high on a 1280 screen; 1 switches each rule on.
		paramsloginout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		paramsloginout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		paramsloginout.rightMargin = (int) (DisplayWidth*0.02f+0.5f);
		LoginOut.setLayoutParams(paramsloginout);

		/** 头条区域布局 **/
		LinearLayout.LayoutParams paramsrelate = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (DisplayHeight * 0.0703125f + 0.5f));
		layout.setLayoutParams(paramsrelate);

		LinearLayout.LayoutParams paramstopline = new LinearLayout.LayoutParams(
				2, (int) (DisplayHeight * 0.0703125f + 0.5f));
		paramstopline.leftMargin = (int) (DisplayWidth * 0.0417f + 0.5f);
		TopLine.setLayoutParams(paramstopline);

		RelativeLayout.LayoutParams paramstopline1 = new RelativeLayout.LayoutParams(
				2, (int) (DisplayHeight * 0.0703125f + 0.5f));
		paramstopline1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		// The second divider is pinned to the right with a margin of 15 percent of the width, 108
		// pixels on a 720 screen.
		paramstopline1.rightMargin = (int) (DisplayWidth*0.15+0.5);
		TopLine1.setLayoutParams(paramstopline1);
    
		RelativeLayout.LayoutParams paramsButtonLayout = new RelativeLayout.LayoutParams((int)(DisplayWidth*0.27777f+0.5f),(int)(DisplayHeight*0.0703125f+0.5f));
        paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1); 
        ButtonLayout.setLayoutParams(paramsButtonLayout);   
        
	}
	
	/**
	 * The back key repeats the back button: open CSetting and finish. Every key path returns
	 * false, reporting the key as not consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			Intent intent = new Intent(Infomation.this, CSetting.class);
			startActivity(intent);
			finish();

			break;
		}

		return false;
	}

}
