/*
 * Builds and queues the request for the bookstore home page, then turns its outcome into
 * BaseCallBack calls. getFirstPage puts the action, BookstoreAction's class name and the four
 * filter fields in one map. It wraps them in an HttpRequest whose response is parsed as a
 * BookstoreDataBean, adds it to the shared queue, and then gives the callback the request's URL.
 */
package com.obsavik.epaper.modules.bookstore.dao;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;
import com.obsavik.epaper.modules.bookstore.bean.BookstoreDataBean;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class BookstoreRequest {
    private static final String TAG = "BookstoreRequest";

    /**
     * 书店首页数据
     */
    public static void getFirstPage(int brandId,String area,int gradeId,int schoolId,final BaseCallBack baseCallBack){
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("REQUEST_ACTION", BookstoreAction.ACTION_GET_BOOKSTORE_FIRST_TOKEN);
        mapParams.put("REQUEST_MODULES", BookstoreAction.class.getName());
        // Numbers are sent as strings, so a brandId of 3 becomes "3"; area is put in as given, so
        // a null stays null.
        mapParams.put("brandId", brandId + "");
        mapParams.put("area", area );
        mapParams.put("gradeId", gradeId + "");
        mapParams.put("schoolId", schoolId+"");

        HttpRequest baseRequest = new HttpRequest(mapParams, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseCallBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {

            @Override
            public void success(Object t, int status, int code, String msg) {
                // Only status 0 together with code 0 counts as success; any other pair passes the
                // server's code and message to failed.
                if (status == 0 && code == 0) {
                    baseCallBack.success(t);
                } else {
                    baseCallBack.failed(code, msg);
                }
            }

            @Override
            public void error(int code, String msg) {
                baseCallBack.failed(code, msg);
                super.error(code, msg);
            }
        });
        baseRequest.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        baseRequest.setResponseClazz(BookstoreDataBean.class);
        BaseRequestUtil.getInstance().add(baseRequest);
        baseCallBack.setUrl(baseRequest.getUrl());
    }

}
