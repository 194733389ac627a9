/*
 * A lazily created singleton. CompareServer starts deserializing the stored ServiceDetail list
 * under "SHARE_KEY_SERVICE_DETAIL_LIST" and returns null without waiting for the callback, whose
 * branches do nothing with the result.
 */
package com.obsavik.epaper.modules.scan.util;

import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.util.List;

public class ScanServerManager  {

    private static ScanServerManager instance;

    private ScanServerManager() {

    }

    /**
     * Takes the lock in syncinit only while instance is null, and syncinit checks again inside it.
     */
    public static ScanServerManager getInstance() {
        if (instance == null) {
            syncinit();
        }
        return instance;
    }

    private static synchronized void syncinit() {
        if (instance == null) {
            instance = new ScanServerManager();
        }
    }


    public static ServiceDetail CompareServer() {

        SerializableManager.getInstance().deSerialize("SHARE_KEY_SERVICE_DETAIL_LIST", new BaseCallBack() {
            @Override
            public void success(Object beans) {
                // Unchecked cast; the list stays local to this callback.
                List<ServiceDetail> serviceList = (List<ServiceDetail>) beans;

            }

            @Override
            public void failed(Object o) {

            }

            @Override
            public void failed(int result, Object o) {

            }
        });
        return null;
    }
}
