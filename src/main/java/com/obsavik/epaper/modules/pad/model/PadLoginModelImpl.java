/*
 * Implements the login model. A username and password are exchanged through MeDao for a token,
 * which is persisted and installed on HttpRequest. User details are then fetched, the session is
 * saved, and the listener is told of success. Both entry points share this path and differ only in
 * the school, nickname, real name and quick-login values they pass to saveUserInfoAndToken. Saving
 * writes base user info to the application and shared storage, resets school and class choices,
 * hands the token and details to LoginToken, and merges the account into a stored account list
 * that puts the current account first.
 */
package com.obsavik.epaper.modules.pad.model;

import android.text.TextUtils;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.LoginInfo;
import com.obsavik.epaper.bean.UserAccountInfo;
import com.obsavik.epaper.modules.login.LoginContract;
import com.obsavik.epaper.modules.login.LoginFinishedListener;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.bean.DetailUserInfo;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PadLoginModelImpl implements LoginContract.LoginModel {
    private final static String TAG = "PadLoginModelImpl";
    /**
     * Wraps the token fields of a fresh login in a VerifyInfo with the fixed client id, OAuth
     * version 2.0 and scope all, then stores and installs it.
     */
    public void saveTokenInfo(LoginInfo loginInfo) {
        BaseRequest.VerifyInfo verifyInfo = new BaseRequest.VerifyInfo();
        verifyInfo.setAccessToken(loginInfo.getAccessToken());
        verifyInfo.setClientId(EConstants.CLIENT_ID);
        verifyInfo.setClientIp(BaseApplication.getInstance().getAPP_IP());
        verifyInfo.setOauthVersion("2.0");
        verifyInfo.setScope("all");
        verifyInfo.setRefreshToken(loginInfo.getRefreshToken());
        verifyInfo.setExpiresIn(loginInfo.getExpiresIn());
        try {
            CWSys.setSharedSerializable("SHARE_KEY_VERITIFY_INFO",verifyInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Runs in finally, so HttpRequest gets the new token even when writing it to shared
            // storage throws IOException; in that case only the persisted copy is lost.
            HttpRequest.setVerifyInfo(verifyInfo);
        }
    }
    /**
     * Quick login: the token is saved before user details are requested, and the details are
     * optional. Every outcome of the detail request saves the session with an empty school name
     * and nickname, school id 0, quickLogin true and an empty real name, then reports success.
     * Only a failed token request reaches onLoginFiled.
     */
    @Override
    public void  login(final EApplication application, final String username, final String passWord, final LoginFinishedListener listener,final boolean isMobile) {
        MeDao.getInstance().getUserToken(application, username,0,0, passWord, new BaseCallBack() {
            @Override
            public void success(Object object) {
                // The token callback must deliver a LoginInfo; any other type makes this cast
                // throw ClassCastException.
                final LoginInfo loginInfo = (LoginInfo) object;
                saveTokenInfo(loginInfo);
                MeDao.getInstance().getDetailUserInfo(new BaseCallBack() {
                    @Override
                    public void failed(int Id, Object object) {
                        // A failed detail request still completes the login, and null details are
                        // handed on to LoginToken.
                        saveUserInfoAndToken(loginInfo,application,isMobile, passWord,null,"","",0,true,"");
                        // The flag is true only when the login result carries a non-empty mobile
                        // number.
                        listener.onLoginSuccess(!TextUtils.isEmpty(loginInfo.getMobile()));
                    }

                    @Override
                    public void failed(Object object) {
                        saveUserInfoAndToken(loginInfo,application,isMobile, passWord,null,"","",0,true,"");
                        listener.onLoginSuccess(!TextUtils.isEmpty(loginInfo.getMobile()));
                    }

                    @Override
                    public void success(Object object) {
                        DetailUserInfo detailUserInfo = null;
                        // Anything other than a DetailUserInfo, including null, leaves the details
                        // null, which matches a failed request.
                        if (object != null&&object instanceof DetailUserInfo) {
                            detailUserInfo = (DetailUserInfo) object;
                        }
                        saveUserInfoAndToken(loginInfo,application,isMobile, passWord,detailUserInfo,"","",0,true,"");
                        listener.onLoginSuccess(!TextUtils.isEmpty(loginInfo.getMobile()));
                    }
                });
            }

            @Override
            public void failed(int Id, Object object) {
                // The failure text comes from String.valueOf, so a null payload is reported as the
                // string "null".
                listener.onLoginFiled(Id, String.valueOf(object));
            }

            @Override
            public void failed(Object object) {
                listener.onLoginFiled(object);
            }
        });
    }

    /**
     * Follows the same flow as login, with three differences. The account goes into the nickName
     * slot, the given school name, school id and real user name are saved, and quickLogin is
     * false. A non-empty school name is therefore kept rather than copied from an earlier account
     * entry.
     */
    @Override
    public void loginByRealUserInfo(final EApplication application, final String account, final String realUserName, final long schoolId
            , final String schoolName, final String passWord, final LoginFinishedListener listener, final boolean isMobile) {
        MeDao.getInstance().getUserToken(application, account, 0, 0, passWord, new BaseCallBack() {
            @Override
            public void success(Object object) {
                final LoginInfo loginInfo = (LoginInfo) object;
                saveTokenInfo(loginInfo);
                MeDao.getInstance().getDetailUserInfo(new BaseCallBack() {
                    @Override
                    public void failed(int Id, Object object) {
                        saveUserInfoAndToken(loginInfo, application, isMobile, passWord, null, schoolName, account, schoolId, false, realUserName);
                        listener.onLoginSuccess(!TextUtils.isEmpty(loginInfo.getMobile()));
                    }

                    @Override
                    public void failed(Object object) {
                        saveUserInfoAndToken(loginInfo, application, isMobile, passWord, null, schoolName, account, schoolId, false, realUserName);
                        listener.onLoginSuccess(!TextUtils.isEmpty(loginInfo.getMobile()));
                    }

                    @Override
                    public void success(Object object) {
                        DetailUserInfo detailUserInfo = null;
                        if (object != null&&object instanceof DetailUserInfo) {
                            detailUserInfo = (DetailUserInfo) object;
                        }
                        saveUserInfoAndToken(loginInfo, application, isMobile, passWord, detailUserInfo, schoolName, account, schoolId, false, realUserName);
                        listener.onLoginSuccess(!TextUtils.isEmpty(loginInfo.getMobile()));
                    }
                });
            }

            @Override
            public void failed(int Id, Object object) {
                listener.onLoginFiled(Id, String.valueOf(object));
            }

            @Override
            public void failed(Object object) {
                listener.onLoginFiled(object);
            }
        });
    }

    /**
     * Base info is saved first, then the token and the possibly null details go to LoginToken.
     */
    private void saveUserInfoAndToken(LoginInfo loginInfo,EApplication application,boolean isMobile, String passWord,DetailUserInfo detailUserInfo
            ,String schoolName,String nickName,long schoolId,boolean quickLogin,String realUserName){
        saveUserBaseInfo(loginInfo,application,isMobile, passWord,schoolName,nickName,schoolId,quickLogin,realUserName);
        LoginToken.saveTokenInfoToContentProividerByPad(application,loginInfo,detailUserInfo);
    }

    /**
     * Builds the in-memory UserInfoBase and a UserAccountInfo for the stored account list. The
     * list itself is updated inside the deSerialize callback at the end.
     */
    private void saveUserBaseInfo(LoginInfo loginInfo,EApplication application, boolean isMobile,
                                  String pwd,String schoolName,String nickName,long schoolId, boolean quickLogin,String realUserName) {
        UserInfoBase userInfoBase = new UserInfoBase();
        // The user id in loginInfo must be a decimal string; otherwise parseLong throws
        // NumberFormatException and nothing below runs.
        userInfoBase.setUserId(Long.parseLong(loginInfo.getUserId()));
        userInfoBase.setIsMobile(isMobile);
        userInfoBase.setAvatar(loginInfo.getAvatar());
        userInfoBase.setNickName(loginInfo.getNickName());
        userInfoBase.setMobile(loginInfo.getMobile());
        userInfoBase.setRealName(loginInfo.getRealName());
        application.setUserInfoBase(userInfoBase);
        // Static field, so the mobile number of the latest login is readable across the
        // application.
        EApplication.MOBILE = loginInfo.getMobile();
        final UserAccountInfo userAccountInfo = new UserAccountInfo();
        userAccountInfo.setPhoneNumber(loginInfo.getMobile());
        userAccountInfo.setPhonelogin(isMobile);
        userAccountInfo.setUserId(Long.parseLong(loginInfo.getUserId()));
        userAccountInfo.setUserPwd(pwd);
        userAccountInfo.setAvatar(loginInfo.getAvatar());
        userAccountInfo.setNickName(nickName);
        userAccountInfo.setSchoolName(schoolName);
        userAccountInfo.setSchoolId(schoolId);
        userAccountInfo.setQuickLogin(quickLogin);
        userAccountInfo.setRealUserName(realUserName);

        //是否开启护眼模式（开启过后每期记住）
        BaseApplication.getInstance().isEyeGuardModeOpen = ESystem.getSharedBoolean("IS_USE_EYE_GUARD_MODE_"
                + userInfoBase.getUserId(), false);

        //保持用户信息
        try {
            // If any write in this block throws IOException, the later steps in the block are
            // skipped, including clearing the school and class choices. The account list below is
            // still updated.
            CWSys.setSharedSerializable("SHARE_KEY_USER_INFO_BASE",userInfoBase);
            CWSys.setSharedLong("SHARE_PRE_CURR_LOGIN_USER",userInfoBase.getUserId());
            //清空该用户的默认学校设定
            CWSys.setSharedSerializable("SHARE_KEY_CHOOSE_SCHOOL" + userInfoBase.getUserId(), null);
            // The default class and class list are reset both in serialized storage and on the
            // application object, so values from an earlier session do not carry into this one.
            SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_DEFAULT", null);
            SerializableManager.getInstance().serialize("SHARE_KEY_CLASS_LIST", null);
            application.setSchoolDetail(null);
            application.setClazz(null);
            application.setClazzs(null);
            CWSys.setSharedString("SHARE_PRE_CURR_LOGIN_USER_PHONE" +
                    SerializableManager.getInstance().getUserId(true), userInfoBase.getMobile());

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Reads the stored account list. If reading fails, createUerLoginList replaces it with a
        // list holding only this account.
        SerializableManager.getInstance().deSerialize("SHARE_KEY_USER_ACCOUNT_LIST", new BaseCallBack() {
            @Override
            public void success(Object object) {
                List<UserAccountInfo> userAccountInfoList = null;
                // A non-list result, including null, starts an empty list.
                if (object instanceof List<?>) {
                    userAccountInfoList = (ArrayList<UserAccountInfo>) object;
                } else {
                    userAccountInfoList = new ArrayList<>();
                }
                // When IS_YOUKE is set, the success path neither merges nor stores the account
                // list.
                if(!EConstants.IS_YOUKE){
                for (int i = 0; i < userAccountInfoList.size(); i++) {
                    // A quick login saves an empty school name. If an earlier entry for the same
                    // user has a school name, that school name and id are copied, plus the entry's
                    // nickname and real name when non-empty. Example: a quick login for user 42
                    // finds an entry for 42 with a school name and school id 7, so the new entry
                    // gets that school and id 7 instead of 0.
                    if (userAccountInfoList.get(i).getUserId() == userAccountInfo.getUserId()&&
                            userAccountInfoList.get(i).getSchoolName()!=null&&
                            !"".equals(userAccountInfoList.get(i).getSchoolName())&&"".equals(userAccountInfo.getSchoolName())) {
                        userAccountInfo.setSchoolName(userAccountInfoList.get(i).getSchoolName());
                        if(userAccountInfoList.get(i).getNickName()!=null&& !"".equals(userAccountInfoList.get(i).getNickName())) {
                            userAccountInfo.setNickName(userAccountInfoList.get(i).getNickName());
                        }
                        if (userAccountInfoList.get(i).getRealUserName() != null && !"".equals(userAccountInfoList.get(i).getRealUserName())) {
                            userAccountInfo.setRealUserName(userAccountInfoList.get(i).getRealUserName());
                        }
                        userAccountInfo.setSchoolId(userAccountInfoList.get(i).getSchoolId());
                        break;
                    }
                }

                // Entries with this user id are dropped so the fresh entry takes their place.
                for (int i = 0; i < userAccountInfoList.size(); i++) {
                    if (userAccountInfoList.get(i).getUserId() == userAccountInfo.getUserId()) {
                        //如果已经存在，删除原来那项
                        userAccountInfoList.remove(i);
                    }
                }
                // For this client id the stored list keeps only the current account.
                if ("100151".equals(EConstants.CLIENT_ID)) {//该客户端不保留登录记录
                    userAccountInfoList.clear();
                }
                //如果用户账户信息列表中不存在，则加入,存在时移到队首
                userAccountInfoList.add(0, userAccountInfo);
                // The stored list now starts with the current account, and entries for other users
                // follow in their previous order.
                SerializableManager.getInstance().serialize("SHARE_KEY_USER_ACCOUNT_LIST", (Serializable) userAccountInfoList, false);

                }
            }

            @Override
            public void failed(int Id, Object object) {
                // Both failure callbacks replace the stored list with one holding only this
                // account, whether or not IS_YOUKE is set.
                createUerLoginList(userAccountInfo);
            }

            @Override
            public void failed(Object object) {
                createUerLoginList(userAccountInfo);
            }
        }, false);
    }

    private static void createUerLoginList(UserAccountInfo userAccountInfo){
        //如果反序列化本地用户信息账户列表失败，则创建一个新的列表，将此账户信息写入
        List<UserAccountInfo>userAccountInfoList = new ArrayList<>();
        userAccountInfoList.add(userAccountInfo);
        SerializableManager.getInstance().serialize("SHARE_KEY_USER_ACCOUNT_LIST", (Serializable) userAccountInfoList, false);
    }
}
