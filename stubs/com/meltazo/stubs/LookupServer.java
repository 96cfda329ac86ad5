package com.meltazo.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the lookup server on port 30010, at the address the hosts file gives its names, that tells the app where the switch server of a device is:
 * CGC<device id> gets CGS1<NN ip><ip><NN port><port> when the switch server knows the device, else CGS01.
 */
public class LookupServer {

	public static final int PORT = 30010;
	/** The switch server's address it gives: this machine, in any form the app can resolve. */
	public static volatile String address = "127.0.0.1";

	public LookupServer(final SwitchServer switchServer) throws IOException {
		final ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("www.relay-server.example"));
		Thread accept = new Thread("lookup-server") {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						Thread conn = new Thread() {
							public void run() {
								answer(socket, switchServer);
							}
						};
						conn.setDaemon(true);
						conn.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	static void answer(Socket socket, SwitchServer switchServer) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				if (!line.startsWith("CGC")) {
					continue;
				}
				String reply;
				synchronized (switchServer) {
					if (switchServer.devices.containsKey(line.substring(3))) {
						String ip = address;
						String port = String.valueOf(switchServer.getPort());
						reply = "CGS1" + SwitchServer.nn(ip) + ip + SwitchServer.nn(port) + port;
					} else {
						reply = "CGS01";
					}
				}
				out.write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			socket.close();
		} catch (IOException e) {
			// connection gone
		}
	}
}
