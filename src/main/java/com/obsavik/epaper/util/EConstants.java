package com.obsavik.epaper.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.caldario.libs.utils.LocalConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.obsavik.epaper.R;
import com.obsavik.mobilelib.utils.BaseSystem;
import com.obsavik.mobilelib.utils.EAction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide constants: client credentials (switched between guest and normal login), guest flags,
 * grade names, local H5 pages, shared-pref keys and Universal-Image-Loader options.
 */
public class EConstants {

    /** The phone client: NewLoginActivity shows its brand picker for this id. */
    public static final String NOMOR_CLIENT_ID = "100151";
    public static final String NOMOR_CLIENT_SECRECT = "epaper_client_secret";
    public static final String YOUKE_CLIENT_ID = "epaper_guest_client";
    public static final String YOUKE_CLIENT_SECRECT = "epaper_guest_client_secret";

    /** Set to the guest or normal pair before each login. */
    public static String CLIENT_ID = NOMOR_CLIENT_ID;
    public static String CLIENT_SECRECT = NOMOR_CLIENT_SECRECT;

    public static final String HMACSHA1_SECRECT = "epaper_hmac_secret";
    public static final String QQ_APP_ID = "epaper_qq_app";
    public static final String WEIXIN_APP_ID = "epaper_weixin_app";

    /** Guest session (account 10000), and the per-module "ask the guest to log in" flags. */
    public static boolean IS_YOUKE = false;
    public static boolean WORD_IS_YOUKE_LOGIN = true;
    public static boolean SENTENCE_IS_YOUKE_LOGIN = true;
    public static boolean LISTENSPEAK_IS_YOUKE_LOGIN = true;

    public static final String SHARE_KEY_SOCRE_COEFFICIENT = "SHARE_KEY_SOCRE_COEFFICIENT";

    /** Avatar thumbnail size in px. */
    public static final ImageSize headImageSize = new ImageSize(200, 200);

    public static final Map<Integer, String> GRADE_DATA = new HashMap<Integer, String>();

    static {
        String[] names = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", null, "高一", "高二", "高三"};
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                GRADE_DATA.put(1101 + i, names[i]);
            }
        }
    }

    /** Local H5 pages unpacked by ZipPackageUtils: the listen-speak paper and the listen-speak result (answers) page. */
    public static final String LOCAL_HTML_PATH = "file://" + ESystem.getProjectFolderPath() + File.separator + ESystem.LISTENSPEAKREDO + File.separator + "lsReform.html";
    public static final String LOCAL_HTML_PATH_LS_ANSWER = "file://" + ESystem.getLsWorkEXPath() + File.separator + "lsResult.html";

    /** A fixed outside URL with its scheme and host replaced by a local config host setting (MEDIA_HOST, H5_HOST), when set. */
    public static String onHost(String key, String url) {
        String host = LocalConfigUtils.getUrl(key, BaseSystem.PROJECT_FOLDER);
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return host == null || host.isEmpty() ? url : host.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    public static String mediaUrl(String url) {
        return onHost("MEDIA_HOST", url);
    }

    /** H5 host: the local config's H5_HOST, else the app's own host (EAction.BASE_HOST) + "/h5/". */
    public static String getRunEnvUrl_H5() {
        String host = LocalConfigUtils.getUrl("H5_HOST", BaseSystem.PROJECT_FOLDER);
        if (host == null || "".equals(host)) {
            host = EAction.BASE_HOST == null || "".equals(EAction.BASE_HOST) ? "" : EAction.BASE_HOST + "/h5/";
        }
        return host.isEmpty() || host.endsWith("/") ? host : host + "/";
    }

    private static DisplayImageOptions.Builder baseBuilder(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public static DisplayImageOptions getDefAvatarCircleBuilder() {
        return baseBuilder(R.mipmap.head).displayer(new CircleBitmapDisplayer()).build();
    }

    public static DisplayImageOptions getDefaultpictureOption(int resId) {
        return baseBuilder(resId).build();
    }

    public static DisplayImageOptions getBookCoverOption() {
        return baseBuilder(R.mipmap.book_cover_default).build();
    }

    public static DisplayImageOptions getServiceLogoOption(Context context) {
        return baseBuilder(R.mipmap.brand_loading).displayer(new CircleBitmapDisplayer()).build();
    }
}
