/*
 * Serializable record with an id, a zone number and zone text, a type and a reference value. Each
 * field is an int or a String behind a plain getter and setter, defaulting to 0 or null.
 */
package com.obsavik.epaper.bean;

import java.io.Serializable;

/**
 * 伪城市
 */

public class City implements Serializable {

    /**
     * The fixed serialVersionUID lets stored forms still deserialize after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -2007795107248880620L;

    private int id;

    private int zoneNum;

    private String zoneStr;

    private int type;

    private int refrence;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getZoneNum() {
        return zoneNum;
    }

    public void setZoneNum(int zoneNum) {
        this.zoneNum = zoneNum;
    }

    public String getZoneStr() {
        return zoneStr;
    }

    public void setZoneStr(String zoneStr) {
        this.zoneStr = zoneStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRefrence() {
        return refrence;
    }

    public void setRefrence(int refrence) {
        this.refrence = refrence;
    }
}
