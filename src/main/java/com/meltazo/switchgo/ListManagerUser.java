/*
 * This is the screen for managing sub-accounts, and it talks to a host over the socket connection
 * it inherits from Client. Each request is sent with Send and opens a spinner through Process,
 * which also starts a MyThread watchdog. Replies arrive as "android.intent.action.pass"
 * broadcasts, which Myreciver parses. Myreciver posts numbered messages to MyHandler, which
 * updates the list, shows dialogs or leaves the screen on the main looper. The fields complete,
 * Flag, Flags and myprogress are shared between the button handlers, the watchdog thread and the
 * receiver. SCFlag1 and Constant.SCFlag decide whether the connection is closed on stop and
 * reopened on resume.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demo.switches.ScreenObserver;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class ListManagerUser extends Client {
	LinearLayout ButtonLayout;
	ListView ManagerList;
	myAdapter adapter;
	Button Add, Back, LoginOut, FinishDone;
	RelativeLayout Layout;
	String username;
	ImageView TopLine, TopLine1;
	/**
	 * Raw reply as alternating pairs: even slots hold the two-digit length and odd slots hold the
	 * name, for up to 20 entries (10 accounts).
	 */
	String[] name;
	/**
	 * Names shown in the list, built from the odd slots of name; the adapter indexes it directly,
	 * so it must be non-null before setAdapter.
	 */
	ArrayList<String> mylist;
	String listusername;
	DBHelper dbHelper;
	MyHandler handler;
	MyThread myThread;
	/**
	 * complete holds the last command sent, which MyThread resends on timeout; StaticValue is the
	 * text that the next dialog will show.
	 */
	String StaticValue, complete;
	Resources resources;
	/**
	 * Flag is true while a reply is awaited and false once MyHandler has handled one; Flags
	 * records that the watchdog already resent the command.
	 */
	boolean Flag = false, Flags = false;
	int[] code = new int[6];
	TextView LoadText;
	EditText InputText;
	int Second = 0;
	/**
	 * Row index of the delete awaiting confirmation; case 3 removes this index from mylist when
	 * the host accepts.
	 */
	int butchange = 0;
	/**
	 * Set to 1 by logout so that case 7 does not start Login a second time, and set to 2 after a
	 * successful delete.
	 */
	int state = 0;
	String AlarmID;
	boolean flag =  false;
	boolean connect = true;
	/**
	 * Database slot keys; showlistview writes the names into these six slots in order.
	 */
	String[] Account = new String[] {"account1", "account2","account3","account4","account5","account6"};
	ProgressDialog myprogress;
	ScreenObserver mScreenObserver;
	SharedPreferences preferences;
	Myreciver myreciver;
	Client.MyThread MyThread2;
	/**
	 * Set before moving to another in-app screen so that onStop keeps the connection open.
	 */
	boolean SCFlag1 = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将activity加入list中
		MyApplication.getInstance().addActivity(this);
		//隐藏顶部标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// resources and handler are assigned before FindView because FindView calls Process, which
		// reads string resources, and replies are routed through handler.
		setContentView(R.layout.listmanageruser);
		//初始化Looper
		Looper looper = Looper.myLooper();
		//适配器
		adapter = new myAdapter(this);
		//创建数据库，便于存取数据
		dbHelper = new DBHelper(this);
		//初始化handler
		handler = new MyHandler(looper);
		//得到资源
		resources = getResources();
		//初始化控件
		FindView();
		//按屏幕尺寸设置控件大小
		LoadLayout();
	}
	/**
	 * Starts the first account query with its spinner and watchdog, then binds views and click
	 * handlers.
	 */
	public void FindView()
	{
		//将value至定为20s，网络处理超时需要的时间
		Second = 20;
		//开启子线程监听超时时间
		Process();
		//发送CGC0114获取子账户数据
		try {
			// Stored in complete so the watchdog can resend the same query if no reply arrives
			// within 20 s.
			complete = Constant.QueryHostAccount;
			Send(complete.getBytes());
			System.out.println("complete========" +complete);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ButtonLayout  = (LinearLayout)findViewById(R.id.buttonlayout);//包含返回与退出登录的linearlayout
		//一下从文档中得到id对应的View
		ManagerList = (ListView)findViewById(R.id.listview);
		Add = (Button)findViewById(R.id.adduser);
		Layout = (RelativeLayout)findViewById(R.id.layoutback);
		TopLine=(ImageView)findViewById(R.id.topline);//导航栏中的线
		TopLine1=(ImageView)findViewById(R.id.topline1);
		LoadText = (TextView)findViewById(R.id.addnew2);
		InputText = (EditText)findViewById(R.id.addnew1);
		FinishDone = (Button)findViewById(R.id.finishdone);
		Back = (Button)findViewById(R.id.back);
		LoginOut = (Button)findViewById(R.id.loginout);
		Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SCFlag1 = true;
				Intent intent = new Intent(ListManagerUser.this,CSetting.class);
				startActivity(intent);
				finish();
			}
		});
		// The socket is closed and nulled before leaving; state = 1 stops a later disconnect
		// message (case 7) from opening Login again.
		LoginOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(socket != null)
				{
					try {
						socket.close();
						socket = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				state = 1;
				Intent intent = new Intent(ListManagerUser.this,Login.class);
				startActivity(intent);
				finish();
			}
		});
		Add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadText.setVisibility(View.VISIBLE);
				InputText.setVisibility(View.VISIBLE);
				Add.setVisibility(View.GONE);
				FinishDone.setVisibility(View.VISIBLE);
			}
		});
		FinishDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = InputText.getText().toString();
				// Only names of six or more characters are sent; shorter ones only raise a toast.
				if(username.length()>5)
				{
					Process();
					// The frame is the add header, then the length field from
					// JunageNetWork.length, then the name, ending with CRLF; the same framing is
					// used for delete in Dailog.
					complete = Constant.AddHostAccountHead + JunageNetWork.length(username) + username + "\r\n";
					try {
						Send(complete.getBytes());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(ListManagerUser.this, resources.getString(R.string.usernamelength), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Asks for confirmation; only the positive button sends the delete command, and it restarts
	 * the spinner and the watchdog first.
	 */
	public void Dailog(final String userToDelete)
	{
		AlertDialog dialogs = new AlertDialog.Builder(this).setMessage(resources.getString(R.string.suretodeleteuser)).setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Process();
				complete = Constant.DeleteHostAccountHead + JunageNetWork.length(userToDelete) + userToDelete + "\r\n";
				System.out.println(complete);
				try {
					Send(complete.getBytes());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton(resources.getString(R.string.cancel), null).create();
	        dialogs.show();
	}
	/**
	 * Rebuilds mylist from the non-empty odd slots of name and mirrors it into the six account
	 * slots. For example, {"05","alice","03","bob"} gives [alice, bob], and account3..account6 are
	 * cleared to "".
	 */
	public void showlistview()
	{
		mylist = new ArrayList<String>();
		int i = 0;
		for (i = 0; i < name.length; i++) {
			if(name[i]!= null && name[i].length()>0)
			{
				if(i%2 == 1)
				{
					mylist.add(name[i]);
				}
			}
		}
		// Only the first six names are stored, and unused slots are blanked so that accounts
		// deleted on the host do not stay in the database.
		for (int j = 0; j < 6; j++) {
			if(j < mylist.size())
			{
				dbHelper.updatechild(Account[j], mylist.get(j), "username", Name());
			}
			else
			{
				dbHelper.updatechild(Account[j], "", "username", Name());
			}
		}
		// Add is hidden when all six slots are full or when the "difference" preference is "1".
		if(mylist.size() == 6 || IsRegister().equals("1"))
		{
			Add.setVisibility(View.GONE);
		}
		else
		{
			Add.setVisibility(View.VISIBLE);
		}
		ManagerList.setAdapter(adapter);
	}
	/**
	 * Puts the stored names into the odd slots 1..11, so showlistview's odd-index filter picks
	 * them up just as it would from a host reply.
	 */
	public void GetLocalDatas()
	{
		name = new String[20];
		mylist = new ArrayList<String>();
		name[1] = dbHelper.MessageID("account1", Name());
		name[3] = dbHelper.MessageID("account2", Name());
		name[5] = dbHelper.MessageID("account3", Name());
		name[7] = dbHelper.MessageID("account4", Name());
		name[9] = dbHelper.MessageID("account5", Name());
		name[11] = dbHelper.MessageID("account6", Name());
	}
	/**
	 * Both helpers read the "account" preferences and return "" when the key is missing.
	 */
	public String IsRegister()
	{
		preferences = this.getSharedPreferences("account",MODE_PRIVATE);
		return preferences.getString("difference", "");
	}
	public String Name()
	{
		preferences = this.getSharedPreferences("account",MODE_PRIVATE);
		return preferences.getString("name", "");
	}
	/**
	 * The receiver is registered non-exported on API 33+, and it must be unregistered in onStop to
	 * keep the calls paired.
	 */
	protected void onStart() {
		myreciver = new Myreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.pass");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(myreciver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(myreciver, filter);
		}
		mScreenObserver = new ScreenObserver(this);
		super.onStart();
	}
	/**
	 * Unless the user is moving to another in-app screen, the connection is closed and
	 * Constant.SCFlag marks that onResume must reconnect.
	 */
	protected void onStop() {
		if(!SCFlag1)
		{
			Close();
			Constant.SCFlag = true;
		}
		mScreenObserver.stopScreenStateUpdate();
		unregisterReceiver(myreciver);
		super.onStop();
	}
	@Override
	protected void onResume() {
		// Restarts Client.MyThread only after a stop that closed the connection, then clears the
		// flag so the reconnect happens once.
		if(Constant.SCFlag)
		{
			MyThread2 = new Client.MyThread();
			MyThread2.start();
			Constant.SCFlag = false;
		}
		super.onResume();
	}
	/**
	 * Reply watchdog with two 20 s stages: resend complete if no reply came, then, if there is
	 * still none, replace the spinner with a network-failure message. An interrupt in the first
	 * sleep ends it at once.
	 */
	class MyThread extends Thread
	{
		@Override
		public void run() {
			try{
				sleep(20000);
				if(Flag)
				{
					Send(complete.getBytes());
					System.out.println("ssssssssssssssssssssssssssssssss");
					System.out.println("senddata==========" +complete);
					Flags = true;
				}
			}catch(InterruptedException e){
				System.out.println("中断。。。。。20秒");
				return;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try{
				sleep(20000);
				// Reached 40 s after Process only if neither the reply nor the resend cleared
				// Flag; message 10 then falls back to the locally stored names.
				if(Flag && Flags)
				{
					if(myprogress != null && myprogress.isShowing())
					{
						myprogress.dismiss();
						StaticValue = resources.getString(R.string.networkconnectfailed);
						Message message = new Message();
						message.what = 10;
						handler.sendMessage(message);
					}
				}
			}catch(InterruptedException e){
				System.out.println("中断。。。。。40秒");
			}
		}
	}
	/**
	 * Shows a new non-cancelable spinner and replaces any running watchdog, so only the latest
	 * request is timed. Flag and Flags are reset before the new thread starts.
	 */
	public void Process()
	{
		myprogress = new ProgressDialog(this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCanceledOnTouchOutside(false);
		myprogress.show();
		if(myThread != null)
		{
			myThread.interrupt();
			myThread = null;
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
	//弹出对话框显示StaticValue
    public void Dialog()
    {
    	LayoutInflater inflater = getLayoutInflater();  
        View layout = inflater.inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
        new AlertDialog.Builder(this).setView(layout).setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {	

			}
		}).show();
		// The text is set on the inflated view after show(), so the dialog displays whatever
		// StaticValue holds at this point.
		TextView textView = (TextView)layout.findViewById(R.id.diaview);
		textView.setText(StaticValue);
    }
    /**
     * Alarm dialog: both buttons send CGC0154 with the stored AlarmID, followed by "1" to handle
     * the alarm or "0" to dismiss it.
     */
    public void AlerltDialog()
    {
    	LayoutInflater inflater = getLayoutInflater();  
        View layout = inflater.inflate(R.layout.dialog_1, (ViewGroup) findViewById(R.id.dialog_1));
        new AlertDialog.Builder(this).setView(layout).setPositiveButton(resources.getString(R.string.handlealarm), new DialogInterface.OnClickListener() {
			
			@Override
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
		}).setNegativeButton(resources.getString(R.string.dismiss), new 
				DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						complete = "CGC0154"+AlarmID+"0"+"\r\n";
						try {
							Send(complete.getBytes());
						} catch (UnknownHostException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).show();
		TextView textView = (TextView)layout.findViewById(R.id.diaview);
		textView.setText(StaticValue);
    }
	/**
	 * Per-row cache of the row views, kept in the view's tag so that recycled rows skip the
	 * findViewById calls.
	 */
	class viewhodler
	{
		TextView Username;
		Button Edit,EditButton;
		RelativeLayout LayoutBack;
	}
	/**
	 * Back behaves like the Back button: it keeps the connection open, opens CSetting and
	 * finishes. Every key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			SCFlag1 = true;
			Intent intent = new Intent(ListManagerUser.this,CSetting.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * Adapter over mylist; getItem always returns null, so rows are read straight from mylist by
	 * position.
	 */
	class myAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;
		public myAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder from convertView when one is given. It then sets the name, chooses the
		 * buttons and sizes the row from the screen width and height on every call.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final viewhodler holder;
			if(convertView == null)
			{
				holder = new viewhodler();
				convertView = mInflater.inflate(R.layout.activity, null);
				holder.Username = (TextView)convertView.findViewById(R.id.username1);
				holder.Edit = (Button)convertView.findViewById(R.id.edit1);
				holder.EditButton = (Button)convertView.findViewById(R.id.editpassword1);
				holder.LayoutBack = (RelativeLayout)convertView.findViewById(R.id.userlayout1);
				 holder.Username.setTextColor(Color.BLACK);
				convertView.setTag(holder);
			}
			else
			{
				holder = (viewhodler)convertView.getTag();
			}
			holder.Username.setText(String.valueOf(mylist.get(position)));
			holder.Edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					SCFlag1 = true;
					Intent intent = new Intent(ListManagerUser.this,Confirm.class);
					startActivity(intent);
					finish();
				}
			});
			// The logged-in user's own row shows Edit, which opens Confirm; other rows show the
			// delete button unless "difference" is "1", in which case both buttons are hidden.
			if(Name().equals(mylist.get(position)))
			{
				holder.EditButton.setVisibility(View.GONE);
				holder.Edit.setVisibility(View.VISIBLE);
			}
			else
			{
				if(IsRegister().equals("1"))
				{
					holder.Edit.setVisibility(View.GONE);
					holder.EditButton.setVisibility(View.GONE);
				}
				else
				{
					holder.EditButton.setVisibility(View.VISIBLE);
				}
			}
			holder.EditButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is saved here because the delete reply (case 3) carries no
					// index.
					butchange = position;
					Dailog(holder.Username.getText().toString());
					System.out.println("holder.Username.getText().toString()====="+holder.Username.getText().toString());
				}
			});
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels; 
			int screenHeight = dm.heightPixels;
			// Both buttons are squares 6.111% of the screen width, with a right margin of 5.5555%.
			// On a 1080 px width: (int)(65.999+0.5)=66 px and (int)(59.999+0.5)=60 px; adding 0.5
			// before the int cast rounds to the nearest pixel.
			RelativeLayout.LayoutParams editButtonParams = new RelativeLayout.LayoutParams((int) (screenWidth*0.06111f+0.5f), (int) (screenWidth*0.06111f+0.5f));
			editButtonParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
			editButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
			editButtonParams.rightMargin = (int) (screenWidth*0.055555f+0.5f);
			holder.EditButton.setLayoutParams(editButtonParams);
			
			RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams((int) (screenWidth*0.06111f+0.5f), (int) (screenWidth*0.06111f+0.5f));
			editParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
			editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
			editParams.rightMargin = (int) (screenWidth*0.055555+0.5);
			holder.Edit.setLayoutParams(editParams);
			
			RelativeLayout.LayoutParams usernameParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			usernameParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
			usernameParams.topMargin = (int) (screenHeight*0.05f+0.5f);
			usernameParams.leftMargin = (int) (screenWidth*0.250f+0.5f);
			holder.Username.setLayoutParams(usernameParams);
			
			// The row height is 10.078125% of the screen height; for 1280 px, (int)(129.0+0.5)=129
			// px.
			LinearLayout.LayoutParams layoutBackParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight*0.10078125f+0.5f));
			holder.LayoutBack.setLayoutParams(layoutBackParams);
			return convertView;
		}
		
	}
	/**
	 * Sizes the header and form views as fractions of the screen, using the same +0.5 rounding;
	 * for example, 0.0703125 × 1280 px gives a 90 px header.
	 */
	public void LoadLayout()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; 
		int screenHeight = dm.heightPixels;
  		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams((int) (screenWidth*0.04583f+0.5f),(int) (screenHeight*0.034375f+0.5f));
  		backParams.gravity = Gravity.CENTER_VERTICAL;
  		backParams.leftMargin = (int) (screenWidth*0.0417f+0.5f);
		Back.setLayoutParams(backParams);
		
  		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth*0.27777f+0.5f),(int) (screenHeight*0.0703125f+0.5f));
  		buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ButtonLayout.setLayoutParams(buttonLayoutParams);
		
		RelativeLayout.LayoutParams loginOutParams = new RelativeLayout.LayoutParams((int) (screenWidth*0.21875f+0.5f),(int) (screenHeight*0.060000f+0.5f));
		loginOutParams.addRule(RelativeLayout.CENTER_VERTICAL,20);
		loginOutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,20);
		LoginOut.setLayoutParams(loginOutParams);
		
		LinearLayout.LayoutParams loadTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (screenHeight*0.0515625f+0.5f));
			LoadText.setLayoutParams(loadTextParams);
		
			LinearLayout.LayoutParams inputTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (screenHeight*0.10234375f+0.5f));
			InputText.setLayoutParams(inputTextParams);
			
			LinearLayout.LayoutParams finishDoneParams = new LinearLayout.LayoutParams((int) (screenWidth*0.8694444f+0.5f),(int) (screenHeight*0.08828125f+0.5f));
			finishDoneParams.topMargin = (int) (screenHeight*0.0400f+0.5f);
			finishDoneParams.gravity = Gravity.CENTER_HORIZONTAL;
			FinishDone.setLayoutParams(finishDoneParams);
			
			LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (screenHeight*0.08828125f+0.5f));
			addParams.topMargin = (int) (screenHeight*0.0400f+0.5f);
			addParams.gravity = Gravity.CENTER_HORIZONTAL;
			Add.setLayoutParams(addParams);
			
			LinearLayout.LayoutParams layoutBackParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (screenHeight*0.0703125f+0.5f));
			Layout.setLayoutParams(layoutBackParams);
			
			// The divider lines are a fixed 2 px wide and as tall as the header.
			LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(2,(int) (screenHeight*0.0703125f+0.5f));
			topLineParams.leftMargin = (int) (screenWidth*0.0417f+0.5f);
			TopLine.setLayoutParams(topLineParams);
			
			RelativeLayout.LayoutParams topLine1Params = new RelativeLayout.LayoutParams(2,(int) (screenHeight*0.0703125f+0.5f));
			topLine1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			topLine1Params.rightMargin = (int) (screenWidth*0.2+0.5);
			TopLine1.setLayoutParams(topLine1Params);
    }
	/**
	 * Reply layout as read here: chars 5..7 hold the command code, char 7 the result (1 ok, 0
	 * failed) and chars 8..10 the error code. For example, "CGS01151" is a successful add.
	 */
	class Myreciver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			String array;
			// Replies shorter than 8 characters are replaced with an 8-character filler, so the
			// substring(5,7) checks below cannot throw, and its code matches none of the branches.
			if(intent.getStringExtra("Array") != null && intent.getStringExtra("Array").length() >= 8)
			{
				array = intent.getStringExtra("Array");
			}
			else
			{
				array = "00000000";
			}
			connect = intent.getBooleanExtra("connect", true);
			if(array.substring(5, 7).equals("14"))//Get user attribution
			{
				if(myprogress != null)
				{
					myprogress.dismiss();
				}
				// On success the names are parsed; a malformed payload makes parseNames return
				// null, and the receiver then returns without touching name.
				if(array.substring(7, 8).equals("1"))
				{
					String[] arrays = parseNames(array);
					if(arrays == null)
					{
						return;
					}
					name = new String[20];
					for (int i = 0; i < arrays.length; i++) {
						name[i] = arrays[i];
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
				else
				{
					Message message = new Message();
					// Error codes other than 10 and 99 leave what at 0, which MyHandler ignores.
					if(part(array, 8, 10).equals("10"))//参数错误
					{
						StaticValue = resources.getString(R.string.parametererror);
						message.what = 2;
						System.out.println("参数错误");
					}
					else if(part(array, 8, 10).equals("99"))
					{
						StaticValue = resources.getString(R.string.unknowerror);
						message.what = 2;
						System.out.println("未知参数");
					}
					handler.sendMessage(message);
				}
			}
			if(array.substring(5,7).equals("15"))//Add user
			{
				if(myprogress != null)
				{
					myprogress.dismiss();
				}
				Message message = new Message();
				message.what = 2;
				// Only this exact string counts as success; message 5 then clears the form and
				// queries the list again instead of editing it locally.
				if(array.equals("CGS01151"))
				{
					StaticValue = resources.getString(R.string.addusersuccessfully);
					message.what = 5;
					handler.sendMessage(message);
				}
				if(array.substring(7,8).equals("0"))
				{
					if(part(array, 8, 10).equals("11"))//sub account name exists
					{
						StaticValue = resources.getString(R.string.isexist);
						handler.sendMessage(message);
					}
					else if(part(array, 8, 10).equals("10"))//parameter error
					{
						StaticValue = resources.getString(R.string.parametererror);
						handler.sendMessage(message);
					}
				}
			}
			if(array.substring(5,7).equals("16"))//Delete subaccount
			{
				if(myprogress != null)
				{
					myprogress.dismiss();
				}
				Message message = new Message();
				// Success only posts message 3; the row removed is the one saved in butchange when
				// the delete was requested.
				if(array.substring(7, 8).equals("1"))//Subaccount deleted successfully
				{
					message.what = 3;
					state = 2;
				}
				else if(array.substring(7, 8).equals("0"))
				{
					if(part(array, 8, 10).equals("01"))//No permission
					{
						StaticValue = resources.getString(R.string.noauthorized);
						message.what =2;
						System.out.println("无权限");
					}
					else if(part(array, 8, 10).equals("10"))
					{
						StaticValue = resources.getString(R.string.parametererror);
						message.what = 2;
						System.out.println("参数错误");
					}
				}
				handler.sendMessage(message);
			}
			Message message = new Message();
			if(array.equals("CGS0151"))//重复登录
			{
				StaticValue = resources.getString(R.string.loggedin);
				message.what = 4;
				handler.sendMessage(message);
			}
			// Alarm push: chars 7..15 are kept as AlarmID for the reply, and the two digits at
			// 15..17 choose the alarm text. Message 456 is sent even when no type matched, and
			// then StaticValue keeps its previous text.
			if(array.substring(5, 7).equals("54") && array.length() >= 17)
			{
				AlarmID = array.substring(7, 15);
				if(array.substring(15,17).equals("01"))
				{
					StaticValue = resources.getString(R.string.differalarm);
				}
				if(array.substring(15,17).equals("02"))
				{
					StaticValue = resources.getString(R.string.changingalarm);
				}
				if(array.substring(15,17).equals("03"))
				{
					StaticValue = resources.getString(R.string.differandrapid);
				}
				Message alarmMessage = new Message();
				alarmMessage.what = 456;
				handler.sendMessage(alarmMessage);
			}
			if(array.substring(5, 7).equals("55"))
			{
				message.what = 2;
				StaticValue = resources.getString(R.string.handled);
				handler.sendMessage(message);
			}
			if(array.substring(5, 7).equals("56"))
			{
				StaticValue = resources.getString(R.string.deleteaccount);
				message.what = 7;
				handler.sendMessage(message);
			}
			else if(!connect)
			{
				// A broadcast with connect set to false also sends the user to Login, and shows
				// whatever StaticValue last held.
				message.what = 7;
				handler.sendMessage(message);
			}
			// Codes 57 and 58 only cause the account list to be queried again (case 9).
			if(array.substring(5, 7).equals("58")||array.substring(5, 7).equals("57"))
			{
				System.out.println("收到信息。。。。");
				message.what = 9;
				handler.sendMessage(message);
			}
		}
		/**
		 * Returns "" when s is too short for the range, so error-code comparisons fail without
		 * throwing.
		 */
		private String part(String s, int start, int end)
		{
			return end <= s.length() ? s.substring(start, end) : "";
		}
		/**
		 * Parses the two-digit count at chars 8..10 and then, for each entry, a two-digit length
		 * followed by that many characters. For example, count "02" and payload "05alice03bob"
		 * give {"05","alice","03","bob"}.
		 */
		private String[] parseNames(String array)
		{
			if(array.length() < 10)
			{
				return null;
			}
			int len;
			try {
				len = Integer.parseInt(array.substring(8,10));
			} catch (NumberFormatException e) {
				return null;
			}
			// More than 10 entries would overflow the 20-slot name array, so such replies are
			// rejected along with negative counts.
			if(len < 0 || len * 2 > 20)
			{
				return null;
			}
			String[] arrays = new String[len * 2];
			String value = array.substring(10, array.length());
			int offset = 0,nameLength = 0;
			for (int i = 0; i < len * 2; i += 2) {
				if(offset + 2 > value.length())
				{
					return null;
				}
				arrays[i] = value.substring(offset, offset + 2);
				try {
					nameLength = Integer.parseInt(arrays[i]);
				} catch (NumberFormatException e) {
					return null;
				}
				if(nameLength < 0 || offset + 2 + nameLength > value.length())
				{
					return null;
				}
				// offset moves past the length field and the name, so each entry starts where the
				// previous one ended; 5 + 2 takes it from 0 to 7 in the example.
				arrays[i+1] = value.substring(offset +2, offset + 2 + nameLength);
				offset = offset + 2 + nameLength;
			}
			return arrays;
		}
		
	}
	/**
	 * Runs on the looper captured in onCreate, so every UI change requested by the receiver or the
	 * watchdog happens here. Most cases clear Flag and interrupt the watchdog to mark the request
	 * as answered.
	 */
	class MyHandler extends Handler
	{

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://Show user attribution list
				showlistview();
				Flag = false;
				if(myThread!=null)
				{
					myThread.interrupt();
					myThread =null;
				}
				break;
			case 2:
				Flag = false;
				if(myThread!=null)
				{
					myThread.interrupt();
					myThread =null;
				}
				Dialog();
				break;
			case 3:
				try {
					System.out.println("butchange======="+ butchange);
					// The empty catch swallows any failure here, for example an index that is out
					// of range for the current list.
					mylist.remove(butchange);
					adapter.notifyDataSetChanged();
					Flag = false;
					if(myThread!=null)
					{
						myThread.interrupt();
						myThread =null;
					}
					if(mylist.size() < 6)
					{
						Add.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
				break;
			case 4:
				Intent intent = new Intent(ListManagerUser.this,
						Login.class);
				intent.putExtra("Loginout",	resources.getString(R.string.loggedin));
				startActivity(intent);
				finish();
				Flag = false;
				if(myThread!=null)
				{
					myThread.interrupt();
					myThread =null;
				}
				break;
			// Flag is left set here; the watchdog started for the add keeps running until the
			// reply to this new query reaches case 1.
			case 5:
				try {
					Send(Constant.QueryHostAccount.getBytes());	
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				LoadText.setVisibility(View.GONE);
				InputText.setText("");
				InputText.setVisibility(View.GONE);
				FinishDone.setVisibility(View.GONE);
				break;
			case 7://如果返回登录界面则执行以下代码，如果点了注销按钥则不执行
				// Skipped after logout (state 1) so that the user is not sent to Login twice.
				if(state != 1)
				{
					Intent intents = new Intent(ListManagerUser.this,
											Login.class);
					intents.putExtra("Loginout",	StaticValue);
					startActivity(intents);
					finish();
				}
				break;
			case 9://重新获取子账户数据
				try {
					Send(Constant.QueryHostAccount.getBytes());	
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Reached only from the watchdog after 40 s without a reply: it shows the stored names
			// and then the network-failure message.
			case 10:
				GetLocalDatas();
				showlistview();
				Dialog();
				break;
			case 456:
				AlerltDialog();
				break;
			default:
				break;
			}
		}
		
	}
}
