/*
 * Runs a password-change screen over the shared socket that Client opens. On Done it checks the
 * confirmation field against the stored "confirm" preference, shows a 30-second spinner and sends
 * a change request line. Server replies arrive as "android.intent.action.pass" broadcasts, which
 * Myreciver parses by fixed character positions. Each branch sets StaticValue, and sometimes
 * intvalue, then posts to MyHandler on the main looper. MyHandler shows the info dialog or the
 * alarm dialog, or returns to Login, and the info dialog's button then acts on intvalue. The
 * receiver is registered only between onStart and onStop.
 */
package com.meltazo.switchgo;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.UnknownHostException;

public class ChangePassword extends Client {
	/**
	 * Chooses what the info dialog's button does: 1 (set by the reply CGS01041) opens Login and
	 * stores the password, and 2 posts message 2 to leave for Login. Any other value lets the
	 * button just close the dialog.
	 */
	int intvalue;
	/**
	 * Text shown by both dialogs and passed to Login as "Loginout". Each receiver branch
	 * overwrites it before posting, so a dialog shows whichever text was set last.
	 */
	String StaticValue;
	String[] childID = { "childid1", "childid2", "childid3", "childid4",
			"childid5", "childid6", "childid7", "childid8", "childid9",
			"childid10" };
	String complete;
	SharedPreferences preferences;
	Myreciver myreciver;
	LinearLayout ButtonLayout;
	ProgressDialog myprogress;
	TextView PSWWRONG, PSWSOME, PSWCONFIRM;
	ImageView TopLine;
	Resources resources;
	Button Cancel, Done;
	boolean connect = true;
	EditText OldPassword, NewPassword, ConfirmPassword;
	String newpass, pass, AlarmID;
	MyHandler handler;
	RelativeLayout layout;
	DBHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword);
		dbHelper = new DBHelper(ChangePassword.this);
		resources = this.getResources();
		// The handler is bound to the looper of the thread running onCreate, the main one, so
		// messages from the timeout thread and the receiver do their UI work there.
		Looper mylooper = Looper.myLooper();
		handler = new MyHandler(mylooper);
		FindView();
		Listener();
		// LoadLayout and Listener use the views that FindView looks up, so FindView must run
		// first.
		LoadLayout();
		GetPSW();
		ConfirmPassword.setVisibility(View.VISIBLE);
	}

	public void FindView() {
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		Cancel = (Button) findViewById(R.id.back);
		Done = (Button) findViewById(R.id.save);
		OldPassword = (EditText) findViewById(R.id.editText1);
		NewPassword = (EditText) findViewById(R.id.editText2);
		ConfirmPassword = (EditText) findViewById(R.id.editText3);
		PSWWRONG = (TextView) findViewById(R.id.pswwrong);
		PSWSOME = (TextView) findViewById(R.id.pswsome);
		PSWCONFIRM = (TextView) findViewById(R.id.pswconfirm);
		layout = (RelativeLayout) findViewById(R.id.layoutback);
		TopLine = (ImageView) findViewById(R.id.topline);

	}

	public void GetPSW() {
		preferences = getSharedPreferences("account",
				Activity.MODE_PRIVATE);
		// "password" is sent as the new password, and "confirm" is the value the confirmation
		// field must match.
		newpass = preferences.getString("password", "");
		pass = preferences.getString("confirm", "");
	}

	public void Listener() {
		// Tapping this area and pressing Back (see onKeyDown) both open ListManagerUser and finish
		// this screen.
		ButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent callhome = new Intent(ChangePassword.this,
						ListManagerUser.class);
				startActivity(callhome);
				finish();
			}
		});
		Done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String word = ConfirmPassword.getText().toString();
				// Only the confirmation field is compared with the stored "confirm" value; the old
				// and new password fields are not read here.
				if (pass.equals(ConfirmPassword.getText().toString())) {
					Process();
					// The line is built from ChangePasswordHead, then JunageNetWork.length of the
					// stored password and the password, then JunageNetWork.length of the typed
					// text and the text, and it ends with CRLF.
					complete = Constant.ChangePasswordHead + JunageNetWork.length(newpass)
							+ newpass + JunageNetWork.length(word) + word
							+ "\r\n";
					try {
						// Send catches every exception from its own write, so these catch clauses
						// are not reached from the write.
						Send(complete.getBytes());
					} catch (UnknownHostException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} else {
					// On a mismatch the hint is shown and nothing is sent.
					PSWCONFIRM.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void Process() {
		myprogress = new ProgressDialog(ChangePassword.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(false);
		myprogress.show();
		// Report a connection failure if no reply has closed the dialog after 30 seconds
		new Thread() {
			public void run() {
				try {
					sleep(30000);
					// If a reply has already dismissed the spinner, isShowing is false and the
					// timeout does nothing.
					if (myprogress != null && myprogress.isShowing()) {
						myprogress.dismiss();
						StaticValue = resources
								.getString(R.string.networkconnectfailed);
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

	@Override
	protected void onStart() {
		myreciver = new Myreciver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.pass");
		// API 33 and later need an export flag; not exported limits the receiver to broadcasts
		// from this app, which is where Client sends them.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(myreciver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(myreciver, mFilter);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Paired with the registration in onStart, so replies that arrive while this screen is
		// stopped are not handled here.
		unregisterReceiver(myreciver);
		super.onStop();
	}

	class Myreciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Used when the broadcast has no "Array" extra. Its characters 5–6 are "00", which
			// match no code below, so only the connect flag has an effect.
			String temparray = "00000000";
			if (intent.getStringExtra("Array") != null) {
				temparray = intent.getStringExtra("Array");
			}
			// Client sends connect=false when a connection attempt fails or the stream ends;
			// message 2 then opens Login.
			connect = intent.getBooleanExtra("connect", true);
			if (!connect) {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}

			// Characters 5–6 select the reply type. For example, in "CGS01041" they are "04", so
			// the spinner closes, and because the text is the full success code, intvalue becomes
			// 1.
			if (temparray.substring(5, 7).equals("04")) {
				if (myprogress != null) {
					myprogress.dismiss();
				}
				if (temparray.equals("CGS01041")) {
					StaticValue = resources
							.getString(R.string.changepasswordsuccessfully);
					intvalue = 1;
				}
				// A 04 reply with '0' at index 7 and "10" at indexes 8–9 shows parametererror; any
				// other 04 reply keeps the previous StaticValue.
				if (temparray.substring(7, 8).equals("0")
						&& temparray.substring(8, 10).equals("10")) {
					StaticValue = resources.getString(R.string.parametererror);
				}
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);

			}
			// This one message is used by all the notification branches below, each of which opens
			// the info dialog.
			Message message = new Message();
			message.what = 1;
			if (temparray.substring(5, 7).equals("50")) {
				if (temparray.substring(7, 8).equals("0")) {
					// Characters 7–14 are the device id, joined to a fixed text. Index 7 serves
					// both as the first id character and as the online/offline flag.
					StaticValue = temparray.substring(7, 15) + "号设备已下线";
				}
				if (temparray.substring(7, 8).equals("1")) {
					StaticValue = temparray.substring(7, 15) + "号设备已上线";
				}
				handler.sendMessage(message);
			}
			// An exact match, which sets intvalue to 2 so that confirming the dialog leads to
			// Login.
			if (temparray.equals("CGS0151")) {
				StaticValue = resources.getString(R.string.loggedin);
				intvalue = 2;
				handler.sendMessage(message);
			}
			if (temparray.substring(5, 7).equals("52")) {
				StaticValue = temparray.substring(7, 15) + "号设备已被删除";
				// Local database rows keyed by the device id are deleted here and inserted in the
				// 53 branch, so the stored device list follows these notices.
				dbHelper.delete(temparray.substring(7, 15));
				handler.sendMessage(message);
			}
			if (temparray.substring(5, 7).equals("53")) {
				StaticValue = temparray.substring(7, 15) + "号设备被添加";
				dbHelper.insert(resources.getString(R.string.controlunit),
						temparray.substring(7, 15));
				handler.sendMessage(message);
			}

			if (temparray.substring(5, 7).equals("54")) {
				// The id is kept so the alarm dialog's buttons can answer for it. Characters 15–16
				// pick the alarm text; any other value keeps the old StaticValue.
				AlarmID = temparray.substring(7, 15);
				if (temparray.substring(15, 17).equals("01")) {
					StaticValue = resources.getString(R.string.differalarm);
				}
				if (temparray.substring(15, 17).equals("02")) {
					StaticValue = resources.getString(R.string.changingalarm);
				}
				if (temparray.substring(15, 17).equals("03")) {
					StaticValue = resources.getString(R.string.differandrapid);
				}
				Message alarmMessage = new Message();
				// The value 456 routes the message to AlerltDialog instead of Dialog.
				alarmMessage.what = 456;
				handler.sendMessage(alarmMessage);
			}
			if (temparray.substring(5, 7).equals("55")) {

				StaticValue = resources.getString(R.string.handled);
				handler.sendMessage(message);
			}
			if (temparray.substring(5, 7).equals("56")) {

				StaticValue = resources.getString(R.string.deleteaccount);
				// Like the logged-in case, intvalue 2 makes the dialog's button lead to Login.
				intvalue = 2;
				handler.sendMessage(message);
			}

		}
	}

	/**
	 * Shows StaticValue in an inflated view with one button whose action depends on intvalue. The
	 * text is set after show() on the same view, so it reflects StaticValue at the moment of the
	 * call.
	 */
	public void Dialog() {
		LayoutInflater factory = getLayoutInflater();
		View myView = factory.inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(ChangePassword.this)
				.setView(myView)
				.setPositiveButton(resources.getString(R.string.enter),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (intvalue == 1) {
									Intent intent = new Intent(
											ChangePassword.this,
											Login.class);
									startActivity(intent);
									finish();
									// Stores pass under "PORT" in "sharefile", which MyThread
									// reads as the login password, so the next login sends the
									// stored "confirm" value.
									preferences = getSharedPreferences(
											"sharefile",
											Activity.MODE_PRIVATE);
									preferences.edit()
											.putString("PORT", pass)
											.commit();

									// Clearing the shared socket makes the next ConnectSocket
									// create a new one instead of closing this one.
									if (socket != null) {
										try {
											socket.close();
											socket = null;
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								} else if (intvalue == 2) {
									// Takes the same path as a lost connection: MyHandler case 2
									// opens Login with StaticValue.
									handler.sendEmptyMessage(2);
								}
							}
						}).show();
		TextView textView = (TextView) myView.findViewById(R.id.diaview);
		textView.setText(StaticValue);
	}

	public void AlerltDialog() {
		LayoutInflater factory = getLayoutInflater();
		View myView = factory.inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(ChangePassword.this)
				.setView(myView)
				.setPositiveButton(resources.getString(R.string.handlealarm),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The answer is CGC0154, then the alarm id, then a flag: 1 from
								// this button and 0 from the dismiss button below.
								complete = "CGC0154" + AlarmID + "1\r\n";
								try {
									Send(complete.getBytes());
								} catch (UnknownHostException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
						})
				.setNegativeButton(resources.getString(R.string.dismiss),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								complete = "CGC0154" + AlarmID + "0\r\n";
								try {
									Send(complete.getBytes());
								} catch (UnknownHostException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).show();
		TextView textView = (TextView) myView.findViewById(R.id.diaview);
		textView.setText(StaticValue);
	}

	/**
	 * Sizes views as fractions of the screen's pixel size, and the +0.5 rounds before the int
	 * cast. On a 720x1280 screen, Cancel is 0.04583*720+0.5=33.5→33 wide and
	 * 0.034375*1280+0.5=44.5→44 tall, and Done is 626 by 113.
	 */
	public void LoadLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (0.04583f * width + 0.5f),
				(int) (0.034375f * height + 0.5f));
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = (int) (width * 0.0417f + 0.5f);
		Cancel.setLayoutParams(params);

		LinearLayout.LayoutParams panew = new LinearLayout.LayoutParams(
				(int) (0.8694444f * width + 0.5f),
				(int) (0.08828125f * height + 0.5f));
		panew.gravity = Gravity.CENTER_HORIZONTAL;
		panew.topMargin = (int) (height * 0.0375f + 0.5f);
		Done.setLayoutParams(panew);

		LinearLayout.LayoutParams paage = new LinearLayout.LayoutParams(
				(int) (0.763888f * width + 0.5f),
				(int) (0.08125f * height + 0.5f));
		paage.gravity = Gravity.CENTER;
		paage.topMargin = (int) (height * 0.04375f + 0.5f);

		ConfirmPassword.setLayoutParams(paage);

		RelativeLayout.LayoutParams blayout = new RelativeLayout.LayoutParams(
				(int) (0.27777f * width + 0.5f),
				(int) (0.0703125f * height + 0.5f));
		blayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);

		ButtonLayout.setLayoutParams(blayout);

		LinearLayout.LayoutParams layoutau = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.0703125f * height + 0.5f));
		layout.setLayoutParams(layoutau);
		android.widget.LinearLayout.LayoutParams topline = new LinearLayout.LayoutParams(
				2, (int) (0.0703125f * height + 0.5f));
		topline.leftMargin = (int) (0.0417f * width + 0.5f);
		TopLine.setLayoutParams(topline);
	}

	/**
	 * Runs on the main looper: what 1 shows the info dialog, 456 shows the alarm dialog, and 2
	 * opens Login.
	 */
	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Dialog();
				break;
			case 456:
				AlerltDialog();
				break;
			case 2:
				Intent intent = new Intent(ChangePassword.this,
						Login.class);
				intent.putExtra("Loginout", StaticValue);
				startActivity(intent);
				finish();
				break;

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, ListManagerUser.class);
			startActivity(intent);
			finish();
			break;

		}
		// Returns false for every key, including Back after it has started ListManagerUser.
		return false;
	}
}
