/*
 * Sends the push service's receive broadcast with a bind method, an error_msg and a fixed JSON
 * body, then reads what the app stored in the Constant.FileName preferences. A non-zero error must
 * leave channel_id and user_id unset. Error 0 stores the channel_id and user_id taken from
 * response_params, here 4321 and u-8765.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The push service's bind result stored by MyPushMessageReceiver. */
public class PushBindTest extends AppTest {

	static void bind(int error) {
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", error);
		intent.putExtra("content", ("{\"request_id\":\"7\",\"response_params\":{\"appid\":\"1\","
				+ "\"channel_id\":\"4321\",\"user_id\":\"u-8765\"}}").getBytes());
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling delivers the broadcast to the app's receiver before the asserts read the
		// preferences.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storesTheBindingAndNothingOnAnError() throws Exception {
		// launch() builds Login first, so the broadcast arrives while the app is running.
		launch();
		SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences(Constant.FileName, 0);
		bind(30607);
		assertEquals(null, preferences.getString("channel_id", null));
		assertEquals(null, preferences.getString("user_id", null));
		bind(0);
		assertEquals("4321", preferences.getString("channel_id", null));
		assertEquals("u-8765", preferences.getString("user_id", null));
	}
}
