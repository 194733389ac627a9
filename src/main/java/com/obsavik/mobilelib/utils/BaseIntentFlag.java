/*
 * Names the string keys used to put and read extras on Intents passed between screens. Most values
 * equal their constant's own name, so a sender and a receiver match only when both use the same
 * constant. PHONE_NUM and VERITY_CODE use different spellings.
 */
package com.obsavik.mobilelib.utils;

/**
 * 页面跳转传递参数的类
 */
public class BaseIntentFlag {
    // intent的key
    public static final String INTENT_FLAG_POSITION = "INTENT_FLAG_POSITION";//位置
    public static final String INTENT_FLAG_TYPE = "INTENT_FLAG_TYPE";//类型
    public static final String INTENT_FLAG_TITLE = "INTENT_FLAG_TITLE";//标题
    public static final String INTENT_FLAG_AREASTR = "INTENT_FLAG_AREASTR";  // 地点
    public static final String INTENT_FLAG_SIGN = "INTENT_FLAG_SIGN";  // 符号
    /**
     * INTENT_FLAG_SIGN and INTENT_FLAG_SYMBOL are different strings, so an extra written under one
     * cannot be read under the other.
     */
    public static final String INTENT_FLAG_SYMBOL = "INTENT_FLAG_SYMBOL";
    public static final String INTENT_FLAG_FORM = "INTENT_FLAG_FORM";  // 来源
    public static final String INTENT_FLAG_IS_SHOUDONG_MODE = "INTENT_FLAG_IS_SHOUDONG_MODE";  // 是否手动模式
    // ID信息
    public static final String INTENT_FLAG_ID = "INTENT_FLAG_ID";
    /**
     * Each ID key is separate, so one Intent can carry a general ID, a CID and a book ID at once.
     */
    public static final String INTENT_FLAG_CID = "INTENT_FLAG_CID";
    public static final String INTENT_FLAG_BOOKID = "INTENT_FLAG_BOOKID";

    public static final String INTENT_FLAG_PATH = "INTENT_FLAG_PATH";//存放路径
    // 城市区域
    public static final String INTENT_FLAG_SCHOOL_AREA = "INTENT_FLAG_SCHOOL_AREA";  /// 区域标签

    // 文字字符串
    public static final String INTENT_FLAG_STR = "INTENT_FLAG_STR"; // 单个或者集合都用这字段
	public static final String INTENT_FLAG_ACTION = "INTENT_FLAG_ACTION"; // 动作
    public static final String INTENT_FLAG_BTN ="INTENT_FLAG_BTN" ; // 按钮

    public static final String INTENT_FLAG_REQUEST_CODE_FROM = "INTENT_FLAG_REQUEST_CODE_FROM";  // 跳转回来的来源

    public static final String INTENT_FLAG_CURRENT_PAGE = "INTENT_FLAG_CURRENT_PAGE";  // 当前页位置 ，课本章节跳

    // 支付跳转数据
    public static final String INTENT_FLAG_PAY = "INTENT_FLAG_PAY";

    // 短信
    public static final String INTENT_FLAG_SMS = "INTENT_FLAG_SMS";
    // 密码
    public static final String INTENT_FLAG_PSW = "INTENT_FLAG_PSW";
    /**
     * These two keys break the naming pattern: their values are "phoneNumber" and "verity_code",
     * not the constant names. Readers must use the constants rather than a string built from the
     * name.
     */
    public final static String PHONE_NUM = "phoneNumber";
    public final static String VERITY_CODE = "verity_code";

    //识字测试跳转用标签
    public static final String INTENT_FLAG_USERANSWERROCORD = "INTENT_FLAG_USERANSWERROCORD";  // 用户识字测试
    public static final String INTENT_FLAG_WORDSLIST = "INTENT_FLAG_WORDSLIST";  // 识字测试任务
    public static final String INTENT_FLAG_USERANSWERLIST = "INTENT_FLAG_USERANSWERLIST";  // 用户回答集合

    // 用于前后页的ITEM 数据集
    public static final String INTENT_FLAG_PREVIEW = "INTENT_FLAG_PREVIEW";
    /**
     * INTENT_FLAG_PREVIEW and INTENT_FLAG_PRE_VIEW differ by an underscore and are separate keys,
     * so the sending and receiving screens must use the same one.
     */
    public static final String INTENT_FLAG_PRE_VIEW = "INTENT_FLAG_PRE_VIEW";

    // 是否试考 模式
    public static final String INTENT_FLAG_IS_KAOSHI_MODE = "INTENT_FLAG_IS_KAOSHI_MODE";

    // 是否包月书籍
    public static final String INTENT_FLAG_VIEDO_BOOK_FREE = "INTENT_FLAG_VIEDO_BOOK_FREE";
    // 产品ID
    public static final String INTENT_FLAG_VIEDO_PRODUCTID = "INTENT_FLAG_VIEDO_PRODUCTID";
    // 视频类型
    public static final String INTENT_FLAG_VIEDO_TYPE = "INTENT_FLAG_VIEDO_TYPE";
    // 视频集合
    public static final String INTENT_FLAG_VIEDO_SERVERLIST = "INTENT_FLAG_VIEDO_SERVERLIST";
    // 视频服务信息
    public static final String INTENT_FLAG_VIEDO_SERVERDETALIE = "INTENT_FLAG_VIEDO_SERVERDETALIE";
    // 良师列表
    public static final String INTENT_FLAG_VIEDO_LEVIEDOLIST = "INTENT_FLAG_VIEDO_LEVIEDOLIST";
    // 良师数据
    public static final String INTENT_FLAG_VIEDO_LEVIEDO = "INTENT_FLAG_VIEDO_LEVIEDO";


    // intent的传递过来的变量
    public static final String INTENT_FLAG_OBJ ="INTENT_FLAG_OBJ" ;
    /**
     * Kept apart from INTENT_FLAG_OBJ so that a single object and a list can travel in the same
     * Intent.
     */
    public static final String INTENT_FLAG_OBJ_LIST = "INTENT_FLAG_OBJ_LIST";
    // 布尔值
    public static final String INTENT_FLAG_BOOLEAN ="INTENT_FLAG_BOOLEAN" ;
    /**
     * Its value follows the constant name like the others, though it lacks the INTENT_FLAG_
     * prefix.
     */
    public static final String KEY_MASTER_STATE = "KEY_MASTER_STATE";
}
