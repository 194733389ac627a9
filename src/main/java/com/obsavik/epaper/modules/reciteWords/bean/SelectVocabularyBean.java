/*
 * One period with a name, a string id and a child JiaoCaiBean list. It has getters only, so a list
 * that was never filled reads as null.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class SelectVocabularyBean extends BaseBean {
    private String periodName;
    private String periodId;
    private List<JiaoCaiBean> children;

    public String getPeriodName() {
        return periodName;
    }

    public String getPeriodId() {
        return periodId;
    }

    public List<JiaoCaiBean> getChildren() {
        return children;
    }
}
