/*
 * Launches the app's screens. Most public static methods build an Intent with
 * BaseJumpManager.getBaseIntent, attach their arguments as extras under string keys, and start the
 * target from the given Activity or Fragment, either plainly or for a result; the dialer launch
 * builds its own ACTION_DIAL intent instead. The class holds no fields and keeps no state between
 * calls. The extra keys are the only contract with the receiving screens, so a key renamed here
 * must also be renamed where the target reads it. Three methods open HTML-based screens: they call
 * ZipPackageUtils.checkHtmlFileNeedDownload first and launch only from its success callback. All
 * three post HideDownloadDialogBean(true) on every outcome and skip the launch if the target is
 * already in BaseActivityManager's stack.
 */
package com.obsavik.epaper.modules.me.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.bean.HideDownloadDialogBean;
import com.obsavik.epaper.modules.bookstore.ui.DuiBaActivity;
import com.obsavik.epaper.modules.cordva.html.TimeNewsActivity;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.ui.TeacherRemarkActivity;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.ui.RankingActivity;
import com.obsavik.epaper.modules.exam.ExamActivity;
import com.obsavik.epaper.modules.interactivetutorial.InteractiveTutorialCordovaActivity;
import com.obsavik.epaper.modules.me.SearchDubActivity;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.ui.AboutActivity;
import com.obsavik.epaper.modules.me.ui.AgreementActivity;
import com.obsavik.epaper.modules.me.ui.AgreementCanBackActivity;
import com.obsavik.epaper.modules.me.ui.AgreementCancelActivity;
import com.obsavik.epaper.modules.me.ui.BindPhoneActivity;
import com.obsavik.epaper.modules.me.ui.BindPhoneDetailActivity;
import com.obsavik.epaper.modules.me.ui.BookTagActivity;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.ChooseSchoolActivity;
import com.obsavik.epaper.modules.me.ui.ClassListActivity;
import com.obsavik.epaper.modules.me.ui.CommonH5Activity;
import com.obsavik.epaper.modules.me.ui.DubVideoDetailActivity;
import com.obsavik.epaper.modules.me.ui.DubVideoListActivity;
import com.obsavik.epaper.modules.me.ui.DubVideoRecordDetailH5Activity;
import com.obsavik.epaper.modules.me.ui.DubVideoRecordListActivity;
import com.obsavik.epaper.modules.me.ui.DubVideoRecordingActivity;
import com.obsavik.epaper.modules.me.ui.DubVideoRecordingActivityNew;
import com.obsavik.epaper.modules.me.ui.DubVideoSubmitActivity;
import com.obsavik.epaper.modules.me.ui.FAQActivity;
import com.obsavik.epaper.modules.me.ui.FindH5Activity;
import com.obsavik.epaper.modules.me.ui.IssueRespActivity;
import com.obsavik.epaper.modules.me.ui.IssueRespActivityNew;
import com.obsavik.epaper.modules.me.ui.KeFuActivity;
import com.obsavik.epaper.modules.me.ui.KeFusendActivity;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.modules.me.ui.LoadingFileActivity;
import com.obsavik.epaper.modules.me.ui.MainWebViewActivity;
import com.obsavik.epaper.modules.me.ui.MineGradeActivity;
import com.obsavik.epaper.modules.me.ui.MinePointActivity;
import com.obsavik.epaper.modules.me.ui.ModifyMyPhoneActivity;
import com.obsavik.epaper.modules.me.ui.ModifyPasswordActivity;
import com.obsavik.epaper.modules.me.ui.MyInfoActivity;
import com.obsavik.epaper.modules.me.ui.MyServicesActivity;
import com.obsavik.epaper.modules.me.ui.MyWrongQuesActivity;
import com.obsavik.epaper.modules.me.ui.NetTestActivity;
import com.obsavik.epaper.modules.me.ui.OfflineBookActivity;
import com.obsavik.epaper.modules.me.ui.OfflineCatalogActivity;
import com.obsavik.epaper.modules.me.ui.OnlineServiceActivity;
import com.obsavik.epaper.modules.me.ui.PointRuleActivity;
import com.obsavik.epaper.modules.me.ui.ReadSettingActivity;
import com.obsavik.epaper.modules.me.ui.ReadTipColorActivity;
import com.obsavik.epaper.modules.me.ui.RegistRecodActivity;
import com.obsavik.epaper.modules.me.ui.RegistrationActivity;
import com.obsavik.epaper.modules.me.ui.ResetPasswordActivity;
import com.obsavik.epaper.modules.me.ui.ResourceCenterH5Activity;
import com.obsavik.epaper.modules.me.ui.ResourceCenterInnerH5Activity;
import com.obsavik.epaper.modules.me.ui.SendParentBuyActivity;
import com.obsavik.epaper.modules.me.ui.ServicesActivity;
import com.obsavik.epaper.modules.me.ui.SettingActivity;
import com.obsavik.epaper.modules.me.ui.StudyRecordActivity;
import com.obsavik.epaper.modules.me.ui.UpdateUserNameActivity;
import com.obsavik.epaper.modules.me.ui.WipeCacheActivity;
import com.obsavik.epaper.modules.me.ui.WrittenOffAccountActivity;
import com.obsavik.epaper.modules.me.ui.XTSettingActivity;
import com.obsavik.epaper.modules.me.ui.clazz.ChangeClassActivity;
import com.obsavik.epaper.modules.me.ui.clazz.ClassDetailActivity;
import com.obsavik.epaper.modules.me.ui.clazz.ClassMemberActivity;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerCordovaActivity;
import com.obsavik.epaper.modules.onlineanswer.OnlineAnswerResultActivity;
import com.obsavik.epaper.ui.ChooseCitySchoolActivity;
import com.obsavik.epaper.ui.FindPassWordConfirm;
import com.obsavik.epaper.ui.FindPassWordNextActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.ui.SearchSchoolActivity;
import com.obsavik.epaper.ui.SplashActivity;
import com.obsavik.epaper.util.ZipPackageUtils;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseActivityManager;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilepay.bean.PayDetail;
import com.obsavik.mobilepay.ui.EMainActivity;

import java.util.ArrayList;

/**
 * 页面跳转管理类
 * 
 */
public class MeJumpManager extends BaseJumpManager {

    /**
     * 加入班级
     * 
     * @param titleId
     * @param from
     * @param type
     * @param requestCode
     */
    public static void jumpToJoinClassActivity(int titleId, Activity from, int type, int requestCode) {
        // This targets ChangeClassActivity, the same screen jumpToChangeClass opens, but passes no
        // Clazz object, only the type.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ChangeClassActivity.class);

        intent.putExtra("INTENT_FLAG_TYPE", type);
        // The result returns to from.onActivityResult under the caller's requestCode, which the
        // caller must match there.
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择学校跳转
     * 
     * @param titleId
     * @param from
     * @param type
     * @param requestCode
     */
    public static void jumpToChooseSchool(int titleId, Activity from, int type, int requestCode) {
        // Same shape as jumpToJoinClassActivity but aimed at ChooseSchoolActivity. The type goes
        // under INTENT_FLAG_TYPE and the result comes back under requestCode.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ChooseSchoolActivity.class);

        intent.putExtra("INTENT_FLAG_TYPE", type);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain startActivity with no request code, so nothing comes back to the caller.
     */
    public static void jumpToIssueRespActivity(int titleId, Activity from) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, IssueRespActivity.class);
        from.startActivity(intent);
    }

    /**
     * Twin of jumpToIssueRespActivity that targets IssueRespActivityNew; both stay callable, so
     * each caller decides which screen it gets.
     */
    public static void jumpToIssueRespActivityNew(int titleId, Activity from) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, IssueRespActivityNew.class);
        from.startActivity(intent);
    }

    public static void jumpToBookTagActivity(int titleId, int type, String bookUUId, Activity from) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, BookTagActivity.class);
        // The int type goes under INTENT_FLAG_BOOKMARK and the book UUID string under
        // INTENT_FLAG_TITLE. BookTagActivity therefore reads the UUID from the title key.
        intent.putExtra("INTENT_FLAG_BOOKMARK", type);
        intent.putExtra("INTENT_FLAG_TITLE", bookUUId);
        from.startActivity(intent);
    }

    /**
     * First of two jumpServices overloads: this one delivers the result to the Activity, and the
     * next one delivers it to a Fragment.
     */
    public static void jumpServices(int titleId, Activity from, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ServicesActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpServices(int titleId, Activity from, Fragment fragment, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ServicesActivity.class);
        // The intent is built with the Activity but started through the Fragment, so the result
        // arrives in the fragment's onActivityResult rather than the activity's.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Result-returning launch of MyServicesActivity with no extras beyond the base intent.
     */
    public static void jumpToMyServices(int titleId, Activity from, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, MyServicesActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToLoadingFiles(Activity from, int titleId) {
        // Arguments come in as (Activity, titleId) here, the reverse of many neighbouring methods.
        // The screen gets no extras.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, LoadingFileActivity.class);
        from.startActivity(intent);
    }

    public static void jumpToOfflineFiles(Activity from, ArrayList<DownLoadInfo> downloadInfos, String bookAliasName, int titleId, int serviceId) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, OfflineCatalogActivity.class);
        // ArrayList is Serializable, so this resolves to putExtra(String, Serializable) and the
        // whole list is marshalled into the intent. A long list makes a large intent.
        intent.putExtra("INTENT_FLAG_OBJ_LIST", downloadInfos);
        intent.putExtra("INTENT_FLAG_STR", bookAliasName);
        // serviceId shares the INTENT_FLAG_SERVICE_ID key with jumpToOfflineBook and the
        // answer-screen launchers.
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        from.startActivity(intent);

    }

    public static void jumpToOfflineBook(Activity from, int titleId, int serviceId) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, OfflineBookActivity.class);
        // Only the service id is passed; OfflineBookActivity receives no download list from this
        // call.
        intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
        from.startActivity(intent);

    }

    public static void jumpToStudyRecord(int type, Activity from, int titleId, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, StudyRecordActivity.class);
        // The type is the only extra, and the result returns under requestCode.
        intent.putExtra("INTENT_FLAG_TYPE", type);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToStudyRecordH5Activity(int type, Activity from, int titleId, int requestCode, String url, String title, int doWorkType) {
        // A broadcast with action INTENT_FLAG_HOMEWORK_VIEW_DETAILS goes out before the launch.
        // sendBroadcast is asynchronous, so its receivers may run after LearnRecordH5Activity has
        // started.
        from.sendBroadcast(new Intent("INTENT_FLAG_HOMEWORK_VIEW_DETAILS"));
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, LearnRecordH5Activity.class);
        intent.putExtra("INTENT_FLAG_TYPE", type);
        intent.putExtra("INTENT_FLAG_URL", url);
        intent.putExtra("INTENT_FLAG_TITLE", title);
        // doWorkType joins type, url and title; these four values are the screen's whole input.
        intent.putExtra("INTENT_FLAG_DO_WORK_TYPE", doWorkType);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToRankH5Activity(int titleId, Activity from, String contentId, String title) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, RankingActivity.class);
        intent.putExtra("INTENT_FLAG_CONTENTID", contentId);
        intent.putExtra("INTENT_FLAG_TITLE", title);
        // The request code is fixed to EpaperConstant.REQUEST_CODE_TO_RANK_PAGE rather than taken
        // from the caller, so the caller's onActivityResult must test that constant.
        from.startActivityForResult(intent, EpaperConstant.REQUEST_CODE_TO_RANK_PAGE);
    }

    public static void jumpToTimeNewsH5Activity(int titleId, Activity from, DownLoadInfo downLoadInfo, Module module, int position) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, TimeNewsActivity.class);
        // The Module, its DownLoadInfo and the chosen position go in under separate keys.
        intent.putExtra("INTENT_FLAG_OBJ", module);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        // setFlags replaces any flags already on the intent, including any that getBaseIntent may
        // have set. With FLAG_ACTIVITY_SINGLE_TOP, an instance already at the top receives
        // onNewIntent instead of being duplicated.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    public static void jumpToMineGrade(int titleId, Activity from) {
        // Plain launch: no extras, no result.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, MineGradeActivity.class);
        from.startActivity(intent);
    }

    public static void jumpToMinePiontH5Activity(int titleId, Activity from) {
        // Plain launch of MinePointActivity with only the base intent.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, MinePointActivity.class);
        from.startActivity(intent);
    }

    public static void jumpToPiontRuleH5Activity(int titleId, Activity from) {
        // Plain launch of PointRuleActivity with only the base intent.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, PointRuleActivity.class);
        from.startActivity(intent);
    }

    public static void jumpToSetting(Activity from, int titleId, int requestCode, int source) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, SettingActivity.class);
        // source travels as INTENT_FLAG_SETTING_JUMP_SOURCE, the same key jumpToMainActivity
        // writes, so both targets read one key name.
        intent.putExtra("INTENT_FLAG_SETTING_JUMP_SOURCE", source);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToWipeCache(Activity from, int titleId, int requestCode) {
        // Result-returning launch; WipeCacheActivity receives only the base intent.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, WipeCacheActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToKeFu(Activity from, int titleId) {
        // This Activity overload opens KeFuActivity, while the Fragment overload of jumpToKeFu
        // opens KeFusendActivity, so the two same-named methods reach different screens.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, KeFuActivity.class);
        from.startActivity(intent);
    }

    public static void jumpSendParentBuyActivity(Activity from, int titleId) {
        // Plain launch of SendParentBuyActivity with no extras.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, SendParentBuyActivity.class);
        from.startActivity(intent);
    }

    public static void jumpToReadSetting(Activity from, int titleId, boolean isShow) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ReadSettingActivity.class);
        // Of the two jumpToReadSetting overloads, this one passes isShow as the boolean
        // INTENT_FLAG_ACTION and expects no result. The other passes nothing and waits for a
        // result.
        intent.putExtra("INTENT_FLAG_ACTION", isShow);
        from.startActivity(intent);
    }

    public static void jumpToReadSetting(Activity from, int titleId, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ReadSettingActivity.class);
        // No INTENT_FLAG_ACTION extra is written here, so ReadSettingActivity must handle that key
        // being absent.
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToReadTipColor(Activity from, int titleId) {
        // Plain launch with only the base intent.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ReadTipColorActivity.class);
        from.startActivity(intent);
    }

    public static void jumpToLogin(Activity from) {
        // A titleId of 0 is handed to getBaseIntent; the caller cannot choose one.
        Intent intent = BaseJumpManager.getBaseIntent(0, from, NewLoginActivity.class);
        from.startActivity(intent);

    }

    public static void jumpToSplash(Activity from) {
        Intent intent = BaseJumpManager.getBaseIntent(0, from, SplashActivity.class);
        // The boolean ACTION_KEY_RELOGIN set to true is the only thing that sets this
        // SplashActivity launch apart from a plain one.
        intent.putExtra("ACTION_KEY_RELOGIN", true);
        from.startActivity(intent);
    }

    public static void jumpToAbout(Activity from) {
        // The title id is fixed to R.string.go_back instead of coming from the caller.
        Intent intent = BaseJumpManager.getBaseIntent(R.string.go_back, from, AboutActivity.class);
        from.startActivity(intent);

    }

    public static void jumpToAreementCancel(Activity from, int titleId, String url, String title) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, AgreementCancelActivity.class);
        // The URL goes under INTENT_FLAG_AGREEMENT_CANCEL, not under the INTENT_FLAG_URL key the
        // other web screens use.
        intent.putExtra("INTENT_FLAG_AGREEMENT_CANCEL", url);
        intent.putExtra("INTENT_FLAG_TITLE", title);
        from.startActivity(intent);
    }

    public static void jumpToOnlineService(Activity from, int titleId, String url, String title) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, OnlineServiceActivity.class);
        // url and title use the shared INTENT_FLAG_URL and INTENT_FLAG_TITLE keys.
        intent.putExtra("INTENT_FLAG_URL", url);
        intent.putExtra("INTENT_FLAG_TITLE", title);
        from.startActivity(intent);

    }

    public static void jumpToLogin2(Activity from, int titleId, String accountNumber, String password, int loginType) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, NewLoginActivity.class);
        // Prefills NewLoginActivity: the account goes under INTENT_FLAG_STR, the password under
        // INTENT_FLAG_PSW and loginType under INTENT_FLAG_TYPE.
        intent.putExtra("INTENT_FLAG_STR", accountNumber);
        intent.putExtra("INTENT_FLAG_PSW", password);
        intent.putExtra("INTENT_FLAG_TYPE", loginType);
        // The request code is NewLoginActivity.FOR_LOGIN, so the caller's onActivityResult must
        // compare against that constant.
        from.startActivityForResult(intent, NewLoginActivity.FOR_LOGIN);

    }

    public static void jumpToMyInfo(Fragment fragment, int titleId, int requestCode) {
        // getActivity() returns null while the fragment is detached, and that null would be passed
        // straight to getBaseIntent. Call this only while the fragment is attached.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, fragment.getActivity(), MyInfoActivity.class);
        // Started through the fragment, so the result reaches the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }
    public static void jumpToXTSetting(Fragment fragment, int titleId) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, fragment.getActivity(), XTSettingActivity.class);
        // Started through the fragment; no extras and no result.
        fragment.startActivity(intent);
    }
    public static void jumpToKeFu(Fragment fragment, int titleId) {
        // Targets KeFusendActivity, not the KeFuActivity opened by the Activity overload.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, fragment.getActivity(), KeFusendActivity.class);
        fragment.startActivity(intent);
    }
    public static void jumpToModifyPhone(Activity from, int titleId, String curPhone) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ModifyMyPhoneActivity.class);
        // The current phone number goes under INTENT_FLAG_STR.
        intent.putExtra("INTENT_FLAG_STR", curPhone);
        from.startActivity(intent);
    }

    public static void jumpResetPasswordActivity(Activity from, int titleId, String phoneNumber, String verityCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ResetPasswordActivity.class);
        intent.putExtra("INTENT_FLAG_STR", phoneNumber);
        // The verification code uses INTENT_FLAG_SMS here, while jumpToForgetPassWordActivity
        // stores the same kind of value under INTENT_FLAG_ID.
        intent.putExtra("INTENT_FLAG_SMS", verityCode);
        from.startActivity(intent);
    }

    public static void jumpToClassList(Activity from, int titleId, int type, int requestCode, String classIds, Clazz clazz) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ClassListActivity.class);
        // clazz and classIds are written only when non-null. When they are absent,
        // ClassListActivity finds no entry for those keys.
        if (clazz != null) {
            intent.putExtra("INTENT_FLAG_OBJ", clazz);
        }
        // type is always written, even when both optional extras are skipped.
        intent.putExtra("INTENT_FLAG_TYPE", type);
        if (classIds != null) {
            intent.putExtra("INTENT_FLAG_STR", classIds);
        }
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToClassDetail(Activity from, int titleId, Clazz clazz, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ClassDetailActivity.class);
        // The Clazz goes under INTENT_FLAG_OBJ, and the result comes back under requestCode.
        intent.putExtra("INTENT_FLAG_OBJ", clazz);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToClassMember(Activity from, int titleId, Clazz clazz) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ClassMemberActivity.class);
        // Same Clazz key as the detail screen, but no result is expected.
        intent.putExtra("INTENT_FLAG_OBJ", clazz);
        from.startActivity(intent);
    }

    public static void jumpToChangeClass(Activity from, int titleId, int operateType, int requestCode, Clazz clazz) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ChangeClassActivity.class);
        // Full form of the ChangeClassActivity launch, carrying a Clazz plus operateType;
        // jumpToJoinClassActivity reaches the same screen without a Clazz.
        intent.putExtra("INTENT_FLAG_OBJ", clazz);
        intent.putExtra("INTENT_FLAG_TYPE", operateType);
        from.startActivityForResult(intent, requestCode);
    }


    public static void jumpToMyWrongQues(Activity from, int titleId, Answer answer) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, MyWrongQuesActivity.class);
        // The Answer object goes under INTENT_FLAG_OBJ.
        intent.putExtra("INTENT_FLAG_OBJ", answer);
        from.startActivity(intent);

    }

    public static void jumpToRemarkActivity(Activity from, int titleId, Answer answer) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, TeacherRemarkActivity.class);
        // Same Answer payload and key as jumpToMyWrongQues, different target.
        intent.putExtra("INTENT_FLAG_OBJ", answer);
        from.startActivity(intent);
    }

    public static void jumpToUpdateUserNameActivity(Activity from, int titleId, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, UpdateUserNameActivity.class);
        // Result-returning launch; only the base intent is sent.
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToModifyPassword(int titleId, Activity from) {
        // Plain launch of ModifyPasswordActivity.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ModifyPasswordActivity.class);
        from.startActivity(intent);
    }

    public static void jumpBuyService(Activity from, int titleId, int type, int quantity, int requestCode, String bookName) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, BuyServiceActivity.class);
        // The keys do not match the values' meaning: type goes under INTENT_FLAG_ID, quantity
        // under INTENT_FLAG_SIGN and bookName under INTENT_FLAG_TIP.
        intent.putExtra("INTENT_FLAG_ID", type);
        intent.putExtra("INTENT_FLAG_SIGN", quantity);
        intent.putExtra("INTENT_FLAG_TIP", bookName);
        // requestCode is also stored as an extra, so BuyServiceActivity can read which code it was
        // opened with.
        intent.putExtra("INTENT_FLAG_REQUESTCODE", requestCode);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpBuyService(Activity from, Fragment fragment, int titleId, int type, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, BuyServiceActivity.class);
        // The Fragment overload passes only type, and the result goes to the fragment.
        intent.putExtra("INTENT_FLAG_ID", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void jumpToBindPhoneDetailActivity(int titleId, Activity from, String phoneNumber, int isActivateValue) {
        // If from is already finishing, the call returns without launching and without any signal
        // to the caller.
        if (!from.isFinishing()) {
            Intent intent = BaseJumpManager.getBaseIntent(titleId, from, BindPhoneDetailActivity.class);
            intent.putExtra("INTENT_FLAG_STR", phoneNumber);
            // isActivateValue is an int here, while jumpToBindPhoneActivity stores isActivate as a
            // String under the same INTENT_FLAG_ID key, so each receiver must read the matching
            // type.
            intent.putExtra("INTENT_FLAG_ID", isActivateValue);
            from.startActivity(intent);
        }
    }

    public static void jumpToCallPhone(int titleId, Activity from, String phoneNumber) {
        if (!from.isFinishing()) {
            try {
                // ACTION_DIAL opens a dialer with the number filled in; it does not place the call
                // itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.putExtra("INTENT_FLAG_SOURCE", true);
                intent.putExtra("GO_BACK_ID", titleId);
                // phoneNumber is concatenated as-is into a tel: URI, so 12345 becomes tel:12345.
                intent.setData(Uri.parse("tel:" + phoneNumber));
                from.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // ActivityNotFoundException is thrown when no installed app handles ACTION_DIAL.
                // It is only logged, and the caller gets no other signal.
                CWLog.e(MeJumpManager.class.getSimpleName(), "手机上没有安装拨号软件");
            }
        }
    }

    public static void jumpToBindPhoneActivity(int titleId, Activity from, String phoneNumber, String isActivate) {
        if (!from.isFinishing()) {
            // Same finishing guard as the detail screen; here isActivate is a String under
            // INTENT_FLAG_ID.
            Intent intent = BaseJumpManager.getBaseIntent(titleId, from, BindPhoneActivity.class);
            intent.putExtra("INTENT_FLAG_STR", phoneNumber);
            intent.putExtra("INTENT_FLAG_ID", isActivate);
            from.startActivity(intent);
        }
    }
    public static void jumpToForgetPassWordActivity(int titleId, Activity from, String phoneNumber, String verityCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, FindPassWordNextActivity.class);
        intent.putExtra("INTENT_FLAG_STR", phoneNumber);
        // verityCode goes under INTENT_FLAG_ID here, but under INTENT_FLAG_SMS in
        // jumpResetPasswordActivity.
        intent.putExtra("INTENT_FLAG_ID", verityCode);
        from.startActivity(intent);
    }

    public static void jumpToFindPassWordConfirm(int titleId, Activity from, String phoneNumber, String verityCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, FindPassWordConfirm.class);
        // These are bare keys, phoneNumber and verity_code, not INTENT_FLAG_ constants, so
        // FindPassWordConfirm must read these exact strings.
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("verity_code", verityCode);
        from.startActivity(intent);
    }

    public static void jumpToBindPhoneActivity(int titleId, Activity from, String phoneNumber, String isActivate, int type, int requestCode) {
        // Result-returning overload of jumpToBindPhoneActivity that also passes type; it keeps the
        // same finishing guard.
        if (!from.isFinishing()) {
            Intent intent = BaseJumpManager.getBaseIntent(titleId, from, BindPhoneActivity.class);
            intent.putExtra("INTENT_FLAG_STR", phoneNumber);
            intent.putExtra("INTENT_FLAG_ID", isActivate);
            intent.putExtra("INTENT_FLAG_TYPE", type);
            from.startActivityForResult(intent, requestCode);
        }
    }

    public static void jumpToRegistrationH5(int titleId, int type, Activity from) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, RegistrationActivity.class);
        // type is the only extra for RegistrationActivity.
        intent.putExtra("INTENT_FLAG_TYPE", type);
        from.startActivity(intent);
    }

    public static void jumpToRegistRecodH5(int titleId, int type, Activity from) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, RegistRecodActivity.class);
        // type is the only extra for RegistRecodActivity.
        intent.putExtra("INTENT_FLAG_TYPE", type);
        from.startActivity(intent);
    }

    public static void jumpToPay(int titleId, PayDetail payDetail, Activity from, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, EMainActivity.class);
        // The PayDetail goes to the payment library's EMainActivity under the key PAY_DETAIL, and
        // the outcome returns under requestCode.
        intent.putExtra("PAY_DETAIL", payDetail);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToOnlineAnswerCordovaActivity(final Activity mActivity, final ModuleContent moduleContent, final Module module, final DownLoadInfo downLoadInfo, final int position, final int from, final String workId, final long effectivDate, final int contentId, final int requestCode, final int serviceId, final WorkContents workContent, final int workType) {

        // Nothing launches on return from this call; the screen opens only from the callback's
        // success. The failure paths just post the hide event.
        ZipPackageUtils.checkHtmlFileNeedDownload(mActivity, new BaseCallBack() {
            @Override
            public void success(Object msg) {
                // BaseCallBack's own success handling runs first.
                super.success(msg);
                // The event is posted before the stack check, so it goes out even when the launch
                // is then skipped.
                EventBus.getDefault().post(new HideDownloadDialogBean(true));
                // If an OnlineAnswerCordovaActivity is already in BaseActivityManager's stack, no
                // second one is opened.
                if (isContainsActivityInStack(OnlineAnswerCordovaActivity.class))
                    return;
                // A title id of 0 is used; the values below are this screen's whole input.
                Intent intent = BaseJumpManager.getBaseIntent(0, mActivity, OnlineAnswerCordovaActivity.class);
                intent.putExtra("INTENT_FLAG_OBJ", moduleContent);
                intent.putExtra("INTENT_FLAG_MODULE", module);
                intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
                intent.putExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", from);
                intent.putExtra("INTENT_FLAG_WORK_ID", workId);
                intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectivDate);
                intent.putExtra("INTENT_FLAG_ID", contentId);
                intent.putExtra("INTENT_FLAG_POSITION", position);
                intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
                // With workContent null, the three string extras fall back to "" and the score
                // falls back to 0.0f.
                intent.putExtra("INTENT_FLAG_CHECK_RESOURCE", workContent != null ? workContent.getCheckedResource() : "");
                // Nested ternary: if workContent is present, workType 1 picks getErrorWorkScore
                // and any other value, such as 0 or 2, picks getWorkScore. If workContent is null,
                // the result is 0.0f whatever workType is.
                intent.putExtra("INTENT_FLAG_WORK_SCORE", workContent != null ? workType == 1 ? workContent.getErrorWorkScore() : workContent.getWorkScore() : 0.0f);
                intent.putExtra("INTENT_FLAG_ERROR_RESOURCE", workContent != null ? workContent.getErrorResource() : "");
                intent.putExtra("INTENT_FLAG_DO_WORK_ID", workContent != null ? workContent.getDoWorkId() : "");
                intent.putExtra("INTENT_FLAG_DO_WORK_TYPE", workType);
                // The WorkContents object itself is also attached, even when it is null.
                intent.putExtra("INTENT_FLAG_WORK_CONTENTS", workContent);
                // The result returns to mActivity under the caller's requestCode.
                mActivity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void failed(int errCode, Object errorValue) {
                // Neither failure overload shows a message or launches anything; each only posts
                // the hide event.
                EventBus.getDefault().post(new HideDownloadDialogBean(true));
            }

            @Override
            public void failed(Object errorValue) {
                EventBus.getDefault().post(new HideDownloadDialogBean(true));
            }

        });
    }

    public static void jumpToOnlineAnswerCordovaActivity2(final BaseActivity mActivity, final ModuleContent moduleContent, final Module module, final DownLoadInfo downLoadInfo, final int position, final int serviceId, final int from, final String workId, final int contentId, final int requestCode) {
        // Shorter variant that takes a BaseActivity and sends no work-content, score or
        // effective-time extras.
        ZipPackageUtils.checkHtmlFileNeedDownload(mActivity, new BaseCallBack() {
            @Override
            public void success(Object msg) {
                super.success(msg);
                EventBus.getDefault().post(new HideDownloadDialogBean(true));
                if (isContainsActivityInStack(OnlineAnswerCordovaActivity.class))
                    return;
                Intent intent = BaseJumpManager.getBaseIntent(0, mActivity, OnlineAnswerCordovaActivity.class);
                intent.putExtra("INTENT_FLAG_OBJ", moduleContent);
                intent.putExtra("INTENT_FLAG_MODULE", module);
                intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
                intent.putExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", from);
                intent.putExtra("INTENT_FLAG_ID", contentId);
                intent.putExtra("INTENT_FLAG_WORK_ID", workId);
                intent.putExtra("INTENT_FLAG_POSITION", position);
                intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
                // setFlags replaces the intent's existing flags with FLAG_ACTIVITY_SINGLE_TOP. The
                // longer jumpToOnlineAnswerCordovaActivity sets no flag, so the two launch
                // differently.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void failed(int errCode, Object errorValue) {
                // Both failure paths here also only post the hide event.
                EventBus.getDefault().post(new HideDownloadDialogBean(true));
            }

            @Override
            public void failed(Object errorValue) {
                EventBus.getDefault().post(new HideDownloadDialogBean(true));
            }

        });
    }

    public static void jumpToOnlineAnswerResultActivity(Activity from, int titleId, int workTime, String doWorkId, float workScore, float actualScore, boolean isSubjective, String id, DownLoadInfo downLoadInfo, int doWorkType, long effectiveTime, WorkContents workContents, long returnWorkLong) {
        // getBaseIntent receives 0, and the caller's titleId is stored as INTENT_FLAG_TYPE
        // instead.
        Intent intent = BaseJumpManager.getBaseIntent(0, from, OnlineAnswerResultActivity.class);
        intent.putExtra("INTENT_FLAG_TYPE", titleId);
        intent.putExtra("INTENT_FLAG_WORK_TIME", workTime);
        intent.putExtra("INTENT_FLAG_DO_WORK_ID", doWorkId);
        intent.putExtra("INTENT_FLAG_WORK_SCORE", workScore);
        intent.putExtra("INTENT_FLAG_ACTUAL_SCORE", actualScore);
        // id is a String under INTENT_FLAG_ID, where some other launchers put an int under that
        // key.
        intent.putExtra("INTENT_FLAG_ID", id);
        intent.putExtra("INTENT_FLAG_SUBJECTIVE", isSubjective);
        intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        intent.putExtra("INTENT_FLAG_DO_WORK_TYPE", doWorkType);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveTime);
        intent.putExtra("INTENT_FLAG_WORK_CONTENTS", workContents);
        intent.putExtra("INTENT_FLAG_RETURN_WORK_LONG", returnWorkLong);
        // The request code is the literal 20, whatever the caller needs, so the caller's
        // onActivityResult must test for 20.
        from.startActivityForResult(intent, 20);
    }

    public static void jumpToExamCordovaActivity(Activity from, int type, String doWorkId, int positionId, WorkContents workContents, int requestCode, long effectiveTime) {
        Intent intent = BaseJumpManager.getBaseIntent(0, from, ExamActivity.class);
        intent.putExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", type);
        // WorkContents goes under the singular INTENT_FLAG_WORK_CONTENT, unlike the
        // INTENT_FLAG_WORK_CONTENTS key the answer screens use. positionId goes under
        // INTENT_FLAG_SERVICE_ID.
        intent.putExtra("INTENT_FLAG_WORK_CONTENT", workContents);
        intent.putExtra("INTENT_FLAG_WORK_ID", doWorkId);
        intent.putExtra("INTENT_FLAG_SERVICE_ID", positionId);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveTime);
        from.startActivityForResult(intent, requestCode);

    }

    public static void jumpFAQActivity(int titleId, Activity from, String helpUrl, String helpTitle) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, FAQActivity.class);
        // The help URL and title use the shared URL and TITLE keys.
        intent.putExtra("INTENT_FLAG_URL", helpUrl);
        intent.putExtra("INTENT_FLAG_TITLE", helpTitle);
        from.startActivity(intent);
    }

    public static void jumpWrittenOffActivity(int titleId, Activity from, String helpUrl, String helpTitle) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, WrittenOffAccountActivity.class);
        // Same keys as jumpFAQActivity, different target.
        intent.putExtra("INTENT_FLAG_URL", helpUrl);
        intent.putExtra("INTENT_FLAG_TITLE", helpTitle);
        from.startActivity(intent);
    }

    public static void jumpAgreementActivity(int titleId, Activity from, String url, String htmllongUrl, String action) {
        // This five-argument overload targets AgreementActivity and adds action under
        // INTENT_FLAG_ACTION. The four-argument one below targets AgreementCanBackActivity. Both
        // store htmllongUrl under INTENT_FLAG_TITLE.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, AgreementActivity.class);
        intent.putExtra("INTENT_FLAG_URL", url);
        intent.putExtra("INTENT_FLAG_TITLE", htmllongUrl);
        intent.putExtra("INTENT_FLAG_ACTION", action);
        from.startActivity(intent);
    }
    public static void jumpAgreementActivity(int titleId, Activity from, String url, String htmllongUrl) {
        // No action extra, and a different target than the five-argument overload.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, AgreementCanBackActivity.class);
        intent.putExtra("INTENT_FLAG_URL", url);
        intent.putExtra("INTENT_FLAG_TITLE", htmllongUrl);
        from.startActivity(intent);
    }

    public static void jumpMainWebViewActivity(int titleId, Activity from, String clickUrl, String title) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, MainWebViewActivity.class);
        // Base web view launch with the URL and title only.
        intent.putExtra("INTENT_FLAG_URL", clickUrl);
        intent.putExtra("INTENT_FLAG_TITLE", title);
        from.startActivity(intent);
    }

    public static void jumpMainWebViewActivity(int titleId, Activity from, String clickUrl, String title, int is_share, String share_url) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, MainWebViewActivity.class);
        intent.putExtra("INTENT_FLAG_URL", clickUrl);
        intent.putExtra("INTENT_FLAG_TITLE", title);
        // Adds share settings under the bare keys shareType, an int, and shareUrl, a String.
        intent.putExtra("shareType", is_share);
        intent.putExtra("shareUrl",share_url);
        from.startActivity(intent);
    }

    public static void jumpToChooseCitySchoolActivity(int titleId, Activity from, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ChooseCitySchoolActivity.class);
        // Result-returning launch with no extras.
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToSearchSchool(int titleId, String schoolAreaId, String schoolArea, Activity from, int requestCode) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, SearchSchoolActivity.class);
        // The area id goes under INTENT_FLAG_SCHOOL_AREA and the area text under
        // INTENT_FLAG_AREASTR.
        intent.putExtra("INTENT_FLAG_SCHOOL_AREA", schoolAreaId);
        intent.putExtra("INTENT_FLAG_AREASTR", schoolArea);
        from.startActivityForResult(intent, requestCode);
    }
    public static void jumpToMyInfo(Activity from, int titleId, int requestCode) {
        // Activity counterpart of the Fragment jumpToMyInfo; here the result goes to the activity.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, MyInfoActivity.class);
        from.startActivityForResult(intent, requestCode);
    }
    public static void jumpToNetAct(Activity from, int titleId) {
        // Plain launch of NetTestActivity.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, NetTestActivity.class);
        from.startActivity(intent);
    }

    public static void jumpToMainActivity(Activity from, int titleId, int requestCode, int source1) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, MainActivity.class);
        // source1 is written under INTENT_FLAG_SETTING_JUMP_SOURCE, the key jumpToSetting also
        // uses, and MainActivity is started for a result.
        intent.putExtra("INTENT_FLAG_SETTING_JUMP_SOURCE", source1);
        from.startActivityForResult(intent, requestCode);
    }
    public static void jumpToResourseCenterH5Activity(Activity from, int titleId, String title) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ResourceCenterH5Activity.class);
        // Only a title is passed; ResourceCenterH5Activity gets no URL from here.
        intent.putExtra("INTENT_FLAG_TITLE", title);
        from.startActivity(intent);
    }
    public static void jumpToFindH5Activity(Activity from, int titleId, String url) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, FindH5Activity.class);
        // The url argument is stored under INTENT_FLAG_TITLE, not INTENT_FLAG_URL, so
        // FindH5Activity must read it from the title key.
        intent.putExtra("INTENT_FLAG_TITLE", url);
        from.startActivity(intent);
    }
    public static void jumpToCommonH5Activity(Activity from, int titleId, String title,String url) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, CommonH5Activity.class);
        // Parameters arrive as (title, url), so callers must keep that order; the values go under
        // the shared URL and TITLE keys.
        intent.putExtra("INTENT_FLAG_URL",url);
        intent.putExtra("INTENT_FLAG_TITLE", title);
        from.startActivity(intent);
    }
    public static void jumpToResourseCenterInnerH5Activity(int titleId, Activity from, String url) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, ResourceCenterInnerH5Activity.class);
        // Only the URL is passed.
        intent.putExtra("INTENT_FLAG_URL", url);
        from.startActivity(intent);
    }

    /**
     * A null class yields false without asking the manager; otherwise the answer comes from the
     * BaseActivityManager singleton. The three HTML launchers use this check to skip a launch when
     * the target is already in the stack.
     */
    private static boolean isContainsActivityInStack(Class activityClass) {
        if (activityClass != null) {
            return BaseActivityManager.getInstance().isContainsActivityInStack(activityClass);
        }
        return false;
    }

    /**
     * 从点读机跳交互习题
     *
     * @param mActivity
     * @param moduleContent
     * @param module
     * @param downLoadInfo
     * @param position
     * @param serviceId
     * @param from
     * @param workId
     * @param contentId
     * @param requestCode
     */

    public static void jumpToInteractiveTutorialCordovaActivity(final BaseActivity mActivity, final ModuleContent moduleContent, final Module module, final DownLoadInfo downLoadInfo, final int position
            , final int serviceId, final int from, final String workId, final int contentId, final int requestCode) {

        // Same download-check flow as the answer launchers, but for
        // InteractiveTutorialCordovaActivity, and the intent is SINGLE_TOP.
        ZipPackageUtils.checkHtmlFileNeedDownload(mActivity, new BaseCallBack() {
            @Override
            public void success(Object msg) {
                super.success(msg);
                EventBus.getDefault().post(new HideDownloadDialogBean(true));
                if (isContainsActivityInStack(InteractiveTutorialCordovaActivity.class))
                    return;
                Intent intent = BaseJumpManager.getBaseIntent(0, mActivity, InteractiveTutorialCordovaActivity.class);
                intent.putExtra("INTENT_FLAG_OBJ", moduleContent);
                intent.putExtra("INTENT_FLAG_MODULE", module);
                intent.putExtra("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
                intent.putExtra("INTENT_FLAG_H5_PAGE_TYPE_SOURCE", from);
                intent.putExtra("INTENT_FLAG_ID", contentId);
                intent.putExtra("INTENT_FLAG_WORK_ID", workId);
                intent.putExtra("INTENT_FLAG_POSITION", position);
                intent.putExtra("INTENT_FLAG_SERVICE_ID", serviceId);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void failed(int errCode, Object errorValue) {
                // Any exception from posting the event or showing the toast is caught and dropped,
                // so nothing propagates out of this callback.
                try {
                    EventBus.getDefault().post(new HideDownloadDialogBean(true));
                    // After hiding the dialog, a centered no-network toast appears only when
                    // NetworkUtils.isOnline() reports offline; failures while online stay silent.
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Object errorValue) {
                // Same handling as the two-argument failure overload.
                try {
                    EventBus.getDefault().post(new HideDownloadDialogBean(true));
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    }
                } catch (Exception e) {

                }
            }

        });
    }

    /**
     * 兑吧
     *
     * @param activity
     * @param url
     */
    public static void jumpToDuiBaActivity(Activity activity, int titleId, String url) {
        // The unqualified getBaseIntent resolves to the inherited BaseJumpManager method, the same
        // one the qualified calls use.
        Intent intent = getBaseIntent(titleId, activity, DuiBaActivity.class);
        intent.putExtra("INTENT_FLAG_URL", url);
        activity.startActivity(intent);
    }

    /**
     * 配音
     *
     * @param titleId
     * @param from
     */
    public static void jumpToDubVideoListActivity(int titleId, Activity from) {
        // Plain launch of DubVideoListActivity.
        Intent intent = getBaseIntent(titleId, from, DubVideoListActivity.class);
        from.startActivity(intent);
    }

    public static void jumpToSearchDubActivity(int titleId, String keyword, String pacageId, String cId, Activity from) {
        Intent intent = getBaseIntent(titleId, from, SearchDubActivity.class);
        // The keyword goes under INTENT_FLAG_STR, pacageId under INTENT_FLAG_PACAGEID and cId
        // under INTENT_FLAG_CID.
        intent.putExtra("INTENT_FLAG_STR", keyword);
        intent.putExtra("INTENT_FLAG_PACAGEID", pacageId);
        intent.putExtra("INTENT_FLAG_CID", cId);
        from.startActivity(intent);
    }
    public static void jumpToDubVideoRecordListActivity(int titleId, Activity from) {
        // Plain launch of DubVideoRecordListActivity.
        Intent intent = getBaseIntent(titleId, from, DubVideoRecordListActivity.class);
        from.startActivity(intent);
    }

    public static void jumpToDubVideoRecordDetailH5Activity(Activity from, int titleId, String title, String objJson) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, DubVideoRecordDetailH5Activity.class);
        // The record arrives already serialized as JSON text in objJson, under the INTENT_FLAG_OBJ
        // key other methods use for objects.
        intent.putExtra("INTENT_FLAG_OBJ", objJson);
        intent.putExtra("INTENT_FLAG_TITLE", title);
        from.startActivity(intent);
    }

    public static void jumpToDubVideoDetailActivity(int requestCode, int titleId, Activity from, String packageId, WorkContent workContext, String classId, int workItemId) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, DubVideoDetailActivity.class);
        // packageId goes under INTENT_FLAG_WORK_ID, the int workItemId under INTENT_FLAG_CONTENTID
        // and classId under INTENT_FLAG_CLASS_ID.
        intent.putExtra("INTENT_FLAG_OBJ", workContext);
        intent.putExtra("INTENT_FLAG_WORK_ID", packageId);
        intent.putExtra("INTENT_FLAG_CONTENTID", workItemId);
        intent.putExtra("INTENT_FLAG_CLASS_ID", classId);
        from.startActivityForResult(intent, requestCode);
    }

    //符号朗读

    public static void jumpToSymbolVideoActivity(int requestCode, int titleId, Activity from, String packageId, WorkContent workContext, String classId, int workItemId) {
        // Builds exactly the same intent as jumpToDubVideoDetailActivity: same target, same four
        // extras, same result handling.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, DubVideoDetailActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ", workContext);
        intent.putExtra("INTENT_FLAG_WORK_ID", packageId);
        intent.putExtra("INTENT_FLAG_CONTENTID", workItemId);
        intent.putExtra("INTENT_FLAG_CLASS_ID", classId);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToDubVideoRecordingActivity(int requestCode, int titleId, Activity from, String packageId, WorkContent workContext, String classId, int workItemId) {
        // Same four extras as the detail screen, aimed at DubVideoRecordingActivity.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, DubVideoRecordingActivity.class);
        intent.putExtra("INTENT_FLAG_OBJ", workContext);
        intent.putExtra("INTENT_FLAG_WORK_ID", packageId);
        intent.putExtra("INTENT_FLAG_CONTENTID", workItemId);
        intent.putExtra("INTENT_FLAG_CLASS_ID", classId);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToDubVideoRecordingActivityNew(int requestCode, int titleId, Activity from, String packageId, WorkContent workContext, String classId, int workItemId, String titleStr) {
        // Same extras again, plus titleStr under INTENT_FLAG_SERVICE_TITLE.
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, DubVideoRecordingActivityNew.class);
        intent.putExtra("INTENT_FLAG_OBJ", workContext);
        intent.putExtra("INTENT_FLAG_WORK_ID", packageId);
        intent.putExtra("INTENT_FLAG_CONTENTID", workItemId);
        intent.putExtra("INTENT_FLAG_CLASS_ID", classId);
        intent.putExtra("INTENT_FLAG_SERVICE_TITLE", titleStr);
        from.startActivityForResult(intent, requestCode);
    }

    public static void jumpToDubVideoSubmitActivity(int titleId,
                                                    Activity from,
                                                    String localMixDubMp4Path,
                                                    String localDubAdts,
                                                    long recordTime,
                                                    String audioUUid,
                                                    long audioDuration,
                                                    String packageId,
                                                    String classId,
                                                    WorkContent workContext,
                                                    int workItemId,
                                                    ArrayList<SentenceAnswerBean> sentences,
                                                    String serviceTitle) {
        Intent intent = BaseJumpManager.getBaseIntent(titleId, from, DubVideoSubmitActivity.class);
        // The mixed video and the dub audio are passed as file path strings; the files stay where
        // they are.
        intent.putExtra("INTENT_FLAG_LocalMixDubVideoPath", localMixDubMp4Path);
        intent.putExtra("INTENT_FLAG_LocalDubAudioPath", localDubAdts);
        intent.putExtra("INTENT_FLAG_SERVICE_TITLE", serviceTitle);
        // recordTime is stored under INTENT_FLAG_WORK_START_TIME and audioDuration under
        // INTENT_FLAG_WORK_TIME, both as longs.
        intent.putExtra("INTENT_FLAG_WORK_START_TIME", recordTime);
        intent.putExtra("INTENT_FLAG_UUID", audioUUid);
        intent.putExtra("INTENT_FLAG_WORK_TIME", audioDuration);
        intent.putExtra("INTENT_FLAG_WORK_ID", packageId);
        intent.putExtra("INTENT_FLAG_CLASS_ID", classId);
        intent.putExtra("INTENT_FLAG_OBJ", workContext);
        intent.putExtra("INTENT_FLAG_CONTENTID", workItemId);
        // Gson turns the sentence list into a JSON string instead of passing objects. An empty
        // list becomes [] and a null list becomes the text null, so DubVideoSubmitActivity must
        // parse this string back.
        Gson gson = new Gson();
        intent.putExtra("INTENT_FLAG_SENTENCES_LIST", gson.toJson(sentences));
        // Plain startActivity: the submit screen sends no result back to the caller.
        from.startActivity(intent);

    }

}
