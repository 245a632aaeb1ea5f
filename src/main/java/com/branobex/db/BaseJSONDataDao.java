/*
 * Reads and writes rows of the key/content/describe table through the one database handle that
 * DoctorDB hands out, turning each row into a TableData and back. Every method uses that shared
 * handle, so a DAO built with any Context sees the same data. Updates and deletes find a row by
 * its text key. That key is the table's primary key, so each call touches at most one row.
 */
package com.branobex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branobex.entity.TableData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BaseJSONDataDao implements BaseJSONDataTable{
	private SQLiteDatabase mDb;
	
	public BaseJSONDataDao(Context context){
		mDb = DoctorDB.getInstance(context).getDb();
	}
	
	/**
	 * 添加TableData记录
	 * @param base
	 * @return 行id , -1表示插入失败
	 */
	public long addBaseJSONData(TableData base){
		long row = -1;
		if (base == null)
			return row;
		
		ContentValues values = new ContentValues();
		values.put(KEY, base.getKey());
		values.put(CONTENT, base.getContent());
		values.put(DESCRIBE, base.getDescribe());
		// A key that already exists breaks the primary key, so insert returns -1 and leaves the
		// old row as it was.
		row = mDb.insert(TABLE_NAME, null, values);
		return row;
	}
	
	/**
	 * 更新baseJSONData记录
	 * @param key
	 * @param newBase
	 * @return 更新的记录数,-1 表示更新失败
	 */
	public long updateBaseJSONData(String key,TableData newBase){
		if (newBase == null || StringUtils.isEmpty(key))
			return -1;
		// Only content and describe change; the key column stays as it was, and a key with no row
		// gives 0.
		String where = KEY + "=?";
		ContentValues values = new ContentValues();
		values.put(CONTENT, newBase.getContent());
		values.put(DESCRIBE, newBase.getDescribe());
		return mDb.update(TABLE_NAME, values, where, new String[]{key});
	}
	
	/**
	 * 删除baseJSONData记录
	 * @param key
	 * @return 删除记录数
	 */
	public long deleteBaseJSONData(String key){
		if (StringUtils.isEmpty(key))
			return -1;
		String where = KEY + "=?";
		return mDb.delete(TABLE_NAME, where, new String[]{key});
	}
	
	/**
	 * 查询TableData记录
	 * @param key 表主键,为null返回整个表记录
	 * @return 表记录
	 */
	public List<TableData> queryBaseJSONData(String key){
		String where = null;
		String[] whereArgs = null;
		// A null or empty key leaves the filter null, so the query returns every row in the table.
		if (!StringUtils.isEmpty(key)) {
			where = KEY + "=?";
			whereArgs = new String[]{key};
		}
		Cursor cursor = mDb.query(TABLE_NAME, null, where, whereArgs, null, null, null);
		List<TableData> baseList = new ArrayList<TableData>();
		if (cursor != null && cursor.moveToFirst()){
			do {
				String rowKey = cursor.getString(cursor.getColumnIndex(KEY));
				String content = cursor.getString(cursor.getColumnIndex(CONTENT));
				String describe = cursor.getString(cursor.getColumnIndex(DESCRIBE));
				TableData base = new TableData();
				base.setKey(rowKey);
				base.setContent(content);
				base.setDescribe(describe);
				baseList.add(base);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return baseList;
	}
}
