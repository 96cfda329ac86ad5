/*
 * Gathers shared values in one static holder: message strings, lower-case key strings and a few
 * mutable static fields. Two helpers read and write strings through the static preferences field,
 * which therefore has to be assigned before either is called. GetIPAdress resolves a host name to
 * its textual address.
 */
package com.meltazo.switchgo;

import android.content.SharedPreferences;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Constant 
{
	/**
	 * Not final, unlike most fields here, so any code can reassign it at run time; the same holds
	 * for KeyServerIp, KeyServerPort, preferences and SCFlag.
	 */
	public static String FileName = "SWITCHGO";
	public static final String IPAdress = "www.switch-server.example";
	public static final int PortNumber = 30010;
	public static final int VerSion = 10;
	/**
	 * Strings ending in \r\n, such as this one, QueryCurrentDevicesMessage, QueryHostAccount and
	 * ShakeHands, are already complete lines.
	 */
	public static final String Heartbeat = "CGC0101\r\n";
	/**
	 * The Head values carry no \r\n, so whoever sends them has to append the rest of the line and
	 * its ending.
	 */
	public static final String RegisterHead = "CGC0102";
	public static final String LoginHead = "CGC0103";
	public static final String ForgetPasswordHead = "CGC0113";
	public static final String ChangePasswordHead = "CGC0104";
	public static final String QueryPropertiesHead = "CGC0105";
	public static final String QueryCurrentDevicesMessage = "CGC0112\r\n";
	public static final String AddDevicesHead = "CGC0106";
	public static final String DeleteDevicesHead = "CGC0108";
	public static final String ChangeDevicesNameHead = "CGC0107";
	public static final String ChangeSimHead = "CGC0109";
	public static final String SendDataHead = "CGC0110";
	public static final String QueryHostAccount = "CGC0114\r\n";
	public static final String AddHostAccountHead = "CGC0115";
	public static final String DeleteHostAccountHead = "CGC0116";
	public static final String AddChildAccountHead = "CGC0117";
	public static final String DeleteChildAccountHead = "CGC0118";
	public static final String ForgetUsernameHead = "CGC0119";
	public static final String ShakeHands = "CGC01001V100\r\n";
	
	/**
	 * Most values below are lower-case key strings, and some differ in spelling from their field
	 * names, so refer to them through the constants rather than retyping the text.
	 */
	public static final String TABLE_NAME = "tablename";
	public static final String Password= "passaword";
	public static final String SIMNum = "simnum";
	public static final String Randomnum = "randomnum";
	public static final String _ID = "id";
	public static final String UserName = "username";
	public static final String Mode = "mode";
	public static final String CurrentTemp = "currenttemp";
	public static final String ChargeNotice = "chargenotice";
	public static final String TempControl = "tempcontrol";
	public static final String TempChangeNotice = "tempchangenotice";
	public static final String TempChangeFast = "tempchangefast";
	public static final String TempAlarm= "tempalarm";
	public static final String BuzzerIsOpen = "buzzerisopen";
	public static final String DataBase = "gprs.db";
	public static final String EquipmentName = "equipmentname";
	public static final String EquipmentID = "equipmentid";
	public static final String EquipmentImage = "equipmentimage";
	/**
	 * Child names, images and IDs each come as a numbered set of fifteen fields, 1 through 15. No
	 * array holds them, so code that indexes them needs its own mapping from number to constant.
	 */
	public static final String ChildName1 = "childname1";
	public static final String ChildName2 = "childname2";
	public static final String ChildName3 = "childname3";
	public static final String ChildName4 = "childname4";
	public static final String ChildName5 = "childname5";
	public static final String ChildName6 = "childname6";
	public static final String ChildName7 = "childname7";
	public static final String ChildName8 = "childname8";
	public static final String ChildName9 = "childname9";
	public static final String ChildName10 = "childname10";
	public static final String ChildName11 = "childname11";
	public static final String ChildName12 = "childname12";
	public static final String ChildName13 = "childname13";
	public static final String ChildName14 = "childname14";
	public static final String ChildName15 = "childname15";
	public static final String ChildImage1 = "childimage1";
	public static final String ChildImage2 = "childimage2";
	public static final String ChildImage3 = "childimage3";
	public static final String ChildImage4 = "childimage4";
	public static final String ChildImage5 = "childimage5";
	public static final String ChildImage6 = "childimage6";
	public static final String ChildImage7 = "childimage7";
	public static final String ChildImage8 = "childimage8";
	public static final String ChildImage9 = "childimage9";
	public static final String ChildImage10 = "childimage10";
	public static final String ChildImage11 = "childimage11";
	public static final String ChildImage12 = "childimage12";
	public static final String ChildImage13 = "childimage13";
	public static final String ChildImage14 = "childimage14";
	public static final String ChildImage15 = "childimage15";
	public static final String ChildID1 = "childid1";
	public static final String ChildID2 = "childid2";
	public static final String ChildID3 = "childid3";
	public static final String ChildID4 = "childid4";
	public static final String ChildID5 = "childid5";
	public static final String ChildID6 = "childid6";
	public static final String ChildID7 = "childid7";
	public static final String ChildID8 = "childid8";
	public static final String ChildID9 = "childid9";
	public static final String ChildID10 = "childid10";
	public static final String ChildID11 = "childid11";
	public static final String ChildID12 = "childid12";
	public static final String ChildID13 = "childid13";
	public static final String ChildID14 = "childid14";
	public static final String ChildID15 = "childid15";
	public static final String BeganTime = "begantime";
	public static final String EndTime = "endtime";
	public static final String Timer = "timer";
	public static final String RepeatDay = "repeatday";
	public static final String FactoryDefault = "factorydefault";
	public static final String Master = "yes";
	public static String KeyServerIp="KeyServerIp";
	public static String KeyServerPort="KeyServerPort";
	/**
	 * Like the child fields, these are six numbered keys with no array behind them.
	 */
	public static final String Account1 = "account1";
	public static final String Account2 = "account2";
	public static final String Account3 = "account3";
	public static final String Account4 = "account4";
	public static final String Account5 = "account5";
	public static final String Account6 = "account6";
	/**
	 * Shared by StoreSpData and GetSpData; until some caller assigns it, both throw a
	 * NullPointerException.
	 */
	public static SharedPreferences preferences ;
	/**
	 * Starts false; no code in this class reads or writes it.
	 */
	public static boolean SCFlag = false;
	
	// Writes through the shared static preferences; the sp argument is not used
	public static boolean StoreSpData(SharedPreferences sp,String keyvalue,String data)
	{
		// commit writes synchronously and returns true only if the new value reached storage.
		return preferences.edit().putString(keyvalue, data).commit();
	}
	
	// Reads from the shared static preferences; the sp argument is not used
	public static String GetSpData(SharedPreferences sp,String keyvalue)
	{
		// An absent key yields "", so callers cannot tell a missing key from a stored empty
		// string.
		return preferences.getString(keyvalue, "");
	}
	/**
	 * Resolves host with InetAddress.getByName, which may wait on a DNS query, so the caller waits
	 * with it. A host given as a numeric address comes back in the same form without a lookup.
	 */
	public static String GetIPAdress(String host)
	{
		String ipadress = null;
		try 
		{
			ipadress=InetAddress.getByName(host).getHostAddress();
		} 
		catch (UnknownHostException e) 
		{
			// A failure is only printed, and ipadress keeps its null starting value.
			e.printStackTrace();
		}
		// null means the name could not be resolved, so callers have to check for it before using
		// the result.
		return ipadress ;
	}
}
