package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: log in through the lookup and the switch server; an empty field and a wrong password are refused. */
public class LoginTest extends AppTest {

	@Test
	public void logsInAndOpensTheMainScreen() throws Exception {
		String id = newDevice();
		String name = newName();
		server.addAccount(name, "secret1", id, true);
		ShowHostView host = login(name, "secret1", id);
		assertEquals("25℃", host.MainTemps[0].getText().toString());
		assertEquals(name, RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).getString("name", ""));
	}

	@Test
	public void refusesAnEmptyFieldAndAWrongPassword() throws Exception {
		String id = newDevice();
		String name = newName();
		server.addAccount(name, "secret1", id, true);
		Login login = launch();
		login.iptext.setText(name);
		login.login.performClick();
		assertEquals(string(R.string.benull), dialogText());
		login.porttext.setText("secret2");
		login.login.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.editdiaview)).setText(id);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog(string(R.string.wrongpassword));
	}
}
