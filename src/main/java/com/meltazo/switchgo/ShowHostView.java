/*
 * Drives the main host screen of a networked device: host on/off, current temperature, three
 * function switches, heat/cool mode and six adjustable settings, each change sent as a framed
 * command. Commands are framed by dataMessage and passed to the inherited Send. Replies arrive as
 * broadcasts in Myreciver, which reads the type code at characters 5..7 and posts numbered
 * messages to MyHandler; MyHandler updates the views on the main thread. Every command path calls
 * Process, which shows a spinner and arms a MyThread watchdog. Toggles change IsOpen at once, and
 * SwitchStatue undoes the change when the reply code is not "0".
 */
package com.meltazo.switchgo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demo.Wheel.NumericWheelAdapter;
import com.demo.Wheel.OnWheelChangedListener;
import com.demo.Wheel.OnWheelScrollListener;
import com.demo.Wheel.WheelView;
import com.demo.switches.ScreenObserver;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Send, Close, str and Client.MyThread are not declared here and come from Client; every outgoing
 * command goes through the inherited Send.
 */
public class ShowHostView extends Client {


	ImageView Alarm1;
	ImageView Alarm2;
	ImageView Alarm3;
	Button Clock;
	Button Refresh;
	Button Settings;
	String AlarmID;
	/**
	 * Names the toggle awaiting a reply: 0 for HostSwitch, 16..18 for ONOFF[0..2], and -1 when
	 * none is pending. SwitchStatue reads it and handler case 3 resets it.
	 */
	int whichone = -1;
	/**
	 * Parity (0 or 1) of the pending toggle before the click; on a confirmed reply it indexes
	 * HostBackGround or Onoff.
	 */
	int whichtwo;
	TextView Temp;
	TextView SheShiDu;
	Button HostSwitch;
	Button Hot;
	Button Cold;
	Button[] ONOFF;
	ImageView[] Rarrows;
	ImageView Image;
	TextView[] SSTemps;
	TextView[] HSTemp;
	TextView[] Datas;
	LinearLayout WeekAndTempLayout;
	LinearLayout TempData;
	LinearLayout MoLayout;
	/**
	 * Only one watchdog is kept; Process interrupts the previous one before starting another.
	 */
	ShowHostView.MyThread myThread;
	Client.MyThread MyThread2;
	MyHandler handler;
	TextView[] HintText;
	TextView EnterDevices;
	Resources resources;
	TextView[] MainTemps;
	View Line;
	/**
	 * Value of the pressed setting row with ℃ removed; TemperatureDialog uses it to place the
	 * wheel.
	 */
	String temperature;
	TextView TextDifferAlarm;
	TextView TextChangingAlarm;
	TextView TextDifferandRapid;
	TextView Minute;
	String IsOnline;
	LinearLayout[] LayoutImage;
	LinearLayout[] TempLayout;
	LinearLayout[] OnLayout;
	RelativeLayout HostDataLayout;
	LinearLayout RLM;
	LinearLayout SOS;
	ProgressDialog myprogress;
	/**
	 * Text handed from the receiver, watchdog or wheel dialog to MyHandler: it is set just before
	 * a message is posted and read by Dialog, AlerltDialog, the Login extra, or cases 4..9 as the
	 * picked value.
	 */
	String StaticValue;
	DBHelper dbHelper;
	Myreciver myreciver;
	/**
	 * Last framed command. The watchdog resends exactly this string, so each command path must
	 * assign it within 20 s of calling Process.
	 */
	String complete;
	ScreenObserver mScreenObserver;
	/**
	 * Set by the watchdog once it has resent; the failure report at 40 s needs both Flag and
	 * Flags.
	 */
	boolean Flags;

	boolean timeChanged = false;
	boolean timeScrolled = false;
	/**
	 * Status character from the last command reply. SwitchStatue treats "0" as accepted, and the
	 * watchdog writes "1" on timeout.
	 */
	String codes ="";
	/**
	 * Starts as 20 "0" entries and is replaced wholesale by the split reply in Myreciver;
	 * QueryData reads indexes up to 28, so a data reply must supply at least 29 fields.
	 */
	String[] strs = new String[20];
	int[] IsExit = new int[15];
	/**
	 * Counters whose parity is a switch state: slot 0 for HostSwitch and slots 6, 7, 8 for
	 * ONOFF[0..2]. Clicks increment them and QueryData resets them to the reported 0 or 1.
	 */
	int[] IsOpen = new int[19];
	/**
	 * Setting row (1..6) that opened TemperatureDialog; it fixes the wheel range and the handler
	 * case the result goes to.
	 */
	int jundge = 0;
	/**
	 * Mode sent as the first field of command 025: Cold sets 1, Hot sets 0, and QueryData copies
	 * it from strs[20].
	 */
	int hot = 0;
	boolean connect;
	String[] ChildID = {"childid1","childid2","childid3","childid4","childid5","childid6","childid7",
	"childid8","childid9","childid10","childid11","childid12","childid13","childid14","childid15"};
	/**
	 * True while a command waits for its reply. Handler cases that consume a reply clear it, so
	 * the watchdog neither resends nor reports failure.
	 */
	boolean Flag = true;
	/**
	 * Image pairs indexed by a toggle's parity. QueryData shows index 0 for a reported "1", and
	 * SwitchStatue picks by the pre-click parity, so a confirmed change always shows the image of
	 * the opposite state.
	 */
	int [] HostBackGround = {R.drawable.mainbtnonoff,R.drawable.mainbtnonoffon};
	int [] ChildBackGround = {R.drawable.childb,R.drawable.childa};
	int [] Onoff = {R.drawable.mainbtnon,R.drawable.mainbtnoff};
	ArrayList<String> childgrounp = new ArrayList<String>();
	ArrayList<String> listchild = new ArrayList<String>();
	/**
	 * Set before moving to another screen of the app so that onStop keeps the connection instead
	 * of calling Close.
	 */
	boolean SCFlag1 = false;
	SharedPreferences sp;
	/**
	 * Raw text of the latest broadcast reply. Store parses it, and handler case 2 reuses the field
	 * for the saved "port" string.
	 */
	String array;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with MyApplication, whose exit is called from ExitDialog.
		MyApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showhostview);
		sp = getSharedPreferences("account", Context.MODE_PRIVATE);
		Looper looper = Looper.myLooper();
		// onCreate runs on the main thread, so this handler is bound to the UI looper; the
		// receiver and the watchdog thread post to it, which keeps all view changes on the UI
		// thread.
		handler = new MyHandler(looper);
		resources = getResources();
        dbHelper = new DBHelper(this);
		// Order matters: views must be bound before listeners and layout params are attached, and
		// resources and dbHelper must exist before FindView uses them.
		FindView();
		SetListener();
		LoadLayout();
		// The initial query is kept in complete so the watchdog can resend it if no reply comes.
		complete = Constant.QueryCurrentDevicesMessage;
		try {
			Send(complete.getBytes());
			System.out.println(complete);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Shows the spinner and arms the watchdog for this first query.
		Process();
		System.out.println("filename()====="+userName());
	}
	
	/**
	 * Binds every view into the arrays the rest of the class indexes, fills the date labels and
	 * seeds AlarmID and strs. HSTemp has only five slots because row 4 shows minutes in Minute
	 * rather than a Fahrenheit value, so rows 5 and 6 use HSTemp[3] and HSTemp[4].
	 */
	public void FindView()
	{
		EnterDevices = (TextView)findViewById(R.id.enterdevice);
		TextDifferAlarm = (TextView)findViewById(R.id.textdifferalarm);
		TextChangingAlarm = (TextView)findViewById(R.id.textchangingalarm);
		TextDifferandRapid = (TextView)findViewById(R.id.textdifferandrapid);
		RLM = (LinearLayout)findViewById(R.id.rlm);
		SOS = (LinearLayout)findViewById(R.id.sos);
		HostDataLayout = (RelativeLayout)findViewById(R.id.hostdata);
		Hot = (Button)findViewById(R.id.hot);
		Cold = (Button)findViewById(R.id.cold);
		LayoutImage = new LinearLayout[3];
		LayoutImage[0] = (LinearLayout)findViewById(R.id.linearlayout1);
		LayoutImage[1] = (LinearLayout)findViewById(R.id.linearlayout2);
		LayoutImage[2] = (LinearLayout)findViewById(R.id.linearlayout3);
		TempLayout = new LinearLayout[6];
		TempLayout[0] = (LinearLayout)findViewById(R.id.templayout1);
		TempLayout[1] = (LinearLayout)findViewById(R.id.templayout2);
		TempLayout[2] = (LinearLayout)findViewById(R.id.templayout3);
		TempLayout[3] = (LinearLayout)findViewById(R.id.templayout4);
		TempLayout[4] = (LinearLayout)findViewById(R.id.templayout5);
		TempLayout[5] = (LinearLayout)findViewById(R.id.templayout6);
		WeekAndTempLayout = (LinearLayout)findViewById(R.id.weekandtemp);
		TempData = (LinearLayout)findViewById(R.id.tempdata);
		MoLayout = (LinearLayout)findViewById(R.id.molayout);
		ONOFF = new Button[3];
		ONOFF[0] = (Button)findViewById(R.id.switch1);
		ONOFF[1] = (Button)findViewById(R.id.switch2);
		ONOFF[2] = (Button)findViewById(R.id.switch3);
		Rarrows = new ImageView[3];
		Rarrows[0] = (ImageView)findViewById(R.id.mainarrow1);
		Rarrows[1] = (ImageView)findViewById(R.id.mainarrow2);
		Rarrows[2] = (ImageView)findViewById(R.id.mainarrow3);
		SSTemps = new TextView[6];
		SSTemps[0] = (TextView)findViewById(R.id.temp1);
		SSTemps[1] = (TextView)findViewById(R.id.temp2);
		SSTemps[2] = (TextView)findViewById(R.id.temp3);
		SSTemps[3] = (TextView)findViewById(R.id.temp4);
		SSTemps[4] = (TextView)findViewById(R.id.temp5);
		SSTemps[5] = (TextView)findViewById(R.id.temp6);
		HSTemp = new TextView[5];
		HSTemp[0] = (TextView)findViewById(R.id.huashitemp1);
		HSTemp[1] = (TextView)findViewById(R.id.huashitemp2);
		HSTemp[2] = (TextView)findViewById(R.id.huashitemp3);
		HSTemp[3] = (TextView)findViewById(R.id.huashitemp5);
		HSTemp[4] = (TextView)findViewById(R.id.huashitemp6);
		Datas = new TextView[2];
		Datas[0] = (TextView)findViewById(R.id.month);
		Datas[1] = (TextView)findViewById(R.id.year);
		MainTemps = new TextView[2];
		MainTemps[0] = (TextView)findViewById(R.id.temp);
		MainTemps[1] = (TextView)findViewById(R.id.huashiwendu);
		HintText = new TextView[6];
		HintText[0] = (TextView)findViewById(R.id.hinttext1);
		HintText[1] = (TextView)findViewById(R.id.hinttext2);
		HintText[2] = (TextView)findViewById(R.id.hinttext3);
		HintText[3] = (TextView)findViewById(R.id.hinttext4);
		HintText[4] = (TextView)findViewById(R.id.hinttext5);
		HintText[5] = (TextView)findViewById(R.id.hinttext6);
		Clock = (Button)findViewById(R.id.clock);
		Alarm1 = (ImageView)findViewById(R.id.differalarm);
		Alarm2 = (ImageView)findViewById(R.id.changingalarm);
		Alarm3 = (ImageView)findViewById(R.id.differandrapid);
		Refresh = (Button)findViewById(R.id.refresh);
		Settings = (Button)findViewById(R.id.setting);
		OnLayout = new LinearLayout[3];
		OnLayout[0] = (LinearLayout)findViewById(R.id.onlayout1);
		OnLayout[1] = (LinearLayout)findViewById(R.id.onlayout2);
		OnLayout[2] = (LinearLayout)findViewById(R.id.onlayout3);
		HostSwitch = (Button)findViewById(R.id.hostsh);
		Minute = (TextView)findViewById(R.id.minutes);
		int [] Weeks = {R.string.Monday,R.string.Tuesday,R.string.Wednesday,R.string.Thursday,R.string.Friday,
				R.string.Saturday,R.string.Sunday};
		int [] Months = {R.string.Jan,R.string.Feb,R.string.Mar,R.string.Apr,R.string.May,R.string.Jun,R.string.Jul,
				R.string.Aug,R.string.Sept,R.string.Oct,R.string.Nov,R.string.Dec};
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		// Calendar counts Sunday as 1 through Saturday as 7. Subtracting 1 and mapping 0 to 7
		// gives Monday 1 through Sunday 7 to match Weeks, so a Wednesday (4) becomes 3 and shows
		// Weeks[2].
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		if(dayOfWeek == 0)
		{
			dayOfWeek = 7;
		}
        String year = yearFormat.format(new Date());
        String month = monthFormat.format(new Date());
        String day = dayFormat.format(new Date());
        Datas[0].setText(resources.getString(Weeks[dayOfWeek-1]));
		// Month text "03" parses to 3 and selects Months[2]; the label reads month name, day, a
		// comma and the year.
		Datas[1].setText(resources.getString(Months[Integer.parseInt(month)-1])+" "+day+", "+year);
        // Until Store has parsed a login reply, the host id comes from the database row stored for
        // the current user name.
        if(AlarmID==null)
        {
        	AlarmID = dbHelper.Message("equipmentid", userName());
        }
        System.out.println(""+AlarmID);
		// Filled with "0" so that strs holds no nulls before the first data reply.
		for(int i=0;i<strs.length;i++)
		{
			strs[i]="0";
		}
	}

	/**
	 * Shows the modal spinner and restarts the watchdog. The thread reads complete only after
	 * sleeping 20 s, so callers such as Refresh may assign complete just after calling Process.
	 */
	public void Process()
	{
		myprogress = new ProgressDialog(this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCanceledOnTouchOutside(false);
		myprogress.show();
        // An older watchdog is interrupted first; whichever sleep it is in, it ends without
        // resending or reporting, so only the new thread acts.
        if(myThread!=null)
        {
        	myThread.interrupt();
        	myThread = null;
	        // Setting Flag to true and Flags to false re-arms both stages for the new command.
	        Flag = true;
	        Flags = false;
	        myThread = new MyThread();
			myThread.start();
        }
        else
        {
			Flag = true;
			Flags = false;
			myThread = new MyThread();
			myThread.start();
        }
	}
	
	/**
	 * Frames a command for the host in this order: SendDataHead, the host id, a two-char length
	 * (high char always 0, low char the content length), the content, '$', a one-char checksum
	 * from JunageNetWork.ASCII, and CRLF. For example, a 14-char content gets the length chars
	 * 0x00 and 0x0E.
	 */
	public String dataMessage(String ID,String content)
	{
		char [] lengh = new char [2];
		int len = content.length();
		lengh[0] = 0X00;
		lengh[1] = (char)len;
		return Constant.SendDataHead+ID+lengh[0]+lengh[1]+content+"$"+(char)(JunageNetWork.ASCII(content))+"\r\n";
	}
	
	/**
	 * Wires every control. Each command follows the same order: Process, update local state, build
	 * the content as the user's phone number from JunageNetWork.phonenumber plus a command code
	 * and '#'-separated fields, frame it into complete, then Send. Send errors are only printed,
	 * so the watchdog's resend is the only retry.
	 */
	public void SetListener()
	{
		EnterDevices.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// SCFlag1 keeps onStop from closing the connection; this screen finishes, so the
            	// device list replaces it.
            	SCFlag1 = true;
            	Intent intent = new Intent(ShowHostView.this,SlaveDevice.class);
            	startActivity(intent);
            	finish();
            }
        });
		Clock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Timer opens on top of this screen without finishing it, with the host id passed
            	// as "hostname".
            	SCFlag1 = true;
            	Intent intent = new Intent(ShowHostView.this,Timer.class);
            	intent.putExtra("hostname", AlarmID);
            	startActivity(intent);
            }
        });
		Refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Refresh sends the 046 data query; its reply reaches QueryData through handler
            	// case 2.
            	Process();
            	String query = JunageNetWork.phonenumber(userName())+"046";
            	complete = dataMessage(AlarmID,query);
        		try {
					Send(complete.getBytes());
					System.out.println("name(ID, query)======"+dataMessage(AlarmID, query));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        });
		Settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	SCFlag1 = true;
            	Intent intent = new Intent(ShowHostView.this,CSetting.class);
            	startActivity(intent);
            	finish();
            }
        });
		Cold.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Process();
            	// The buttons swap images before the host answers. Low and high come from rows 1
            	// and 2 with ℃ stripped, so with 18 and 26 the content ends in "025#1#18#26#".
            	hot = 1;
                Cold.setBackgroundResource(R.drawable.cold);
                Hot.setBackgroundResource(R.drawable.hot1);
                String low = SSTemps[0].getText().toString().replace("℃", "");
                String high = SSTemps[1].getText().toString().replace("℃", "");
                str = JunageNetWork.phonenumber(userName())+"025"+"#"+hot+"#"+low+"#"+high+"#";
                complete = dataMessage(AlarmID,str);
            	try {
					Send(complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        });
		Hot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Process();
            	// Same 025 command as Cold, but with mode 0.
            	hot = 0;
            	Cold.setBackgroundResource(R.drawable.cold1);
            	Hot.setBackgroundResource(R.drawable.hot);
                String low = SSTemps[0].getText().toString().replace("℃", "");
                String high = SSTemps[1].getText().toString().replace("℃", "");
                str = JunageNetWork.phonenumber(userName())+"025"+"#"+hot+"#"+low+"#"+high+"#";
                complete = dataMessage(AlarmID,str);
            	try {
					Send(complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        });
		// Pressing a row highlights it; releasing restores its colours, records jundge 1, and
		// opens the wheel at the row's current value. Returning true claims the gesture so that
		// ACTION_UP is delivered to this listener.
		TempLayout[0].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	int Event = motionEvent.getAction();
            	switch(Event)
            	{
            	case MotionEvent.ACTION_DOWN:
	        		   TempLayout[0].setBackgroundResource(R.drawable.mainbtnblue);
	        		   SSTemps[0].setTextColor(Color.WHITE);
	        		   HSTemp[0].setTextColor(Color.WHITE);
	        		   HintText[0].setTextColor(Color.WHITE);
	        		   System.out.println("123456....");
            	    break;
            	case MotionEvent.ACTION_UP:
         		    TempLayout[0].setBackgroundResource(R.drawable.mainbg_3);
         		    SSTemps[0].setTextColor(-8619913);
         		    HSTemp[0].setTextColor(-4738637);
         		    HintText[0].setTextColor(-4738637);
         		    jundge = 1;
         		    temperature = SSTemps[0].getText().toString().replace("℃", "");
         		    TemperatureDialog();
            		break;
            	}
        		return true;
            }
        });
		// Row 2 works like row 1 with jundge 2; rows 1 and 2 are sent together by command 025.
		TempLayout[1].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	int Event = motionEvent.getAction();
            	switch(Event)
            	{
            	case MotionEvent.ACTION_DOWN:
     		   		TempLayout[1].setBackgroundResource(R.drawable.mainbtnblue);
     		   		SSTemps[1].setTextColor(Color.WHITE);
     		   		HSTemp[1].setTextColor(Color.WHITE);
     		   		HintText[1].setTextColor(Color.WHITE);
            		break;
            	case MotionEvent.ACTION_UP:
         		    TempLayout[1].setBackgroundResource(R.drawable.mainbg_3);
         		    SSTemps[1].setTextColor(-8619913);
         		    HSTemp[1].setTextColor(-4738637);
         		    HintText[1].setTextColor(-4738637);
         		    jundge = 2;
         		    temperature = SSTemps[1].getText().toString().replace("℃", "");
         		    TemperatureDialog();
            		break;
            	}
        		return true;
            }
        });
		// Row 3 uses jundge 3 and the 1..50 wheel; its Fahrenheit label shows a difference
		// computed by TempDiffer.
		TempLayout[2].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	int Event = motionEvent.getAction();
            	switch(Event)
            	{
            	case MotionEvent.ACTION_DOWN:
     		   		TempLayout[2].setBackgroundResource(R.drawable.mainbtnblue);
     		   		SSTemps[2].setTextColor(Color.WHITE);
     		   		HSTemp[2].setTextColor(Color.WHITE);
     		   		HintText[2].setTextColor(Color.WHITE);
            		break;
            	case MotionEvent.ACTION_UP:
         		    TempLayout[2].setBackgroundResource(R.drawable.mainbg_3);
         		    SSTemps[2].setTextColor(-8619913);
         		    HSTemp[2].setTextColor(-4738637);
         		    HintText[2].setTextColor(-4738637);
         		    jundge = 3;
         		    temperature = SSTemps[2].getText().toString().replace("℃", "");
         		    TemperatureDialog();
            		break;
            	}
        		return true;
            }
        });
		// Row 4 pairs with the Minute label instead of an HSTemp entry; jundge 4 gives the 1..300
		// wheel.
		TempLayout[3].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	int Event = motionEvent.getAction();
            	switch(Event)
            	{
            	case MotionEvent.ACTION_DOWN:
     		   		TempLayout[3].setBackgroundResource(R.drawable.mainbtnblue);
     		   		SSTemps[3].setTextColor(Color.WHITE);
     		   		Minute.setTextColor(Color.WHITE);
     		   		HintText[3].setTextColor(Color.WHITE);
            		break;
            	case MotionEvent.ACTION_UP:
         		    TempLayout[3].setBackgroundResource(R.drawable.mainbg_3);
         		    SSTemps[3].setTextColor(-8619913);
         		    Minute.setTextColor(-4738637);
         		    HintText[3].setTextColor(-4738637);
         		    jundge = 4;
         		    temperature = SSTemps[3].getText().toString().replace("℃", "");
         		    TemperatureDialog();
            		break;
            	}
        		return true;
            }
        });
		// Rows 5 and 6 use HSTemp[3] and HSTemp[4] because HSTemp has no slot for row 4.
		TempLayout[4].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	int Event = motionEvent.getAction();
            	switch(Event)
            	{
            	case MotionEvent.ACTION_DOWN:
     		   		TempLayout[4].setBackgroundResource(R.drawable.mainbtnblue);
     		   		SSTemps[4].setTextColor(Color.WHITE);
     		   		HSTemp[3].setTextColor(Color.WHITE);
     		   		HintText[4].setTextColor(Color.WHITE);
            		break;
            	case MotionEvent.ACTION_UP:
         		    TempLayout[4].setBackgroundResource(R.drawable.mainbg_3);
         		    SSTemps[4].setTextColor(-8619913);
         		    HSTemp[3].setTextColor(-4738637);
         		    HintText[4].setTextColor(-4738637);
         		    jundge = 5;
         		    temperature = SSTemps[4].getText().toString().replace("℃", "");
         		    TemperatureDialog();
            		break;
            	}
        		return true;
            }
        });
		TempLayout[5].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	int Event = motionEvent.getAction();
            	switch(Event)
            	{
            	case MotionEvent.ACTION_DOWN:
     		   		TempLayout[5].setBackgroundResource(R.drawable.mainbtnblue);
     		   		SSTemps[5].setTextColor(Color.WHITE);
     		   		HSTemp[4].setTextColor(Color.WHITE);
     		   		HintText[5].setTextColor(Color.WHITE);
            		break;
            	case MotionEvent.ACTION_UP:
         		    TempLayout[5].setBackgroundResource(R.drawable.mainbg_3);
         		    SSTemps[5].setTextColor(-8619913);
         		    HSTemp[4].setTextColor(-4738637);
         		    HintText[5].setTextColor(-4738637);
         		    jundge = 6;
         		    temperature = SSTemps[5].getText().toString().replace("℃", "");
         		    TemperatureDialog();
            		break;
            	}
        		return true;
            }
        });
		// whichtwo stores the old parity and IsOpen[6] advances before any reply. The new parity
		// picks the value sent with command 024, so from 0 the count becomes 1 and "#1#" is sent.
		// SwitchStatue later either paints the change or advances the counter again to undo it.
		ONOFF[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Process();
            	whichone = 16;
            	whichtwo = IsOpen[6]%2;
            	IsOpen[6]++;
        		if(IsOpen[6]%2==1)
        		{
        			str = JunageNetWork.phonenumber(userName())+"024"+"#"+1+"#";
        		}
        		else
        		{
        			str = JunageNetWork.phonenumber(userName())+"024"+"#"+0+"#";
        		}
            	complete = dataMessage(AlarmID,str);
				try {
					Send(complete.getBytes());
					System.out.println("complete======"+complete);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        });
		// Same scheme using slot 7 and command 032.
		ONOFF[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Process();
            	whichone = 17;
            	whichtwo = IsOpen[7]%2;
            	IsOpen[7]++;
        		if(IsOpen[7]%2==1)
        		{
        			str = JunageNetWork.phonenumber(userName())+"032"+"#"+1+"#";
        		}
        		else
        		{
        			str = JunageNetWork.phonenumber(userName())+"032"+"#"+0+"#";
        		}
            	complete = dataMessage(AlarmID,str);
				try {
					Send(complete.getBytes());
					System.out.println("complete======"+complete);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        });
		// Same scheme using slot 8 and command 030.
		ONOFF[2].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Process();
            	whichone = 18;
            	whichtwo = IsOpen[8]%2;
            	IsOpen[8]++;
        		if(IsOpen[8]%2==1)
        		{
        			str = JunageNetWork.phonenumber(userName())+"030"+"#"+1+"#";
        		}
        		else
        		{
        			str = JunageNetWork.phonenumber(userName())+"030"+"#"+0+"#";
        		}
            	complete = dataMessage(AlarmID,str);
				try {
					Send(complete.getBytes());
					System.out.println("complete======"+complete);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        });
		// Same scheme using slot 0 and command 020. Here whichone and whichtwo are set before
		// Process, which does not read them, so their order relative to Process has no effect.
		HostSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	whichone = 0;
            	whichtwo = IsOpen[0]%2;
            	Process();
            	IsOpen[0]++;
            	System.out.println("IsOpen[0]======"+IsOpen[0]);
        		if(IsOpen[0]%2==1)
        		{
        			str = JunageNetWork.phonenumber(userName())+"020"+"#"+1+"#";
        		}
        		else
        		{
        			str = JunageNetWork.phonenumber(userName())+"020"+"#"+0+"#";
        		}
            	complete = dataMessage(AlarmID,str);
            	System.out.println("complete======"+complete);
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
     * Shows an alarm with StaticValue as its text. The saved "port" string is cleared first so
     * that handler case 2 does not raise the same alarm again. The positive button sends a
     * fixed-format acknowledgement carrying AlarmID; the negative one only closes the dialog.
     */
    public void AlerltDialog()
    {
		sp = getSharedPreferences("account", Context.MODE_PRIVATE);
		sp.edit().putString("port", "").commit();
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
    	new AlertDialog.Builder(this)
    	.setView(layout)
    	.setPositiveButton(resources.getString(R.string.handlealarm), new DialogInterface.OnClickListener() {
  		public void onClick(DialogInterface dialog, int which) {
  			complete = "CGC0154"+AlarmID+"1"+"\r\n";
			try {
				Send(complete.getBytes());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
  		}
  	   })
    	.setNegativeButton(resources.getString(R.string.dismiss), new DialogInterface.OnClickListener() {
  		public void onClick(DialogInterface dialog, int which) {
  		}
  	    })
  		 .show();
		// The layout was inflated before show(), so the TextView exists and can still be filled
		// afterwards.
		TextView textView = (TextView)layout.findViewById(R.id.diaview);
		textView.setText(StaticValue);
    }
	
    /**
     * Shows StaticValue in the same dialog_1 layout, with a single button that only closes it.
     */
    public void Dialog()
    {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
    	new AlertDialog.Builder(this)
    	.setView(layout)
    	.setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
  		public void onClick(DialogInterface dialog, int which) {
  		}
  	   })
  		 .show();
		TextView textView = (TextView)layout.findViewById(R.id.diaview);
		textView.setText(StaticValue);
    }
	
    /**
     * Applies a command reply to the pending toggle. Any code but "0" is a failure: the toggle's
     * counter is advanced a second time so its parity returns to the pre-click state, and the
     * failure text is shown through case 13. On success the button gets the image for the new
     * state, chosen by the old parity in whichtwo.
     */
    public void SwitchStatue()
    {
    	if(!codes.equals("0"))
    	{
    		// Among the shown assignments only HostSwitch sets whichone below 16, so this loop
    		// advances IsOpen[0]; with whichone at -1 nothing changes.
    		for(int i=0;i<16;i++)
    		{
    			if(whichone==i)
    			{
    				IsOpen[i]=(IsOpen[i]+1);
    			}
    		}
    		if(whichone>15)// the function switches 16..18 keep their state in IsOpen[6..8]
    		{
    			IsOpen[whichone-10]++;
    		}
    		StaticValue = resources.getString(R.string.operationfail);
            Message message = new Message();
            message.what = 13;
            handler.sendMessage(message);
            return;
    	}
    	// Example: HostSwitch was on (IsOpen[0] is 1, so whichtwo is 1); on success it gets
    	// HostBackGround[1], the image QueryData shows when the host reports off.
    	if(whichone==0)
    	{
       		HostSwitch.setBackgroundResource(HostBackGround[whichtwo]);
    	}
    	else if(whichone==16)
    	{
    		ONOFF[0].setBackgroundResource(Onoff[whichtwo]);
    	}
    	else if(whichone==17)
    	{
    		ONOFF[1].setBackgroundResource(Onoff[whichtwo]);
    	}
    	else if(whichone==18)
    	{
    		ONOFF[2].setBackgroundResource(Onoff[whichtwo]);
    	}
    }
    
    /**
     * Trimmed login name from the "account" preferences, or "" when none is stored; it keys the
     * database lookups and is passed to JunageNetWork.phonenumber.
     */
    public String userName(){
		return sp.getString("name","").trim();
	}
    
	/**
	 * Parses a successful login reply held in array. After skipping 10 chars it reads an 8-char
	 * host id, a two-digit length and a name of that length, another two-digit length and field, a
	 * one-char online flag, a two-digit count and count*2 chars. Example: "12345678" "04" "Home"
	 * "02" "xy" "1" "01" "ab" gives leng1 4, leng2 2, leng3 1, name "Home" and flag "1". Malformed
	 * text makes substring or parseInt throw before AlarmID is touched, and the catch ignores it.
	 */
	public void Store()
	{
		try
		{
    	String value = array.substring(10,array.length());
    	String []arrays = new String[8];
    	int add =0;
		arrays[0]=value.substring(add,8);
		arrays[1]=value.substring(8,10);
		int leng1 = Integer.parseInt(arrays[1]);
		arrays[2]=value.substring(10,leng1+10);
		arrays[3]=value.substring(leng1+10,leng1+12);
		int leng2 = Integer.parseInt(arrays[3]);
		arrays[4]=value.substring(leng1+12,leng1+12+leng2);
		arrays[5]=value.substring(leng1+12+leng2,leng1+13+leng2);
		arrays[6]=value.substring(leng1+13+leng2,leng1+15+leng2);
		int leng3 = Integer.parseInt(arrays[6]);
		arrays[7]=value.substring(leng1+15+leng2,leng1+15+leng2+leng3*2);
		AlarmID=arrays[0];
		// Persisted under "alarmid" in the shared "account" preferences.
		sp.edit().putString("alarmid", AlarmID).commit();
		IsOnline = arrays[5];
		// The database rows are written only when no equipment id is yet stored for this user.
		if(dbHelper.MessageID("equipmentid", userName())==null)
		{
			dbHelper.updatechild("equipmentid", arrays[0], "username", userName());
			dbHelper.updatename("equipmentname", arrays[2], AlarmID);
		}
		}
		catch(Exception e){}
	}
    
    /**
     * Paints a 046 data reply from strs: [1] host state, [2] current temperature or "null",
     * [3..18] sixteen slave values, [19], [26] and [23] the three switch states, [20] the mode,
     * then [21]/[22], [27]/[28] and [24]/[25] for the six setting rows. It also resets IsOpen
     * slots 0, 6, 7 and 8 to the reported states, so later clicks toggle from the host's values
     * rather than local counts.
     */
    public void QueryData()
    {
        if("1".equals(strs[1]))
        {
        	HostSwitch.setBackgroundResource(R.drawable.mainbtnonoff);
        	IsOpen[0]=1;
        }
        else
        {
        	HostSwitch.setBackgroundResource(R.drawable.mainbtnonoffon);
        	IsOpen[0]=0;
        }
        HostSwitch.invalidate();
        if(strs[2].equals("null"))
        {
           	MainTemps[0].setText("--"+"℃");
           	MainTemps[1].setText("--"+"℉");
        }
        else
        {
           	// Integer.parseInt normalises the text, so "05" shows as 5℃; a non-numeric field
           	// throws NumberFormatException out of the handler.
           	MainTemps[0].setText(Integer.parseInt(strs[2])+"℃");
           	MainTemps[1].setText(Temp(strs[2])+"℉");
        }
       	MainTemps[0].invalidate();
       	MainTemps[1].invalidate();
        for(int i=0;i<16;i++)
        {
           // Each of the sixteen values is committed on its own under keys slavestr0 to
           // slavestr15.
           sp.edit().putString("slavestr"+i, strs[i+3]).commit();
        }
        if(strs[19].equals("1"))
        {
           ONOFF[0].setBackgroundResource(Onoff[0]);
           IsOpen[6]=1;
        }
        else
        {
           ONOFF[0].setBackgroundResource(Onoff[1]);
           IsOpen[6]=0;
        }
        if(strs[20].equals("1"))
        {
        	Hot.setBackgroundResource(R.drawable.hot1);
        	Cold.setBackgroundResource(R.drawable.cold);
        	hot = 1;
        }
        else
        {
        	Hot.setBackgroundResource(R.drawable.hot);
        	Cold.setBackgroundResource(R.drawable.cold1);
        	hot = 0;
        }
        SSTemps[0].setText(Integer.parseInt(strs[21])+"℃");
        HSTemp[0].setText(Temp(strs[21])+"℉");
        SSTemps[1].setText(Integer.parseInt(strs[22])+"℃");
        HSTemp[1].setText(Temp(strs[22])+"℉");
        if(strs[26].equals("1"))
        {
           ONOFF[1].setBackgroundResource(Onoff[0]);
           IsOpen[7]=1;
        }
        else
        {
           ONOFF[1].setBackgroundResource(Onoff[1]);
           IsOpen[7]=0;
        }
        SSTemps[2].setText(Integer.parseInt(strs[27])+"℃");
        // Row 3 goes through TempDiffer, a difference without the +32 offset, so 5 shows as 9.0℉.
        HSTemp[2].setText(TempDiffer(strs[27])+"℉");
        // Row 4 is shown without a unit, as handler case 7 also writes it.
        SSTemps[3].setText(Integer.parseInt(strs[28])+"");
        if(strs[23].equals("1"))
        {
           ONOFF[2].setBackgroundResource(Onoff[0]);
           IsOpen[8]=1;
        }
        else
        {
           ONOFF[2].setBackgroundResource(Onoff[1]);
           IsOpen[8]=0;
        }
        SSTemps[4].setText(Integer.parseInt(strs[24])+"℃");
        HSTemp[3].setText(Temp(strs[24])+"℉");
        SSTemps[5].setText(Integer.parseInt(strs[25])+"℃");
        HSTemp[4].setText(Temp(strs[25])+"℉");
    }
	
	/**
	 * Sizes controls as fixed fractions of the screen, adding 0.5 before the int cast to round to
	 * the nearest pixel. On a 720×1280 screen HostSwitch becomes (int)(720*0.12361+0.5) = 89 wide
	 * by (int)(1280*0.0734375+0.5) = 94 high. It must run after FindView because it replaces the
	 * layout params of the bound views.
	 */
	public void LoadLayout()
	{
		  DisplayMetrics displayMetrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		  int wp = displayMetrics.widthPixels;
		  int hp = displayMetrics.heightPixels;
		  RelativeLayout.LayoutParams paramshost = new RelativeLayout.LayoutParams((int)(wp*0.12361f+0.5f),(int)(hp*0.0734375f+0.5f));
		  paramshost.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,20);
		  paramshost.rightMargin = (int)(wp*0.0277778f+0.5f);
		  HostSwitch.setLayoutParams(paramshost);
		  LinearLayout.LayoutParams paramsAlarm1 = new LinearLayout.LayoutParams((int)(wp*0.09167f+0.5f),(int)(hp*0.071875f+0.5f));
		  paramsAlarm1.leftMargin = (int)(wp*0.069444f+0.5f);
		  Alarm1.setLayoutParams(paramsAlarm1);
		  Alarm2.setLayoutParams(paramsAlarm1);
		  Alarm3.setLayoutParams(paramsAlarm1);
		  LinearLayout.LayoutParams paramsTempData = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  paramsTempData.gravity = Gravity.CENTER;
		  paramsTempData.leftMargin = (int)(wp*0.027777f+0.5f);
		  TempData.setLayoutParams(paramsTempData);
		  MoLayout.setLayoutParams(paramsTempData);
		  LinearLayout.LayoutParams paramsReFresh = new LinearLayout.LayoutParams((int)(wp*0.263888f+0.5f),(int)(hp*0.13671875f+0.5f));
		  paramsReFresh.gravity = Gravity.CENTER;
		  Refresh.setLayoutParams(paramsReFresh);
		  // Settings and Clock take both dimensions from the screen width, so their proportions do
		  // not depend on the screen height.
		  RelativeLayout.LayoutParams paramsSettings = new RelativeLayout.LayoutParams((int)(wp*0.13333f+0.5f),(int)(wp*0.13333f+0.5f));
		  paramsSettings.addRule(RelativeLayout.CENTER_VERTICAL,1);
		  paramsSettings.leftMargin = (int)(wp*0.0277778f+0.5f);
		  Settings.setLayoutParams(paramsSettings);
		  RelativeLayout.LayoutParams paramsClock = new RelativeLayout.LayoutParams((int)(wp*0.11111f+0.5f),(int)(wp*0.13333f+0.5f));
		  paramsClock.addRule(RelativeLayout.CENTER_VERTICAL,1);
		  paramsClock.leftMargin = (int)(wp*0.25+0.5);
		  Clock.setLayoutParams(paramsClock);
		  LinearLayout.LayoutParams paramsHot = new LinearLayout.LayoutParams((int)(wp*0.119444f+0.5f),(int)(hp*0.04375f+0.5f));
		  paramsHot.leftMargin = (int)(wp*0.175f+0.5f);
		  paramsHot.topMargin = (int)(hp*0.015625+0.5);
		  Hot.setLayoutParams(paramsHot);
		  LinearLayout.LayoutParams paramsCold = new LinearLayout.LayoutParams((int)(wp*0.119444f+0.5f),(int)(hp*0.04375f+0.5f));
		  paramsCold.leftMargin = (int)(wp*0.0417f+0.5f);
		  paramsCold.topMargin = (int)(hp*0.015625+0.5);
		  Cold.setLayoutParams(paramsCold);
		  LinearLayout.LayoutParams paramsrlm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  paramsrlm.topMargin = (int)(hp*0.015625f+0.5f);
		  RLM.setLayoutParams(paramsrlm);
		  SOS.setLayoutParams(paramsrlm);
		  LinearLayout.LayoutParams paramsalarm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  paramsalarm.gravity = Gravity.CENTER;
		  paramsalarm.topMargin = (int)(hp*0.015625f+0.5f);
		  TextChangingAlarm.setLayoutParams(paramsalarm);
		  TextDifferandRapid.setLayoutParams(paramsalarm);
		  LinearLayout.LayoutParams paramsDiffer = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  paramsDiffer.gravity = Gravity.CENTER;
		  paramsDiffer.topMargin = (int)(hp*0.0515f+0.5f);
		  TextDifferAlarm.setLayoutParams(paramsDiffer);	
		  LinearLayout.LayoutParams paramsRarrow = new LinearLayout.LayoutParams((int)(wp*0.0138f+0.5f),(int)(hp*0.0859375f+0.5f));
		  Rarrows[0].setLayoutParams(paramsRarrow);
		  Rarrows[1].setLayoutParams(paramsRarrow);
		  Rarrows[2].setLayoutParams(paramsRarrow);
		  LinearLayout.LayoutParams paramsWeekLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  paramsWeekLayout.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		  paramsWeekLayout.rightMargin = (int)(wp*0.069444f+0.5f);
		  paramsWeekLayout.topMargin = (int)(hp*0.03515625f+0.5f);
		  WeekAndTempLayout.setLayoutParams(paramsWeekLayout);
		  LinearLayout.LayoutParams paramsHostData = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  paramsHostData.topMargin = (int)(hp*0.0234375f+0.5f);
		  HostDataLayout.setLayoutParams(paramsHostData);
		  // One LayoutParams instance is shared by the three image rows, and others below are
		  // shared too; changing a shared instance later would resize every view using it.
		  LinearLayout.LayoutParams paramsLayoutImage = new LinearLayout.LayoutParams((int)(wp*0.79167f+0.5f),(int)(hp*0.0859375f+0.5f));
		  LayoutImage[0].setLayoutParams(paramsLayoutImage);
		  LayoutImage[1].setLayoutParams(paramsLayoutImage);
		  LayoutImage[2].setLayoutParams(paramsLayoutImage);
		  LinearLayout.LayoutParams paramsLayoutTemp = new LinearLayout.LayoutParams((int)(wp*0.3125f+0.5f),(int)(hp*0.0859375f+0.5f));
		  TempLayout[0].setLayoutParams(paramsLayoutTemp);
		  TempLayout[1].setLayoutParams(paramsLayoutTemp);
		  TempLayout[2].setLayoutParams(paramsLayoutTemp);
		  TempLayout[3].setLayoutParams(paramsLayoutTemp);
		  TempLayout[4].setLayoutParams(paramsLayoutTemp);
		  TempLayout[5].setLayoutParams(paramsLayoutTemp);
		  LinearLayout.LayoutParams paramsOnOff = new LinearLayout.LayoutParams((int)(wp*0.136111f+0.5f),(int)(hp*0.078125f+0.5f));
		  paramsOnOff.gravity = Gravity.CENTER;
		  ONOFF[0].setLayoutParams(paramsOnOff);
		  ONOFF[1].setLayoutParams(paramsOnOff);
		  ONOFF[2].setLayoutParams(paramsOnOff);
		  LinearLayout.LayoutParams paramsOnLayout = new LinearLayout.LayoutParams((int)(wp*0.161111f+0.5f),(int)(hp*0.0859375f+0.5f));
		  paramsOnLayout.gravity = Gravity.CENTER;
		  OnLayout[0].setLayoutParams(paramsOnLayout);
		  OnLayout[1].setLayoutParams(paramsOnLayout);
		  OnLayout[2].setLayoutParams(paramsOnLayout);
		  LinearLayout.LayoutParams paramsEnterDevice = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(hp*0.1421875f+0.5f));
		  EnterDevices.setLayoutParams(paramsEnterDevice);
	}
	
	  /**
	   * Registers the receiver for "android.intent.action.pass", the only path by which replies
	   * reach this screen, and creates a ScreenObserver. onStop undoes both, so the two methods
	   * must stay paired.
	   */
	  @Override
	    protected void onStart() {
	        myreciver = new Myreciver();
	        IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.pass");
			// Context.RECEIVER_NOT_EXPORTED exists from API 33 and restricts delivery to
			// broadcasts from within the app; older versions use the two-argument form.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
				registerReceiver(myreciver, filter, Context.RECEIVER_NOT_EXPORTED);
			}else{
				registerReceiver(myreciver, filter);
			}
			
			mScreenObserver = new ScreenObserver(this);
		    
	        super.onStart();
	    }
	 
	   /**
	    * Moving to another screen of the app (SCFlag1 true) keeps the connection open. Otherwise
	    * Close is called and Constant.SCFlag tells onResume to start a new Client.MyThread.
	    */
	   @Override
	    protected void onStop() {
	        if(!SCFlag1)
	        {
	        	Close();
	        	Constant.SCFlag = true;
	        }
	        // onStart always registers this receiver, so this unregister call is always matched.
	        unregisterReceiver(myreciver);
	        mScreenObserver.stopScreenStateUpdate();
	        super.onStop();
	    }
	   
	   /**
	    * Starts the inherited client thread only after onStop has closed the connection, then
	    * clears the flag so that later resumes do not start more threads.
	    */
	   @Override
		protected void onResume() {
	       
	       if(Constant.SCFlag)
	       {
	    	   MyThread2 = new Client.MyThread();
	           MyThread2.start();
	        	Constant.SCFlag = false;
	       }
	    	
			super.onResume();
		}
	   
	   /**
	    * Back opens the exit confirmation. super is never called, and false is returned for every
	    * key.
	    */
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	       switch (keyCode) {
	       case KeyEvent.KEYCODE_BACK:
	   		
	           ExitDialog();	   		 
	           break;
	       }
	       return false;
	   }
	   
	   /**
	    * Confirming calls MyApplication's exit; cancelling only closes the dialog.
	    */
	   public void ExitDialog()
	    {
	   	 AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(resources.getString(R.string.hint)).setMessage(resources.getString(R.string.exitsystem))
	                  .setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
	                      public void onClick(
	                              DialogInterface dialog,
	                              int which) {
	                      	MyApplication.getInstance().exit();	                      	
	                      }
	                  }).setNegativeButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	                      public void onClick(
	                              DialogInterface dialog,
	                              int which) {
	                      	
	                      }
	                  }).create();
	   	 alertDialog.show();
	    }
	   
		/**
		 * Opens a wheel picker for the row in jundge, preset to temperature. On Enter it converts
		 * the wheel index back to a value in StaticValue and posts a handler case, which updates
		 * the row and sends the command. jundge and temperature must be set before the call; the
		 * row touch listeners set both.
		 */
		public void TemperatureDialog()
		{
			final Dialog alertDialog = new Dialog(this,R.style.my_dialog);
			alertDialog.setContentView(R.layout.temperature);
			final WheelView Second = (WheelView)alertDialog.findViewById(R.id.second);
			// Rows 1, 2, 5 and 6 span -10..50, so index = value+10: 22 maps to item 32, and Enter
			// turns 32 back into 22.
			if(jundge==1||jundge==2||jundge==5||jundge==6)
			{
				Second.setAdapter(new NumericWheelAdapter(-10,50));
				Second.setCurrentItem(Integer.parseInt(temperature)+10);
			}
			else if(jundge==3)
			{
				// Row 3 spans 1..50 and row 4 spans 1..300; both use index = value-1, undone by +1
				// on Enter.
				Second.setAdapter(new NumericWheelAdapter(1,50));
				Second.setCurrentItem(Integer.parseInt(temperature)-1);
			}
			else if(jundge==4)
			{
				Second.setAdapter(new NumericWheelAdapter(1,300));
				Second.setCurrentItem(Integer.parseInt(temperature)-1);
			}
		    Second.setVisibleItems(5);
		    // The scroll listener keeps timeScrolled true while the wheel is moving; Enter reads
		    // the wheel's current item directly.
		    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		            public void onChanged(WheelView wheel, int oldValue, int newValue) {
		                    if (!timeScrolled) {
		                            timeChanged = true;
		                            timeChanged = false;
		                    }
		            }
		    };
		    Second.addChangingListener(wheelListener);
		    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		            public void onScrollingStarted(WheelView wheel) {
		                    timeScrolled = true;
		            }
		            public void onScrollingFinished(WheelView wheel) {
		                    timeScrolled = false;
		                    timeChanged = true;
		                    timeChanged = false;
		            }
		    };
		    Second.addScrollingListener(scrollListener);
			Button Enter = (Button)alertDialog.findViewById(R.id.enter);
			Button Cancel = (Button)alertDialog.findViewById(R.id.cancel);
			LinearLayout layouts = (LinearLayout)alertDialog.findViewById(R.id.layout);
			Enter.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	System.out.println("当前的值是====="+Second.getCurrentItem());
	            	if(jundge==3)
	            	{
	            		StaticValue = (Second.getCurrentItem()+1)+"";
	            	}
	            	else if(jundge==4)
	            	{
	            		StaticValue = (Second.getCurrentItem()+1)+"";
	            	}
	            	else
	            	{
	            		StaticValue = (Second.getCurrentItem()-10)+"";
	            	}
	                // The handler case is jundge+3, so row 1 posts 4 and row 6 posts 9.
	                Message message = new Message();
	                if(jundge==1)
	                {
	                	message.what = 4;
	                }
		        	else if(jundge==2)
	                {
	                	message.what = 5;
	                }
		        	else if(jundge==3)
	                {
	                	message.what = 6;
	                }
		        	else if(jundge==4)
	                {
	                	message.what = 7;
	                }
		        	else if(jundge==5)
	                {
	                	message.what = 8;
	                }
		        	else if(jundge==6)
	                {
	                	message.what = 9;
	                }
	                handler.sendMessage(message);
	                alertDialog.dismiss();
	            }
	        });
			Cancel.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	               alertDialog.dismiss();
	            }
	        });
			// Layout params are applied after show(), sizing the wheel container and the two
			// buttons from the screen as LoadLayout does.
			alertDialog.show();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int wp = displayMetrics.widthPixels;
			int hp = displayMetrics.heightPixels;
			LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			paramsLinear.gravity = Gravity.CENTER_HORIZONTAL;
			paramsLinear.topMargin = (int)(hp*0.05f+0.5f);
			paramsLinear.leftMargin = (int)(wp*0.16667f+0.5f);
			paramsLinear.rightMargin = (int)(wp*0.16667f+0.5f);
			layouts.setLayoutParams(paramsLinear);
			RelativeLayout.LayoutParams paramsEnter = new RelativeLayout.LayoutParams((int)(wp*0.35833f+0.5f),(int)(hp*0.078125f+0.5f));
			paramsEnter.leftMargin = (int)(wp*0.08333f+0.5f);
			paramsEnter.topMargin = (int)(hp*0.434375f+0.5f);
			Enter.setLayoutParams(paramsEnter);
			RelativeLayout.LayoutParams paramsCancel = new RelativeLayout.LayoutParams((int)(wp*0.35833f+0.5f),(int)(hp*0.078125f+0.5f));
			paramsCancel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			paramsCancel.topMargin = (int)(hp*0.434375f+0.5f);
			paramsCancel.rightMargin = (int)(wp*0.08333f+0.5f);
			Cancel.setLayoutParams(paramsCancel);
		}
		
        /**
         * Converts Celsius text to Fahrenheit with at most one decimal, using the default locale's
         * separator: "21" gives 69.8 and "25" gives 77. The pattern has no minimum integer digit,
         * so -18 prints as "-.4".
         */
        public String Temp(String celsius)
        {
        	DecimalFormat df = new DecimalFormat(".#"); 
        	double value = Double.parseDouble(celsius)*9/5 + 32;
        	return df.format(value);
        }
        
        /**
         * Scales a Celsius difference to Fahrenheit without the 32 offset and returns a double, so
         * callers print values such as 9.0.
         */
        public double TempDiffer(String celsius)
        {
        	return Double.parseDouble(celsius)*9/5;
        }
	
	/**
	 * Runs on the main looper and performs every view update requested by Myreciver, MyThread and
	 * the dialogs, keyed by msg.what.
	 */
	class MyHandler extends Handler
	{
        public MyHandler(Looper looper) {
            super(looper);
        }
        
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Login accepted: Store parses the reply for the host id, then the 046 data query
                // is sent to that id.
                case 1:
                	System.out.println("store=======store");
                	Store();
                	String query = JunageNetWork.phonenumber(userName())+"046";
                	complete = dataMessage(AlarmID,query);
            		try {
						Send(complete.getBytes());
						System.out.println("name(ID, query)======"+dataMessage(AlarmID, query));
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
                    break;
                // Data reply: the screen is painted, Flag is cleared and the watchdog stopped.
                // Then a pending alarm saved under "port" is checked: a 17-char text with type 54
                // at 5..7 carries the host id at 7..15 and the alarm kind at 15..17.
                case 2:
                	QueryData();
                    Flag = false;
                    if(myThread!=null)
                    {
                    	myThread.interrupt();
                    	myThread = null;
                    }
                    sp = getSharedPreferences("account", Context.MODE_PRIVATE);
                    array = sp.getString("port", "");
                    if(array.length()==17&&array.substring(5,7).equals("54"))
                    {
                    	Message alarmMessage = new Message();
                    	AlarmID = array.substring(7,15);
                    	// A kind other than 01, 02 or 03 leaves StaticValue as it was.
                    	if(array.substring(15, 17).equals("01"))
                    	{
                    		StaticValue = resources.getString(R.string.differalarm);
                    	}
                    	if(array.substring(15, 17).equals("02"))
                    	{
                    		StaticValue = resources.getString(R.string.changingalarm);
                    	}
                    	if(array.substring(15, 17).equals("03"))
                    	{
                    		StaticValue = resources.getString(R.string.differandrapid);
                    	}
                    	alarmMessage.what = 456;
                    	handler.sendMessage(alarmMessage);
                    }
                    break;
                // Command reply or watchdog timeout: SwitchStatue applies or reverts the toggle.
                // whichone is then reset, so a later timeout with no toggle pending changes no
                // counter.
                case 3:
                	SwitchStatue();
                	whichone = -1;
                    Flag = false;
                    if(myThread!=null)
                    {
                    	myThread.interrupt();
                    	myThread = null;
                    }
                    break;
                // Wheel result for row 1: Process rearms the watchdog, the row shows StaticValue,
                // and command 025 resends mode, low and high together, so changing one limit also
                // resends the other.
                case 4:
                	Process();
                	SSTemps[0].setText(StaticValue+"℃");
                	HSTemp[0].setText(Temp(StaticValue)+"℉");
                	SSTemps[0].invalidate();
                	HSTemp[0].invalidate();
                	String low = SSTemps[0].getText().toString().replace("℃", "");
                	String high = SSTemps[1].getText().toString().replace("℃", "");
                    str = JunageNetWork.phonenumber(userName())+"025"+"#"+hot+"#"+low+"#"+high+"#";
                    complete = dataMessage(AlarmID,str);
                	try {
						Send(complete.getBytes());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
                    break;
                // Row 2 works like case 4, but writes into the high field of the same 025 command.
                case 5:
                	Process();
                	SSTemps[1].setText(StaticValue+"℃");
                	HSTemp[1].setText(Temp(StaticValue)+"℉");
                	SSTemps[1].invalidate();
                	HSTemp[1].invalidate();
                	String low1 = SSTemps[0].getText().toString().replace("℃", "");
                	String high1 = SSTemps[1].getText().toString().replace("℃", "");
                    str = JunageNetWork.phonenumber(userName())+"025"+"#"+hot+"#"+low1+"#"+high1+"#";
                    complete = dataMessage(AlarmID,str);
                	try {
						Send(complete.getBytes());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
                    break;
                // Row 3 sends command 033 with rows 3 and 4 together; its Fahrenheit label uses
                // TempDiffer.
                case 6:
                	Process();
                	SSTemps[2].setText(StaticValue+"℃");
                	HSTemp[2].setText(TempDiffer(StaticValue)+"℉");
                	SSTemps[2].invalidate();
                	HSTemp[2].invalidate();
                	String temp = SSTemps[2].getText().toString().replace("℃", "");
                	String time = SSTemps[3].getText().toString().replace("℃", "");
                	str = JunageNetWork.phonenumber(userName())+"033"+"#"+temp+"#"+time+"#";
                	complete = dataMessage(AlarmID,str);
                	try {
						Send(complete.getBytes());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
                    break;
                // Row 4 is shown without ℃, so the replace calls leave its text unchanged; it is
                // sent as the second field of 033.
                case 7:
                	Process();
                	SSTemps[3].setText(StaticValue);
                	SSTemps[2].invalidate();
                	String temp1 = SSTemps[2].getText().toString().replace("℃", "");
                	String time1 = SSTemps[3].getText().toString().replace("℃", "");
                	str = JunageNetWork.phonenumber(userName())+"033"+"#"+temp1+"#"+time1+"#";
                	complete = dataMessage(AlarmID,str);
                	try {
						Send(complete.getBytes());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
                    break;
                // Rows 5 and 6 send command 031 with both of their values.
                case 8:
                	Process();
                	SSTemps[4].setText(StaticValue+"℃");
                	HSTemp[3].setText(Temp(StaticValue)+"℉");
                	SSTemps[4].invalidate();
                	HSTemp[3].invalidate();
                	String down = SSTemps[4].getText().toString().replace("℃", "");
                	String up = SSTemps[5].getText().toString().replace("℃", "");
                	str = JunageNetWork.phonenumber(userName())+"031"+"#"+down+"#"+up+"#";
                	complete = dataMessage(AlarmID,str);
                	try {
						Send(complete.getBytes());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
                    break;
                case 9:
                	Process();
                	SSTemps[5].setText(StaticValue+"℃");
                	HSTemp[4].setText(Temp(StaticValue)+"℉");
                	SSTemps[5].invalidate();
                	HSTemp[4].invalidate();
                	String down1 = SSTemps[4].getText().toString().replace("℃", "");
                	String up1 = SSTemps[5].getText().toString().replace("℃", "");
                	str = JunageNetWork.phonenumber(userName())+"031"+"#"+down1+"#"+up1+"#";
                	complete = dataMessage(AlarmID,str);
                	try {
						Send(complete.getBytes());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
                    break;
                // Error report from the receiver: show StaticValue and stop waiting.
                case 10:
                	Dialog();
                    Flag = false;
                    if(myThread!=null)
                    {
                    	myThread.interrupt();
                    	myThread = null;
                    }
                    break;
                // The session ends: stop waiting and return to Login with StaticValue as
                // "Loginout". When posted for a lost connection, StaticValue keeps whatever it
                // last held.
                case 11:
                    Flag = false;
                    if(myThread!=null)
                    {
                    	myThread.interrupt();
                    	myThread = null;
                    }
    				Intent intent = new Intent(ShowHostView.this,Login.class);
    				intent.putExtra("Loginout", StaticValue);
    				startActivity(intent);
    				finish();
                    break;
                // Notice that the alarm was handled, shown and treated like case 10.
                case 12:
                	Dialog();
                    Flag = false;
                    if(myThread!=null)
                    {
                    	myThread.interrupt();
                    	myThread = null;
                    }
    				break;
                // Only shows the dialog; Flag and the watchdog are left untouched.
                case 13:
                	Dialog();
    				break;
                // Alarm from the receiver or from the saved "port" string; StaticValue already
                // holds its text.
                case 456:
                	System.out.println("获取报警信息");
                	AlerltDialog();
                	break;
            }
        }
	}
	
	/**
	 * Two-stage watchdog for the command in complete. After 20 s, if no reply has cleared Flag, it
	 * resends once and sets Flags. After another 20 s, if the command is still unanswered, it
	 * dismisses the spinner, sets codes to "1" and posts case 3, so SwitchStatue reverts any
	 * pending toggle and shows the failure.
	 */
	class MyThread extends Thread
	{
		@Override
		public void run() {

					try {
						sleep(20000);
						if(Flag)
						{
							Send(complete.getBytes());
							System.out.println("senddata=========="+complete);
							Flags = true;
						}
					} catch (InterruptedException e) {
						System.out.println("中断。。。。。。20秒");
						// Returning here skips the second stage; an interrupt during the second
						// sleep likewise ends run once the catch has printed.
						return;
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					try {
						sleep(20000);
						if(Flag&&Flags)
						{
							// Failure is reported only while the spinner is still showing; a type
							// 08, 10 or failed 12 reply dismisses it and so suppresses the report.
							if((myprogress!=null)&&(myprogress.isShowing()))
				        	 {
								myprogress.dismiss();
								StaticValue = resources.getString(R.string.operationfail);
								codes = "1";
				                Message message = new Message();
				                message.what = 3;
				                handler.sendMessage(message);
				        	 }
						}
						
					} catch (InterruptedException e) {
						System.out.println("中断。。。。。。40秒");
					}
		}
	}
	
	/**
	 * Receives raw reply text in the "Array" extra and a "connect" flag, then dispatches on the
	 * two-char type at positions 5..7 and posts to handler. Each branch is tested separately, so
	 * one broadcast can post more than one message.
	 */
	class Myreciver extends BroadcastReceiver
    {
		public void onReceive(Context context, Intent intent) {
			// A missing extra becomes "00000000", whose type "00" matches no branch; with connect
			// left at its default true, nothing is posted.
			array = intent.getStringExtra("Array")!=null?intent.getStringExtra("Array"):"00000000";
			System.out.println("array=="+array);
		    connect = intent.getBooleanExtra("connect", true);
            // Type 54 is an alarm: host id at 7..15, and the kind at 15..17 picks the text for the
            // alarm dialog.
            if(array.substring(5,7).equals("54"))
            {
            	Message alarmMessage = new Message();
            	System.out.println("报警信息。。。。");
            	AlarmID = array.substring(7,15);
            	if(array.substring(15, 17).equals("01"))
            	{
            		StaticValue = resources.getString(R.string.differalarm);
            	}
            	if(array.substring(15, 17).equals("02"))
            	{
            		StaticValue = resources.getString(R.string.changingalarm);
            	}
            	if(array.substring(15, 17).equals("03"))
            	{
            		StaticValue = resources.getString(R.string.differandrapid);
            	}
            	alarmMessage.what = 456;
            	handler.sendMessage(alarmMessage);
            }
      	    // Type 12 is the login reply. '1' at position 7 posts case 1; otherwise '0' at 15 is a
      	    // failure whose reason at 16..18 selects the text for case 10.
      	    if(array.substring(5,7).equals("12"))
	        {
      		    if(array.substring(7,8).equals("1"))
      		    {
            	    Message message1 = new Message();
                    message1.what = 1;
                    handler.sendMessage(message1);
      		    }
      		    else if(array.substring(15,16).equals("0"))
      		    {
                    if(myprogress!=null)
                    {
                    	myprogress.dismiss();
                    }
    		        if(array.substring(16,18).equals("00"))
    		        {
    		        	StaticValue = resources.getString(R.string.hostnotexist);
    		        }
    		        if(array.substring(16,18).equals("02"))
    		        {
    		        	StaticValue = resources.getString(R.string.offline);
    		        }
       	            Message message = new Message();
                    message.what = 10;
                    handler.sendMessage(message);
    		    }
	        }
      	    // Type 08: '1' at 15 deletes the host row and posts case 11; '0' with reason 00 or 10
      	    // posts case 13. Any other reply posts a message with what 0, which MyHandler ignores.
      	    if(array.substring(5,7).equals("08"))
            {
                if(myprogress!=null)
                {
                	myprogress.dismiss();
                }
            	Message message = new Message();
                if(array.substring(15, 16).equals("1"))
                {
                    message.what = 11;
                    dbHelper.delete(AlarmID);
                }
                else if(array.substring(15, 16).equals("0"))
                {
                	if(array.substring(16,18).equals("00"))
                	{
                		StaticValue = resources.getString(R.string.hostnotexist);
                    	message.what = 13;
                	}
                	else if(array.substring(16,18).equals("10"))
                	{
                		StaticValue = resources.getString(R.string.parametererror);
                    	message.what = 13;
                	}
               	}
                handler.sendMessage(message);
            } 
      	    // noticeMessage is shared by the 55 and 56 branches; those types exclude each other,
      	    // so it is sent at most once.
      	    Message noticeMessage = new Message();
            if(array.substring(5,7).equals("55"))
            {
            	StaticValue = resources.getString(R.string.handled);
            	noticeMessage.what = 12;
            	handler.sendMessage(noticeMessage);
            }
            if(array.substring(5, 7).equals("56"))
            {
    			StaticValue = resources.getString(R.string.deleteaccount);
      		    noticeMessage.what = 11;
           	    handler.sendMessage(noticeMessage);
            }
            else if(array.equals("CGS0151"))
            {
    			// Only an exact match of the whole text sends the user to Login with the loggedin
    			// notice.
    			StaticValue = resources.getString(R.string.loggedin);
       		    noticeMessage.what = 11;
           	    handler.sendMessage(noticeMessage);
            }
            else if(!connect)
            {
            	// A lost connection sends the user to Login; this is reached only when the reply
            	// is neither type 56 nor the exact text above.
            	Message message = new Message();
                message.what = 11;
                handler.sendMessage(message);
            }
            // Type 10 answers data queries and switch commands. '0' at 15 with reason 02 reports
            // offline through case 10; '1' is success, with the body starting at 38 and ending at
            // the first '$' after it.
            if(array.substring(5,7).equals("10"))
            {
                if(myprogress!=null)
                {
                	myprogress.dismiss();
                }
            	if(array.substring(15, 16).equals("0"))
            	{
	            	if(array.substring(16,18).equals("02"))
	            	{
	            	    StaticValue = resources.getString(R.string.offline);
	            	    Message message1 = new Message();
		                message1.what = 10;
		                handler.sendMessage(message1);
	            	}
            	}
            	else if(array.substring(15, 16).equals("1"))
            	{
            	    // OrderCode is the two chars just before the last char preceding '$', and that
            	    // last char is the status copied into codes: an ending of "...241$" gives
            	    // order 24 and status 1.
            	    int index = array.indexOf("$", 38);
            	    String OrderCode = array.substring(index-3,index-1);
            	    // A reply longer than 43 chars carries '#'-separated data; its first field
            	    // must be "46" for QueryData to run.
            	    if(array.length()>43)
            	    {
            	    	String strvalue = array.substring(38,index);
            	    strs = strvalue.split("#");
            	    if(strs[0].equals("46"))
            	    {
	            	    Message message1 = new Message();
	           		    message1.what = 2;
	           		    handler.sendMessage(message1);
            	    }
            	    }
            	    else
            	    {
  	    				// Shorter replies are command acknowledgements; only the listed order
  	    				// codes set codes and post case 3.
  	    				if(OrderCode.equals("20")||OrderCode.equals("21")
  	    				 ||OrderCode.equals("22")||OrderCode.equals("23")
  	    				 ||OrderCode.equals("24")||OrderCode.equals("54")
  	    				 ||OrderCode.equals("16")||OrderCode.equals("25")
  	    				 ||OrderCode.equals("26")||OrderCode.equals("30")
  	    				 ||OrderCode.equals("31")||OrderCode.equals("32")
  	    				 ||OrderCode.equals("33")||OrderCode.equals("70"))
  	    				{
  	    			         codes = array.substring(index-1,index);
  	       		             Message message1 = new Message();
  	       		             message1.what = 3;
  	       		             handler.sendMessage(message1);
  	    				}	
            	    }
            	}
            }
		}
    }
}
