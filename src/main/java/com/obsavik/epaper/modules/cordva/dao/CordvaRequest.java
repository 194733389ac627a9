/*
 * Builds and queues the HTTP calls for the error book, user work detail and video play info. Each
 * method puts its fields into a map, adds REQUEST_ACTION set to a CordvaAction URL and
 * REQUEST_MODULES set to CordvaAction's class name, and wraps the map in an HttpRequest with two
 * listeners. It then sets the expected response class and adds the request to the shared
 * BaseRequestUtil queue. The methods return without waiting; results come back later through the
 * given BaseCallBack.
 */
package com.obsavik.epaper.modules.cordva.dao;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.modules.cordva.bean.AddErrbookResponce;
import com.obsavik.epaper.modules.cordva.bean.ErrorBook;
import com.obsavik.epaper.modules.cordva.bean.VideoPlayInfo;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CordvaRequest {
    /**
     * 添加错题集
     */

     public static void addErrorBook(String brandId, String doWorkId, String typeId,String newPackageId,String cId, String moduleId, String versionId,String resourceName,String subjectId, final BaseCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("brandId", brandId);
        params.put("doWorkId", doWorkId);
        params.put("typeId", typeId);
        params.put("packageId", newPackageId);
        params.put("cId", cId);
        params.put("moduleId", moduleId);
        params.put("versionId", versionId);
        // Encoded with URLEncoder's single-argument form, which uses the platform default charset.
        // A null resourceName throws NullPointerException here, before any request is built.
        params.put("resourceName", URLEncoder.encode(resourceName));
        params.put("subjectId", subjectId);
        // 接口定义
        params.put("REQUEST_ACTION", CordvaAction.ADD_BOOK_ERROR);
        // 模块定义
        params.put("REQUEST_MODULES", CordvaAction.class.getName());
        // Transport failures from Volley arrive here and are passed on as the VolleyError object
        // through the one-argument failed.
        HttpRequest request = new HttpRequest(params,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            // Errors reported by the request layer with a code and a message go to the
            // two-argument failed unchanged.
            @Override
            public void error(int errorCode, String msg) {
                callBack.failed(errorCode, msg);
            }

            @Override
            public void success(Object result, int msgCode, int resultCode, String msg) {
                // A reply counts as success only when both msgCode and resultCode are 0. For
                // example, msgCode 0 with resultCode 3 calls failed(3, msg), which drops both
                // result and msgCode.
                if (msgCode == 0 && resultCode == 0) {
                    callBack.success(result);
                } else {
                    callBack.failed(resultCode, msg);
                }
            }
        });
        // The reply is parsed as a single AddErrbookResponce object rather than a list.
        request.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        request.setResponseClazz(AddErrbookResponce.class);
        // Only queued here; the method returns before any listener runs.
        BaseRequestUtil.getInstance().add(request);
     }

    /**
     * 查询错题集
     */
    public static void selectErrorBook(String brandId,String pIndex,String psize,String subjectId, final BaseCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("brandId", brandId);
        params.put("pIndex", pIndex);
        params.put("psize", psize);
        params.put("subjectId", subjectId);
        // 接口定义
        params.put("REQUEST_ACTION", CordvaAction.QUERY_ERROR_BOOK);
        // 模块定义
        params.put("REQUEST_MODULES", CordvaAction.class.getName());
        HttpRequest request = new HttpRequest(params,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String msg) {
                callBack.failed(errorCode, msg);
            }

            @Override
            public void success(Object result, int msgCode, int resultCode, String msg) {
                if (msgCode == 0 && resultCode == 0) {
                    callBack.success(result);
                } else {
                    callBack.failed(resultCode, msg);
                }
            }
        });
        request.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        request.setResponseClazz(ErrorBook.class);
        BaseRequestUtil.getInstance().add(request);
    }

    /**
     * 删除错题集
     */
    public static void delectErrorBook(String brandId,String versionId, final BaseCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("brandId", brandId);
        params.put("versionId", versionId);
        // 接口定义
        params.put("REQUEST_ACTION", CordvaAction.DELETE_ERROR_BOOK);
        // 模块定义
        params.put("REQUEST_MODULES", CordvaAction.class.getName());
        HttpRequest request = new HttpRequest(params,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String msg) {
                callBack.failed(errorCode, msg);
            }

            @Override
            public void success(Object result, int msgCode, int resultCode, String msg) {
                if (msgCode == 0 && resultCode == 0) {
                    callBack.success(result);
                } else {
                    callBack.failed(resultCode, msg);
                }
            }
        });
        request.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        // The reply is parsed as Boolean, and that object is what success receives.
        request.setResponseClazz(Boolean.class);
        BaseRequestUtil.getInstance().add(request);
    }

    /**
     * 获取用户做答记录
     */
    public static void getUserWorkDetail(String workId, final BaseCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("workId", workId);
        // 模块定义
        params.put("REQUEST_MODULES", CordvaAction.class.getName());
        // 接口定义
        params.put("REQUEST_ACTION", CordvaAction.GET_USER_WORKDETAIL);
        HttpRequest request = new HttpRequest(params,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String msg) {
                callBack.failed(errorCode, msg);
            }

            @Override
            public void success(Object result, int msgCode, int resultCode, String msg) {
                if (msgCode == 0 && resultCode == 0) {
                    callBack.success(result);
                } else {
                    callBack.failed(resultCode, msg);
                }
            }
        });
        request.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        request.setResponseClazz(VideoPlayInfo.class);
        BaseRequestUtil.getInstance().add(request);
    }

    /**
     * brandId and serviceId are ints turned into decimal strings by concatenation, so 12 becomes
     * "12". productId, quesId and letv pass through unchanged, and the reply is parsed into
     * VideoPlayInfo, giving its open flag and count.
     */
    public static  void getVideoPlayInfo(int brandId, int serviceId, String productId,String quesId, String letv, final BaseCallBack  callBack){

        Map<String,String> params = new HashMap<String, String>();
        params.put("brandId",brandId+"");
        params.put("serviceId",serviceId+"");
        params.put("productId",productId);
        params.put("quesId",quesId);
        params.put("letv",letv);
        params.put("REQUEST_ACTION",CordvaAction.GET_VIDEO_PLAY_INFO);
        params.put("REQUEST_MODULES",CordvaAction.class.getName());
        HttpRequest request= new HttpRequest(params,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String msg) {
                callBack.failed(errorCode, msg);
            }

            @Override
            public void success(Object result, int msgCode, int resultCode, String msg) {
                if (msgCode == 0 && resultCode == 0) {
                    callBack.success(result);
                } else {
                    callBack.failed(resultCode, msg);
                }
            }
        });
        request.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        request.setResponseClazz(VideoPlayInfo.class);
        BaseRequestUtil.getInstance().add(request);
    }

}
