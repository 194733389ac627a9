package com.obsavik.epaper.jobs.services;

import com.obsavik.epaper.jobs.JobTest;

/** Services jobs: each test gets its own account, registered through the server's paths and signed in through the app's login model (JobTest.newPupil). */
abstract class ServicesBase extends JobTest {
    @org.junit.Before
    public void forgetEarlierDownloadService() {
        forgetDownloadServiceOfEarlierTests();
    }

    @org.junit.After
    public void unbindDownloadService() {
        com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
    }

    /** Ends screens that registered with the app's singletons (upload listeners), as leaving them would. */
    static void close(android.app.Activity... screens) {
        for (android.app.Activity a : screens) androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    /** Waits for a condition while the app's delayed steps run. */
    static void waitWithTime(String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            passTime(200);
            return condition.getAsBoolean();
        });
    }
}
