/*
 * Defines the SQLite file, its version and the push message table, and creates that table when the
 * database is first made. DBManager reads columns by these name constants and inserts values by
 * position.
 */
package com.example.ixlera.mall.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "ixlera.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing here, so an existing
	 * table keeps its old layout.
	 */
	private static final int DATABASE_VERSION = 1;

	/*表示推送消息的表*/
	public static final String TABLE_PUSH_MESSAGE = "pushmessages";
	
	/*表示推送消息的标识*/
	public static final String TABLE_PUSHMESSAGE_MSGID = "msgid";
	
	/*消息的标题的图标的URL*/
	public static final String TABLE_PUSHMESSAGE_MSGICON = "msgimgurl";
	
	/*表示推送消息的标题*/
	public static final String TABLE_PUSHMESSAGE_MSGTITLE = "msgtitle";
	
	/*表示推送消息的内容*/
	public static final String TABLE_PUSHMESSAGE_MSGCONTENT = "msgcontent";
	
	/**表示推送消息的类型**/
	public static final String TABLE_PUSHMESSAGE_MSGTYPE = "msgtype";
	
	public static final String TABLE_PUSHMESSAGE_MSGDATE = "msgdatetime";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database has no version yet; msgid is assigned by AUTOINCREMENT, and this
	 * column order must match DBManager's positional INSERT.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/*创建推送消息的表*/
		String pushMsg = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_MESSAGE + "(" + TABLE_PUSHMESSAGE_MSGID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		pushMsg += TABLE_PUSHMESSAGE_MSGICON + " VARCHAR, " + TABLE_PUSHMESSAGE_MSGTITLE + " VARCHAR, " + TABLE_PUSHMESSAGE_MSGCONTENT + " VARCHAR, ";
		pushMsg += TABLE_PUSHMESSAGE_MSGTYPE + " VARCHAR, " + TABLE_PUSHMESSAGE_MSGDATE + " VARCHAR)";
		db.execSQL(pushMsg);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
