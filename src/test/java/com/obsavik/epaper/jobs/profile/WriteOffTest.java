package com.obsavik.epaper.jobs.profile;

import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.MyInfoActivity;

import org.junit.Test;

/** Writing off ends the app's process, so this job has a test class (a JVM) of its own. */
public class WriteOffTest extends ProfileJob {
    @Test
    @SuppressWarnings("removal")
    public void writesOffTheAccountWhichThenNoLongerSignsIn() {
        String me = register("许小晴");
        MyInfoActivity info = myInfo(me);
        int[] exit = {-1};
        SecurityManager none = System.getSecurityManager();
        // The app ends its process once the account is written off: the thread that asks to exit goes no further.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                while (true) java.util.concurrent.locks.LockSupport.park();
            }
        });
        try {
            tap(info.findViewById(R.id.lianxi_kefu_layout));
            tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.caldario.libs.utils.CWResource.getId("cw_dialog_button_ok")));
            waitUntil("the app ended after the write-off", () -> exit[0] == 0);
        } finally {
            System.setSecurityManager(none);
        }
        waitUntil("the write-off told", () -> "注销成功".equals(toastText()));
        assertTrue(post("/oauth/v3/token", "clientId=" + com.obsavik.epaper.util.EConstants.NOMOR_CLIENT_ID + "&userName=" + me + "&passWord=123456").contains("该账号已注销"));
    }
}
