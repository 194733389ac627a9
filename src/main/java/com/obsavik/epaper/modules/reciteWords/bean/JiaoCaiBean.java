/*
 * Holds one named group (versionName) of JiaoCaiDetailBean children plus a selection flag, each
 * with a plain getter and setter.
 */
package com.obsavik.epaper.modules.reciteWords.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class JiaoCaiBean extends BaseBean {
    private String versionName;
    /**
     * Null until setChildren is called; the constructor sets only the name.
     */
    private List<JiaoCaiDetailBean> children;
    /**
     * Defaults to false; nothing here ties it to the children's own isSelected flags.
     */
    private boolean isSelected;

    public JiaoCaiBean(String versionName) {
        this.versionName = versionName;
    }


    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public List<JiaoCaiDetailBean> getChildren() {
        return children;
    }

    public void setChildren(List<JiaoCaiDetailBean> children) {
        this.children = children;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
