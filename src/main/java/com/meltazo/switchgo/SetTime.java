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
import android.widget.Button;
import android.widget.FrameLayout;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SetTime extends Client {
	LinearLayout ButtonLayout;
	ImageView Line1, Line2, Rarrow;
	TextView ShowEnd, ShowStart, TimeBegin, TimeEnd, Repeat;
	Button Back, Save;
	WheelView Hour, Min;
	 boolean timeChanged = false;
	 boolean timeScrolled = false;
     boolean choices[]=new boolean[7];
     String[] whichs=new String[7];
     TextView[] textView;
     RelativeLayout[] Layouts;
     LinearLayout DayLayout;
     RelativeLayout layout;
     int inta=0;
     String showbegin1,showbegin2,showend1,showend2;
     int wheelTarget = 0;
     Resources resources;
	 ProgressDialog myprogress;
	 String[] strs = new String[35];
	 SharedPreferences sp;
	 String StaticValue,whichone,AlarmID;
	 String begin,end,cycle,complete;
	 int hour,min;
     DBHelper dbHelper;
     String[] childID={"childid1","childid2","childid3","childid4","childid5","childid6","childid7","childid8","childid9","childid10"};
	 boolean  Flag = false,Flags=false,connect = true,SCFlag1=false;
	 Myreciver myreciver;
	 MyHandler handler;
	 MyThread myThread;
	 Client.MyThread MyThread2;
	 int intvalue;
	 ScreenObserver mScreenObserver;
	 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settime); 
		
		resources=getResources();
		FindView();
		getsp();
		Looper looper = Looper.myLooper();
		handler = new MyHandler(looper);
		
		Intent intent=getIntent();
		begin=intent.getStringExtra("begintime");
		end=intent.getStringExtra("endtime");
		cycle=intent.getStringExtra("cycle");
		whichone=intent.getStringExtra("str");
				
		choose();
		showbegin1=begin.substring(0, 2);
		showbegin2=begin.substring(2, 4);
		showend1=end.substring(0, 2);
		showend2=end.substring(2, 4);
		Hour.setCurrentItem(Integer.parseInt(showbegin1));
		Min.setCurrentItem(Integer.parseInt(showbegin2));
		ShowStart.setText(showbegin1+":"+showbegin2);
		ShowEnd.setText(showend1+":"+showend2);
		
		LoadLayout();
		
        }
    
    
    public String hostName(){
   	
    	Intent intent =getIntent();
      	String hostname =intent.getStringExtra("hostname");
      	return hostname.trim();
	   }
    
    public void getsp(){
		// 实例化SharedPreferences对象 
	        sp = getSharedPreferences("account", Context.MODE_PRIVATE); 
	        
	     for(int z=1;z<strs.length;z++){
	        	if(z%5==0){
	        		strs[z-1] = sp.getString("str"+(z-1), "0000");
	        		strs[z] = sp.getString("str"+z, "0000");
	        	}else{
	        		strs[z] = sp.getString("str"+z, "0");
	        	   }
	         }
	      }
    
    public String dataMessage(String ID,String str){	
   		
   	 	   int len=str.length();  	 	 
   	 	   System.out.println(len+"len");
   	 	    char lengthField[]={'\u0000',(char) (len%127)};
   	 	    return Constant.SendDataHead+ID+lengthField[0]+lengthField[1]+str+"$"+JunageNetWork.ASCII(str)+"\r\n";
   	
      }  
    
    public String userName(){
	    // 实例化SharedPreferences对象 
       sp = getSharedPreferences("account", Context.MODE_PRIVATE); 
       return sp.getString("name", "").trim();
}
	
	public void FindView() {
		ButtonLayout=(LinearLayout) this.findViewById(R.id.buttonlayout);
		Line1 = (ImageView) this.findViewById(R.id.topline);
		Line2 = (ImageView) this.findViewById(R.id.topline1);
		layout=(RelativeLayout) this.findViewById(R.id.layoutback);
		textView=new TextView[8];
		Rarrow=(ImageView) this.findViewById(R.id.rarrows);
		DayLayout=(LinearLayout) this.findViewById(R.id.showday);
		Back = (Button) this.findViewById(R.id.back);
		Save = (Button) this.findViewById(R.id.save);
		TimeBegin = (TextView) this.findViewById(R.id.timebegin);
		TimeEnd = (TextView) this.findViewById(R.id.timeend);
		Repeat=(TextView) this.findViewById(R.id.repeat);
		ShowStart = (TextView) this.findViewById(R.id.showbegin);
		ShowEnd = (TextView) this.findViewById(R.id.showend);
		Layouts= new RelativeLayout[3];
        Layouts[0]=(RelativeLayout) this.findViewById(R.id.BegainLayout);
        Layouts[1]=(RelativeLayout) this.findViewById(R.id.EndtimeLayout);
        Layouts[2]=(RelativeLayout) this.findViewById(R.id.CycleLayout);
		textView[7] = (TextView) this.findViewById(R.id.showcycle);
		textView[0] = (TextView) this.findViewById(R.id.timer1);
		textView[1] = (TextView) this.findViewById(R.id.timer2);
		textView[2] = (TextView) this.findViewById(R.id.timer3);
		textView[3] = (TextView) this.findViewById(R.id.timer4);
		textView[4] = (TextView) this.findViewById(R.id.timer5);
		textView[5] = (TextView) this.findViewById(R.id.timer6);
		textView[6] = (TextView) this.findViewById(R.id.timer7);
		
	
		Layouts[2].setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				int Event = event.getAction();
		        switch (Event) {
				case MotionEvent.ACTION_DOWN:
					Repeat.setTextColor(Color.WHITE);
					Layouts[2].setBackgroundResource(R.drawable.clocktextbgon);
					Rarrow.setImageResource(R.drawable.arrowblueon);
					break;
				case MotionEvent.ACTION_UP:
					Repeat.setTextColor(0xff777777);
					Layouts[2].setBackgroundResource(R.drawable.clocktextbg131);
					Rarrow.setImageResource(R.drawable.arrowblue);
					ChoiceDialog();
					break;
				}
				return true;
	            }
		     });
		
		Layouts[1].setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				int Event = event.getAction();
		        switch (Event) {
				case MotionEvent.ACTION_DOWN:
					TimeEnd.setTextColor(Color.WHITE);
					Layouts[1].setBackgroundResource(R.drawable.clocktextbgon);
					ShowEnd.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					TimeEnd.setTextColor(0xff777777);
					ShowEnd.setTextColor(0xff28cbea);
					Layouts[1].setBackgroundResource(R.drawable.clocktextbg131);
					wheelTarget=1;
					break;
				}
				return true;
	            }
		     });
		
		Layouts[0].setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				int Event = event.getAction();
		        switch (Event) {
				case MotionEvent.ACTION_DOWN:
					TimeBegin.setTextColor(Color.WHITE);
					Layouts[0].setBackgroundResource(R.drawable.clocktextbgon);
					ShowStart.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					TimeBegin.setTextColor(0xff777777);
					Layouts[0].setBackgroundResource(R.drawable.clocktextbg131);
					ShowStart.setTextColor(0xff28cbea);
					wheelTarget=0;
					break;
				}
				return true;
	            }
		     });
		
		Back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SCFlag1=true;
				Intent intent=new Intent(SetTime.this,Timer.class);
				intent.putExtra("hostname",hostName());
				startActivity(intent);
			    finish();
			}
			
		});
		
		Save.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int one=Integer.parseInt(whichone);
				System.out.println("cycle===="+cycle);
				strs[one]=cycle;
				strs[one-1]="0";
				strs[one+1]=ShowStart.getText().toString().replace(":", "");
				strs[one+2]=ShowEnd.getText().toString().replace(":", "");
				
				Process();
				
				String value="";
				for(int z=1;z<strs.length-3;z++){
					if(z%5!=1&&strs[z]!=null){
						value=value+"#"+strs[z];
					}
				}
				
				int gmt=TimeZone.getDefault().getOffset(System.currentTimeMillis())/3600 /1000;
				int gmtMinutes=(TimeZone.getDefault().getOffset(System.currentTimeMillis())%(3600 * 1000))/60/1000;
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy.MM.dd.HH:mm:ss");// 可以方便地修改日期格式
				System.out.println(dateFormat.format(new Date()));
				int dayofweek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
				if(dayofweek==0){
					dayofweek=7;
				}
				String time=dateFormat.format(new Date())+"."+String.valueOf(dayofweek);
				String str=JunageNetWork.phonenumber(userName())+"023"+value+
				"#"+String.valueOf(gmt)+"#"+time+"#"+JunageNetWork.ByteLength(gmtMinutes)+"#";
				
				complete=dataMessage(hostName(), str);
				System.out.println("complete========"+complete);
				try {
					Send(complete.getBytes());
					System.out.println("complete========"+complete);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
		
		Min = (WheelView) findViewById(R.id.min);
		
		Hour = (WheelView) findViewById(R.id.hour);
		Hour.setAdapter(new NumericWheelAdapter(0, 23));
		Min.setAdapter(new NumericWheelAdapter(0, 59));

		Hour.setVisibleItems(5);
		Min.setVisibleItems(5);

		// 设置监听滚轮
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					hour = Hour.getCurrentItem();
					min = Min.getCurrentItem();
				
						if (wheelTarget==0) {
							ShowStart.setText(Double(hour)+":"+Double(min));		
						}else {
							ShowEnd.setText(Double(hour)+":"+Double(min));
						}
					timeChanged = false;
				}
			}
		};
		Min.addChangingListener(wheelListener);
		Hour.addChangingListener(wheelListener);
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				hour = Hour.getCurrentItem();
				min = Min.getCurrentItem();
				
				if (wheelTarget==0) {
					ShowStart.setText(Double(hour)+":"+Double(min));
			
				}else {
					ShowEnd.setText(Double(hour)+":"+Double(min));
				}
				timeChanged = false;
			}
		};

		Hour.addScrollingListener(scrollListener);
		Min.addScrollingListener(scrollListener);
		
	}
	
    public String Double(int i){
    	String digits;
    	if(i<10){
    		digits="0"+i;
    	}else{
    		digits=""+i;
    	}
		return digits;
    }
	
	public void ChoiceDialog(){
		
		final Dialog alertDialog = new Dialog(this, R.style.my_dialog1);
		alertDialog.setContentView(R.layout.weekday);
		FrameLayout[] WeekLayout= new FrameLayout[7];
		TextView[] weekname= new TextView[7];
		final ImageView[] image=new ImageView[7];
		
		final int[] check={0,0,0,0,0,0,0};
		LinearLayout ButtonLayouts=(LinearLayout) alertDialog.findViewById(R.id.buttonlayout);
		RelativeLayout backlayout=(RelativeLayout) alertDialog.findViewById(R.id.layoutback);
		ImageView TopLines=(ImageView) alertDialog.findViewById(R.id.topline);
	    Button cancel=(Button) alertDialog.findViewById(R.id.back);
		Button button=(Button) alertDialog.findViewById(R.id.ok);
		WeekLayout[0]=(FrameLayout) alertDialog.findViewById(R.id.WeekLayout1);
		WeekLayout[1]=(FrameLayout) alertDialog.findViewById(R.id.WeekLayout2);
		WeekLayout[2]=(FrameLayout) alertDialog.findViewById(R.id.WeekLayout3);
		WeekLayout[3]=(FrameLayout) alertDialog.findViewById(R.id.WeekLayout4);
		WeekLayout[4]=(FrameLayout) alertDialog.findViewById(R.id.WeekLayout5);
		WeekLayout[5]=(FrameLayout) alertDialog.findViewById(R.id.WeekLayout6);
		WeekLayout[6]=(FrameLayout) alertDialog.findViewById(R.id.WeekLayout7);
		weekname[0]=(TextView) alertDialog.findViewById(R.id.monday);
		weekname[1]=(TextView) alertDialog.findViewById(R.id.tuesday);
		weekname[2]=(TextView) alertDialog.findViewById(R.id.wednesday);
		weekname[3]=(TextView) alertDialog.findViewById(R.id.thurday);
		weekname[4]=(TextView) alertDialog.findViewById(R.id.friday);
		weekname[5]=(TextView) alertDialog.findViewById(R.id.saturday);
		weekname[6]=(TextView) alertDialog.findViewById(R.id.sunday);
		image[0]=(ImageView) alertDialog.findViewById(R.id.mon);
		image[1]=(ImageView) alertDialog.findViewById(R.id.tue);
		image[2]=(ImageView) alertDialog.findViewById(R.id.wed);
		image[3]=(ImageView) alertDialog.findViewById(R.id.thu);
		image[4]=(ImageView) alertDialog.findViewById(R.id.fri);
		image[5]=(ImageView) alertDialog.findViewById(R.id.sat);
		image[6]=(ImageView) alertDialog.findViewById(R.id.sun);
		
		
		for(int x=0;x<choices.length;x++){
			if(choices[x]==true){
				image[x].setVisibility(View.VISIBLE);
				check[x]=1;
			}else{
				image[x].setVisibility(View.GONE);
				check[x]=0;
			}
		}
		
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		LinearLayout.LayoutParams paramsCancel = new LinearLayout.LayoutParams(
				(int) (displayWidth * 0.04583F + 0.5F),
				(int) (displayHeight * 0.034375F + 0.5F));
		paramsCancel.gravity = Gravity.CENTER_VERTICAL;
		paramsCancel.leftMargin = (int) (displayWidth * 0.0417+ 0.5);
		cancel.setLayoutParams(paramsCancel);
		
		RelativeLayout.LayoutParams paramsButtonLayout=new RelativeLayout.LayoutParams((int)(displayWidth*0.27777F+0.5F),(int)(displayHeight*0.0703125F+0.5F));
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayouts.setLayoutParams(paramsButtonLayout);
		
		LinearLayout.LayoutParams paramsrelate=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(displayHeight*0.0703125F+0.5F));
		backlayout.setLayoutParams(paramsrelate);
		LinearLayout.LayoutParams paramstopline=new LinearLayout.LayoutParams(2,(int)(displayHeight*0.0703125F+0.5F));
		paramstopline.leftMargin = (int) (displayWidth * 0.0417F+ 0.5F);
		TopLines.setLayoutParams(paramstopline);
		
		LinearLayout.LayoutParams paramslayout1=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(displayHeight*0.10234375F+0.5F));
		WeekLayout[0].setLayoutParams(paramslayout1);
		WeekLayout[1].setLayoutParams(paramslayout1);
		WeekLayout[2].setLayoutParams(paramslayout1);
		WeekLayout[3].setLayoutParams(paramslayout1);
		WeekLayout[4].setLayoutParams(paramslayout1);
		WeekLayout[5].setLayoutParams(paramslayout1);
		WeekLayout[6].setLayoutParams(paramslayout1);
		
		FrameLayout.LayoutParams paramstext=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramstext.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		paramstext.leftMargin=(int)(displayWidth*0.10417F+0.5F);
		weekname[0].setLayoutParams(paramstext);
		weekname[1].setLayoutParams(paramstext);
		weekname[2].setLayoutParams(paramstext);
		weekname[3].setLayoutParams(paramstext);
		weekname[4].setLayoutParams(paramstext);
		weekname[5].setLayoutParams(paramstext);
		weekname[6].setLayoutParams(paramstext);
		
		FrameLayout.LayoutParams paramsrarrow=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsrarrow.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		paramsrarrow.rightMargin=(int)(displayWidth*0.10417F+0.5F);
		image[0].setLayoutParams(paramsrarrow);
		image[1].setLayoutParams(paramsrarrow);
		image[2].setLayoutParams(paramsrarrow);
		image[3].setLayoutParams(paramsrarrow);
		image[4].setLayoutParams(paramsrarrow);
		image[5].setLayoutParams(paramsrarrow);
		image[6].setLayoutParams(paramsrarrow);
		
		LinearLayout.LayoutParams paramsbutton=new LinearLayout.LayoutParams((int)(displayWidth*0.869444F+0.5F),(int)(displayHeight*0.08828125F+0.5F));
		paramsbutton.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
		paramsbutton.topMargin=(int)(displayHeight*0.0390625F+0.5F);
		button.setLayoutParams(paramsbutton);
		
		
		
		
		for(int i=0;i<7;i++){
			 final int index=i;
			 WeekLayout[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					check[index]++;
					if(check[index]%2==1){
						image[index].setVisibility(View.VISIBLE);
					    choices[index]=true;
					}else{
						image[index].setVisibility(View.GONE);
						choices[index]=false;
					
					}
				}
				 
			 });
		 }
		
		ButtonLayouts.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				for(int i=0;i<7;i++){
					choices[i]=cycle.contains(String.valueOf(i+1));
				}
				alertDialog.dismiss();
			}
			
		});
		
	   button.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			cycle="";
			for(int i=0;i<7;i++)
			{
				if(choices[i]==true){
					 textView[i].setVisibility(View.VISIBLE);
					 cycle=cycle+(i+1);
					
				}else{
					textView[i].setVisibility(View.GONE);
					textView[7].setVisibility(View.VISIBLE);
				}
				
			}
			if(cycle.length()>0){
				textView[7].setVisibility(View.GONE);
			}else{				
				cycle="0";
				textView[7].setVisibility(View.VISIBLE);
				textView[7].setText(resources.getString(R.string.never));
			}
			if(cycle.equals("1234567")){
				textView[0].setVisibility(View.GONE);
				textView[1].setVisibility(View.GONE);
				textView[2].setVisibility(View.GONE);
				textView[3].setVisibility(View.GONE);
				textView[4].setVisibility(View.GONE);
				textView[5].setVisibility(View.GONE);
				textView[6].setVisibility(View.GONE);
				textView[7].setVisibility(View.VISIBLE);
				textView[7].setText(resources.getString(R.string.everyday));
			}
			
			
		   alertDialog.dismiss();
			
		}
		   
	   });
	   
		
		alertDialog.show();
	   
	}
		
		public void choose(){
			int i,j;
			int len=cycle.length();
			String[] days =new String[len];
			if(cycle.equals("0")){
				textView[7].setVisibility(View.VISIBLE);
				textView[7].setText(resources.getString(R.string.never));
			}else {
				for(i=0;i<len;i++)
				{
					days[i]=cycle.substring(i,i+1);
			
				}
				if(cycle.equals("1234567")){
				
				textView[7].setVisibility(View.VISIBLE);
				textView[7].setText(resources.getString(R.string.everyday));
				
			}else{
				for(i=0;i<len;i++){
					textView[Integer.parseInt(days[i])-1].setVisibility(View.VISIBLE);
				}
			  
			}
				for(i=0;i<choices.length;i++)
				{
					for(j=0;j<days.length;j++){
						choices[Integer.parseInt(days[j])-1]=true;
					}
				}
		}
			
	  }
	
	  
	  public void Process(){
			
		    myprogress =new ProgressDialog(this);
			myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myprogress.setMessage(resources.getString(R.string.wait));
			myprogress.setIndeterminate(false);
			myprogress.setCanceledOnTouchOutside(false);
			myprogress.show();
			if(myThread!=null){
				myThread.interrupt();
				myThread=null;
				Flag=true;
				Flags=false;
				myThread=new MyThread();
				myThread.start();
			}else{
				Flag=true;
				Flags=false;
			    myThread=new MyThread();
                myThread.start();
			   }
		   }
	  
      public void Dialog(){
		
    	LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_1,
		(ViewGroup) findViewById(R.id.dialog_1));		
		   new AlertDialog.Builder(this).setView(layout)		
		   .setPositiveButton(resources.getString(R.string.enter),new DialogInterface.OnClickListener() {			
		    public void onClick(DialogInterface dialog, int id) {
		     
		    }
		  }).show();
		  TextView textView = (TextView) layout.findViewById(R.id.diaview);		
		  textView.setText(StaticValue);
		
       }
	
	
	//开启广播
	@Override
	protected void onStart() {
		myreciver=new Myreciver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.pass");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(myreciver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(myreciver, filter);
		}
		mScreenObserver = new ScreenObserver(SetTime.this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		if(!SCFlag1){
			  
			Close();
			Constant.SCFlag=true;
		}
		mScreenObserver.stopScreenStateUpdate();
		unregisterReceiver(myreciver);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		if(Constant.SCFlag){
			MyThread2=new Client.MyThread();
		    MyThread2.start();
		    Constant.SCFlag=false;
		}
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		
			SCFlag1=true;
			Intent intent = new Intent(SetTime.this,Timer.class);
			intent.putExtra("hostname", hostName());
			startActivity(intent);
			finish();
		break;
		}
		
		return false;
	}
	
	public void LoadLayout(){
		// 得到屏幕分辨率的大小，便于生成控件
  		DisplayMetrics dm = new DisplayMetrics();
  		getWindowManager().getDefaultDisplay().getMetrics(dm);
  		int displayWidth = dm.widthPixels;
  		int displayHeight = dm.heightPixels;
  		LinearLayout.LayoutParams paramstopline = new LinearLayout.LayoutParams(
				2, (int) (displayHeight * 0.0703125F + 0.5F));
		paramstopline.leftMargin = (int) (displayWidth * 0.0417F + 0.5F);
		Line1.setLayoutParams(paramstopline);
         
		android.widget.RelativeLayout.LayoutParams paramstopline1 = new RelativeLayout.LayoutParams(
				2, (int) (displayHeight * 0.0703125F + 0.5F));
		paramstopline1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		paramstopline1.rightMargin = (int) (displayWidth * 0.1944444F + 0.5F);
		Line2.setLayoutParams(paramstopline1);
		LinearLayout.LayoutParams paramsrelate = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (displayHeight * 0.0703125F + 0.5F));
		layout.setLayoutParams(paramsrelate);
		
		LinearLayout.LayoutParams paramsBack = new LinearLayout.LayoutParams(
				(int) (displayWidth * 0.04583F + 0.5F),
				(int) (displayHeight * 0.034375F + 0.5F));
		paramsBack.gravity = Gravity.CENTER_VERTICAL;
		paramsBack.leftMargin = (int) (displayWidth * 0.0417+ 0.5);
		Back.setLayoutParams(paramsBack);
		
		RelativeLayout.LayoutParams paramsButtonLayout=new RelativeLayout.LayoutParams((int)(displayWidth*0.27777F+0.5F),(int)(displayHeight*0.0703125F+0.5F));
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(paramsButtonLayout);
		
		RelativeLayout.LayoutParams paramssave = new RelativeLayout.LayoutParams(
				 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramssave.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 20);
		paramssave.addRule(RelativeLayout.CENTER_VERTICAL, 20);
		paramssave.rightMargin = (int) (displayWidth * 0.0417F+ 0.5F);
		Save.setLayoutParams(paramssave);
		
		RelativeLayout.LayoutParams paramstextview = new RelativeLayout.LayoutParams(
				 (int)(displayWidth * 0.3125F+ 0.5F),LayoutParams.WRAP_CONTENT);
		paramstextview.addRule(RelativeLayout.CENTER_VERTICAL);
		paramstextview.leftMargin = (int) (displayWidth * 0.069444F+ 0.5F);
		TimeBegin.setLayoutParams(paramstextview);
		TimeEnd.setLayoutParams(paramstextview);
		Repeat.setLayoutParams(paramstextview);
		
		RelativeLayout.LayoutParams paramstextview1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramstextview1.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		paramstextview1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		paramstextview1.rightMargin = (int) (displayWidth * 0.069444F+ 0.5F);
		
		ShowEnd.setLayoutParams(paramstextview1);
		ShowStart.setLayoutParams(paramstextview1);
		
		RelativeLayout.LayoutParams paramsDay = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsDay.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		paramsDay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		paramsDay.rightMargin = (int) (displayWidth * 0.15F+ 0.5F);
		
		DayLayout.setLayoutParams(paramsDay);
		
		RelativeLayout.LayoutParams paramsRarrow = new RelativeLayout.LayoutParams(
				(int)(displayWidth * 0.0417F+ 0.5F),(int) (displayHeight * 0.034375F + 0.5F));
		paramsRarrow.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		paramsRarrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		paramsRarrow.rightMargin = (int) (displayWidth * 0.069444F+ 0.5F);
		
		Rarrow.setLayoutParams(paramsRarrow);
		
				
		LinearLayout.LayoutParams paramsShowText=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsShowText.leftMargin=(int)(displayWidth*0.03125F+0.5F);
		textView[0].setLayoutParams(paramsShowText);
		textView[1].setLayoutParams(paramsShowText);
		textView[2].setLayoutParams(paramsShowText);
		textView[3].setLayoutParams(paramsShowText);
		textView[4].setLayoutParams(paramsShowText);
		textView[5].setLayoutParams(paramsShowText);
		textView[6].setLayoutParams(paramsShowText);
		textView[7].setLayoutParams(paramsShowText);
		
		
		LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,(int)(displayHeight * 0.10237375F+ 0.5F));
		
	    Layouts[0].setLayoutParams(paramsLayout);
	    Layouts[1].setLayoutParams(paramsLayout);
	    Layouts[2].setLayoutParams(paramsLayout);
		
	}
	
	/*
	 * 处理接收到的消息
	 */
		class MyHandler extends Handler {
			public MyHandler(Looper looper) {
				super(looper);

			}

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1://闹钟编辑成功
				Flag = false;
				if (myThread != null) {
				myThread.interrupt();
				myThread = null;
				}
				break;
				case 5:
				if(intvalue==2){
				Intent intent1=new Intent(SetTime.this,Login.class);
				intent1.putExtra("Loginout", StaticValue);
				startActivity(intent1);
				finish();
				}else{
				Dialog();
				}			
				Flag = false;
				if (myThread != null) {
				myThread.interrupt();
				myThread = null;
				}
				break;
				case 456:
				Dialog();
				break;
				case 7:
			    System.out.println("删除跳转。。。。");
				Intent intent = new Intent(SetTime.this, Login.class);
				startActivity(intent);
				finish();
				break;
				}
			}
			}
		
		class MyThread extends Thread{
			@Override
			public void run() {
				try {
				sleep(20000);//闹钟编辑发送闹钟编辑指令  
				if(Flag){
					Send(complete.getBytes());
					System.out.println("ssssssssssssssssssssssssssssssss");
					System.out.println("senddata=========="+complete);
					Flags=true;
				}
				} catch (InterruptedException e) {
				System.out.println("中断。。。。。。20秒");
				return;
				} catch (UnknownHostException e) {
			    e.printStackTrace();
			    Flags=true;
				} catch (IOException e) {
			   e.printStackTrace();
			   Flags=true;
				}
			    try {
			    sleep(20000);
				if ((Flag)&&Flags){
				if (myprogress != null && myprogress.isShowing()) {
				myprogress.dismiss();
				StaticValue=resources.getString(R.string.networkconnectfailed);
			    Message message = new Message();
				message.what = 5;
				handler.sendMessage(message);
				}
				}
				} catch (InterruptedException e) {
				System.out.println("中断。。。。。。40秒");
				}
				}
			}
		
		/*
		 * 广播接收器
		 */
		class Myreciver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {	
		String Array;
		if(intent.getStringExtra("Array")!=null){
			Array=intent.getStringExtra("Array");
		}else{
			Array="00000000";
		}
		System.out.println("array======"+Array);
		connect=intent.getBooleanExtra("connect", true);
		String num=Array.substring(5, 7);
		Message message = new Message();
		message.what = 5;
		if(num.equals("10")){
			if(myprogress!=null){
				myprogress.dismiss();
			}			
			if(Array.substring(15, 16).equals("0")){
				String errorCode=Array.substring(16,18);
				if (errorCode.equals("00")) {
				StaticValue=resources.getString(R.string.hostnotexist);
				handler.sendMessage(message);
				} else if (errorCode.equals("02")) {
				StaticValue=resources.getString(R.string.offline);
				handler.sendMessage(message);
				}
			} else if (Array.substring(15, 16).equals("1")) {
				int index=Array.indexOf("$", 38);
				if (Array.substring(index-3, index-1).equals("23")) {
				if(myprogress!=null){
				myprogress.dismiss();
				}
			
				if (Array.substring(index-1, index).equals("0")) {
				//闹钟编辑成功
					System.out.println("seccussed!!");
				message.what = 1;
				handler.sendMessage(message);
				} else if (Array.substring(index-1, index).equals("1")) {
				message.what = 5;
				StaticValue=resources.getString(R.string.parametererror);
				handler.sendMessage(message);
				} else if (Array.substring(index-1, index).equals("2")) {
				message.what = 5;
				StaticValue=resources.getString(R.string.noauthorized);
				handler.sendMessage(message);
				}
				}
				}
			}
		
		if(Array.equals("CGS0151")){//重复登陆
		StaticValue=resources.getString(R.string.loggedin);
		intvalue=2;
		handler.sendMessage(message);
		}
		if (Array.substring(5, 7).equals("54")) {
		AlarmID = Array.substring(7, 15);
		if (Array.substring(15, 17).equals("01")) {
		StaticValue=resources.getString(R.string.differalarm);
		}
		if (Array.substring(15, 17).equals("02")) {
		StaticValue=resources.getString(R.string.changingalarm);
		}
		if (Array.substring(15, 17).equals("03")) {
		StaticValue=resources.getString(R.string.differandrapid);
		}
		Message alarmMessage = new Message();
		alarmMessage.what = 456;
		handler.sendMessage(alarmMessage);
		}
		if(Array.substring(5, 7).equals("55")){//处理好了
		StaticValue=resources.getString(R.string.handled);
		handler.sendMessage(message);
		}
		if(Array.substring(5, 7).equals("56")){//删除帐号
		StaticValue=resources.getString(R.string.deleteaccount);
		intvalue=2;
		handler.sendMessage(message);
		}else{
		if(connect==false){//网络断开
        intvalue=2;
		message.what=5;
		handler.sendMessage(message);
		}
		}
			
		}
		}
		  
}
