package com.obsavik.epaper.jobs;

import com.caldario.libs.utils.LocalConfigUtils;
import com.obsavik.epaper.application.EApplication;

import standin.server.AppServer;

/** The app's own EApplication, started after the server stand-in runs and the host setting points at it. */
public class TestEApplication extends EApplication {
    /** One storage folder for the whole run, as on a device: the app keeps folder paths in static finals. */
    private static java.io.File storage;

    @Override
    public void onCreate() {
        try {
            if (storage == null) storage = java.nio.file.Files.createTempDirectory("epaper-storage").toFile();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Storage "mounted" puts the app's caldario folder in Robolectric's per-run temp dir, not the shared real /data/caldario.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            AppServer.writeHostSetting(LocalConfigUtils.getCaldarioRootFolder(), AppServer.shared().getPort());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // Android binds FileDownloader's download service on demand; under Robolectric the binder must be handed over.
        if (com.liulishuo.filedownloader.FileDownloader.getImpl().isServiceConnected()) {
            com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
        }
        Class<? extends android.app.Service> fd = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class;
        org.robolectric.Shadows.shadowOf(this).setComponentNameAndServiceForBindService(new android.content.ComponentName(this, fd),
                org.robolectric.Robolectric.buildService(fd).create().get().onBind(new android.content.Intent(this, fd)));
    }
}
