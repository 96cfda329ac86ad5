/*
 * Listens for push-service broadcasts. When a bind reports success, it pulls channel_id and
 * user_id from the JSON response_params and stores them through Constant.StoreSpData; failed binds
 * are only logged.
 */
package com.meltazo.push;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltazo.switchgo.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver：处理百度推送绑定结果，保存channel_id及user_id。
 */
public class MyPushMessageReceiver extends BroadcastReceiver {
	
	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();
	AlertDialog.Builder builder;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent.getStringExtra("method");
			// The code is read from the "error_msg" extra, and a missing extra counts as 0, which
			// is taken as success.
			int errorCode = intent.getIntExtra("error_msg",0);
			String content = "";
			if (intent.getByteArrayExtra("content") != null) {
				content = new String (intent.getByteArrayExtra("content"));
			}
			if ("method_bind".equals(method)) {
				//保存百度推送服务的Cannel_id及User_id到SharedPreferences
				if (errorCode == 0) {
					String channelid = "";
					String userid = "";
					try {
						// If content is empty or lacks these keys, the caught exception leaves
						// both ids as empty strings, and those empty values are still stored
						// below.
						JSONObject jsonParams = new JSONObject(content).getJSONObject("response_params");
						channelid = jsonParams.getString("channel_id");
						userid = jsonParams.getString("user_id");
					} catch (JSONException e) {
						System.out.println("Parse bind json infos error: "+e);
					}
					
					Constant.StoreSpData(Constant.preferences, "channel_id", channelid);
					Constant.StoreSpData(Constant.preferences, "user_id", userid);
					
					System.out.println("channel_id---->"+channelid);
					System.out.println("user_id---->"+userid);
					
				} else {
					System.out.println("Bind Fail, Error Code: "+errorCode);
					
					// Code 30607 gets only an extra log line; nothing else differs from other
					// failures.
					if (errorCode == 30607) {
						System.out.println("Bind Fail update channel token-----! ");
					}
				}
			}
			
		}
	}

}
