/*
 * Each public method starts a fresh parameter map from params(action), adds its arguments as
 * strings, and calls get, post or postJson. Those helpers wrap the BaseCallBack in a Volley error
 * listener and a response adapter, then hand the request to send. send fixes how the response is
 * decoded, queues the request, and records its URL on the callback. Across all of these paths,
 * success is reported only when the response carries ret 0 and errcode 0. uploadVoice follows a
 * separate multipart path through AsynHttpBaseRequest but maps outcomes the same way.
 */
package com.obsavik.epaper.modules.epaper.dao;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.obsavik.epaper.modules.bookstore.bean.BannerBean;
import com.obsavik.epaper.modules.epaper.bean.BasePaging;
import com.obsavik.epaper.modules.epaper.bean.BookCaseBean;
import com.obsavik.epaper.modules.epaper.bean.CatelogBean;
import com.obsavik.epaper.modules.epaper.bean.DeleteEP;
import com.obsavik.epaper.modules.epaper.bean.DeleteEpInfo;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.MyGrade;
import com.obsavik.epaper.modules.epaper.bean.NewBook;
import com.obsavik.epaper.modules.epaper.bean.Result_scoce;
import com.obsavik.epaper.modules.epaper.bean.SchoolPageBean;
import com.obsavik.epaper.modules.epaper.bean.SearchBookKeyNameBean;
import com.obsavik.epaper.modules.epaper.bean.Subject;
import com.obsavik.epaper.modules.epaper.bean.TempWorkAnswers;
import com.obsavik.epaper.modules.epaper.bean.UserEpage;
import com.obsavik.epaper.modules.epaper.bean.VideoExplainWorkAnswers;
import com.obsavik.epaper.modules.epaper.bean.VideoRecord;
import com.obsavik.epaper.modules.epaper.bean.ZipPackageInfo;
import com.obsavik.epaper.modules.evaluate.bean.DKAnswer;
import com.obsavik.epaper.modules.evaluate.bean.DkWorkDetail;
import com.obsavik.epaper.modules.evaluate.bean.UserDKPageBean;
import com.obsavik.epaper.modules.me.bean.BookDeskBean;
import com.obsavik.epaper.modules.me.bean.BookDeskCataloguesBean;
import com.obsavik.epaper.modules.me.bean.BookMarkPageInfo;
import com.obsavik.epaper.modules.me.bean.CheckValidBean;
import com.obsavik.epaper.modules.me.bean.DubHotWord;
import com.obsavik.epaper.modules.me.bean.KefuBean;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.msg.bean.SymbolsContent;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.modules.scan.bean.EpaperQRInfo;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.AsyncHttp.AsynHttpBaseRequest;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static Volley requests on EpaperAction's URLs; every outcome reaches the caller through BaseCallBack.
 */
public class EpaperRequest {

    /**
     * Builds a new HashMap on each call, so a caller's puts never leak into another request.
     * REQUEST_MODULES holds EpaperAction's fully qualified class name, and REQUEST_ACTION holds
     * the given action constant.
     */
    private static Map<String, String> params(String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("REQUEST_MODULES", EpaperAction.class.getName());
        map.put("REQUEST_ACTION", action);
        return map;
    }

    /**
     * Transport failures reach the callback as the VolleyError itself, through the
     * failed(VolleyError) overload rather than failed(int, String).
     */
    private static Response.ErrorListener errorListener(final BaseCallBack callBack) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        };
    }

    /**
     * Maps the response envelope onto the callback. Only ret 0 together with errcode 0 counts as
     * success; anything else becomes failed(errcode, msg), and an error reported by the request
     * goes to the same overload.
     */
    private static BaseRequest.ResponseCallback responseCallback(final BaseCallBack callBack) {
        return new BaseRequest.ResponseCallback() {
            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                // Both codes must be zero. For example, ret 0 with errcode 5 calls failed(5, msg),
                // and ret 1 with errcode 0 calls failed(0, msg).
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(errcode, msg);
                }
            }

            @Override
            public void error(int errcode, String msg) {
                callBack.failed(errcode, msg);
            }
        };
    }

    /**
     * Every request expects an object response. The decode target is chosen from type, and the
     * request is queued before the callback learns its URL.
     */
    private static void send(HttpRequest request, Type type, BaseCallBack callBack) {
        request.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        // A plain class such as UserEpage.class goes to setResponseClazz. A TypeToken type such as
        // List<KefuBean> is a parameterized type, not a Class, so it goes to setResponseType. A
        // null type, as the post calls pass, sets neither.
        if (type instanceof Class) {
            request.setResponseClazz((Class<?>) type);
        } else if (type != null) {
            request.setResponseType(type);
        }
        // Queues the request on the BaseRequestUtil singleton.
        BaseRequestUtil.getInstance().add(request);
        callBack.setUrl(request.getUrl());
    }

    /**
     * Uses the HttpRequest constructor that takes no method argument; post differs only in passing
     * Request.Method.POST.
     */
    private static void get(Map<String, String> params, Type type, BaseCallBack callBack) {
        send(new HttpRequest(params, errorListener(callBack), responseCallback(callBack)), type, callBack);
    }

    /**
     * Same wiring as get, but sent as a POST.
     */
    private static void post(Map<String, String> params, Type type, BaseCallBack callBack) {
        send(new HttpRequest(Request.Method.POST, params, errorListener(callBack), responseCallback(callBack)), type, callBack);
    }

    /**
     * Posts body as the raw application/json request body.
     */
    private static void postJson(Map<String, String> params, final String body, Type type, BaseCallBack callBack) {
        // Extends HeadOverrideRequest anonymously so that getBody returns the given string in
        // place of any body built from params.
        send(new HeadOverrideRequest(Request.Method.POST, params, errorListener(callBack), responseCallback(callBack)) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // body must not be null, since getBytes would then throw. No-argument getBytes
                // encodes with the platform default charset.
                return body.getBytes();
            }
        }, type, callBack);
    }

    /**
     * Turns null into an empty string and passes anything else through the one-argument
     * URLEncoder.encode. For example, "a b&c" becomes "a+b%26c".
     */
    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value);
    }

    /**
     * "" + concatenation sends both long ids as decimal strings. The response type is a list of
     * KefuBean.
     */
    public static void getAdvisor(long schoolId, long brandId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_EPAGE_ADVISOR);
        map.put("schoolId", "" + schoolId);
        map.put("brandId", "" + brandId);
        get(map, new TypeToken<List<KefuBean>>() {
        }.getType(), callBack);
    }

    /**
     * Passes type, a long, along with the paging values; the result pages EpaperInfo entries.
     */
    public static void getServiceBooks(long type, int serviceId, int page, int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_SERVICE_BOOKS);
        map.put("type", "" + type);
        map.put("serviceId", "" + serviceId);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, new TypeToken<BasePaging<EpaperInfo>>() {
        }.getType(), callBack);
    }

    /**
     * Requests one page of the bookcase as UserEpage; getEpageBookcaseAll below asks for the same
     * class without paging.
     */
    public static void getEpageBookcase(int brandId, int page, int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_SELECT_EPAGE_BOOKCASE);
        map.put("brandId", "" + brandId);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, UserEpage.class, callBack);
    }

    /**
     * Sends only the brand id, with no page or pageSize.
     */
    public static void getEpageBookcaseAll(int brandId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_SELECT_EPAGE_BOOKCASE_ALL);
        map.put("brandId", "" + brandId);
        get(map, UserEpage.class, callBack);
    }

    /**
     * The single service id goes under the plural key serviceIds. The keyword is URL-encoded, and
     * a null keyword becomes "".
     */
    public static void getBookListByServiceID(int serviceId, String keyword, int pageSize, int page, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_BOOK_BY_SERVICEID);
        map.put("serviceIds", "" + serviceId);
        map.put("keyword", encode(keyword));
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, BookCaseBean.class, callBack);
    }

    /**
     * packageId and versionId go in as given, and the result is read as CatelogBean.
     */
    public static void getBookCatalogue(String packageId, String versionId, Object responseBean, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_BOOK_CATALOGUES);
        map.put("packageId", packageId);
        map.put("versionId", versionId);
        get(map, CatelogBean.class, callBack);
    }

    /**
     * fromDesk picks the desk variant of the action; either way the same packageId and cId are
     * sent, and the result is an ArrayList of Module.
     */
    public static void getCatalogueResourceList(String packageId, String cId, Object responseBean, boolean fromDesk, BaseCallBack callBack) {
        Map<String, String> map = params(fromDesk ? EpaperAction.ACTION_CATALOGUES_RESOURCE_FORMDESK : EpaperAction.ACTION_CATALOGUES_RESOURCE);
        map.put("packageId", packageId);
        map.put("cId", cId);
        get(map, new TypeToken<ArrayList<Module>>() {
        }.getType(), callBack);
    }

    /**
     * Returns a plain list of strings for the given package within a brand and service.
     */
    public static void getReceiveBookchapters(int brandId, int serviceId, String packageId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_BOOKCHAPTERS);
        map.put("brandId", "" + brandId);
        map.put("serviceId", "" + serviceId);
        map.put("packageId", packageId);
        get(map, new TypeToken<ArrayList<String>>() {
        }.getType(), callBack);
    }

    /**
     * Sends the integer scope and long id as strings and expects a list of BannerBean.
     */
    public static void getAdverts(int scope, long id, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_ADVERT);
        map.put("scope", "" + scope);
        map.put("id", "" + id);
        get(map, new TypeToken<List<BannerBean>>() {
        }.getType(), callBack);
    }

    /**
     * workMode is the work category tab, workStatus 0 current, 2 done, 3 earlier work.
     */
    public static void getMyWork(int brandId, int workMode, int page, int pageSize, int workStatus, boolean isErrorWork,
                                 boolean isClassWork, BaseCallBack callBack) {
        // isClassWork is tested first and wins. With both flags true, class works are requested;
        // with only isErrorWork true, error work is requested; with neither, normal work is
        // requested.
        Map<String, String> map = params(isClassWork ? EpaperAction.ACTION_GET_USER_CLASS_WORKS
                : isErrorWork ? EpaperAction.ACTION_GET_MY_ERROR_WORK : EpaperAction.ACTION_GET_MY_WORK);
        map.put("brandId", "" + brandId);
        map.put("workMode", "" + workMode);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        map.put("workStatus", "" + workStatus);
        get(map, new TypeToken<BasePaging<MyWork>>() {
        }.getType(), callBack);
    }

    /**
     * utId is passed as given, so a null utId is put into the map as null.
     */
    public static void getmygrade(int brandId, String utId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_MY_GRADE);
        map.put("brandId", "" + brandId);
        map.put("utId", utId);
        get(map, new TypeToken<ArrayList<MyGrade>>() {
        }.getType(), callBack);
    }

    /**
     * A null response type leaves decoding unset, so only the ret and errcode outcome reaches the
     * callback as a status.
     */
    public static void setWorkNotifyRead(String workId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_SET_READ);
        map.put("workId", workId);
        post(map, null, callBack);
    }

    /**
     * Two-id lookup on the older catalogue-info action. The four-id overload below uses a
     * different action, and both read EpaperQRInfo.
     */
    public static void getCatalogueInfo(String packageId, String cId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_CATALOGUE_INFO);
        map.put("packageId", packageId);
        map.put("cId", cId);
        get(map, EpaperQRInfo.class, callBack);
    }

    /**
     * Adds moduleId and versionId, sent as given, on top of packageId and cId.
     */
    public static void getCatalogueInfo(String packageId, String cId, String moduleId, String versionId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_CATALOGUE_INFO_NEW);
        map.put("packageId", packageId);
        map.put("cId", cId);
        map.put("moduleId", moduleId);
        map.put("versionId", versionId);
        get(map, EpaperQRInfo.class, callBack);
    }

    /**
     * schoolArea is sent under the key area, and both it and keyword are URL-encoded, with null
     * becoming "". The int filters go as decimal strings, so a filter of 0 is sent as "0" rather
     * than left out.
     */
    public static void getBookOrServiceList(int brandId, int page, int pageSize, int schoolId, int gradeId, int subjectId,
                                            int applyType, String schoolArea, String keyword, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_SEARCH_BOOK_AND_SERVICE);
        map.put("brandId", "" + brandId);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        map.put("schoolId", "" + schoolId);
        map.put("gradeId", "" + gradeId);
        map.put("subjectId", "" + subjectId);
        map.put("applyType", "" + applyType);
        map.put("area", encode(schoolArea));
        map.put("keyword", encode(keyword));
        get(map, new TypeToken<BasePaging<NewBook>>() {
        }.getType(), callBack);
    }

    /**
     * Like getBookOrServiceList, but it sends a type in place of applyType and has no keyword.
     */
    public static void getBookOrServiceListByType(int brandId, int type, int page, int pageSize, int schoolId, int gradeId,
                                                  int subjectId, String schoolArea, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_SEARCH_BOOK_AND_SERVICE_BY_TYPE);
        map.put("brandId", "" + brandId);
        map.put("type", "" + type);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        map.put("schoolId", "" + schoolId);
        map.put("gradeId", "" + gradeId);
        map.put("subjectId", "" + subjectId);
        map.put("area", encode(schoolArea));
        get(map, new TypeToken<BasePaging<NewBook>>() {
        }.getType(), callBack);
    }

    /**
     * The area is URL-encoded in the same way; the response is a List<Subject>.
     */
    public static void getSubjectListByGrade(int brandId, int gradeId, int salesType, String schoolArea, int schoolId,
                                             int applyType, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_SUBJECT_LIST);
        map.put("brandId", "" + brandId);
        map.put("gradeId", "" + gradeId);
        map.put("salesType", "" + salesType);
        map.put("area", encode(schoolArea));
        map.put("schoolId", "" + schoolId);
        map.put("applyType", "" + applyType);
        get(map, new TypeToken<List<Subject>>() {
        }.getType(), callBack);
    }

    /**
     * Posts {"data": answerJson} with a HMAC-SHA1 sign of answerJson; doWorkType 1 submits error-book work.
     */
    public static void submit(String answerJson, int doWorkType, String workId, Class clazz, BaseCallBack callBack) {
        // Any doWorkType other than 1, such as 0 or 2, submits through the normal work action.
        submitSign(doWorkType == 1 ? EpaperAction.ACTION_SUBMIT_ERROR_WORKS : EpaperAction.ACTION_SUBMIT_WORKS,
                answerJson, workId, clazz, callBack);
    }

    /**
     * Always uses the video work action; the signing and body are the same as for submit.
     */
    public static void submitDubingVideo(String answerJson, int type, String workId, Class clazz, BaseCallBack callBack) {
        submitSign(EpaperAction.ACTION_SUBMIT_VIDEO_WORKS, answerJson, workId, clazz, callBack);
    }

    /**
     * The sign is computed over answerJson exactly as passed. The body then embeds answerJson as
     * an escaped string value, so the body itself is not the signed text.
     */
    private static void submitSign(String action, String answerJson, String workId, Class clazz, BaseCallBack callBack) {
        Map<String, String> map = params(action);
        map.put("workId", workId);
        // workId and the sign travel as request parameters, while answerJson travels in the JSON
        // body.
        map.put("sign", DeviceUtil.hmacSha1(answerJson, EConstants.HMACSHA1_SECRECT));
        JSONObject body = new JSONObject();
        // The key is a fixed non-null string, so put has nothing to reject here. If it did throw,
        // the empty object {} would still be posted.
        try {
            body.put("data", answerJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // clazz, when non-null, is a Class, so send routes it to setResponseClazz; when null,
        // decoding is left unset.
        postJson(map, body.toString(), clazz, callBack);
    }

    /**
     * Posts only the doWorkId and expects no decoded data.
     */
    public static void updateUnitTestWork(String doWorkId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_UPDATE_UNIT_TEST_WORKS);
        map.put("doWorkId", doWorkId);
        post(map, null, callBack);
    }

    /**
     * Posts the brand, package and service ids as form values, with no response type.
     */
    public static void setBookcaseToServer(int brandId, String packageId, int serviceId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_SET_EPAGE_BOOKCASE);
        map.put("brandId", "" + brandId);
        map.put("packageId", packageId);
        map.put("serviceId", "" + serviceId);
        post(map, null, callBack);
    }

    /**
     * Single removal posted as form values; the list form below sends JSON instead.
     */
    public static void setDelBookcaseToServer(int brandId, String productId, int serviceId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_DEL_EPAGE_BOOKCASE);
        map.put("brandId", "" + brandId);
        map.put("productId", productId);
        map.put("serviceId", "" + serviceId);
        post(map, null, callBack);
    }

    /**
     * The DeleteEP list is serialized first and stored as a string, then the whole DeleteEpInfo is
     * serialized again. For example, one item with productId "p" and serviceId 3 arrives as the
     * escaped string [{"productId":"p","serviceId":3}] inside the outer JSON.
     */
    public static void setDelBookcaseToServerByList(int brandId, ArrayList<DeleteEP> list, BaseCallBack callBack) {
        DeleteEpInfo info = new DeleteEpInfo();
        info.setBrandId(brandId);
        info.setDelParam(new Gson().toJson(list));
        postJson(params(EpaperAction.ACTION_DEL_EPAGE_BOOKCASE_LIST), new Gson().toJson(info), null, callBack);
    }

    /**
     * type 1 (paper) answers come back as TempWorkAnswers, others as VideoExplainWorkAnswers.
     */
    public static void getVideoExplainAnswer(String doWorkId, int type, BaseCallBack callBack) {
        // Same action as getOnlineAnswer; only the list element type depends on type.
        Map<String, String> map = params(EpaperAction.ACTION_GET_VIDEO_EXPLAN_ANSWER);
        map.put("doWorkId", doWorkId);
        get(map, type == 1 ? new TypeToken<List<TempWorkAnswers>>() {
        }.getType() : new TypeToken<List<VideoExplainWorkAnswers>>() {
        }.getType(), callBack);
    }

    /**
     * Sends the same request as getVideoExplainAnswer with type 1, always reading TempWorkAnswers.
     */
    public static void getOnlineAnswer(String doWorkId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_VIDEO_EXPLAN_ANSWER);
        map.put("doWorkId", doWorkId);
        get(map, new TypeToken<List<TempWorkAnswers>>() {
        }.getType(), callBack);
    }

    /**
     * The doWorkId goes through "" + concatenation, and the result is Result_scoce, which holds
     * the score as a string.
     */
    public static void getOnlineScore(String doWorkId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_SCORE_OF_ONLINE);
        map.put("doWorkId", "" + doWorkId);
        get(map, Result_scoce.class, callBack);
    }

    /**
     * versionCode is a string sent as given, and the response is a list of ZipPackageInfo.
     */
    public static void getZipPackageUpdateInfo(String versionCode, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_ZIP_PACKAGE_LIST);
        map.put("versionCode", versionCode);
        get(map, new TypeToken<List<ZipPackageInfo>>() {
        }.getType(), callBack);
    }

    /**
     * Only the brand id is sent; the response is a flat list of EpaperInfo, with no paging.
     */
    public static void getAutonomicStudyBooks(int brandId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_AUTONMONIC_STUDY_BOOKS);
        map.put("brandId", "" + brandId);
        get(map, new TypeToken<List<EpaperInfo>>() {
        }.getType(), callBack);
    }

    /**
     * Pages through bookmarked products of one type and reads BookMarkPageInfo.
     */
    public static void getproductsbybookmark(int brandId, int type, int page, int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET__PRODUCTS_BY_BOOKMARK);
        map.put("brandId", "" + brandId);
        map.put("type", "" + type);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, BookMarkPageInfo.class, callBack);
    }

    /**
     * Pages the dubbing video list for a grade and returns an ArrayList of WorkContent.
     */
    public static void getDubbingVideoList(int gradeId, int page, int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_DUBBING_VIDEO_LIST);
        map.put("gradeId", "" + gradeId);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, new TypeToken<ArrayList<WorkContent>>() {
        }.getType(), callBack);
    }

    /**
     * Fetches one dubbing video by versionId as a single WorkContent.
     */
    public static void getDubVideoDetail(String versionId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_DUBBING_VIDEO_DETAIL);
        map.put("versionId", versionId);
        get(map, WorkContent.class, callBack);
    }

    /**
     * Pages the dubbing records into an ArrayList of VideoRecord.
     */
    public static void getDubbingVideoRecordList(int page, int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_DUBBING_VIDEO_RECORD_LIST);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, new TypeToken<ArrayList<VideoRecord>>() {
        }.getType(), callBack);
    }

    /**
     * The action argument is sent under the key type, together with the package, service and user
     * ids, as a POST with no response type.
     */
    public static void setHeadLastBooks(String packageId, int serviceId, int userId, int action, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_SET_HEAD_LASTBOOKS);
        map.put("packageId", packageId);
        map.put("serviceId", "" + serviceId);
        map.put("userId", "" + userId);
        map.put("type", "" + action);
        post(map, null, callBack);
    }

    /**
     * Reads BookDeskBean for a brand and grade.
     */
    public static void getBookDeskHomePage(int brandId, int gradeId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_USER_DESK_HEAD);
        map.put("brandId", "" + brandId);
        map.put("gradeId", "" + gradeId);
        get(map, BookDeskBean.class, callBack);
    }

    /**
     * versionIds is one string passed as given, so any joining of several ids is left to the
     * caller.
     */
    public static void getBookDeskCatalogue(String versionIds, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_BOOK_DESK_CATALOGUES);
        map.put("versionIds", versionIds);
        get(map, BookDeskCataloguesBean.class, callBack);
    }

    /**
     * The response class is Float, so a successful call hands the callback whatever that class
     * decodes to.
     */
    public static void getScoreCoefficient(BaseCallBack callBack) {
        get(params(EpaperAction.ACTION_GET_SCORE_COEFFICIENT), Float.class, callBack);
    }

    /**
     * Takes no parameters beyond the action and expects a list of SymbolsContent.
     */
    public static void getSymbolsList(BaseCallBack callBack) {
        get(params(EpaperAction.ACTION_GET_SYMBOLS_LIST), new TypeToken<List<SymbolsContent>>() {
        }.getType(), callBack);
    }

    /**
     * Pages the DK work list into UserDKPageBean.
     */
    public static void getUserDkWorks(int brandId, int page, int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_DK_LIST);
        map.put("brandId", "" + brandId);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, UserDKPageBean.class, callBack);
    }

    /**
     * Reads one DK work's details by workId.
     */
    public static void getUserDkWorkDetails(String workId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_DK_DETAILS);
        map.put("workId", workId);
        get(map, DkWorkDetail.class, callBack);
    }

    /**
     * Every DKAnswer field becomes a form value. dateId and audiosDuration are converted with ""
     * +, while content, pictures and audios go as returned, with no encoding.
     */
    public static void submitDkWork(DKAnswer answer, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_SUBMIT_DK_WORK);
        map.put("workId", answer.getWorkId());
        map.put("dateId", "" + answer.getDateId());
        map.put("content", answer.getContent());
        map.put("pictures", answer.getPictures());
        map.put("audios", answer.getAudios());
        map.put("audiosDuration", "" + answer.getAudiosDuration());
        post(map, null, callBack);
    }

    /**
     * Only schoolName is URL-encoded. schoolArea and keyword are sent as given, with null turned
     * into "", and brandId is sent exactly as passed.
     */
    public static void getSchoolList(String schoolArea, String schoolName, String keyword, String brandId, int page,
                                     int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_RELATION_GET_SCHOOL_LIST);
        map.put("schoolArea", schoolArea == null ? "" : schoolArea);
        map.put("schoolName", encode(schoolName));
        map.put("keyword", keyword == null ? "" : keyword);
        map.put("brandId", brandId);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, SchoolPageBean.class, callBack);
    }

    /**
     * Fetches the recommended words for a grade as a list of DubHotWord.
     */
    public static void getDubbingVideoRecommend(int gradeId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_DUB_VIDEO_RECOMMEND);
        map.put("gradeId", "" + gradeId);
        get(map, new TypeToken<List<DubHotWord>>() {
        }.getType(), callBack);
    }

    /**
     * The name is put into the map as given; the result is a page of WorkContent.
     */
    public static void getDubbingVideoListByName(int gradeId, String name, int page, int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_DUBBING_LIST_BY_NAME);
        map.put("gradeId", "" + gradeId);
        map.put("name", name);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, new TypeToken<ArrayList<WorkContent>>() {
        }.getType(), callBack);
    }

    /**
     * Pages the dubbing videos of one catalogue, identified by packageId and cId.
     */
    public static void getDubbingVideoListBycId(String packageId, String cId, int page, int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_DUBBINT_LIST_BY_CID);
        map.put("packageId", packageId);
        map.put("cId", cId);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, new TypeToken<ArrayList<WorkContent>>() {
        }.getType(), callBack);
    }

    /**
     * Multipart upload of a dubbing recording as "voice" (audio/mp3).
     */
    public static void uploadVoice(String segmentId, int voiceType, File file, final BaseCallBack callBack) {
        // Builds a loopj multipart body rather than going through send, so the ret and errcode
        // check is repeated in the callback below.
        RequestParams params = new RequestParams();
        params.put("segmentId", segmentId);
        params.put("voiceType", voiceType);
        try {
            // Attaching the file throws FileNotFoundException when the file cannot be opened. The
            // callback then fails with -1001 and a fixed message, and the method returns before
            // any request is made.
            params.put("voice", file, "audio/mp3");
        } catch (FileNotFoundException e) {
            callBack.failed(-1001, "录音文件不存在！");
            return;
        }
        // Unlike send, the URL is recorded on the callback before the request starts.
        callBack.setUrl(EpaperAction.ACTION_UPLOAD_DUBBING_VOICE);
        new AsynHttpBaseRequest().request(1, EpaperAction.ACTION_UPLOAD_DUBBING_VOICE, params, new AsynHttpBaseRequest.ResponseCallback() {
            @Override
            public void success(Object data, int ret, int errcode, String msg) {
                // Same rule as responseCallback: success only when ret and errcode are both 0,
                // otherwise failed(errcode, msg).
                if (ret == 0 && errcode == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(errcode, msg);
                }
            }

            @Override
            public void error(int errcode, String msg) {
                callBack.failed(errcode, msg);
            }
        }, null, null);
    }

    /**
     * Delegates with examMode 0.
     */
    public static void checkValid(String brandId, String serviceId, String packageId, String cId, String versionId,
                                  BaseCallBack callBack) {
        checkValid(brandId, serviceId, packageId, cId, versionId, 0, callBack);
    }

    public static void checkValid(String brandId, String serviceId, String packageId, String cId, String versionId,
                                  int examMode, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_CHECKVALID);
        map.put("brandId", brandId);
        map.put("serviceId", serviceId);
        map.put("packageId", packageId);
        map.put("cId", cId);
        // A null versionId leaves the key out entirely instead of sending it empty; the other four
        // ids are put in as given.
        if (versionId != null) {
            map.put("versionId", versionId);
        }
        map.put("examMode", "" + examMode);
        get(map, CheckValidBean.class, callBack);
    }

    /**
     * Reads the user's services as a list of EpaperInfo.Server.
     */
    public static void getServicesList(String brandId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_USER_SERVICES);
        map.put("brandId", brandId);
        get(map, new TypeToken<List<EpaperInfo.Server>>() {
        }.getType(), callBack);
    }

    /**
     * Only keyword is URL-encoded; gradeId and serviceId are strings sent as given.
     */
    public static void getUserProductByKey(String brandId, String gradeId, String serviceId, String keyword, int page,
                                           int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.GET_USER_PRODUCT_BY_KEY);
        map.put("brandId", brandId);
        map.put("gradeId", gradeId);
        map.put("serviceId", serviceId);
        map.put("keyword", encode(keyword));
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, BookCaseBean.class, callBack);
    }

    /**
     * Both ids are strings put in unchanged; the response is a list of SearchBookKeyNameBean.
     */
    public static void getBookKey(String brandId, String schoolId, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.GET_BOOK_KEY);
        map.put("brandId", brandId);
        map.put("schoolId", schoolId);
        get(map, new TypeToken<List<SearchBookKeyNameBean>>() {
        }.getType(), callBack);
    }

    /**
     * The service id goes under the plural key serviceIds, and the keyword is put in as given,
     * without encode.
     */
    public static void getSearchingBookListByKyeWord(String brandId, String serviceId, String gradeId, String keyword,
                                                     int page, int pageSize, BaseCallBack callBack) {
        Map<String, String> map = params(EpaperAction.ACTION_GET_BOOK_BY_SERVICEID_ANDKEYWORD);
        map.put("brandId", brandId);
        map.put("serviceIds", serviceId);
        map.put("gradeId", gradeId);
        map.put("keyword", keyword);
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        get(map, BookCaseBean.class, callBack);
    }
}
