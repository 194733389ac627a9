/*
 * Hosts the self-study desk fragment for a user with service 101 and two pinned books. Tapping "英语
 * 三年级上册" opens its catalogue, while tapping "语文 三年级上册 词语听写" opens BuyServiceActivity.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity;
import com.obsavik.epaper.modules.me.ui.BookDeskFragment;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;

import org.junit.Test;

public class RecentBooksTest extends BooksJobTest {
    @Test
    public void theSelfStudyDeskOpensABoughtBookAndOffersThePurchaseOfAnother() throws Exception {
        String mobile = newUser("CL501");
        server().grantService(server().userIdOf(mobile), 101);
        pinToDesk(mobile, "1002", "1001");
        logInAs(mobile);
        View root = host(BookDeskFragment.newInstance());
        RecyclerView desk = root.findViewById(R.id.swipe_target);
        waitUntil("the desk's books", () -> {
            frame();
            // Each poll runs frame() and needs an adapter, at least two laid-out rows and the
            // title text.
            return desk.getAdapter() != null && desk.getChildCount() >= 2 && withText(root, "英语 三年级上册") != null;
        });
        tapText(root, "英语 三年级上册");
        assertEquals(CatalogNewActivity.class.getName(), started());
        pause();
        tapText(root, "语文 三年级上册 词语听写");
        assertEquals(BuyServiceActivity.class.getName(), started());
    }
}
