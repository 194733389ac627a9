/*
 * Application subclass that only passes startup and app-data initialisation through to
 * BaseApplication.
 */
package com.obsavik.ciwongwrite;

import com.obsavik.mobilelib.application.BaseApplication;

public class CWApplication extends BaseApplication  {


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void initAppData() {
        super.initAppData();

    }
}
