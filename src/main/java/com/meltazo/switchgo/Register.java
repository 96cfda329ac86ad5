/*
 * Runs the registration screen. After checking the typed username and password, it asks a fixed
 * host for a server address for the entered device id, then connects to that server and sends the
 * registration command. Network replies arrive as broadcasts carrying an "Array" string. The
 * receiver parses them and posts messages to a handler on the main looper, which either shows a
 * result dialog (what 1) or starts the second connection (what 2). Both worker threads share the
 * socket, ConnectSocket and Send inherited from Client, so the first socket is closed before the
 * second connection starts.
 */
package com.meltazo.switchgo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.UnknownHostException;

public class Register extends Client {
	String complete, name, password, confirmpassword, deviceid,randomid;
	LinearLayout  ButtonLayout;
	ImageView TopLine;
	Button Register_2, Back;
	EditText Username, Password, Confirmpassword, DeviceID,Randomcode;
	String Sim,Devicesname;
	/**
	 * StaticValue holds the text the next result dialog shows; AlarmID is never read by the code
	 * in this class.
	 */
	String StaticValue, AlarmID;
	String IP, PORT,DIP;	
	/**
	 * intvalue is set to 1 only on a successful registration reply, which makes the dialog's
	 * button open Login; DPORT is the port the current worker thread connects to.
	 */
	int intvalue, DPORT;
	boolean connect = true;
	ProgressDialog myprogress;
	Myreciver myreciver;
	MyThread thread;
	DBHelper dbHelper;
	GetMyThread getMyThread;
	MessageHandler handler;
	SharedPreferences sp;

	RelativeLayout layout;   //背景布局
	FrameLayout layout1,layout2,layout3,layout4,layout5;
	Resources resources;
	
    ImageView IUsername,IPassword,IConfirmpassword,IdeviceID,IRandomcode;
	
	/**
	 * The handler is created in onCreate, so the main-thread looper is the one that handles
	 * messages from the receiver and the timeout thread.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this); // 保存当前的Activity
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		Constant.preferences = this.getSharedPreferences(Constant.FileName,
				MODE_PRIVATE);

		FindView();
		Listeners();
		LoadLayout();

		// Binding the handler to this looper lets the background threads hand dialog work back to
		// the UI thread by message.
		Looper looper = Looper.myLooper();
		handler = new MessageHandler(looper);
		resources = getResources();
		dbHelper = new DBHelper(Register.this);

	}

	public void FindView(){
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);		
		Register_2 = (Button) findViewById(R.id.register);
		Back = (Button) findViewById(R.id.back);
		Username = (EditText) findViewById(R.id.editText1);
		Password = (EditText) findViewById(R.id.editText2);
		Confirmpassword = (EditText) findViewById(R.id.editText3);
		DeviceID = (EditText) findViewById(R.id.editText4);
		Randomcode= (EditText)findViewById(R.id.editText5);
		
		layout= (RelativeLayout)findViewById(R.id.layoutback);
		layout1= (FrameLayout)findViewById(R.id.layout1);
		layout2= (FrameLayout)findViewById(R.id.layout2);
		layout3= (FrameLayout)findViewById(R.id.layout3);
		layout4= (FrameLayout)findViewById(R.id.layout4);
		layout5= (FrameLayout)findViewById(R.id.layout5);
		
		IUsername = (ImageView)findViewById(R.id.phonenumber);
		IPassword = (ImageView)findViewById(R.id.password);
		IConfirmpassword = (ImageView)findViewById(R.id.password2);
		IdeviceID = (ImageView)findViewById(R.id.deviceid);
		IRandomcode = (ImageView)findViewById(R.id.devicerandom);
		TopLine = (ImageView)findViewById(R.id.topline);
		
	}

	/**
	 * The layout around the back button and the register button are the only click handlers;
	 * tapping the back area returns to Login and closes this screen.
	 */
	public void Listeners(){
		  ButtonLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				
						Intent intent = new Intent(Register.this, Login.class);
						startActivity(intent);
						finish();
				
				}
			});
		Register_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// All five fields are trimmed and kept in fields, because GetMyThread reads them
				// later from another thread to build the command.
				name = Username.getText().toString().trim();
				password = Password.getText().toString().trim();
				confirmpassword = Confirmpassword.getText().toString().trim();
				deviceid = DeviceID.getText().toString().trim();
				randomid = Randomcode.getText().toString().trim();
				
				Sim = "111111";
				Devicesname = "DeviceSocket";					

				// Checks run in order: username at least 6 characters, then the two passwords
				// equal, then the password field at least 6 characters. A mismatch clears both
				// password boxes without a toast.
				if (name.length() < 6) {
					Toast.makeText(Register.this,
							resources.getString(R.string.usernamelength), Toast.LENGTH_SHORT).show();
				} else {

					if (!password.equals(confirmpassword)) {
						Password.setText("");
						Confirmpassword.setText("");
						
					} else {
						// This measures the EditText's own text, not the trimmed copy compared
						// above.
						if (Password.length() < 6){
							Toast.makeText(Register.this,resources.getString(R.string.passwordlength), Toast.LENGTH_SHORT).show();
						}else{
							
							// The progress dialog and its timeout start before the first request
							// is sent, so the timeout covers both connection steps.
							Process();
							thread = new MyThread();
							thread.start();
						}

					}
				}

			}
		});
	}
	

	/**
	 * Shows a cancellable spinner and starts a watchdog thread. If the spinner is still showing
	 * after 30 s, the watchdog dismisses it and posts what 1 with the network-failure text.
	 */
	public void Process() {
		myprogress = new ProgressDialog(this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);
		myprogress.show();
		new Thread() {
			public void run() {
				try {
					sleep(30*1000);
					// Success and error replies dismiss the spinner, which makes this check skip
					// the failure dialog. A server-address reply leaves it showing, so the timeout
					// keeps running through the second step.
					if (myprogress != null && myprogress.isShowing()) {
						myprogress.dismiss();
						StaticValue = resources.getString(R.string.networkconnectfailed);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Stores the username and password as typed, untrimmed, in the "sharefile" preferences under
	 * the keys "IP" and "PORT", together with an isSave flag.
	 */
	private void SaveUsersData() {
		SharedPreferences sp = getSharedPreferences("sharefile", MODE_PRIVATE);
		SharedPreferences.Editor SPed = sp.edit();
		SPed.putBoolean("isSave", true);
		SPed.putString("IP", Username.getText().toString());
		SPed.putString("PORT", Password.getText().toString());
		SPed.commit();
	}

	/**
	 * The receiver is registered in onStart and unregistered in onStop, so replies are handled
	 * only while the screen is visible.
	 */
	protected void onStart() {
		myreciver = new Myreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.pass");
		// From API 33, registerReceiver requires an export flag. RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts sent from this app.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			this.registerReceiver(myreciver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			this.registerReceiver(myreciver, filter);
		}
		super.onStart();
	}

	protected void onStop() {
		this.unregisterReceiver(myreciver);
		super.onStop();
	}

	/**
	 * Decodes one reply string per broadcast. It branches on the command field at indexes 5–6 or
	 * on a "CGS" prefix, sets StaticValue and related state, then sends a single message to the
	 * handler.
	 */
	class Myreciver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String array;
			// A missing "Array" extra becomes "00000000", which the check further down ignores, so
			// no message is sent.
			if (intent.getStringExtra("Array") != null) {
				array = intent.getStringExtra("Array");
			} else {
				array = "00000000";
			}
			connect = intent.getBooleanExtra("connect", true);

			System.out.println("array======" + array);

			// short replies such as "CGS01" and server addresses ("CGS1...") have no command field
			String num = array.length() >= 7 && !array.startsWith("1", 3) ? array.substring(5, 7) : "";
			Message message = new Message();
			// When nothing below matches, the message keeps what 0, and MessageHandler has no case
			// for that value.
			if (array != null && !array.equals("00000000")) {
				if (num.equals("02")) {
					String flag = array.length() >= 8 ? array.substring(7, 8) : "";
					// Character 7 is the result flag. For example, a reply with "02" at indexes
					// 5–6 and "1" at index 7 counts as a successful registration.
					if (flag.equals("1")) {
						if (myprogress != null) {
							myprogress.dismiss();
						}
						StaticValue = resources.getString(R.string.regstersuccessfully);
						// On success, auto-login is switched on, the credentials are saved, and a
						// control-unit entry is added to the database with the typed device id.
						sp = Register.this.getSharedPreferences("autologin", Context.MODE_PRIVATE);
						sp.edit().putString("keys", "1").commit();
						SaveUsersData();
						dbHelper.insert(resources.getString(R.string.controlunit), DeviceID.getText().toString());
						intvalue = 1;
						message.what = 1;
					} else if (flag.equals("0")) {
						if (myprogress != null) {
							myprogress.dismiss();
						}
						// Indexes 8–9 hold the error code. For example, a reply with "02" at 5–6,
						// "0" at 7 and "04" at 8–9 shows the name-exists text; unlisted codes
						// leave StaticValue unchanged.
						String result = array.length() >= 10 ? array.substring(8, 10) : "";
						if (result.equals("00")) {
							StaticValue = resources.getString(R.string.hostnotexist);
						} else if (result.equals("07")) {
							StaticValue = resources.getString(R.string.wrongrandom);
						} else if (result.equals("02")) {
							StaticValue = resources.getString(R.string.offline);
						} else if (result.equals("10")) {
							StaticValue = resources.getString(R.string.parametererror);
						} else if (result.equals("03")) {
							StaticValue = resources.getString(R.string.occupied);
						} else if (result.equals("04")) {
							StaticValue = resources.getString(R.string.nameexist);
						}
						message.what = 1;
					}
				} else if (array.startsWith("CGS")) {
					// The address reply has the form "CGS1", a two-digit host length, the host, a
					// two-digit port length, then the port. For example, "CGS104abcd0280" gives
					// ipleng 4, host substring(6,10) "abcd", portleng read at index 10 as 2, and
					// port substring(12,14) "80".
					if(array.startsWith("1", 3)){
					int ipleng = parseLength(array, 4);
					int portleng = ipleng < 0 ? -1 : parseLength(array, ipleng + 6);
					// Both lengths must parse and the string must reach ipleng+8+portleng
					// characters (14 in the example); otherwise nothing is stored and the message
					// stays at what 0.
					if (portleng >= 0 && array.length() >= ipleng + 8 + portleng) {
					Constant.StoreSpData(Constant.preferences,
							Constant.KeyServerIp,
							array.substring(6, ipleng + 6));
					Constant.StoreSpData(Constant.preferences,
							Constant.KeyServerPort, array.substring(
									ipleng + 8, ipleng + 8 + portleng));
					IP = array.substring(6, ipleng + 6);
					PORT = array.substring(ipleng + 8, ipleng + 8 + portleng);
					message.what = 2;
					}
					}else if(array.equals("CGS01")){
						if (myprogress != null) {
							myprogress.dismiss();
							myprogress = null;
						}
						StaticValue = resources.getString(R.string.hostnotexist);
						message.what = 1;
					}
				}
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Reads two ASCII digits starting at start and returns 0–99, or -1 if the position is
	 * negative, runs past the end, or either character is not a digit. For example, "09" gives 9.
	 */
	private int parseLength(String text, int start) {
		if (start < 0 || text.length() < start + 2) {
			return -1;
		}
		char high = text.charAt(start);
		char low = text.charAt(start + 1);
		if (high < '0' || high > '9' || low < '0' || low > '9') {
			return -1;
		}
		return (high - '0') * 10 + (low - '0');
	}

	/**
	 * Shows StaticValue in a custom dialog. The text is set on the inflated view after show(),
	 * which still updates the displayed dialog.
	 */
	public void Dialog() {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1,(ViewGroup) findViewById(R.id.dialog_1));   //填充自定义布局
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout).setPositiveButton(resources.getString(R.string.enter),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Login opens only after a successful registration, and Register itself is
						// not finished here. For every result the button closes the shared socket
						// and cancels the spinner.
						if (intvalue == 1) {
							Intent intent = new Intent(Register.this,
									Login.class);
							startActivity(intent);

						}
						
						try {
							if (socket != null) {
								socket.close();
								socket = null;
							}
							if (myprogress != null) {
								myprogress.cancel();
								myprogress = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}						
						
					}
				}).show();

		TextView textView = (TextView) layout.findViewById(R.id.diaview);   //得到对话框中的文本提示
		textView.setText(StaticValue);

	}

	/**
	 * Handles what 1 by showing the result dialog and what 2 by switching from the address host to
	 * the returned server.
	 */
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Dialog();
				break;
			// The first connection is closed before the second one opens, because both use the
			// single inherited socket field.
			case 2:
				if (socket != null) {
					try {
						socket.close();
						socket = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The 1-second pause runs on its own thread so the main looper is not blocked
				// before GetMyThread starts.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							getMyThread = new GetMyThread();
							getMyThread.start();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				break;
			}
		}
	}

	/**
	 * First step: connects to the fixed host on Constant.PortNumber and sends "CGC", the device id
	 * and CRLF. The receiver's "CGS" branch handles the answer.
	 */
	class MyThread extends Thread {
		public void run() {
			DIP = Constant.GetIPAdress("host.example"); // 获取ip
			DPORT = Constant.PortNumber;
			complete = "CGC" + deviceid + "\r\n";

			System.out.println("complete========" + complete);

			ConnectSocket(DIP, DPORT);
			try {
				Send(complete.getBytes());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Second step: connects to the IP and PORT taken from the address reply, sends
	 * Constant.ShakeHands, then sends the registration command.
	 */
	class GetMyThread extends Thread {
		public void run() {

			DIP = Constant.GetIPAdress(IP); // 获取ip
			// PORT must be all digits for Integer.parseInt. The receiver only stores it when its
			// declared length fits the reply.
			DPORT = Integer.parseInt(PORT);
			
			System.out.println("DIP========="+DIP);
			System.out.println("DPORT=========="+DPORT);

			// 组装录入装置及用户名指令
			complete = Constant.RegisterHead
					+ JunageNetWork.length(name) + name
					+ JunageNetWork.length(password) + password
					+ deviceid + randomid
					+ JunageNetWork.length(Sim) + Sim
					+ JunageNetWork.length(Devicesname) + Devicesname
					+ "100123456" + "\r\n";

			// The command is RegisterHead, then name and password each after JunageNetWork.length
			// of it, then device id and random code with no length prefix, then the fixed Sim and
			// device name each length-prefixed, then a fixed tail and CRLF.
			ConnectSocket(DIP, DPORT);
			try {
				Send(Constant.ShakeHands.getBytes());
				Send(complete.getBytes());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
	
	
	
	/**
	 * Sizes views as fractions of the screen, and adding 0.5f before the int cast rounds to
	 * nearest. For example, on a 720×1280 screen the first top margin is 0.046875×1280 = 60 px,
	 * the button area is 200×90 px, and the input fields start 180 px from the left.
	 */
	public void LoadLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// 第一个FrameLayout
		LinearLayout.LayoutParams paramslayout1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramslayout1.topMargin = (int) (0.046875f * screenHeight + 0.5f);
		layout1.setLayoutParams(paramslayout1);

		// login
		RelativeLayout.LayoutParams paramsButtonLayout = new RelativeLayout.LayoutParams(
				(int) (0.27777f * screenWidth + 0.5f), (int) (0.0703125f * screenHeight + 0.5f));
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(paramsButtonLayout);

		// 用户名，密码，装置编号，随机数 图标
		FrameLayout.LayoutParams paramsusername1 = new FrameLayout.LayoutParams(
				(int) (0.8680555f * screenWidth + 0.5f), (int) (0.0921875f * screenHeight + 0.5f));
		// The icons and the input boxes share one size. The boxes are shifted right by a quarter
		// of the screen width so the text sits beside each icon.
		paramsusername1.gravity = Gravity.CENTER;

		IUsername.setLayoutParams(paramsusername1);
		IPassword.setLayoutParams(paramsusername1);
		IConfirmpassword.setLayoutParams(paramsusername1);
		IRandomcode.setLayoutParams(paramsusername1);
		IdeviceID.setLayoutParams(paramsusername1);

		// 用户名，密码，装置编号，随机数输入框
		FrameLayout.LayoutParams paramsusername = new FrameLayout.LayoutParams(
				(int) (0.8680555f * screenWidth + 0.5f), (int) (0.0921875f * screenHeight + 0.5f));
		paramsusername.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		paramsusername.leftMargin = (int) (0.2500f * screenWidth + 0.5f);

		Username.setLayoutParams(paramsusername);
		Password.setLayoutParams(paramsusername);
		Confirmpassword.setLayoutParams(paramsusername);
		Randomcode.setLayoutParams(paramsusername);
		DeviceID.setLayoutParams(paramsusername);
		
		
		// 返回按钮
		LinearLayout.LayoutParams paramsback = new LinearLayout.LayoutParams(
				(int) (0.04583f * screenWidth + 0.5f), (int) (0.034375f * screenHeight + 0.5f));
		paramsback.gravity = Gravity.CENTER_VERTICAL;
		paramsback.leftMargin = (int) (0.0417f * screenWidth + 0.5f);
		Back.setLayoutParams(paramsback);

	    LinearLayout.LayoutParams paramsregister = new LinearLayout.LayoutParams(
				(int) (0.869444f * screenWidth + 0.5f), (int) (0.08828125f * screenHeight + 0.5f));
		paramsregister.gravity = Gravity.CENTER_HORIZONTAL;
		paramsregister.topMargin = (int) (0.1171875f * screenHeight + 0.5f);
		Register_2.setLayoutParams(paramsregister);
		
		LinearLayout.LayoutParams paramsrelate = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.0703125f * screenHeight + 0.5f));
		layout.setLayoutParams(paramsrelate);

		// Topline
		LinearLayout.LayoutParams paramstopline = new LinearLayout.LayoutParams(
				2, (int) (0.0703125f * screenHeight + 0.5f));
		paramstopline.leftMargin = (int) (0.0417f * screenWidth + 0.5f);
		TopLine.setLayoutParams(paramstopline);
		
		
		
		
		// 其他布局
		LinearLayout.LayoutParams paramslayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only the first field row gets the larger top margin; the remaining rows share one params
		// object with a small gap.
		paramslayout.topMargin = (int) (0.00625f * screenHeight + 0.5f);
		layout2.setLayoutParams(paramslayout);
		layout3.setLayoutParams(paramslayout);
		layout4.setLayoutParams(paramslayout);
		layout5.setLayoutParams(paramslayout);

	}

	/**
	 * Back goes to Login and finishes this screen. The method never calls super and returns false
	 * for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(Register.this, Login.class);
			startActivity(intent);
			finish();
			break;
		}
		return false;
	}

}
