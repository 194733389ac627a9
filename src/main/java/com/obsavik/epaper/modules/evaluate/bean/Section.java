/*
 * Sentence subtype with no added fields or behaviour of its own.
 */
package com.obsavik.epaper.modules.evaluate.bean;

public class Section extends Sentence {

    private static final long serialVersionUID = 1L;
}
