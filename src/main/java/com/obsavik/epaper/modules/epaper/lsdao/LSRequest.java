/*
 * Maps a raw JSON reply onto a callback, choosing success or failure from its errno field.
 */
package com.obsavik.epaper.modules.epaper.lsdao;

import android.text.TextUtils;

import com.obsavik.mobilelib.i.BaseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LSRequest {

    public static int DEFAULT_MIN_RETRIES;

    private static void dealResult(String result, BaseCallBack back) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("errno")) {
                    // A non-numeric errno throws JSONException and is reported as -2; errno 0
                    // means success, so {"errno":5,"error":"x"} yields failed(5, "x").
                    int returnCode = object.getInt("errno");
                    if (returnCode == 0) {
                        back.success(object);
                    } else {
                        // An absent error field leaves the message empty rather than null.
                        String resultMsg = "";
                        if (object.has("error")) {
                            resultMsg = object.getString("error");
                        }
                        back.failed(returnCode, resultMsg);
                    }
                } else {
                    // -1 marks valid JSON that lacks errno, -2 below marks unparsable text, and -3
                    // marks a null or empty result.
                    back.failed(-1, null);
                }
            } catch (JSONException e) {
                back.failed(-2, null);
            }

        } else {
            back.failed(-3, null);
        }
    }

}
