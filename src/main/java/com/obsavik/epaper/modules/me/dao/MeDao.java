/*
 * Gives the app's user-profile screens one shared entry point; most public methods hand their
 * arguments straight to MeRequest, and some wrap the caller's callback to change results before
 * passing them on. Service loading is a chain: MeRequest.serviceState picks the current user's
 * service list, getLocalServiceDetails merges it with the cached list, and getServiceDetail picks
 * the current entry, using SerializableManager keys and EApplication as shared state. Point
 * fetching waits DALY_TIME on a Handler before calling MeRequest.getPoint, then shows feedback and
 * sends a broadcast. setVerifyInfo stores request credentials and installs them on HttpRequest.
 */
package com.obsavik.epaper.modules.me.dao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.MCToken;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.IntegralsBean;
import com.obsavik.epaper.modules.me.bean.MedalsBean;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.bean.ServiceInfo;
import com.obsavik.epaper.modules.me.bean.UserPointMedalsBean;
import com.obsavik.epaper.modules.me.dao.db.db.StudyRecordDB;
import com.obsavik.epaper.modules.me.presenter.GetPointContral;
import com.obsavik.epaper.modules.me.util.AddPointTypes;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.toast.ToastCustomView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeDao {

    /**
     * The one shared instance, created lazily by getInstance; release clears it, and the next
     * getInstance then builds a fresh one.
     */
    private static MeDao instance;
    /**
     * Delay in milliseconds used by getUserPoint(String, BaseCallBack): with 1000 the points
     * request starts about one second after the call.
     */
    private long DALY_TIME = 1000;

    /**
     * Private, so instances come only from getInstance.
     */
    private MeDao() {

    }

    /**
     * Reads the field without locking first, so calls after creation skip the monitor; only calls
     * that see null go on to syncInit.
     */
    public static MeDao getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * Checks again under the class lock, so two threads that both saw null still create only one
     * MeDao.
     */
    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new MeDao();
        }
    }

    public void registerUser(String phone, String userName, String password, String userType, String grade, String subject, String type, final BaseCallBack callBack)
    {
        MeRequest.registerUser(phone, userName, password, userType, grade, subject, type, callBack);

    }

    public void updateUserToken(String userType,BaseCallBack callBack)
    {
        MeRequest.updateToken(userType,callBack);
    }

    public void getIssued(final Context context, final String keyName, String ext, String type, BaseExtCallBack callBack2) {
        MeRequest.getIssued(context, keyName, ext, type, callBack2);
    }

    public void getDuibaLoginurl(BaseCallBack callBack,String extend){
        MeRequest.getDuibaLoginurl(callBack,extend);
    }
    /***
     *
     * @param xxtBaseUrl 学习通服务地址
     */
    public void getUserToken(EApplication application,String phone,long userId,int grade,String xxtBaseUrl, BaseCallBack callBack)
    {
        MeRequest.getUserToken(application,phone,userId, grade, xxtBaseUrl,callBack);
    }

    public void getUserIdByPhone(int type,String phone,BaseCallBack callBack)
    {
        MeRequest.getUserIdByPhone(type,phone, callBack);
    }

    /**
     * Only the token and base URL reach MeRequest; the application argument stays here.
     */
    public void getBindInfo(EApplication application,String accessToken,String baseUrl,BaseCallBack callBack)
    {
        MeRequest.getBindInfo(accessToken,baseUrl, callBack);
    }

    /**
     * Builds request credentials from the token and installs them on HttpRequest so later requests
     * carry them. The client IP comes from BaseApplication and the term type is fixed at 5.
     * expiresIn becomes a string by concatenation, so 7200 turns into "7200".
     */
    public void setVerifyInfo(MCToken token,String deviceId)
    {
        BaseRequest.VerifyInfo verifyInfo  = new BaseRequest.VerifyInfo();
        verifyInfo.setAccessToken(token.getAccessToken());
        verifyInfo.setClientId(deviceId);
        verifyInfo.setClientIp(BaseApplication.getInstance().getAPP_IP());
        verifyInfo.setOauthVersion("2.0");
        verifyInfo.setScope("all");
        verifyInfo.setTokenType(token.getTokenType());
        verifyInfo.setRefreshToken(token.getRefreshToken());
        verifyInfo.setExpiresIn(""+token.getExpiresIn());
        verifyInfo.setOpenId(token.getOpenId());
        verifyInfo.setTermType(5);
        // Storing can throw IOException; the finally block installs the credentials on HttpRequest
        // anyway, so a failed write loses only the stored copy and never the in-memory one.
        try {
            CWSys.setSharedSerializable("SHARE_KEY_VERITIFY_INFO", verifyInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            HttpRequest.setVerifyInfo(verifyInfo);
            CWLog.e("debug", "verifyInfo: " + verifyInfo);
        }

    }


    /**
     * Reads the cached Service and writes the same object back under the same key, then reports
     * success. The two-argument failure also reports success, so a missing cache does not stop the
     * caller; the one-argument failure leaves callBack uncalled.
     */
    public void getNewspaperBrand(final EApplication application, long userId, final BaseCallBack callBack) {
        SerializableManager.getInstance().deSerialize("SHARE_KEY_SERVICE", new BaseCallBack() {

            @Override
            public void success(Object object) {
                Service service = (Service) object;
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE", service);
                callBack.success();
            }

            @Override
            public void failed(Object msg) {

            }

            @Override
            public void failed(int errCode, Object msg) {
                callBack.success();
            }

        });

    }

    /**
     * Adds a fixed 1 as the fifth argument to MeRequest.openExperiment and returns the string it
     * gives back.
     */
    public String openExperiment(long classId, int userId, int grade, int subjectId, final BaseCallBack callBack) {
        return MeRequest.openExperiment(classId, userId, grade, subjectId, 1, callBack);
    }

    public String getMyParent(long studentId, final BaseCallBack callBack) {
        return MeRequest.getMyParent(studentId, callBack);
    }

    public String sendBuyService(long userId, int serviceId, String reason, float price, int type, final BaseCallBack callBack) {
        return MeRequest.sendBuyService(userId, serviceId, reason, price, type, callBack);
    }


    /**
     * Starts the service chain: serviceState fetches per-user service lists, the list for userId
     * is picked, getLocalServiceDetails merges it with the cache, and getServiceDetail picks the
     * current entry before callBack.success gets the list. Returns the string from
     * MeRequest.serviceState.
     */
    public String getServiceDetails(final EApplication application, int gradeId, final long userId, int type, final BaseCallBack callBack) {
        String cancleTask = "";
        cancleTask = MeRequest.serviceState(gradeId, userId, type, new BaseCallBack() {

            @Override
            public void success(Object object) {
                // This stays an empty list when no ServiceInfo carries the given userId, and that
                // empty list is what gets passed on.
                List<ServiceDetail> serviceDetails = new ArrayList<ServiceDetail>();
                // The first entry whose userId matches wins, and the break skips any later match.
                List<ServiceInfo> serviceInfos = (List<ServiceInfo>) object;
                for (ServiceInfo info : serviceInfos) {
                    if (userId == info.getUserId()) {
                        serviceDetails = info.getService();
                        break;
                    }
                }
                // Runs even when nothing matched, so the cached list is then overwritten with the
                // empty list.
                getLocalServiceDetails(application, serviceDetails, callBack);

            }

            @Override
            public void failed(int errCode, Object errDesp) {
                // Errors skip the cache and the application, and go straight to the caller.
                callBack.failed(errCode, errDesp);
            }

            @Override
            public void failed(Object errDesp) {
                callBack.failed(errDesp);
            }
        });
        return cancleTask;
    }

    public void getSubjectListByGrade(int type,int propId,int grade,BaseCallBack callBack)
    {
        MeRequest.getSubjectListByGrade(type,propId, grade,callBack);
    }
    /**
     * Copies user choices from the cached list onto the fresh server list, stores the result on
     * the application and in the cache, then picks the current entry. Matching goes through
     * List.indexOf, so it depends on ServiceDetail.equals. Both failure paths skip the merge but
     * still store and go on, so a missing cache never stops the chain.
     */
    private void getLocalServiceDetails(final EApplication application, final List<ServiceDetail> serviceDetails, final BaseCallBack callBack) {
        SerializableManager.getInstance().deSerialize("SHARE_KEY_SERVICE_DETAIL_LIST", new BaseCallBack() {

            @Override
            public void success(Object object) {
                List<ServiceDetail> serviceDetailList = (List<ServiceDetail>) object;
                for (ServiceDetail serviceDetail : serviceDetails) {
                    // 查看以前是否订阅
                    if (serviceDetailList != null) {
                        int index = serviceDetailList.indexOf(serviceDetail);
                        if (index != -1 && index < serviceDetailList.size()) {
                            ServiceDetail localServiceDetail = serviceDetailList.get(index);
                            // Expired entries also take back the cached deleted flag; entries that
                            // have not expired keep the server's deleted value and take only
                            // select and sign.
                            if (serviceDetail.isbExpired()) {
                                serviceDetail.setDeleted(localServiceDetail.isDeleted());
                                serviceDetail.setSelect(localServiceDetail.isSelect());
                                serviceDetail.setSign(localServiceDetail.getSign());
                            } else {
                                serviceDetail.setSelect(localServiceDetail.isSelect());
                                serviceDetail.setSign(localServiceDetail.getSign());
                            }
                        }
                    }
                }
                // 保存实体
                application.setServiceDetails(serviceDetails);
                // The list is stored before getServiceDetail reads it. The cast throws
                // ClassCastException if the list's class does not implement Serializable.
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_LIST", (Serializable) serviceDetails);
                getServiceDetail(application, serviceDetails, callBack);
            }

            @Override
            public void failed(int errCode, Object errDesp) {
                // 保存实体
                application.setServiceDetails(serviceDetails);
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_LIST", (Serializable) serviceDetails);
                getServiceDetail(application, serviceDetails, callBack);
            }

            @Override
            public void failed(Object errDesp) {
                // 保存实体
                application.setServiceDetails(serviceDetails);
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_LIST", (Serializable) serviceDetails);
                getServiceDetail(application, serviceDetails, callBack);
            }
        });
    }

    /**
     * Keeps the entries not marked deleted, copies the select flag onto them from the cached
     * "exist" list and saves only those; the full list, deleted entries included, still goes to
     * getServiceDetail. On either failure the whole list is saved without filtering.
     */
    private void setAddBookServiceDetails(final EApplication application, final List<ServiceDetail> serviceDetails, final BaseCallBack callBack) {
        SerializableManager.getInstance().deSerialize("SHARE_KEY_SERVICE_DETAIL_EXIST_LIST", new BaseCallBack() {

            @Override
            public void success(Object object) {
                List<ServiceDetail> existServiceList = (List<ServiceDetail>) object;
                List<ServiceDetail> tmpServiceDetails = new ArrayList<ServiceDetail>();
                for (ServiceDetail serviceDetail : serviceDetails) {
                    if (!serviceDetail.isDeleted()) {
                        tmpServiceDetails.add(serviceDetail);
                    }
                }
                for (ServiceDetail serviceDetail : tmpServiceDetails) {
                    // Matched through indexOf and ServiceDetail.equals; only select is copied
                    // here, while getLocalServiceDetails also copies sign.
                    int index = existServiceList.indexOf(serviceDetail);
                    if (index != -1) {
                        ServiceDetail localServiceDetail = existServiceList.get(index);
                        serviceDetail.setSelect(localServiceDetail.isSelect());
                    }
                }
                // 保存订阅的教材
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_EXIST_LIST", (Serializable) tmpServiceDetails);
                getServiceDetail(application, serviceDetails, callBack);
            }

            @Override
            public void failed(int errCode, Object errDesp) {
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_EXIST_LIST", (Serializable) serviceDetails);
                getServiceDetail(application, serviceDetails, callBack);
            }

            @Override
            public void failed(Object errDesp) {
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_EXIST_LIST", (Serializable) serviceDetails);
                getServiceDetail(application, serviceDetails, callBack);
            }
        });

    }

    /**
     * Picks the current service detail, stores it on the application and under its own key, and
     * then calls callBack.success with the whole list; each of the three branches ends with that
     * call.
     */
    private void getServiceDetail(final EApplication application, final List<ServiceDetail> serviceDetails, final BaseCallBack callBack) {
        SerializableManager.getInstance().deSerialize("SHARE_KEY_SERVICE_DETAIL", new BaseCallBack() {

            @Override
            public void success(Object object) {
                ServiceDetail serviceDetail = null;
                // 保存对象
                if (serviceDetails != null && !serviceDetails.isEmpty()) {
                    // If the cached current entry is still in the list, the list's own element is
                    // kept, so it carries the fresh server fields. Otherwise the first entry not
                    // marked deleted is taken, and if every entry is deleted the choice stays
                    // null.
                    int index = serviceDetails.indexOf(object);
                    if (index == -1) {
                        for (ServiceDetail serviceDetails111 : serviceDetails) {
                            if (!serviceDetails111.isDeleted()) {
                                serviceDetail = serviceDetails111;
                                break;
                            }
                        }
                    } else {
                        serviceDetail = serviceDetails.get(index);
                    }
                }

                // A null choice is stored too and replaces any earlier current entry; a null or
                // empty list always leads here with null.
                application.setServiceDetail(serviceDetail);
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL", serviceDetail);
                callBack.success(serviceDetails);
            }

            @Override
            public void failed(int errCode, Object errDesp) {
                // With no cached current entry the first entry not marked deleted is used, e.g.
                // [A(deleted), B, C] gives B.
                ServiceDetail serviceDetail = null;
                // 保存对象
                if (serviceDetails != null) {
                    for (ServiceDetail serviceDetails111 : serviceDetails) {
                        if (!serviceDetails111.isDeleted()) {
                            serviceDetail = serviceDetails111;
                            break;
                        }
                    }
                }
                application.setServiceDetail(serviceDetail);
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL", serviceDetail);
                callBack.success(serviceDetails);
            }

            // Nothing is stored on this path, so the application's current entry and the cache
            // keep their earlier values.
            @Override
            public void failed(Object errDesp) {
                callBack.success(serviceDetails);
            }
        });
    }

    public void getSchoolInfo(BaseCallBack callBack)
    {
        MeRequest.getSchoolInfo(callBack);
    }

    public void getUserInfoBase(String accessToken,BaseCallBack callBack)
    {
        MeRequest.getUserInfoBase(callBack,accessToken);
    }

    public void getDetailUserInfo(BaseCallBack callBack) {
        MeRequest.getDetailUserInfo(callBack);
    }

    public void getMyStudyRecord(int userId, int status, int pageIndex, int pageSize, BaseCallBack callBack) {
        MeRequest.getMyStudyRecord(userId, status, pageIndex, pageSize, callBack);
    }

    /**
     * Caches the result text under a key ending in doWorkId, so each work keeps its own entry,
     * then forwards the original object unchanged; failures pass straight through.
     */
    public void getListenWorkCorrect(final String doWorkId, final BaseCallBack callBack) {
        MeRequest.getListenWorkCorrect(doWorkId, new BaseCallBack() {
            /**
             * 请求错误
             * @param errCode    错误码
             * @param errDesp       错误信息
             */
            @Override
            public void failed(int errCode, Object errDesp) {
                callBack.failed(errCode,errDesp);
            }

            /**
             * 失败
             * @param errDesp    错误返回
             */
            @Override
            public void failed(Object errDesp) {
                callBack.failed(errDesp);
            }

            /**
             * 成功
             * @param object  成功返回对象
             */
            @Override
            public void success(Object object) {
                // String.valueOf turns a null result into the text "null" instead of throwing.
                SerializableManager.getInstance().serialize("SHARE_KEY_LISTEN_SPEAK_WORK_CORRECT_ANSWER" + doWorkId, String.valueOf(object));
                callBack.success(object);
            }
        });
    }


    /**
     * Runs the database query through ThreadTask's database executor instead of on the caller's
     * thread; the list goes to callback from inside that runnable, and a null callback simply
     * drops it.
     */
    public void queryMyStudyRecord(final int type, final BaseCallBack callback) {
        ThreadTask.getInstance().executorDBThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Answer> list = StudyRecordDB.queryAllWorkList(type);
                if (callback != null) {
                    callback.success(list);
                }
            }
        }, 10);
    }

    public void getDoWorkReport(int type, String doWorkId, BaseCallBack callBack) {
        MeRequest.getDoWorkReport(type, doWorkId, callBack);
    }

    public void updateUserInfo(String userId, BaseCallBack callBack) {
        MeRequest.updateUserInfo(userId, callBack);
    }

    public void updateUserName(String realName, BaseCallBack callBack) {
        MeRequest.updateUserName(realName, callBack);
    }

    public void updateUserBgInfo(String background,boolean isDefault, BaseCallBack callBack) {
        MeRequest.updateUserBgInfo(background,isDefault, callBack);
    }

    public void joinClassByApplyCode(int type,String applyCode, BaseCallBack callBack)
    {
        MeRequest.joinClassByApplyCode(type,applyCode,callBack);
    }
    /**
     * Hands the server list to MeUtil.filterClass and then forwards that same list object, so the
     * caller sees it after filterClass has run; failures pass through unchanged.
     */
    public void getClassList(int classId, final BaseCallBack callBack) {
        MeRequest.getClassList(classId, new BaseCallBack() {

            /**
             * 请求错误
             * @param errCode    错误码
             * @param errDesp       错误信息
             */
            @Override
            public void failed(int errCode, Object errDesp) {
                callBack.failed(errCode,errDesp);
            }

            /**
             * 失败
             * @param errDesp    错误返回
             */
            @Override
            public void failed(Object errDesp) {
                callBack.failed(errDesp);
            }

            /**
             * 成功
             * @param object  成功返回对象
             */
            @Override
            public void success(Object object) {
                List<Clazz> clazzList = (List<Clazz>) object;
                MeUtil.filterClass(clazzList);
                callBack.success(clazzList);
            }
        });
    }

    /**
     * Unlike getClassList, the list is forwarded without filtering.
     */
    public void getClassListByTeacherPhoneNum(int type,String phone,final BaseCallBack callBack)
    {
        MeRequest.getClassListByTeacherPhoneNum(type, phone, new BaseCallBack() {

            /**
             * 请求错误
             * @param errCode    错误码
             * @param errDesp       错误信息
             */
            @Override
            public void failed(int errCode, Object errDesp) {
                callBack.failed(errCode,errDesp);
            }

            /**
             * 失败
             * @param errDesp    错误返回
             */
            @Override
            public void failed(Object errDesp) {
                callBack.failed(errDesp);
            }

            /**
             * 成功
             * @param object  成功返回对象
             */
            @Override
            public void success(Object object) {
                List<Clazz> clazzList = (List<Clazz>) object;
                callBack.success(clazzList);
            }
        });
    }

    public void joinClassById(int classId, int teacherId,long userId,long targetUserId, final BaseCallBack callBack) {

        MeRequest.joinClassById(classId,teacherId,userId,targetUserId, new BaseCallBack() {

            /**
             * 请求错误
             * @param errCode    错误码
             * @param errDesp       错误信息
             */
            @Override
            public void failed(int errCode, Object errDesp) {
                callBack.failed(errCode,errDesp);
            }

            /**
             * 失败
             * @param errDesp    错误返回
             */
            @Override
            public void failed(Object errDesp) {
                callBack.failed(errDesp);
            }

            /**
             * 成功
             * @param object  成功返回对象
             */
            @Override
            public void success(Object object) {
                callBack.success(object);
            }
        });
    }

    public void getClassMember(int classId, long teacherId, int pageIndex, int pageSize, final BaseCallBack callBack) {
        MeRequest.getClassMembers(classId,teacherId,pageIndex,pageSize, new BaseCallBack() {

            /**
             * 请求错误
             * @param errCode    错误码
             * @param errDesp       错误信息
             */
            @Override
            public void failed(int errCode, Object errDesp) {
                callBack.failed(errCode,errDesp);
            }

            /**
             * 失败
             * @param errDesp    错误返回
             */
            @Override
            public void failed(Object errDesp) {
                callBack.failed(errDesp);
            }

            /**
             * 成功
             * @param object  成功返回对象
             */
            @Override
            public void success(Object object) {
                // Raw List cast; the element type is whatever MeRequest.getClassMembers delivers.
                List classMembers = (List) object;
                callBack.success(classMembers);
            }
        });
    }

    public void getClassDetail(int grade, long classId, final BaseCallBack callBack) {
        MeRequest.getClassDetail(grade, classId, new BaseCallBack() {

            /**
             * 请求错误
             * @param errCode    错误码
             * @param errDesp       错误信息
             */
            @Override
            public void failed(int errCode, Object errDesp) {
                callBack.failed(errCode,errDesp);
            }

            /**
             * 失败
             * @param errDesp    错误返回
             */
            @Override
            public void failed(Object errDesp) {
                callBack.failed(errDesp);
            }

            /**
             * 成功
             * @param object  成功返回对象
             */
            @Override
            public void success(Object object) {
                // If the cast fails, ClassCastException is thrown inside this callback and
                // callBack.failed is never reached.
                Clazz clazz = (Clazz) object;
                callBack.success(clazz);
            }
        });
    }


    public void BindPhone(String phone, String type, String sign,String accessToken, BaseCallBack baseCallBack) {
        MeRequest.BindPhone(phone, type, sign, accessToken,baseCallBack);
    }

    public void reSetPSW( String phone,String password, String type, String sign,String accessToken, BaseCallBack baseCallBack) {
        MeRequest.reSetPSW(phone,password, type, sign, accessToken,baseCallBack);
    }
    public void ValidSmsVerityCode(String phone, String sms, String token, BaseCallBack baseCallBack) {
        MeRequest.ValidSmsVerityCode(phone, sms, token, baseCallBack);
    }

    public void ModifyPhone(int type, String phone, BaseCallBack baseCallBack) {
        MeRequest.ModifyPhone(type, phone, baseCallBack);
    }

    public void getSmsVerityCode(String phone, String userName, String token, BaseCallBack baseCallBack) {
        MeRequest.getSmsVerityCode(phone, userName, token, baseCallBack);
    }

    public void getClassInfoByApplyCode(int type,String applyCode,BaseCallBack callBack) {
        MeRequest.getClassInfoByApplyCode(type,applyCode, callBack);
    }

    public void getMyWrongQuestion(String userId, BaseCallBack callBack) {
        MeRequest.getMyWrongQuestion(userId, callBack);
    }

    public void verifyPossword(String userId, BaseCallBack callBack) {
        MeRequest.verifyPossword(userId, callBack);
    }

    /**
     * Returns the string from MeRequest.modifyPossword unchanged.
     */
    public String modifyPossword(String oldPossword, String newPossword, BaseCallBack callBack) {
        return MeRequest.modifyPossword(oldPossword, newPossword, callBack);
    }

    public String getServices(int grade, int serviceId, BaseCallBack callBack) {
        return MeRequest.getServices(grade, serviceId, callBack);
    }

    public void getServicePirce(int type, int serviceId, BaseCallBack callBack) {
        MeRequest.getServicePirce(type, serviceId, callBack);
    }

    /**
     * Clears the singleton so the next getInstance makes a new MeDao; references already held
     * elsewhere keep using the old object.
     */
    public void release() {
        instance = null;
    }


    public void addFeedbackLog(int userId, String content, String contact, String appVersion, String deviceInfo, int phoneType, String phoneVersion, String phoneModel, BaseCallBack baseCallBack) {
        MeRequest.addFeedbackLog(userId, content, contact, appVersion, deviceInfo, phoneType, phoneVersion, phoneModel, baseCallBack);
    }

    public void getUserPointRank(String userId, int ranktype, BaseCallBack baseCallBack) {
    }

    public void getUserPoint()
    {
    }

    /**
     * Fetches points and medals about DALY_TIME ms later; a null or empty userId returns at once
     * with no request. On success a non-null result goes to GetPointContral and the add-point-over
     * broadcast is sent; failures only log and send no broadcast.
     */
    public void getUserPoint(final String userId)
    {
        if(TextUtils.isEmpty(userId)) return;
        getUserPoint(userId,new BaseCallBack() {
                    @Override
                    public void failed(int errCode, Object errDesp) {
                        CWLog.d("MeRequest","获取积分失败:" + errCode + ": " + errDesp);
                    }

                    @Override
                    public void failed(Object errDesp) {
                        CWLog.d("MeRequest","获取积分失败:: " + errDesp);
                    }

                    @Override
                    public void success(Object object) {
                        UserPointMedalsBean bean = (UserPointMedalsBean) object;
                        System.out.println("获取积分成功:: "+bean.toString());
                        if(bean!=null)
                        {
                            GetPointContral.handleUserPointMedals(EApplication.getInstance().getApplicationContext(),bean);
                        }
                        // Sent on every success, bean or not, so listeners learn that the points
                        // round has ended.
                        BaseApplication.getInstance().sendBroadcast(new Intent("BROADCAST_INTERACTIVE_TUTORIAL_ADD_POINT_OVER"));
                    }
                }

        );
    }

    /**
     * 获取积分和勋章
     */
    private void getUserPoint(final String userId, final BaseCallBack baseCallBack) {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one; MeRequest.getPoint then starts on that thread after DALY_TIME
        // milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MeRequest.getPoint(userId,baseCallBack);
            }
        },DALY_TIME);
    }


    /**
     * 获取积分和勋章的Bean
     */

    private UserPointMedalsBean makeUserPointMedalsBean()
    {
        // Builds a sample bean with two integrals, 1000 and 1001, and four medals: each loop pass
        // adds the same MedalsBean object twice, with rarity 0 on the first pass and 1 on the
        // second.
        UserPointMedalsBean  userPointMedalsBean = new UserPointMedalsBean();
        List<IntegralsBean> integralsBeanList = new ArrayList<>();
        List<MedalsBean> medalsBeanList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            IntegralsBean integralsBean = new IntegralsBean();
            integralsBean.setIntegral(1000 + i);
            integralsBean.setTypeName("提交作业添加积分"+i);
            integralsBeanList.add(integralsBean);
            MedalsBean medalsBean = new MedalsBean();
            medalsBean.setMedalName("十年寒窗Ⅰ级"+i);
            medalsBean.setMedalType("在习习向上提交自己的第1份作业"+i);
            medalsBean.setRemark("在习习向上提交自己的第1份作业"+i);
            medalsBean.setRarity(i);
            medalsBeanList.add(medalsBean);
            medalsBeanList.add(medalsBean);
        }
        userPointMedalsBean.setIntegrals(integralsBeanList);
        userPointMedalsBean.setMedals(medalsBeanList);
        return userPointMedalsBean;
    }

    public void addPoint(String extUserId, String integralType, String remarkType, String addIntegral, BaseCallBack baseCallBack){
        MeRequest.addPoint(extUserId,integralType,remarkType,addIntegral,baseCallBack);
    }

    /**
     *
     * @param integralType 积分类型
     * @param remarkType 详情类型
     */
    public void addPoint(String extUserId, String integralType, String remarkType, final String addIntegral){
        // Sends the add request with a callback whose three methods do nothing, so this overload
        // reports no outcome to anyone.
        MeRequest.addPoint(extUserId, integralType, remarkType, addIntegral, new BaseCallBack() {
            @Override
            public void failed(int errCode, Object errDesp) {

            }

            @Override
            public void failed(Object errDesp) {

            }

            @Override
            public void success(Object object) {
            }
        });
    }

    /**
     * 积分加入后，获取总数，并且提示
     * @param remarkType 详情类型
     */
    private void afterAddPointSuccess(String extUserId, final String remarkType, final String addIntegral) {
        // Reads the point totals again after a point has been added; on either failure the
        // share_success string is shown as a success toast, not an error.
        getUserPoint(extUserId,new BaseCallBack() {
                    @Override
                    public void failed(int errCode, Object errDesp) {
                        ToastCustomView.getInstance().toastShowCenterSuccess(
                                EApplication.getInstance().getResources().getString(R.string.share_success), 0L);
                    }

                    @Override
                    public void failed(Object errDesp) {
                        ToastCustomView.getInstance().toastShowCenterSuccess(
                                EApplication.getInstance().getResources().getString(R.string.share_success), 0L);
                    }

                    @Override
                    public void success(Object object) {
                        UserPointMedalsBean bean = (UserPointMedalsBean) object;
                        System.out.println("获取积分成功:: "+bean.toString());
                        if(bean!=null)
                        {
                            // && binds tighter than ||, so this branch runs only when the
                            // integrals list and the medals list are both null or empty; otherwise
                            // the bean goes to GetPointContral to show what was earned.
                            if (!(bean.getIntegrals() != null && bean.getIntegrals().size() > 0 || bean.getMedals() != null
                                    && bean.getMedals().size() > 0))
                            {
                                CharSequence s = "积分成功";
                                // Only the three share types change the text; any other remarkType
                                // keeps the default message.
                                if(remarkType.equals(AddPointTypes.SHERE_SCORE) || remarkType.equals(AddPointTypes.SHERE_RANK)
                                        || remarkType.equals(AddPointTypes.SHERE_FIRST_MEMORIZING_WORDS)){
                                    if("0".equals( addIntegral)){
                                        s = "分享成功";
                                    }else{
                                        // Example: addIntegral "5" puts "+5" on the second line;
                                        // the span starts at '+' and covers two characters, so it
                                        // colours "+5" green. An addIntegral of "0" skips the span
                                        // and uses the plain message.
                                        CharSequence c = "分享成功\n+"+ addIntegral +"积分";
                                        SpannableString spannableString = new SpannableString(c);
                                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#52CC8F"));
                                        spannableString.setSpan(colorSpan, c.toString().indexOf("+"), c.toString().indexOf("+") + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        s = spannableString;
                                    }
                                }
                                ToastCustomView.getInstance().toastShowCenterSuccess(
                                      s,
                                      0L);
                            }else{
                                GetPointContral.handleUserPointMedals(EApplication.getInstance().getApplicationContext(),bean);
                            }
                        }
                        // As in getUserPoint(String), the broadcast goes out after every
                        // successful fetch, whichever branch gave the feedback.
                        BaseApplication.getInstance().sendBroadcast(new Intent("BROADCAST_INTERACTIVE_TUTORIAL_ADD_POINT_OVER"));
                    }
                }
        );

    }

    public void toRefPlayState( int playStatus, String playId ,BaseCallBack callback){
        MeRequest.toRefPlayState(playStatus, playId, callback);
    }
    public void getDuibaLogin(int type, String duibaurl, BaseCallBack baseCallBack) {
        MeRequest.getDuibaLogin(type, duibaurl, baseCallBack);
    }
}
