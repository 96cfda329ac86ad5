/*
 * Shows up to fifteen sub-device slots for one alarm host and lets the user rename them, set a
 * photo for each, and switch each one on or off through the server connection inherited from
 * Client. onCreate binds the views, wires the listeners, sizes the layout from the screen metrics,
 * then restores the switch states from SharedPreferences and the names and images from DBHelper. A
 * switch change builds a framed command with dataMessage and sends it, shows a spinner and starts
 * a MyThread timer. Replies arrive as broadcasts on "android.intent.action.pass"; Myreciver reads
 * fixed character positions and posts codes to MyHandler, which updates switches, shows dialogs or
 * moves to Login.
 */
package com.meltazo.switchgo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demo.switches.MySlipSwitch;
import com.demo.switches.MySlipSwitch.OnSwitchListener;
import com.demo.switches.ScreenObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SlaveDevice extends Client {
	
	LinearLayout ButtonLayout;      //返回主机界面
	ImageView Topline;              //界面顶部分割线
	RelativeLayout relativeLayout;  //界面顶部布局层
	LinearLayout[] Linear;      	//设置布局层
	LinearLayout[] PictureLinear;   //设置背景
	Button Back;                    //顶部返回键
	Button Clear;                   //清除数据
	Button[] SlaveDevice;           //15路子设备按钮
	ImageView[] SlaveBack;          //子设备背景
	ImageView[] SlavePhoto;         //相册
	ImageView[] SlavePic;           //拍照
	TextView[] SlaveName;           //标注子设备名称
	MySlipSwitch[] mySlipSwitch;    //开关
	FrameLayout[] FrameLayout;      //装拍照和相册的相框
	
	/**
	 * Index 0 holds the number of existing slots as text, and indices 1 to 15 hold each slot's
	 * switch state, so slot i reads entry i+1.
	 */
	String slavestr[] = new String[16];
	/**
	 * Acts as a toggle counter rather than a flag: each toggle adds one, and an odd value means
	 * on.
	 */
	int [] IsOpen =new int[15]; //存放当前开关状态，0 代表关
	/**
	 * Counts clicks on a slot's button; its parity picks the visibility from PicLinear.
	 */
	int [] IsShow =new int[15]; //控件显示与消失
	int[] IsExit = new int[15];  //当前从服设备是否存在
	
	byte[][] childimage = new byte[15][];
	Bitmap[] childmap = new Bitmap[15];
	
	int Choice;             //选择添加方式
	
	/**
	 * Set by MyThread only after it has resent the command; the failure branch of the timer needs
	 * it to be true.
	 */
	boolean Flags;
	
    SharedPreferences sp;
	ProgressDialog myprogress;          //等待进度对话框
	
	String AlarmID;
	/**
	 * Holds the last framed command, because MyThread resends this exact string when no reply
	 * arrives in time.
	 */
	String complete;   //发送到服务器的字符串
	/**
	 * SwitchStatue treats "0" as success and any other value as failure.
	 */
	String codes; 
	String StaticValue;//对话框提示字符

	String array; 
	/**
	 * whichone is the zero-based slot of the pending toggle, and whichtwo is its IsOpen parity
	 * before the toggle; SwitchStatue reads both after the reply.
	 */
	int whichone; 
	int whichtwo; 
	
	boolean connect;
	boolean SCFlag1 = false;
	Resources resources;
	
	DBHelper dbHelper;
	Client.MyThread MyThread2;
	MyThread myThread;
	MyHandler  handler ;
	Myreciver myreciver;
	/**
	 * Indexed by IsShow % 2, so the first click (count 0) shows the photo row and the next one
	 * hides it.
	 */
	int[] PicLinear = new int[] {View.VISIBLE,View.GONE};
	
	ScreenObserver mScreenObserver;
	
	/**
	 * These id arrays are read in parallel by FindView, so entry i of every array must belong to
	 * slot i.
	 */
	int[] PicId = new int[]{R.id.layout1,R.id.layout2,R.id.layout3,R.id.layout4,R.id.layout5,
            R.id.layout6,R.id.layout7,R.id.layout8,R.id.layout9,R.id.layout10,R.id.layout11,R.id.layout12,
            R.id.layout13,R.id.layout14,R.id.layout15
	   };
	
	int[] SlavePicId = new int[]{R.id.iconshot1,R.id.iconshot2,R.id.iconshot3,R.id.iconshot4,R.id.iconshot5,
	 	                  R.id.iconshot6,R.id.iconshot7,R.id.iconshot8,R.id.iconshot9,R.id.iconshot10,
	 	                  R.id.iconshot11,R.id.iconshot12,R.id.iconshot13,R.id.iconshot14,R.id.iconshot15
     };   


	 int[] SlavePhotoId = new int[]{R.id.iconphone1,R.id.iconphone2,R.id.iconphone3,R.id.iconphone4,R.id.iconphone5,
	 	                R.id.iconphone6,R.id.iconphone7,R.id.iconphone8,R.id.iconphone9,R.id.iconphone10,
	 	                R.id.iconphone11,R.id.iconphone12,R.id.iconphone13,R.id.iconphone14,R.id.iconphone15
     };
	    
	 int[] SlaveDeviceId = new int[]{R.id.circle1,R.id.circle2,R.id.circle3,R.id.circle4,R.id.circle5,
	 	                  R.id.circle6,R.id.circle7,R.id.circle8,R.id.circle9,R.id.circle10,R.id.circle11,
	 	                  R.id.circle12,R.id.circle13,R.id.circle14,R.id.circle15
     }; 
	    
	    
	 int[] mySlipSwitchId = new int[]{R.id.main_myslipswitch1,R.id.main_myslipswitch2,
	 	                   R.id.main_myslipswitch3,R.id.main_myslipswitch4,R.id.main_myslipswitch5,
	 	                   R.id.main_myslipswitch6,R.id.main_myslipswitch7,R.id.main_myslipswitch8,
	 	                   R.id.main_myslipswitch9,R.id.main_myslipswitch10,R.id.main_myslipswitch11,
	 	                   R.id.main_myslipswitch12,R.id.main_myslipswitch13,R.id.main_myslipswitch14,
	 	                   R.id.main_myslipswitch15
	 	
     };    
	    
	 int[] SlaveNameId = new int[]{R.id.name1,R.id.name2,R.id.name3,R.id.name4,R.id.name5,
	 	              R.id.name6,R.id.name7,R.id.name8,R.id.name9,R.id.name10,
	 	              R.id.name11,R.id.name12,R.id.name13,R.id.name14,R.id.name15
	 };
	 int[] SlaveBacId =new int[]{R.id.circles1,R.id.circles2,R.id.circles3,R.id.circles4,R.id.circles5,
	 	          R.id.circles6,R.id.circles7,R.id.circles8,R.id.circles9,R.id.circles10,
	 	          R.id.circles11,R.id.circles12,R.id.circles13,R.id.circles14,R.id.circles15
     };
	 int[] FrameLayoutId = new int[]{R.id.framelayout1,R.id.framelayout2,R.id.framelayout3,R.id.framelayout4,R.id.framelayout5,
	 	      R.id.framelayout6,R.id.framelayout7,R.id.framelayout8,R.id.framelayout9,R.id.framelayout10,
	 	      R.id.framelayout11,R.id.framelayout12,R.id.framelayout13,R.id.framelayout14,R.id.framelayout15
     };
	 int[] LinearLayoutId = new int[]{R.id.linear1,R.id.linear2,R.id.linear3,R.id.linear4,R.id.linear5,
	 	      R.id.linear6,R.id.linear7,R.id.linear8,R.id.linear9,R.id.linear10,
	 	      R.id.linear11,R.id.linear12,R.id.linear13,R.id.linear14,R.id.linear15
    };
	 
	 /**
	  * Per-slot key strings; ChildName and ChildImage entries go to DBHelper together with AlarmID
	  * to read and write one slot's name and image.
	  */
	 String[] ChildID = {"childid1","childid2","childid3","childid4","childid5","childid6","childid7","childid8","childid9","childid10",
			 "childid11","childid12","childid13","childid14","childid15"};
	 String[] ChildName =  {"childname1","childname2","childname3","childname4","childname5",
			 "childname6","childname7","childname8","childname9","childname10",
			 "childname11","childname12","childname13","childname14","childname15"};
	 String[] ChildImage = {"childimage1","childimage2","childimage3","childimage4","childimage5",
			 "childimage6","childimage7","childimage8","childimage9","childimage10",
			 "childimage11","childimage12","childimage13","childimage14","childimage15"};
	
	 /**
	  * Indexed by parity, so index 0 gives true and index 1 gives false.
	  */
	 boolean[] Checked ={true,false};
	 /**
	  * The file name is fixed when the activity is built, so every camera capture in this instance
	  * writes to the same path.
	  */
	 File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName()); 
	 
	static final int CAMERA_WITH_DATA = 1001;//判断是照相还是相册拿图片的常量  
	static final int PHOTO_PICKED_WITH_DATA = 1002;//截取图片的常量  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FindView must run before SetListener and LoadLayout because both dereference the view
		// arrays, and GetLocalData runs last because it needs the views and AlarmID.
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.slavesocket);
	
		// The "account" preferences must be loaded before alarmID() reads from them.
		sp = getSharedPreferences("account", MODE_PRIVATE);
	
		dbHelper = new DBHelper(this);
		AlarmID = alarmID();//获取报警器ID
		
		Looper looper =  Looper.myLooper();
		// The handler is bound to the looper of the thread that runs onCreate, so messages posted
		// by MyThread and Myreciver are handled on that thread.
		handler = new  MyHandler (looper); 
		
        resources= getResources(); 
		
		FindView();                //获取控件
		SetListener();             //监听事件
		LoadLayout();              //加载布局
		GetLocalData();
		
	}
	public void FindView()
	{
		  ButtonLayout = (LinearLayout)findViewById(R.id.buttonlayout);
	
		  relativeLayout = (RelativeLayout)findViewById(R.id.layoutback);
	      Topline = (ImageView)findViewById(R.id.topline);
		  Back = (Button)findViewById(R.id.back);      //顶部返回键
		  Clear = (Button)findViewById(R.id.cleardata);  //清除数据
	
		  PictureLinear = new LinearLayout[15];
		  SlaveDevice = new Button[15];
		  SlaveBack = new ImageView[15];
		  SlavePhoto = new ImageView[15];
		  SlavePic = new ImageView[15];
		  SlaveName = new TextView[15];
		  
		  mySlipSwitch = new MySlipSwitch[15];
		  FrameLayout = new FrameLayout[15];
		  Linear = new LinearLayout[15];
		
		  // Each pass takes entry i of every id array, which builds the fifteen slots in parallel
		  // arrays.
		  for(int i = 0; i<15; i++)
		  {
			  PictureLinear[i] = (LinearLayout)findViewById(PicId[i]);  //拍照和相册布局
			  SlaveDevice[i] = (Button)findViewById(SlaveDeviceId[i]);
			  SlaveBack[i] = (ImageView)findViewById(SlaveBacId[i]);       //圆圈背景
			  SlavePhoto[i] = (ImageView)findViewById(SlavePhotoId[i]);    //相册
			  SlavePic[i] = (ImageView)findViewById(SlavePicId[i]);        //拍照
			  SlaveName[i] = (TextView)findViewById(SlaveNameId[i]);       //设备名称
			  mySlipSwitch[i] = (MySlipSwitch)findViewById(mySlipSwitchId[i]);       //开关
			  FrameLayout[i] = (FrameLayout)findViewById(FrameLayoutId[i]);       
			  Linear[i] = (LinearLayout)findViewById(LinearLayoutId[i]);       
			
			  // Labels the buttons 1 to 15, matching the one-based childNumber used in commands.
			  SlaveDevice[i].setText(i+1+"");   		  
			  
		  }	  
	}
	
	public void SetListener()
	{
		
		ButtonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Setting SCFlag1 tells onStop that the user is leaving on purpose, so it skips
				// Close().
				SCFlag1 = true;
				
				Intent Pass = new Intent(SlaveDevice.this, ShowHostView.class);
				startActivity(Pass);
				SlaveDevice.this.finish();
			}
		});
		
		 Back.setOnClickListener(new OnClickListener() {   //监听顶部返回键	  
			  @Override
			  public void onClick(View v) { 
				SCFlag1 = true;
			
				Intent Pass = new Intent(SlaveDevice.this, ShowHostView.class);
				startActivity(Pass);
				SlaveDevice.this.finish();
					}   		  
		  });   
		 Clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					ClearDialog();
			}
		});
		 
		
		for(int i = 0; i<15; i++)
		{
			
			// The loop variable is copied into a final local so that each listener keeps its own
			// slot index.
			final int index = i;
			
			 SlaveName[i].setOnClickListener(new OnClickListener() {  //监听设备名称
				
				@Override
				public void onClick(View v) {
					Rename(index,SlaveName[index].getText().toString());
				}
			});
		
			 
			 
		    // The reported CheckState is ignored; ChildUnit derives the new state from IsOpen, and
		    // the number passed is one-based.
		    mySlipSwitch[i].setOnSwitchListener(new OnSwitchListener() {
				
				@Override
				public void onSwitched(boolean CheckState) {
					ChildUnit(index+1);
					
					System.out.println("index========"+index);

				}
			});
		    
		    
		    
		    SlaveDevice[i].setOnClickListener(new OnClickListener() {
		    	
		    	 @Override
				public void onClick(View arg0) {
               
		    	// The visibility is read from the parity before the increment, so it alternates
		    	// between VISIBLE and GONE.
		    	PictureLinear[index].setVisibility(PicLinear[IsShow[index]%2]);
		    	IsShow[index]++;    
		    }
		  });
		    
		     SlavePic[i].setOnClickListener(new OnClickListener() {   //监听拍照
				
				@Override
				public void onClick(View v) {
					// Choice records the slot before the camera or picker opens, because
					// onActivityResult and setPicToView use it to know which slot to update.
					Choice = index;
					TakePictrue();
				}
			});
			
		    SlavePhoto[i].setOnClickListener(new OnClickListener() {  //监听相册
				
				@Override
				public void onClick(View v) {
					Choice = index;
					FromPictrue();	
				}
			});
  
		    
		}
		
	}
	public void GetLocalData(){
        
		
        // Reads the keys "slavestr0" to "slavestr15", with "0" as the default, so with nothing
        // stored no slot exists and every switch reads as off.
        for(int i = 0; i < 16;i++){
        	
        	
        	slavestr[i] = sp.getString("slavestr"+i, "0");
      
        	}
       
        for(int i= 0;i<15;i++){
        	
        	// A null or empty byte array keeps the default solid background color instead of a
        	// decoded photo.
        	childimage[i] = dbHelper.Image(ChildImage[i], AlarmID);            		
    		if(childimage[i]!=null&&childimage[i].length>0)
    		{
    			childmap[i] = BitmapFactory.decodeByteArray( childimage[i], 0, childimage[i].length);
    			SlaveBack[i].setImageBitmap(childmap[i]);
    		}
    		else
    		{
    			SlaveBack[i].setBackgroundColor(0xffed5f1b);
    		}
              	
        	// Slots below the stored count exist; for example, a count of "3" marks slots 0, 1 and
        	// 2 and grays out slots 3 to 14. A non-numeric value would make parseInt throw
        	// NumberFormatException.
        	if(i < Integer.parseInt(slavestr[0])){
  		        
        		IsExit[i] = 1;
        		
             	}else{
  		     
  		     IsExit[i] = 0;
  		     SlaveBack[i].setBackgroundColor(0xffc5c5c5);
  		     
        	  }
  		     // A stored name replaces the label only when it is non-empty; otherwise the layout's
  		     // default text stays.
  		     if(dbHelper.MessageChild(ChildName[i],AlarmID) != null && !dbHelper.MessageChild(ChildName[i],AlarmID).equals("")){
		    	 
		    	SlaveName[i].setText(dbHelper.MessageChild(ChildName[i],AlarmID));
		     }       	
      	 }
  		
  		for(int i= 0; i<15;i++){          //设置开关时接收中继返回的状态      			  
  			  // Slots that do not exist have their name, button and switch disabled, so they
  			  // cannot be renamed, expanded or toggled.
  			  if(IsExit[i]==0){
  				  
  				  SlaveName[i].setEnabled(false);
  				  SlaveDevice[i].setEnabled(false);
  				  mySlipSwitch[i].setEnabled(false);
  				  
  			  }
        else{
        	     SlaveDevice[i].setEnabled(true);
	  			  // Offset by one because entry 0 holds the count; only the exact string "1"
	  			  // counts as on.
	  			  if("1".equals(slavestr[i+1])){
	  					  IsOpen[i] =1;
	  					  mySlipSwitch[i].setCheck(true);  					  
	  				  }
	  				
	  			  else{
	  					  IsOpen[i] =0;
	  					  mySlipSwitch[i].setCheck(false); 
	  				  }  				   				    
  			 }
  		 }
	
	}
	
//拍照部分	  
	public void FromPictrue(){
		 
		 try {     
	            Intent intent = new Intent();      
	            intent.setType("image/*");      
	            intent.setAction(Intent.ACTION_GET_CONTENT);      
	            
	            // Request code 2 routes the picked image to the gallery branch of
	            // onActivityResult. If no picker is available, the exception is dropped and
	            // nothing happens.
	            startActivityForResult(intent, 2);    
	            
	     } catch(ActivityNotFoundException e) {     
	            
	     }
	}
	
	public void TakePictrue(){
		
		try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to tempFile, which is why branch 1 of
            // onActivityResult crops from that file rather than from the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
            startActivityForResult(intent, 1);    
        } catch(Exception e) {
            e.printStackTrace();
        }

	}
	 /** * 用当前时间给取得的图片命名 */
	 private String getPhotoFileName() {      
		    Date date = new Date(System.currentTimeMillis());     
		    // The quoted IMG is a literal prefix, followed by date and time digits from the
		    // pattern; ".jpg" is added after.
		    SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		    return dateFormat.format(date) + ".jpg";      
		} 
	
	ByteArrayOutputStream os = null;
	/**
     * 接收startActivityForResult（）返回的参数
     * @param requestCode:转发码
     * @param resultCode:返回码（当resultCode=RESULT_OK时操作成功）
     * @param data：返回的图片内容（Uri）
     *         
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {     
        // 结果码为成功时
        if (resultCode == RESULT_OK) {
                
            // A new stream is created for each successful result, so setPicToView compresses into
            // an empty buffer and saves only the new image bytes.
            if(os!=null){
            
            	os = null;
            }
            
            os = new ByteArrayOutputStream();
            
                 switch (requestCode) {
                 	 
                 	// Camera (1) and gallery (2) both lead to the crop request; only the crop
                 	// result (3) stores the picture.
                 	case 1:
                 	
                 // 照相机程序返回的
                    startPhotoZoom(Uri.fromFile(tempFile),150);
                         break;            
              
                 
                    case 2:
                 // 调用相册程序返回的     
                         if (data != null) {
                          
                        	 startPhotoZoom(data.getData(),150);
                          
                         }      
                         break;
                         
                    case 3:
                    	
                         if (data != null) {
                         // 设置图标        
                           setPicToView(data);
                          
                         }    
                         break;
                         
                         
                 default:       
                         break;
                 } 
           
             // super is called only for successful results; a cancelled or failed result skips it.
             super.onActivityResult(requestCode, resultCode, data);
        }
       
      //隐藏对应的拍照和相册布局
        PictureLinear[Choice].setVisibility(View.GONE);
        
        
    }
    /**  * 截取图片 * */  
    
    private void startPhotoZoom(Uri uri,int size) {   
    	
    	 // Asks for a square crop of size by size pixels (150 here), returned inline as a Bitmap
    	 // under the "data" extra, which setPicToView reads. The result comes back with request
    	 // code 3.
    	 Intent intent = new Intent("com.android.camera.action.CROP");
      	  
         intent.setDataAndType(uri, "image/*");
         intent.putExtra("crop", "true");  
         intent.putExtra("aspectX", 1); // 裁剪框比例   
         intent.putExtra("aspectY", 1);
         intent.putExtra("outputX", size); // 输出图片大小  
         intent.putExtra("outputY", size);  
         intent.putExtra("return-data", true);
         startActivityForResult(intent, 3);  
       
         }  
        
	/**
     * 保存裁剪之后的图片
     * @param picdata
     */  
    private void setPicToView(Intent picdata) {             
            try {
                    // Any exception here, including a missing bundle entry, is dropped silently
                    // and leaves the slot image unchanged.
                    Bundle bundle = picdata.getExtras();     
                    if (bundle != null) {       
                    	
                 
                    Bitmap photo = bundle.getParcelable("data"); 
                    if(photo!=null){
                    Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth(), photo.getHeight());
                    photo.recycle();// Bitmap不再使用时需要回收        
                    // Scales the image to 60 by 60 pixels before storing it, which keeps the
                    // database blob small.
                    photo = Bitmap.createScaledBitmap(smallBitmap, 60, 60, true);
                    SlaveBack[Choice].setImageBitmap(photo);
                    // JPEG quality 100 is written into os, whose bytes are saved under the slot's
                    // ChildImage key for AlarmID; GetLocalData decodes them on the next load.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    dbHelper.UPDATE(ChildImage[Choice], os.toByteArray(), AlarmID);
                
                    
                      }
                    
            }
           
                    
            } catch (Exception e){
                    
            }  
           
}



	public void Rename(int i,String childname){
    	LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.names,(ViewGroup)findViewById(R.id.names));
		EditText name =(EditText)layout.findViewById(R.id.edit);
		name.setText(childname);
	    new AlertDialog.Builder(SlaveDevice.this).setView(layout).setTitle(getResources().getString(R.string.renameslavesocket))
	    .setPositiveButton(getResources().getString(R.string.enter),new DialogInterface.OnClickListener()
	    {
		  @Override
		  public void onClick(DialogInterface dialog, int which) {
			  // An empty entry leaves both the label and the database unchanged; the dialog has no
			  // cancel button, so dismissing it also changes nothing.
			  if(name.getText().toString().length()>0){ 
				  
		  SlaveName[i].setText(name.getText().toString());
		  dbHelper.updatename(ChildName[i],name.getText().toString(),AlarmID);
		     }
			  
			  
		  }
	    }).show();
	  		
    }
	
	
	public void ChildUnit(int childNumber){
		
		// Records the slot and its parity before the toggle so that SwitchStatue can confirm or
		// revert it once the reply arrives.
		whichone = childNumber-1;
		whichtwo = (IsOpen[childNumber-1])%2;   //改变之前的开关状态
    	// The spinner and timer start before the counter moves and before the send, so a reply
    	// cannot arrive without an active timer.
    	Process();                              //获取等待对话框
    	
    	// Example: IsOpen[2] is 0 and childNumber is 3, so whichtwo is 0, IsOpen[2] becomes 1
    	// (odd), and the order ends with "070#3#1#".
    	IsOpen[childNumber-1] = IsOpen[childNumber-1]+1;
    	String order;//是个字符串
    	if(IsOpen[childNumber-1] %2 == 1)
    	{      //开
    		
	    	 order =JunageNetWork.phonenumber(userName())+"070#"+childNumber+"#"+1+"#";//是个字符串
	    	
    	}
    	else
    	{
	         	       //关
	    	 order =JunageNetWork.phonenumber(userName())+"070#"+childNumber+"#"+0+"#";//是个字符串
    	}
    	
    	// Stored in the complete field rather than a local variable because MyThread resends it
    	// after 20 seconds.
    	complete =dataMessage(AlarmID,order); 		
    	System.out.println("complete====="+complete);
    	
    	
    	try {
			// A send failure is only printed; the spinner and timer keep running, and the timer
			// later reports failure.
			Send(complete.getBytes());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
	}
	
	/**
     * 获取保存的报警器ID
     * @return   报警器ID
     */    
    
    public String alarmID()
    {
   	 // Returns an empty string when no id has been saved.
   	 return sp.getString("alarmid", "");
    }
    
	public String userName(){	
	    // Trimmed so that stray spaces do not reach JunageNetWork.phonenumber.
	    return sp.getString("name", "").trim(); 
	}
    
    public String dataMessage(String ID, String str)   //组合输入数据的函数
    {
   	 // Builds the frame as SendDataHead, ID, a NUL char, one char whose code is the payload
   	 // length, the payload, "$", one checksum char from JunageNetWork.ASCII, and CRLF. For
   	 // example, a 14-character payload adds the char with code 14.
   	 int len = str.length();
    	  char[] ch ={'\0',(char)len};
		return Constant.SendDataHead+ID+ch[0]+ch[1]+str+"$"+(char)JunageNetWork.ASCII(str)+"\r\n";
	}
    
    
    public void LoadLayout(){
    	
    	

    	// Every size below is a fraction of the screen in pixels; adding 0.5f before the int cast
    	// rounds to the nearest pixel. For example, 0.22 × 720 = 158.4, plus 0.5 gives 158.9,
    	// which casts to 158.
    	DisplayMetrics dm = new DisplayMetrics();  

    	getWindowManager().getDefaultDisplay().getMetrics(dm); 
    	int screenWidth = dm.widthPixels;   //获得屏幕宽度			
    	int screenHeight = dm.heightPixels; //获得屏幕高度
    	 
    	LinearLayout.LayoutParams paramsback = new LinearLayout.LayoutParams((int)(0.04583f*screenWidth+0.5f), (int)(0.034375f*screenHeight+0.5f));//设置初始布局
    	paramsback.gravity = Gravity.CENTER_VERTICAL;	
    	paramsback.leftMargin=(int)(0.0417f*screenWidth+0.5f);
		Back.setLayoutParams(paramsback);
		
		RelativeLayout.LayoutParams paramsButtonLayout= new RelativeLayout.LayoutParams((int)(0.27777f*screenWidth+0.5f), (int)(0.0703125f*screenHeight+0.5f));//设置大小
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ButtonLayout.setLayoutParams(paramsButtonLayout);
		
		RelativeLayout.LayoutParams paramsClear= new RelativeLayout.LayoutParams((int)(0.2f*screenWidth+0.5f), (int)(0.0703125f*screenHeight+0.5f));//设置大小
	    paramsClear.addRule(RelativeLayout.CENTER_VERTICAL,1);
	    paramsClear.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
		Clear.setLayoutParams(paramsClear);

		
		LinearLayout.LayoutParams paramsrelate= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(0.0703125f*screenHeight+0.5f));//设置大小
		relativeLayout.setLayoutParams(paramsrelate);
		
		// The divider is a fixed 2 pixels wide, and only its height scales.
		LinearLayout.LayoutParams paramstopline= new LinearLayout.LayoutParams(2,(int)(0.0703125f*screenHeight+0.5f));//设置大小
		paramstopline.leftMargin = (int)(0.0417f*screenWidth+0.5f);
		Topline.setLayoutParams(paramstopline);
		
		LinearLayout.LayoutParams paramsbutton = new LinearLayout.LayoutParams((int)(0.35f*screenWidth+0.5f), (int)(0.2f*screenHeight+0.5f));//15个拍照和相册布局
		paramsbutton.gravity = Gravity.CENTER_VERTICAL;
		// One params object is shared by all fifteen rows; this works because none of them changes
		// it afterwards.
		for(int i =0; i<15; i++){
			PictureLinear[i].setLayoutParams(paramsbutton);	
		}
		
		LinearLayout.LayoutParams  paramslinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(0.2f*screenHeight+0.5f));
		paramslinear.gravity =  Gravity.CENTER_VERTICAL;
		paramslinear.topMargin = (int)(0.01f*screenHeight+0.5f);
		for(int i =0; i<15; i++){
			Linear[i].setLayoutParams(paramslinear);
		}
		 
		// The button and its background image get the same square, sized from the screen width, so
		// they overlap exactly.
		FrameLayout.LayoutParams paramsfiticon =new FrameLayout.LayoutParams((int)(0.22f*screenWidth+0.5f), (int)(0.22f*screenWidth+0.5f));
		paramsfiticon.gravity = Gravity.CENTER_VERTICAL;
		for(int i = 0; i<15; i++)
		{
			SlaveDevice[i].setLayoutParams(paramsfiticon);
			SlaveBack[i].setLayoutParams(paramsfiticon);					
		}	
		
		LinearLayout.LayoutParams paramsfitclock = new LinearLayout.LayoutParams((int)(0.0852777f*screenWidth+0.5f), (int)(0.0386875f*screenHeight+0.5f));//设置大小
		paramsfitclock.gravity = Gravity.CENTER_VERTICAL;
		for(int i =0; i<15; i++){
			SlavePic[i].setLayoutParams(paramsfitclock);
		}
		
		LinearLayout.LayoutParams  paramsfitclock1= new LinearLayout.LayoutParams((int)(0.0852777f*screenWidth+0.5f), (int)(0.0386875f*screenHeight+0.5f));//设置大小
		paramsfitclock1.gravity = Gravity.CENTER_VERTICAL;
		paramsfitclock1.leftMargin=(int)(0.0652777f*screenWidth+0.5f);
		for(int i =0; i<15; i++){
					SlavePhoto[i].setLayoutParams(paramsfitclock1);
		}		
		
		LinearLayout.LayoutParams  paramsfitOn = new LinearLayout.LayoutParams((int)(0.26f*screenWidth+0.5f), (int)(0.065f*screenHeight+0.5f));//设置开关大小
		paramsfitOn.gravity = Gravity.CENTER_VERTICAL;
	    paramsfitOn.leftMargin=(int)(0.0652777f*screenWidth+0.5f);
	    for(int i = 0; i<15; i++){
	    	
	    	mySlipSwitch[i].setLayoutParams(paramsfitOn);
	    }
	
		LinearLayout.LayoutParams  paramsText = new LinearLayout.LayoutParams((int)(0.32f*screenWidth+0.5f), (int)(0.1171875f*screenHeight+0.5f));//设置文字大小
		paramsText.gravity = Gravity.CENTER_VERTICAL;
		paramsText.leftMargin=(int)(0.0652777f*screenWidth+0.5f);
		for(int i = 0; i<15; i++){
			
			SlaveName[i].setLayoutParams(paramsText);
		}
		
		LinearLayout.LayoutParams  paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//设置相框大小
		paramsLayout.gravity = Gravity.CENTER_VERTICAL;
		paramsLayout.leftMargin=(int)(0.05f*screenWidth+0.5f);
		for(int i = 0; i<15; i++){
				
				FrameLayout[i].setLayoutParams(paramsLayout);
		}
    }
    public void Process (){
        
        // A new dialog is made on every toggle; MyThread and Myreciver dismiss the one currently
        // referenced by myprogress.
        myprogress = new ProgressDialog(this);
        // 设置圆形进度条
        myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置提示信息
        myprogress.setMessage(resources.getString(R.string.wait));
        
        // 设置进度条为确定模式
        myprogress.setIndeterminate(false);
	    
        // 设置点击旁边是否可以消失
        myprogress.setCanceledOnTouchOutside(false);
        
        myprogress.show();
        
        // Interrupts any running timer so that only one MyThread is active, then resets Flag to
        // true and Flags to false so the new timer starts from the resend phase.
        if(myThread!=null){
		    
		    myThread.interrupt();
		    myThread = null;
		    Flag = true;
		    Flags = false;
		    myThread =  new MyThread();
		    myThread.start();
		    
	        }else{
	         
		    Flag = true;
		    Flags = false;
	        myThread =  new  MyThread();
	        myThread.start();
	        }
    }
    
    
    public void SwitchStatue()
    {
    	// Success: Checked[whichtwo] is the opposite of the old state; for example, old parity 0
    	// (off) gives Checked[0], which is true (on).
    	if(codes.equals("0"))
    	{
    		mySlipSwitch[whichone].setCheck(Checked[whichtwo]);     		       	

    	}
    	else
    	{
    		for(int i = 0; i<15; i++)
    		{
    			if(whichone == i)
    			{
    		    // Failure: the extra increment restores the old parity. Example: 0, then 1 after
    		    // ChildUnit, then 2 here; (2+1)%2 is 1, so Checked[1] is false and the switch goes
    		    // back to off.
    		    IsOpen[i] = IsOpen[i]+1;  
    		    mySlipSwitch[i].setCheck(Checked[(IsOpen[i]+1)%2]);
    			}
    		}          
    	
    		StaticValue = resources.getString(R.string.operationfail);//对话框提示“操作失败”
    		Message message = new Message();
    		// Code 10 makes MyHandler stop the timer and show the operationfail text from
    		// StaticValue.
    		message.what =10;
    		handler.sendMessage(message);	
    	}
    }
	    public void AlerltDialog(){
	    	// Clears the "port" preference before the alarm dialog is shown.
	    	sp = getSharedPreferences("account", MODE_PRIVATE);
		    sp.edit().putString("port", "").commit();
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_1,
					(ViewGroup) findViewById(R.id.dialog_1));
			
			  new AlertDialog.Builder(this)
					.setView(layout)
					.setPositiveButton(resources.getString(R.string.handlealarm),
							new DialogInterface.OnClickListener() {
				
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Sends a fixed command string with AlarmID embedded in it
									// when the user chooses to handle the alarm.
									complete =  "CGC0154"+AlarmID+"1\r\n";	
								 	   
										try {
											Send(complete.getBytes());
										} catch (UnknownHostException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}	   
										        
															
							}
					}).setNegativeButton(resources.getString(R.string.dismiss),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
						}
					})
					.show(); 
			  // Setting the text after show() still works because the dialog displays this same
			  // inflated view.
			  TextView textView = (TextView) layout.findViewById(R.id.diaview);
			  	textView.setText(StaticValue);
		}
	    
	    public void Dialog(){
	    	
	    	 LayoutInflater inflater = getLayoutInflater();
			    View layout = inflater.inflate(R.layout.dialog_1,
			    (ViewGroup) findViewById(R.id.dialog_1));
				  // Plain notice that shows StaticValue and has a single confirm button.
				  new AlertDialog.Builder(this)
				.setView(layout)
				.setPositiveButton(resources.getString(R.string.enter),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
				}).show(); 
				  TextView textView = (TextView) layout.findViewById(R.id.diaview);
				  	textView.setText(StaticValue);
	    	
	    }
	    
	    public void ClearDialog(){
		
		    LayoutInflater inflater = getLayoutInflater();
		    View layout = inflater.inflate(R.layout.dialog_1,
		    (ViewGroup) findViewById(R.id.dialog_1));
		
			  new AlertDialog.Builder(this)
		     .setView(layout)
		     .setPositiveButton(resources.getString(R.string.enter),
					new DialogInterface.OnClickListener() {
					@Override
				    public void onClick(DialogInterface dialog, int which) {
					
					       // The confirmation only posts code 5; MyHandler does the actual reset.
					       Message message = new Message();
					       message.what = 5;
					       handler.sendMessage(message);  
					
			   }
		}).setNegativeButton(resources.getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
			}
		}).show(); 
		  TextView textView = (TextView) layout.findViewById(R.id.diaview);
		  	textView.setText(getResources().getString(R.string.suretoinitialize));
		
    } 

     @Override
     protected void onStart() { 
		 
    	 // The receiver is registered here and unregistered in onStop, so each start and stop pair
    	 // stays balanced.
    	 myreciver = new  Myreciver();
    	 IntentFilter filter =  new  IntentFilter();
    	 filter.addAction("android.intent.action.pass");
    	 // On Android 13 and later, dynamic receivers need an export flag; RECEIVER_NOT_EXPORTED
    	 // limits delivery to broadcasts from within this app.
    	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
    		 registerReceiver(myreciver, filter, Context.RECEIVER_NOT_EXPORTED);
    	 }else{
    		 registerReceiver(myreciver, filter);
    	 }
    	 
    	 mScreenObserver = new  ScreenObserver(this);
    	 
 		 super.onStart();
					}
    	 @Override
         protected void onStop() {
    		 // Unless the user left through a navigation control, the connection is closed and
    		 // Constant.SCFlag is set, so onResume starts a new Client.MyThread.
    		 if(!SCFlag1){	    	 
    		 Close();
    		 Constant.SCFlag = true;
    		                }
    		
    		 mScreenObserver.stopScreenStateUpdate();
    		 unregisterReceiver(myreciver);
     		
    		
     		 super.onStop();
     		 
     				}
    	 @Override
         protected void onResume() {
    	 
    	 // Client.MyThread is restarted only after a stop that closed the connection, and the flag
    	 // is cleared so it starts only once.
    	 if(Constant.SCFlag){
         	 		
     	 MyThread2 =  new  Client.MyThread();
    	 MyThread2.start();
    	 
    	 Constant.SCFlag = false;
         	 		
         	 		}
     	 
     	 super.onResume();
     	 
     				}
    	 
    /*点击返回键跳转到主机页面*/
     @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     switch (keyCode) {
	      case KeyEvent.KEYCODE_BACK:
	    	  // Back goes to ShowHostView like the top controls, and sets SCFlag1 so onStop keeps
	    	  // the connection open.
	    	  SCFlag1 = true;
	    	
	    	  Intent Pass = new Intent(SlaveDevice.this, ShowHostView.class);
	    	  startActivity(Pass);
	    	  SlaveDevice.this.finish();
	      }
     // Returns false for every key, so the system still receives the event.
     return false;
       }    
     @Override
     protected void onDestroy() {  
     
     // 回收开关图片
       MySlipSwitch.bg_on.recycle();
	   // These are static bitmaps held by MySlipSwitch and are recycled when this activity is
	   // destroyed.
	   MySlipSwitch.bg_off.recycle();
       MySlipSwitch.slip_btn.recycle();
	      
	      super.onDestroy();
    
		  	}
     /*计时线程*/
	    boolean Flag= true;  
     class MyThread extends Thread{
    	 
    	 public void run(){
         try {
	     // First phase: wait 20 seconds; if no reply has cleared Flag, resend the same command and
	     // set Flags. An interrupt during this sleep ends the thread.
	     sleep(20000);//设置倒计时时间
	     if(Flag){
	     Send(complete.getBytes());
	     Flags = true;
	     }else{}
                } catch (InterruptedException e) {    
	        
	        System.out.println("中断。。。。。。20秒");   		    
	        return;
	           		 }catch (UnknownHostException e) {
	 			e.printStackTrace();
	 		} catch (IOException e) {
	 			e.printStackTrace();
	 		}
         
       try {
          	// Second phase: another 20 seconds, so failure is reported 40 seconds after the first
          	// send, and only if the resend happened and the spinner is still showing.
          	sleep(20000);
	        if(Flag){
		    	
		       if(Flags){
		    	  
		     if(myprogress != null){
	     		  if(myprogress.isShowing()){
	     			  
	     		myprogress.dismiss();
	     	
	     	   StaticValue = resources.getString(R.string.operationfail);//对话框提示“操作失败”
	     	   // codes is set to "1" so that SwitchStatue, run by message 1, takes the revert
	     	   // path.
	     	   codes = "1";
	        	    Message message = new Message();
	        	    message.what =1;
	        	    handler.sendMessage(message);	
	          		  }
	     	  		}
	                        }
	
	                else{}
     		     }
               } catch (InterruptedException e) {
   	           System.out.println("中断。。。。。。40秒");
            	 } 
              }
            }
     
     /*handler部分*/
        
	 class MyHandler extends Handler{
		 
	 public MyHandler(Looper looper) {
			super(looper);
		}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {	
				  
				  
				   case 1:
				  	                    
                	   // Message 1 applies the reply through SwitchStatue, then clears Flag and
                	   // interrupts the timer so neither phase fires afterwards.
                	   SwitchStatue();
                	   Flag = false;

                	   if(myThread!=null){
        			     	myThread.interrupt(); 
        		           	myThread = null;
        	                  }
	
					   break;
					   
				   case 2: 
					   
					   AlerltDialog();
					   
					   break;
					   
				  
				   case 5:
					   
					   // Resets only the slots below the stored count: names are set to empty
					   // strings and image blobs to null in the database, and the views are reset
					   // to defaults.
					   for(int i = 0; i<Integer.parseInt(slavestr[0]);i++){
						    
						   dbHelper.updatename(ChildName[i],"",AlarmID);
						   dbHelper.UPDATE(ChildImage[i], null, AlarmID);
					       SlaveName[i].setText(getResources().getString(R.string.slavesocket));
					       SlaveBack[i].setImageResource(R.drawable.gray);
					       SlaveBack[i].invalidate();
					       
					                                                      }
					   break;
					   
		           case 10:
		        	   // Stops the timer and shows StaticValue; this is used both for the failure
		        	   // revert and for server notices.
		        	   mySlipSwitch[whichone].invalidate();	
					   Flag = false;
					   if(myThread!=null){
	 		     	       myThread.interrupt(); 
	 	                   myThread = null;
	                       }
					   
					   Dialog();
					   break; 
	

					   
					   
					   case 11:			   
					      
						   Flag = false;
						   if(myThread!=null){
		 		     	       myThread.interrupt(); 
		 	                   myThread = null;
		                       }
						   
						   // StaticValue goes to Login under the "Loginout" extra; for a lost
						   // connection, it keeps whatever text was last set.
						   Intent Pass = new Intent(SlaveDevice.this,Login.class);
						   Pass.putExtra("Loginout", StaticValue);
						   startActivity(Pass);
						   SlaveDevice.this.finish();
					   break;
				
				}

			}
		}
	 

	 class Myreciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
	
			// Falls back to "00000000" when the extra is missing; characters 5 and 6 then read
			// "00", which matches none of the branches below.
			array = intent.getStringExtra("Array")!= null?intent.getStringExtra("Array"):"00000000";
			System.out.println("array=="+array);
		
			// A missing extra counts as connected.
			connect = intent.getBooleanExtra("connect", true);	
			
	    
			// Any broadcast dismisses the spinner, even one unrelated to the pending toggle.
			if(myprogress != null){
			myprogress.dismiss();
			}
			
			// Characters 5 and 6 carry the message type. Type "54" overwrites AlarmID from
			// characters 7 to 14 and picks the alarm text from characters 15 and 16; any other
			// subtype keeps the previous StaticValue.
			if(array.substring(5, 7).equals("54"))
			{
				Message msg = new Message();
				System.out.println("报警信息。。。。");
				AlarmID = array.substring(7, 15);
				if(array.substring(15, 17).equals("01"))
				{
					StaticValue =  resources.getString(R.string.differalarm);

				}
				if(array.substring(15, 17).equals("02"))
				{
					StaticValue =  resources.getString(R.string.changingalarm);

					
				}
				if(array.substring(15, 17).equals("03"))
				{
					StaticValue =  resources.getString(R.string.differandrapid);

					
				}
				msg.what =2;
				handler.sendMessage(msg);	

			}
			
			// One Message is shared by the "55", "56" and "CGS0151" branches; they exclude each
			// other, so it is sent at most once.
			Message msg = new Message();
			if(array.substring(5, 7).equals("55"))
			{
				StaticValue =  resources.getString(R.string.handled);
				msg.what =10;
				handler.sendMessage(msg);
			}
			if(array.substring(5, 7).equals("56")){
				StaticValue = resources.getString(R.string.deleteaccount);
				msg.what = 11;
				handler.sendMessage(msg);
			}
			else if(array.equals("CGS0151")){
				StaticValue = resources.getString(R.string.loggedin);
				msg.what = 11;
				handler.sendMessage(msg);
		
			}
			else if(connect == false){

					Message message = new Message();
					message.what = 11;
					handler.sendMessage(message);		
				 	   
				}

			{	
				// Type "10" is a switch reply. Flag "0" at character 15 with "02" at characters 16
				// and 17 reports the device offline; flag "1" reads the result near the first "$"
				// at or after index 38. If no such "$" exists, indexOf returns -1 and substring
				// throws.
				if(array.substring(5, 7).equals("10")){
					if(array.substring(15, 16).equals("0")){
						if(array.substring(16, 18).equals("02"))
						{			
							StaticValue = resources.getString(R.string.offline);
							Message message = new Message();
							message.what = 10;
							handler.sendMessage(message);			
						}
					}
		            else{
		 	                 if(array.substring(15, 16).equals("1")){		 	 
		
		    		    int index = array.indexOf("$",38);
		    		    // Checks that the two characters before the last character before "$" are
		    		    // "70"; for example, a tail of "700$" makes codes "0", which SwitchStatue
		    		    // treats as success.
		    		    if(array.substring(index-3,index-1).equals("70")){
		    		
		    		    codes = array.substring(index-1, index);
		    		    Message message = new Message();
		    		    message.what = 1;
		    		    handler.sendMessage(message);
		    		
		              }	 
		             }	
		  	    }
		 
		              }
			}
		
    }
}
}
