/*
 * Reaches the settings screens from a logged-in ShowHostView through next, and checks each outcome
 * on the test server's accounts and received frames as well as on the screens. Helpers build list
 * rows from the adapter without layout, and read started Intents without building their screens,
 * so a test can stay on one screen while checking where a click leads. Master and sub-accounts
 * share one device; the last argument of addAccount chooses which one is made.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Settings, delete host, user management, change password, help, feedback, about. */
public class SettingsTest extends AppTest {

	static CSetting settings(ShowHostView host) {
		host.Settings.performClick();
		return next(host, CSetting.class);
	}

	/**
	 * Missing keys give "" rather than null, so asserts compare stored text directly.
	 */
	static String prefs(String file, String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	/** The user list of a logged-in account, once it shows the given number of accounts. */
	static ListManagerUser users(ShowHostView host, int count) {
		CSetting setting = settings(host);
		setting.Username.performClick();
		ListManagerUser users = next(setting, ListManagerUser.class);
		waitFor(() -> users.mylist != null && users.mylist.size() == count);
		return users;
	}

	/**
	 * Builds a fresh row view from the list adapter at the name's position, so the row's buttons
	 * can be clicked without a laid-out list.
	 */
	static View row(ListManagerUser users, String name) {
		return users.adapter.getView(users.mylist.indexOf(name), null, users.ManagerList);
	}

	/**
	 * Waits for the next Intent the screen starts and returns its class name, without building
	 * that screen.
	 */
	static String started(android.app.Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void masterDeletesHost() throws Exception {
		ShowHostView host = loginMaster();
		String name = prefs("account", "name");
		// The server's account record holds the bound device id, which the delete frame must
		// carry.
		String id = server.accounts.get(name).device;
		CSetting setting = settings(host);
		assertEquals(View.VISIBLE, setting.DeleteHost.getVisibility());
		setting.DeleteHost.performClick();
		// The first OK confirms the deletion; the second, after the success dialog, leads to
		// Login.
		ok();
		waitForDialog(string(R.string.deletesuccessed));
		// The latest CGC0108 frame must be exactly the prefix followed by the device id.
		assertEquals("CGC0108" + id, server.last("CGC0108"));
		assertFalse(server.accounts.containsKey(name));
		ok();
		next(setting, Login.class);
	}

	@Test
	public void subAccountSeesNoDeleteHostAndGoesBack() throws Exception {
		String id = newDevice();
		server.addAccount(newName(), "secret1", id, true);
		String sub = newName();
		// false adds a sub-account on the master's device, so the sub-account logs in to the same
		// host.
		server.addAccount(sub, "secret2", id, false);
		CSetting setting = settings(login(sub, "secret2", id));
		assertEquals(View.GONE, setting.DeleteHost.getVisibility());
		setting.Back.performClick();
		assertEquals(ShowHostView.class.getName(), started(setting));
	}

	@Test
	public void masterDeletesAndAddsSubAccountsThenLogsOut() throws Exception {
		ShowHostView host = loginMaster();
		String sub = newName();
		// The sub-account is bound to the master's device, so the user list shows 2 accounts.
		server.addAccount(sub, "secret2", server.accounts.get(prefs("account", "name")).device, false);
		ListManagerUser users = users(host, 2);
		// On a sub-account row seen by the master, editpassword1 is the visible button that
		// deletes the account.
		View delete = row(users, sub).findViewById(R.id.editpassword1);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ok();
		waitFor(() -> !users.mylist.contains(sub));
		assertFalse(server.accounts.containsKey(sub));

		users.Add.performClick();
		// abc is too short and gets the usernamelength toast; the 8-char name is then accepted and
		// stored with the server's DEFAULT_PASSWORD.
		users.InputText.setText("abc");
		users.FinishDone.performClick();
		assertEquals(string(R.string.usernamelength), ShadowToast.getTextOfLatestToast());
		String added = newName();
		users.InputText.setText(added);
		users.FinishDone.performClick();
		waitFor(() -> users.mylist.contains(added));
		assertEquals(com.meltazo.stubs.SwitchServer.DEFAULT_PASSWORD, server.accounts.get(added).password);
		assertEquals(View.GONE, users.InputText.getVisibility());

		users.LoginOut.performClick();
		// Log-out has already cleared Client.socket when the click returns, before Login is built.
		assertNull(Client.socket);
		next(users, Login.class);
	}

	@Test
	public void logsInAgainAfterLogOut() throws Exception {
		ListManagerUser users = users(loginMaster(), 1);
		users.LoginOut.performClick();
		Login login = next(users, Login.class);
		// Frames are counted from here, so only those of the second log-in are checked. Exactly
		// one CGC0103 frame must come from it.
		int frames = server.received.size();
		// Only the password is typed and no device-id dialog is answered, so the rest comes from
		// what the first log-in stored.
		login.passwordText.setText("secret1");
		login.login.performClick();
		ShowHostView host = next(login, ShowHostView.class);
		waitFor(() -> host.MainTemps[0].getText().toString().endsWith("℃"));
		assertEquals(1, server.received.subList(frames, server.received.size()).stream()
				.filter(frame -> frame.startsWith("CGC0103")).count());
	}

	@Test
	public void changesPasswordAndLogsInWithIt() throws Exception {
		ShowHostView host = loginMaster();
		String name = prefs("account", "name");
		ListManagerUser users = users(host, 1);
		row(users, name).findViewById(R.id.edit1).performClick();
		Confirm confirm = next(users, Confirm.class);
		confirm.OldPassword.setText("wrong1");
		confirm.Done.performClick();
		// A wrong old password shows PSWWRONG and leaves the screen in place.
		assertEquals(View.VISIBLE, confirm.PSWWRONG.getVisibility());
		confirm.OldPassword.setText("secret1");
		confirm.Done.performClick();
		Confirmagain again = next(confirm, Confirmagain.class);
		again.NewPassword.setText("abc");
		again.Done.performClick();
		// abc is too short: PSWSOME shows the passwordlength text and no next screen is started.
		assertEquals(View.VISIBLE, again.PSWSOME.getVisibility());
		assertEquals(string(R.string.passwordlength), again.PSWSOME.getText().toString());
		again.NewPassword.setText("newpass1");
		again.Done.performClick();
		ChangePassword change = next(again, ChangePassword.class);
		change.ConfirmPassword.setText("newpass1");
		change.Done.performClick();
		waitForDialog(string(R.string.changepasswordsuccessfully));
		assertEquals("newpass1", server.accounts.get(name).password);
		ok();
		Login login = next(change, Login.class);
		// After the change, the new password is also kept under PORT in sharefile, and Login uses
		// it.
		assertEquals("newpass1", prefs("sharefile", "PORT"));
		login.passwordText.setText("newpass1");
		login.login.performClick();
		assertEquals(ShowHostView.class.getName(), started(login));
		// The successful log-in overwrites the stored password with the new one.
		assertEquals("newpass1", prefs("account", "password"));
	}

	@Test
	public void helpRowsOpenTheirPages() throws Exception {
		CSetting setting = settings(loginMaster());
		setting.Help.performClick();
		Help help = next(setting, Help.class);
		Set<String> pages = new HashSet<String>();
		// Each row is tapped with touch events and must start its own VIEW Intent for an http
		// page.
		for (View row : new View[] {help.Layout1, help.Layout2, help.Layout3, help.Layout4}) {
			tap(row);
			Intent page = shadowOf(help).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("http", page.getData().getScheme());
			pages.add(page.getDataString());
		}
		// Four different pages: no two rows share a link.
		assertEquals(4, pages.size());
		help.Back.performClick();
		next(help, CSetting.class);
	}

	@Test
	public void feedbackOpensMailOrShowsTheAddress() throws Exception {
		CSetting setting = settings(loginMaster());
		setting.About.performClick();
		Infomation info = next(setting, Infomation.class);
		info.Bg2Edit.setText("works well");
		// checkActivities(true) makes startActivity fail for an Intent that nothing resolves, so
		// with no mail activity the screen shows the default address instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		info.LoginOut.performClick();
		assertEquals(string(R.string.ShowDefaultaddress), dialogText());

		// A mail activity with a SENDTO mailto filter is registered, so the second click resolves
		// and starts it with the subject and typed text.
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("mailto");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
		info.LoginOut.performClick();
		Intent sent = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("mailto", sent.getData().getScheme());
		assertEquals(string(R.string.feedback), sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("works well", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsAndGoesBack() throws Exception {
		CSetting setting = settings(loginMaster());
		setting.AboutE5.performClick();
		CMainActivity about = next(setting, CMainActivity.class);
		// The layout's root is the first child of content; its second child holds the hello_world
		// text.
		ViewGroup content = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(string(R.string.hello_world), ((TextView) content.getChildAt(1)).getText().toString());
		// A back key press on the about screen must start CSetting again.
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(about, CSetting.class);
	}
}
