/*
 * Holds the server addresses for user-account, class, homework, payment and points requests as
 * string constants, and maps a request name to its address. Most constants join a relative path
 * onto HOST or BASE_HOST, which come from EAction's type hierarchy, so the full text depends on
 * those bases. Two constants are fixed absolute addresses. getActionUrl compares its argument with
 * the constants by string equality and returns the matching constant, whose text equals the
 * argument; anything unmatched goes to EAction's version of the method.
 */
package com.obsavik.epaper.modules.me.dao;

import com.obsavik.mobilelib.utils.EAction;

/**
 * 个人数据接口
 */
public class MeAction extends EAction {
	/** 注册 */
	public final static String ACTION_REGIST_USER = HOST + "/v1/user/v2/register";
	/** 通过帐号密码获取用户token */
	public final static String ACTION_GET_USER_TOKEN = BASE_HOST + "/oauth/v3/token";
	/** 得到购买结果*/
	public final static String ACTION_GET_ISSUED = BASE_HOST + "/v1/brand/issued";
	/** 刷新用户令牌*/
	public final static String ACTION_UPDATE_USER_TOKEN = BASE_HOST + "/oauth/v2/refreshToken";

	/** 获取简要信息，用于登录后信息 */
	public final static String ACTION_GET_USER_INFO_BASE = HOST + "/v1/user/get_info_base";
	/** 获取详细用户信息 */
	public final static String ACTION_GET_DETAIL_USER_INFO = HOST + "/v1/user/info";
	
	/** 获取简要信息，用于登录后信息 */
	public final static String ACTION_GET_USER_INFO_BASE_CALDARIO = BASE_HOST + "/v2/user/get_info_base";
	
	/** 得到用户的学校信息*/
	public final static String ACTION_GET_SCHOOL_INFO = HOST + "/v1/relation/school/get_my_school/";
	/** 获取我的学习记录 */
	public final static String ACTION_GET_MY_STUDY_RECORD = HOST + "/v2/epaperwork/submit_work_records";
	/** 获取听说习题信息 */
	public final static String ACTION_GET_LISTEN_WORK_CORRECT = HOST + "/v1/epaperwork/examination/listen_work_correct_contents";
	/** 开启体验开关*/
	public final static String ACTION_OPEN_EXPERIMENT = HOST + "/v1/user/v2/set_service_trial";
	/** 获得推广人信息*/
	public final static String ACTION_GET_MYPARENT = HOST + "/v1/wechat/getMyParent";
	/** 向家长发微信消息*/
	public final static String ACTION_SEN_BUY_SERVICE = HOST + "/v1/wechat/senBuyService";
	/** 获取用户服务状态 */
	public final static String ACTION_SERVICE_STATE = HOST + "/v1/relation/user/get_service_state/";
	/** 做作业状态结果上报 */
	public final static String ACTION_DOWORK_REPORT = HOST + "/v1/epaperwork/dowork_report";
	/** 获取token */
	public final static String ACTION_GET_TOKEN_BY_CODE = HOST + "/v2/oauth/get_token_by_code";
	/** 根据openid获取token */
	public final static String ACTION_GET_TOKEN_BY_OPENID = HOST + "/v2/oauth/get_token_by_openid";
	/** 更新用户头像 */
	public final static String ACTION_POST_UPDATE_USER_INFO = HOST + "/v1/user/update_avatar";
	/** 更新用户状态 */
	public final static String update_status = HOST + "/v1/user/update_status";
	/** 更新用户背景*/
	public final static String ACTION_POST_UPDATE_USER_BG_INFO = HOST + "/v1/user/background";
	/** 更新用户信息*/
	public final static String ACTION_POST_UPDATE_USER_INFO_CALDARIO = BASE_HOST + "/v2/user/set_info";
	/** 加入班级*/
	public final static String ACTION_JOIN_CLASS = HOST + "/v1/relation/class/join_by_code";
	/** 根据classId加入班级*/
	public final static String ACTION_JOIN_CLASS_BY_ID = HOST + "/v5/class/join_class_by_Id";
	
	/** 获取班级列表*/
	public final static String ACTION_GET_CLASS_LIST = HOST + "/v1/relation/class/get_my_classes";
	/** 获取班成员数据*/
	public final static String ACTION_GET_CLASS_MEMBERS = HOST + "/v1/relation/class/get_members";
	
	/** 根据手机号获取我的班级*/
	public final static String ACTION_GET_CLASS_LIST_BY_MOBILE = HOST + "/v5/class/get_my_classes_by_mobile";
	/** 根据classId 获取班级详情*/
	public final static String ACTION_GET_CLASS_DETAIL = HOST + "/v5/class/get_class_by_classId";
	
	/** 获取班级信息*/
	public final static String ACTION_GET_CLASS_INFO = HOST + "/v1/relation/class/join_by_code";
	
	/** 获取短信验证码 */
	public final static String ACTION_GET_SMS_VERITY_CODE = HOST + "/v1/user/send_verify_code";
	
	/** 绑定手机号 */
	public final static String ACTION_BIND_PHONE = HOST + "/v1/user/bindMobile";
	
	/** 重置密码 */
	public final static String ACTION_RESET_PSW = HOST + "/v1/user/set_password";
	
	/** 验证短信验证码 */
	public final static String ACTION_CHECK_SMS_VERITY_CODE = HOST + "/v1/user/check_verify_code";
	/** 常见错题和重点习题*/
	public final static String ACTION_GET_WRONG_QUESTON = HOST + "/v1/epaperwork/paper_analytical";

	/** 根据手机号获得用户ID*/
	public final static String ACTION_GET_USER_ID_BY_PHONE = HOST + "/v1/service/get_user_by_mobile";

	/** 验证密码*/
	public final static String ACTION_VERIFY_PWD = BASE_HOST + "/v2/user/verify_pwd";
	
	/** 修改密码*/
	public final static String ACTION_MODIFY_PWD = BASE_HOST + "/v1/user/setpwd";
	
	/** 服务列表接口*/
	public final static String ACTION_GET_SERVICE_LIST = HOST + "/v1/service/v2/get_epage_service";
	
	/** 是否已经购买该服务*/
	public final static String ACTION_IS_BUY_SERVICE = BASE_HOST + "/v5/pay/Epape/BuyService";
	/** 获得服务价格*/
	public final static String GET_GET_SERVICE_PIRCE = HOST + "/v1/relation/user/get_Service_Pirce";
	/** 获得验证码是否要图形验证码 */
	public final static String GET_BIND_PHONE_INFO = HOST + "/v1/user/bindInfo";
	/** 反馈报告*/
	public final static String ACTION_ADD_FEEDBACK_LOG = HOST + "/v1/userlogs/addLog";
	/** 人人播生成订单 */
    public final static String ACTION_REF_PLAY_GET_ORDER = BASE_HOST + "/v1/service/v2/set_epage_service_order";
	/** 人人播支付完成 */
    public final static String ACTION_REF_PLAY_STATE = "http://api.pay-service.example/v2/pay/User/GetRechargeInfo";
    
    /**
     * Complete address whose query string is already percent-encoded, including its sign and
     * sign_type parameters; unlike most constants it is not built from HOST or BASE_HOST, so its
     * text stays the same whatever those bases hold.
     */
    public final static String Test = "http://pay.merchant.example/cash/AlipayMobileNotify&service=mobile.securitypay.pay&payment_type=1&_input_charset=utf-8&it_b_pay=30m&sign=D5%2bGH100xa9qlPzfvMDjBq22o1NDY6fzwkvighktUho85WQTGsAB8ScLbRchShLMLBZRd9GI9pMk3%2bw3PKWB%2f8wOkyNPPFZZJbWJPNLY5x2b0I3uoCexjS%2bdqFJQwSq7eCpXAGpuGqYcDAPHEx7qb5sibnsbAZIBlKfoZW6ttw8%3d&sign_type=RSA";
    
	/** 获得学科*/
	public final static String ACTION_GET_SUBJECT_LIST =BASE_HOST + "/v5/shop/v2/get_shop_headsubjects";
	/**获取积分*/
	public final static String ACTION_GET_POINT=BASE_HOST+"/v2/integral/getnewintegral";
	/**增加积分*/
	public final static String ACTION_ADD_POINT=BASE_HOST+"/v2/integral/addintegral";
	/** 用户的积分排行*/
	public final static String ACTION_USER_POINT_RANK=BASE_HOST+"/v2/integral/userintegral";
	/**获该用户获取兑吧的地址*/
	public final static String ACTION_USER_GET_DUIBAURL=BASE_HOST+"/v2/integral/getduibaisignactivity";
	/**获取兑吧免登陆*/
	public final static String ACTION_USER_GET_DUIBA_LOGIN=BASE_HOST+"/v2/integral/getduibailoginurl";
	/**
	 * Resolves an action name to its address. The argument is compared with equals and the
	 * matching constant is returned, so on a match the result has the same text as the input:
	 * passing ACTION_VERIFY_PWD returns BASE_HOST + "/v2/user/verify_pwd", the very same string.
	 * The checks run in sequence and the first match returns, so a new endpoint needs both its
	 * constant and a matching check placed before the final fallback.
	 */
	@Override
	public String getActionUrl(String action) {
		// A null action throws NullPointerException here, before the fallback is reached, because
		// equals is called on the argument itself.
		if (action.equals(ACTION_REGIST_USER))
			return ACTION_REGIST_USER;
		if (action.equals(ACTION_GET_USER_TOKEN))
			return ACTION_GET_USER_TOKEN;
		if (action.equals(ACTION_GET_USER_INFO_BASE))
			return ACTION_GET_USER_INFO_BASE;
		if (action.equals(ACTION_GET_DETAIL_USER_INFO))
			return ACTION_GET_DETAIL_USER_INFO;
		if (action.equals(ACTION_GET_USER_INFO_BASE_CALDARIO))
			return ACTION_GET_USER_INFO_BASE_CALDARIO;
		if (action.equals(ACTION_GET_SCHOOL_INFO))
			return ACTION_GET_SCHOOL_INFO;
		if (action.equals(ACTION_GET_MY_STUDY_RECORD))
			return ACTION_GET_MY_STUDY_RECORD;
		if (action.equals(ACTION_GET_LISTEN_WORK_CORRECT))
			return ACTION_GET_LISTEN_WORK_CORRECT;
		if (action.equals(ACTION_OPEN_EXPERIMENT))
			return ACTION_OPEN_EXPERIMENT;
        // Matches only the full address including its trailing slash, so a string made by
        // appending an id to ACTION_SERVICE_STATE does not match here and falls through to the
        // superclass.
        if(action.equals(ACTION_SERVICE_STATE)){
        	return ACTION_SERVICE_STATE;
        }
		if (action.equals(ACTION_DOWORK_REPORT))
			return ACTION_DOWORK_REPORT;
		if (action.equals(ACTION_GET_TOKEN_BY_CODE))
			return ACTION_GET_TOKEN_BY_CODE;
		if (action.equals(ACTION_GET_TOKEN_BY_OPENID))
			return ACTION_GET_TOKEN_BY_OPENID;
		if (action.equals(ACTION_POST_UPDATE_USER_INFO))
			return ACTION_POST_UPDATE_USER_INFO;
		if (action.equals(ACTION_POST_UPDATE_USER_BG_INFO))
			return ACTION_POST_UPDATE_USER_BG_INFO;
		if (action.equals(ACTION_POST_UPDATE_USER_INFO_CALDARIO))
			return ACTION_POST_UPDATE_USER_INFO_CALDARIO;
		if (action.equals(ACTION_JOIN_CLASS))
			return ACTION_JOIN_CLASS;
		if (action.equals(ACTION_JOIN_CLASS_BY_ID))
			return ACTION_JOIN_CLASS_BY_ID;
		if (action.equals(ACTION_GET_CLASS_LIST))
			return ACTION_GET_CLASS_LIST;
		if (action.equals(ACTION_GET_CLASS_MEMBERS))
			return ACTION_GET_CLASS_MEMBERS;
		if (action.equals(ACTION_GET_CLASS_LIST_BY_MOBILE))
			return ACTION_GET_CLASS_LIST_BY_MOBILE;
		if (action.equals(ACTION_GET_CLASS_DETAIL))
			return ACTION_GET_CLASS_DETAIL;
		// ACTION_GET_CLASS_INFO has the same text as ACTION_JOIN_CLASS, so the earlier
		// ACTION_JOIN_CLASS check already returns for it; the returned string is identical either
		// way.
		if (action.equals(ACTION_GET_CLASS_INFO))
			return ACTION_GET_CLASS_INFO;
		if (action.equals(ACTION_GET_WRONG_QUESTON))
			return ACTION_GET_WRONG_QUESTON;
		if (action.equals(ACTION_VERIFY_PWD))
			return ACTION_VERIFY_PWD;
		if (action.equals(ACTION_MODIFY_PWD))
			return ACTION_MODIFY_PWD;
		if (action.equals(ACTION_GET_SERVICE_LIST))
			return ACTION_GET_SERVICE_LIST;
		if (action.equals(ACTION_IS_BUY_SERVICE))
			return ACTION_IS_BUY_SERVICE;
		if (action.equals(GET_GET_SERVICE_PIRCE))
			return GET_GET_SERVICE_PIRCE;
		if (action.equals(GET_BIND_PHONE_INFO))
			return GET_BIND_PHONE_INFO;

		// 获取短信验证码
		if (action.equals(ACTION_GET_SMS_VERITY_CODE)) {
			return ACTION_GET_SMS_VERITY_CODE;
		}

		// 绑定手机号
		if (action.equals(ACTION_BIND_PHONE)) {
			return ACTION_BIND_PHONE;
		}
		// 验证验证码
		if (action.equals(ACTION_CHECK_SMS_VERITY_CODE)) {
			return ACTION_CHECK_SMS_VERITY_CODE;
		}
		// 设置密码
		if (action.equals(ACTION_RESET_PSW)) {
			return ACTION_RESET_PSW;
		}
		// 根据手机号获得用户ID
		if (action.equals(ACTION_GET_USER_ID_BY_PHONE)) {
			return ACTION_GET_USER_ID_BY_PHONE;
		}
		// Test only matches when the caller passes the whole encoded query string unchanged; a
		// different parameter order or encoding makes it fall through to the superclass.
		if(action.equals(Test)){
			return Test;
		}
		// 反馈报告
		if (action.equals(ACTION_ADD_FEEDBACK_LOG)) {
			return ACTION_ADD_FEEDBACK_LOG;
		}
		
		// ACTION_REF_PLAY_STATE is a fixed absolute address rather than a path under HOST or
		// BASE_HOST, so this match does not depend on how those bases are set.
		if(action.equals(ACTION_REF_PLAY_STATE)){
			return ACTION_REF_PLAY_STATE;
		}
  // From here the token, order, subject and points endpoints are BASE_HOST addresses. Matching is
  // still on the full string, so a path under HOST and the same path under BASE_HOST are different
  // keys unless both bases hold the same text.
  if (action.equals(ACTION_UPDATE_USER_TOKEN)) 
		return ACTION_UPDATE_USER_TOKEN;      
  if (action.equals(ACTION_GET_ISSUED)) 
		return ACTION_GET_ISSUED;   
  if (action.equals(ACTION_REF_PLAY_GET_ORDER)) 
		return ACTION_REF_PLAY_GET_ORDER;  
  if (action.equals(ACTION_GET_SUBJECT_LIST)) 
		return ACTION_GET_SUBJECT_LIST;
  
  // ACTION_ADD_POINT and ACTION_GET_POINT end in different paths (addintegral and getnewintegral),
  // so each check matches only its own constant, whichever runs first.
  if (action.equals(ACTION_ADD_POINT)) 
		return ACTION_ADD_POINT;

  if (action.equals(ACTION_GET_POINT)) 
		return ACTION_GET_POINT;
  if (action.equals(ACTION_USER_POINT_RANK)) 
		return ACTION_USER_POINT_RANK;
  if (action.equals(ACTION_USER_GET_DUIBAURL)) 
		return ACTION_USER_GET_DUIBAURL;
  if (action.equals(ACTION_USER_GET_DUIBA_LOGIN)) 
		return ACTION_USER_GET_DUIBA_LOGIN;
  // ACTION_GET_MYPARENT and ACTION_SEN_BUY_SERVICE are declared near the top but checked last;
  // their place in this chain does not change the result, because each check returns text equal to
  // its input.
  if (action.equals(ACTION_GET_MYPARENT)) 
		return ACTION_GET_MYPARENT;
  if (action.equals(ACTION_SEN_BUY_SERVICE)) 
		return ACTION_SEN_BUY_SERVICE;

		
		// Any action that equals none of the constants above is resolved by EAction; what comes
		// back for an unknown name is decided there.
		return super.getActionUrl(action);
	}
}
