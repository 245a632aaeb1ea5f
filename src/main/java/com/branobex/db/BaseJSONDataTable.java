/*
 * Names the table and its three text columns and builds the create statement, with the key column
 * as primary key.
 */
package com.branobex.db;

public interface BaseJSONDataTable {
	public static final String TABLE_NAME = "base_json_data";
	public static final String KEY = "key";
	public static final String CONTENT = "content";
	public static final String DESCRIBE = "describe";
	public static final String SQL_CREATE =
		"CREATE TABLE " + TABLE_NAME+ "("
		+ KEY + " TEXT PRIMARY KEY,"
		+ CONTENT + " TEXT,"
		+ DESCRIBE + " TEXT)";
}
