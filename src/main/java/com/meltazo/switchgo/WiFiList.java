/*
 * Shows the nearby Wi-Fi networks from a WifiAdmin scan in a list and passes the tapped network on
 * to SaveWiFi. onCreate scans once and copies each result's SSID and capabilities into two lists
 * in the same order, so one position refers to the same network in both. The adapter draws rows
 * from the SSID list, and a row tap sends the SSID and capabilities at that position as the
 * wifiname and wifisafe extras. A one-second spinner covers the start, and both the back key and
 * the header area return to Login.
 */
package com.meltazo.switchgo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择Wi-Fi界面
 */
public class WiFiList extends Activity {
	ListView allNetWork;
	myAdapter adapter;
	RelativeLayout layout;
	LinearLayout ButtonLayout;
	ImageView TopLine;
	ProgressDialog myprogress;
	Resources resources;
	Button Back;
	/**
	 * Filled by splitting the '#'-joined buffers. An empty scan gives a single empty entry rather
	 * than an empty array.
	 */
	String[] ssids;////保存SSID
	String[] capabilities;////保存Capability
	ArrayList<String> liststring;
	ArrayList<String> capabilityList;
	/**
	 * Holds the last scan result list. It may be null, and every loop over it checks for that.
	 */
	private List<ScanResult> list;//buffer for all networks

	private ScanResult mScanResult;//buffer for only one network

	private WifiAdmin mWifiAdmin;
	private StringBuffer ssidBuffer = new StringBuffer();
	private StringBuffer capabilityBuffer = new StringBuffer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifilist);
		resources  =this.getResources();
		ButtonLayout = (LinearLayout)findViewById(R.id.buttonlayout);
		allNetWork = (ListView)findViewById(R.id.listview);
		layout = (RelativeLayout)findViewById(R.id.layoutback);
		TopLine =(ImageView)findViewById(R.id.topline);
		Back = (Button)findViewById(R.id.back);
		allNetWork.setDivider(null);//去除ListView分割线
		mWifiAdmin = new WifiAdmin(this);

		liststring = new ArrayList<String>();//存放wifi名
		capabilityList = new ArrayList<String>();//存放wifi安全设置
		adapter = new myAdapter(this);
		getAllNetWorkList();//调用获取WiFi配置函数
		// The rows are built from list below, not from these arrays.
		ssids = ssidBuffer.toString().split("#");
		capabilities = capabilityBuffer.toString().split("#");
		// Both loops walk list in the same order, which keeps liststring and capabilityList in
		// step by index.
		for(int i=0;list != null && i<list.size();i++){
				System.out.println(list.get(i).SSID);
				liststring.add(list.get(i).SSID);
		}
		for(int i=0;list != null && i<list.size();i++){
			System.out.println(list.get(i).capabilities);
			capabilityList.add(list.get(i).capabilities);
		}
		allNetWork.setAdapter(adapter);

		Process();
		Layout();
		SetonListener();
	}

	//scan and collect SSIDs and capabilities
	public void getAllNetWorkList() {
		if (ssidBuffer != null) {
			ssidBuffer = new StringBuffer();
		}

		if (capabilityBuffer != null) {
			capabilityBuffer = new StringBuffer();
		}
		mWifiAdmin.startScan();
		list = mWifiAdmin.getWifiList();

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				mScanResult = list.get(i);
				ssidBuffer = ssidBuffer.append(mScanResult.SSID + "#");
				capabilityBuffer = capabilityBuffer.append(mScanResult.capabilities + "#");
			}
		}
	}

	public void SetonListener(){
		ButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WiFiList.this, Login.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * ListView布局
	 */
	class myAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public myAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows the SSID list only; capabilityList has the same length because
			// both are filled from the same scan list.
			return liststring.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			viewhodler holder;
			// Inflates a row only when no recycled view is given. The holder stored as the tag
			// lets reused rows skip findViewById.
			if(convertView == null){
				holder = new viewhodler();
			convertView = mInflater.inflate(R.layout.wifilistshow, null);
				holder.data = (TextView)convertView.findViewById(R.id.diaview);
				holder.data.setTextColor(0xff7d7978);
				convertView.setTag(holder);
			}else{
				holder = (viewhodler)convertView.getTag();
			}
			holder.data.setText(String.valueOf(liststring.get(position)));
			// A new listener is set on every bind, so a reused row always opens the network now
			// shown in it rather than the one it first showed.
			holder.data.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WiFiList.this, SaveWiFi.class);
					intent.putExtra("wifiname", String.valueOf(liststring.get(position)));
					intent.putExtra("wifisafe", String.valueOf(capabilityList.get(position)));
					startActivity(intent);
					finish();
					System.out.println(String.valueOf(capabilityList.get(position))+"            ***");
				}
			});

			// Row height is recomputed on every bind: 10.234375% of the screen height, which is
			// 131 pixels on a 1280-pixel-tall screen.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int heightPixels = dm.heightPixels;
			RelativeLayout.LayoutParams paramsrelate=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int) (heightPixels*0.10234375F + 0.5F));
			holder.data.setLayoutParams(paramsrelate);

			return convertView;
		}
	}

	class viewhodler{
		TextView data;
	}

	/**
	 * The spinner is dismissed by a background thread after 1000 ms, whether or not the scan
	 * results have arrived. Cancelling it earlier does not stop the thread.
	 */
	public void Process(){
		myprogress = new ProgressDialog(WiFiList.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);
		myprogress.show();
		new Thread(){
			public void run(){
				try{
					sleep(1000);
					if(myprogress != null){
						myprogress.dismiss();
					}
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Uses the same screen fractions as the title bar in SaveWiFi, so both screens share a header
	 * layout.
	 */
	public void Layout(){

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		
		//////////////layout//////////////
		LinearLayout.LayoutParams paramsrelate=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int) (heightPixels*0.0703125F + 0.5F));
		layout.setLayoutParams(paramsrelate);

		LinearLayout.LayoutParams paramstopline = new LinearLayout.LayoutParams(2, (int) (heightPixels*0.0703125F + 0.5F));
		paramstopline.leftMargin = (int)(widthPixels*0.0417F + 0.5F);
		TopLine.setLayoutParams(paramstopline);

		RelativeLayout.LayoutParams paramsButtonLayout =new RelativeLayout.LayoutParams((int) (widthPixels*0.27777F + 0.5F), (int) (heightPixels*0.0703125F + 0.5F));
		paramsButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ButtonLayout.setLayoutParams(paramsButtonLayout);

		//back
		LinearLayout.LayoutParams paramsback = new LinearLayout.LayoutParams((int) (widthPixels*0.04583F + 0.5F), (int) (heightPixels*0.034375F + 0.5F));
		paramsback.gravity = Gravity.CENTER_VERTICAL;
		paramsback.leftMargin = (int)(widthPixels*0.0417 + 0.5);
		Back.setLayoutParams(paramsback);
	}

	/**
	 * The back key always goes to Login and finishes this screen. The method returns false for
	 * every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:{
			Intent intent = new Intent(WiFiList.this, Login.class);
			startActivity(intent);
			finish();
		};break;
		case KeyEvent.KEYCODE_SEARCH:break;
		}
		return false;
	}
}
