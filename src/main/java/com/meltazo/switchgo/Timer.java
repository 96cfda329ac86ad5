/*
 * Shows six on/off timer slots of a remote host, each with its days of the week and a begin and
 * end time, and keeps them in step with that host through Send, inherited from Client. onCreate
 * loads the last saved slot fields from the "account" preferences into strs, builds and sizes the
 * views, and sends a "042" query framed by dataMessage. Replies arrive as
 * "android.intent.action.pass" broadcasts that Myreciver parses, storing results in strs and
 * StaticValue before posting a code to MessageHandler, which redraws through Show or moves to
 * Login. Each switch change sends a "022" message carrying all six flags, and the MyThread started
 * by Process resends it once after 20 s and reports failure after 40 s unless a reply interrupts
 * it. Every screen change the activity starts sets SCFlag1 first, so that onStop skips Close().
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
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demo.switches.MySlipSwitch;
import com.demo.switches.MySlipSwitch.OnSwitchListener;
import com.demo.switches.ScreenObserver;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Timer extends Client{
	LinearLayout ButtonLayout;
	Button Edit,Back;
	/**
	 * Every per-slot array is indexed by slot 0 to 5, in the order of the rows on screen; FindView
	 * fills all of them, and Show, LoadLayout and the listeners address them by these fixed
	 * indices.
	 */
	MySlipSwitch[] slipswitch_MSL;
	RelativeLayout[] MainLayout;
	LinearLayout[] ShowTimeLayout;
	LinearLayout[] ShowDayLayout;
	/**
	 * textView to textView6 are the day labels of slots 0 to 5 in turn, seven each. Label d-1
	 * stands for day digit d, and label 0 is retitled Monday, never or everyday as Show needs.
	 */
	TextView[] textView;
	TextView[] textView2;
	TextView[] textView3;
	TextView[] textView4;
	TextView[] textView5;
	TextView[] textView6;
	TextView[] BeginTime;
	TextView[] EndTime;
	ImageView[] Rarrow;
	SharedPreferences sp;
	ImageView Line1,Line2;
	ImageView ClockIcon;
	RelativeLayout layout;
	Resources resources;
	ProgressDialog myprogress;
	MessageHandler handler;
	DBHelper dbHelper;
	ScreenObserver mScreenObserver;
	/**
	 * Only the parity matters: odd means edit mode, where switches are hidden, arrows are shown
	 * and row taps open SetTime; even means view mode.
	 */
	int editTaps = 0;//记录编辑选项次数
	String begintimes;//开始时间
	String endtimes;//结束时间
	String ison;
	String cycle;//周期
	String str;//构造发送报文
	/**
	 * Index 0 holds the reply code. Slot k (0 to 5) uses 1+5k for its on flag, 3+5k for its day
	 * digits, and 4+5k and 5+5k for begin and end as four digits HHMM, so slot 2 uses 11, 13, 14
	 * and 15. Myreciver replaces the array with the split reply payload, so after a reply its
	 * length is that reply's field count, not 35.
	 */
	String[] strs = new String[35];//解析返回的收到的完整的报文
	String StaticValue;//Toast和Dialog显示的信息
	/**
	 * A slot's entry is set to 1 when its switch is turned on; the listeners here only ever write
	 * 1.
	 */
	int isopen[] = new int [6];//用来记录，原先打开的
	String whichones="";
	/**
	 * 2 makes MessageHandler case 1 open Login instead of the plain dialog; Myreciver sets 2 for
	 * "CGS0151" and code "56", and 1 after a "42" reply.
	 */
	int intvalue = 0;
	String timeStamp;//时间戳
	Myreciver myreciver;
	String ID;
	String AlarmID;
	String complete;//完整的构造的数据包
	int whichone =0;
	String childID[] = {"childid1","childid2","childid3","childid4","childid5"};
	String arrays[] = new String[7];
	/**
	 * Copied from each broadcast's "connect" extra (true when absent); false makes Myreciver post
	 * code 7, which opens Login, unless the message is code "56".
	 */
	boolean connect = true;
	int timezoneHours;//小时时区
	int timezoneMinutes;//分钟时区
	String starttime="";//选中项的开始时间
	String endtime="";//选中项的结束时间
	/**
	 * Set to true just before each navigation this screen starts itself (SetTime, ShowHostView,
	 * Login), so onStop leaves the connection open; any other stop calls Close().
	 */
	boolean SCFlag1 = false;//用来判断是否退到之后的页面
	/**
	 * True while a request is outstanding: Process sets it and MessageHandler cases 1, 2 and 8
	 * clear it, which is what stops MyThread from resending or reporting.
	 */
	boolean Flag = false;
	MyThread myThread;
	Client.MyThread MyThread2;
	/**
	 * Starts false in each Process call and is set by MyThread once its resend has been tried; the
	 * 40 s failure report needs both this and Flag.
	 */
	boolean Flags=false;
	/**
	 * Process runs before complete is assigned; this works because MyThread reads complete only
	 * after its first 20 s sleep. The handler is created here, before onStart registers Myreciver,
	 * which posts to it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer);
		resources=getResources();
		// Loading the saved fields first means a switch toggled before the query's reply still
		// sends the other five flags from the last saved state; the rows are drawn from strs only
		// when a reply reaches Show.
		getsp();
		Settime();
		FindView();
		Listeners();
		LoadLayout();
		Looper looper=Looper.myLooper();
		handler=new Timer.MessageHandler(looper);
		dbHelper=new DBHelper(this);
		// "042" after the phone-number prefix is the slot query; the host's answer carries "42" as
		// its first payload field and leads to MessageHandler case 2.
		str = JunageNetWork.phonenumber(userName())+"042";
		ID= hostName();
		Process();
		complete=dataMessage(ID,str);
		// A failed send is only printed; Flag is already true, so MyThread still resends after 20
		// s.
		try {
			Send(complete.getBytes());
			System.out.println(complete);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	/**
	 * Returns the trimmed "name" from the "account" preferences, or "" when none is saved; the
	 * result feeds JunageNetWork.phonenumber for every payload.
	 */
	public String userName(){
		sp = this.getSharedPreferences("account", MODE_PRIVATE);
		return sp.getString("name", "").trim();
	}
	/**
	 * Returns the "hostname" extra of the starting intent, or null when it is absent; onCreate
	 * keeps it as ID for every frame, and row taps pass it on to SetTime.
	 */
	public String hostName(){
		Intent intent = getIntent();
		return intent.getStringExtra("hostname");
	}
	/**
	 * Reads keys "str1" to "str34" for as many indices as strs currently has. When i is a multiple
	 * of 5 it reads indices i-1 and i with default "0000", so the begin and end times of every
	 * slot default to "0000" and Show can cut them into "00:00"; every other index defaults to
	 * "0". Index 0 is never read here.
	 */
	public void getsp(){
		sp = this.getSharedPreferences("account", MODE_PRIVATE);
		for(int i=1;i<strs.length;i++){
			if(i%5==0){
				// At i=5 this rereads index 4, which the i=4 pass read with default "0", now with
				// default "0000"; the same happens at 9, 14, 19, 24 and 29.
				strs[i-1]=sp.getString("str"+(i-1), "0000");
				strs[i]=sp.getString("str"+i, "0000");
			}else{
				strs[i]=sp.getString("str"+i, "0");
			}
		}
	}
	/**
	 * Stores the starting intent's extras; each field is null when the intent did not carry that
	 * key.
	 */
	public void Settime(){
		Intent intent1=getIntent();
		begintimes=intent1.getStringExtra("begintime");
		endtimes=intent1.getStringExtra("endtime");
		ison=intent1.getStringExtra("ison");
		cycle=intent1.getStringExtra("cycle");
		whichones=intent1.getStringExtra("whichone");
	}
	/**
	 * Binds every view array by its fixed ids, hides the six arrows so the screen opens in view
	 * mode, and shows "never" as each row's first day label until Show runs.
	 */
	public void FindView(){
		ButtonLayout = (LinearLayout)findViewById(R.id.buttonlayout);
		Line1 = (ImageView)findViewById(R.id.topline);
		Line2 = (ImageView)findViewById(R.id.topline1);
		ClockIcon = (ImageView)findViewById(R.id.clockicon);
		layout = (RelativeLayout)findViewById(R.id.layoutback);
		slipswitch_MSL = new MySlipSwitch[6];
		slipswitch_MSL[0]=(MySlipSwitch)findViewById(R.id.main_myslipswitch1);
		slipswitch_MSL[1]=(MySlipSwitch)findViewById(R.id.main_myslipswitch2);
		slipswitch_MSL[2]=(MySlipSwitch)findViewById(R.id.main_myslipswitch3);
		slipswitch_MSL[3]=(MySlipSwitch)findViewById(R.id.main_myslipswitch4);
		slipswitch_MSL[4]=(MySlipSwitch)findViewById(R.id.main_myslipswitch5);
		slipswitch_MSL[5]=(MySlipSwitch)findViewById(R.id.main_myslipswitch6);
		
		Rarrow = new ImageView[6];
		Rarrow[0]=(ImageView)findViewById(R.id.rarrow1);
		Rarrow[1]=(ImageView)findViewById(R.id.rarrow2);
		Rarrow[2]=(ImageView)findViewById(R.id.rarrow3);
		Rarrow[3]=(ImageView)findViewById(R.id.rarrow4);
		Rarrow[4]=(ImageView)findViewById(R.id.rarrow5);
		Rarrow[5]=(ImageView)findViewById(R.id.rarrow6);
		for(int i=0;i<6;i++){
			Rarrow[i].setVisibility(View.GONE);
		}
		Edit = (Button)findViewById(R.id.edit);
		Back = (Button)findViewById(R.id.back);
		textView = new TextView[7];
		textView2 = new TextView[7];
		textView3 = new TextView[7];
		textView4 = new TextView[7];
		textView5 = new TextView[7];
		textView6 = new TextView[7];
		textView[0]=(TextView)findViewById(R.id.timer1);
		textView[1]=(TextView)findViewById(R.id.timer2);
		textView[2]=(TextView)findViewById(R.id.timer3);
		textView[3]=(TextView)findViewById(R.id.timer4);
		textView[4]=(TextView)findViewById(R.id.timer5);
		textView[5]=(TextView)findViewById(R.id.timer6);
		textView[6]=(TextView)findViewById(R.id.timer7);
		
		textView2[0]=(TextView)findViewById(R.id.timer21);
		textView2[1]=(TextView)findViewById(R.id.timer22);
		textView2[2]=(TextView)findViewById(R.id.timer23);
		textView2[3]=(TextView)findViewById(R.id.timer24);
		textView2[4]=(TextView)findViewById(R.id.timer25);
		textView2[5]=(TextView)findViewById(R.id.timer26);
		textView2[6]=(TextView)findViewById(R.id.timer27);
		
		textView3[0]=(TextView)findViewById(R.id.timer31);
		textView3[1]=(TextView)findViewById(R.id.timer32);
		textView3[2]=(TextView)findViewById(R.id.timer33);
		textView3[3]=(TextView)findViewById(R.id.timer34);
		textView3[4]=(TextView)findViewById(R.id.timer35);
		textView3[5]=(TextView)findViewById(R.id.timer36);
		textView3[6]=(TextView)findViewById(R.id.timer37);
		
		textView4[0]=(TextView)findViewById(R.id.timer41);
		textView4[1]=(TextView)findViewById(R.id.timer42);
		textView4[2]=(TextView)findViewById(R.id.timer43);
		textView4[3]=(TextView)findViewById(R.id.timer44);
		textView4[4]=(TextView)findViewById(R.id.timer45);
		textView4[5]=(TextView)findViewById(R.id.timer46);
		textView4[6]=(TextView)findViewById(R.id.timer47);
		
		textView5[0]=(TextView)findViewById(R.id.timer51);
		textView5[1]=(TextView)findViewById(R.id.timer52);
		textView5[2]=(TextView)findViewById(R.id.timer53);
		textView5[3]=(TextView)findViewById(R.id.timer54);
		textView5[4]=(TextView)findViewById(R.id.timer55);
		textView5[5]=(TextView)findViewById(R.id.timer56);
		textView5[6]=(TextView)findViewById(R.id.timer57);
		
		textView6[0]=(TextView)findViewById(R.id.timer61);
		textView6[1]=(TextView)findViewById(R.id.timer62);
		textView6[2]=(TextView)findViewById(R.id.timer63);
		textView6[3]=(TextView)findViewById(R.id.timer64);
		textView6[4]=(TextView)findViewById(R.id.timer65);
		textView6[5]=(TextView)findViewById(R.id.timer66);
		textView6[6]=(TextView)findViewById(R.id.timer67);
		
		BeginTime = new TextView[6];
		BeginTime[0]=(TextView)findViewById(R.id.begain1);
		BeginTime[1]=(TextView)findViewById(R.id.begain2);
		BeginTime[2]=(TextView)findViewById(R.id.begain3);
		BeginTime[3]=(TextView)findViewById(R.id.begain4);
		BeginTime[4]=(TextView)findViewById(R.id.begain5);
		BeginTime[5]=(TextView)findViewById(R.id.begain6);
		
		
		EndTime = new TextView[6];
		EndTime[0]=(TextView)findViewById(R.id.end1);
		EndTime[1]=(TextView)findViewById(R.id.end2);
		EndTime[2]=(TextView)findViewById(R.id.end3);
		EndTime[3]=(TextView)findViewById(R.id.end4);
		EndTime[4]=(TextView)findViewById(R.id.end5);
		EndTime[5]=(TextView)findViewById(R.id.end6);
		
		MainLayout = new RelativeLayout[6];
		MainLayout[0]=(RelativeLayout)findViewById(R.id.MainTimerLayout1);
		MainLayout[1]=(RelativeLayout)findViewById(R.id.MainTimerLayout2);
		MainLayout[2]=(RelativeLayout)findViewById(R.id.MainTimerLayout3);
		MainLayout[3]=(RelativeLayout)findViewById(R.id.MainTimerLayout4);
		MainLayout[4]=(RelativeLayout)findViewById(R.id.MainTimerLayout5);
		MainLayout[5]=(RelativeLayout)findViewById(R.id.MainTimerLayout6);
		
		ShowTimeLayout = new LinearLayout[6];
		ShowTimeLayout[0]=(LinearLayout)findViewById(R.id.showtimelayout1);
		ShowTimeLayout[1]=(LinearLayout)findViewById(R.id.showtimelayout2);
		ShowTimeLayout[2]=(LinearLayout)findViewById(R.id.showtimelayout3);
		ShowTimeLayout[3]=(LinearLayout)findViewById(R.id.showtimelayout4);
		ShowTimeLayout[4]=(LinearLayout)findViewById(R.id.showtimelayout5);
		ShowTimeLayout[5]=(LinearLayout)findViewById(R.id.showtimelayout6);
		
		ShowDayLayout = new LinearLayout[6];
		ShowDayLayout[0]=(LinearLayout)findViewById(R.id.WeekLayout1);
		ShowDayLayout[1]=(LinearLayout)findViewById(R.id.WeekLayout2);
		ShowDayLayout[2]=(LinearLayout)findViewById(R.id.WeekLayout3);
		ShowDayLayout[3]=(LinearLayout)findViewById(R.id.WeekLayout4);
		ShowDayLayout[4]=(LinearLayout)findViewById(R.id.WeekLayout5);
		ShowDayLayout[5]=(LinearLayout)findViewById(R.id.WeekLayout6);
		textView[0].setVisibility(View.VISIBLE);
		textView[0].setText(resources.getString(R.string.never));
		textView2[0].setVisibility(View.VISIBLE);
		textView2[0].setText(resources.getString(R.string.never));
		textView3[0].setVisibility(View.VISIBLE);
		textView3[0].setText(resources.getString(R.string.never));
		textView4[0].setVisibility(View.VISIBLE);
		textView4[0].setText(resources.getString(R.string.never));
		textView5[0].setVisibility(View.VISIBLE);
		textView5[0].setText(resources.getString(R.string.never));
		textView6[0].setVisibility(View.VISIBLE);
		textView6[0].setText(resources.getString(R.string.never));
		

	}
	/**
	 * Wires the Edit toggle, the six row taps, the two ways back to ShowHostView and the six
	 * switches.
	 */
	public void Listeners(){
		
		Edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the mode: an odd count shows arrows and "done", an even one
				// brings the switches back and shows "edit".
				editTaps++;
				if(editTaps%2==1){
					Edit.setText(resources.getString(R.string.done));
					for(int i=0;i<6;i++){
						slipswitch_MSL[i].setVisibility(View.GONE);
						Rarrow[i].setVisibility(View.VISIBLE);
					}
				}else{
					for(int i=0;i<6;i++){
						slipswitch_MSL[i].setVisibility(View.VISIBLE);
						Rarrow[i].setVisibility(View.GONE);
					}
					Edit.setText(resources.getString(R.string.edit));
				}
			}
		});
		// Row taps act only in edit mode. For slot k they pass strs[4+5k], strs[5+5k] and
		// strs[3+5k] as begin, end and cycle, and "str" as the text of the cycle field's index,
		// 3+5k, so slot 0 sends "3" and slot 5 sends "28".
		MainLayout[0].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editTaps%2==1){
				    starttime = BeginTime[0].getText().toString();
					endtime = EndTime[0].getText().toString();
					// Set before startActivity and finish so that the onStop that follows skips
					// Close().
					SCFlag1 = true;
				Intent intent = new Intent(Timer.this,SetTime.class);
				System.out.println("strs的长度===="+strs.length);
				intent.putExtra("begintime", strs[4]);
				intent.putExtra("endtime", strs[5]);
				intent.putExtra("cycle", strs[3]);
				intent.putExtra("str", "3");
				intent.putExtra("hostname", hostName());
				startActivity(intent);
				Timer.this.finish();
				}
			}
		});
		MainLayout[1].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editTaps%2==1){
				starttime = BeginTime[1].getText().toString();
				endtime = EndTime[1].getText().toString();
				SCFlag1 = true;
				Intent intent = new Intent(Timer.this,SetTime.class);
				System.out.println("strs的长度===="+strs.length);
				intent.putExtra("begintime", strs[9]);
				intent.putExtra("endtime", strs[10]);
				intent.putExtra("cycle", strs[8]);
				intent.putExtra("str", "8");
				intent.putExtra("hostname", hostName());
				startActivity(intent);
				Timer.this.finish();
				}
			}
		});
		MainLayout[2].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editTaps%2==1){
				starttime = BeginTime[2].getText().toString();
				endtime = EndTime[2].getText().toString();
				SCFlag1 = true;
				Intent intent = new Intent(Timer.this,SetTime.class);
				System.out.println("strs的长度===="+strs.length);
				intent.putExtra("begintime", strs[14]);
				intent.putExtra("endtime", strs[15]);
				intent.putExtra("cycle", strs[13]);
				intent.putExtra("str", "13");
				intent.putExtra("hostname", hostName());
				startActivity(intent);
				Timer.this.finish();
				}
			}
		});
		MainLayout[3].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editTaps%2==1){
				starttime = BeginTime[3].getText().toString();
				endtime = EndTime[3].getText().toString();
				SCFlag1 = true;
				Intent intent = new Intent(Timer.this,SetTime.class);
				System.out.println("strs的长度===="+strs.length);
				intent.putExtra("begintime", strs[19]);
				intent.putExtra("endtime", strs[20]);
				intent.putExtra("cycle", strs[18]);
				intent.putExtra("str", "18");
				intent.putExtra("hostname", hostName());
				startActivity(intent);
				Timer.this.finish();
				}
			}
		});
		MainLayout[4].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editTaps%2==1){
				starttime = BeginTime[4].getText().toString();
				endtime = EndTime[4].getText().toString();
				SCFlag1 = true;
				Intent intent = new Intent(Timer.this,SetTime.class);
				System.out.println("strs的长度===="+strs.length);
				intent.putExtra("begintime", strs[24]);
				intent.putExtra("endtime", strs[25]);
				intent.putExtra("cycle", strs[23]);
				intent.putExtra("str", "23");
				intent.putExtra("hostname", hostName());
				startActivity(intent);
				Timer.this.finish();
				}
			}
		});
		MainLayout[5].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editTaps%2==1){
				starttime = BeginTime[5].getText().toString();
				endtime = EndTime[5].getText().toString();
				SCFlag1 = true;
				Intent intent = new Intent(Timer.this,SetTime.class);
				System.out.println("strs的长度===="+strs.length);
				intent.putExtra("begintime", strs[29]);
				intent.putExtra("endtime", strs[30]);
				intent.putExtra("cycle", strs[28]);
				intent.putExtra("str", "28");
				intent.putExtra("hostname", hostName());
				startActivity(intent);
				Timer.this.finish();
				}
			}
		});

		// The header button and the back button do the same thing as the back key in onKeyDown:
		// open ShowHostView without closing the connection.
		ButtonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SCFlag1 = true;
				Intent intent = new Intent(Timer.this,ShowHostView.class);
				startActivity(intent);
				Timer.this.finish();
			}
		});
		
		Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SCFlag1 = true;
				Intent intent = new Intent(Timer.this,ShowHostView.class);
				startActivity(intent);
				Timer.this.finish();
			}
		});
		// Each switch runs the same steps: Process shows the spinner and restarts the watchdog,
		// GetTime refreshes the time fields, the slot's flag in strs is updated and the full "022"
		// message is rebuilt and sent.
		slipswitch_MSL[0].setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				
				Process();
				GetTime();
				if(isSwitchOn){
					strs[1]="1";
					// Turning off leaves isopen untouched; only the strs flag drops to "0".
					isopen[0]=1;
				}else{
					strs[1]="0";	
				}
				// Payload "022": the six on flags in slot order, the hour offset, the date
				// stamp and the minute offset, each followed by "#".
				str = JunageNetWork.phonenumber(userName())+"022"+"#"+strs[1]+"#"+strs[6]+"#"+strs[11]+"#"+strs[16]+"#"+strs[21]+"#"+strs[26]+"#"+timezoneHours+"#"+timeStamp+"#"+JunageNetWork.ByteLength(timezoneMinutes)+"#";
				// complete is assigned after Process started the watchdog, so a resend 20 s later
				// carries this message.
				complete = dataMessage(ID,str);
				System.out.println("complete========"+complete);
				try {
					Send(complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Same as slot 0, but for flag index 6.
		slipswitch_MSL[1].setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				Process();
				GetTime();
				if(isSwitchOn){
					strs[6]="1";
					isopen[1]=1;
					
				}else{
					strs[6]="0";	
				}
				str = JunageNetWork.phonenumber(userName())+"022"+"#"+strs[1]+"#"+strs[6]+"#"+strs[11]+"#"+strs[16]+"#"+strs[21]+"#"+strs[26]+"#"+timezoneHours+"#"+timeStamp+"#"+JunageNetWork.ByteLength(timezoneMinutes)+"#";
				
				complete = dataMessage(ID,str);
				System.out.println("complete========"+complete);
				try {
					Send(complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			}
		});
		// Same as slot 0, but for flag index 11.
		slipswitch_MSL[2].setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
			
				Process();
				GetTime();
				if(isSwitchOn){
					strs[11]="1";
					isopen[2]=1;
				}else{
					strs[11]="0";	
				}
				str = JunageNetWork.phonenumber(userName())+"022"+"#"+strs[1]+"#"+strs[6]+"#"+strs[11]+"#"+strs[16]+"#"+strs[21]+"#"+strs[26]+"#"+timezoneHours+"#"+timeStamp+"#"+JunageNetWork.ByteLength(timezoneMinutes)+"#";
				complete = dataMessage(ID,str);
				System.out.println("complete========"+complete);
				try {
					Send(complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			}
		});
		// Same as slot 0, but for flag index 16.
		slipswitch_MSL[3].setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				Process();
				GetTime();
				if(isSwitchOn){
					strs[16]="1";
					isopen[3]=1;
				}else{
					strs[16]="0";	
				}
				str = JunageNetWork.phonenumber(userName())+"022"+"#"+strs[1]+"#"+strs[6]+"#"+strs[11]+"#"+strs[16]+"#"+strs[21]+"#"+strs[26]+"#"+timezoneHours+"#"+timeStamp+"#"+JunageNetWork.ByteLength(timezoneMinutes)+"#";
				complete = dataMessage(ID,str);
				System.out.println("complete========"+complete);
				try {
					Send(complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			}
		});
		// Same as slot 0, but for flag index 21.
		slipswitch_MSL[4].setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				Process();
				GetTime();
				if(isSwitchOn){
					strs[21]="1";
					isopen[4]=1;
				}else{
					strs[21]="0";	
				}
				str = JunageNetWork.phonenumber(userName())+"022"+"#"+strs[1]+"#"+strs[6]+"#"+strs[11]+"#"+strs[16]+"#"+strs[21]+"#"+strs[26]+"#"+timezoneHours+"#"+timeStamp+"#"+JunageNetWork.ByteLength(timezoneMinutes)+"#";
				complete = dataMessage(ID,str);
				System.out.println("complete========"+complete);
				try {
					Send(complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		});
		// Same as slot 0, but for flag index 26.
		slipswitch_MSL[5].setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				Process();
				GetTime();
				if(isSwitchOn){
					strs[26]="1";
					isopen[5]=1;
				}else{
					strs[26]="0";	
				}
				str = JunageNetWork.phonenumber(userName())+"022"+"#"+strs[1]+"#"+strs[6]+"#"+strs[11]+"#"+strs[16]+"#"+strs[21]+"#"+strs[26]+"#"+timezoneHours+"#"+timeStamp+"#"+JunageNetWork.ByteLength(timezoneMinutes)+"#";
				complete = dataMessage(ID,str);
				System.out.println("complete========"+complete);
				try {
					Send(complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	/**
	 * Frames a payload as Constant.SendDataHead, the host ID, two length chars, the payload, "$",
	 * one check char and CRLF. For a 40-char payload the length chars are (char)0 and (char)40.
	 */
	public String dataMessage(String ID,String str){
		int len=str.length();
		char lengthChars[]=new char[2];
		// The two length chars hold len as lengthChars[0]*127 + lengthChars[1], which covers lengths up to 253. For
		// example, 40 gives (0, 40), 127 gives (1, 0) and 130 gives (1, 3).
		if(len<127){
			lengthChars[0]=(char)0;
			lengthChars[1]=(char)len;
		}else{
			lengthChars[0]=(char)1;
			lengthChars[1]=(char)(len%127);
		}
		
		// The check char is JunageNetWork.ASCII of the payload alone, cast to char; Myreciver
		// likewise finds the end of a reply payload by its "$".
		return Constant.SendDataHead+ID+lengthChars[0]+lengthChars[1]+str+"$"+((char)JunageNetWork.ASCII(str))+"\r\n";
		
	}
	/**
	 * Redraws all six rows from strs: switch states, day labels and begin/end times, then saves
	 * strs to the "account" preferences. Cases 1, 2 and 8 of MessageHandler call it.
	 */
	public void Show(){
		// Label 0 of each row is reset to a hidden "Monday" first, so a day list containing 1
		// shows it as Monday and one without 1 leaves it hidden.
		textView[0].setVisibility(View.GONE);
		textView[0].setText(resources.getString(R.string.monday));
		textView2[0].setVisibility(View.GONE);
		textView2[0].setText(resources.getString(R.string.monday));
		textView3[0].setVisibility(View.GONE);
		textView3[0].setText(resources.getString(R.string.monday));
		textView4[0].setVisibility(View.GONE);
		textView4[0].setText(resources.getString(R.string.monday));
		textView5[0].setVisibility(View.GONE);
		textView5[0].setText(resources.getString(R.string.monday));
		textView6[0].setVisibility(View.GONE);
		textView6[0].setText(resources.getString(R.string.monday));
		
		// Any malformed field (null, too short, a bad digit) jumps to the catch, which shows a
		// toast and skips the save at the end, so the preferences keep the last set that displayed
		// in full.
		try{
			
		// Only the exact text "1" turns a switch on; "0" or any other value turns it off.
		if(strs[1].equals("1")){
			slipswitch_MSL[0].setCheck(true);
			System.out.println("1号开....");
		}else{
			slipswitch_MSL[0].setCheck(false);
			System.out.println("1号关....");
		}
		slipswitch_MSL[0].invalidate();
		if(strs[6].equals("1")){
			slipswitch_MSL[1].setCheck(true);
			System.out.println("2号开....");
		}else{
			slipswitch_MSL[1].setCheck(false);
			System.out.println("2号关....");
			
		}
		slipswitch_MSL[1].invalidate();
		if(strs[11].equals("1")){
			slipswitch_MSL[2].setCheck(true);
			System.out.println("3号开....");
		}else{
			slipswitch_MSL[2].setCheck(false);
			System.out.println("3号关....");
			
		}
		slipswitch_MSL[2].invalidate();
		if(strs[16].equals("1")){
			slipswitch_MSL[3].setCheck(true);
			System.out.println("4号开....");
		}else{
			slipswitch_MSL[3].setCheck(false);
			System.out.println("4号关....");
			
		}
		slipswitch_MSL[3].invalidate();
		if(strs[21].equals("1")){
			slipswitch_MSL[4].setCheck(true);
			System.out.println("5号开....");
		}else{
			slipswitch_MSL[4].setCheck(false);
			System.out.println("5号关....");
			
		}
		slipswitch_MSL[4].invalidate();
		if(strs[26].equals("1")){
			slipswitch_MSL[5].setCheck(true);
			System.out.println("6号开....");
		}else{
			slipswitch_MSL[5].setCheck(false);
			System.out.println("6号关....");
			
		}
		slipswitch_MSL[5].invalidate();
		String array1[] = new String[7];
		String array2[] = new String[7];
		String array3[] = new String[7];
		String array4[] = new String[7];
		String array5[] = new String[7];
		String array6[] = new String[7];
		// "0" means never and "1234567" every day, both shown on label 0 with labels 1 to 6
		// hidden. Any other value is read digit by digit; for example "135" makes labels 0, 2 and
		// 4 visible.
		if(strs[3].equals("0")){
			textView[0].setText(resources.getString(R.string.never));
			textView[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView.length;i++){	
				textView[i].setVisibility(View.GONE);
			 }
		}else if(strs[3].equals("1234567")){
			textView[0].setText(resources.getString(R.string.everyday));
			textView[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView.length;i++){	
				textView[i].setVisibility(View.GONE);	
			 }		
		}else{
	   	 // In this branch only listed labels are made visible; labels 1 to 6 are not hidden first.
	   	 // A digit 0, 8 or 9, or a non-digit, throws into the catch, and so does a list longer
	   	 // than seven chars, which overruns array1.
	   	 for(int i=0;i<strs[3].length();i++){
	         	 array1[i] = strs[3].substring(i, i+1);
        	    textView[Integer.parseInt(array1[i])-1].setVisibility(View.VISIBLE);
	   		 }
		}

		if(strs[8].equals("0")){
			textView2[0].setText(resources.getString(R.string.never));
			textView2[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView2.length;i++){	
				textView2[i].setVisibility(View.GONE);
			 }
		}else if(strs[8].equals("1234567")){
			textView2[0].setText(resources.getString(R.string.everyday));
			textView2[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView2.length;i++){	
				textView2[i].setVisibility(View.GONE);	
			 }		
		}else{
	   	 for(int i=0;i<strs[8].length();i++){
	         	 array2[i] = strs[8].substring(i, i+1);
	        	 textView2[Integer.parseInt(array2[i])-1].setVisibility(View.VISIBLE);
	   		 }
		}
		if(strs[13].equals("0")){
			textView3[0].setText(resources.getString(R.string.never));
			textView3[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView3.length;i++){	
				textView3[i].setVisibility(View.GONE);
			 }
		}else if(strs[13].equals("1234567")){
			textView3[0].setText(resources.getString(R.string.everyday));
			textView3[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView3.length;i++){	
				textView3[i].setVisibility(View.GONE);	
			 }		
		}else{
	   	 for(int i=0;i<strs[13].length();i++){
	         	 array3[i] = strs[13].substring(i, i+1);
	        	 textView3[Integer.parseInt(array3[i])-1].setVisibility(View.VISIBLE);
	   		 }
		}
		
		if(strs[18].equals("0")){
			textView4[0].setText(resources.getString(R.string.never));
			textView4[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView4.length;i++){	
				textView4[i].setVisibility(View.GONE);
			 }
		}else if(strs[18].equals("1234567")){
			textView4[0].setText(resources.getString(R.string.everyday));
			textView4[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView4.length;i++){	
				textView4[i].setVisibility(View.GONE);	
			 }		
		}else{
	   	 for(int i=0;i<strs[18].length();i++){
	         	 array4[i] = strs[18].substring(i, i+1);
	        	 textView4[Integer.parseInt(array4[i])-1].setVisibility(View.VISIBLE);
	   		 }
		}
		
		if(strs[23].equals("0")){
			textView5[0].setText(resources.getString(R.string.never));
			textView5[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView5.length;i++){	
				textView5[i].setVisibility(View.GONE);
			 }
		}else if(strs[23].equals("1234567")){
			textView5[0].setText(resources.getString(R.string.everyday));
			textView5[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView5.length;i++){	
				textView5[i].setVisibility(View.GONE);	
			 }		
		}else{
	   	 for(int i=0;i<strs[23].length();i++){
	         	 array5[i] = strs[23].substring(i, i+1);
	        	 textView5[Integer.parseInt(array5[i])-1].setVisibility(View.VISIBLE);
	   		 }
	   	}
		
		if(strs[28].equals("0")){
			textView6[0].setText(resources.getString(R.string.never));
			textView6[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView6.length;i++){	
				textView6[i].setVisibility(View.GONE);
			 }
		}else if(strs[28].equals("1234567")){
			textView6[0].setText(resources.getString(R.string.everyday));
			textView6[0].setVisibility(View.VISIBLE);
			for(int i=1;i<textView6.length;i++){	
				textView6[i].setVisibility(View.GONE);	
			 }		
		}else{
	   	 for(int i=0;i<strs[28].length();i++){
	         	 array6[i] = strs[28].substring(i, i+1);
	        	 textView6[Integer.parseInt(array6[i])-1].setVisibility(View.VISIBLE);
	   		 }
		}
		
		
			// Each time is four digits HHMM cut into "HH:MM", so "0730" becomes "07:30"; a time
			// shorter than four chars throws into the catch before anything is saved.
			String startfirst1=strs[4].substring(0, 2);
			String startlast1=strs[4].substring(2, 4);
			String startnewone1=startfirst1+":"+startlast1;
			BeginTime[0].setText(startnewone1);
			String endfirst1=strs[5].substring(0, 2);
			String endlast1=strs[5].substring(2, 4);
			String endnewone1=endfirst1+":"+endlast1;
			EndTime[0].setText(endnewone1);
			String startfirst2=strs[9].substring(0, 2);
			String startlast2=strs[9].substring(2, 4);
			String startnewone2=startfirst2+":"+startlast2;
			BeginTime[1].setText(startnewone2);
			String endfirst2=strs[10].substring(0, 2);
			String endlast2=strs[10].substring(2, 4);
			String endnewone2=endfirst2+":"+endlast2;
			EndTime[1].setText(endnewone2);
			String startfirst3=strs[14].substring(0, 2);
			String startlast3=strs[14].substring(2, 4);
			String startnewone3=startfirst3+":"+startlast3;
			BeginTime[2].setText(startnewone3);
			String endfirst3=strs[15].substring(0, 2);
			String endlast3=strs[15].substring(2, 4);
			String endnewone3=endfirst3+":"+endlast3;
			EndTime[2].setText(endnewone3);
			String startfirst4=strs[19].substring(0, 2);
			String startlast4=strs[19].substring(2, 4);
			String startnewone4=startfirst4+":"+startlast4;
			BeginTime[3].setText(startnewone4);
			String endfirst4=strs[20].substring(0, 2);
			String endlast4=strs[20].substring(2, 4);
			String endnewone4=endfirst4+":"+endlast4;
			EndTime[3].setText(endnewone4);
			String startfirst5=strs[24].substring(0, 2);
			String startlast5=strs[24].substring(2, 4);
			String startnewone5=startfirst5+":"+startlast5;
			BeginTime[4].setText(startnewone5);
			String endfirst5=strs[25].substring(0, 2);
			String endlast5=strs[25].substring(2, 4);
			String endnewone5=endfirst5+":"+endlast5;
			EndTime[4].setText(endnewone5);
			String startfirst6=strs[29].substring(0, 2);
			String startlast6=strs[29].substring(2, 4);
			String startnewone6=startfirst6+":"+startlast6;
			BeginTime[5].setText(startnewone6);
			String endfirst6=strs[30].substring(0, 2);
			String endlast6=strs[30].substring(2, 4);
			String endnewone6=endfirst6+":"+endlast6;
			EndTime[5].setText(endnewone6);
		    // Saves indices 1 up to the current strs length under "str1" and up; index 0, the
		    // reply code, is not stored, and each key is committed on its own.
		    sp = this.getSharedPreferences("account", MODE_PRIVATE);
			for(int i=1;i<strs.length;i++){
				sp.edit().putString("str"+i, strs[i]).commit();
			}
		}catch(Exception e){
			Toast.makeText(Timer.this, "数据错误！！" , Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Myreciver is registered here and unregistered in onStop, so replies that arrive while the
	 * screen is stopped are not seen by this activity.
	 */
	@Override
	protected void onStart() {
					myreciver=new Myreciver();
					IntentFilter filter=new IntentFilter();
					filter.addAction("android.intent.action.pass");
					// From Android 13 (TIRAMISU) on, a receiver registered at runtime must state
					// whether it is exported; this one takes broadcasts only from within the app.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
						registerReceiver(myreciver, filter, Context.RECEIVER_NOT_EXPORTED);
					}else{
						registerReceiver(myreciver, filter);
					}
					// A new ScreenObserver is made on every start; onStop stops its updates.
					mScreenObserver = new ScreenObserver(this);
					super.onStart();
	}
	@Override
	protected void onStop() {
		// Only a stop this screen did not start itself, such as the home key, closes the
		// connection and sets Constant.SCFlag so that the next onResume reopens it.
		if(!SCFlag1){
			Close();
			Constant.SCFlag = true;
		}
		mScreenObserver.stopScreenStateUpdate();
		unregisterReceiver(myreciver);
		super.onStop();
	}
	/**
	 * When the last stop closed the connection, a fresh Client.MyThread is started and the flag
	 * cleared, so it happens once per such stop.
	 */
	@Override
	protected void onResume() {
		if(Constant.SCFlag){
			MyThread2 = new Client.MyThread();
			MyThread2.start();
			Constant.SCFlag = false;
		}
		super.onResume();
	}
	/**
	 * Shows StaticValue in the dialog_1 layout with one button that only closes it; MessageHandler
	 * case 1 uses this for errors and results.
	 */
	public void Dialog(){
		 LayoutInflater inflater = getLayoutInflater();
	     View layout = inflater.inflate(R.layout.dialog_1,
	                                        (ViewGroup) findViewById(R.id.dialog_1));
	     new AlertDialog.Builder(this)
	                                          .setView(layout)
	                                          // 自定义dialog
										        .setPositiveButton(resources.getString(R.string.enter),new DialogInterface.OnClickListener() {
										            public void onClick(DialogInterface dialog,int whichButton) {
										            	 
										            }
										        })
	                                          .show();// 显示对话窗口

	        // The text is set after show on the same inflated view, so it still appears in the
	        // dialog.
	        TextView textView = (TextView) layout.findViewById(R.id.diaview);
	        textView.setText(StaticValue);
	}
	/**
	 * Shows a non-cancelable spinner and starts a fresh watchdog for the request about to be sent.
	 * Both branches do the same thing, but an earlier thread is interrupted first so that it
	 * neither resends nor reports.
	 */
	public void Process(){
		myprogress = new ProgressDialog(Timer.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);//转圈的样式
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);//是否模糊
		myprogress.setCanceledOnTouchOutside(false);
		myprogress.show();
		if(myThread!=null){
			myThread.interrupt();
			myThread = null;
			Flag = true;
			Flags=false;
			myThread = new MyThread();
			myThread.start();
		}else{
			Flag = true;
			Flags = false;
			myThread = new MyThread();
			myThread.start();
		}
	}
	/**
	 * Alarm dialog for code "54": the first button answers the alarm using AlarmID, the second
	 * only closes it.
	 */
	public void AlerltDialog(){
		 LayoutInflater inflater = getLayoutInflater();
	     View layout = inflater.inflate(R.layout.dialog_1,
	                                        (ViewGroup) findViewById(R.id.dialog_1));
	     new AlertDialog.Builder(this)
	                                          .setView(layout)
	                                          // 自定义dialog
	                                          .setPositiveButton(resources.getString(R.string.handlealarm),new DialogInterface.OnClickListener() {
	                                                     // This overwrites the shared complete field, which
	                                                     // is also the message a still-running MyThread would
	                                                     // resend.
	                                                     public void onClick(DialogInterface dialog,int whichButton) {
	                                                    	  // The alarm answer is sent unframed, without dataMessage():
	                                                    	  // "CGC0154", the 8-char alarm ID, "1" and CRLF.
	                                                    	  Timer.this.complete = "CGC0154"+Timer.this.AlarmID+"1\r\n";
	          												 try {
																Timer.this.Send(Timer.this.complete.getBytes());
															} catch (UnknownHostException e) {
																e.printStackTrace();
															} catch (IOException e) {
																e.printStackTrace();
															}	

	                                                     }
	                                          })
										        .setNegativeButton(resources.getString(R.string.dismiss),new DialogInterface.OnClickListener() {
										            public void onClick(DialogInterface dialog,int whichButton) {

										            }
										        })
	                                          .show();// 显示对话窗口

	        TextView textView = (TextView) layout.findViewById(R.id.diaview);
	        textView.setText(StaticValue);
	}
	
	
	/**
	 * Refreshes timezoneHours, timezoneMinutes and timeStamp just before a switch message is built.
	 */
	public void GetTime(){
		// The offset is read for the current instant. Integer division truncates
		// toward zero: +5:30 gives 5 and 30, and −3:30 gives −3 and −30.
		timezoneHours = TimeZone.getDefault().getOffset(System.currentTimeMillis())/(1000*60*60);//时区小时
		timezoneMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis())%(1000*60*60)/(1000*60);
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd.HH:mm:ss");//设置日期格式
		System.out.println(df.format(new Date()));
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7; subtracting 1 and mapping Sunday's 0 to 7
		// gives Monday 1 to Sunday 7, the same digits Show reads from a day list.
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
		if(weekday ==0)weekday=7;
		// timeStamp is the local date and time in "yyyy.MM.dd.HH:mm:ss" plus "." and the weekday
		// digit, so on a Wednesday it ends in ".3".
		timeStamp = df.format(new Date())+"."+String.valueOf(weekday);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	/**
	 * The back key leaves for ShowHostView the same way as the Back button, with SCFlag1 set so
	 * onStop skips Close().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			SCFlag1= true;
		    Intent intent = new Intent(Timer.this,ShowHostView.class);
		    startActivity(intent);
		    Timer.this.finish();
			break;
		}
		// Returns false for every key, the back key included.
		return false;
	}
	/**
	 * Sizes the views as fractions of the screen, rounding with +0.5 before the int cast. On a 720
	 * x 1280 screen the top bar is 0.0703125*1280 = 90 px high, each row 0.1484375*1280 = 190 px,
	 * each switch 187 x 83 px and the 0.0417 side margins 30 px.
	 */
	public void LoadLayout(){
      
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        
        LinearLayout.LayoutParams paramstopline = new LinearLayout.LayoutParams(2,
                (int)(displayHeight*0.0703125f+0.5f));
        paramstopline.leftMargin = (int)(displayWidth*0.0417f+0.5f);
        Line1.setLayoutParams(paramstopline);
        
        RelativeLayout.LayoutParams paramstopline1 = new RelativeLayout.LayoutParams(2,
                (int)(displayHeight*0.0703125f+0.5f));
        // For parent-relative rules such as ALIGN_PARENT_RIGHT and CENTER_VERTICAL, RelativeLayout
        // treats any non-zero value as true, so the 1 and 25 used in this method both just turn
        // the rule on.
        paramstopline1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
        paramstopline1.rightMargin = (int)(displayWidth*0.1944444f+0.5f);
        Line2.setLayoutParams(paramstopline1);

        
        LinearLayout.LayoutParams paramsrelate = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                (int)(displayHeight*0.0703125f+0.5f));
        layout.setLayoutParams(paramsrelate);
        
        LinearLayout.LayoutParams paramsBack = new LinearLayout.LayoutParams(
                (int)(displayWidth*0.04583f+0.5f),(int)(displayHeight*0.034375f+0.5f));
        paramsBack.gravity=Gravity.CENTER_VERTICAL;
        paramsBack.leftMargin = (int)(displayWidth*0.0417+0.5);
        Back.setLayoutParams(paramsBack);
        
        RelativeLayout.LayoutParams paramsButtonLayout = new RelativeLayout.LayoutParams(
                (int)(displayWidth*0.27777f+0.5f),(int)(displayHeight*0.0703125f+0.5f));
        paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1);
        ButtonLayout.setLayoutParams(paramsButtonLayout);
        
        RelativeLayout.LayoutParams paramsEdit = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsEdit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,25);
        paramsEdit.addRule(RelativeLayout.CENTER_VERTICAL,25);
        paramsEdit.rightMargin=(int)(displayWidth*0.0417+0.5);
        Edit.setLayoutParams(paramsEdit);
        
        // One LayoutParams object is shared by all six rows, as are the ones below for time
        // blocks, day rows, labels, arrows and switches; changing a field on any of them changes
        // every view that uses it.
        LinearLayout.LayoutParams paramsMainLayout = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                (int)(displayHeight*0.1484375f+0.5f));
        MainLayout[0].setLayoutParams(paramsMainLayout);
        MainLayout[1].setLayoutParams(paramsMainLayout);
        MainLayout[2].setLayoutParams(paramsMainLayout);
        MainLayout[3].setLayoutParams(paramsMainLayout);
        MainLayout[4].setLayoutParams(paramsMainLayout);
        MainLayout[5].setLayoutParams(paramsMainLayout);
        
        LinearLayout.LayoutParams  paramsShowTime = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsShowTime.leftMargin = (int)(displayWidth*0.055555f+0.5f);
        ShowTimeLayout[0].setLayoutParams(paramsShowTime);
        ShowTimeLayout[1].setLayoutParams(paramsShowTime);
        ShowTimeLayout[2].setLayoutParams(paramsShowTime);
        ShowTimeLayout[3].setLayoutParams(paramsShowTime);
        ShowTimeLayout[4].setLayoutParams(paramsShowTime);
        ShowTimeLayout[5].setLayoutParams(paramsShowTime);
        
        LinearLayout.LayoutParams paramsShowWeek = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsShowWeek.leftMargin=(int)(displayWidth*0.024305+0.5);
        paramsShowWeek.topMargin = (int)(displayHeight*0.01171875f+0.5f);
        ShowDayLayout[0].setLayoutParams(paramsShowWeek);
        ShowDayLayout[1].setLayoutParams(paramsShowWeek);
        ShowDayLayout[2].setLayoutParams(paramsShowWeek);
        ShowDayLayout[3].setLayoutParams(paramsShowWeek);
        ShowDayLayout[4].setLayoutParams(paramsShowWeek);
        ShowDayLayout[5].setLayoutParams(paramsShowWeek);
  
        LinearLayout.LayoutParams paramsDay = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsDay.leftMargin = (int)(displayWidth*0.03125f+0.5f);
        
        textView[0].setLayoutParams(paramsDay);
        textView[1].setLayoutParams(paramsDay);
        textView[2].setLayoutParams(paramsDay);
        textView[3].setLayoutParams(paramsDay);
        textView[4].setLayoutParams(paramsDay);
        textView[5].setLayoutParams(paramsDay);
        textView[6].setLayoutParams(paramsDay);
        textView2[0].setLayoutParams(paramsDay);
        textView2[1].setLayoutParams(paramsDay);
        textView2[2].setLayoutParams(paramsDay);
        textView2[3].setLayoutParams(paramsDay);
        textView2[4].setLayoutParams(paramsDay);
        textView2[5].setLayoutParams(paramsDay);
        textView2[6].setLayoutParams(paramsDay);
        textView3[0].setLayoutParams(paramsDay);
        textView3[1].setLayoutParams(paramsDay);
        textView3[2].setLayoutParams(paramsDay);
        textView3[3].setLayoutParams(paramsDay);
        textView3[4].setLayoutParams(paramsDay);
        textView3[5].setLayoutParams(paramsDay);
        textView3[6].setLayoutParams(paramsDay);
        textView4[0].setLayoutParams(paramsDay);
        textView4[1].setLayoutParams(paramsDay);
        textView4[2].setLayoutParams(paramsDay);
        textView4[3].setLayoutParams(paramsDay);
        textView4[4].setLayoutParams(paramsDay);
        textView4[5].setLayoutParams(paramsDay);
        textView4[6].setLayoutParams(paramsDay);
        textView5[0].setLayoutParams(paramsDay);
        textView5[1].setLayoutParams(paramsDay);
        textView5[2].setLayoutParams(paramsDay);
        textView5[3].setLayoutParams(paramsDay);
        textView5[4].setLayoutParams(paramsDay);
        textView5[5].setLayoutParams(paramsDay);
        textView5[6].setLayoutParams(paramsDay);
        textView6[0].setLayoutParams(paramsDay);
        textView6[1].setLayoutParams(paramsDay);
        textView6[2].setLayoutParams(paramsDay);
        textView6[3].setLayoutParams(paramsDay);
        textView6[4].setLayoutParams(paramsDay);
        textView6[5].setLayoutParams(paramsDay);
        textView6[6].setLayoutParams(paramsDay);
        
        RelativeLayout.LayoutParams paramsRarrow = new RelativeLayout.LayoutParams(
                (int)(displayWidth*0.0417f+0.5f),(int)(displayHeight*0.034375f+0.5f));
        paramsRarrow.addRule(RelativeLayout.CENTER_VERTICAL,1);
        paramsRarrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
        paramsRarrow.rightMargin = (int)(displayWidth*0.08333f+0.5f);
        Rarrow[0].setLayoutParams(paramsRarrow);
        Rarrow[1].setLayoutParams(paramsRarrow);
        Rarrow[2].setLayoutParams(paramsRarrow);
        Rarrow[3].setLayoutParams(paramsRarrow);
        Rarrow[4].setLayoutParams(paramsRarrow);
        Rarrow[5].setLayoutParams(paramsRarrow);
        
        RelativeLayout.LayoutParams paramsSwitch = new RelativeLayout.LayoutParams(
                (int)(displayWidth*0.26f+0.5f),(int)(displayHeight*0.065f+0.5f));
        paramsSwitch.addRule(RelativeLayout.CENTER_VERTICAL,1);
        paramsSwitch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
        paramsSwitch.topMargin = (int)(displayHeight*0.00625f+0.5f);
        paramsSwitch.rightMargin = (int)(displayWidth*0.01f+0.5f);
        slipswitch_MSL[0].setLayoutParams(paramsSwitch);
        slipswitch_MSL[1].setLayoutParams(paramsSwitch);
        slipswitch_MSL[2].setLayoutParams(paramsSwitch);
        slipswitch_MSL[3].setLayoutParams(paramsSwitch);
        slipswitch_MSL[4].setLayoutParams(paramsSwitch);
        slipswitch_MSL[5].setLayoutParams(paramsSwitch);
      
         
}
	
	/**
	 * bg_on, bg_off and slip_btn are static on MySlipSwitch, so recycling them here affects every
	 * instance of that class, not only this screen's six switches.
	 */
	protected void onDestroy(){
		MySlipSwitch.bg_on.recycle();
		MySlipSwitch.bg_off.recycle();
		MySlipSwitch.slip_btn.recycle();
		super.onDestroy();
	}
	
	/**
	 * Built on the main looper in onCreate; since Myreciver also runs on the main thread, each
	 * posted message is handled after onReceive has returned and set StaticValue, strs and
	 * intvalue.
	 */
	class MessageHandler extends Handler{
		public MessageHandler(Looper looper){
			super(looper);
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Code 7 comes from a broadcast with "connect" false: go to Login with StaticValue as
			// "Loginout".
			case 7:
				SCFlag1 = true;
				Intent intent = new Intent(Timer.this,Login.class);
				intent.putExtra("Loginout", StaticValue);
				startActivity(intent);
				Timer.this.finish();
				break;
			// Code 456 is an alarm from code "54"; StaticValue already holds the alarm text.
			case 456:
				AlerltDialog();
				break;
			// Cases 1, 2 and 8 each end a request: they clear Flag and interrupt the watchdog so
			// it neither resends nor reports failure. Case 1 redraws the saved, confirmed rows.
			case 1:
				// intvalue is 2 after "CGS0151" or code "56", so those replies leave for Login;
				// any other code 1 shows the dialog.
				if(intvalue ==2){
					SCFlag1 =true;
					Intent intent1 = new Intent(Timer.this,Login.class);
					intent1.putExtra("Loginout", StaticValue);
					startActivity(intent1);
					Timer.this.finish();
				
				}else{
					Dialog();
					// getsp reloads the saved strs before Show, so a switch change the host
					// refused is drawn back to its last saved state.
					getsp();
					Show();
				}
				Flag = false;
				if(myThread!=null){
					myThread.interrupt();
					myThread = null;
				}
				break;
			// Code 2 follows a "42" reply, which Myreciver has already split into strs, so Show
			// draws and saves the host's current slots.
			case 2:
				Show();
				Flag = false;
				if(myThread!=null){
					myThread.interrupt();
					myThread = null;
				}
				break;
			// Case 8 is a silent success for a switch change. The switch already shows the new
			// state; Show saves it as the confirmed one.
			case 8:
				Show();
				Flag = false;
				if(myThread!=null){
					myThread.interrupt();
					myThread = null;
				}
				break;
			}
		}
		
	}
	/**
	 * Parses each reply string by fixed positions: chars 5 and 6 are the message code, and for
	 * code "10" char 15 is the status and the payload runs from char 38 to the next "$".
	 */
	class Myreciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String array;
			if(intent.getStringExtra("Array")!=null){
				array = intent.getStringExtra("Array");
			}else{
				// The 8-char default keeps substring(5, 7) in range and gives code "00", which
				// matches none of the branches below.
				array = "00000000";
			}
			connect=intent.getBooleanExtra("connect", true);
			System.out.println("array======"+array);
			String code=array.substring(5, 7);
			Message message=new Message();
			if(code.equals("10")){
				if(myprogress!=null){
					myprogress.dismiss();
				}
				// Status "0" is a failure with its reason in chars 16 and 17: "00" host not found,
				// "02" offline; other reasons only dismiss the spinner.
				if(array.substring(15,16).equals("0")){
					String result = array.substring(16, 18);
					if(result.equals("00")){
						StaticValue = resources.getString(R.string.hostnotexist);
						message.what = 1;
						handler.sendMessage(message);
					}else if(result.equals("02")){
						StaticValue = resources.getString(R.string.offline);
						message.what = 1;
						handler.sendMessage(message);
					}
				}else if(array.substring(15,16).equals("1")){
					int index;//作为结束字符的指针；
					// The search starts at 38 because that is where the payload begins.
					index = array.indexOf("$", 38);
					// A 3-char payload (frame of at most 43 chars) whose first two chars are "22"
					// acknowledges a switch change. The char just before "$" is the result: 0
					// means accepted, 1 means parameter error and 2 means not authorized.
					if(array.length()<=43&&array.substring(index-3,index-1).equals("22")){
						if(myprogress!=null){
							myprogress.dismiss();
						}
						// With "220" at chars 38 to 40, index is 41, so chars 38 and 39 give "22"
						// and char 40 gives the result "0", which posts code 8.
						if(array.substring(index-1, index).equals("0")){
							message.what = 8;
							handler.sendMessage(message);
						}
						else if(array.substring(index-1, index).equals("1")){
							message.what = 1;
							StaticValue = resources.getString(R.string.parametererror);
							handler.sendMessage(message);
						}
						else if(array.substring(index-1, index).equals("2")){
							message.what = 1;
							StaticValue = resources.getString(R.string.noauthorized);
							handler.sendMessage(message);
						}

					}else{
						if(myprogress!=null){
							myprogress.dismiss();
						}
						// Any other success reply replaces strs with its payload fields; only a
						// first field "42" posts code 2, and any other payload still replaces strs
						// without a redraw.
						String strvalue=array.substring(38, index);
						strs = strvalue.split("#");
						if(strs[0].equals("42")){
							message.what = 2;
							handler.sendMessage(message);
							intvalue =1;
						}
					}
				}
			}
			// Matched on the whole string: the account logged in elsewhere, so intvalue 2 routes
			// case 1 to Login.
			if(array.equals("CGS0151")){
				StaticValue = resources.getString(R.string.loggedin);
				intvalue = 2;
				message.what = 1;
				handler.sendMessage(message);
			}
			
			// Code "54" is an alarm: chars 7 to 14 are the 8-char alarm ID used by AlerltDialog
			// and chars 15 and 16 pick its text; another type keeps the previous StaticValue.
			if(array.substring(5, 7).equals("54")){
				AlarmID = array.substring(7, 15);
				if(array.substring(15, 17).equals("01")){
					StaticValue = resources.getString(R.string.differalarm);
				}
				if(array.substring(15, 17).equals("02")){
					StaticValue = resources.getString(R.string.changingalarm);
				}
				if(array.substring(15, 17).equals("03")){
					StaticValue = resources.getString(R.string.differandrapid);
				}
				Message alarmMessage = new Message();
				alarmMessage.what = 456;
				handler.sendMessage(alarmMessage);
			}
			// message.what stays 0 here, which MessageHandler has no case for, so only StaticValue
			// changes.
			if(array.substring(5, 7).equals("55")){
				StaticValue = resources.getString(R.string.handled);
				handler.sendMessage(message);
			}
			// This else binds only to the "56" test, so a false "connect" posts code 7 for every
			// other reply, including ones already handled above.
			if(array.substring(5, 7).equals("56")){
				StaticValue = resources.getString(R.string.deleteaccount);
				message.what = 1;
				intvalue = 2;
				handler.sendMessage(message);
			}else{
				if(!connect){
					message.what = 7;
					handler.sendMessage(message);
				}
		
			}
		}
	}
	/**
	 * Watchdog for one request: at 20 s it resends complete if Flag is still true, and at 40 s it
	 * reports a network failure through case 1 if Flag and Flags are true and the spinner is still
	 * showing. An interrupt from Process or MessageHandler ends it at either sleep.
	 */
	class MyThread extends Thread{
		public void run(){
			try {
				sleep(20000);
				// Flag stays true until MessageHandler handles case 1, 2 or 8, which also
				// interrupt this thread and so end it.
				if(Flag){
					Send(complete.getBytes());
					System.out.println("ssssssssssssssssssssssssssssssss");
					System.out.println("senddata=========="+complete);	
					// Flags records that the resend was tried; a failed resend sets it too. The
					// failure report is only given after a resend.
					Flags = true;
				}
			} catch (InterruptedException e) {
				System.out.println("中断。。。。。。20秒");
				return;
			}
			 catch (UnknownHostException e) {
					e.printStackTrace();
					Flags = true;
				} catch (IOException e) {
					e.printStackTrace();
					Flags = true;
				}
			// The second wait runs after a failed or successful resend alike; when Flag was
			// already false at 20 s, Flags stays false and nothing is reported.
			try {
				sleep(20000);
				// An interrupt during this sleep also ends the thread without a report.
				if(Flag&&Flags){
					// Checking the spinner keeps the report from appearing after a reply has
					// dismissed it; dismissing it here also sets StaticValue before code 1 shows
					// it in the dialog.
					if(myprogress!=null&&myprogress.isShowing()){
						myprogress.dismiss();
						StaticValue = resources.getString(R.string.networkconnectfailed);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			} catch (InterruptedException e) {
				System.out.println("中断。。。。。。40秒");
			}
		}
	}
	

}
