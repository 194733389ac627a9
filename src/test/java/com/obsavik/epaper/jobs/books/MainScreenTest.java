/*
 * Signs in a class "CL501" user who has a trial of service 101 and two desk books, then walks the
 * main screen's tabs. Sign-in lands on WorkFragment. Tab 1 shows the desk books and their first
 * units. Tab 3 shows FindFragment, whose WebView loads the discovery page with the client and user
 * ids. Tab 4 shows school, class, name and member status. The test ends by sending the broadcasts
 * that hide and show the tab bar and the one that logs out, idling the main looper after each so
 * the receiver has run before the assertion.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.epaper.modules.me.ui.FindFragment;
import com.obsavik.epaper.modules.me.ui.WorkFragment;
import com.obsavik.epaper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends BooksJobTest {
    /**
     * Depth-first search for the first WebView under v; returns null when there is none. The loop
     * condition ends at once for a view that is not a ViewGroup.
     */
    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void tabsShowTheDeskFeedAndProfileAndFollowBroadcasts() throws Exception {
        String mobile = newUser("CL501");
        server().grantTrial(server().userIdOf(mobile), 101, 7);
        pinToDesk(mobile, "1001", "1002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signIn(mobile, "123456");
        assertTrue(main.getCurFragment() instanceof WorkFragment);
        View root = main.getWindow().getDecorView();

        tap(main.findViewById(R.id.main_tab1));
        waitUntil("the desk books and their first units on the home feed", () -> {
            frame();
            // The book title must be shown, not merely present in the tree, while the unit "第一单元"
            // need only exist.
            return withText(root, "第一单元") != null && withText(root, "英语 三年级上册").isShown();
        });
        assertFalse(main.getCurFragment() instanceof WorkFragment);

        tap(main.findViewById(R.id.main_tab3));
        // Idling the main looper lets the tab's fragment change finish before getCurFragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurFragment() instanceof FindFragment);
        android.webkit.WebView page = webView(main.getCurFragment().getView());
        // The loaded URL is the failure message, so a mismatch prints what was actually loaded.
        // Only the prefix up to the user id is compared.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .startsWith(server().baseUrl() + "/h5/integral/discovery.html?clientId=" + com.obsavik.epaper.util.EConstants.NOMOR_CLIENT_ID + "&userId=" + server().userIdOf(mobile)));

        tap(main.findViewById(R.id.main_tab4));
        TextView school = main.findViewById(R.id.tx_school), status = main.findViewById(R.id.tx_service_status);
        waitUntil("the school and member status", () -> "南山实验小学".equals(school.getText().toString()) && "会员用户".equals(status.getText().toString()));
        assertEquals("测试", ((TextView) main.findViewById(R.id.user_name_account)).getText().toString());
        // trim() drops surrounding whitespace around the class label before comparing.
        assertEquals("三年级(1)班", ((TextView) main.findViewById(R.id.tx_school_class)).getText().toString().trim());

        main.sendBroadcast(new Intent("BROADCAST_HIDE_TAB_BAR"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_container).getVisibility());
        main.sendBroadcast(new Intent("BROADCAST_SHOW_TAB_BAR"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_container).getVisibility());
        // The update check request must have been sent by this point of the session.
        assertTrue(server().requests().toString().contains("GET /html/update?"));
        main.sendBroadcast(new Intent(LoginToken.ACTION_EXIT_LOGIN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
