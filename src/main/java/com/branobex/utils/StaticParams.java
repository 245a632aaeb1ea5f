/*
 * Shared constants: an operation-type parameter key, location result codes, map keys, a doctor
 * name and the preferences file name.
 */
package com.branobex.utils;

/**
 * @Description 静态变量
 */
public class StaticParams {
	// 参数设置-操作类型
	public static final String OPERATE_TYPE = "operatetype";
	public static final int START_TO_LOCATION_USER_ONCE = 40;
	public static final int LOCATION_GPS = 61;
	public static final int LOCATION_NETWORK_EXCEPTION = 63;
	public static final int LOCATION_NETWORK_CONNECT_FAIL = 68;
	public static final int LOCATION_NETWORK = 161;
	// 百度地图APIkey
	public final static String BAIDU_KEY = "";
	// 百度地图APIkey
	public final static String BAIDU_LOCATION_KEY = "";
	/**
	 * Unlike the others, this is neither final nor constant, so any code can overwrite this shared
	 * value.
	 */
	public static String docName = "";
	// 当前已存在的用户信息
	public static final String PREFS_NAME = "users";
}
