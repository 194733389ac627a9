/*
 * Supplies session-engine URLs: the engine address passes through unchanged, and chunk upload
 * addresses are built from a session id and a chunk index.
 */
package com.obsavik.epaper.modules.epaper.lsdao;

import com.obsavik.mobilelib.utils.EAction;

public class LSAction extends EAction {


    /**
     * 获取session
     */
    public final static String ACTION_LS_ENGINE = "http://edugz.hivoice.cn:8088/sessions/";

    @Override
    public String getActionUrl(String url) {
        // Only an exact match to the engine address skips the parent's URL handling.
        if (url.equals("http://edugz.hivoice.cn:8088/sessions/")) {
            return "http://edugz.hivoice.cn:8088/sessions/";
        }
        return super.getActionUrl(url);
    }

    /**
     * 获取上传音频的地址
     */
    public static String getActionLsUpload(String sessionId,int chunkIndex) {
        // The base already ends in a slash, so session "abc" with chunk 3 gives base +
        // "abc/chunks/3".
        return ACTION_LS_ENGINE + sessionId+"/chunks/"+chunkIndex;
    }

}
