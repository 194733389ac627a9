/*
 * Builds and queues the Volley requests behind each recite-words call. Every method puts
 * WordAction's class name and one of its URL constants, plus any query values, into a parameter
 * map, then wraps the caller's BaseCallBack. A VolleyError becomes failed(Object), error(code,
 * message) becomes failed(code, message), and a parsed reply becomes success only when status and
 * totalCount are both 0. It then sets how the reply is parsed, adds the request to the shared
 * BaseRequestUtil queue and records the request URL on the callback. Saving a plan and submitting
 * words POST a JSON body through HeadOverrideRequest; the rest use HttpRequest with the map alone.
 */
package com.obsavik.epaper.modules.reciteWords.dao;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.dao.HeadOverrideRequest;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.modules.reciteWords.bean.LearnBookDetail;
import com.obsavik.epaper.modules.reciteWords.bean.LearnBookStatus;
import com.obsavik.epaper.modules.reciteWords.bean.LearnCountBean;
import com.obsavik.epaper.modules.reciteWords.bean.LearnedWordBean;
import com.obsavik.epaper.modules.reciteWords.bean.PlanAndWorListBean;
import com.obsavik.epaper.modules.reciteWords.bean.SaveAndChangePlanBean;
import com.obsavik.epaper.modules.reciteWords.bean.SelectVocabularyBean;
import com.obsavik.epaper.modules.reciteWords.bean.SubmitWordPostBean;
import com.obsavik.epaper.modules.reciteWords.bean.UnLearnWordBean;
import com.obsavik.epaper.modules.reciteWords.bean.WordPlanBean;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordRequest {

    /**
     * The only request here that carries brandId, and it sends no user id at all.
     */
    public static void getRecitewordsVersion(final BaseCallBack callBack) {
        // REQUEST_MODULES and REQUEST_ACTION name the WordAction class and the endpoint constant.
        // brandId is EApplication.BRAND_ID turned into a string by concatenating it with an empty
        // string.
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", WordAction.class.getName());
        params.put("REQUEST_ACTION", WordAction.ACTION_GET_RECITE_WORDS_VERSION);
        params.put("brandId", EApplication.BRAND_ID+"");
        HttpRequest requestIntegralGoodDetail = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport-level failures reach the caller through the one-argument failed,
                // carrying the VolleyError itself.
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String message) {
                // A server-reported error keeps its own code. The status check below instead
                // reports totalCount as the code.
                callBack.failed(errorCode, message);
            }
            @Override
            public void success(Object data, int status, int totalCount, String msg) {
                // A reply counts as success only when both status and totalCount are 0; otherwise
                // totalCount is reported as the error code. So status 0 with totalCount 3 calls
                // failed(3, msg), and status 1 with totalCount 0 calls failed(0, msg).
                if (status == 0 && totalCount == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(totalCount, msg);
                }
            }
        });
        // A generic list cannot be named by a Class object, so the element type is carried by the
        // Type of a TypeToken subclass. WordDao casts the parsed value back to
        // List<SelectVocabularyBean>.
        requestIntegralGoodDetail.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        requestIntegralGoodDetail.setResponseType(new TypeToken<List<SelectVocabularyBean>>() {
        }.getType());
        // setUrl runs after add and reads the URL from the same request object that was queued.
        BaseRequestUtil.getInstance().add(requestIntegralGoodDetail);
        callBack.setUrl(requestIntegralGoodDetail.getUrl());
    }
    //保存单词书并用户学习单词计划
    public static void saveAndGetWordPlan(int userId, int bookId, String bookName, int dayCount, int days, final BaseCallBack callBack) {
        // The plan is serialized once, before the request exists, and captured by the anonymous
        // subclass below; that capture needs the variable to be final. No plan fields go into the
        // parameter map, so userId, bookId, bookName, dayCount and days travel only in this body.
        final String json = JsonParserUtil.toJson(new SaveAndChangePlanBean(userId, bookId, bookName, dayCount, days));
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", WordAction.class.getName());
        params.put("REQUEST_ACTION", WordAction.ACTION_SAVE_USER_WORD_PALN);
        // HeadOverrideRequest is given POST explicitly. The HttpRequest constructor used elsewhere
        // in this class takes no method argument.
        HeadOverrideRequest requestWordPlan = new HeadOverrideRequest(Request.Method.POST, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String message) {
                callBack.failed(errorCode, message);
            }
            @Override
            public void success(Object data, int status, int totalCount, String msg) {
                if (status == 0 && totalCount == 0) {
                    if (null != callBack) {
                        callBack.success(data);
                    }
                } else {
                    if (null != callBack) {
                        callBack.failed(totalCount, msg);
                    }
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Returns the JSON bytes instead of an encoding of the parameter map.
                // String.getBytes() with no argument uses the platform default charset.
                return json.getBytes();
            }
        };
        requestWordPlan.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        // The data is parsed into a WordPlanBean, which the caller receives through success.
        requestWordPlan.setResponseClazz(WordPlanBean.class);
        BaseRequestUtil.getInstance().add(requestWordPlan);
        callBack.setUrl(requestWordPlan.getUrl());
    }

    /**
     * Posts userId and wordIds as a SubmitWordPostBean JSON body. Reassigning the wordIds
     * parameter below does not change the caller's reference.
     */
    public static void submitWord(int userId ,ArrayList<Integer> wordIds,final BaseCallBack callBack) {
        // A null or empty list is swapped for a fresh empty ArrayList, so SubmitWordPostBean never
        // receives null. A null input and an empty input both reach the serializer as an empty
        // list.
        if(null==wordIds||wordIds.size()==0){
            wordIds=new ArrayList<Integer>();
        }
        final String json = JsonParserUtil.toJson(new SubmitWordPostBean(userId,wordIds));
        // The body is logged at debug level under the tag "byou" before the request is built.
        CWLog.d("byou",json);
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", WordAction.class.getName());
        params.put("REQUEST_ACTION", WordAction.ACTION_SUBMIT_WORD);
        HeadOverrideRequest requestSubmitWord = new HeadOverrideRequest(Request.Method.POST, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String message) {
                callBack.failed(errorCode, message);
            }

            @Override
            public void success(Object data, int status, int totalCount, String msg) {
                if (status == 0 && totalCount == 0) {
                    if (null != callBack) {
                        callBack.success(data);
                    }
                } else {
                    if (null != callBack) {
                        callBack.failed(totalCount, msg);
                    }
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // This is the same override as in saveAndGetWordPlan: the body is the JSON
                // captured above, sent as default-charset bytes.
                return json.getBytes();
            }
        };
        requestSubmitWord.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        // The reply is parsed into PlanAndWorListBean.
        requestSubmitWord.setResponseClazz(PlanAndWorListBean.class);
        BaseRequestUtil.getInstance().add(requestSubmitWord);
        callBack.setUrl(requestSubmitWord.getUrl());
    }


    //获取已学习单词列表
    public static void getLearnedWords(int userId, final BaseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", WordAction.class.getName());
        params.put("REQUEST_ACTION", WordAction.ACTION_LEARNED_WORD_LIST);
        // userId becomes a decimal string, because the parameter map holds only string values.
        params.put("userId", userId + "");
        HttpRequest requestLearnedWords = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String message) {
                callBack.failed(errorCode, message);
            }
            @Override
            public void success(Object data, int status, int totalCount, String msg) {
                if (status == 0 && totalCount == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(totalCount, msg);
                }
            }
        });
        requestLearnedWords.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        // Parsed through a plain Class because LearnedWordBean is not a generic type.
        requestLearnedWords.setResponseClazz(LearnedWordBean.class);
        BaseRequestUtil.getInstance().add(requestLearnedWords);
        callBack.setUrl(requestLearnedWords.getUrl());
    }
    //获取未学习单词列表
    public static void getUnlearnedWords(int userId, int pageIndex,int pageSize,final BaseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", WordAction.class.getName());
        params.put("REQUEST_ACTION", WordAction.ACTION_UNLEARN_WORD_LIST);
        params.put("userId", userId + "");
        // The paging values use the lower-case keys "pageindex" and "pagesize", unlike the
        // camel-case "userId". Both ints are sent as given, with no range check here.
        params.put("pageindex",pageIndex+"");
        params.put("pagesize",pageSize+"");
        HttpRequest requestLearnedWords = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String message) {
                callBack.failed(errorCode, message);
            }
            @Override
            public void success(Object data, int status, int totalCount, String msg) {
                if (status == 0 && totalCount == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(totalCount, msg);
                }
            }
        });
        requestLearnedWords.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        // The reply is parsed into UnLearnWordBean.
        requestLearnedWords.setResponseClazz(UnLearnWordBean.class);
        BaseRequestUtil.getInstance().add(requestLearnedWords);
        callBack.setUrl(requestLearnedWords.getUrl());
    }
    //用户学习总量
    public static void getLearnCount(int userId, final BaseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", WordAction.class.getName());
        params.put("REQUEST_ACTION", WordAction.ACTION_GET_LEARN_COUNT);
        // Only userId is sent, and the reply is parsed into LearnCountBean.
        params.put("userId", userId + "");
        HttpRequest requestIntegralGoodDetail = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String message) {
                callBack.failed(errorCode, message);
            }
            @Override
            public void success(Object data, int status, int totalCount, String msg) {
                if (status == 0 && totalCount == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(totalCount, msg);
                }
            }
        });
        requestIntegralGoodDetail.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        requestIntegralGoodDetail.setResponseClazz(LearnCountBean.class);
        BaseRequestUtil.getInstance().add(requestIntegralGoodDetail);
        callBack.setUrl(requestIntegralGoodDetail.getUrl());
    }
    /**
     * Reached through WordDao.getBookLearnInfo and uses the ACTION_GET_LEARIN_INFO constant.
     */
    public static void getBookLearnInfo(int userId,int bookId,final BaseCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", WordAction.class.getName());
        params.put("REQUEST_ACTION", WordAction.ACTION_GET_LEARIN_INFO);
        params.put("userId", userId + "");
        // bookId is sent alongside userId, and the reply is parsed into LearnBookDetail.
        params.put("bookId",bookId+"");
        HttpRequest requestIntegralGoodDetail = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String message) {
                callBack.failed(errorCode, message);
            }
            @Override
            public void success(Object data, int status, int totalCount, String msg) {
                if (status == 0 && totalCount == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(totalCount, msg);
                }
            }
        });
        requestIntegralGoodDetail.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        requestIntegralGoodDetail.setResponseClazz(LearnBookDetail.class);
        BaseRequestUtil.getInstance().add(requestIntegralGoodDetail);
        callBack.setUrl(requestIntegralGoodDetail.getUrl());
    }
    //书籍详情返回
    public static void getBookLearning(int userId,final BaseCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", WordAction.class.getName());
        params.put("REQUEST_ACTION", WordAction.ACTION_GET_BOOK_LEARNING);
        // Only userId is sent, yet the reply is parsed as a list of LearnBookStatus.
        params.put("userId", userId + "");
        HttpRequest requestIntegralGoodDetail = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String message) {
                callBack.failed(errorCode, message);
            }
            @Override
            public void success(Object data, int status, int totalCount, String msg) {
                if (status == 0 && totalCount == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(totalCount, msg);
                }
            }
        });
        requestIntegralGoodDetail.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        // As in getRecitewordsVersion, a TypeToken carries the generic type List<LearnBookStatus>,
        // which a Class object cannot express.
        requestIntegralGoodDetail.setResponseType(new TypeToken<List<LearnBookStatus>>() {
        }.getType());
        BaseRequestUtil.getInstance().add(requestIntegralGoodDetail);
        callBack.setUrl(requestIntegralGoodDetail.getUrl());
    }
    //重新学习接口
    public static void getAgain(int userId,int bookId,final BaseCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_MODULES", WordAction.class.getName());
        params.put("REQUEST_ACTION",  WordAction.ACTION_GET_AGAIN);
        params.put("userId", userId + "");
        params.put("bookId", bookId + "");
        HttpRequest requestAgain = new HttpRequest(params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }, new BaseRequest.ResponseCallback() {
            @Override
            public void error(int errorCode, String message) {
                callBack.failed(errorCode, message);
            }
            @Override
            public void success(Object data, int status, int totalCount, String msg) {
                if (status == 0 && totalCount == 0) {
                    callBack.success(data);
                } else {
                    callBack.failed(totalCount, msg);
                }
            }
        });
        // Every other method in this class sets a response class or type, but this one sets none.
        // So data reaches the caller in whatever form BaseRequest produces by default.
        requestAgain.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        BaseRequestUtil.getInstance().add(requestAgain);
        callBack.setUrl(requestAgain.getUrl());
    }
}
