/*
 * Builds share links by putting the user, client, brand and work ids into a query string,
 * Base64-encoding it and appending the result to a page URL.
 */
package com.obsavik.epaper.util;

import android.content.Context;
import android.util.Base64;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.mobilelib.application.BaseApplication;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for share links: the query string is encoded and appended to an H5 page URL.
 */
public class Base64Utils {

    /**
     * Null gives "". Text is encoded as UTF-8, and NO_WRAP keeps line breaks out of the result so
     * it can sit inside a URL.
     */
    public static String getBase64(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getShareBase64Url(Context context, String baseUrl, String versionId, String parentVersionId, String doWorkId) {
        // Uses user id 0 when there is no logged-in user info.
        long userId = BaseApplication.getInstance().getUserInfoBase() == null ? 0 : BaseApplication.getInstance().getUserInfoBase().getUserId();
        String query = "clientId=" + EConstants.CLIENT_ID + "&userId=" + userId + "&brandId=" + EApplication.BRAND_ID
                + "&versionId=" + versionId + "&parentVersionId=" + parentVersionId + "&doWorkId=" + doWorkId;
        // baseUrl is joined as given, so it must already end where the encoded string belongs.
        return baseUrl + getBase64(query);
    }
}
