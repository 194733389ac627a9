/*
 * Lets a study view report, by module name, that its step finished.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

public interface NextStepLinstener {
    void nextStep(String moudleName);
}
