package com.obsavik.epaper.bean;

import java.io.Serializable;

/**
 * Contract for serializable items that expose a long id and a name.
 */
public interface SelectObject extends Serializable{

    public long getId();

    public String getName();
}
