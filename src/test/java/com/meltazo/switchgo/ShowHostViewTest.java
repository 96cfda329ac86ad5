/*
 * Each test logs in through AppTest.login and then changes the test server's device fields, or its
 * refuses and online flags. It watches the screen's texts, its background drawables and its
 * dialogs, or the last frame the server received. Replies come on the app's threads, so every
 * check after a click goes through waitFor. Buttons are told apart by the drawable their
 * background came from. The set helper works a set-point wheel by index, not by value.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.demo.Wheel.WheelView;
import com.meltazo.stubs.SwitchServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.net.Socket;

/** The main screen ShowHostView after a log-in, against the stand-ins. */
public class ShowHostViewTest extends AppTest {

	/**
	 * The resource id the background drawable was created from, which tells the on, off and mode
	 * images apart.
	 */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static String text(TextView view) {
		return view.getText().toString();
	}

	static SwitchServer.Device device(ShowHostView host) {
		return server.devices.get(host.AlarmID);
	}

	/** A master account whose host starts with the given 046 fields (index, value, ...), logged in. */
	static ShowHostView loginHost(Object... fields) throws Exception {
		String id = newDevice();
		String name = newName();
		for (int i = 0; i < fields.length; i += 2) {
			server.devices.get(id).fields[(Integer) fields[i]] = (String) fields[i + 1];
		}
		server.addAccount(name, "secret1", id, true);
		return login(name, "secret1", id);
	}

	/** The host found (0112) and its state (046) shown; Refresh queries again; the rows lead on. */
	@Test
	public void showsTheHostAndLeadsOn() throws Exception {
		// Field 2 holds the reading: 30 shows as 30℃ and as 86.0℉ (30 × 1.8 + 32). Fields 1, 19
		// and 23 are on, and 26 is left off, which gives on, off, on across ONOFF.
		ShowHostView host = loginHost(1, "1", 2, "30", 19, "1", 20, "1", 23, "1");
		String id = host.AlarmID;
		SwitchServer.Device d = device(host);
		assertEquals(id, RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).getString("alarmid", ""));
		assertEquals("30℃", text(host.MainTemps[0]));
		assertEquals("86.0℉", text(host.MainTemps[1]));
		assertEquals(R.drawable.mainbtnonoff, background(host.HostSwitch));
		assertEquals(R.drawable.mainbtnon, background(host.ONOFF[0]));
		assertEquals(R.drawable.mainbtnoff, background(host.ONOFF[1]));
		assertEquals(R.drawable.mainbtnon, background(host.ONOFF[2]));
		assertEquals(R.drawable.cold, background(host.Cold));
		// Set points keep the device defaults. The Fahrenheit rows convert five of them, for
		// example 18℃ to 64.4℉, but 5 becomes 9.0℉, which is 5 × 1.8 with no 32 added. SSTemps[3]
		// shows a bare 30 with no Fahrenheit row.
		String[] shown = {"18℃", "26℃", "5℃", "30", "10℃", "30℃", "64.4℉", "78.8℉", "9.0℉", "50.0℉", "86.0℉"};
		for (int i = 0; i < 6; i++) {
			assertEquals(shown[i], text(host.SSTemps[i]));
		}
		for (int i = 0; i < 5; i++) {
			assertEquals(shown[6 + i], text(host.HSTemp[i]));
		}
		// Changing the server's field and pressing Refresh shows the new reading without a new
		// log-in.
		d.fields[2] = "31";
		host.Refresh.performClick();
		waitFor(() -> text(host.MainTemps[0]).equals("31℃"));

		host.Clock.performClick();
		// These started Intents are only read, never built, so the main screen stays current for
		// the next clicks.
		Intent timer = shadowOf(host).getNextStartedActivity();
		assertEquals(Timer.class.getName(), timer.getComponent().getClassName());
		assertEquals(id, timer.getStringExtra("hostname"));
		host.EnterDevices.performClick();
		assertEquals(SlaveDevice.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		host.Settings.performClick();
		assertEquals(CSetting.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	/** The host switch and the three function switches send their orders and follow the acknowledgement; a failed order shows "operationfail". */
	@Test
	public void switchesFollowTheAcknowledgement() throws Exception {
		ShowHostView host = loginMaster();
		SwitchServer.Device d = device(host);
		View[] buttons = {host.HostSwitch, host.ONOFF[0], host.ONOFF[1], host.ONOFF[2]};
		// Each button's order code, and the device field it sets, appear at the same position in
		// these arrays.
		String[] orders = {"020", "024", "032", "030"};
		int[] fields = {1, 19, 26, 23};
		int[] on = {R.drawable.mainbtnonoff, R.drawable.mainbtnon, R.drawable.mainbtnon, R.drawable.mainbtnon};
		for (int i = 0; i < 4; i++) {
			int before = background(buttons[i]);
			buttons[i].performClick();
			// Right after the click the image is unchanged: the button follows the host's
			// acknowledgement, not the tap.
			assertEquals(before, background(buttons[i]));
			View button = buttons[i];
			int shown = on[i];
			waitFor(() -> background(button) == shown);
			assertEquals("1", d.fields[fields[i]]);
			// The order travels in a CGC0110 frame as the code followed by #1#$.
			assertTrue(server.last("CGC0110").contains(orders[i] + "#1#$"));
		}
		// With refuses set the order fails: operationfail appears, and both the image and field 1
		// keep the on state.
		d.refuses = true;
		host.HostSwitch.performClick();
		waitForDialog(string(R.string.operationfail));
		assertEquals(R.drawable.mainbtnonoff, background(host.HostSwitch));
		assertEquals("1", d.fields[1]);
	}

	/** A function switch order that the host refuses is sent again by the next tap. */
	@Test
	public void refusedFunctionSwitchKeepsItsState() throws Exception {
		ShowHostView host = loginMaster();
		device(host).refuses = true;
		host.ONOFF[0].performClick();
		waitForDialog(string(R.string.operationfail));
		device(host).refuses = false;
		host.ONOFF[0].performClick();
		waitFor(() -> background(host.ONOFF[0]) == R.drawable.mainbtnon);
		// The second tap sends the same switch-on order 024#1#$, because the refusal left the
		// button's state unchanged.
		assertTrue(server.last("CGC0110").contains("024#1#$"));
	}

	/** Opens a set point row as a tap does, checks the wheel's current item, chooses another and enters it. */
	static void set(ShowHostView host, View row, int current, int chosen) {
		tap(row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.second);
		assertEquals(current, wheel.getCurrentItem());
		wheel.setCurrentItem(chosen);
		dialog.findViewById(R.id.enter).performClick();
		assertFalse(dialog.isShowing());
		// Enter closes the dialog at once, and the progress dialog stays up until the host
		// answers.
		waitFor(() -> !host.myprogress.isShowing());
	}

	/** A set point row opens the wheel at the current value; Enter sends 025 (in the host's mode)/033/031; Hot sends 025. */
	@Test
	public void setsTemperaturesAndMode() throws Exception {
		ShowHostView host = loginHost(20, "1");
		SwitchServer.Device d = device(host);
		set(host, host.TempLayout[0], 28, 30);
		assertEquals("20", d.fields[21]);
		assertEquals("20℃", text(host.SSTemps[0]));
		assertEquals("68.0℉", text(host.HSTemp[0]));
		// Mode 1 comes from field 20; the frame carries the new 20 and the unchanged 26 from
		// SSTemps[1].
		assertTrue(server.last("CGC0110").contains("025#1#20#26#$"));

		set(host, host.TempLayout[2], 4, 9);
		assertEquals("10", d.fields[27]);
		assertEquals("18.0℉", text(host.HSTemp[2]));

		set(host, host.TempLayout[5], 40, 45);
		assertEquals("35", d.fields[25]);
		assertTrue(server.last("CGC0110").contains("031#10#35#$"));

		// Hot turns field 20 back to 0 and shows the hot image.
		host.Hot.performClick();
		waitFor(() -> "0".equals(d.fields[20]));
		assertEquals(R.drawable.hot, background(host.Hot));
	}

	/** Mode and set point orders, acknowledged or refused, leave the host switch (off) and its next order as they were. */
	@Test
	public void modeAndSetPointOrdersLeaveTheHostSwitch() throws Exception {
		ShowHostView host = loginMaster();
		SwitchServer.Device d = device(host);
		// Cold sets field 20 to 1; while the host is off, the host switch then shows
		// mainbtnonoffon.
		host.Cold.performClick();
		waitFor(() -> "1".equals(d.fields[20]) && !host.myprogress.isShowing());
		assertEquals(R.drawable.mainbtnonoffon, background(host.HostSwitch));
		d.refuses = true;
		set(host, host.TempLayout[0], 28, 30);
		waitForDialog(string(R.string.operationfail));
		d.refuses = false;
		// Despite the refused set point, the next host-switch tap still sends switch-on, 020#1#$,
		// and shows the on image.
		host.HostSwitch.performClick();
		waitFor(() -> background(host.HostSwitch) == R.drawable.mainbtnonoff);
		assertTrue(server.last("CGC0110").contains("020#1#$"));
	}

	/** An alarm shows its dialog and "handle" answers it; a log-in elsewhere returns to Login with the notice. */
	@Test
	public void alarmsAndNotices() throws Exception {
		ShowHostView host = loginMaster();
		server.raiseAlarm(host.AlarmID, "02");
		waitForDialog(string(R.string.changingalarm));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The handle button answers with a CGC0154 frame of the id followed by 1.
		waitFor(() -> ("CGC0154" + host.AlarmID + "1").equals(server.last("CGC0154")));

		// A second client logs in to the same account straight on the server's port. The app must
		// then return to Login and show loggedin. try-with-resources closes that socket at the
		// end.
		try (Socket phone = new Socket("127.0.0.1", server.getPort())) {
			String name = host.userName();
			// The raw log-in frame puts the name behind its length from JunageNetWork.length.
			phone.getOutputStream().write(("CGC0103" + JunageNetWork.length(name) + name + "07secret1100\r\n").getBytes());
			next(host, Login.class);
			waitForDialog(string(R.string.loggedin));
		}
	}

	/** Home or the screen going off closes the connection; coming back logs in again and the screen works. */
	@Test
	public void leavesAndComesBack() throws Exception {
		ShowHostView host = loginMaster();
		SwitchServer.Device d = device(host);
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		// Pass 0 leaves as Home does, with pause then stop; pass 1 pauses and then sends the
		// screen-off broadcast.
		for (int way = 0; way < 2; way++) {
			long logins = answers("CGS010310");
			system.callActivityOnPause(host);
			if (way == 0) {
				system.callActivityOnStop(host);
			} else {
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
				// The broadcast is delivered on the main looper, which waitFor idles until the
				// socket is cleared.
				waitFor(() -> Client.socket == null);
			}
			assertNull(Client.socket);
			// About 300 ms of real time passes, with the looper idled, before the screen resumes.
			long back = System.currentTimeMillis() + 300;
			waitFor(() -> System.currentTimeMillis() > back);
			if (way == 0) {
				system.callActivityOnRestart(host);
				system.callActivityOnStart(host);
			}
			system.callActivityOnResume(host);
			// The count of answers whose Array extra is CGS010310 rises by exactly one, so
			// resuming logs in once.
			waitFor(() -> answers("CGS010310") == logins + 1);
			// 40, then 41: each pass waits for a reading that has not been shown yet.
			String temp = String.valueOf(40 + way);
			d.fields[2] = temp;
			host.Refresh.performClick();
			waitFor(() -> text(host.MainTemps[0]).equals(temp + "℃"));
		}
	}

	/** How many server answers equal to array the app's reader has passed on. */
	static long answers(String array) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> array.equals(i.getStringExtra("Array"))).count();
	}

	/**
	 * A down followed by an up, as a real key press arrives.
	 */
	static void back(android.app.Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Back asks, OK finishes every screen and closes the connection; Login's Back does the same. */
	@Test
	public void exits() throws Exception {
		ShowHostView host = loginMaster();
		back(host);
		// Back alone only asks; the screen stays until the dialog's OK is clicked.
		assertFalse(host.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.exitsystem), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(host::isFinishing);
		assertNull(Client.socket);

		Login login = launch();
		back(login);
		// Login's Back finishes it right away, with no dialog to answer.
		assertTrue(login.isFinishing());
	}

	/** A host delete that the server answers "host not found" once the user is back on the main screen shows that error. */
	@Test
	public void failedDeleteAnsweredOnTheMainScreenShowsTheError() throws Exception {
		ShowHostView host = loginMaster();
		String id = host.AlarmID;
		host.Settings.performClick();
		CSetting setting = next(host, CSetting.class);
		// Holding the server's lock keeps it from answering while the device is removed, the
		// deletion is confirmed and the screen goes back to ShowHostView; the delete therefore
		// fails with hostnotexist on the main screen.
		setting.DeleteHost.performClick();
		// the answer comes after Back, as a slow network lets it
		synchronized (server) {
			server.devices.remove(id);
			ok();
			setting.Back.performClick();
			next(setting, ShowHostView.class);
		}
		waitForDialog(string(R.string.hostnotexist));
	}

	/** The host gone offline: data for it gets CGS0110<id>002, the "offline" dialog. */
	@Test
	public void offlineHostShowsTheDialog() throws Exception {
		ShowHostView host = loginMaster();
		// With the host offline, Refresh gets the offline answer and its dialog.
		server.setOnline(host.AlarmID, false);
		host.Refresh.performClick();
		waitForDialog(string(R.string.offline));
	}
}
