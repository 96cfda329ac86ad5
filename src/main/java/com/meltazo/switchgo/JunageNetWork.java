/*
 * Static helpers with no shared state: a connectivity check, two-digit padding for a string's
 * length and for a number, star padding of a string to 20 characters, and a sum of character codes
 * reduced modulo 127.
 */
package com.meltazo.switchgo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class JunageNetWork {
    
	 public static boolean getNetStats(Context context){
		 
		 boolean IsNet;
		 ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo ni = cm.getActiveNetworkInfo();
		 // A null NetworkInfo means no active network, which counts as offline like a network that
		 // is not connected.
		 if(ni!=null&&ni.isConnected()){
			 
			IsNet= true; 
			 
		 }else{
			 
			 IsNet= false;
			 
		 }
		 
		return IsNet;
		 
	 }
	 
	 
	 /**
	     * 将长度补齐为两位
	     * @param str 需要转换长度的字符串
	     */
	    public static String length(String str){
	        String string;

	        // Length 3 gives "03" and 12 gives "12"; 100 or more gives three digits.
	        if(str.length()>=10){
	        	
	        	string = String.valueOf(str.length());
	        }else{
	        	
	        	string = "0" + str.length();	
	        }
	        return string;
	    }

	    /** 
	     * 在手机号码后面补*,补齐到20位
	     * @param str 接收传过来的手机号码
	     */  
	    public static String phonenumber(String str){
	        String padding="";
	        int l=str.length();
	        // "138" gets 17 stars; a 20 character input gets none, and a longer one makes the
	        // array size negative, which throws.
	        String[]stars=new String[20-l];
	        for(int i=0;i<stars.length;i++){
	            stars[i]= "*";
	            padding+=stars[i];
	        }
	        return str+padding;
	    }
	    
	    /** 
	     * 将所有字符的ASCII码相加
	     * @param str 需要计算的字符串
	     * @return 字符ASCII码之和对127取余
	     */  
	    public static int ASCII(String str){
	       int sum = 0;
	       char []chars = str.toCharArray();
	        // Only the addition is inside the loop; for "AB", 65+66=131 and 131%127=4.
	        for(int i=0;i<chars.length;i++)
	            sum = sum + chars[i];
	            System.out.println("sum======"+sum);
		return sum%127;
	    }
	    
	    
	    /** 
	     * 将数字补齐为两位
	     * @param number 需要补齐的数字
	     */  
	    public static String ByteLength(int number){
	        String string;

	        if(number<10){
	        	
	        	string = "0"+number;
	        }else{
	        	
	        	string = ""+number;	
	        }
	        return string;
	    }
	    
	    
}
