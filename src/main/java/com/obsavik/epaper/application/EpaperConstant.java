/*
 * Collects app-wide constants in one interface: H5 page URLs built by joining a base host to a
 * page path, broadcast action strings, activity request codes, and integer codes for roles,
 * statuses and play types. Interface fields are implicitly public static final, so callers read
 * them as EpaperConstant.X. H5_HOST is resolved once, through EConstants, when the interface is
 * first initialized, and every URL built on it is fixed from then on. Values made only of literals
 * are compile-time constants, which the compiler copies into each caller.
 */
package com.obsavik.epaper.application;

import com.obsavik.epaper.util.EConstants;

public interface EpaperConstant {

    String LE_TV_VOD_UID = "YOUR_LETV_VOD_UID";

    //线上有效Android专属课程
    int DEFAULT_OLD_SERVICE_ID = -101;

    int MAX_BUFFER_TIME = 15;
    int TYPE_ID_OF_MOBILE = 1;
    int TRLALTYPEID_OF_MOBILE = 5;

    /**
     * This call makes H5_HOST a runtime value rather than a compile-time constant. Reading it, or
     * any URL below that uses it, starts initialization of this interface, and a later change of
     * run environment does not reach these strings.
     */
    String H5_HOST = EConstants.getRunEnvUrl_H5();

    int ERROR_CODE_RECORD_FILE_MISS = -1001;
    //星火PK
    String H5_PK_HOST = "https://pk.vendor.example/";

    String URL_H5_BANNER = "https://mp.weixin.qq.com/s/5q_j1KHwsFsuAKvciGDyeA";
    /**
     * Built only from literals, so unlike the H5_HOST-based URLs it is a compile-time constant and
     * does not depend on the run environment.
     */
    String URL_WORD_PK_H5 =H5_PK_HOST+"index.html?";
    /**
     * Each page URL ends in '#' or '?', and text appended to it lands directly in the fragment or
     * the query. For example, URL_LSW_DETAILS + "x" gives H5_HOST + "ls/index.html#x".
     */
    String URL_LSW_DETAILS = H5_HOST + "ls/index.html#";
    String URL_LSW_SHARE = H5_HOST + "lsShare/index.html#";//分享页
    String URL_READING_REPEAD = H5_HOST + "reading/index.html#";
    String URL_LEARN_RECORD_H5 = H5_HOST+"learningRecord/index.html#";//学习记录
    String URL_RANKING_H5 = H5_HOST+"ranking/index.html#";// 排行榜
    String URL_H5_TIME_NEWS = H5_HOST+"news/index.html#";
    String URL_H5_MINE_GRADE = H5_HOST+"statistical/index.html?";//我的
    String URL_H5_MINE_POINT = H5_HOST+"integral/index.html?";
    String URL_H5_MINE_RULE = H5_HOST+"integral/rules.html?";
    String URL_H5_MINE_GUIDE = H5_HOST+"integral/guide.html?";

    String URL_H5_RECOURSE_CENTER = H5_HOST+"source/index.html?";
    String URL_H5_FIND_LIST_CENTER = H5_HOST+"findList/index.html?";
    String URL_H5_FIND_DETAIL_CENTER = H5_HOST+"findDetail/index.html?";
    String URL_H5_DUB_VIDEO_RECORD_DETAIL = H5_HOST+"dubDetail/index.html?";
    String URL_H5_FIND = H5_HOST+"integral/discovery.html?";
    String URL_H5_DICATION = H5_HOST+"dictation/index.html?";
    String URL_H5_MEDAL = H5_HOST+"medal/index.html?";//勋章页面
    String URL_ONLINE_PAPER_DETAIL_H5 =H5_HOST+"onlinePaper/detail.html#";//线上作业
    /**
     * Shares the onlinePaper directory with URL_ONLINE_PAPER_DETAIL_H5 and differs only in the
     * page file.
     */
    String URL_INTERACTIVE_TUTORIAL_DETAIL_H5 =H5_HOST+"onlinePaper/itDetail.html#";//线上作业

    /**
     * The explicit public static final only repeats what interface fields already are. These are
     * bracketed text tags for download and upload outcomes.
     */
    public static final String DOWNLOAD_STATE_FAIL = "[下载失败]";
    public static final String UPLOAD_STATE_FAIL = "[阿里云上传失败]";
    public static final String UPLOAD_STATE_SUCCESS = "[阿里云上传成功]";

    /**
     * Each broadcast action string equals its constant's name, so the actions stay distinct as
     * long as the names do.
     */
    String BROADCAST_JPUSH_GET_NOTICE_MSG = "BROADCAST_JPUSH_GET_NOTICE_MSG";
    String BROADCAST_JPUSH_GET_CUSTOM_MSG = "BROADCAST_JPUSH_GET_CUSTOM_MSG";
    String BROADCAST_SHOW_TAB_BAR = "BROADCAST_SHOW_TAB_BAR";
    String BROADCAST_HIDE_TAB_BAR = "BROADCAST_HIDE_TAB_BAR";
    String BROADCAST_HOME_WORK_STATUS_CHANGE_MSG = "BROADCAST_HOME_WORK_STATUS_CHANGE_MSG";
    String BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG = "BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG";
    String BROADCAST_CLASS_CHANGE = "BROADCAST_CLASS_CHANGE";
    String BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK = "BROADCAST_GET_SERVICE_REFRESH_BOOK_DESK";
    String BROADCAST_INTERACTIVE_TUTORIAL_ADD_POINT_OVER = "BROADCAST_INTERACTIVE_TUTORIAL_ADD_POINT_OVER";
    String BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH = "BROADCAST_HOME_WORK_STATUS_INTERACTIVE_TUTORIAL_FINASH";

    String BROADCAST_SETBOOKS_HEAD="BROADCAST_SETBOOKS_HEAD";

    String INTENT_BOACK_REF_WORK="INTENT_BOACK_REF_WORK";
    String ACTION_PACKAGE_DELETE="ACTION_PACKAGE_DELETE";
    String CLOSE_ADDBOOKACTIVITY="CLOSE_ADDBOOKACTIVITY";

    /**
     * Request codes run 1001 to 1019 with no gaps. Each must stay distinct from the others so a
     * result handler can tell which request returned.
     */
    int REQUEST_CODE_GET_CLASS_LIST = 1001;
    int REQUEST_CODE_CHANGE_CLASS_PAGE = 1002;
    int REQUEST_CODE_CLASS_JUMP_DETAIL_PAGE = 1003;
    int REQUEST_CODE_CLASS_JUMP_BUY_SERVICE_PAGE = 1004;
    int REQUEST_CODE_LISTEN_SPEAK_VIDEO = 1005;
    int REQUEST_CODE_LISTEN_SPEAK_VIDEO_AND_RECORD = 1006;
    int REQUEST_CODE_VIDEO_EXPLAIN_ONLINE_ANSWER_RESUTL = 1007;
    int REQUEST_CODE_LISTEN_SPEAK_INDEPENDENT_QUESTION = 1008;
    int REQUEST_CODE_DOWNLOAD_VOD_VIDEO = 1009;
    int REQUEST_CODE_VIDEO_EXPLAIN_ONLINE_JOIN_CLASS = 1010;
    int REQUEST_CODE_WIPE_CACHE = 1011;
    int REQUEST_CODE_GET_VIDEO_MASTER_STATE = 1012;
    int REQUEST_CODE_RETRY_PAGE = 1013;
    int REQUEST_CODE_LSW_JUMP_SETTING = 1014;
    int REQUEST_CODE_LSW_REDO_QUESTION = 1015;
    int REQUEST_CODE_TO_RANK_PAGE = 1016;//去排行榜
    int REQUEST_CODE_TO_H5_RECORD_PAGE = 1017;//去配音分享
    int REQUEST_CODE_TO_LAUNCHER_LOGIN = 1018;//去登陆
    int REQUEST_CODE_TO_BOO_STORE_FROM_ADD_BOOKS = 1019;//去新增伙伴从AddBooksActivity
    /**
     * Sits outside the 1001–1019 run, at 104.
     */
    int REQ_CODE_EXPIRE_TO_BUY_SERVICE = 104;//过期去购买 service 列表


    /**
     * Values 0 to 2 choose which H5 page a jump opens.
     */
    int H5_JUMP_TYPE_VIDEO_EXPLAIN = 0;//视频讲解
    int H5_JUMP_TYPE_ONLINE_ANSWER = 1;//在线答疑
    int H5_JUMP_TYPE_WRONG_QUESTION_BOOK = 2;//错题本


    /**
     * 11 and 12 do not overlap the jump types 0 to 2 above.
     */
    int H5_PAGE_TYPE_STUDY_RECORD = 11;//学习记录页面
    int H5_PAGE_TYPE_STUDY_DEFAULT = 12;//不涉及前边关键字类型 默认记录


    /**
     * Three states: 0 means not yet confirmed, and 1 and 2 mean confirmed mastered and confirmed
     * not mastered.
     */
    int MASTERED_STATUS_NOT_CONFIRM = 0;//未确认掌握状态
    int MASTERED_STATUS_YES = 1;//确认掌握状态
    int MASTERED_STATUS_NO = 2;//确认未掌握状态




    /**
     * The combined-role values equal the bitwise OR of the single roles 1, 2 and 4. For example,
     * 1|2 = 3 for student and teacher, 2|4 = 6 for teacher and parent, and 1|2|4 = 7 for all
     * three.
     */
    int USER_ROLE_UNKNOW = 0;// 未知角色
    int USER_ROLE_STUDENT = 1;//学生角色
    int USER_ROLE_TEACHER = 2; // 老师角色
    int USER_ROLE_STUDENT_AND_TEACHER=3;//即是学生又是老师角色
    int USER_ROLE_PARENT = 4;//家长账号

    int USER_ROLE_STUDENT_AND_PARENT = 5;//家长的子账号 (包含老师)
    int USER_ROLE_TEACHER_AND_PARENT = 6; // 老师和家长
    int USER_ROLE_STUDENT_TEACHER_AND_PARENT=7;//即是学生又是老师和家长的角色


    int SPLASH_TIME=1000;

    /**
     * The codes are not contiguous: complete is 4, while the incomplete variants are 15 to 17, so
     * they can be compared only by equality.
     */
    int SCORE_STATUS_TSMK_UNCOMPLETE =15;//听说满分第一项未做完
    int SCORE_STATUS_UNCOMPLETE =16;//未完成
    int SCORE_STATUS_ONLINEANSWER_UNCOMPLETE=17;//在线答疑未完成
    int SCORE_STATUS_COMPLETE =4;//全部完成




    /**
     * Key strings for the play mode and the two video identifiers.
     */
    String KEY_PLAY_MODE = "playMode";
    String KEY_PLAY_UUID = "uuid";
    String KEY_PLAY_VUID = "vuid";

    /**
     * Play types 0 and 1 and the question kinds 3 and 4 below use separate numbers, so none of the
     * four values collide.
     */
    int LISTEN_SPEAK_PLAY_TYPE_NO_NEED_RECORD = 0;//统听说视频讲解播放类型，无需录音
    int LISTEN_SPEAK_PLAY_TYPE_NEED_RECORD = 1;//统听说视频讲解播放类型2，需要录音

    int LISTEN_SPEAK_NOT_INDEPENDENT_QUESTION=3;//统听说非独立问题
    int LISTEN_SPEAK_INDEPENDENT_QUESTION=4;//统听说独立问题


    /**
     * Declared out of order; by value, 1 means Wi-Fi only, 2 means mobile only and 3 means fully
     * disconnected.
     */
    public static final int NETWORK_CHANGE_TYPE_WIFI_CONNECT_ONLY = 1;
    public static final int NETWORK_CHANGE_TYPE_ALL_DISCONNECT = 3;
    public static final int NETWORK_CHANGE_TYPE_MOBILE_CONNECT_ONLY = 2;
}
