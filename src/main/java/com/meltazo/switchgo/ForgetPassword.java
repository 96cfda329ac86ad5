/*
 * Runs the forgotten-password screen: on a button press it shows a spinner, starts a 40-second
 * timeout thread and sends a request over the socket inherited from Client, then waits for replies
 * delivered as "android.intent.action.pass" broadcasts. If no server address is stored yet, it
 * first asks a lookup host, stores the returned IP and port, and retries the request against them.
 * Worker threads, the receiver and the timeout share state through fields (Flag, Flags,
 * StaticValue, complete, myprogress). Results always reach the user through MessageHandler on the
 * main looper, which shows Dialog().
 */
package com.meltazo.switchgo;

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

public class ForgetPassword extends Client{

	EditText Username ,DeviceID,Randomcode;
	Button Get,Back;
	LinearLayout ButtonLayout;
	ImageView DevicesID,DeviceRadom,Phonenumber,Topline;
	FrameLayout layout1 ,layout2,layout3;
	RelativeLayout relativeLayout;
	String name , deviceid ,random,complete;
	/**
	 * Text for the next Dialog(); always assigned before a what=1 message is sent, since the
	 * handler reads it when it runs.
	 */
	String StaticValue;
	/**
	 * True while a request is waiting for a reply; set by Process() and cleared once a result
	 * dialog is shown or the lookup host returns CGS01.
	 */
	boolean Flag = false;
	/**
	 * Set by MyThread once it has resent the request or a send has failed; together with Flag it
	 * decides whether the timeout dialog appears.
	 */
	boolean Flags = false;
	MyThread myThread;
	OutMyThread outMyThread;
	MyThreads myThreads;
	/**
	 * Set to 1 after a password arrives, so the dialog's confirm button then opens Login.
	 */
	int intvalue;
	String DIP;
	int DPort;
	ProgressDialog myprogress;
	String IP,PORT;
	Resources resources;
	DBHelper dbHelper;
	Myreciver myreciver;
	boolean connect = true;
	String arrayvalue;
	String values = "";
	MessageHandler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);//管理应用程序中的所有activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword);
		dbHelper = new DBHelper(this);
		Constant.preferences=getSharedPreferences(Constant.FileName, Context.MODE_PRIVATE);//获得本地存储空间
		FindView();
		Listeners();
		LoadLayout();
		// Looper.myLooper() here is the main thread's looper, so messages posted from the worker
		// threads run their dialog and socket work on the UI thread.
		Looper looper = Looper.myLooper();
		handler = new MessageHandler(looper);
		resources = getResources();
	}
	/**
	 * what=1 shows the result dialog and stops the timeout; what=2 drops the lookup connection and
	 * starts the real request against the newly stored address.
	 */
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
				// Clearing Flag and interrupting MyThread stop it from resending or showing a
				// second, network-failure dialog over this one.
				Flag = false;
				if(myThread != null){
					myThread.interrupt();
					myThread = null;
				}
				break;
			case 2:
				if(socket != null){
					try {
						socket.close(); //用来关闭这条通路的
						socket =null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A separate thread waits one second before opening the new connection, so the
				// main looper is not blocked by the sleep.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							myThreads = new MyThreads();
							myThreads.start();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} 
					}
				}.start();
				
				break;
			}
		}
	}
	private void FindView() {
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		relativeLayout  = (RelativeLayout) findViewById(R.id.layoutback);
		Username = (EditText) findViewById(R.id.editText1);
		DeviceID = (EditText) findViewById(R.id.editText2);
		Randomcode = (EditText) findViewById(R.id.editText3);
		Get = (Button) findViewById(R.id.getpassword);
		Back = (Button) findViewById(R.id.back);
		Phonenumber = (ImageView) findViewById(R.id.phonenumber);
		DevicesID = (ImageView) findViewById(R.id.deviceid);
		DeviceRadom = (ImageView) findViewById(R.id.deviceradom);
		layout1 = (FrameLayout) findViewById(R.id.layout1);
		layout2 = (FrameLayout) findViewById(R.id.layout2);
		layout3 = (FrameLayout) findViewById(R.id.layout3);
		Topline = (ImageView) findViewById(R.id.topline);
	}

	private void Listeners() {
		Get.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Process() runs first so the spinner and timeout start before any network thread
				// is launched.
				Process();
				name = Username.getText().toString();
				deviceid =DeviceID.getText().toString();
				random = Randomcode.getText().toString();
				//若有服务器地址，走正常接口
			    if(Constant.GetSpData(Constant.preferences, Constant.KeyServerIp).length()>0)
				{
					myThreads = new MyThreads();
					myThreads.start();
				}
				else//若无，走外网查询地址接口
				{
					outMyThread = new OutMyThread();
					outMyThread.start();
				}
			}
		});
		// Tapping the header area returns to FindNameAndPassword without finishing this activity.
		ButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ForgetPassword.this,FindNameAndPassword.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Any earlier timeout thread is interrupted before a new one starts, so only one timer watches
	 * the current request; both branches then reset Flag to true and Flags to false.
	 */
	@SuppressWarnings("deprecation")
	public void Process() {
		myprogress = new ProgressDialog(ForgetPassword.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);// 设置ProgressDialog 的进度条是否不明确
		myprogress.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
		myprogress.show();
		if(myThread != null){
			myThread.interrupt();
			myThread = null;
			Flag = true;
			Flags = false;
			myThread = new MyThread();
			myThread.start();
		}else{
			Flag = true;
			Flags = false;
			myThread = new MyThread();
			myThread.start();
		}
	}
	public void Dialog(){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1,(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this)
		.setView(layout)
		.setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// intvalue is 1 only after a password reply; errors and timeouts just close the
				// dialog and the socket.
				if(intvalue == 1){
					Intent intent = new Intent(ForgetPassword.this, Login.class);
					startActivity(intent);
				}
				try {
					if(socket != null){
						socket.close(); //用来关闭这条通路的
						socket =null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).show();
		// The text is set after show(), which works because the same inflated view object is the
		// dialog's content.
		TextView textView = (TextView) layout.findViewById(R.id.diaview);
		textView.setText(StaticValue);
	}

	/**
	 * The receiver is registered here and removed in onStop, so replies are handled only while the
	 * screen is visible; on API 33 and above it is registered as not exported.
	 */
	@Override
    protected void onStart() {
            myreciver = new Myreciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.pass");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    registerReceiver(myreciver, filter, Context.RECEIVER_NOT_EXPORTED);//注册
            }else{
                    registerReceiver(myreciver, filter);//注册
            }
            super.onStart();
    }
    
    @Override
    protected void onStop() {
            unregisterReceiver(myreciver);//取消注册
            super.onStop();
    }
            
    /**
     * Parses each reply string by fixed character positions and turns it into either a result
     * dialog (what=1) or a retry against a stored address (what=2).
     */
    class Myreciver extends BroadcastReceiver{

            @Override
            public void onReceive(Context context, Intent intent) {
                    String array;
                    if(intent.getStringExtra("Array")!=null){
                    	array = intent.getStringExtra("Array");
                    }else{
                    	// A missing extra becomes "00000000", which matches neither the "13"
                    	// branch nor the "CGS" prefix, so nothing happens.
                    	array = "00000000";
                    	
                    }
                    connect = intent.getBooleanExtra("connect",true);
                    //只打印报文头，避免密码写入日志
                    System.out.println("array======"+array.substring(0, Math.min(array.length(), 8)));
                    // num is the two characters at indices 5 and 6, but only if the string is long
                    // enough and index 3 is not '1'; a lookup reply such as "CGS1..." therefore
                    // never enters the "13" branch, and short strings like "CGS01" (length 5) get
                    // an empty num.
                    String num = array.length() >= 7 && !array.startsWith("1", 3) ? array.substring(5, 7) : "";
            		Message message = new Message();
        	        message.what=1;
            		if(num.equals("13")){
            			// Index 7 '1' means success: for "ABC0013106abc123", chars 8-9 are "06"
            			// and the dialog shows the password "abc123", taken from index 10 to the
            			// end.
            			if(array.substring(7, 8).equals("1")){
            				if(myprogress != null){
        						myprogress.dismiss();
        						myprogress = null;
        					}
            				// leng is parsed and printed only; the password length is not checked
            				// against it.
            				int leng = Integer.parseInt(array.substring(8, 10));
            				System.out.println("leng====="+leng);
            				StaticValue =resources.getString(R.string.password)+":"+ array.substring(10,array.length());
            				handler.sendMessage(message);
            				intvalue = 1;
            			}else if(array.substring(7, 8).equals("0")){
            				if(myprogress != null){
        						myprogress.dismiss();
        						myprogress = null;
        					}
            				String result = array.substring(8, 10);
            				if(result.equals("00")){
            					StaticValue = resources.getString(R.string.hostnotexist);
                				handler.sendMessage(message);
            				}else if(result.equals("07")){
            					StaticValue = resources.getString(R.string.wrongrandom);
                				handler.sendMessage(message);
            				}else if(result.equals("06")){
            					StaticValue = resources.getString(R.string.namenotexist);
                				handler.sendMessage(message);
            				}else if(result.equals("10")){
            					StaticValue = resources.getString(R.string.parametererror);
                				handler.sendMessage(message);
            				}else if(result.equals("12")){
            					StaticValue = resources.getString(R.string.notmatch);
                				handler.sendMessage(message);
            				}
            			}
            		}
            		
            		else if(array.substring(0, 3).equals("CGS")){
            			if(array.substring(3, 4).equals("1")){//连接成功返回
            				int ipleng = Integer.parseInt(array.substring(4, 6));
            				Constant.StoreSpData(Constant.preferences, Constant.KeyServerIp, array.substring(6,ipleng+6));
            				int portleng = Integer.parseInt(array.substring(ipleng+6, ipleng+8));
            				Constant.StoreSpData(Constant.preferences, Constant.KeyServerPort, array.substring(ipleng+8, ipleng+8+portleng));
            				IP = array.substring(6,ipleng+6);
            				PORT = array.substring(ipleng+8, ipleng+8+portleng);
            				// The address is saved to preferences before what=2 is sent, because
            				// MyThreads reads it back from there rather than from IP and PORT.
            				message.what=2;
            				handler.sendMessage(message);
            			}else if(array.equals("CGS01")){
            				if(myprogress != null){
    	        				myprogress.dismiss();
    	        				myprogress = null;
    	        				Flag = false;
    	        			}
            				StaticValue = resources.getString(R.string.hostnotexist);
    	        			message.what=1;
    	        			handler.sendMessage(message);
            			}
            		
            		}
                }
            
    }
    /**
	 * 延迟40秒取消线程和进度条
	 */
	class MyThread extends Thread{
	    /**
	     * After the first 20 s, if still waiting, it resends the stored request once; after 20 s
	     * more, if a resend was made or a send failed, it closes the spinner and reports a network
	     * failure. Interrupting it during the first sleep ends it at once.
	     */
	    @SuppressWarnings("deprecation")
		@Override
		public void run() {
			try {
				sleep(20*1000);
				if(Flag){
					Send(complete.getBytes());//发送未收到则再次发送
					Flags = true ;
				}
			} catch (InterruptedException e) {
				System.out.println("中断。。。。。。20秒");
				return;
			}  catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed resend counts like a made one, so the second stage still reports the
				// failure.
				Flags = true;
			}
			
			try {
				sleep(20*1000);
				// The spinner check skips the dialog when the user has already cancelled it with
				// the back key.
				if(Flag && Flags&&myprogress!=null&&myprogress.isShowing()){
					myprogress.dismiss();
					StaticValue = resources.getString(R.string.networkconnectfailed);
					Message message = new Message();
				    message.what=1;
					handler.sendMessage(message);
				}
			} catch (InterruptedException e) {
				System.out.println("中断。。。。。。40秒");
			}
		}
	}
	
	/**
	 * Connects to the stored server address and sends the handshake followed by the request; the
	 * request is kept in complete so MyThread can resend it.
	 */
	class MyThreads extends Thread{
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
				   //连接服务器，发送找回密码请求
					DIP = Constant.GetIPAdress(Constant.GetSpData(Constant.preferences, Constant.KeyServerIp));
					DPort = Integer.parseInt(Constant.GetSpData(Constant.preferences, Constant.KeyServerPort));
					ConnectSocket(DIP,DPort);
					// Request layout: the fixed head, the device ID, the random code, the name
					// length from JunageNetWork, the name, then CRLF.
					complete = Constant.ForgetPasswordHead+deviceid+random+JunageNetWork.length(name)+name+"\r\n";
			 	     try {
			 	    	Send(Constant.ShakeHands.getBytes());
			 			Send(complete.getBytes());
			 			System.out.println("complete=======sent");
			 		} catch (UnknownHostException e) {
			 			e.printStackTrace();
			 		} catch (IOException e) {
			 			e.printStackTrace();
			 		}
		}
	}
	/**
	 * Used only when no server address is stored: asks the fixed lookup host for this device's
	 * server by sending "CGC" plus the device ID, and the reply comes back as a "CGS" broadcast.
	 */
	class OutMyThread extends Thread{
		@Override
		public void run() {
				   //连接服务器，获取IP和PORT
					DIP = Constant.GetIPAdress("www.lookup-server.example");
					DPort = Constant.PortNumber;
					complete = "CGC"+deviceid+"\r\n";
					ConnectSocket(DIP,DPort);
			 	     try {
			 			Send(complete.getBytes());
			 			System.out.println("complete======="+complete);
			 		} catch (UnknownHostException e) {
			 			e.printStackTrace();
			 		} catch (IOException e) {
			 			e.printStackTrace();
			 		}
		}
	}
    
	/**
	 * Sizes views as fractions of the screen in pixels, adding 0.5 before truncating to round to
	 * the nearest pixel; for a 1280-pixel-high screen the first top margin is 1280 × 0.046875 =
	 * 60.
	 */
	public void LoadLayout(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float displayWidth = dm.widthPixels;
		float displayHeight = dm.heightPixels;
		
		LinearLayout.LayoutParams paramslayout1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramslayout1.topMargin = (int) (displayHeight*0.046875f+0.5f);
		layout1.setLayoutParams(paramslayout1);
		
		LinearLayout.LayoutParams paramslayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramslayout.topMargin = (int) (displayHeight*0.00625f+0.5f);
		layout2.setLayoutParams(paramslayout);
		layout3.setLayoutParams(paramslayout);
		
		
		// On a 720-pixel-wide screen the field backgrounds are 720 × 0.8680555 + 0.5, truncated to
		// 625 pixels wide.
		FrameLayout.LayoutParams paramsusername1 = new  FrameLayout.LayoutParams((int) (displayWidth*0.8680555f+0.5f), 
				(int) (displayHeight*0.0921875f+0.5f));
		paramsusername1.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		Phonenumber.setLayoutParams(paramsusername1);
		DevicesID.setLayoutParams(paramsusername1);
		DeviceRadom.setLayoutParams(paramsusername1);
		
		FrameLayout.LayoutParams paramsusername = new  FrameLayout.LayoutParams((int) (displayWidth*0.8680555f+0.5f), 
				(int) (displayHeight*0.0921875f+0.5f));
		paramsusername.gravity =Gravity.CENTER_VERTICAL|Gravity.LEFT;
		// The edit fields share the background size but start a quarter of the screen width in
		// from the left.
		paramsusername.leftMargin = (int) (displayWidth*0.25f+0.5f);
		DeviceID.setLayoutParams(paramsusername);
		Randomcode.setLayoutParams(paramsusername);
		Username.setLayoutParams(paramsusername);
		
		
		LinearLayout.LayoutParams paramsback = new  LinearLayout.LayoutParams((int) (displayWidth*0.04583f+0.5f), 
				(int) (displayHeight*0.034375f+0.5f));
		
		paramsback.gravity = Gravity.CENTER_VERTICAL;
		paramsback.leftMargin = (int) (displayWidth*0.0417f+0.5f);
		Back.setLayoutParams(paramsback);
		
		RelativeLayout.LayoutParams paramsButtonLayout = new RelativeLayout.LayoutParams((int) (displayWidth*0.27777f+0.5f), 
				(int) (displayHeight*0.0703125f+0.5f));
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ButtonLayout.setLayoutParams(paramsButtonLayout);
		
		LinearLayout.LayoutParams paramsregister = new  LinearLayout.LayoutParams((int) (displayWidth*0.869444f+0.5f), 
				(int) (displayHeight*0.08828125f+0.5f));
		paramsregister.gravity=Gravity.CENTER_HORIZONTAL;
		paramsregister.topMargin = (int) (displayHeight*0.1171875f+0.5f);	
		Get.setLayoutParams(paramsregister);
		
		LinearLayout.LayoutParams paramsrelate = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				(int) (displayHeight*0.0703125f+0.5f));
		relativeLayout.setLayoutParams(paramsrelate);
		
		// The divider has a fixed width of 2 pixels; only its height follows the screen.
		LinearLayout.LayoutParams paramstopline = new  LinearLayout.LayoutParams(2, 
				(int) (displayHeight*0.0703125f+0.5f));
		paramstopline.leftMargin = (int) (displayWidth*0.0417f+0.5f);
		Topline.setLayoutParams(paramstopline);
	}
	/**
	 * Back opens FindNameAndPassword and finishes this screen, so it is not left on the back
	 * stack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(ForgetPassword.this, FindNameAndPassword.class);
			startActivity(intent);
			finish();  
			break;
		
		}
		// false is returned for every key, including back, so the event is reported as not
		// consumed.
		return false;
	}
}
