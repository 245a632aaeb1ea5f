package com.branobex.utils;

/**
 * 服务端接口
* @ClassName: ErrorCode 
* @Description: 处理接口的字段对应
 */
public class ErrorCode {
	
	//接口标志
	
	public static final boolean status = false;
	
	//模块
	/**医生表*/
	public static final String DOCTORINFO="doctorinfo";
	/**用户表*/
	public static final String USER="user";
	/**职称表*/
	public static final String JOBTITLE="jobtitle";
	/**医院表*/
	public static final String HOSPITAL="hospital";
	/**科室表*/
	public static final String DEPARTMENTS="departments";
	/**验证号表*/
	public static final String VERIFYCODE="verifycode";
	/**医生附件表（我的主页）*/
	public static final String DOCTORATTACHMENT="doctorattachment";
	/**优惠券表*/
	public static final String COUPON="coupon";
	/**用户优惠券表*/
	public static final String USERCOUPON="usercoupon";
	/**医生简历表*/
	public static final String DOCTORRESUME="doctorresume";
	/**医生排班表*/
	public static final String DOCTORSCHEDULE="doctorschedule";
	/**订单表*/
	public static final String ORDER="order";
	/**病历表*/
	public static final String MEDICALRECORD="medicalrecord";
	/**病历附表*/
	public static final String MEDICALATTACHMENTL="medicalattachment";
	/**医生待审核表*/
	public static final String DOCTOROINFOVERIFY="doctorinfoverify";
	/**预约成功表*/
	public static final String RESERVATIONSUCCESS="reservationsuccess";	
	/**预约失败表*/
	public static final String RESERVATIONFAIL="reservationfail";	
	/**代表医生关注患者*/
	public static final String FOLLOW="follow";	
	/**代表医生收入*/
	public static final String DOCTORSALARY="doctorsalary";	
	/**代表医生收入明细表*/
	public static final String DOCTORSALARYITEM="doctorsalaryitem";	
	/**代表医生申请审核明细表*/
	public static final String DOCTORVERIFYITEM="doctorverifyitem";	
	/**患者表*/
	public static final String PATIENT="patient";	
	

	
	
	
	
	//操作
	
	/**
	 * 操作成功
	 */
	public static final int SUCCESS = 200; 
	/**
	 * 登录成功
	 */
	public static final int LOGIN_SUCCESS = 118;

	/**
	 * 登录失败手机号或密码错误<br>
	 */
	public static final int LOGIN_PHONE_OR_PASSWORD_ERROR = 119;

	/**
	 * 注册成功<br>
	 */
	public static final int USER_REGISTER_SUCCESS = 120;

	/**
	 * 注册失败<br>
	 */
	public static final int USER_REGISTER_ERROR = 121;
	
	/**
	 * 手机号已注册<br>
	 */
	public static final int PHONE_IS_INREGISTER = 122;
	
	/**
	 * 手机号未注册<br>
	 */
	public static final int PHONE_IS_UNREGISTER = 123;
	
	/**
	 * 传入参数非法<br>
	 */
	public static final int PARAM_ERROR = 124;
	/**
	 * 提交成功<br>
	 */
	public static final int DOCTOR_INFO_SUCCESS = 125;
	/**
	 * 修改成功<br>
	 */
	public static final int UPDATE_SUCCESS = 126;
	/**
	 * 修改失败<br>
	 */
	public static final int UPDATE_ERROR = 127;
	/**
	 * 暂无数据<br>
	 */
	public static final int NORESULT = 128;
	/**
	 * 排班为空（没有患者）
	 */
	public static final int NOPATIENT = 129;
	/**
	 * 验证码错误
	 */
	public static final int VERIFYCODEERROR = 130;
	/**
	 * 医生正在审核
	 */
	public static final int USERAUDIT = 131;
	/**
	 * 医生审核被拒绝
	 */
	public static final int USERREJECT = 132;
	/**
	 * 重复提交
	 */
	public static final int REPEATESUBMIT = 133;
	/**
	 * 非医生人员
	 */
	public static final int NOTDOCTORPERSONAGE = 140;
	
	
	
	
	//json数据标识
	/**
	 * json数据中的error数据
	 */
	public final static String CODE = "code";
}
