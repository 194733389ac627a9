/*
 * Declares one private method that takes an exception type and a message string; its body is
 * empty.
 */
package com.obsavik.epaper.util.service;

public class LeakUploadService {

    private void feedBackLog(String exceptionType, String errMsg) {
    }

}
