/*
 * Defines the endpoint URLs for error-book, paper-work and video-play requests, each formed by
 * prefixing HOST from EAction. It also maps an action string back to its URL. CordvaRequest puts
 * one of these constants into REQUEST_ACTION and this class's name into REQUEST_MODULES of every
 * request it builds.
 */
package com.obsavik.epaper.modules.cordva.dao;

import com.obsavik.mobilelib.utils.EAction;

public class CordvaAction extends EAction {
    /**
     * 添加错题集
     */
    public static final String ADD_BOOK_ERROR = HOST + "/v5/errorbook/set";
    /**
     * 删除错题集
     */
    public static final String DELETE_ERROR_BOOK = HOST + "/v5/errorbook/delete_by_Id";
    /**
     * 查询错题集
     */
    public static final String QUERY_ERROR_BOOK = HOST + "/v5/errorbook/get_list";

    /**
     * 获取用户做答记录
     */
    public static final String GET_USER_WORKDETAIL = HOST + "/v5/epaperwork/getUserWorkDetail";


    public static final String SUBMIT_WORK = HOST + "/v5/epaperwork/submitWork";

    public static final String CORRECT_ONLINE_PAPER = HOST + "/v5/epaperwork/correctOnlinePaper";
    public static final String GET_VIEDO_EXPLAINANSWER = HOST + "/v5/epaperwork/getVideoExplainAnswer";
    public static final String GETONLINE_PAPER_ANSWER =  HOST + "/v5/epaperwork/getOnlinePaperAnswer";
    /**
     * Uses the v1 service path, unlike the v5 work endpoints above.
     */
    public static final  String GET_VIDEO_PLAY_INFO =  HOST+"/v1/service/v2/openvideo";


    /**
     * Compares the action by value against each constant in turn and returns the matching
     * constant, so for any URL defined here the result equals the input. Any other string goes to
     * EAction's own lookup. A null action throws NullPointerException at the first equals.
     */
    @Override
    public String getActionUrl(String action) {
        if (action.equals(ADD_BOOK_ERROR)) {
            return ADD_BOOK_ERROR;
        }

        if (action.equals(DELETE_ERROR_BOOK)) {
            return DELETE_ERROR_BOOK;
        }
        if (action.equals(QUERY_ERROR_BOOK)) {
            return QUERY_ERROR_BOOK;
        }
        if (action.equals(GET_USER_WORKDETAIL)) {
            return GET_USER_WORKDETAIL;
        }
        if (action.equals(SUBMIT_WORK)) {
            return SUBMIT_WORK;
        }
        if (action.equals(CORRECT_ONLINE_PAPER)) {
            return CORRECT_ONLINE_PAPER;
        }
        if(action.equals(GET_VIEDO_EXPLAINANSWER)){
            return GET_VIEDO_EXPLAINANSWER;
        }
        if(action.equals(GETONLINE_PAPER_ANSWER)){
            return GETONLINE_PAPER_ANSWER;
        }

        if(action.equals(GET_VIDEO_PLAY_INFO)){
            return GET_VIDEO_PLAY_INFO;
        }

        return super.getActionUrl(action);
    }


}
