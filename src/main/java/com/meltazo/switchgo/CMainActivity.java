/*
 * Shows the startactivity layout without a title bar and registers itself with MyApplication;
 * pressing Back opens CSetting and finishes this screen.
 */
package com.meltazo.switchgo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class CMainActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startactivity);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent=new Intent();
			intent.setClass(CMainActivity.this, CSetting.class);
			CMainActivity.this.startActivity(intent);
			// Returning false below leaves the key unconsumed, after the move to CSetting has
			// already started.
			CMainActivity.this.finish();
			break;

		default:
			break;
		}
		return false;
	}

}
