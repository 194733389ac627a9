/*
 * Holds the absolute URLs of the e-paper endpoints this module calls, each built by appending a
 * fixed path to the inherited HOST prefix, and maps a requested action string back to one of them.
 * getActionUrl compares the incoming string by content against the constants in a fixed order and
 * returns the matching constant; anything unmatched is handed to the parent EAction. Since every
 * constant already contains HOST, a match returns the same text that was passed in. isPad reads
 * the running application's package name and, being private, is called here only by getV1OrV2.
 */
package com.obsavik.epaper.modules.epaper.dao;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.mobilelib.utils.EAction;

/**
 * Extends EAction so the request layer can resolve these URLs through the overridden getActionUrl;
 * HOST, getH5Update() and the fallback lookup all come from EAction.
 */
public class EpaperAction extends EAction {

    /**
     * Every URL constant below is evaluated once, in declaration order, when this class
     * initializes, and keeps whatever HOST held at that moment; Java initializes the superclass
     * EAction first.
     */
    public static final String ACTION_GET_EPAGE_ADVISOR = (HOST + "/v1/service/v2/get_epage_advisor");

    //搜索 -热门专题列表
    public static final String ACTION_GET_SUBJECT_LIST = (HOST + "/v5/shop/v2/get_shop_headsubjects");

    //获取主题下服务列表
    public static final String ACTION_SEARCH_BOOK_AND_SERVICE = (HOST + "/v5/shop/v2/get_shop_servers");

    //获取主题下书籍列表
    public static final String ACTION_SEARCH_BOOK_AND_SERVICE_BY_TYPE = (HOST + "/v5/shop/v2/get_shop_advservers");
    /***
     * 按所选serviceId获取书籍列表
     */
    public static final String ACTION_GET_SERVICE_BOOKS = (HOST + "/v1/service/v2/get_service_products_by_id");


    /**
     * 获取书籍目录列表
     */
    public static final String ACTION_BOOK_CATALOGUES = (HOST + "/v2/package/catalogues_package");
    /**
     * 音视频map排序
     */
    public static final String ACTION_BOOK_DESK_CATALOGUES = (HOST + "/v2/package/userdesk_catalogue");

    /**
     * 根据章节编号获取题目列表
     */
    public static final String ACTION_CATALOGUES_RESOURCE = (HOST + "/v1/package/book_resources_v2");

    /**
     * 根据章节编号获取题目列表
     */
    public static final String ACTION_CATALOGUES_RESOURCE_FORMDESK = (HOST + "/v2/package/userdesk_catalogue_content");
    /**
     * 我的作业
     */
    public static final String ACTION_GET_MY_WORK = (HOST + "/v1/student_work/getUserWorks");
    /**
     * 我的作业 for pad
     */
    public static final String ACTION_GET_MY_WORK_PAD = (HOST + "/v1/student_work/getUserWorks");

    /**
     * 我的班级作业
     */
    public static final String ACTION_GET_USER_CLASS_WORKS = (HOST + "/v1/student_work/getUserClassWorks");

    /**
     * 我的错题作业
     */
    public static final String ACTION_GET_MY_ERROR_WORK = (HOST + "/v1/student_work/getUserErrorWorks");

    /**
     * 我的成绩单
     */
    public static final String ACTION_GET_MY_GRADE = (HOST + "/v1/student_work/userDoWorkReport");
    /**
     * 获取广告图列表
     */
    public static final String ACTION_GET_ADVERT = (HOST + "/v5/entry/get_theme_list");
    /**
     * 映射章节新作业
     */
    public static final String ACTION_GET_BOOKCHAPTERS = (HOST + "/v5/epaperwork/getReceiveBookchapters");

    /**
     * 作业批阅
     */
    public static final String ACTION_GET_SET_READ = (HOST + "/v1/student_work/setEWorkReadStatus");

    /**
     * 查询作业完成情况
     */
    public static final String ACTION_GET_CATALOGUE_INFO = (HOST + "/v2/package/catalogue_info");
    /**
     * Has exactly the same text as ACTION_GET_CATALOGUE_INFO, so getActionUrl matches the earlier
     * branch for either name and returns equal strings; callers can use the two constants
     * interchangeably.
     */
    public static final String ACTION_GET_CATALOGUE_INFO_NEW = (HOST + "/v2/package/catalogue_info");
    /**
     * 提交作业（包含单元测试）
     */
    public static final String ACTION_SUBMIT_WORKS = (HOST + "/v1/ework/submitWorkSign");
    /**
     * 提交视频作业
     */
    public static final String ACTION_SUBMIT_VIDEO_WORKS = (HOST + "/v1/ework/submitDubbingWorksign");

    /**
     * 提交错题本作业
     */
    public static final String ACTION_SUBMIT_ERROR_WORKS = (HOST + "/v1/ework/error/submitWorkSign");

    /**
     * 提交单元测试作业成绩
     */
    public static final String ACTION_UPDATE_UNIT_TEST_WORKS = (HOST + "/v1/epaperwork/cover_unit_test_status");

    /**
     * 获取电子书列表根据服务Id 分页
     */
    public static final String ACTION_GET_BOOK_BY_SERVICEID = (HOST + "/v1/service/v2/get_epage_product_by_serviceIds");

    /**
     * 获取电子书列表 根据服务Id, 关键字 查询 分页
     */
    public static final String ACTION_GET_BOOK_BY_SERVICEID_ANDKEYWORD = (HOST + "/v1/service/v2/get_epage_product_by_serviceIds_new");


    /**
     * 设置用户书架
     */
    public static final String ACTION_SET_EPAGE_BOOKCASE = (HOST + "/v1/service/v2/set_epage_user_bookcase");
    /**
     * 【微信】获取积分历史记录详细
     */
    public static final String ACTION_GET_SCORE_OF_ONLINE = (HOST + "/v1/ework/getScore");

    /**
     * 【插队】取消插队
     */
    public static final String ACTION_DEL_EPAGE_BOOKCASE = (HOST + "/v1/service/v2/del_epage_user_bookcase");
    /**
     * 【插队】批量删除插队
     */
    public static final String ACTION_DEL_EPAGE_BOOKCASE_LIST = (HOST + "/v1/service/v2/del_epage_user_bookcase_more");
    /**
     * 【插队】获取插队列表
     */
    public static final String ACTION_SELECT_EPAGE_BOOKCASE = (HOST + "/v1/service/v2/select_epage_user_bookcase_page");
    /**
     * 【插队】获取插队列表(不分页)
     */
    public static final String ACTION_SELECT_EPAGE_BOOKCASE_ALL = (HOST + "/v1/service/v2/select_epage_user_bookcase");
    /**
     * 自学主页书籍列表
     */
    public static final String ACTION_GET_AUTONMONIC_STUDY_BOOKS = (HOST + "/v1/user/v2/get_head_lastbooks");
    /***
     * 【自学宝】书签图书习题列表
     */
    public static final String ACTION_GET__PRODUCTS_BY_BOOKMARK = (HOST + "/v1/user/v2/get_all_products_by_bookmark");
    /**
     * 【自学宝】设置头部学科
     */
    public static final String ACTION_GET_SET_HEAD_LASTBOOKS = (HOST + "/v1/user/v2/set_head_lastbooks");
    /**
     * 【自学宝】获取头部学科列表
     */
    public static final String ACTION_GET_USER_DESK_HEAD = (HOST + "/v1/user/v2/get_user_all_desk_head");
    /**
     * 【TSP平台】获取积分系数
     */
    public static final String ACTION_GET_SCORE_COEFFICIENT = (HOST + "/v1/student_work/scoreCoefficient");
    /**
     * 【TSP平台】获取视频讲解答案
     */
    public static final String ACTION_GET_VIDEO_EXPLAN_ANSWER = (HOST + "/v5/epaperwork/getWorkAnswers");

    /**
     * 【TS平台】理解复述 答案纠错
     */
    public static final String ACTION_LSW_UPLOAD_RECORD = (HOST + "/v1/ts/listenfile/correct");

    /**
     * lsw_重批错音频
     */
    public static final String ACTION_LSW_UPLOAD_RECORRECT = (HOST + "/v1/ts/listenfile/recorrect");

    /**
     * lsw_提交理解复述
     */
    public static final String ACTION_LSW_SUBMIT_WORKS = (HOST + "/v1/ts/listenspeak/submitdatasign");
    /**
     * 【TS平台】理解复述 提交错音频
     */
    public static final String ACTION_LSW_SUBMIT_ERROR_WORKS = (HOST + "/v1/ts/listenspeak/error/submitdatasign");

    /**
     * (通用)获取成绩结果
     */
    public static final String ACTION_LSW_GET_SCORE_RESULT = (HOST + "/v1/ework/getScore");

    /**
     * ws_toe设置作业状态
     */
    public static final String ACTION_LSW_DOWORK_PROGRESS = (HOST + "/v1/ts/teacher/setDoworkProgress");



    /**
     * 获取zip包
     */
    public static final String ACTION_GET_ZIP_PACKAGE_LIST = (HOST + getH5Update());

    /***
     * 验证是否在使用期限内
     */
    public static final String ACTION_CHECKVALID = HOST + "/v1/services/v3/check_valid";

    /**
     * 获取试卷地址
     */
    public static final String ACTION_GETEXAM_EXAMINATION = HOST
            + "/v1/Package/ExaminationDataForApp";

    /**
     * 发现-应用产品预览
     */
    public static final String ACTION_USER_SERVICES = HOST + "/v1/service/v2/get_epage_user_services";

    /**
     * 获取书籍列表 —— 加密
     */
    public static final String GET_USER_PRODUCT_BY_KEY = HOST + "/v1/user/v2/get_user_all_product_by_key";

    /**
     * 根据用户id和书籍id加密密钥
     */
    public static final String GET_BOOK_KEY = HOST + "/v1/service/v2/get_book_key";


    /**
     * Dubbing video list endpoint; like its two neighbours it has a branch in getActionUrl and so
     * resolves to itself.
     */
    public static final String ACTION_GET_DUBBING_VIDEO_LIST = HOST + "/v1/service/v2/get_dubbing_video_list";
    /**
     * Dubbing video detail endpoint, which getActionUrl resolves to the same string.
     */
    public static final String ACTION_GET_DUBBING_VIDEO_DETAIL = HOST + "/v1/service/v2/get_dubbing_video_detail";
    /**
     * Endpoint for a dubbing video's submit records; getActionUrl checks it before the detail URL,
     * but the texts differ, so the order does not change either result.
     */
    public static final String ACTION_GET_DUBBING_VIDEO_RECORD_LIST = HOST + "/v1/service/v2/get_dubbing_video_submit_records";
    /**
     * 获取标点符号列表
     */
    public static final String ACTION_GET_SYMBOLS_LIST = HOST + "/v1/service/v2/get_symbols_list";

    /**
     * 【DB平台】获取到店私教作业列表
     */
    public static final String ACTION_GET_DK_LIST = HOST + "/v1/student_work/getUserDkWorks";

    /**
     * 【DB平台】获取一道作业详情
     */
    public static final String ACTION_GET_DK_DETAILS = HOST + "/v1/student_work/getUserDkWorkDetails";

    /**
     * 【DB平台】提交作业哦
     */
    public static final String ACTION_SUBMIT_DK_WORK = HOST + "/v1/ework/submitDkWork";

    /**
     * 【强职】提搜索学校列表
     */
    public static final String ACTION_RELATION_SEARCH_SCHOOL = HOST + "/v1/relation/school/search";

    /**
     * 【强职】提搜索学校列表
     */
    public static final String ACTION_RELATION_GET_SCHOOL_LIST = HOST + "/v1/relation/school/searchSchoolList";

    /**
     *获取零基础配音作品热榜推荐
     */
    public static final String ACTION_GET_DUB_VIDEO_RECOMMEND=HOST + "/v1/service/v2/get_dubbing_video_recommend";

    /**
     * 获取零基础配音作品列表(根据配音名字)
     */
    public static final String ACTION_GET_DUBBING_LIST_BY_NAME=HOST + "/v1/service/v2/get_dubbing_video_list_by_name";

    /**
     * 获取零基础配音作品列表(根据配音名字和产品id)
     */
    public static final String ACTION_GET_DUBBINT_LIST_BY_CID=HOST + "/v1/service/v2/get_dubbing_video_list_by_cId";
    /**
     * 配音作品上传分享
     */
    public static final String ACTION_UPLOAD_DUBBING_VOICE=HOST + "/word/voice/upload";

    /**
     * Builds the relative path of the user-works endpoint. It starts from "/v1", asks isPad(), and
     * in the pad case assigns "/v1" again, so the result is "/v1/student_work/getUserWorks" either
     * way. For example, under the pad package requestType stays "/v1" and that same path is
     * returned. The result carries no HOST prefix, unlike the public constants.
     */
    private static String getV1OrV2() {
        String requestType = "/v1";
        if (isPad()) {
            requestType = "/v1";
        }
        // The fixed suffix equals the path in ACTION_GET_MY_WORK without its HOST prefix.
        return requestType + "/student_work/getUserWorks";
    }

    /**
     * Resolves an action string to its full URL by comparing it with equals against constants of
     * this class in a fixed order; the first match returns that constant, so a constant passed in
     * comes back with identical text. Strings that match none fall through to EAction. Because
     * equals is called on the argument, a null action throws NullPointerException before any
     * comparison is made.
     */
    @Override
    public String getActionUrl(String action) {
        // Comparison is by content, so a caller may pass a freshly built string equal to a
        // constant, not only the constant itself. Order matters only where two constants share
        // text, and in that case both branches would return equal strings.
        if (action.equals(ACTION_GET_SERVICE_BOOKS))
            return ACTION_GET_SERVICE_BOOKS;
        else if (action.equals(ACTION_BOOK_CATALOGUES))
            return ACTION_BOOK_CATALOGUES;
        else if (action.equals(ACTION_GET_MY_WORK))
            return ACTION_GET_MY_WORK;
        else if (action.equals(ACTION_GET_MY_WORK_PAD))
            return ACTION_GET_MY_WORK_PAD;
        else if (action.equals(ACTION_SUBMIT_WORKS))
            return ACTION_SUBMIT_WORKS;
        else if (action.equals(ACTION_SUBMIT_ERROR_WORKS)) {
            // Error-book submission has its own "/v1/ework/error" path, distinct from
            // ACTION_SUBMIT_WORKS checked just above, so the two never match the same input.
            return ACTION_SUBMIT_ERROR_WORKS;
        } else if (action.equals(ACTION_SUBMIT_VIDEO_WORKS)) {
            return ACTION_SUBMIT_VIDEO_WORKS;
        } else if (action.equals(ACTION_GET_SET_READ)) {
            return ACTION_GET_SET_READ;
        } else if (action.equals(ACTION_GET_CATALOGUE_INFO)) {
            return ACTION_GET_CATALOGUE_INFO;
        } else if (action.equals(ACTION_UPDATE_UNIT_TEST_WORKS)) {
            return ACTION_UPDATE_UNIT_TEST_WORKS;
        } else if (action.equals(ACTION_GET_BOOK_BY_SERVICEID)) {
            return ACTION_GET_BOOK_BY_SERVICEID;
        } else if (action.equals(ACTION_SET_EPAGE_BOOKCASE)) {
            return ACTION_SET_EPAGE_BOOKCASE;
        } else if (action.equals(ACTION_DEL_EPAGE_BOOKCASE)) {
            return ACTION_DEL_EPAGE_BOOKCASE;
        } else if (action.equals(ACTION_DEL_EPAGE_BOOKCASE_LIST)) {
            return ACTION_DEL_EPAGE_BOOKCASE_LIST;
        } else if (action.equals(ACTION_SELECT_EPAGE_BOOKCASE)) {
            return ACTION_SELECT_EPAGE_BOOKCASE;
        } else if (action.equals(ACTION_SELECT_EPAGE_BOOKCASE_ALL)) {
            return ACTION_SELECT_EPAGE_BOOKCASE_ALL;
        } else if (action.equals(ACTION_GET_VIDEO_EXPLAN_ANSWER)) {
            return ACTION_GET_VIDEO_EXPLAN_ANSWER;
        } else if (action.equals(ACTION_GET_ADVERT)) {
            return ACTION_GET_ADVERT;
        } else if (action.equals(ACTION_BOOK_DESK_CATALOGUES)) {
            return ACTION_BOOK_DESK_CATALOGUES;
        } else if (action.equals(ACTION_GET_BOOKCHAPTERS)) {
            return ACTION_GET_BOOKCHAPTERS;
        } else if (action.equals(ACTION_LSW_GET_SCORE_RESULT)) {
            // ACTION_GET_SCORE_OF_ONLINE holds the same "/v1/ework/getScore" path, so a request
            // under either name is answered here with that shared URL.
            return ACTION_LSW_GET_SCORE_RESULT;
        } else if (action.equals(ACTION_GET_BOOK_BY_SERVICEID_ANDKEYWORD)) {
            return ACTION_GET_BOOK_BY_SERVICEID_ANDKEYWORD;
        } else if (action.equals(ACTION_GET_ZIP_PACKAGE_LIST)) {
            // This constant's suffix came from getH5Update() when the class initialized, so the
            // text matched and returned is whatever that call gave then.
            return ACTION_GET_ZIP_PACKAGE_LIST;
        } else if (action.equals(ACTION_CHECKVALID)) {
            return ACTION_CHECKVALID;
        } else if (action.equals(ACTION_LSW_SUBMIT_WORKS)) {
            return ACTION_LSW_SUBMIT_WORKS;
        } else if (action.equals(ACTION_LSW_SUBMIT_ERROR_WORKS)) {
            return ACTION_LSW_SUBMIT_ERROR_WORKS;
        } else if (action.equals(ACTION_GETEXAM_EXAMINATION)) {
            return ACTION_GETEXAM_EXAMINATION;
        } else if (action.equals(ACTION_USER_SERVICES)) {
            return ACTION_USER_SERVICES;
        } else if (action.equals(GET_USER_PRODUCT_BY_KEY)) {
            // GET_USER_PRODUCT_BY_KEY and GET_BOOK_KEY lack the ACTION_ prefix but are looked up
            // and returned in the same way as the others.
            return GET_USER_PRODUCT_BY_KEY;
        } else if (action.equals(GET_BOOK_KEY)) {
            return GET_BOOK_KEY;
        } else if (action.equals(ACTION_CATALOGUES_RESOURCE)) {
            return ACTION_CATALOGUES_RESOURCE;
        } else if (action.equals(ACTION_CATALOGUES_RESOURCE_FORMDESK)) {
            // Desk variant of ACTION_CATALOGUES_RESOURCE; the two paths differ
            // ("/v1/package/book_resources_v2" versus "/v2/package/userdesk_catalogue_content"),
            // so each input returns its own URL.
            return ACTION_CATALOGUES_RESOURCE_FORMDESK;
        } else if (action.equals(ACTION_GET_CATALOGUE_INFO_NEW)) {
            return ACTION_GET_CATALOGUE_INFO_NEW;
        } else if (action.equals(ACTION_SEARCH_BOOK_AND_SERVICE)) {
            return ACTION_SEARCH_BOOK_AND_SERVICE;
        } else if (action.equals(ACTION_SEARCH_BOOK_AND_SERVICE_BY_TYPE)) {
            return ACTION_SEARCH_BOOK_AND_SERVICE_BY_TYPE;
        } else if (action.equals(ACTION_GET_SUBJECT_LIST)) {
            return ACTION_GET_SUBJECT_LIST;
        } else if (action.equals(ACTION_GET_AUTONMONIC_STUDY_BOOKS)) {
            return ACTION_GET_AUTONMONIC_STUDY_BOOKS;
        } else if (action.equals(ACTION_GET__PRODUCTS_BY_BOOKMARK)) {
            return ACTION_GET__PRODUCTS_BY_BOOKMARK;
        } else if (action.equals(ACTION_GET_SCORE_OF_ONLINE)) {
            return ACTION_GET_SCORE_OF_ONLINE;
        } else if (action.equals(ACTION_GET_SET_HEAD_LASTBOOKS)) {
            return ACTION_GET_SET_HEAD_LASTBOOKS;
        } else if (action.equals(ACTION_GET_USER_DESK_HEAD)) {
            return ACTION_GET_USER_DESK_HEAD;
        } else if (action.equals(ACTION_GET_MY_GRADE)) {
            return ACTION_GET_MY_GRADE;
        } else if (action.equals(ACTION_GET_SCORE_COEFFICIENT)) {
            return ACTION_GET_SCORE_COEFFICIENT;
        } else if (action.equals(ACTION_GET_EPAGE_ADVISOR)) {
            return ACTION_GET_EPAGE_ADVISOR;
        } else if (action.equals(ACTION_GET_DUBBING_VIDEO_LIST)) {
            return ACTION_GET_DUBBING_VIDEO_LIST;
        } else if (action.equals(ACTION_GET_DUBBING_VIDEO_RECORD_LIST)) {
            return ACTION_GET_DUBBING_VIDEO_RECORD_LIST;
        } else if (action.equals(ACTION_GET_DUBBING_VIDEO_DETAIL)) {
            return ACTION_GET_DUBBING_VIDEO_DETAIL;
        } else if (action.equals(ACTION_LSW_DOWORK_PROGRESS)) {
            return ACTION_LSW_DOWORK_PROGRESS;
        } else if (action.equals(ACTION_GET_MY_ERROR_WORK)) {
            return ACTION_GET_MY_ERROR_WORK;
        } else if (action.equals(ACTION_GET_SYMBOLS_LIST)) {
            return ACTION_GET_SYMBOLS_LIST;
        } else if (action.equals(ACTION_GET_DK_LIST)) {
            return ACTION_GET_DK_LIST;
        } else if (action.equals(ACTION_GET_DK_DETAILS)) {
            return ACTION_GET_DK_DETAILS;
        } else if (action.equals(ACTION_SUBMIT_DK_WORK)) {
            return ACTION_SUBMIT_DK_WORK;
        } else if (action.equals(ACTION_RELATION_SEARCH_SCHOOL)) {
            return ACTION_RELATION_SEARCH_SCHOOL;
        } else if (action.equals(ACTION_RELATION_GET_SCHOOL_LIST)) {
            return ACTION_RELATION_GET_SCHOOL_LIST;
        } else if (action.equals(ACTION_GET_USER_CLASS_WORKS)) {
            return ACTION_GET_USER_CLASS_WORKS;
        }

        else if (action.equals(ACTION_GET_DUB_VIDEO_RECOMMEND)) {
            return ACTION_GET_DUB_VIDEO_RECOMMEND;
        }
        else if (action.equals(ACTION_GET_DUBBING_LIST_BY_NAME)) {
            return ACTION_GET_DUBBING_LIST_BY_NAME;
        }
        else if (action.equals(ACTION_GET_DUBBINT_LIST_BY_CID)) {
            return ACTION_GET_DUBBINT_LIST_BY_CID;
        }
        else if (action.equals(ACTION_UPLOAD_DUBBING_VOICE)) {
            // The dubbing entries sit at the end of the chain. A constant declared above that has
            // no branch here is resolved by the parent instead of being returned directly, so any
            // new constant needs a branch like these.
            return ACTION_UPLOAD_DUBBING_VOICE;
        }
        // Any string not matched above, including an unrelated action name, is passed unchanged to
        // EAction's getActionUrl, and its result is returned.
        return super.getActionUrl(action);
    }


    /**
     * Reports whether the app runs as the pad build by comparing the current application's package
     * name with a fixed package id.
     */
    private static boolean isPad() {
        String packageName = "";
        EApplication app = EApplication.getInstance();
        // If EApplication.getInstance() returns null, packageName stays the empty string and the
        // method answers false.
        if (null != app) {
            packageName = app.getPackageName();
        }
        // Putting the literal first means a null package name compares unequal instead of
        // throwing, which also gives false.
        if ("com.obsavik.tspad".equals(packageName)) {
            return true;
        }
        return false;
    }


}
