package com.obsavik.epaper.jobs;

import com.caldario.libs.utils.LocalConfigUtils;
import com.obsavik.epaper.application.EApplication;

import standin.server.AppServer;

/** The app's own EApplication, started after the server stand-in runs and the host setting points at it. */
public class TestEApplication extends EApplication {
    @Override
    public void onCreate() {
        try {
            AppServer.writeHostSetting(LocalConfigUtils.getCaldarioRootFolder(), AppServer.shared().getPort());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
