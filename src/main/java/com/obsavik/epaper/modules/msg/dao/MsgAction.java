/*
 * Declares the message module's endpoint URLs, each HOST plus a path, and resolves an action
 * string back to its URL.
 */
package com.obsavik.epaper.modules.msg.dao;

import com.obsavik.mobilelib.utils.EAction;

/**
 * 消息数据接口
 */
public class MsgAction extends EAction {
    /** 按分组获取消息列表（JSON 提交各分组已读的最大消息id） */
    public final static String ACTION_GET_MESSAGE_LIST_NEW = HOST + "/v1/message/v2/get_msg_list";
    /** 获取某发送者的消息（分页） */
    public final static String ACTION_GET_MSGS_BY_SENDER_ID = HOST + "/v1/message/get_msgs_by_senderid";
    /** 获取做作业内容信息 */
    public final static String ACTION_GET_DOWORK_INFO = HOST + "/v1/message/get_dowork_info";
    /** 设置用户推送id */
    public final static String ACTION_SET_USER_PUSH_ID = HOST + "/v1/message/set_user_pushid";
    /** 作业是否已被老师撤回 */
    public final static String ACTION_IS_DEL_WORK = HOST + "/v1/message/is_del_work";

    /**
     * The action is compared with the full URL constants, so callers pass the constant itself, as
     * MsgRequest does under REQUEST_ACTION; a match returns that same string, e.g.
     * ACTION_IS_DEL_WORK maps to itself, and anything else goes to EAction. A null action throws
     * NullPointerException.
     */
    @Override
    public String getActionUrl(String action) {
        if (action.equals(ACTION_GET_MESSAGE_LIST_NEW))
            return ACTION_GET_MESSAGE_LIST_NEW;
        if (action.equals(ACTION_GET_MSGS_BY_SENDER_ID))
            return ACTION_GET_MSGS_BY_SENDER_ID;
        if (action.equals(ACTION_GET_DOWORK_INFO))
            return ACTION_GET_DOWORK_INFO;
        if (action.equals(ACTION_SET_USER_PUSH_ID))
            return ACTION_SET_USER_PUSH_ID;
        if (action.equals(ACTION_IS_DEL_WORK))
            return ACTION_IS_DEL_WORK;
        return super.getActionUrl(action);
    }
}
