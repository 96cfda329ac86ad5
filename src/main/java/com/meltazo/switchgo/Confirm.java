/*
 * First step of a password change. The shared changepassword layout is shown with only the
 * old-password field, and the saved password is read from the private "account" preferences. Done
 * compares the two: a match opens Confirmagain and closes this screen, while a mismatch shows
 * PSWWRONG and stays here. Cancel, the button strip and the Back key each return to
 * ListManagerUser and finish this activity. onCreate fixes the order: the title feature before
 * setContentView, FindView before anything touches the view fields, and LoadLayout last to size
 * the views from the screen.
 */
package com.meltazo.switchgo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Confirm extends Activity
{
	Resources resources;
	ImageView TopLine;
	RelativeLayout layout;
	LinearLayout ButtonLayout;
	Button Cancel;
	Button Done;
	EditText OldPassword;
	EditText NewPassword;
	EditText ConfirmPassword;
	TextView PSWWRONG;
	TextView PSWSOME;
	TextView PSWCONFIRM;
	SharedPreferences preferences;
	String storedPassword;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		MyApplication app=MyApplication.getInstance();
		app.addActivity(this);
		// Window features must be requested before setContentView adds content, or Android throws
		// an AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword);
		resources = this.getResources();
		FindView();
		// The layout holds all three password fields. GONE hides the other two and frees their
		// space, so this screen asks only for the old password.
		OldPassword.setVisibility(EditText.VISIBLE);
		NewPassword.setVisibility(EditText.GONE);
		ConfirmPassword.setVisibility(EditText.GONE);
		GetPSW();
		Listeners();
		LoadLayout();
	}
	public void GetPSW()
	{
		preferences = getSharedPreferences("account",MODE_PRIVATE);
		// Confirmagain reads the same file and key on its own, so nothing is passed between the
		// two screens.
		storedPassword = preferences.getString("password", "");
	}
	public void FindView()
	{
		ButtonLayout = (LinearLayout)findViewById(R.id.buttonlayout);
		Cancel = (Button)findViewById(R.id.back);
		Done = (Button)findViewById(R.id.save);
		OldPassword = (EditText)findViewById(R.id.editText1);
		NewPassword = (EditText)findViewById(R.id.editText2);
		ConfirmPassword = (EditText)findViewById(R.id.editText3);
		PSWWRONG = (TextView)findViewById(R.id.pswwrong);
		PSWSOME = (TextView)findViewById(R.id.pswsome);
		PSWCONFIRM = (TextView)findViewById(R.id.pswconfirm);
		layout = (RelativeLayout)findViewById(R.id.layoutback);
 		TopLine = (ImageView) findViewById(R.id.topline);
	}
	public void Listeners()
	{
		ButtonLayout.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Confirm.this,ListManagerUser.class);
				startActivity(intent);
				// finish removes this screen, so returning from ListManagerUser does not land back
				// here.
				finish();
			}
		});
		
		Cancel.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Confirm.this,ListManagerUser.class);
				startActivity(intent);
				finish();
			}
		});
		
		// The old password must match the stored one before a new one can be entered
		Done.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If no password has been stored, storedPassword is the empty string, so an empty field
				// passes this check.
				if(!OldPassword.getText().toString().equals(storedPassword))
				{
					// Once shown, the error stays visible for the life of this activity, because
					// nothing here hides it again.
					PSWWRONG.setVisibility(TextView.VISIBLE);
				}
				else
				{
					Intent intent = new Intent(Confirm.this,Confirmagain.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    switch (keyCode) 
	    {
		    case KeyEvent.KEYCODE_BACK:
		    {
				Intent intent = new Intent(Confirm.this,ListManagerUser.class);
				startActivity(intent);
				finish();
		    	break;
		    }		
		}	
		// Returns false for every key and never calls super.onKeyDown, so the base Activity key
		// handling does not run for any key.
		return false; 
	}
	public void LoadLayout()
	{
		// Every size is a fraction of the full display in pixels, rounded by adding 0.5 before the
		// int cast. On a 720 x 1280 screen, Cancel gets 720 * 0.04583 = 33 by 1280 * 0.034375 =
		// 44, and a left margin of 30.02 + 0.5, cast to 30.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;   
		int height = metric.heightPixels;
		LinearLayout.LayoutParams paramsback = new LinearLayout.LayoutParams((int)(width * 0.04583f + 0.5f),(int)(height * 0.034375f + 0.5f));  
		paramsback.gravity=Gravity.CENTER_VERTICAL;
		paramsback.leftMargin=(int)(width * 0.0417f + 0.5f);
		Cancel.setLayoutParams(paramsback);
		
		// This uses RelativeLayout params, unlike the rest. Each params class has to match the
		// type of the view's parent, or layout fails with a ClassCastException. At 720 x 1280 this
		// gives 199.99 + 0.5, cast to 200, by 90.
		RelativeLayout.LayoutParams paramsButtonLayout = new RelativeLayout.LayoutParams((int)(width * 0.27777f + 0.5f),(int)(height * 0.0703125f + 0.5f));  
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ButtonLayout.setLayoutParams(paramsButtonLayout);
						
		LinearLayout.LayoutParams paramsdone 
		= new LinearLayout.LayoutParams((int)(width * 0.8694444f + 0.5f),(int)(height * 0.08828125f + 0.5f));		
		paramsdone.gravity=Gravity.CENTER_HORIZONTAL;
		paramsdone.topMargin = (int)(height * 0.0375f + 0.5f);
		Done.setLayoutParams(paramsdone);
		
		LinearLayout.LayoutParams paramspic 
		= new LinearLayout.LayoutParams((int)(width * 0.763888f + 0.5f),(int)(height * 0.08125f + 0.5f));		
		paramspic.gravity=Gravity.CENTER;
		paramspic.topMargin = (int)(height * 0.04375f + 0.5f);
		OldPassword.setLayoutParams(paramspic);
		
		LinearLayout.LayoutParams paramsrelate 
		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height * 0.0703125f + 0.5f));		
		layout.setLayoutParams(paramsrelate);
		
		// The width stays a fixed 2 pixels at every screen size; only the height scales, to 90 at
		// a height of 1280, the same as the header row.
		LinearLayout.LayoutParams paramstopline 
		= new LinearLayout.LayoutParams(2, (int)(height * 0.0703125f + 0.5f));	
		paramstopline.leftMargin= (int)(width * 0.0417f + 0.5f);
		TopLine.setLayoutParams(paramstopline);
	}

}
