/*
 * Lets the user enter the password for a chosen Wi-Fi network and sends the SSID, password and a
 * security code to a device over a socket. onCreate reads the SSID and capability string passed in
 * by WiFiList and maps the first capability to a numeric code. Pressing Save starts two threads
 * together: MyThread connects and sends one setup line, and the progress thread counts for about
 * 30 seconds. When the count ends, the progress thread reads the shared volatile sent flag, stores
 * a result text and posts message 1 to the main-looper handler, which shows the result dialog.
 */
package com.meltazo.switchgo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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

/**
 * 保存WiFi名字和密码界面
 */
public class SaveWiFi extends Client{
	Button Cancel,Save;
	EditText editText1,editText2,editText3;
	ImageView Phonenumber,DevicesID,DeviceRadom,TopLine,RemoteSocket;
	FrameLayout layout1,layout2,layout3;
	LinearLayout ButtonLayout;
	RelativeLayout layout,relativeLayout;
	View Line1,Lines1,Lines2;
	TextView Notice,LoadText;
	Resources resources;
	ProgressDialog myprogress;
	MessageHandler  handler;
	MyThread myThread;
	String WiFiNaMe;
	String Password;
	/**
	 * Position in this table picks safeCode in FromUp; indices 0 to 6 are sent as their own index.
	 */
	String[] safe = {"OPEN","WEP64","WEP128","WPA-PSK-TKIP","WPA-PSK-CCMP","WPA2-PSK-TKIP","WPA2-PSK-CCMP","WPA-PSK-AES","WPA2-PSK-AES","WEP"};
	String[] capabilityGroups;
	String[] WiFiSafe;
	/**
	 * Kept when no table entry matches the first capability.
	 */
	String safeCode = "1";
	String resultText = "";
	int to = 0;
	/**
	 * Written by MyThread and read by the progress thread's finally block, so it is volatile to
	 * make the write visible across threads.
	 */
	volatile boolean sent = false;//the setup line reached the device

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.savewifi);
		resources = this.getResources();
		// Called on the UI thread, so messages posted from worker threads are handled on the UI
		// thread, where Dialog can touch views.
		Looper looper = Looper.myLooper();
		handler = new MessageHandler(looper);

		FindView();//查找控件
		// Must run before the SSID is put into editText1 below, because it fills WiFiNaMe.
		FromUp();///接收传过来的值
		Listeners();//监听
		editText1.setText(WiFiNaMe);
		editText3.setText("");
		LoadLayout();//控件自适应
	}

	/**
	 * Takes the first bracketed capability group and its first '+'-separated token. For
	 * "[WPA2-PSK-CCMP][ESS]" the split on "]" gives "[WPA2-PSK-CCMP", dropping "[" gives
	 * "WPA2-PSK-CCMP", index 6, so safeCode is "6". "WPA-PSK-AES" (index 7) becomes "4",
	 * "WPA2-PSK-AES" (index 8) becomes "6", and "WEP" (index 9) becomes "1".
	 */
	public void FromUp(){
		Intent intent = getIntent();
		WiFiNaMe = intent.getStringExtra("wifiname");
	    capabilityGroups = intent.getStringExtra("wifisafe").split("]");
	    WiFiSafe = capabilityGroups[0].replace("[", "").split("\\+");
	    System.out.println("WiFiSafe    "+WiFiSafe[0]);
	    for (int i = 0; i < safe.length; i++)
	    	if(WiFiSafe[0].equals(safe[i])){
	    		if(i <= 6){
	    			safeCode = i+"";
	    		}else if(i == 7){
	    			safeCode = "4";
	    		}else if(i == 8){
	    			safeCode = "6";
	    		}else if (i == 9) {
	    			safeCode = "1";
				}
	    	}
	}

	public void FindView(){
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		Cancel = (Button) findViewById(R.id.back);
		Save = (Button) findViewById(R.id.save);
		Phonenumber = (ImageView)findViewById(R.id.phonenumber);
		DevicesID = (ImageView)findViewById(R.id.deviceid);
		DeviceRadom = (ImageView)findViewById(R.id.deviceradom);
		layout1 = (FrameLayout)findViewById(R.id.layout1);
		layout2 = (FrameLayout)findViewById(R.id.layout2);
		layout3 = (FrameLayout)findViewById(R.id.layout3);
		layout = (RelativeLayout)findViewById(R.id.layoutback);
		TopLine = (ImageView)findViewById(R.id.topline);
	}

	public void Listeners(){
		ButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SaveWiFi.this, WiFiList.class);
				startActivity(intent);
				finish();

			}
		});

		Save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Read on the UI thread before MyThread starts, so the thread sees the text as it
				// was at the click.
				Password = editText3.getText().toString();
				Process();

				myThread = new MyThread();
				myThread.start();//启动线程，连接
				System.out.println("done.....");
			}
		});
	}

	/**
	 * Clearing myprogress makes the progress loop stop early and its finally block skip posting
	 * the result dialog. The method always returns false, for the back key too.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:{
			myprogress = null ;
			Intent intent = new Intent(SaveWiFi.this, Login.class);
			SaveWiFi.this.startActivity(intent);
			finish();
		};break;
		case KeyEvent.KEYCODE_SEARCH:break;
		}
		return false;
	}

	//Dialog
	public void Dialog(){
		LayoutInflater inflater = getLayoutInflater();
		View layout =inflater.inflate(R.layout.dialog_1, (ViewGroup)findViewById(R.id.dialog_1));

		new AlertDialog.Builder(this).setView(layout).setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SaveWiFi.this, Login.class);
				startActivity(intent);
				finish();
				// The socket field comes from Client and is set by the send thread; it is closed
				// and cleared here once the user has read the result.
				if (socket != null) {//关闭连接
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					socket = null;
				}
			}
		}).show();

		// The text is filled after show() from resultText, which the progress thread wrote before
		// posting the message.
		TextView textView = (TextView)layout.findViewById(R.id.diaview);
		textView.setText(resultText);
	}

	/**
	 * 进度条
	 */
	public void Process(){
		myprogress = new ProgressDialog(SaveWiFi.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);
		myprogress.show();
		new Thread(){
			public void run(){
				// A local copy is kept so that dismiss() still reaches this dialog after the back
				// key has set the field to null.
				ProgressDialog progress = myprogress;
				try{
					// Runs up to 101 ticks of 300 ms, about 30 seconds, or ends sooner once
					// myprogress is cleared. The count does not depend on whether the send has
					// finished.
					for(int i = 0;i<=100 && myprogress != null;){
						sleep(300);
						i++;
						progress.setProgress(i);
					}
				}catch (InterruptedException e) {
					e.printStackTrace();
				}finally{
					// The result depends only on whether the send reached a connected socket by
					// the time the count ends.
					resultText =resources.getString(sent ? R.string.setupsuccess : R.string.networkconnectfailed);
					Message message = new Message();
					message.what = 1;
					if(myprogress != null) handler.sendMessage(message);
					progress.dismiss();
				}
				super.run();
			};
		}.start();
	}

	/**
	 * 控件自适应
	 */
	public void LoadLayout(){

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		LinearLayout.LayoutParams paramslayout1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		paramslayout1.topMargin = (int) (heightPixels*0.046875F + 0.5F);
		layout1.setLayoutParams(paramslayout1);
		
		/////////////buttonlayout/////////////
		RelativeLayout.LayoutParams paramsButtonLayout =new RelativeLayout.LayoutParams((int) (widthPixels*0.27777F + 0.5F), (int) (heightPixels*0.0703125F + 0.5F));
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ButtonLayout.setLayoutParams(paramsButtonLayout);

		LinearLayout.LayoutParams paramslayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		paramslayout.topMargin =  (int) (heightPixels*0.00625F + 0.5F);
		layout2.setLayoutParams(paramslayout);
		// One params object is shared by both rows, so they always get the same margin.
		layout3.setLayoutParams(paramslayout);

		//phonenumber
	    FrameLayout.LayoutParams paramsfieldbg = new FrameLayout.LayoutParams((int) (widthPixels*0.8680555F + 0.5F), (int) (heightPixels*0.0921875F + 0.5F));
	    paramsfieldbg.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		Phonenumber.setLayoutParams(paramsfieldbg);
		DevicesID.setLayoutParams(paramsfieldbg);
		DeviceRadom.setLayoutParams(paramsfieldbg);

		FrameLayout.LayoutParams paramsfield = new FrameLayout.LayoutParams((int) (widthPixels*0.8680555F + 0.5F), (int) (heightPixels*0.0921875F + 0.5F));
		paramsfield.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
		// A quarter of the screen width is left at the left edge of each field.
		paramsfield.leftMargin = (int) (widthPixels*0.25F + 0.5F);
		editText1.setLayoutParams(paramsfield);
		editText2.setLayoutParams(paramsfield);
		editText3.setLayoutParams(paramsfield);

		//back
		LinearLayout.LayoutParams paramsback = new LinearLayout.LayoutParams((int) (widthPixels*0.04583F + 0.5F), (int) (heightPixels*0.034375F + 0.5F));
		paramsback.gravity = Gravity.CENTER_VERTICAL;
		paramsback.leftMargin = (int)(widthPixels*0.0417 + 0.5);
		Cancel.setLayoutParams(paramsback);

		//save
		LinearLayout.LayoutParams paramssave =new LinearLayout.LayoutParams((int) (widthPixels*0.869444F + 0.5F), (int) (heightPixels*0.08828125F + 0.5F));
		paramssave.gravity = Gravity.CENTER_HORIZONTAL;
		paramssave.topMargin = (int) (heightPixels*0.1171875F + 0.5F);
		Save.setLayoutParams(paramssave);

		//////////////layout//////////////
		LinearLayout.LayoutParams paramsrelate=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int) (heightPixels*0.0703125F + 0.5F));
		layout.setLayoutParams(paramsrelate);

		LinearLayout.LayoutParams paramstopline = new LinearLayout.LayoutParams(2, (int) (heightPixels*0.0703125F + 0.5F));
		paramstopline.leftMargin = (int)(widthPixels*0.0417F + 0.5F);
		TopLine.setLayoutParams(paramstopline);
	}

	class MessageHandler extends Handler{

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:Dialog();break;
			}
		}
	}

	class MyThread extends Thread{
		@Override
		public void run() {
			ConnectSocket(System.getProperty("switchgo.device.host", "192.168.1.1"), 60006);
			sent = false;
			String Complete = "CS" + "#" + WiFiNaMe + "#" + Password + "#" +safeCode +"#" + "\r\n";
			try {
				Send(Complete.getBytes());//发数据
				// Stays false if Send throws, because the exception skips this assignment.
				sent = socket != null && socket.isConnected();
				System.err.println("complete========"+Complete);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
