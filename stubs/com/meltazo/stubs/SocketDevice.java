package com.meltazo.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the smart socket's own access point, port 60006 at the address that the switchgo.device.host setting
 * gives: it reads the WiFi setup line CS#<ssid>#<password>#<security>#, checks its form and records the network.
 */
public class SocketDevice {

	public static final int PORT = 60006;

	/** Each accepted setup as {ssid, password, security}. */
	public final List<String[]> networks = new ArrayList<String[]>();

	public SocketDevice(String host) throws IOException {
		final ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName(host));
		Thread accept = new Thread("socket-device") {
			public void run() {
				while (true) {
					try (Socket socket = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
						String line;
						while ((line = in.readLine()) != null) {
							String[] parts = line.split("#", -1);
							if (parts.length == 5 && parts[0].equals("CS") && parts[4].isEmpty()) {
								synchronized (SocketDevice.this) {
									networks.add(new String[] {parts[1], parts[2], parts[3]});
								}
							}
						}
					} catch (IOException e) {
						if (server.isClosed()) {
							return;
						}
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}
}
