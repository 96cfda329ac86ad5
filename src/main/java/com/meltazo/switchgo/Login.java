/*
 * Runs the login screen: it reads a username and password, checks that the network is up, and then
 * does one of two things. It either connects to the stored server and sends a login frame through
 * MyThread, or it first asks for a device id and queries a fixed relay host through OutMyThread.
 * Replies come back as "android.intent.action.pass" broadcasts, which Myreciver parses into a
 * success path that opens ShowHostView, an error text in `values` that is shown through
 * MessageHandler case 1, or a new server address that triggers a reconnect through case 2. Progess
 * adds a 15-second watchdog that reports failure unless a reply has cleared `waiting`. The
 * activity's fields are shared state written by the worker threads, the receiver and the UI
 * thread, and `socket` comes from Client.
 */
package com.meltazo.switchgo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.net.UnknownHostException;

public class Login extends Client {

	EditText usernameText,passwordText;
	ToggleButton checkBox;
	Button login,register,SetWiFi;
	/**
	 * Written from a relay reply in Myreciver; the reconnect itself reads the copies stored in
	 * Constant.preferences instead.
	 */
	String IP,PORT;
	ProgressDialog myprogress ;
	Myreciver myreciver;
	ListView listView;
	DBHelper dbHelper;
	/**
	 * DIP and DPort hold the target of the most recent ConnectSocket call and are overwritten by
	 * whichever worker thread ran last.
	 */
	String DIP,arrayvalue;
	int DPort;
	/**
	 * Names is the username saved by the last successful login (empty on first run); the login
	 * click compares the typed name against it.
	 */
	String  Names,Passwords ;
	String username,pass;
	/**
	 * sp ("sharefile") keeps the last username under key "IP" and the password under "PORT";
	 * preferences is reassigned, first to "autologin" in onCreate and then to "account" in the
	 * receiver.
	 */
	SharedPreferences sp,preferences;
	TextView forget;
	ImageView Username,Password,Loginline;
	FrameLayout Layout;
	RelativeLayout ReLayout;
	Resources resources;
	MyThread myThread;
	OutMyThread outMyThread;
	String  deviceid,compelete;
	/**
	 * Text that Dialog shows; it is set by the UI thread, the watchdog thread and the receiver,
	 * always before a message 1 is posted.
	 */
	String values = "";
	/**
	 * Stays true while a reply is awaited; only the receiver sets it false, and only when it finds
	 * the spinner still open.
	 */
	boolean waiting = true;
	MessageHandler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// Constant.preferences must be set before any click, because the login click and MyThread
		// read the stored server ip and port from it.
		Constant.preferences = getSharedPreferences(Constant.FileName, Context.MODE_PRIVATE);
		sp = getSharedPreferences("sharefile", Context.MODE_PRIVATE);
		findview();
		Listener();
		// Must run after findview, since it fills the text fields and the toggle.
		LoadUserDate();
		LoadLayout();
		dbHelper = new DBHelper(this);
		
		Looper looper = Looper.myLooper();
	    handler = new MessageHandler(looper);
		resources = getResources();
		
		// The auto-login click comes after handler and resources exist, because the click path
		// uses both; the flag is reset to "0" so it fires only once.
		preferences = getSharedPreferences("autologin", Context.MODE_PRIVATE);
		if (preferences.getString("keys", "").equals("1")) {
			login.performClick();
			preferences.edit().putString("keys","0").commit();
		}
		// A launch without the "Loginout" extra leaves values null, and case 1 then shows no
		// dialog; with the extra, its text appears at once.
		values = this.getIntent().getStringExtra("Loginout");
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}
	
	public void findview()
	{
		usernameText = (EditText) findViewById(R.id.editText1);
		passwordText = (EditText) findViewById(R.id.editText2);
		checkBox = (ToggleButton) findViewById(R.id.checkBox1);
		login = (Button) findViewById(R.id.button1);
		register = (Button) findViewById(R.id.button3);
		SetWiFi = (Button) findViewById(R.id.setwifi);
		Username = (ImageView) findViewById(R.id.username);
		Password = (ImageView) findViewById(R.id.password);
		forget = (TextView) findViewById(R.id.forgetpassword);
		Loginline = (ImageView) findViewById(R.id.logintextline);
		Layout = (FrameLayout) findViewById(R.id.layout1);
		ReLayout = (RelativeLayout) findViewById(R.id.relayout);
	}
	
	public void Listener()
	{
		login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The username is trimmed but the password is kept exactly as typed.
				username = usernameText.getText().toString().trim();
				pass = passwordText.getText().toString();
				if (!username.equals("") && !pass.equals("")) {
					boolean connectstatus = JunageNetWork.getNetStats(Login.this);
					if (connectstatus) {	//判断手机是否有网络以及网络是否可用
						// The app connects straight to the server only when the typed name matches
						// the saved one and a server ip is stored; otherwise EditDialog asks for a
						// device id to look the server up. On first run Names is "", so every name
						// takes the dialog route.
						if(Names.equals(username) && Constant.GetSpData(Constant.preferences, Constant.KeyServerIp).length() > 0) {
							myThread = new MyThread();
							myThread.start();
							Progess();
						} else {
							EditDialog();
						}
					} else {
						// With no network, the failure text goes through the handler, which also
						// closes any open socket.
						values = resources.getString(R.string.failconnect);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} else {
					// An empty field is reported at once on the UI thread, with no network work.
					values = resources.getString(R.string.benull);
					Dialog();
				}
			}
		});
		
		forget.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, FindNameAndPassword.class);
				startActivity(intent);
				finish();
			}
		});
		
		register.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, Register.class);
				startActivity(intent);
				finish();
			}
		});
		
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// The background drawable tracks the checked state; LoadUserDate's setChecked also
				// triggers this listener.
				checkBox.setChecked(isChecked);
				checkBox.setBackgroundResource(isChecked ? R.drawable.login_choose : R.drawable.loginchoosebg);
			}
		});
		SetWiFi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Login.this, WiFiList.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public void Progess()
	{
		// Replaces any earlier spinner reference; the timer thread started below dismisses
		// whichever dialog myprogress holds when it wakes.
		myprogress = new ProgressDialog(Login.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);
		myprogress.show();
		waiting = true;
		new Thread() {
			public void run() {
				try {
					// After 15000 ms, a reply that has not arrived (waiting still true) is
					// reported as failconnect through message 1.
					sleep(15000);
					ProgressDialog progress = myprogress;
					if (progress != null) {
						progress.dismiss();
						myprogress = null;
					}
					if (waiting) {
						Message message = new Message();
						message.what = 1;
						values = resources.getString(R.string.failconnect);
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Both branches write the same username and password; only the isSave flag differs, and
	 * LoadUserDate reads it to decide whether to refill the password.
	 */
	private void SaveUsersData() {
		Editor SPed = sp.edit();
		if (checkBox.isChecked()) {
			SPed.putBoolean("isSave", true);
			SPed.putString("IP", usernameText.getText().toString());
			SPed.putString("PORT", passwordText.getText().toString());
		} else {
			SPed.putBoolean("isSave", false);
			SPed.putString("IP", usernameText.getText().toString());
			SPed.putString("PORT", passwordText.getText().toString());
		}
		SPed.commit();
	}

	/**
	 * The username is always restored; the password and toggle are restored only when isSave is
	 * true and at least one saved value is non-empty.
	 */
	private void LoadUserDate() {
		Names = sp.getString("IP", "");
		Passwords = sp.getString("PORT", "");
		if (sp.getBoolean("isSave", false)) {
			if (!"".equals(Names) || !"".equals(Passwords)) {
				passwordText.setText(Passwords);
				checkBox.setChecked(true);
			}
		}
		usernameText.setText(Names);
	}
	
	/**
	 * The receiver only lives between onStart and onStop, so replies that arrive while the
	 * activity is stopped are lost.
	 */
	protected void onStart() {
		myreciver = new Myreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.pass");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(myreciver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(myreciver, filter);
		}
		super.onStart();
	}
	
	protected void onStop() {
		unregisterReceiver(myreciver);	
		super.onStop();
	}
	
	/**
	 * Back finishes this screen and calls MyApplication's exit; returning true consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent evnet) {
		switch(keyCode) {  
			case(KeyEvent.KEYCODE_BACK): {
				System.out.println("finish");
				finish();
				MyApplication.getInstance().exit();
				break;
			} 	
			default:
				return super.onKeyDown(keyCode, evnet);
		}
		return true;
	}

	/**
	 * The text is filled in after show() from whatever values holds at call time; the OK button
	 * only closes the dialog.
	 */
	public void Dialog() {
		LayoutInflater inflater = Login.this.getLayoutInflater();
		final View layout = inflater.inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
		AlertDialog builder = new AlertDialog.Builder(Login.this).setView(layout).setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		TextView textView = (TextView)layout.findViewById(R.id.diaview);
		textView.setText(values);
	}
	
	/**
	 * Only a non-empty device id starts the relay query and the spinner; an empty entry or Cancel
	 * does nothing.
	 */
	public void EditDialog() {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.dialog_2, (ViewGroup) findViewById(R.id.dialog_2));
		new AlertDialog.Builder(this).setView(layout).setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				EditText edit = (EditText) layout.findViewById(R.id.editdiaview);
				deviceid = edit.getText().toString().trim();
				if(deviceid.trim().length() > 0) {
					outMyThread = new OutMyThread();
					outMyThread.start();
					Progess();
				}
			}
		}).setNegativeButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		}).show();
	}
	  
	/**
	 * Every size and margin is a fraction of the screen size, rounded by adding 0.5 before the int
	 * cast. For example, at 1080 px wide the username leftMargin is 1080*0.25+0.5 = 270.5, which
	 * becomes 270.
	 */
	public void LoadLayout() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;
		
		FrameLayout.LayoutParams paramsusername1 = new FrameLayout.LayoutParams((int)((displayWidth * 0.8694444f) + 0.5f), (int)((displayHeight * 0.0984375f) + 0.5f));
		paramsusername1.gravity = Gravity.CENTER;
		Username.setLayoutParams(paramsusername1);
		Password.setLayoutParams(paramsusername1);
		
		FrameLayout.LayoutParams paramsusername = new FrameLayout.LayoutParams((int)((displayWidth * 0.8694444f) + 0.5f), (int)((displayHeight * 0.09296875f) + 0.5f));
		paramsusername.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		paramsusername.leftMargin = (int)((displayWidth * 0.25f) + 0.5f);
		usernameText.setLayoutParams(paramsusername);
		passwordText.setLayoutParams(paramsusername);	
		
		// Both sides of the toggle come from the display width, so it stays square on any aspect
		// ratio.
		RelativeLayout.LayoutParams paramscheckbox = new RelativeLayout.LayoutParams((int)((displayWidth * 0.06111f) + 0.5f), (int)((displayWidth * 0.06111f) + 0.5f));
		paramscheckbox.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 25);
		paramscheckbox.addRule(RelativeLayout.CENTER_VERTICAL, 25);
		paramscheckbox.topMargin = (int)((displayHeight * 0.0625f) + 0.5f);
		paramscheckbox.leftMargin = (int)((displayWidth * 0.097222f) + 0.5f);
		checkBox.setLayoutParams(paramscheckbox);
		
		RelativeLayout.LayoutParams paramsforgetpassword = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsforgetpassword.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 25);
		paramsforgetpassword.addRule(RelativeLayout.CENTER_VERTICAL, 25);
		paramsforgetpassword.topMargin = (int)((displayHeight * 0.0234375f) + 0.5f );
		paramsforgetpassword.rightMargin = (int)((displayWidth * 0.097222f) + 0.5f);
		forget.setLayoutParams(paramsforgetpassword);
		
		LinearLayout.LayoutParams paramsAPN = new LinearLayout.LayoutParams((int)((displayWidth * 0.108333f) + 0.5f), (int)((displayHeight * 0.0515625f) + 0.5f));
		paramsAPN.leftMargin = (int)((displayWidth * 0.097222f) + 0.5f);
		SetWiFi.setLayoutParams(paramsAPN); 
		
		LinearLayout.LayoutParams paramsLoginLine = new LinearLayout.LayoutParams((int)((displayWidth * 0.8694444f) + 0.5f), (int)((displayHeight * 0.00546875f) + 0.5f));
		paramsLoginLine.gravity = Gravity.CENTER;
		Loginline.setLayoutParams(paramsLoginLine);
		
		LinearLayout.LayoutParams paramslayout1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramslayout1.topMargin = (int)((displayHeight * 0.46875f) + 0.5f);
		Layout.setLayoutParams(paramslayout1);
		
		LinearLayout.LayoutParams paramsrelayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsrelayout.topMargin = (int)((displayHeight * 0.015625) + 0.5);
		ReLayout.setLayoutParams(paramsrelayout);
		
		LinearLayout.LayoutParams paramsregister = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsregister.gravity = Gravity.RIGHT;
		paramsregister.topMargin = (int)((displayHeight * 0.0078125f) + 0.5f);
		paramsregister.rightMargin = (int)((displayWidth * 0.166667f) + 0.5f);
		register.setLayoutParams(paramsregister);
		
		RelativeLayout.LayoutParams paramsLogin = new RelativeLayout.LayoutParams((int)((displayWidth * 0.297222f) + 0.5f), (int)((displayHeight * 0.0703125f) + 0.5f));
		paramsLogin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 40);
		paramsLogin.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		paramsLogin.rightMargin = (int)((displayWidth * 0.097222f) + 0.5f);
		paramsLogin.topMargin = (int)((displayHeight * 0.0625f) + 0.5f);
		login.setLayoutParams(paramsLogin);
	}
	
	@SuppressLint("HandlerLeak")   
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
         	super(looper);
     	}

     	@Override
     	public void handleMessage(Message msg) {
     		super.handleMessage(msg);
     		switch(msg.what){
     			case 1:
     				// The socket is closed only when there is text to show; message 1 with a null
     				// values does nothing.
     				if(values!=null){
     					Dialog();
     					if (socket != null) {
     						try {
     							socket.close();
	     					} catch (IOException e) {
     							e.printStackTrace();
	     					}
     						socket = null;
     					}
     				}
     				break;
     			
     			case 2:
     				// Closes the old connection, then waits 1 s off the UI thread before MyThread
     				// reconnects using the ip and port just stored by the receiver.
     				if (socket != null) {
     					try {
     						socket.close();
	     					socket = null;
	     				} catch (IOException e) {
     						e.printStackTrace();
	     				}
     				}
     				new Thread() {
     					public void run() {
     						try {
     							sleep(1000);
     							myThread = new MyThread();
     							myThread.start();
     						} catch (InterruptedException e) {
     							e.printStackTrace();
     						}
     					};
     				}.start();
     				break;
     		}
     	}
     }
	
	class MyThread extends Thread {
		/**
		 * Integer.parseInt throws if the stored port is empty or not numeric, and that ends this
		 * thread.
		 */
		public void run() {
			DIP = Constant.GetIPAdress(Constant.GetSpData(Constant.preferences, Constant.KeyServerIp));
			DPort = Integer.parseInt(Constant.GetSpData(Constant.preferences, Constant.KeyServerPort));
			ConnectSocket(DIP, DPort);
			Constant.SCFlag = false;
			// The frame is LoginHead, the length of the username, the username, the length of the
			// password, the password, then "100\r\n"; ShakeHands is always sent before it.
			compelete = Constant.LoginHead + JunageNetWork.length(username) + username + JunageNetWork.length(pass) + pass + "100\r\n";
			try {
				Send(Constant.ShakeHands.getBytes());
				Send(compelete.getBytes());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		};
	}
	
	class OutMyThread extends Thread {
		public void run() {
			// Always targets the fixed relay host and Constant.PortNumber. For example, device id
			// "AB12" gives "CGCAB12\r\n".
			DIP = Constant.GetIPAdress("www.relay-server.example");
			DPort = Constant.PortNumber;
			compelete = "CGC" + deviceid + "\r\n";
			ConnectSocket(DIP, DPort);
			try {
				Send(compelete.getBytes());
				System.out.println("complete=======" + compelete);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		};
	}

	class Myreciver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			arrayvalue = intent.getStringExtra("Array");
			System.out.println("arrayvalue======" + arrayvalue);
			
			preferences = getSharedPreferences("account", Context.MODE_PRIVATE);
			// Null and "00000000" replies are ignored completely, with no message posted.
			if (arrayvalue != null && !arrayvalue.equals("00000000")) {
				Message message = new Message();
				if (arrayvalue.equals("CGS010310") || arrayvalue.equals("CGS010311")) {
					if (myprogress != null) {
						myprogress.dismiss();
						myprogress = null;
						waiting = false;
					}
					// Whatever follows index 8 is kept: "CGS010310" gives "0" and "CGS010311"
					// gives "1".
					String difference = arrayvalue.substring(8, arrayvalue.length());
					// The username is inserted into the database only when it is not already
					// there, so repeated logins add no duplicates.
					if (dbHelper.Username( "username", usernameText.getText().toString()) == null) {
						dbHelper.Insert(usernameText.getText().toString());
					}
					SaveUsersData();
					preferences.edit().putString("name", usernameText.getText().toString()).commit();
					preferences.edit().putString("password",passwordText.getText().toString()).commit();
					preferences.edit().putString("difference",difference).commit();
					Intent intent1 = new Intent(Login.this, ShowHostView.class);
					startActivity(intent1);
					finish();
				}else if (arrayvalue.equals("CGS0103008")) {
					if (myprogress != null) {
						myprogress.dismiss();
						myprogress = null;
						waiting = false;
					}
					message.what = 1;
					values = resources.getString(R.string.wrongpassword);
				}else if(arrayvalue.equals("CGS0103006")){
					if (myprogress != null) {
						myprogress.dismiss();
						myprogress = null;
						waiting = false;
					}
					message.what = 1;
					values = resources.getString(R.string.namenotexist);
				}else if(arrayvalue.equals("CGS0103010")){
					if (myprogress != null) {
						myprogress.dismiss();
						myprogress = null;
						waiting = false;
					}
					message.what = 1;
					values = resources.getString(R.string.parametererror);
				}
				else if (arrayvalue.substring(0,3).equals("CGS")) {
					if (arrayvalue.substring(3, 4).equals("1")) {
						// Layout: "CGS1", a two-digit ip length, the ip, a two-digit port length,
						// then the port. For example, "CGS105hostA049000" gives ipleng 5, ip
						// "hostA", portleng 4 and port "9000".
						int  ipleng = Integer.parseInt(arrayvalue.substring(4,6));
						Constant.StoreSpData(Constant.preferences, Constant.KeyServerIp, arrayvalue.substring(6, ipleng+6));
						int portleng = Integer.parseInt(arrayvalue.substring(ipleng+6,ipleng+8));
						Constant.StoreSpData(Constant.preferences, Constant.KeyServerPort, arrayvalue.substring(ipleng+8,ipleng+8+portleng));
						IP = arrayvalue.substring(6, ipleng+6);
						PORT = arrayvalue.substring(ipleng+8,ipleng+8+portleng);
						message.what = 2;
					} else if (arrayvalue.equals("CGS01")) {
						if (myprogress != null) {
							myprogress.dismiss();
							myprogress = null;
							waiting = false;
						}
						values = resources.getString(R.string.hostnotexist);
						message.what = 1;
					}
				} else if (arrayvalue.substring(5,7).equals("54")) {
					if (myprogress != null) {
						myprogress.dismiss();
						myprogress = null;
						waiting = false;
					}
					preferences.edit().putString("port",arrayvalue).commit();
				}
				// Always posted. After a success, or after an unmatched reply, what stays 0 and
				// the handler does nothing.
				handler.sendMessage(message);
			}
		}
	}
}
