/*
 * App-wide constants: a page size of 20, a root file name and the UTF-8 charset name.
 */
package com.obsavik.ciwongwrite.utils;

public class CWConstants {
    public static final int WORK_PAGE_SIZE = 20;
    public static final String CW_ROOT_FILE_NAME = "obsavik";
    public static final String UTF_8 = "utf-8";
}
