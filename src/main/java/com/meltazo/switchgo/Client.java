/*
 * Keeps one static socket, its two streams and a reader thread, all shared by every activity that
 * extends this class. ConnectSocket replaces any existing socket, reopens the streams and starts
 * run on a new thread. run splits incoming bytes into CRLF-terminated lines and broadcasts each
 * one, or broadcasts connect=false when the stream ends. MyThread connects and logs in from saved
 * preferences, Send writes raw bytes, and Close shuts the socket and clears statue.
 */
package com.meltazo.switchgo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Client extends Activity implements Runnable {
	/**
	 * Static, so a connection opened from one screen is the one the next screen's Send writes to.
	 */
	public static Socket socket = null;
	Thread myThreads;
	String str = "";
	/**
	 * Controls the reader loop; it is set true before each new reader starts and cleared at end of
	 * stream or by Close.
	 */
	static boolean statue = true;
	public static DataInputStream inputStream = null;
	public static DataOutputStream outputStream = null;
	private InetSocketAddress isa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	/**
	 * Blocks for up to 10000 ms on connect, which is why MyThread calls it from a background
	 * thread.
	 */
	public void ConnectSocket(String IP, int Port) {

		if (socket != null) {
			try {
				
				socket.close();
				socket = null;
				socket = new Socket();
				isa = new InetSocketAddress(IP, Port);
				socket.connect(isa, 10000);

			} catch (Exception e) {
				e.printStackTrace();
				Intent mintent = new Intent();
				Bundle mybundle = new Bundle();

				// A failure is reported as the placeholder reply with connect=false, which
				// receivers handle as a lost connection.
				mybundle.putString("Array", "00000000");
				mybundle.putBoolean("connect", false);
				mintent.setAction("android.intent.action.pass");
				System.out.println("socket异常处理。。。。");
				mintent.putExtras(mybundle);

				sendBroadcast(mintent);

			}

		} else {
			try {
				
				socket = new Socket();
				isa = new InetSocketAddress(IP, Port);
				socket.connect(isa, 10000);
				
			} catch (Exception e) {
				e.printStackTrace();
				Intent mintent = new Intent();
				Bundle mybundle = new Bundle();

				mybundle.putString("Array", "00000000");
				mybundle.putBoolean("connect", false);
				mintent.setAction("android.intent.action.pass");
				System.out.println("socket异常处理2222。。。。");
				mintent.putExtras(mybundle);
				sendBroadcast(mintent);

			}

		}
		// The streams and reader are replaced only when the socket connected; after a failure the
		// old streams stay in the static fields.
		if (socket != null && socket.isConnected()) {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
					inputStream = new DataInputStream(socket.getInputStream());
				} else
					inputStream = new DataInputStream(socket.getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
					outputStream = new DataOutputStream(socket.getOutputStream());
				} else
					outputStream = new DataOutputStream(socket.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Both branches start a fresh reader and drop the reference to the old one without
			// stopping it here.
			if (myThreads != null) {
				statue = true;
				myThreads = null;
				myThreads = new Thread(this);
				myThreads.start();
				System.out.println("线程开始！！");
			} else {
				statue = true;
				myThreads = new Thread(this);
				myThreads.start();
				System.out.println("重新启动线程！！");
			}
			System.out.println("已连接上！！！");
		}

	}

	/**
	 * Writes only while the shared socket reports connected, so nothing is sent otherwise, and any
	 * exception from the write is caught and printed.
	 */
	public void Send(byte[] buffer) throws UnknownHostException, IOException {

		try {
			if (socket != null && socket.isConnected()) {
				System.out.println("outputStream======="+outputStream);
				outputStream.write(buffer, 0, buffer.length);
				
			}
		}
		catch (Exception e) {
			System.out.println("Socket中断....");
		}

	}

	class MyThread extends Thread {

		@Override
		public void run() {
			// "IP" and "PORT" in "sharefile" hold the login username and password; the server
			// address and port come from Constant.
			SharedPreferences preferences = getSharedPreferences("sharefile",
					Activity.MODE_PRIVATE);

			String username = preferences.getString("IP", "");
			String password = preferences.getString("PORT", "");

			String DIP=Constant.GetIPAdress(Constant.GetSpData(Constant.preferences, Constant.KeyServerIp));

			int DPort=Integer.parseInt(Constant.GetSpData(Constant.preferences, Constant.KeyServerPort));
			Client.this.ConnectSocket(DIP, DPort);

			// The login line is LoginHead, then the username and password each preceded by
			// JunageNetWork.length, then "100" and CRLF. It is sent after the ShakeHands bytes.
			String compelete = Constant.LoginHead + JunageNetWork.length(username)
					+ username + JunageNetWork.length(password) + password
					+ "100\r\n";

			try {
				Client.this.Send(Constant.ShakeHands.getBytes());
				Client.this.Send(compelete.getBytes());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// Reads server replies and forwards them as "android.intent.action.pass" broadcasts,
	// one broadcast for each reply line ending in \r\n, however the reads split or join them
	@Override
	public void run() {

		String rest = "";
		while (statue) {

			byte[] tempbyte = new byte[1024];
			Intent mintent = new Intent();
			Bundle mybundle = new Bundle();
			
			try {

				// For example, one read returning "AB\r\nCD\r\n" yields "AB" on this pass. The
				// next pass finds CRLF already in rest, skips the read with count 0, and yields
				// "CD". A partial line waits in rest until its CRLF arrives.
				int count = rest.contains("\r\n") ? 0 : inputStream.read(tempbyte, 0, tempbyte.length);
				if (count != -1) {
					// ISO-8859-1 maps each byte to one char, so searching for CRLF cannot split a
					// multi-byte character; the finished line is then decoded again with the
					// default charset.
					rest += new String(tempbyte, 0, count, "ISO-8859-1");
					if (!rest.contains("\r\n")) {
						continue;
					}
					String line = new String(rest.substring(0, rest.indexOf("\r\n")).getBytes("ISO-8859-1"));
					rest = rest.substring(rest.indexOf("\r\n") + 2);
					System.out.println("s1==============" + line.trim());
					// The comparisons ignore non-word characters and underscores. A line equal to
					// "CGS0101" after stripping, or a blank line, gets no "Array" unless it is 16
					// characters long, so its broadcast carries an empty bundle and receivers fall
					// back to their default.
					if (line.replaceAll("[^\\w]|_", "").equals("CGS01031")) {
 					
						mybundle.putString("Array", line.trim());
					} else if (!line.replaceAll("[^\\w]|_", "")
							.equals("CGS0101")
							&& line.trim().length() > 0) {

						mybundle.putString("Array", line.trim());
					}
					if (line.trim().length() == 16||line.trim().equals("CGS0151")) {
						
						mybundle.putString("Array", line.trim());
					}

				} else {
					// At end of stream the loop stops, the streams and socket are closed, and the
					// broadcast below carries connect=false.
					System.out.println("Socket已关闭，请重新连接！");
					statue = false;
					mybundle.putBoolean("connect", false);
					try {
						outputStream.close();
						if (socket != null) {
							socket.close();
							socket=null;
							System.out.println("socket关闭。。。。");
						}
						System.out.println("task中断...");
						myThreads.interrupt();

						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();

						
					}
					
				}
				mintent.setAction("android.intent.action.pass");
				mintent.putExtras(mybundle);
				sendBroadcast(mintent);
			} catch (IOException e1) {
				e1.printStackTrace();
				// a reconnect closes the old stream while a new reader already runs: stop this reader alone
				break;

			}

		}

	}
	
	/**
	 * Closes the shared socket and clears statue, so the reader loop does not run another pass
	 * after its current read returns.
	 */
	public static void  Close(){
		if(socket != null){
			try {
				socket.close();
				socket=null;
				statue=false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

}
