/*
 * Drives SlaveDevice against the shared switch server. open() writes the slave count and states
 * into the server's device record and logs a new master in. enter() clicks "enter devices" and
 * takes the SlaveDevice it starts. on() reads each MySlipSwitch's state. The tests then switch,
 * rename, attach and clear pictures, and check what the screen, the server record and DBHelper
 * hold.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.demo.switches.MySlipSwitch;
import com.meltazo.stubs.SwitchServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The slave sockets of a host, reached from the main screen's "enter devices". */
public class SlaveDeviceTest extends AppTest {

	/** A master logged in on a host that has the given slave states (slave 1 first); the main screen showing it. */
	static ShowHostView open(String id, String... states) throws Exception {
		SwitchServer.Device d = server.devices.get(id);
		// fields[3] holds the slave count and fields[4] onward hold one state each, so open(id,
		// "0", "1") sets fields[3] to "2", fields[4] to "0" and fields[5] to "1".
		d.fields[3] = String.valueOf(states.length);
		for (int i = 0; i < states.length; i++) {
			d.fields[4 + i] = states[i];
		}
		String name = newName();
		// The account is tied to this device id before login, so the main screen that login
		// returns is this host's.
		server.addAccount(name, "secret1", id, true);
		return login(name, "secret1", id);
	}

	static SlaveDevice enter(ShowHostView host) {
		// The first test calls this twice on one host, and the second SlaveDevice must load what
		// the first one stored.
		host.findViewById(R.id.enterdevice).performClick();
		return next(host, SlaveDevice.class);
	}

	static boolean on(MySlipSwitch s) throws Exception {
		// getDeclaredField finds isSwitchOn only while MySlipSwitch itself declares it; a rename
		// there makes every check here throw NoSuchFieldException.
		java.lang.reflect.Field f = MySlipSwitch.class.getDeclaredField("isSwitchOn");
		f.setAccessible(true);
		return f.getBoolean(s);
	}


	@Test
	public void switchesRenamesStoresAPictureAndClears() throws Exception {
		String id = newDevice();
		ShowHostView host = open(id, "0", "1", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "1");
		SlaveDevice slaves = enter(host);
		// State i of open() lands on switch i-1: index 0 is slave 1 ("0", off), index 1 is slave 2
		// ("1"), and index 14 is slave 15, the last of fifteen states ("1").
		assertFalse(on(slaves.mySlipSwitch[0]));
		assertTrue(on(slaves.mySlipSwitch[1]));
		assertTrue(on(slaves.mySlipSwitch[14]));

		slaves.mySlipSwitch[0].performClick();
		// The switch order runs on myThread, so waiting until the activity clears it means the
		// reply was handled before the frame and the record are checked.
		waitFor(() -> slaves.myThread == null);
		assertTrue(server.last("CGC0110" + id).contains("070#1#1#$"));
		// fields[4] is slave 1's state as open() wrote it, so its change from "0" to "1" shows
		// that the server applied the switch.
		assertEquals("1", server.devices.get(id).fields[4]);
		assertTrue(on(slaves.mySlipSwitch[0]));

		// Clicking the name opens an alert whose R.id.edit field takes the new name, and ok()
		// confirms it.
		slaves.SlaveName[1].performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit)).setText("Lamp");
		ok();
		assertEquals("Lamp", slaves.SlaveName[1].getText().toString());

		slaves.SlaveDevice[2].performClick();
		assertEquals(View.VISIBLE, slaves.PictureLinear[2].getVisibility());
		slaves.SlavePhoto[2].performClick();
		// getNextStartedActivityForResult removes the intent it returns, so the gallery intent is
		// taken here before the camera's can be read.
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(slaves).getNextStartedActivityForResult().intent.getAction());
		slaves.SlavePic[2].performClick();
		IntentForResult camera = shadowOf(slaves).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// An OK camera result makes the screen start a crop. The crop's result carries the picture
		// as the "data" extra, a 150×150 bitmap here, which becomes SlaveBack[2]'s drawable and
		// closes the picture panel.
		shadowOf(slaves).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(slaves).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(slaves).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertTrue(slaves.SlaveBack[2].getDrawable() instanceof BitmapDrawable);
		assertEquals(View.GONE, slaves.PictureLinear[2].getVisibility());

		// The screen opened again from the main screen shows the name and the picture.
		SlaveDevice again = enter(host);
		assertEquals("Lamp", again.SlaveName[1].getText().toString());
		assertTrue(again.SlaveBack[2].getDrawable() instanceof BitmapDrawable);
		// Fifteen states were set, so slave 15's row (index 14) is enabled.
		assertTrue(again.SlaveDevice[14].isEnabled());

		again.Clear.performClick();
		ok();
		// The stored keys are one above the array index here: SlaveName[1] was kept under
		// "childname2" and SlaveBack[2] under "childimage3".
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		assertEquals("", db.MessageChild("childname2", id));
		assertNull(db.Image("childimage3", id));
		assertEquals(string(R.string.slavesocket), again.SlaveName[1].getText().toString());
		assertEquals(R.drawable.gray, shadowOf(again.SlaveBack[2].getDrawable()).getCreatedFromResId());
	}

	/** A switch order the relay never answers: after the resend and the wait the failure shows and the switch goes back. */
	@Test
	public void unansweredSwitchFailsAndGoesBack() throws Exception {
		String id = newDevice();
		SlaveDevice slaves = enter(open(id, "0"));
		// the stand-in answers nothing while the test holds it
		synchronized (server) {
			slaves.mySlipSwitch[0].performClick();
			assertTrue(on(slaves.mySlipSwitch[0]));
			// The 25 s sleep must outlast the app's resend and its wait before the failure dialog,
			// so this test takes over 25 s. Once the sleep ends, the dialog is up and the switch
			// is back off.
			Thread.sleep(25000);
			waitForDialog(string(R.string.operationfail));
			assertFalse(on(slaves.mySlipSwitch[0]));
		}
	}

	@Test
	public void existingSlavesOnlyAndHostOffline() throws Exception {
		String id = newDevice();
		// Two states mean slaves 1 and 2 (indices 0 and 1) exist; index 2 is past the count, so
		// its switch and its row are disabled.
		SlaveDevice slaves = enter(open(id, "1", "0"));
		assertTrue(slaves.mySlipSwitch[1].isEnabled());
		assertFalse(slaves.mySlipSwitch[2].isEnabled());
		assertFalse(slaves.SlaveDevice[2].isEnabled());
		// With the host marked offline, the click brings the offline dialog instead of a switch
		// order.
		server.setOnline(id, false);
		slaves.mySlipSwitch[1].performClick();
		waitForDialog(string(R.string.offline));
	}
}
