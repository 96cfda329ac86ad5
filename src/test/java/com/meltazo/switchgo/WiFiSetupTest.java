/*
 * Walks the socket's WiFi setup. wifiList() gives the shadow WifiManager its scan results and
 * opens WiFiList from Login. saveScreen() picks the one network found and types a password. The
 * tests check the line the socket device records, the progress, the dialogs, and leaving by Back.
 */
package com.meltazo.switchgo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The socket's WiFi set up from Login's "setwifi" through WiFiList and SaveWiFi to the device. */
public class WiFiSetupTest extends AppTest {

	static ScanResult network(String ssid, String capabilities) {
		// The no-argument ScanResult is filled through its public SSID and capabilities fields.
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.capabilities = capabilities;
		return result;
	}

	/** WiFiList opened from Login's "setwifi", with the networks that the scan finds. */
	static WiFiList wifiList(ScanResult... networks) throws Exception {
		Login login = launch();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Scan results are set before the click so that WiFiList finds them when it opens.
		shadowOf(wifi).setScanResults(Arrays.asList(networks));
		login.SetWiFi.performClick();
		return next(login, WiFiList.class);
	}

	/** The save screen for the one network the scan finds, its password typed. */
	static SaveWiFi saveScreen() throws Exception {
		WiFiList list = wifiList(network("home-net", "[WPA2-PSK-CCMP][ESS]"));
		// The list fills after it opens, so the wait for one row comes before the click on its
		// diaview.
		waitFor(() -> list.allNetWork.getChildCount() == 1);
		list.allNetWork.getChildAt(0).findViewById(R.id.diaview).performClick();
		SaveWiFi save = next(list, SaveWiFi.class);
		save.editText3.setText("pass1234");
		return save;
	}

	@Test
	public void sendsTheChosenNetworkToTheSocket() throws Exception {
		WiFiList list = wifiList(network("home-net", "[WPA2-PSK-CCMP][ESS]"), network("office", "[WPA-PSK-TKIP+CCMP][ESS]"));
		waitFor(() -> list.allNetWork.getChildCount() == 2);
		assertEquals("home-net", ((TextView) list.allNetWork.getChildAt(0).findViewById(R.id.diaview)).getText().toString());
		list.allNetWork.getChildAt(1).findViewById(R.id.diaview).performClick();

		SaveWiFi save = next(list, SaveWiFi.class);
		assertEquals("office", save.editText1.getText().toString());
		save.editText3.setText("pass1234");
		int before;
		// The device's accept thread adds to networks under the device's own lock, so every read
		// here takes that lock. Counting before the click lets the check find this save even if
		// earlier tests added entries.
		synchronized (device) {
			before = device.networks.size();
		}
		save.Save.performClick();
		waitFor(() -> {
			synchronized (device) {
				return device.networks.size() > before;
			}
		});
		synchronized (device) {
			// The entry holds the SSID, the password and the security code the app sent, "3" for
			// [WPA-PSK-TKIP+CCMP].
			assertArrayEquals(new String[] {"office", "pass1234", "3"}, device.networks.get(before));
		}
		// the progress bar runs 30 s before the success dialog
		waitFor(() -> save.myprogress.getProgress() >= 50);
		waitForDialog(string(R.string.setupsuccess));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		next(save, Login.class);
	}

	@Test
	public void listsANetworkWhoseNameHasAHash() throws Exception {
		// A # inside an SSID still gives one row per network, two here. "office" is chosen, and
		// its [WPA2-PSK-CCMP] gives safeCode "6".
		WiFiList list = wifiList(network("cafe#2", "[OPEN][ESS]"), network("office", "[WPA2-PSK-CCMP][ESS]"));
		waitFor(() -> list.allNetWork.getChildCount() > 0);
		assertEquals(2, list.allNetWork.getChildCount());
		assertEquals("cafe#2", ((TextView) list.allNetWork.getChildAt(0).findViewById(R.id.diaview)).getText().toString());
		list.allNetWork.getChildAt(1).findViewById(R.id.diaview).performClick();

		SaveWiFi save = next(list, SaveWiFi.class);
		assertEquals("office", save.editText1.getText().toString());
		assertEquals("6", save.safeCode);
	}

	@Test
	public void showsTheFailureWhenTheSocketIsNotReached() throws Exception {
		// The host property is restored in finally, so later tests reach the device at its usual
		// address.
		String host = System.getProperty("switchgo.device.host");
		// nothing listens on the socket's port at this address
		System.setProperty("switchgo.device.host", "127.0.0.2");
		try {
			SaveWiFi save = saveScreen();
			save.Save.performClick();
			waitFor(() -> save.myprogress.getProgress() >= 50);
			waitForDialog(string(R.string.networkconnectfailed));
		} finally {
			System.setProperty("switchgo.device.host", host);
		}
	}

	@Test
	public void backDuringTheSaveLeavesWithoutADialog() throws Exception {
		SaveWiFi save = saveScreen();
		save.Save.performClick();
		// A progress of 1 shows the save has begun before Back is pressed.
		waitFor(() -> save.myprogress.getProgress() >= 1);
		// the first Back closes the progress dialog, the second one leaves the screen
		save.myprogress.onBackPressed();
		save.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(save, Login.class);
		// Waiting a full second after leaving gives a late success or failure dialog time to show;
		// dialogText() being null shows that none did.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(dialogText());
	}
}
