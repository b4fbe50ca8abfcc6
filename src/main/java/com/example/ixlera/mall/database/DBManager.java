/*
 * Stores, lists and deletes push messages in the table DBHelper defines, using one writable
 * connection that is opened in the constructor and held until closeDB. Inserts run inside a
 * transaction, and reads map each row to a PushMessage by column name. After closeDB, a new
 * DBManager is needed to reach the database again.
 */
package com.example.ixlera.mall.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.lib.common.util.StringUtil;
import com.example.ixlera.mall.bean.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class DBManager {   
    private DBHelper helper;
    private SQLiteDatabase db;
    
    public DBManager(Context context) {
        helper = new DBHelper(context);
        // Opening the database here creates the file and runs DBHelper.onCreate on first use, so
        // the table exists before any other method runs.
        db = helper.getWritableDatabase();
    }
   
    /**
     * 向数据库中添加消息
     * @param pushmessage
     */
    public void addPullMessage(PushMessage pushmessage) {   

        // If setTransactionSuccessful is not called before endTransaction, the insert is rolled
        // back, so an exception in execSQL leaves no row.
        db.beginTransaction();  // 开始事务 
        
        try {
            /*向表格中插入数据的语句*/
        	String addMsg_sql = "INSERT INTO " + DBHelper.TABLE_PUSH_MESSAGE + " VALUES(null , ?, ?, ?,?, ?)";
        	
        	// The null first value lets AUTOINCREMENT pick msgid; the other five values must
        	// follow onCreate's column order of icon, title, content, type and date.
        	db.execSQL(addMsg_sql, new Object[]{StringUtil.convertNull(pushmessage.getMessageIcon()), StringUtil.convertNull(pushmessage.getMessageTitle()), 
        			StringUtil.convertNull(pushmessage.getMessageContent()), StringUtil.convertNull(pushmessage.getMessageType()), StringUtil.convertNull(pushmessage.getMessageDate())});
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交 
        } finally {
            db.endTransaction();  //处理完成 
        }
    }   
    public List<PushMessage> queryAllMessage() {   

        ArrayList<PushMessage> messageInfo = new ArrayList<PushMessage>();   
        Cursor c = queryTheCursor(DBHelper.TABLE_PUSH_MESSAGE);   
        
        while (c.moveToNext()) {   
        	PushMessage mes = new PushMessage();             
        	// Columns are looked up by name, so this mapping does not depend on column order; an
        	// empty table gives an empty list.
        	mes.setMessageId(c.getInt(c.getColumnIndex(DBHelper.TABLE_PUSHMESSAGE_MSGID)));
        	mes.setMessageIcon(c.getString(c.getColumnIndex(DBHelper.TABLE_PUSHMESSAGE_MSGICON)));
            mes.setMessageTitle(c.getString(c.getColumnIndex(DBHelper.TABLE_PUSHMESSAGE_MSGTITLE)));
            mes.setMessageContent(c.getString(c.getColumnIndex(DBHelper.TABLE_PUSHMESSAGE_MSGCONTENT)));
            mes.setMessageType(c.getString(c.getColumnIndex(DBHelper.TABLE_PUSHMESSAGE_MSGTYPE)));
            mes.setMessageDate(c.getString(c.getColumnIndex(DBHelper.TABLE_PUSHMESSAGE_MSGDATE)));
            messageInfo.add(mes);   
        }   
        c.close();   
        return messageInfo;   
    }

	public void deleteMessageById(String messageId) {

        // Deletes the rows whose msgid equals messageId; if nothing matches, nothing is deleted.
        db.delete(DBHelper.TABLE_PUSH_MESSAGE, "msgid= ?", new String[]{messageId});
    }
	
	/**
	 * Returns false for null, after any exception, or when sqlite_master has no table with the
	 * trimmed name.
	 */
	public boolean tabbleIsExist(String tableName){   
        boolean result = false;   
        if(tableName == null){   
            return false;   
        }   
        try {   
            /*在 sqlite_master 中查询该表是否存在*/  
            String sql = "select count(*) from sqlite_master where type ='table' and name = ?";   
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});   
            if(cursor.moveToNext()){   
                int count = cursor.getInt(0);   
                if(count>0){   
                    result = true;   
                }   
            }   
            cursor.close();
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        return result;   
    } 

	private Cursor queryTheCursor(String tableTemp) {   
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        return db.rawQuery("SELECT * FROM " + tableTemp, null);   
    }
	
	public Cursor queryTheCursorByKey(String tableTemp, String whereKey, String whereValue) {   
        // String.valueOf turns a null whereValue into the text "null"; the caller must close the
        // returned cursor.
        return db.rawQuery("SELECT * FROM " + tableTemp + " WHERE " + whereKey + " = ?", new String[]{String.valueOf(whereValue)});   
    }
	
	
	/**关闭数据，release all the resources associated with the object**/
    public void closeDB() {
		// 释放所有与数据库相关的资源
        if (db.isOpen())   
        {
        	// The isOpen check makes repeat calls harmless.
        	db.close();
        }   
	}
}
