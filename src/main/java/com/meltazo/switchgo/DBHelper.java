/*
 * Keeps app data in one wide SQLite table, "tablename", where every column but the integer id is
 * TEXT. The columns hold user, device, child-device and account fields. Read methods query by
 * username, equipmentid or a caller-named column, walk every matching row and return the value
 * from the last one, or null when nothing matches. Write methods insert bare rows or update one
 * column at a time. Column names arrive as strings spliced into the SQL, so they must match the
 * schema spelling exactly. select hands back an open cursor that the caller owns.
 */
package com.meltazo.switchgo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	public DBHelper(Context context) {
		// Database name and version come from Constant; raising the version is what makes Android
		// call onUpgrade on an existing install.
		super(context, Constant.DataBase, null, Constant.VerSion);
	}

	public void onCreate(SQLiteDatabase db) throws SQLException {
		// Child and account data use fixed numbered slots (childid1 to childid15, account1 to
		// account6), so callers build column names from these exact spellings, "passaword"
		// included.
		String sql="CREATE TABLE tablename(id INTEGER PRIMARY KEY, username TEXT, passaword TEXT, yes TEXT," +
				" equipmentid TEXT, randomnum TEXT, simnum TEXT, equipmentname TEXT,equipmentimage TEXT, currenttemp TEXT," +
				" mode TEXT, chargenotice TEXT, tempcontrol TEXT," +
				" begantime TEXT, endtime TEXT, repeatday TEXT," +
				" tempchangenotice TEXT, timer TEXT, tempalarm TEXT," +
				" tempchangefast TEXT, buzzerisopen TEXT, childid1 TEXT," +
				" childid2 TEXT, childid3 TEXT, childid4 TEXT," +
				" childid5 TEXT, childid6 TEXT, childid7 TEXT, childid8 TEXT," +
				" childid9 TEXT, childid10 TEXT, childid11 TEXT, childid12 TEXT," +
				" childid13 TEXT, childid14 TEXT, childid15 TEXT, childimage1 TEXT," +
				" childimage2 TEXT, childimage3 TEXT, childimage4 TEXT, childimage5 TEXT," +
				" childimage6 TEXT, childimage7 TEXT, childimage8 TEXT, childimage9 TEXT," +
				" childimage10 TEXT, childimage11 TEXT, childimage12 TEXT, childimage13 TEXT," +
				" childimage14 TEXT, childimage15 TEXT, childname1 TEXT, childname2 TEXT," +
				" childname3 TEXT, childname4 TEXT, childname5 TEXT, childname6 TEXT," +
				" childname7 TEXT, childname8 TEXT, childname9 TEXT, childname10 TEXT," +
				" childname11 TEXT, childname12 TEXT, childname13 TEXT, childname14 TEXT," +
				" childname15 TEXT, account1 TEXT, account2 TEXT, " +
				"account3 TEXT, account4 TEXT, account5 TEXT, account6 TEXT, factorydefault TEXT);";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every stored row before onCreate rebuilds it empty, so an
		// upgrade carries no data over.
		String sql="drop table if exists tablename";
		db.execSQL(sql);
		onCreate(db);
	}
	public String EquipmentImage(){
		String image = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// There is no filter, and the loop overwrites image on each row, so the result is the
		// equipmentimage of the last row returned; it is null for an empty table.
		Cursor cursor = db.rawQuery("select * from tablename",null);
		if(cursor != null && cursor.moveToFirst()) {  
			do {  
				int index = cursor.getColumnIndex("equipmentimage");  
				 image = cursor.getString(index);    
			} while(cursor.moveToNext());  
		}  
		cursor.close();  
		db.close();
		return image;
	}
	public String Message(String TAGS,String username){
		String value = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// TAGS becomes the selected column while username is bound as a parameter; if two rows
		// share a username, the second row's value wins.
		Cursor cursor = db.rawQuery("select "+TAGS+" from tablename where username =?",new String[]{String.valueOf(username)});
		if(cursor != null && cursor.moveToFirst()) {  
			do {  
				int index = cursor.getColumnIndex(TAGS);  
				 value = cursor.getString(index);  
			} while(cursor.moveToNext());  
		}  
		cursor.close();  
		db.close();
		return value;
	}
	public String MessageChild(String TAGS,String equipmentid){
		String value = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Same last-row-wins lookup as Message, but matched on equipmentid.
		Cursor cursor = db.rawQuery("select "+TAGS+" from tablename where equipmentid =?",new String[]{String.valueOf(equipmentid)});
		if(cursor != null && cursor.moveToFirst()) {  
			do {  
				int index = cursor.getColumnIndex(TAGS);  
				 value = cursor.getString(index);  
			} while(cursor.moveToNext());  
		}  
		cursor.close();  
		db.close();
		return value;
	}
	public String MessageID(String TAGS,String username){
		String value = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select "+TAGS+" from tablename where username =?",new String[]{String.valueOf(username)});
		if(cursor != null && cursor.moveToFirst()) {  
			do {  
				int index = cursor.getColumnIndex(TAGS);  
				 value = cursor.getString(index);  
			} while(cursor.moveToNext());  
		}  
		cursor.close();  
		db.close();
		return value;
	}
	public String Username(String constant ,String username){
		String name = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// The same column is both filter and result, so a hit returns a value equal to the
		// argument and a miss returns null, which lets callers use it as an existence check.
		Cursor cursor = db.rawQuery("select * from tablename where "+constant+"= ?",new String[]{String.valueOf(username)});
		if(cursor != null && cursor.moveToFirst()) {  
			do {  
				int index = cursor.getColumnIndex(constant);  
				name = cursor.getString(index);  
				
			} while(cursor.moveToNext());  
		}  
		cursor.close();
		return name;
		
	}
	public void delete(String id){
		SQLiteDatabase sqld=this.getWritableDatabase();
		String whereClause = "equipmentid = ?";
        String[] whereArgs = {id};
         // Removes every row whose equipmentid equals id; if none match, nothing is deleted.
         sqld.delete("tablename", whereClause, whereArgs);
	}

	public byte[] Image(String constant ,String id){
		byte[] imageContent = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select "+constant+" from tablename where equipmentid = ?",new String[]{String.valueOf(id)});
		if(cursor != null && cursor.moveToFirst()) {  
			do {  
				int index = cursor.getColumnIndex(constant);  
				// Reads bytes written by UPDATE; a BLOB stored in a TEXT-declared column keeps its
				// BLOB type, so getBlob gets the bytes back unchanged.
				imageContent = cursor.getBlob(index);
			} while(cursor.moveToNext());  
		}  
		cursor.close();  
		db.close();
		return imageContent;
	}

	public void UPDATE(String constant ,byte[] vabules,String id){//使用数据库保存图片
		SQLiteDatabase sqld=this.getWritableDatabase();
		
		 ContentValues values = new ContentValues();  
		 values.put(constant, vabules);
		 String whereClause = "equipmentid=?";  
		 String[] whereArgs = {id};  
		 // Only rows that already exist change; an unknown equipmentid creates no row.
		 sqld.update("tablename", values, whereClause, whereArgs);  

	}
	public void insert(String equipmentname,String equipmentid){
		SQLiteDatabase dbase=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("equipmentname", equipmentname);
		cv.put("equipmentid",equipmentid);
		// Adds a new row with only these two columns set and no duplicate check, so a second call
		// for the same equipmentid makes a second row, and lookups then return the later one.
		dbase.insert("tablename", null, cv);
		dbase.close();
		
	}
	public void Insert(String username){
		SQLiteDatabase dbase=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("username", username);
		// Creates a row holding just the username; every other column stays NULL until an update
		// fills it.
		dbase.insert("tablename", null, cv);
		dbase.close();
		
	}
	/**
	 * id is compared with the integer primary key. String.valueOf turns a null text into the
	 * string "null", not SQL NULL.
	 */
	public void updates(String constant ,String text ,String id){
		SQLiteDatabase dbase=this.getWritableDatabase();
		String sql="UPDATE tablename SET "+constant+"=? where id =?";
		
		// A numeric string such as "3" still matches row 3, because the column's integer affinity
		// is applied to the bound text.
		dbase.execSQL(sql, new Object[]{String.valueOf(text), String.valueOf(id)});
	}
	public void updatechild(String constant ,String text ,String column,String value){
		SQLiteDatabase dbase=this.getWritableDatabase();
		// Both the target column and the filter column are spliced in, and only the two values are
		// bound, so every row where column equals value is changed.
		String sql="UPDATE tablename SET "+constant+"=? where "+column+" =?";
		dbase.execSQL(sql, new Object[]{String.valueOf(text), String.valueOf(value)});
	}
	public void updatename(String constant ,String text ,String equipmentid){
		SQLiteDatabase dbase=this.getWritableDatabase();
		String sql="UPDATE tablename SET "+constant+"=? where equipmentid =?";
		dbase.execSQL(sql, new Object[]{String.valueOf(text), String.valueOf(equipmentid)});
	}
	
	
	public Cursor select(){
		SQLiteDatabase sqldb=this.getReadableDatabase();
		// Null arguments select all columns of all rows; the database is left open so the cursor
		// stays usable, and the caller must close it.
		Cursor cursor=sqldb.query("tablename", null, null, null, null, null, null);
		return cursor;
		
	}
}
