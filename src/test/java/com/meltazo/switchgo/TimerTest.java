/*
 * Tests Timer and SetTime against the server's device record. openTimer() writes the 042 fields
 * into device.timers, logs a master in and opens Timer. Each slot n takes fields 5n-4 to 5n: a
 * switch flag, a field these tests keep at "0", the day digits, and begin and end as HHMM. drag()
 * turns SetTime's wheels by touch. The tests check what is shown, the frames sent, and what the
 * record and the "account" preferences hold.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.demo.Wheel.WheelView;
import com.meltazo.stubs.SwitchServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/** The six timer slots of the host, and editing one in SetTime. */
public class TimerTest extends AppTest {

	/** Logs in as a master whose host holds the given 042 fields (index 1..30), and opens Timer from the Clock. */
	static Timer openTimer(String... timers) throws Exception {
		ShowHostView host = loginMaster();
		SwitchServer.Device device = server.devices.get(host.AlarmID);
		// Argument i goes to device.timers[i + 1], so the first argument is field 1 and index 0 is
		// left untouched.
		for (int i = 0; i < timers.length; i++) {
			device.timers[i + 1] = timers[i];
		}
		host.Clock.performClick();
		Timer timer = next(host, Timer.class);
		// Slot 1's begin text stays empty until the host's reply is shown, so tests read the
		// screen only after it has arrived.
		waitFor(() -> timer.BeginTime[0].getText().length() > 0);
		return timer;
	}

	/** Drags the wheel up by the given number of items. */
	static void drag(WheelView wheel, int items) {
		// A fifth of the wheel's height counts as one item, and at least 1 pixel while the wheel
		// is unlaid (height below 5). With a height of 250 and 2 items, the release is at 1000 -
		// 2.5 × 50 = 875, half an item past the target distance.
		int itemHeight = Math.max(wheel.getHeight() / 5, 1);
		touch(wheel, MotionEvent.ACTION_DOWN, 1000);
		touch(wheel, MotionEvent.ACTION_UP, 1000 - (items + 0.5f) * itemHeight);
	}

	@Test
	public void showsTheSixSlotsAndSwitchesOne() throws Exception {
		Timer timer = openTimer("1", "0", "135", "0730", "0815",
				"0", "0", "1234567", "2200", "2330",
				"0", "0", "0", "0000", "0000");
		String id = timer.ID;
		assertEquals("07:30", timer.BeginTime[0].getText().toString());
		assertEquals("08:15", timer.EndTime[0].getText().toString());
		// Days "135" show textView[0], [2] and [4] and hide the rest, so day digit d shows
		// textView[d - 1].
		int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE};
		for (int d = 0; d < 7; d++) {
			assertEquals(shown[d], timer.textView[d].getVisibility());
		}
		// Slot 2's days "1234567" put the everyday label in textView2[0]; slot 3's "0" puts never
		// in textView3[0].
		assertEquals(View.VISIBLE, timer.textView2[0].getVisibility());
		assertEquals(string(R.string.everyday), timer.textView2[0].getText().toString());
		assertEquals("22:00", timer.BeginTime[1].getText().toString());
		assertEquals(string(R.string.never), timer.textView3[0].getText().toString());
		// The preference key follows the field index: str4 holds field 4, slot 1's begin "0730".
		assertEquals("0730", RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
				.getString("str4", ""));

		// slot 1 was shown on: its switch turns it off, slot 2 on; each sends 022 with all six flags
		timer.slipswitch_MSL[0].performClick();
		// Each click shows myprogress until it is handled; waiting for it to close keeps the two
		// orders in sequence.
		waitFor(() -> !timer.myprogress.isShowing());
		timer.slipswitch_MSL[1].performClick();
		waitFor(() -> !timer.myprogress.isShowing());
		// After both clicks the six flags read 0, 1, 0, 0, 0, 0, slot 1 off and slot 2 on, and the
		// record's fields 1, 6 and 11 agree.
		assertTrue(server.last("CGC0110" + id).contains("022#0#1#0#0#0#0#"));
		SwitchServer.Device device = server.devices.get(id);
		assertEquals("0", device.timers[1]);
		assertEquals("1", device.timers[6]);
		assertEquals("0", device.timers[11]);
	}

	/** A 042 answer whose last slot ends at 07:22 (payload ending in "22") still fills the slots. */
	@Test
	public void slotEndingAt22IsShown() throws Exception {
		String[] timers = new String[30];
		for (int i = 0; i < 30; i++) {
			// i % 5 < 3 gives "0" for each slot's first three fields and "0000" for begin and end.
			// Array index 29 becomes device field 30, slot 6's end, shown as EndTime[5].
			timers[i] = i % 5 < 3 ? "0" : "0000";
		}
		timers[29] = "0722";
		assertEquals("07:22", openTimer(timers).EndTime[5].getText().toString());
	}

	/** The host refuses a switch change: the slot stays as confirmed, in the next order and in what is saved. */
	@Test
	public void refusedSwitchKeepsTheSlot() throws Exception {
		Timer timer = openTimer("1", "0", "0", "0730", "0815");
		// With refuses set, the host rejects the order; the parameter error dialog shows, and
		// field 1 keeps its confirmed "1" in strs[1] and in "str1".
		server.devices.get(timer.ID).refuses = true;
		timer.slipswitch_MSL[0].performClick();
		waitForDialog(string(R.string.parametererror));
		assertEquals("1", timer.strs[1]);
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
				.getString("str1", ""));
	}

	/** In a half-hour zone now on summer time, 022 and 023 carry today's hour offset and the minutes. */
	@Test
	public void sendsTodaysTimeZone() throws Exception {
		// The default zone is swapped for this test and restored in finally, so later tests run in
		// the zone they started in.
		TimeZone before = TimeZone.getDefault();
		TimeZone zone = TimeZone.getTimeZone("Australia/Adelaide");
		TimeZone.setDefault(zone);
		try {
			// The hour comes from the zone's offset at this instant by integer division, which
			// drops the half hour. A summer offset of 37,800,000 ms gives 10, and standard time's
			// 34,200,000 gives 9. The half hour is sent as the separate 30, after a field of
			// digits, dots or colons.
			String now = "#" + zone.getOffset(System.currentTimeMillis()) / 3600000 + "#[0-9.:]+#30#\\$.*";
			Timer timer = openTimer();
			timer.slipswitch_MSL[0].performClick();
			waitFor(() -> !timer.myprogress.isShowing());
			String frame = server.last("CGC0110" + timer.ID);
			// (?s) lets .* cross line ends in the frame, and passing the frame as the message
			// shows it on failure. The flags 1,0,0,0,0,0 mean slot 1, which was off, is now on.
			assertTrue(frame, frame.matches("(?s).*022#1#0#0#0#0#0" + now));

			// Edit and then slot 1's row open SetTime; saving unchanged sends 023 with 24 numeric
			// fields before the same zone fields.
			timer.Edit.performClick();
			timer.MainLayout[0].performClick();
			SetTime set = next(timer, SetTime.class);
			set.Save.performClick();
			waitFor(() -> !set.myprogress.isShowing() && !set.Flag);
			frame = server.last("CGC0110" + timer.ID);
			assertTrue(frame, frame.matches("(?s).*023(#[0-9]+){24}" + now));
		} finally {
			TimeZone.setDefault(before);
		}
	}

	@Test
	public void editsASlotInSetTime() throws Exception {
		// Slot 2 starts on, from 06:00 to 07:00, with no days.
		Timer timer = openTimer("0", "0", "0", "0000", "0000", "1", "0", "0", "0600", "0700");
		timer.Edit.performClick();
		// In edit mode each row shows its arrow and hides its switch.
		assertEquals(View.VISIBLE, timer.Rarrow[1].getVisibility());
		assertEquals(View.GONE, timer.slipswitch_MSL[1].getVisibility());
		timer.MainLayout[1].performClick();
		SetTime set = next(timer, SetTime.class);
		assertEquals("06:00", set.ShowStart.getText().toString());
		assertEquals("07:00", set.ShowEnd.getText().toString());

		// Two Hour items take the begin from 06 to 08; after the Min drag the end reads 08:30, its
		// hour matching the new begin.
		tap(set.Layouts[0]);
		drag(set.Hour, 2);
		tap(set.Layouts[1]);
		drag(set.Min, 30);
		assertEquals("08:00", set.ShowStart.getText().toString());
		assertEquals("08:30", set.ShowEnd.getText().toString());

		tap(set.Layouts[2]);
		// The day dialog's WeekLayout1 and WeekLayout3 pick days 1 and 3, and ok closes it with
		// set.textView[0] and [2] shown.
		Dialog days = ShadowDialog.getLatestDialog();
		days.findViewById(R.id.WeekLayout1).performClick();
		days.findViewById(R.id.WeekLayout3).performClick();
		days.findViewById(R.id.ok).performClick();
		assertFalse(days.isShowing());
		assertEquals(View.VISIBLE, set.textView[0].getVisibility());
		assertEquals(View.GONE, set.textView[1].getVisibility());
		assertEquals(View.VISIBLE, set.textView[2].getVisibility());

		set.Save.performClick();
		// Saving is done once myprogress closes and Flag clears. Slot 2's record then holds days
		// "13", 08:00 to 08:30, and flag field 6 still at "1".
		waitFor(() -> !set.myprogress.isShowing() && !set.Flag);
		String[] slot2 = server.devices.get(timer.ID).timers;
		assertEquals("13 0800 0830 1", slot2[8] + " " + slot2[9] + " " + slot2[10] + " " + slot2[6]);

		// Back starts a new Timer whose begin text turns to 08:00 only once its slots are filled;
		// the wait covers that.
		set.Back.performClick();
		Timer back = next(set, Timer.class);
		waitFor(() -> "08:00".equals(back.BeginTime[1].getText().toString()));
		assertEquals("08:30", back.EndTime[1].getText().toString());
		// Days "13" show the Monday label in textView2[0] and also show textView2[2], with [1]
		// hidden.
		assertEquals(View.VISIBLE, back.textView2[0].getVisibility());
		assertEquals(string(R.string.monday), back.textView2[0].getText().toString());
		assertEquals(View.GONE, back.textView2[1].getVisibility());
		assertEquals(View.VISIBLE, back.textView2[2].getVisibility());
	}
}
