/*
 * Pairs a list of IntegralsBean point awards with a list of MedalsBean medals, both settable;
 * GetPointContral.handleUserPointMedals treats a null or empty list as nothing to show for that
 * kind.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 获取积分和勋章
 */
public class UserPointMedalsBean extends BaseBean {

    private List<IntegralsBean> integrals;
    private List<MedalsBean> medals;

    public List<IntegralsBean> getIntegrals() {
        return integrals;
    }

    public void setIntegrals(List<IntegralsBean> integrals) {
        this.integrals = integrals;
    }

    public List<MedalsBean> getMedals() {
        return medals;
    }

    public void setMedals(List<MedalsBean> medals) {
        this.medals = medals;
    }
}
