/*
 * Wraps an int code and a DataBean payload with plain getters and setters.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 单词跟读评测上传（/word/voice/upload）的返回：总分、录音地址和逐词逐音素的得分
 */
public class WordFollowingBean extends BaseBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Adds no members, so its payload has exactly the fields of DubVideoRecordUploadBean.DataBean
     * and can be passed wherever that type is expected.
     */
    public static class DataBean extends DubVideoRecordUploadBean.DataBean {
    }
}
