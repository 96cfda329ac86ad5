/*
 * Registers its screen-off receiver in the constructor, so each instance stays live until
 * stopScreenStateUpdate is called on it once. Each screen-off broadcast closes Client's connection
 * first and then sets Constant.SCFlag, whatever screen is showing.
 */
package com.demo.switches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meltazo.switchgo.Client;
import com.meltazo.switchgo.Constant;

/**
 * Listens for the screen going off: the connection is closed and Constant.SCFlag set, so that
 * onResume logs in again.
 */
public class ScreenObserver {

	private Context mContext;
	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action that reaches the receiver is ignored.
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				Client.Close();
				Constant.SCFlag = true;
			}
		}
	};

	public ScreenObserver(Context context) {
		mContext = context;
		mContext.registerReceiver(mScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
	}
}
