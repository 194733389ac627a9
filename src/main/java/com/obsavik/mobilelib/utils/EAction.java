/*
 * Supplies the base URLs for requests: each host first takes the value getHost picks from the run
 * environment, and when the class loads, a non-empty value read by LocalConfigUtils for the
 * project folder replaces it.
 */
package com.obsavik.mobilelib.utils;

import com.caldario.libs.utils.LocalConfigUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.mobilelib.application.BaseApplication;

public class EAction implements BaseRequest.CWAction {
    public static String UPGRADE_URL;

    public static String getUpgradeUrl(){
        return UPGRADE_URL;
    }
    /**
     * Returns null whatever action is passed.
     */
    public String getActionUrl(String action) {
        return null;
    }

    public static String BASE_HOST = getHost();


    public static String HOST = getHost();

    static {
        // Runs after the field initializers above, since static initializers run in source order,
        // so a config value overrides the getHost default.
        String tmpBaseHost = LocalConfigUtils.getUrl("BASE_HOST",BaseSystem.PROJECT_FOLDER);
        if(tmpBaseHost != null && !"".equals(tmpBaseHost)){
            BASE_HOST = tmpBaseHost;
        }

        String tmpHost = LocalConfigUtils.getUrl("MY_APP_HOST",BaseSystem.PROJECT_FOLDER);
        if(tmpHost != null && !"".equals(tmpHost)){
            HOST = tmpHost;
        }
        UPGRADE_URL = LocalConfigUtils.getUrl("UPGRADE_URL", BaseSystem.PROJECT_FOLDER);
    }

    public static String getHost() {
        // RUN_ENV 2, 3 or 4 gives the fixed host; 1 or any other value gives an empty string.
        if (BaseApplication.RUN_ENV != 1) {
            if (BaseApplication.RUN_ENV == 2 || BaseApplication.RUN_ENV == 3 || BaseApplication.RUN_ENV == 4) {
                return "https://eapi.service.example";
            }
        }
        return "";
    }

    /**
     * h5资源信息
     */
    //h5资源更新
    public static String H5_RESOURCE_UPDATE_URL = getHost();

    public static String getH5Update() {
        return "/html/update";
    }
}
