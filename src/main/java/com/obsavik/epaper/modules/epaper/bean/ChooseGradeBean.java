/*
 * Describes one grade choice by title, icon and grade strings. All three are set by the single
 * constructor and stay public and mutable.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class ChooseGradeBean extends BaseBean {

    public String title;

    public String icon;

    public String grade;

    public ChooseGradeBean(String title, String icon, String grade) {
        this.title = title;
        this.icon = icon;
        this.grade = grade;
    }
}
