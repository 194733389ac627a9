package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.obsavik.epaper.modules.bookstore.ui.DuiBaActivity;
import com.obsavik.epaper.modules.me.ui.FindFragment;
import com.obsavik.epaper.modules.me.ui.MinePointActivity;
import com.obsavik.epaper.modules.me.ui.PointRuleActivity;
import com.obsavik.epaper.R;
import com.obsavik.epaper.ui.MainActivity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.obsavik.epaper.common.animdialogactivity.AnimIntegralActivityDialog;
import com.obsavik.epaper.ui.RegisterActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
import org.robolectric.Robolectric;

public class PointsTest extends ServicesBase {
    @Test
    public void myPointsPageLeadsToThePointsGuide() throws Exception {
        long user = server().userIdOf(newPupil("测试"));
        MinePointActivity points = Robolectric.buildActivity(MinePointActivity.class).setup().get();
        String url = shadowOf(points.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/integral/index.html?clientId=") && url.contains("&userId=" + user));
        points.findViewById(com.obsavik.mobilelib.R.id.tv_right).performClick();
        PointRuleActivity guide = next(PointRuleActivity.class);
        url = shadowOf(guide.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/integral/guide.html?clientId=") && url.contains("&userId=" + user));
    }

    @Test
    public void thePointsMallOfTheDiscoveryTabOpensDuibaSignedInAsTheUser() throws Exception {
        long user = server().userIdOf(newPupil("测试"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_find).performClick();
        waitUntil("the discovery tab", () -> find(main) != null && find(main).getView() != null);
        find(main).getView().findViewById(com.obsavik.mobilelib.R.id.tv_right).performClick();
        DuiBaActivity mall = next(DuiBaActivity.class);
        waitUntil("the mall page", () -> shadowOf(mall.webView).getLastLoadedUrl() != null);
        String url = shadowOf(mall.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/duiba/index.html?uid=" + user + "&credits="));
    }

    @Test
    public void registeringEarnsPointsAndTheFirstMedal() throws Exception {
        String mobile = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
        post("/v1/user/send_verify_code", "mobile=" + mobile + "&template_id=2");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("INTENT_FLAG_STR", mobile).putExtra("INTENT_FLAG_SMS", server().lastSmsCode(mobile));
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        ((EditText) reg.findViewById(R.id.reg_name)).setText("王小明");
        ((EditText) reg.findViewById(R.id.reg_pass)).setText("abc123");
        ((EditText) reg.findViewById(R.id.reg_pass1)).setText("abc123");
        ((CheckBox) reg.findViewById(R.id.cb_is_agree)).setChecked(true);
        reg.findViewById(R.id.btn_reg).performClick();
        waitWithTime("the new points asked for", () -> server().requests().stream().anyMatch(r -> r.contains("getnewintegral") && r.contains(String.valueOf(server().userIdOf(mobile)))));
        AnimIntegralActivityDialog medal = next(AnimIntegralActivityDialog.class);
        assertEquals("初来乍到", ((TextView) medal.findViewById(R.id.tv_medal_name)).getText().toString());
        assertEquals("王小明", ((TextView) medal.findViewById(R.id.tv_user_name)).getText().toString());
        medal.findViewById(R.id.iv_close_page).performClick();
        assertTrue(medal.isFinishing());
    }

    static Fragment find(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FindFragment) return f;
        return null;
    }
}
