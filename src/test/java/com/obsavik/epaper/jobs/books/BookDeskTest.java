/*
 * Checks the book desk hosted on its own for a pupil who pinned book 1001. It waits for the ad
 * carousel, the tool tiles and the pinned book, and checks that an unpinned book is absent. It
 * then follows the ad to the purchase of service 101, scrolls to the bookmarks to open a tag's
 * books, and taps three tiles, each of which must start its own screen. The test pauses between
 * taps because of the double-tap guard.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.PhoneticSymbolActivity;
import com.obsavik.epaper.modules.me.ui.BookTagActivity;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.ErrorWorkActivity;
import com.obsavik.epaper.modules.me.ui.NewBookDeskFragment;
import com.obsavik.epaper.modules.wordlist.ui.WorkBookActivity;
import com.obsavik.epaper.widget.MyTopParouselViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BookDeskTest extends BooksJobTest {
    @Test
    public void theDeskShowsThePupilsOwnBooksTheAdsAndBookmarksAndItsTilesOpenTheirTools() throws Exception {
        String mobile = newUser("CL501");
        // The book is pinned on the server before the sign-in, so the desk loads it with the rest.
        pinToDesk(mobile, "1001");
        mainScreen(mobile);
        View root = host(NewBookDeskFragment.newInstance());
        RecyclerView desk = root.findViewById(R.id.swipe_target);
        waitUntil("the desk's ad, tiles and book", () -> {
            frame();
            return viewOf(root, MyTopParouselViewPager.class) != null && withText(root, "错词本") != null && withText(root, "英语 三年级上册") != null;
        });
        assertEquals(View.VISIBLE, desk.getVisibility());
        // This checks that the desk lists only the books the pupil pinned.
        assertNull("a book the pupil did not put on the desk", withText(root, "语文 三年级上册 词语听写"));

        touch(viewOf(root, MyTopParouselViewPager.class));
        // getNextStartedActivity takes the intent off Robolectric's queue, so the later started()
        // calls see only what comes after the ad.
        Intent ad = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuyServiceActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("the ad's service", 101, ad.getIntExtra("INTENT_FLAG_ID", 0));
        pause();
        waitUntil("the bookmarks at the desk's end", () -> {
            // The desk is scrolled to its last item on every check, because the list can grow as
            // answers arrive and the bookmarks are only bound once they are on screen.
            desk.scrollToPosition(desk.getAdapter().getItemCount() - 1);
            frame();
            return withText(root, "初中英语") != null;
        });
        tapText(root, "初中英语");
        BookTagActivity tag = opened(BookTagActivity.class);
        waitUntil("the bookmark's books", () -> {
            frame();
            return withText(tag.getWindow().getDecorView(), "英语 七年级上册") != null;
        });
        pause();
        // The tiles sit near the top, so the desk is scrolled back and given a frame to lay them
        // out before the taps.
        desk.scrollToPosition(0);
        frame();
        tapText(root, "错词本");
        assertEquals(ErrorWorkActivity.class.getName(), started());
        pause();
        tapText(root, "音标");
        assertEquals(PhoneticSymbolActivity.class.getName(), started());
        pause();
        tapText(root, "单词跟读");
        assertEquals(WorkBookActivity.class.getName(), started());
    }
}
