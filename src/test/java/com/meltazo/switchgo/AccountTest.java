/*
 * Drives the account screens through the helpers register, recover and ask. Each helper fills the
 * fields, clicks, and then waits on the main looper for the dialog whose text carries the server's
 * answer. Every test makes a fresh device id and name, so accounts that other tests leave on the
 * shared test server do not collide. The asserts also read the server's accounts map, to check
 * what was actually sent and not only what the screens show.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.meltazo.stubs.LookupServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register, recover the user name and the password, reached from Login. */
public class AccountTest extends AppTest {

	@Test
	public void registersAndThenLogsInByItself() throws Exception {
		String id = newDevice();
		String name = newName();
		Register register = register(name, id);
		waitForDialog(string(R.string.regstersuccessfully));
		// The server records the device each account was bound to, which proves that the form's
		// device id reached it.
		assertEquals(id, server.accounts.get(name).device);
		ok();
		// Closing the success dialog makes Register start Login, which then opens ShowHostView
		// with no further typing.
		Login login = next(register, Login.class);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(ShowHostView.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registersWhenTheServerAddressStartsLikeARegisterAnswer() throws Exception {
		// 127.0.0.1 as one number: its length 10 and first digit 2 read as "02", the register answer
		LookupServer.address = "2130706433";
		// LookupServer.address is static and shared by every test, so finally puts back the plain
		// address even when an assert fails.
		try {
			String name = newName();
			register(name, newDevice());
			waitForDialog(string(R.string.regstersuccessfully));
			assertTrue(server.accounts.containsKey(name));
		} finally {
			LookupServer.address = "127.0.0.1";
		}
	}

	@Test
	public void registerRefusesAShortNameAndATakenOne() throws Exception {
		String taken = newName();
		server.addAccount(taken, "secret1", newDevice(), true);
		// user1 is shorter than the 8-char names used elsewhere and is refused with a toast; the
		// taken name then gets the nameexist dialog from the server.
		Register register = register("user1", newDevice());
		assertEquals(string(R.string.usernamelength), ShadowToast.getTextOfLatestToast());
		register.Username.setText(taken);
		register.Register_2.performClick();
		waitForDialog(string(R.string.nameexist));
	}

	@Test
	public void recoversTheUserName() throws Exception {
		String id = newDevice();
		String name = newName();
		server.addAccount(name, "secret1", id, true);
		ForgetName screen = recover(1, ForgetName.class);
		// SG000000 was never added to the server, so it gives hostnotexist; the right code gives
		// the name, and a wrong code for a known id gives wrongrandom.
		ask(screen.DeviceID, screen.Randomcode, screen.Get, "SG000000", "123456", string(R.string.hostnotexist));
		ask(screen.DeviceID, screen.Randomcode, screen.Get, id, "123456", string(R.string.username) + ":" + name);
		ask(screen.DeviceID, screen.Randomcode, screen.Get, id, "654321", string(R.string.wrongrandom));
	}

	@Test
	public void recoversThePassword() throws Exception {
		String id = newDevice();
		String name = newName();
		server.addAccount(name, "secret7", id, true);
		// A second account on another device lets the test ask for a name that exists but is not
		// bound to this device, which gives notmatch.
		server.addAccount("other" + name, "secret1", newDevice(), true);
		ForgetPassword screen = recover(2, ForgetPassword.class);
		screen.Username.setText(name);
		ask(screen.DeviceID, screen.Randomcode, screen.Get, "SG000000", "123456", string(R.string.hostnotexist));
		ask(screen.DeviceID, screen.Randomcode, screen.Get, id, "123456", string(R.string.password) + ":secret7");
		screen.Username.setText("other" + name);
		ask(screen.DeviceID, screen.Randomcode, screen.Get, id, "123456", string(R.string.notmatch));
	}

	/** Login > register, the form filled in and sent. */
	static Register register(String name, String id) throws Exception {
		Login login = launch();
		login.register.performClick();
		Register register = next(login, Register.class);
		register.Username.setText(name);
		register.Password.setText("secret1");
		register.Confirmpassword.setText("secret1");
		register.DeviceID.setText(id);
		register.Randomcode.setText("123456");
		register.Register_2.performClick();
		// One idle runs the click's main-thread work. Callers still wait for the dialog, because
		// the answer arrives from the app's network thread.
		shadowOf(Looper.getMainLooper()).idle();
		return register;
	}

	/** Login > forget > the given row of FindNameAndPassword. */
	static <T extends Activity> T recover(int row, Class<T> screen) throws Exception {
		Login login = launch();
		login.forget.performClick();
		FindNameAndPassword find = next(login, FindNameAndPassword.class);
		(row == 1 ? find.Layout1 : find.Layout2).performClick();
		return next(find, screen);
	}

	/** Types the device id and random code, clicks the button, waits for the dialog that shows the answer and closes it. */
	static void ask(EditText deviceId, EditText random, Button get, String id, String code, String answer) {
		deviceId.setText(id);
		random.setText(code);
		get.performClick();
		waitForDialog(answer);
		ok();
	}

}
