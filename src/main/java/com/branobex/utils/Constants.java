/*
 * Holds fixed values shared across the app: the package and a process name, action strings that
 * tell the image viewer which screen opened it, broadcast actions, result codes for converting an
 * entity to a string, keys of server configuration entries including Zoom meeting settings, and
 * payment method codes. All are static final constants with literal values, so the compiler copies
 * them into every class that uses them, and changing one means rebuilding those classes.
 */
package com.branobex.utils;

/**
 * 系统级固定常量类
 */
public class Constants {

	/**
	 * APP包名
	 */
	public final static String STR_DOCTOR_PAGENAME = "com.branobex.doctor";
	/**
	 * zoom包名
	 */
	public final static String STR_DOCTOR_ZOOM = "com.branobex.doctor:zoom_meeting";

	// 图片查看页面根据医生信息还是患者信息进入不同选项

	/**
	 * 患者端 图片来源---医院信息前进入
	 */
	public final static String ACTION_LOOKIMAGE_OTHER = "other";
	/**
	 * 医生端 图片来源---患者列表前进入
	 */
	public final static String ACTION_LOOKIMAGE_DOCTOR = "doctor";
	/**
	 * 医生端 图片来源---患者列表添加患者前进入
	 */
	public final static String ACTION_LOOKIMAGE_DOCTOR_ADD = "add";
	/**
	 * 患者端 图片来源---患者信息前进入
	 */
	public final static String ACTION_LOOKIMAGE_PATIENT = "patient";
	/**
	 * 医生端 图片来源---我的患者信息前进入
	 */
	public final static String ACTION_LOOKIMAGE_MYPATIENTINFO = "myPatientInfo";
	/**
	 * 医生端 图片来源---患者信息前进入
	 */
	public final static String ACTION_LOOKIMAGE_PATIENTINFO = "patientInfo";
	// ----------广播----------
	public final static String ACTION_ADDPATIENT = "action_addPatient";
	/**
	 * Broadcast action names: a sender and its receiver's IntentFilter must use the same string,
	 * and the three values must stay distinct from one another.
	 */
	public final static String ACTION_UPDATEPATIENT = "action_updatePatient";
	public final static String ACTION_ADDPATIENT_USE = "action_addPatient_use";

	// ----------错误码----------
	/**
	 * 实体类转String成功
	 */
	public final static int CODE_BASE2VO_OK = 10140036;
	/**
	 * 实体类转String 转换失败参数为null或为""
	 */
	public final static int CODE_BASE2VO_PARAM_NULL = 10140024;
	/**
	 * 实体类转String失败
	 */
	public final static int CODE_BASE2VO_ERR = 10140030;

	// --------------------------------------配置信息-----------------------------------------
	/**
	 * welcome广告跳转url
	 */
	public final static String OKEY_WELCOMEAD_URL = "app_welcomeAD_url";
	/**
	 * 用户使用协议url
	 */
	public final static String OKEY_AGREEMENT_URL = "app_agreement_url";
	/**
	 * App更新信息医生端
	 */
	public final static String OKEY_APP_UPDATE_DOCTOR = "app_update_doctor";
	/**
	 * 职称配置信息
	 */
	public final static String OKEY_DOCTOR_JOBTITLE = "wx_job_title";
	/**
	 * 医院省市配置信息
	 */
	public final static String OKEY_HOSPITAL_LOCATION = "hospital_location";

	/**
	 * 医生审核配置信息
	 */
	public final static String OKEY_DOCTOR_AUDIT_CONTENT = "doctor_audit_content";

	/**
	 * ZOOM_Token
	 */
	public final static String OKEY_ZOOM_TOKEN = "zoom_token";

	/**
	 * ZOOM_USER_ID
	 */
	public final static String OKEY_ZOOM_USER_ID = "zoom_user_id";

	/**
	 * ZOOM_APP_KEY
	 */
	public final static String OKEY_ZOOM_APP_KEY = "zoom_app_key";

	/**
	 * ZOOM_APP_SECERT
	 */
	public final static String OKEY_ZOOM_APP_SECERT = "zoom_app_secert";

	/**
	 * ZOOM_WEB_DOMAIN
	 */
	public final static String OKEY_ZOOM_WEB_DOMAIN = "zoom_web_domain";

	/**
	 * 支付方式编码
	 */
	public final static int PAY_CODE_ZERO = 134;
	/**
	 * Payment method codes. Code that branches on the payment method compares against these
	 * values, so each must stay unique.
	 */
	public final static int PAY_CODE_WX = 135;
}
