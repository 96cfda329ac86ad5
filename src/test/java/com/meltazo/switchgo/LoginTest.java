/*
 * The first test logs in through AppTest.login and checks both the shown reading and the name kept
 * in preferences. The refusal test drives the form by hand, so it can stop at the empty password
 * and answer the device-id prompt itself. The last test raises five alarms back to back on the
 * test server and counts alarm dialogs.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log in through the lookup and the switch server; an empty field and a wrong password are refused; replies
 * that reach the connection together are each handled.
 */
public class LoginTest extends AppTest {

	@Test
	public void logsInAndOpensTheMainScreen() throws Exception {
		String id = newDevice();
		String name = newName();
		server.addAccount(name, "secret1", id, true);
		ShowHostView host = login(name, "secret1", id);
		// A device whose fields were never changed reports 25℃.
		assertEquals("25℃", host.MainTemps[0].getText().toString());
		// Login keeps the account name in the "account" preferences, which later tests read back.
		assertEquals(name, RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).getString("name", ""));
	}

	@Test
	public void refusesAnEmptyFieldAndAWrongPassword() throws Exception {
		String id = newDevice();
		String name = newName();
		server.addAccount(name, "secret1", id, true);
		Login login = launch();
		login.usernameText.setText(name);
		login.login.performClick();
		// With no password typed, the benull dialog is already showing without the looper being
		// idled, before any device-id prompt appears.
		assertEquals(string(R.string.benull), dialogText());
		login.passwordText.setText("secret2");
		login.login.performClick();
		// The idle lets the device-id prompt appear, so that getLatestDialog returns it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.editdiaview)).setText(id);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog(string(R.string.wrongpassword));
	}

	/** Alarms that the host raises at once reach the app in one read; each one shows its own dialog. */
	@Test
	public void handlesEachOfRepliesThatComeTogether() throws Exception {
		ShowHostView host = loginMaster();
		// Kinds 01 and 02 repeat, so reaching 5 dialogs proves that repeated replies are not
		// merged.
		for (String kind : new String[] {"01", "02", "03", "01", "02"}) {
			server.raiseAlarm(host.AlarmID, kind);
		}
		waitFor(() -> alarmDialogs() == 5);
	}

	/** How many alarm dialogs (those with the handle button) have been shown. */
	static int alarmDialogs() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Alarm dialogs are told apart by their positive button, whose text is the handlealarm
			// string.
			if (dialog instanceof AlertDialog && string(R.string.handlealarm)
					.equals(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())) {
				count++;
			}
		}
		return count;
	}
}
