/*
 * Seeds the "sharefile" preferences, launches the app and checks that Login fills the user, the
 * password and the remember box from them.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher as the host runs it. */
public class StartTest extends AppTest {

	@Test
	public void launcherOpensLoginWithTheSavedUser() throws Exception {
		// The keys IP and PORT hold the saved user and password here, and commit() writes them
		// before launch() reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("sharefile", Context.MODE_PRIVATE).edit()
				.putString("IP", "saveduser").putString("PORT", "savedpass").putBoolean("isSave", true).commit();
		Login login = launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("saveduser", login.usernameText.getText().toString());
		assertEquals("savedpass", login.passwordText.getText().toString());
		assertTrue(login.checkBox.isChecked());
	}
}
