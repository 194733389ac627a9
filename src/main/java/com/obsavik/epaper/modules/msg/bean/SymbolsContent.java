/*
 * A named group of Symbols entries; the list is null until filled, since nothing here assigns it.
 */
package com.obsavik.epaper.modules.msg.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 一组音标
 */
public class SymbolsContent extends BaseBean {

    private String name;
    private List<Symbols> symbolsList;

    public String getName() {
        return name;
    }

    public List<Symbols> getSymbolsList() {
        return symbolsList;
    }
}
