/*
 * Second step of a password change. The shared changepassword layout shows only the new-password
 * field, and Done checks the entry against the saved password from the private "account"
 * preferences. An entry equal to the saved one, or shorter than 6 characters, puts a message in
 * PSWSOME. Anything else is committed under the "confirm" key and ChangePassword is opened.
 * Cancel, the button strip and the Back key return to ListManagerUser and finish this activity;
 * the saved "password" value itself is not changed here.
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

public class Confirmagain extends Activity 
{
	Resources resources;
	RelativeLayout layout;
	EditText OldPassword;
	EditText NewPassword;
	EditText ConfirmPassword;
	TextView PSWWRONG;
	TextView PSWSOME;
	TextView PSWCONFIRM;
	LinearLayout ButtonLayout;
	Button Done;
	Button Cancel;
	String storedPassword;
	SharedPreferences preferences;
	ImageView TopLine;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app=MyApplication.getInstance();
		app.addActivity(this);
		// This must run before setContentView, because Android rejects window features requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword);
		resources = this.getResources();
		FindView();
		// Only NewPassword stays visible; the other two fields are GONE, so they take no space.
		ConfirmPassword.setVisibility(EditText.GONE);
		NewPassword.setVisibility(EditText.VISIBLE);
		OldPassword.setVisibility(EditText.GONE);
		// Listeners can be attached before GetPSW fills storedPassword, because storedPassword is read only on
		// a click, which cannot arrive before onCreate returns.
		Listeners();
		GetPSW();
		LoadLayout();
	}
	public void FindView()
	{
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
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
	public void GetPSW()
	{
		preferences = getSharedPreferences("account",MODE_PRIVATE);
		storedPassword = preferences.getString("password", "");
	}
	public void Listeners()
	{
		ButtonLayout.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Confirmagain.this,ListManagerUser.class);
				startActivity(intent);
				finish();
			}
		});
		
		Cancel.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Confirmagain.this,ListManagerUser.class);
				startActivity(intent);
				finish();
			}
		});
		
		// The new password must differ from the old one and have at least 6 characters
		Done.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// storedPassword is never null here, since GetPSW defaults it to "". With no stored
				// password, an empty entry is reported as the same rather than too short.
				if(storedPassword.equals(NewPassword.getText().toString()))
				{
					PSWSOME.setVisibility(TextView.VISIBLE);
					// PSWSOME carries both errors, so its text is set each time to say which rule
					// failed.
					PSWSOME.setText(resources.getString(R.string.thesame));
				}
				else 				    					
				{
					 // length counts chars. With a saved "abc123", the entry "abc123" hits the
					 // same-password branch above, "abc12" (5) is too short, and "abc1234" (7) is
					 // accepted.
					 if(NewPassword.getText().toString().length()<6)
					{
						PSWSOME.setVisibility(TextView.VISIBLE);
						PSWSOME.setText(resources.getString(R.string.passwordlength));
					}
					 else 
					{
						// commit writes synchronously before startActivity runs, so the value is
						// stored by the time the next screen is launched.
						preferences.edit().putString("confirm",NewPassword.getText().toString()).commit();
						Intent intent = new Intent(Confirmagain.this,ChangePassword.class);
						// There is no finish here, unlike every other exit, so this screen stays
						// on the back stack under ChangePassword.
						startActivity(intent);
					}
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
	    		Intent intent = new Intent(Confirmagain.this,ListManagerUser.class);
	    		startActivity(intent);
	    		finish();
	    		break;
	    	}
	    }
	    // Returns false for every key, without super.onKeyDown, so the base Activity key handling
	    // is skipped.
	    return false;
	}
	public void LoadLayout()
	{
		// Sizing matches Confirm, but the field sizing goes to NewPassword, the only visible
		// input. On a 720 x 1280 display it becomes 720 * 0.763888 = 549.99, rounded to 550 wide,
		// by 1280 * 0.08125 = 104 high, with a 56 px top margin.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;   
		int height = metric.heightPixels;
		LinearLayout.LayoutParams paramsback = new LinearLayout.LayoutParams((int)(width * 0.04583f + 0.5f),(int)(height * 0.034375f + 0.5f));  
		paramsback.gravity=Gravity.CENTER_VERTICAL;
		paramsback.leftMargin=(int)(width * 0.0417f + 0.5f);
		Cancel.setLayoutParams(paramsback);
		
		RelativeLayout.LayoutParams paramsButtonLayout = new RelativeLayout.LayoutParams((int)(width * 0.27777f + 0.5f),(int)(height * 0.0703125f + 0.5f));  
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ButtonLayout.setLayoutParams(paramsButtonLayout);
						
		// At 720 x 1280, Done is 626 by 113 with a 48 px top margin, centred horizontally.
		LinearLayout.LayoutParams paramsdone 
		= new LinearLayout.LayoutParams((int)(width * 0.8694444f + 0.5f),(int)(height * 0.08828125f + 0.5f));		
		paramsdone.gravity=Gravity.CENTER_HORIZONTAL;
		paramsdone.topMargin = (int)(height * 0.0375f + 0.5f);
		Done.setLayoutParams(paramsdone);
		
		LinearLayout.LayoutParams paramspic 
		= new LinearLayout.LayoutParams((int)(width * 0.763888f + 0.5f),(int)(height * 0.08125f + 0.5f));		
		paramspic.gravity=Gravity.CENTER;
		paramspic.topMargin = (int)(height * 0.04375f + 0.5f);
		NewPassword.setLayoutParams(paramspic);
		
		LinearLayout.LayoutParams paramsrelate 
		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height * 0.0703125f + 0.5f));		
		layout.setLayoutParams(paramsrelate);
		
		// Fixed at 2 px wide on every screen; the height is 90 at a height of 1280, the same as
		// the header row.
		LinearLayout.LayoutParams paramstopline 
		= new LinearLayout.LayoutParams(2, (int)(height * 0.0703125f + 0.5f));	
		paramstopline.leftMargin= (int)(width * 0.0417f + 0.5f);
		TopLine.setLayoutParams(paramstopline);
	}

}
