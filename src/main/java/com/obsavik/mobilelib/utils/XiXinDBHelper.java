/*
 * Holds the local database version and the current login user id.
 */
package com.obsavik.mobilelib.utils;

import com.caldario.libs.utils.CWSys;

/**
 *
 *本地数据库
 *
 */
public interface  XiXinDBHelper {

    String SHARE_PRE_CURR_LOGIN_USER = "SHARE_PRE_CURR_LOGIN_USER";

    /**
     * Read once at interface initialization; 0 when unset.
     */
    int USER_ID = CWSys.getSharedInt(SHARE_PRE_CURR_LOGIN_USER, 0);
    int DB_VERSION = 6;

}
