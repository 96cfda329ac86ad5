package com.meltazo.switchgo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 6: the socket's WiFi set up from Login's "setwifi" through WiFiList and SaveWiFi to the device. */
public class WiFiSetupTest extends AppTest {

	static ScanResult network(String ssid, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.capabilities = capabilities;
		return result;
	}

	@Test
	public void sendsTheChosenNetworkToTheSocket() throws Exception {
		Login login = launch();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(network("home-net", "[WPA2-PSK-CCMP][ESS]"),
				network("office", "[WPA-PSK-TKIP+CCMP][ESS]")));
		login.SetWiFi.performClick();
		WiFiList list = next(login, WiFiList.class);
		waitFor(() -> list.allNetWork.getChildCount() == 2);
		assertEquals("home-net", ((TextView) list.allNetWork.getChildAt(0).findViewById(R.id.diaview)).getText().toString());
		list.allNetWork.getChildAt(1).findViewById(R.id.diaview).performClick();

		SaveWiFi save = next(list, SaveWiFi.class);
		assertEquals("office", save.editText1.getText().toString());
		save.editText3.setText("pass1234");
		int before;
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
			assertArrayEquals(new String[] {"office", "pass1234", "3"}, device.networks.get(before));
		}
		// the progress bar runs 30 s before the success dialog
		waitFor(() -> save.myprogress.getProgress() >= 50);
		waitForDialog(string(R.string.setupsuccess));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		next(save, Login.class);
	}
}
