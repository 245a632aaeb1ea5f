/*
 * Opens the app database once per process and gives every caller the same writable handle.
 * getInstance builds the instance under a class lock on first use. The inner helper creates the
 * JSON data table when the database file is first made.
 */
package com.branobex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DoctorDB {
	public static final String DB_NAME = "doctor";
	public static final int DB_VER = 1;
	private PatientDBHelper mHelper;
	private SQLiteDatabase mDb;
	private static DoctorDB mInstance;
	
	class PatientDBHelper extends SQLiteOpenHelper{

		public PatientDBHelper(Context context) {
			super(context, DB_NAME, null, DB_VER);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(BaseJSONDataTable.SQL_CREATE);
		}

		/**
		 * This is left empty, so raising DB_VER runs no schema change.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
	}
	
	private DoctorDB(Context context){
		mHelper = new PatientDBHelper(context);
		mDb = mHelper.getReadableDatabase();
		mDb = mHelper.getWritableDatabase();
	}
	
	public static DoctorDB getInstance(Context context){
		if (mInstance == null){
			synchronized (DoctorDB.class) {
				if (mInstance == null){
					mInstance = new DoctorDB(context);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 获取SQLiteDatabase对象
	 * @return 数据库对象
	 */
	public SQLiteDatabase getDb(){
		return mDb;
	}
	
	protected void finalize() throws Throwable{
		super.finalize();
		mHelper.close();
		mDb.close();
	}
}
