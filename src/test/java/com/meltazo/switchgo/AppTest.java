/*
 * Shared base for the Robolectric tests. The first test to run starts one SwitchServer, a
 * LookupServer pointing at it and a SocketDevice, and keeps them in statics for the whole run.
 * Each test then resets Constant.SCFlag and the controller map, and afterwards closes Client's
 * connection. The system never starts screens here: next reads the Intent a screen recorded,
 * builds the target with Robolectric, and moves the old screen through pause, stop and destroy.
 * waitFor is the only way to wait for the app's threads; it idles the main looper again and again
 * until a condition holds.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meltazo.stubs.LookupServer;
import com.meltazo.stubs.SocketDevice;
import com.meltazo.stubs.SwitchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: starts the stand-ins of stubs/ once, and drives the screens as the app joins them, idling
 * the main looper while the app's own threads talk to the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static SwitchServer server;
	static SocketDevice device;
	static final Random random = new Random();
	/**
	 * Maps each built screen to its controller so that next can drive the earlier screen's
	 * lifecycle; cleared before every test.
	 */
	static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	@Before
	public void startStandIns() throws Exception {
		// Locking on the class makes sure the servers and device are created at most once for the
		// whole run.
		synchronized (AppTest.class) {
			if (server == null) {
				server = new SwitchServer();
				new LookupServer(server);
				// The device's host comes from a system property set for the test run.
				device = new SocketDevice(System.getProperty("switchgo.device.host"));
			}
		}
		// SCFlag is static, and a screen-off in an earlier test may have left it set.
		Constant.SCFlag = false;
		controllers.clear();
	}

	@After
	public void closeConnection() {
		// Client's connection is static, so closing it here keeps a live socket from leaking into
		// the next test.
		Client.Close();
	}

	/** A fresh 8-char device id on the switch server, with random code 123456. */
	static String newDevice() {
		// Ids run from SG100000 to SG999999: two letters and six digits.
		String id = "SG" + (100000 + random.nextInt(900000));
		server.addDevice(id, "123456");
		return id;
	}

	/** A fresh account name of 8 chars. */
	static String newName() {
		// Names run from user1000 to user9999.
		return "user" + (1000 + random.nextInt(9000));
	}

	/** Idles the main looper until the condition holds, for at most 20 s of real time. */
	static void waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time because the app's threads run in real time while the
		// looper is idled. Each round idles, checks, and then sleeps 20 ms so those threads can
		// progress.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Builds a screen from an Intent as the host starts it, keeping its lifecycle for next(). */
	static <T extends Activity> T build(Class<T> screen, Intent intent) {
		// setup() runs create, start, post-create, resume and visible, so the returned screen is
		// already resumed.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * Waits until the activity starts the given screen, then builds that screen from the recorded Intent; the first
	 * one is paused before and stopped after, and destroyed when it has finished, as the system does.
	 */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the screen started something other than the expected class.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<?> previous = controllers.remove(from);
		T activity;
		// the switch server answers once the screen is up and its receiver registered, as a real network's delay lets it
		synchronized (server) {
			// The old screen pauses before the new one is built and resumed, and stops only
			// afterwards, which is the order the system uses.
			if (previous != null) {
				previous.pause();
			}
			activity = build(screen, intent);
		}
		if (previous != null) {
			previous.stop();
			// Only a finishing screen is destroyed; one still on the back stack is left stopped.
			if (from.isFinishing()) {
				previous.destroy();
			}
		}
		return activity;
	}

	/** The launcher activity of the manifest, built as the host starts it. */
	static Login launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.meltazo.switchgo");
		assertNotNull(intent);
		// The class comes from the manifest's launcher entry; the cast fails the test if that
		// entry is not Login.
		return (Login) build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Text of the diaview of the newest shown dialog that has one, or null. */
	static String dialogText() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Dialogs are searched from newest to oldest, and those without a diaview are skipped.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View view = dialogs.get(i).findViewById(R.id.diaview);
			if (view != null) {
				return ((TextView) view).getText().toString();
			}
		}
		return null;
	}

	/** Waits for a dialog that shows the given text. */
	static void waitForDialog(String text) {
		waitFor(() -> text.equals(dialogText()));
	}

	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x is fixed at 10 and the meta state is 0; only y and the action vary.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	/** A finger's tap on the view: down, then up. */
	static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 0);
		touch(view, MotionEvent.ACTION_UP, 0);
	}

	/** Clicks OK on the newest dialog. */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's follow-up work on the main thread run before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Logs in from the launcher as a user would: name and password typed, Login clicked, the device id typed into
	 * the dialog; returns the main screen built from the Intent that Login started, once it shows the host.
	 */
	static ShowHostView login(String name, String password, String deviceId) throws Exception {
		Login login = launch();
		login.usernameText.setText(name);
		login.passwordText.setText(password);
		login.login.performClick();
		// The idle lets the login click show the device-id dialog, so that getLatestDialog finds
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.editdiaview)).setText(deviceId);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShowHostView host = next(login, ShowHostView.class);
		// A reading ending in ℃ shows that the host's state has arrived and been displayed.
		waitFor(() -> host.MainTemps[0].getText().toString().endsWith("℃"));
		return host;
	}

	/** A registered master account with its host, logged in; the main screen showing the host. */
	static ShowHostView loginMaster() throws Exception {
		String id = newDevice();
		String name = newName();
		// true makes this a master account; SettingsTest passes false for a sub-account on the
		// same device.
		server.addAccount(name, "secret1", id, true);
		return login(name, "secret1", id);
	}
}
