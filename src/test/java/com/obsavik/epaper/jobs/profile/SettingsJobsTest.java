/*
 * Exercises settings reached from the Me tab against the test server: the eye guard and cache
 * wiping, the about screen, the network test and update check, the auto-download switch, per-user
 * reading settings, reporting a problem, FAQ feedback, and the school advisor. Screens the Me tab
 * opens are reached by tapping, while screens the app never starts are built directly after
 * newPupil or logInAs signs in. Per-user preferences are read back under keys that end with the
 * user id. sized makes files of an exact size, so the cache total the screen reports is known in
 * advance.
 */
package com.obsavik.epaper.jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.ui.AboutActivity;
import com.obsavik.epaper.modules.me.ui.ChooseSchoolActivity;
import com.obsavik.epaper.modules.me.ui.FAQActivity;
import com.obsavik.epaper.modules.me.ui.IssueRespActivity;
import com.obsavik.epaper.modules.me.ui.IssueRespActivityNew;
import com.obsavik.epaper.modules.me.ui.KeFuActivity;
import com.obsavik.epaper.modules.me.ui.NetTestActivity;
import com.obsavik.epaper.modules.me.ui.ReadSettingActivity;
import com.obsavik.epaper.modules.me.ui.ReadTipColorActivity;
import com.obsavik.epaper.modules.me.ui.SettingActivity;
import com.obsavik.epaper.modules.me.ui.XTSettingActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.mobilelib.widget.switchbutton.SwitchButton;
import com.caldario.libs.utils.CWSys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

public class SettingsJobsTest extends ProfileJob {
    /**
     * Creates the parent folders and sets the length to mb MiB without writing data. For example,
     * mb 2 gives 2,097,152 bytes. The long factor keeps the product out of int overflow.
     */
    private static File sized(String dir, String name, int mb) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(mb * 1024L * 1024L);
        }
        return f;
    }

    @Test
    public void turnsOnTheEyeGuardAndWipesTheCache() throws Exception {
        MainActivity main = meTab(register("郑小雨"));
        long me = EApplication.getInstance().getUserInfoBase().getUserId();
        // 2 MB under the packages path plus 1 MB under lsReform add up to the 3.0MB the screen
        // must report.
        File book = sized(ESystem.getPackagesPath(), "book1/res.zip", 2);
        File reading = sized(ESystem.getProjectFolderPath() + "/lsReform", "w1/a.mp3", 1);
        tap(main.findViewById(R.id.xi_tong_setting));
        XTSettingActivity settings = next(XTSettingActivity.class);
        TextView cache = settings.findViewById(R.id.cache_text);
        // The cache size is filled in asynchronously, so the test waits for the text.
        waitUntil("the cache size", () -> "3.0MB".equals(cache.getText().toString()));
        tap(settings.findViewById(R.id.iv_eye_guard));
        assertTrue(settings.findViewById(R.id.iv_eye_guard).isSelected());
        // The flag is stored under a key with the user id appended, so each account keeps its own
        // eye-guard choice.
        assertTrue(ESystem.getSharedBoolean("IS_USE_EYE_GUARD_MODE_" + me, false));
        // With the eye guard on, the window's decor view has a foreground drawable.
        assertNotNull(settings.getWindow().getDecorView().getForeground());
        tap(settings.findViewById(R.id.clean_cache_layout));
        // Both files must be deleted, and the size text changes to the "0.0M" form, which differs
        // from the "MB" suffix shown before.
        waitUntil("the cache wiped", () -> !book.exists() && !reading.exists() && "0.0M".equals(cache.getText().toString()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "ACTION_PACKAGE_DELETE".equals(i.getAction())));
        // A fresh settings screen shows the toggle restored from the saved preference.
        tap(main.findViewById(R.id.xi_tong_setting));
        XTSettingActivity again = next(XTSettingActivity.class);
        assertTrue(again.findViewById(R.id.iv_eye_guard).isSelected());
    }

    @Test
    public void opensAboutTestsTheNetworkAndLooksForAnUpdateFromSettings() {
        newPupil("王小波");
        // Nothing starts SettingActivity (MeJumpManager.jumpToSetting has no caller): opened as its manifest intent would.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.ly_about));
        AboutActivity about = next(AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.aboutDesc)).getText().length() > 0);
        tap(settings.findViewById(R.id.setting_net_test));
        NetTestActivity net = next(NetTestActivity.class);
        // The run button becomes visible again only after all three checks finish, so its
        // visibility is the sign that the speed texts are final.
        waitUntil("the three checks", () -> net.findViewById(R.id.net_btn).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) net.findViewById(R.id.read_tv)).getText().toString().endsWith("kb/s"));
        assertTrue(((TextView) net.findViewById(R.id.speak_tv)).getText().toString().endsWith("kb/s"));
        // Only the "b/s" suffix is checked for the download speed, which "kb/s" and other units
        // also end with.
        assertTrue(((TextView) net.findViewById(R.id.down_tv)).getText().toString().endsWith("b/s"));
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/files/epaper/20171004165822/")));
        // Publishing version 1.1.0 gives the update check something to offer. The finally block
        // sets the release back to "0" with an empty package, so later tests are not offered an
        // update.
        server().releaseApp("1.1.0", 0, "修复了一些问题", new byte[1024]);
        try {
            tap(settings.findViewById(R.id.ly_version_update));
            // The offer counts only once a showing dialog's title names the new version.
            waitUntil("the update offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cw_dialog_title)).getText().toString().contains("1.1.0"));
        } finally {
            server().releaseApp("0", 0, "", new byte[0]);
        }
    }

    @Test
    public void turnsTheAutoDownloadSwitchOnAndOff() {
        newPupil("韩小松");
        // Nothing starts SettingActivity (MeJumpManager.jumpToSetting has no caller): opened as its manifest intent would.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton autoDownload = settings.findViewById(R.id.sb_auto_down_res);
        // Each tap is followed by a second of scheduler time before the checked state is read.
        tap(autoDownload);
        passTime(1000);
        assertTrue(autoDownload.isChecked());
        tap(autoDownload);
        passTime(1000);
        assertFalse(autoDownload.isChecked());
    }

    @Test
    public void keepsTheReadingSettingsPerUser() {
        newPupil("冯小雪");
        long me = EApplication.getInstance().getUserInfoBase().getUserId();
        // Nothing starts ReadSettingActivity (MeJumpManager.jumpToReadSetting has no caller): opened as its manifest intent would.
        ReadSettingActivity read = Robolectric.buildActivity(ReadSettingActivity.class).setup().get();
        // The listen-and-speak option starts out selected.
        assertTrue(read.findViewById(R.id.iv_setting_listen_speak).isSelected());
        tap(read.findViewById(R.id.iv_setting_assess));
        tap(read.findViewById(R.id.iv_setting_listen_speak));
        // Both reads pass the opposite of the expected value as the default, so they succeed only
        // if the taps really stored the values under this user's keys.
        assertTrue(CWSys.getSharedBoolean("SHARE_KEY_IS_ASSESS" + me, false));
        assertFalse(CWSys.getSharedBoolean("SHARE_KEY_IS_PLAY_STEM_AUDIO" + me, true));
        // A second instance reads the stored values back on creation.
        ReadSettingActivity again = Robolectric.buildActivity(ReadSettingActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.iv_setting_assess).isSelected());
        assertFalse(again.findViewById(R.id.iv_setting_listen_speak).isSelected());
        // Nor does anything start its tip screen: a tap on the tip row (rl_read_tip_color) only flips its state, and
        // MeJumpManager.jumpToReadTipColor has no caller. It is opened as its manifest intent would.
        assertEquals("文字颜色说明", Robolectric.buildActivity(ReadTipColorActivity.class).setup().get().getTitleText());
    }

    @Test
    public void reportsTheAppOnceAReasonIsPicked() {
        tap(meTab(register("蒋小凡")).findViewById(R.id.yjfk_layout));
        IssueRespActivityNew report = next(IssueRespActivityNew.class);
        EditText text = report.findViewById(R.id.et_yijian);
        Button submit = report.findViewById(R.id.btn_submit_idea);
        // Blank text alone keeps submit disabled. Picking a reason enables it, and the all-spaces
        // check only runs when submit is tapped.
        text.setText("   ");
        assertFalse(submit.isEnabled());
        tapText(report.findViewById(R.id.radioGroup2), "其他问题");
        assertTrue(submit.isEnabled());
        tap(submit);
        assertEquals("提交内容不能全为空格", toastText());
        text.setText("首页广告太多");
        tap(submit);
        // The server's feedback record must hold both the text and the account's name.
        waitUntil("the report sent", () -> server().feedback().stream().anyMatch(f -> f.contains("首页广告太多") && f.contains("蒋小凡")));
        // Each check advances time by 250 ms, so the screen's delayed close can take place while
        // the test waits.
        waitUntil("the screen closed a second later", () -> {
            passTime(250);
            return report.isFinishing();
        });
    }

    @Test
    public void sendsFeedbackFromTheHelpPage() {
        newPupil("沈小岚");
        // Nothing starts FAQActivity (MeJumpManager.jumpFAQActivity has no caller): opened as its manifest intent would.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, new Intent().putExtra("INTENT_FLAG_URL", server().baseUrl() + "/h5/faq.html")).setup().get();
        // The title bar's right button opens the feedback screen.
        tap(faq.findViewById(faq.getRightId()));
        IssueRespActivity feedback = next(IssueRespActivity.class);
        ((EditText) feedback.findViewById(R.id.et_yijian)).setText("听力播放有杂音");
        tap(feedback.findViewById(R.id.btn_submit_idea));
        waitUntil("the feedback sent", () -> server().feedback().stream().anyMatch(f -> f.contains("听力播放有杂音")));
    }

    @Test
    public void showsTheAdvisorOfMySchoolAndDialsTheServicePhone() {
        String me = register("韩小梅");
        // The class is joined by code with this account's token, then a new login picks up the
        // membership.
        call("/v1/relation/class/join_by_code", "accessToken", tokenOf(me), "_applyCode", "CL502");
        logInAs(me);
        // Nothing starts ChooseSchoolActivity or KeFuActivity (jumpToChooseSchool and jumpToKeFu(Activity, int) have no
        // caller): each is opened as its manifest intent would.
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
        // The school screen finishes on its own once a school has been chosen.
        waitUntil("the school chosen", choose::isFinishing);
        KeFuActivity kefu = Robolectric.buildActivity(KeFuActivity.class).setup().get();
        // The advisor field is filled asynchronously with the value the test server returns.
        waitUntil("the advisor", () -> "800012345".equals(((TextView) kefu.findViewById(R.id.tx_kf_wechat)).getText().toString()));
        tap(kefu.findViewById(R.id.ll_kf_phone));
        // The phone row starts ACTION_DIAL, which opens the dialer with the number rather than
        // placing a call.
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
