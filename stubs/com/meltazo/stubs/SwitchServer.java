/*
 * Runs a TCP server on a free loopback port, with one daemon thread per connection; each thread
 * splits the bytes it reads into CRLF-terminated frames, records each frame in received and
 * answers it from the in-memory account and device maps while holding the server lock. Tests seed
 * state with addDevice and addAccount and read frames back with last. A connection joins conns
 * only after a successful CGC0103 log-in. That list is how raiseAlarm and the log-out and removal
 * notices reach the other clients of the same host.
 */
package com.meltazo.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the switch server that the app logs in to: accounts, hosts (devices) and their state, on a port of its
 * own on 127.0.0.1. Every answer is computed from what the app sent and from the accounts and hosts held here.
 */
public class SwitchServer {

	/** Password given to a sub-account that a master adds, as the defaultpassword string tells the user. */
	public static final String DEFAULT_PASSWORD = "123456";

	public static class Device {
		public final String id, random;
		public String name = "", sim = "";
		public boolean online = true;
		/** A test acting as a device that fails every order: it answers a non-zero result. */
		public boolean refuses = false;
		/** The 28 fields of the 046 answer, index 1..28 as ShowHostView reads them. */
		public final String[] fields = new String[29];
		/** The 30 fields of the 042 answer, index 1..30 as Timer reads them. */
		public final String[] timers = new String[31];

		Device(String id, String random) {
			this.id = id;
			this.random = random;
			Arrays.fill(fields, "0");
			fields[2] = "25";
			fields[21] = "18";
			fields[22] = "26";
			fields[24] = "10";
			fields[25] = "30";
			fields[27] = "5";
			fields[28] = "30";
			for (int k = 0; k < 6; k++) {
				timers[5 * k + 1] = "0";
				timers[5 * k + 2] = "0";
				timers[5 * k + 3] = "0";
				timers[5 * k + 4] = "0000";
				timers[5 * k + 5] = "0000";
			}
		}
	}

	public static class Account {
		public final String name, device;
		public String password;
		public final boolean master;

		Account(String name, String password, String device, boolean master) {
			this.name = name;
			this.password = password;
			this.device = device;
			this.master = master;
		}
	}

	public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Every frame received, in order, for tests to read back. */
	public final List<String> received = new ArrayList<String>();
	private final List<Conn> conns = new ArrayList<Conn>();
	private final ServerSocket server;

	public SwitchServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("switch-server") {
			public void run() {
				try {
					while (true) {
						new Conn(server.accept()).start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized Device addDevice(String id, String random) {
		Device device = new Device(id, random);
		devices.put(id, device);
		return device;
	}

	public synchronized Account addAccount(String name, String password, String device, boolean master) {
		Account account = new Account(name, password, device, master);
		accounts.put(name, account);
		return account;
	}

	/** Acts as the device would on an alarm: CGS0154<id><kind> to every connection of the host. */
	public synchronized void raiseAlarm(String id, String kind) {
		for (Conn c : conns) {
			if (c.account != null && c.account.device.equals(id)) {
				c.write("CGS0154" + id + kind);
			}
		}
	}

	public synchronized void setOnline(String id, boolean online) {
		devices.get(id).online = online;
	}

	/** The last frame received that starts with prefix, or null. */
	public synchronized String last(String prefix) {
		for (int i = received.size() - 1; i >= 0; i--) {
			if (received.get(i).startsWith(prefix)) {
				return received.get(i);
			}
		}
		return null;
	}

	static String nn(String s) {
		return (s.length() < 10 ? "0" : "") + s.length();
	}

	/** Reads <NN><text> at pos[0] and moves pos[0] past it. */
	static String field(String s, int[] pos) {
		int len = Integer.parseInt(s.substring(pos[0], pos[0] + 2));
		String text = s.substring(pos[0] + 2, pos[0] + 2 + len);
		pos[0] += 2 + len;
		return text;
	}

	class Conn extends Thread {
		final Socket socket;
		OutputStream out;
		Account account;

		Conn(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		public void run() {
			try {
				out = socket.getOutputStream();
				InputStream in = socket.getInputStream();
				StringBuilder buffer = new StringBuilder();
				byte[] bytes = new byte[1024];
				int n;
				while ((n = in.read(bytes)) != -1) {
					buffer.append(new String(bytes, 0, n, StandardCharsets.ISO_8859_1));
					int end;
					while ((end = buffer.indexOf("\r\n")) >= 0) {
						String frame = buffer.substring(0, end);
						buffer.delete(0, end + 2);
						synchronized (SwitchServer.this) {
							received.add(frame);
							handle(frame);
						}
					}
				}
			} catch (IOException e) {
				// connection gone
			} finally {
				synchronized (SwitchServer.this) {
					conns.remove(this);
				}
			}
		}

		void write(String reply) {
			try {
				out.write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			} catch (IOException e) {
				// connection gone
			}
		}

		void handle(String f) {
			if (f.length() < 7 || f.startsWith("CGC0100")) {
				return;
			}
			String order = f.substring(0, 7);
			String body = f.substring(7);
			int[] pos = {0};
			Device device = account == null ? null : devices.get(account.device);
			if (order.equals("CGC0102")) {
				String name = field(body, pos);
				String password = field(body, pos);
				String id = body.substring(pos[0], pos[0] + 8);
				Device d = devices.get(id);
				if (d == null) {
					write("CGS0102000");
					return;
				}
				pos[0] += 8;
				String random = body.substring(pos[0], Math.min(body.length(), pos[0] + d.random.length()));
				pos[0] += d.random.length();
				if (!random.equals(d.random)) {
					write("CGS0102007");
				} else if (master(id) != null) {
					write("CGS0102003");
				} else if (accounts.containsKey(name)) {
					write("CGS0102004");
				} else {
					d.sim = field(body, pos);
					d.name = field(body, pos);
					addAccount(name, password, id, true);
					write("CGS01021");
				}
			} else if (order.equals("CGC0103")) {
				String name = field(body, pos);
				String password = field(body, pos);
				Account a = accounts.get(name);
				if (a == null) {
					write("CGS0103006");
				} else if (!a.password.equals(password)) {
					write("CGS0103008");
				} else {
					for (Conn c : conns) {
						if (c.account == a) {
							c.write("CGS0151");
							c.account = null;
						}
					}
					account = a;
					if (!conns.contains(this)) {
						conns.add(this);
					}
					write("CGS01031" + (a.master ? "0" : "1"));
				}
			} else if (account == null) {
				recover(order, body);
			} else if (order.equals("CGC0104")) {
				String old = field(body, pos);
				String password = field(body, pos);
				if (old.equals(account.password)) {
					account.password = password;
					write("CGS01041");
				} else {
					write("CGS0104010");
				}
			} else if (order.equals("CGC0108")) {
				String id = body.substring(0, 8);
				if (device != null && account.master && account.device.equals(id)) {
					devices.remove(id);
					accounts.values().removeIf(a -> a.device.equals(id));
					addDevice(id, device.random);
					write("CGS0108" + id + "1");
				} else {
					write("CGS0108" + id + "000");
				}
			} else if (order.equals("CGC0112")) {
				if (device == null) {
					write("CGS0112" + account.device + "000");
					return;
				}
				int count = Integer.parseInt(device.fields[3]);
				StringBuilder slaves = new StringBuilder();
				for (int i = 1; i <= count; i++) {
					slaves.append(i < 10 ? "0" : "").append(i);
				}
				write("CGS01121" + "01" + device.id + nn(device.name) + device.name + nn(device.sim) + device.sim
						+ (device.online ? "1" : "0") + (count < 10 ? "0" : "") + count + slaves);
			} else if (order.equals("CGC0114")) {
				StringBuilder list = new StringBuilder();
				int count = 0;
				for (Account a : accounts.values()) {
					if (a.device.equals(account.device)) {
						list.append(nn(a.name)).append(a.name);
						count++;
					}
				}
				write("CGS01141" + (count < 10 ? "0" : "") + count + list);
			} else if (order.equals("CGC0115")) {
				String name = field(body, pos);
				if (accounts.containsKey(name)) {
					write("CGS0115011");
				} else {
					addAccount(name, DEFAULT_PASSWORD, account.device, false);
					write("CGS01151");
				}
			} else if (order.equals("CGC0116")) {
				Account a = accounts.get(field(body, pos));
				if (account.master && a != null && !a.master && a.device.equals(account.device)) {
					accounts.remove(a.name);
					for (Conn c : conns) {
						if (c.account == a) {
							c.write("CGS0156");
							c.account = null;
						}
					}
					write("CGS01161");
				} else {
					write("CGS0116001");
				}
			} else if (order.equals("CGC0110")) {
				data(f);
			} else if (order.equals("CGC0154")) {
				String id = body.substring(0, 8);
				for (Conn c : conns) {
					if (c != this && c.account != null && c.account.device.equals(id)) {
						c.write("CGS0155" + id);
					}
				}
			} else {
				recover(order, body);
			}
		}

		/** User name (0119) and password (0113) recovery, asked without a log-in. */
		void recover(String order, String body) {
			if (!order.equals("CGC0113") && !order.equals("CGC0119")) {
				return;
			}
			String head = order.replace("CGC", "CGS");
			Device d = body.length() < 8 ? null : devices.get(body.substring(0, 8));
			if (d == null) {
				write(head + "000");
				return;
			}
			int[] pos = {8 + d.random.length()};
			if (!body.startsWith(d.random, 8)) {
				write(head + "007");
			} else if (order.equals("CGC0119")) {
				Account m = master(d.id);
				write(m == null ? head + "017" : head + "1" + nn(m.name) + m.name);
			} else {
				Account a = accounts.get(field(body, pos));
				if (a == null) {
					write(head + "006");
				} else if (!a.device.equals(d.id)) {
					write(head + "012");
				} else {
					write(head + "1" + nn(a.password) + a.password);
				}
			}
		}

		/** CGC0110<id><2 length chars><20-char user><3-digit order><#values#>$<check> */
		void data(String f) {
			String id = f.substring(7, 15);
			Device d = devices.get(id);
			if (d == null || !account.device.equals(id)) {
				write("CGS0110" + id + "000");
				return;
			}
			if (!d.online) {
				write("CGS0110" + id + "002");
				return;
			}
			String user = f.substring(17, 37);
			String order = f.substring(37, 40);
			int end = f.lastIndexOf("#$");
			String[] v = end > 40 ? f.substring(41, end).split("#") : new String[0];
			String answer;
			if (order.equals("046")) {
				answer = "46#" + String.join("#", Arrays.copyOfRange(d.fields, 1, 29)) + "#";
			} else if (order.equals("042")) {
				answer = "42#" + String.join("#", Arrays.copyOfRange(d.timers, 1, 31)) + "#";
			} else if (d.refuses) {
				answer = order.substring(1) + "1";
			} else {
				if (order.equals("020")) {
					d.fields[1] = v[0];
				} else if (order.equals("024")) {
					d.fields[19] = v[0];
				} else if (order.equals("025")) {
					d.fields[20] = v[0];
					d.fields[21] = v[1];
					d.fields[22] = v[2];
				} else if (order.equals("030")) {
					d.fields[23] = v[0];
				} else if (order.equals("031")) {
					d.fields[24] = v[0];
					d.fields[25] = v[1];
				} else if (order.equals("032")) {
					d.fields[26] = v[0];
				} else if (order.equals("033")) {
					d.fields[27] = v[0];
					d.fields[28] = v[1];
				} else if (order.equals("070")) {
					d.fields[3 + Integer.parseInt(v[0])] = v[1];
				} else if (order.equals("022")) {
					for (int k = 0; k < 6; k++) {
						d.timers[5 * k + 1] = v[k];
					}
				} else if (order.equals("023")) {
					for (int k = 0, i = 0; k < 6; k++) {
						for (int j = 2; j <= 5; j++) {
							d.timers[5 * k + j] = v[i++];
						}
					}
				}
				answer = order.substring(1) + "0";
			}
			int sum = 0;
			for (char c : answer.toCharArray()) {
				sum += c;
			}
			write("CGS0110" + id + "1" + String.format("%02d", (user + answer).length() % 100) + user + answer + "$" + (char) ('A' + sum % 26));
		}
	}

	/** The master account of a host, or null. */
	Account master(String id) {
		for (Account a : accounts.values()) {
			if (a.master && a.device.equals(id)) {
				return a;
			}
		}
		return null;
	}
}
