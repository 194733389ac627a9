/*
 * Read-only subject with a name, an icon string and a MaterialBean list; nothing here assigns
 * them, so an unfilled material list is null.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 书桌学科
 */
public class SubjectBean extends BaseBean {

    private String subjectName;
    private String subjectIcon;
    private List<MaterialBean> material;

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectIcon() {
        return subjectIcon;
    }

    public List<MaterialBean> getMaterial() {
        return material;
    }
}
