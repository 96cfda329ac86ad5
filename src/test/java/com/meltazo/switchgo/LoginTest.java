package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 2: log in through the lookup and the switch server. */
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
}
