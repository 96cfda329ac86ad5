/*
 * Lets the user enter a device ID and a random code and asks a server for the matching user name.
 * A click on Get starts a spinner and a watchdog thread. It then sends the request straight to the
 * server address stored in shared preferences, or, when none is stored, first asks a fixed host
 * for that address. Replies arrive as "android.intent.action.pass" broadcasts, which the receiver
 * parses by fixed character positions; it then posts messages to a main-looper handler that either
 * shows a result dialog or retries against the new address. The socket and Send come from Client,
 * and replies are handled only between onStart and onStop.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.UnknownHostException;

public class ForgetName extends Client {
	
	EditText DeviceID;
	EditText Randomcode;
	Button   Get;
	Button   Back;
	ImageView  DevicesID;
	ImageView  DeviceRadom;
	FrameLayout  layout2;
	FrameLayout  layout3;
	LinearLayout ButtonLayout;
	RelativeLayout  relativeLayout;
	ImageView Topline;
	
	/**
	 * Flag is true while a request awaits a reply; Flags records that the watchdog's resend ran or
	 * failed, and both must be true for the 40-second timeout dialog.
	 */
	boolean Flag=false;
	boolean Flags=false;
	String values="";
	Resources resources;
	ProgressDialog myprogress;
	String pass;
	/**
	 * Text shown by Dialog; the receiver or the watchdog sets it before posting message 1.
	 */
	String StaticValue;
	String compelete;
	MessageHandler handler;
	MyThread myThread;
	OutMyThread outMyThread;
	DBHelper dbHelper;
	/**
	 * Set to 1 after a successful lookup, so the dialog's confirm button then opens Login.
	 */
	int intvalue;
	
	EditText Username;
	String deviceid;
	String random;
	MyThreads myThreads;
	Myreciver myreciver;
	String IP;
	String PORT;
	boolean connect=true;
	
	int DPort;		//服务器端口
	String DIP;		//服务器IP地址
	
	String arrayvalue;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // 添加Activity到堆栈 
        MyApplication.getInstance().addActivity(this); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetusername);
		dbHelper =new DBHelper(this);
		// The worker threads read the server IP and port through this shared static, so it must be
		// set before any click.
		Constant.preferences = getSharedPreferences(Constant.FileName,
				Activity.MODE_PRIVATE);
		FindView();
		Listeners();
		LoadLayout();
		// Bound to the looper of the thread running onCreate, so handleMessage runs where dialogs
		// can be shown.
		Looper looper = Looper.myLooper();
		handler = new MessageHandler(looper);
		resources=getResources();	
	}
	 private void FindView(){		 
		 ButtonLayout=(LinearLayout)findViewById(R.id.buttonlayout);
		 relativeLayout=(RelativeLayout)findViewById(R.id.layoutback);		 
		 DeviceID=(EditText)findViewById(R.id.editText2);		 
		 Randomcode=(EditText)findViewById(R.id.editText3);	
		 Get=(Button)findViewById(R.id.getpassword);
		 Back=(Button)findViewById(R.id.back);		
		 DevicesID=(ImageView)findViewById(R.id.deviceid);		 
		 DeviceRadom=(ImageView)findViewById(R.id.deviceradom);		
		 layout2=(FrameLayout)findViewById(R.id.layout2);		 
		 layout3=(FrameLayout)findViewById(R.id.layout3);
		 Topline=(ImageView)findViewById(R.id.topline);
	 }
	 private void Listeners(){		
		 
		 Get.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Process starts the spinner and watchdog before the request thread; the watchdog
				// reads compelete only after 20 s, by which time the request thread has set it.
				Process();
				deviceid =DeviceID.getText().toString();
				random =Randomcode.getText().toString();
				// A non-empty stored server IP means the address is already known, so the lookup
				// step is skipped.
				if (Constant.GetSpData(Constant.preferences, Constant.KeyServerIp).length()!=0) {
					myThreads =new MyThreads();
					myThreads.start();
				}else{
					outMyThread =new OutMyThread();
					outMyThread.start();
				}
			}
		});
		 
		 // Opens FindNameAndPassword without finishing this screen, unlike the Back key.
		 ButtonLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(ForgetName.this, FindNameAndPassword.class);
					startActivity(intent);
				}
			});
	 }

	
	
	
		
	 /**
	  * Both branches restart the watchdog with Flag true and Flags false; an existing one is
	  * interrupted first, and its first-sleep interrupt handler returns without resending.
	  */
	 public void Process(){
			
			myprogress = new ProgressDialog(this);
			myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myprogress.setMessage(resources.getString(R.string.wait));
			myprogress.setIndeterminate(false);// 设置是否为显示进度
			myprogress.setCancelable(true);
			myprogress.show();
			
			if (myThread!=null) {
				myThread.interrupt();
				myThread  = null ;
				Flag = true;
				Flags=false;
				myThread = new MyThread();
				myThread.start();
			} else {
				Flag = true;
				Flags=false;
				myThread = new MyThread();
				myThread.start();
			}
			
		}
	 /**
	  * The confirm button closes the shared socket, so every shown result also ends the
	  * connection; the text is filled in after show() from StaticValue.
	  */
	 public void Dialog(){
			LayoutInflater inflater = getLayoutInflater();
			final  View layout = inflater.inflate(R.layout.dialog_1,
					(ViewGroup) findViewById(R.id.dialog_1));
			new AlertDialog.Builder(this)
					.setView(layout)
					.setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
											if (intvalue==1) {
												Intent intent=new Intent(ForgetName.this, Login.class);
												startActivity(intent);
											}
											
										try {
											if (socket!=null) {
												socket.close();
												socket =null;
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
									
								}
							}).show();
			TextView textView = (TextView) layout.findViewById(R.id.diaview);
			textView.setText(StaticValue);
		}
	 
		
		@Override
		protected void onStart() {
			// A fresh receiver is registered on each onStart and removed in onStop, so replies
			// arriving while the screen is hidden are not handled here.
			myreciver =new Myreciver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("android.intent.action.pass");
			// From API 33 a receiver for app broadcasts must state whether it is exported;
			// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
				registerReceiver(myreciver, filter, Context.RECEIVER_NOT_EXPORTED);
			}else{
				registerReceiver(myreciver, filter);
			}
			super.onStart();
		}
		@Override
		protected void onStop() {
			unregisterReceiver(myreciver);
			super.onStop();
		}
		
		/**
		 * Parses replies by position. A lookup reply has "19" at indexes 5–6, a status digit at 7,
		 * two digits at 8–9, then the user name. For example, "abc0d19105alice" gives status 1 and
		 * name "alice".
		 */
		class Myreciver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				String array;
				if (intent.getStringExtra("Array")!=null) {
					array=intent.getStringExtra("Array");
				}else{
					// This placeholder matches neither branch below, so a broadcast without the
					// extra posts no message.
					array="00000000";
				}
				if (array!=null) {
					connect=intent.getBooleanExtra("connect", true);
					System.out.println("array======"+array);
					// The lookup code is taken only when the text has at least 7 characters and
					// index 3 is not '1'. A "CGS1…" address reply therefore always falls to the
					// else branch.
					String num=array.length() >= 7 && !array.startsWith("1", 3) ? array.substring(5, 7) : "";
					Message message =new Message();
					if (num.equals("19")) {
						
						if (array.substring(7, 8).equals("1")) {
							if (myprogress!=null) {
								myprogress.dismiss();
								myprogress =null;
									
							}
							int leng=Integer.parseInt(array.substring(8, 10));
							System.out.println("leng====="+leng);
							// The name runs from index 10 to the end of the text.
							StaticValue =resources.getString(R.string.username)+":"+array.substring(10, array.length());
							handler.sendMessage(message);
							intvalue=1;
							message.what=1;
						}							
						else 
							if (array.substring(7, 8).equals("0")) {
								if (myprogress!=null) {
									myprogress.dismiss();
									myprogress =null;
								}
									// Only codes 00, 07, 10 and 17 produce a dialog; any other
									// code dismisses the spinner and shows nothing.
									String result =array.substring(8, 10);
									if (result.equals("00")) {
											StaticValue =resources.getString(R.string.hostnotexist);
											message.what=1;
											handler.sendMessage(message);
									}else
										if (result.equals("07")) {
												StaticValue=resources.getString(R.string.wrongrandom);
												message.what=1;
												handler.sendMessage(message);
											}else
												if (result.equals("10")) {
													StaticValue =resources.getString(R.string.parametererror);
													message.what=1;
													handler.sendMessage(message);
												}else
													if (result.equals("17")) {
														StaticValue =resources.getString(R.string.namenotexist);
														message.what=1;
														handler.sendMessage(message);
													}
							}
					}else{
						
						if (array.substring(0, 3).equals("CGS")) {
							if (array.substring(3, 4).equals("1")) {						//获取服务器地址成功信息				
								
								// Address reply layout: two-digit IP length, IP, two-digit port
								// length, port. For "CGS105hostx048000", ipleng is 5, so the IP is
								// "hostx"; portleng is read from indexes 11–12 as 4, so the port
								// is "8000".
								int ipleng=Integer.parseInt(array.substring(4, 6));
								Constant.StoreSpData(Constant.preferences, Constant.KeyServerIp, array.substring(6, ipleng+6));
								int portleng=Integer.parseInt(array.substring(ipleng+6, ipleng+8));
								Constant.StoreSpData(Constant.preferences, Constant.KeyServerPort, array.substring(ipleng+8, ipleng+8+portleng));
								IP=array.substring(6, ipleng+6);
								PORT=array.substring(ipleng+8, ipleng+8+portleng);
								// Message 2 makes the handler close this lookup connection and
								// resend the request to the stored address.
								message.what=2;
								handler.sendMessage(message);
							
							}else
								if (array.equals("CGS01")) {
									if (myprogress!=null) {
										myprogress.dismiss();	
										myprogress=null;
										Flag=false;
										}
									
										StaticValue =resources.getString(R.string.hostnotexist);
										message.what=1;
										handler.sendMessage(message);
								
							}		
						}
					}
					
				}
			}
				
		}
		
		/**
		 * Direct request: a handshake, then the forget-name head, device ID, random code and CRLF.
		 * compelete is kept in a field so the watchdog can resend it. An empty or non-numeric
		 * stored port makes parseInt throw and ends the thread before sending.
		 */
		class MyThreads extends Thread{

			@Override
			public void run() {

				DIP =Constant.GetIPAdress(Constant.GetSpData(Constant.preferences, Constant.KeyServerIp));
				DPort=Integer.parseInt(Constant.GetSpData(Constant.preferences, Constant.KeyServerPort));
				ConnectSocket(DIP, DPort);
				compelete=Constant.ForgetUsernameHead+deviceid+random+"\r\n";
				try {
					Send(Constant.ShakeHands.getBytes());
					Send(compelete.getBytes());
					System.out.println("complete======="+compelete);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		class OutMyThread extends Thread{

			@Override
			public void run() {
				
				// Address lookup at Constant.PortNumber sending "CGC" plus the device ID;
				// compelete is set before connecting so a watchdog resend uses this text.
				DIP=Constant.GetIPAdress("relay.example");
				DPort=Constant.PortNumber;
				compelete="CGC"+deviceid+"\r\n";
				
				ConnectSocket(DIP, DPort);
				try {
					Send(compelete.getBytes());
					System.out.println("complete======="+compelete);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
		
	 
	 class MessageHandler extends Handler{
			public MessageHandler(Looper looper) {
				super(looper);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Dialog();
					// Ends the pending request: clearing Flag stops a sleeping watchdog from
					// resending or timing out, and the interrupt wakes it.
					Flag=false;
					if (myThread != null) {
						myThread.interrupt();
						myThread = null;
					}
					break;
				case 2:
					System.out.println("111111111111");
					// The lookup connection is closed before MyThreads opens a new one to the
					// stored address.
					if (socket!=null) {
						try {
							socket.close();
							socket=null;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					// The one-second pause runs on its own thread so the main looper is not
					// blocked while the old socket closes.
					new Thread() {
						public void run() {
							try {
								Thread.sleep(1000);
								myThreads =new MyThreads();
								myThreads.start();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();

					break;
				default:
					break;
				}
			}

		}
	 
	 /**
	  * Watchdog. After 20 s, if still pending, it resends compelete on the current socket and sets
	  * Flags; an IOException also sets Flags. After another 20 s (40 s in total), if still pending
	  * with the spinner showing, it shows a network-failure dialog. An interrupt in the first
	  * sleep returns; in the second it only logs.
	  */
	 class MyThread extends Thread {

			public void run() {
				try {
					sleep(20000);
					
					if (Flag) {
						Send(compelete.getBytes());
						Flags=true;
					}

				} catch (InterruptedException e) {
					System.out.println("中断。。。。。20秒");
					return;
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Flags=true;
				}
				try {
					sleep(20000);
					if (Flag&&Flags) {
						if (myprogress != null) {
							if (myprogress.isShowing()) {
							myprogress.dismiss();
							StaticValue = resources.getString(R.string.networkconnectfailed);
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							}
						}
					}
				} catch (InterruptedException e) {
					System.out.println("中断。。。。。40秒");
				} 
			}
		}
	/**
	 * Sizes views as fractions of the screen's pixel size, rounding by adding 0.5 before the int
	 * cast. On a 720×1280 screen the field images are 720×0.8680555+0.5 → 625 wide and
	 * 1280×0.0921875+0.5 → 118 high.
	 */
	public   void  LoadLayout(){
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		LinearLayout.LayoutParams paramslayout1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		paramslayout1.topMargin=(int) ((height*0.046875F)+0.5F);
		layout2.setLayoutParams(paramslayout1);	
		
		LinearLayout.LayoutParams paramslayout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		paramslayout.topMargin=(int) ((height*0.00625F)+0.5F);
		layout3.setLayoutParams(paramslayout);
			
		FrameLayout.LayoutParams paramsusername1=new FrameLayout.LayoutParams((int) ((width*0.8680555F)+0.5F), (int) ((height *0.0921875F)+0.5F ));
		paramsusername1.gravity=Gravity.CENTER;
		DevicesID.setLayoutParams(paramsusername1);
		DeviceRadom.setLayoutParams(paramsusername1);
		
		// Same size as the background images, but a separate params object shifted right by a
		// quarter of the screen width, so the text starts past the image's left part.
		FrameLayout.LayoutParams paramsusername=new FrameLayout.LayoutParams((int) ((width*0.8680555F)+0.5F), (int) ((height *0.0921875F)+0.5F ));
		paramsusername.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		paramsusername.leftMargin=(int) ((width *0.25F)+0.5F);
		DeviceID.setLayoutParams(paramsusername);	
		Randomcode.setLayoutParams(paramsusername);
		
		LinearLayout.LayoutParams paramsback=new LinearLayout.LayoutParams((int) ((width*0.04583F)+0.5F), (int) ((height*0.034375F)+0.5F));
		paramsback.gravity=Gravity.CENTER_VERTICAL;
		paramsback.leftMargin=(int) ((width*0.0417F)+0.5F);
		Back.setLayoutParams(paramsback);
		
		RelativeLayout.LayoutParams paramsButtonLayout=new RelativeLayout.LayoutParams((int) ((width*0.27777F)+0.5F), (int) ((height*0.0703125F)+0.5F));
		// Passing 1 as the rule value turns vertical centring on within relativeLayout.
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(paramsButtonLayout);
		
		
		LinearLayout.LayoutParams paramsregister=new LinearLayout.LayoutParams((int) ((width*0.869444F)+0.5F), (int) ((height*0.08828125F)+0.5F));
		paramsregister.gravity=Gravity.CENTER_HORIZONTAL;
		paramsregister.topMargin=(int) ((height*0.1171875F)+0.5F);
		Get.setLayoutParams(paramsregister);
		
		LinearLayout.LayoutParams paramsrelate=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) ((height*0.0703125F)+0.5F));
		relativeLayout.setLayoutParams(paramsrelate);
		
		// The divider is a fixed 2 px wide whatever the screen density; only its height scales.
		LinearLayout.LayoutParams paramstopline=new LinearLayout.LayoutParams(2, (int) ((height*0.0703125F)+0.5F));
		paramstopline.leftMargin=(int) ((width*0.0417F)+0.5F);
		Topline.setLayoutParams(paramstopline);
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent =new Intent(ForgetName.this, FindNameAndPassword.class);
			startActivity(intent);		
			finish();
		break;
		}
		return false;
	}
}
