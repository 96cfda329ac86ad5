/*
 * Settings screen that routes taps to other screens and lets the user delete the current host. A
 * delete sends Constant.DeleteDevicesHead plus AlarmID through Client's Send, shows a spinner and
 * waits for a reply broadcast. Myreciver turns that reply into StaticValue and a message, and
 * MyHandler shows it through Dialog. Every in-app navigation sets SCFlag1 first, so onStop skips
 * Close(). Any other stop calls Close and raises Constant.SCFlag, which makes the next onResume
 * start a fresh Client.MyThread.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demo.switches.ScreenObserver;

import java.io.IOException;
import java.net.UnknownHostException;

public class CSetting extends Client{
	Button Back;
	Button Username;
	Button Help;
	Button DeleteHost;
	Button About;
	Button AboutE5;
	LinearLayout ButtonLayout;
	/**
	 * Device id sent in the delete command; FindView loads it once from DBHelper.
	 */
	String AlarmID;
	/**
	 * Text for the next Dialog; it is set before each message that reaches MyHandler.
	 */
	String StaticValue;
	ProgressDialog myprogress;
	String Complete;
	MyHandler handler;
	Resources resources;
	ScreenObserver mScreenObserver;
	DBHelper dbHelper;
	/**
	 * Last reply seen by Myreciver, parsed by character position.
	 */
	String array="";
	boolean connect=true;
	/**
	 * Set to 1 only when a delete succeeds; Dialog then sends the user to Login.
	 */
	int code=0;
	Myreciver myreciver;
	SharedPreferences preferences;
	SharedPreferences sp;
	ImageView ImageLine;
	Client.MyThread MyThread2;
	RelativeLayout layout;
	/**
	 * True once this screen starts its own navigation, so onStop can tell that hand-off from any
	 * other stop.
	 */
	boolean SCFlag1=false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    MyApplication.getInstance().addActivity(this);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.setting);
	    Looper looper=Looper.myLooper();
	    // The handler is bound to the main looper, so the receiver and the timer thread can post
	    // dialogs onto the UI thread.
	    handler = new MyHandler(looper);
	    resources=getResources(); 
	    dbHelper=new DBHelper(this);
	    // FindView must run after dbHelper exists, because it reads AlarmID from it, and before
	    // SetListener and LoadLayout, which use the views it looks up.
	    FindView();
	    SetListener();
	    LoadLayout();
    }
	
	
	private void FindView() {
		ButtonLayout=(LinearLayout) findViewById(R.id.buttonlayout);
		layout=(RelativeLayout) findViewById(R.id.layoutback);
		Back=(Button) findViewById(R.id.back);
    	Username=(Button) findViewById(R.id.usernamelayout);
    	Help=(Button) findViewById(R.id.helplayout);
    	About=(Button) findViewById(R.id.aboutlayout);
    	AboutE5=(Button) findViewById(R.id.aboute5layout);
    	ImageLine=(ImageView) findViewById(R.id.topline);
    	DeleteHost=(Button) findViewById(R.id.deletehost);
    	// Read only while unset, using the stored account name, or "" if none, as the lookup key.
    	if (AlarmID==null) {
    		AlarmID=dbHelper.Message("equipmentid", userName());
		}
    	System.out.println(""+AlarmID);
    	// An account whose "difference" value is "1" gets no delete button; an empty or any other
    	// value keeps it visible.
    	if (IsRegister().equals("1")) {
    		DeleteHost.setVisibility(View.GONE);
		}
	}
	
	public String IsRegister(){
     	preferences=CSetting.this.getSharedPreferences("account", MODE_PRIVATE);
		return preferences.getString("difference", "");
    }
	public String userName(){
    	sp=CSetting.this.getSharedPreferences("account", MODE_PRIVATE);
    	return sp.getString("name", "");
    }
	/**
	 * Shows a cancelable spinner and starts a watchdog thread. After 1000*300 ms, which is 300 s,
	 * a spinner that is still showing is dismissed and a network-failure message is posted as what
	 * 2.
	 */
	public void Process(){
		myprogress = new ProgressDialog(CSetting.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);
		myprogress.show();
		//300秒后进度条消失
		new Thread(){
			public void run() {
				try {  
					sleep(1000*300);  
				} catch (InterruptedException e) {  
					e.printStackTrace();  
				}
				// Skipped if the reply already dismissed the spinner or the user cancelled it.
				if (myprogress!=null&&myprogress.isShowing()) {
					myprogress.dismiss();
					StaticValue=resources.getString(R.string.networkconnectfailed);
					Message message = new Message();
					message.what=2;
					handler.sendMessage(message);
				}
			};
		}.start();
	}
    public void SetListener() { 
    	Back.setOnClickListener(new OnClickListener() {
    		
			@Override
			public void onClick(View arg0) {
				SCFlag1=true;
				Intent intent=new Intent(CSetting.this,ShowHostView.class);
				CSetting.this.startActivity(intent);
				CSetting.this.finish();
			}
		});
    	
    	DeleteHost.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    DeleteHost();
		    }
	    });
    	
    	ButtonLayout.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SCFlag1=true;
			    Intent intent=new Intent(CSetting.this, ShowHostView.class);
			    CSetting.this.startActivity(intent);
			    CSetting.this.finish();
		    }
	    });
    	
    	Username.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SCFlag1=true;
			    Intent intent=new Intent(CSetting.this, ListManagerUser.class);
			    CSetting.this.startActivity(intent);
			    CSetting.this.finish();
		    }
	    });
    	
    	Help.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SCFlag1=true;
			    Intent intent=new Intent(CSetting.this, Help.class);
			    CSetting.this.startActivity(intent);
			    CSetting.this.finish();
		    }
	    });
    	
    	About.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SCFlag1=true;
			    Intent intent=new Intent(CSetting.this, Infomation.class);
			    CSetting.this.startActivity(intent);
			    CSetting.this.finish();
		    }
	    });
    	
    	AboutE5.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SCFlag1=true;
			    Intent intent=new Intent(CSetting.this, CMainActivity.class);
			    CSetting.this.startActivity(intent);
			    CSetting.this.finish();
		    }
	    });
    }
    
    /**
     * Asks for confirmation first; only the positive button sends anything, and the negative one
     * just closes the dialog.
     */
    public void DeleteHost(){
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
    	builder.setTitle(resources.getString(R.string.hint));
    	builder.setMessage(resources.getString(R.string.suretodelete));
    	builder.setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Process();
				// The command is the prefix, then the AlarmID, then a CRLF terminator.
				Complete=Constant.DeleteDevicesHead+AlarmID+"\r\n";
				try {
					// A send error ends the wait at once with the same network-failure dialog the
					// watchdog would show after 300 s.
					Send(Complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
					myprogress.dismiss();
					StaticValue=resources.getString(R.string.networkconnectfailed);
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					myprogress.dismiss();
					StaticValue=resources.getString(R.string.networkconnectfailed);
					handler.sendEmptyMessage(2);
				}
			}
		});
    	builder.setNegativeButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
    	AlertDialog dialog=builder.create();
    	dialog.show();
    }
	
	//动态设置控件的位置
	@SuppressLint("NewApi")
	private void LoadLayout() {
		// Sizes are fractions of the screen in pixels, and +0.5f rounds to the nearest pixel. On a
		// 720x1280 screen the back button is (int)(720*0.04583+0.5)=33 by
		// (int)(1280*0.034375+0.5)=44, the title bar is 90 high and each menu item is 129 high.
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		int width = metric.widthPixels;     // 屏幕宽度（像素）  
		int height = metric.heightPixels;   // 屏幕高度（像素）  
		
		LinearLayout.LayoutParams paramsback=new LinearLayout.LayoutParams((int)(width * 0.04583f + 0.5f), (int)(height * 0.034375f + 0.5f));
		paramsback.gravity=Gravity.CENTER_VERTICAL;
		paramsback.leftMargin=(int)(width * 0.0417f + 0.5f);
		Back.setLayoutParams(paramsback);
		
		RelativeLayout.LayoutParams paramsbuttonlayout=new RelativeLayout.LayoutParams((int)(width*0.27777f+0.5f),(int)(height*0.0703125f+0.5f));
		paramsbuttonlayout.addRule(RelativeLayout.CENTER_VERTICAL, 1); 
		ButtonLayout.setLayoutParams(paramsbuttonlayout);
		
		// The divider stays 2 px wide at any screen size.
		LinearLayout.LayoutParams paramsimageline=new LinearLayout.LayoutParams(2,(int)(height*0.0703125f+0.5f));
		paramsimageline.leftMargin=(int)(width * 0.0417f + 0.5f);
		ImageLine.setLayoutParams(paramsimageline);
		
		LinearLayout.LayoutParams paramslayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(height*0.0703125f+0.5f));
		layout.setLayoutParams(paramslayout);
		
		LinearLayout.LayoutParams paramsitem=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(height*0.10078125f+0.5f));
		Username.setLayoutParams(paramsitem);
		About.setLayoutParams(paramsitem);
		AboutE5.setLayoutParams(paramsitem);
		Help.setLayoutParams(paramsitem);
		
		// On 720x1280 this gives a 596x100 button placed 64 px below the items.
		LinearLayout.LayoutParams paramsdeletehost=new LinearLayout.LayoutParams((int)(width*0.827777f+0.5f),(int)(height*0.078125f+0.5f));
		paramsdeletehost.gravity=Gravity.CENTER_HORIZONTAL;
		paramsdeletehost.topMargin=(int)(height*0.05f+0.5f);
		DeleteHost.setLayoutParams(paramsdeletehost);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			SCFlag1=true;
			Intent intent=new Intent();
			intent.setClass(CSetting.this, ShowHostView.class);
			CSetting.this.startActivity(intent);
			CSetting.this.finish();
			break;

		default:
			break;
		}
    	return false;
    }
    
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {   
	    public MyHandler(Looper looper) {   
	        super(looper);   
	    }   
       
	    public void handleMessage(Message message) {   
	        super.handleMessage(message);
	        // The reply path (1) and the failure paths (2) both show the same dialog; what 0
	        // matches no case and shows nothing.
	        switch (message.what) {
			case 1:
			case 2:
				Dialog();
				break;
	        }
        }
    }
    
    class Myreciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra becomes "00000000", whose positions 5-6 are "00", so no reply branch
			// runs.
			array=intent.getStringExtra("Array")!=null?intent.getStringExtra("Array"):"00000000";
			connect=intent.getBooleanExtra("connect", true);
			// A lost connection shows a dialog with whatever StaticValue was last set.
			if (!connect) {
				Message message = new Message();
				message.what=1;
				handler.sendMessage(message);
			}
			// Positions 5-6 equal to "08" mark a delete reply, as in "xxxxx08xxxxxxxx1". There,
			// position 15 being '1' means success. A '0' at position 15 with positions 16-17 being
			// "00" or "10" selects host-not-exist or parameter-error. The length checks keep
			// substring in range.
			if (array.length() >= 7 && array.substring(5,7).equals("08")) {
				if (myprogress!=null) {
					myprogress.dismiss();
				}
				Message message = new Message();
				if (array.length() >= 16 && array.substring(15,16).equals("1")) {
					code=1;
					message.what=1;
					StaticValue=resources.getString(R.string.deletesuccessed);
				}else if (array.length() >= 18 && array.substring(15,16).equals("0")) {
					if (array.substring(16,18).equals("00")) {
						StaticValue=resources.getString(R.string.hostnotexist);
						message.what=1;
					}else if (array.substring(16,18).equals("10")) {
						StaticValue=resources.getString(R.string.parametererror);
						message.what=1;
					}
				}
				// Any other combination leaves what at 0, which MyHandler ignores, although the
				// spinner has already been dismissed.
				handler.sendMessage(message);
			}
			
		}
    }

    public void Dialog(){
    	LayoutInflater inflater=getLayoutInflater();
    	View layout=inflater.inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
    	new AlertDialog.Builder(this).setView(layout).setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only a successful delete leaves the screen; otherwise the button just closes the
				// dialog.
				if (code==1) {
					Intent intent=new Intent(CSetting.this, Login.class);
					CSetting.this.startActivity(intent);
					CSetting.this.finish();
				}
			}
		}).show();
    	// The text is set after show(), using StaticValue as it stands at this moment.
    	TextView diaview=(TextView) layout.findViewById(R.id.diaview);
		diaview.setText(StaticValue);
    }
    
    @Override
    protected void onStart() {
    	myreciver = new Myreciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.pass");
		// From API 33 on, the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(myreciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(myreciver, intentFilter);
		}
		mScreenObserver = new ScreenObserver(this);//监听锁屏事件
		super.onStart();
    }
    @Override
    protected void onStop() {
    	if (!SCFlag1) {
    		Close();
        	// Raising the shared flag here is what lets the next onResume know a new thread is
        	// needed.
        	Constant.SCFlag=true;
		}
    	mScreenObserver.stopScreenStateUpdate();
    	// Matches the registerReceiver in onStart; both run once for each start/stop cycle.
    	unregisterReceiver(myreciver);
    	super.onStop();
    }
    @Override
    protected void onResume() {
    	// The flag is cleared right after the thread starts, so later resumes do not start
    	// duplicates.
    	if (Constant.SCFlag) {
			MyThread2=new Client.MyThread();
			MyThread2.start();
			Constant.SCFlag=false;
		}
    	super.onResume();
    }
}
