/*
 * Holds the scan-module endpoint URLs, built on the inherited HOST, and resolves an action string
 * back to its URL. getActionUrl returns the action unchanged when it equals one of five of these
 * constants, and otherwise defers to the parent class's lookup.
 */
package com.obsavik.epaper.modules.scan.dao;

import com.obsavik.mobilelib.utils.EAction;

public class ScanAction extends EAction {
    public static final String ACTION_JUMP_URL = "wecome.com";
    public static final String ACTION_GET_QR_BRAND_RESOURCE_INFO = HOST + "/v1/service/v2/getServiceId";
    public static final String ACTION_GET_QR_RESOURCE_INFO = HOST + "/v1/package/qr_resource_info";
    public static final String ACTION_GET_QR_BOOK_INFO = HOST + "/v1/package/package_info";
    public static final String ACTION_GET_QR_NEWSPAPER_BRAND = HOST + "/v1/package/qr_epaper_service";
    public static final String ACTION_PAPER_CODE_BY_INFO = HOST + "/v1/epaperwork/paper_code_info";

    /**
     * Matches are by exact string equality, so a caller must pass the full constant. A null action
     * throws NullPointerException at the first equals call.
     */
    @Override
    public String getActionUrl(String action) {
        if (action.equals(ACTION_GET_QR_RESOURCE_INFO)) {
            return ACTION_GET_QR_RESOURCE_INFO;
        }

        if (action.equals(ACTION_GET_QR_NEWSPAPER_BRAND)) {
            return ACTION_GET_QR_NEWSPAPER_BRAND;
        }

        if (action.equals(ACTION_PAPER_CODE_BY_INFO)) {
            return ACTION_PAPER_CODE_BY_INFO;
        }

        if (action.equals(ACTION_GET_QR_BRAND_RESOURCE_INFO)) {
            return ACTION_GET_QR_BRAND_RESOURCE_INFO;
        }

        if (action.equals(ACTION_GET_QR_BOOK_INFO)) {
            return ACTION_GET_QR_BOOK_INFO;
        }

        // Actions not listed above, including ACTION_JUMP_URL, are resolved by the parent class.
        return super.getActionUrl(action);
    }
}
