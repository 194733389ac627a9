package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.PhoneticSymbolActivity;
import com.obsavik.epaper.modules.me.ui.ErrorWorkActivity;
import com.obsavik.epaper.modules.me.ui.NewBookDeskFragment;
import com.obsavik.epaper.modules.wordlist.ui.WorkBookActivity;

import org.junit.Test;

public class BookDeskTest extends BooksJobTest {
    @Test
    public void theDeskShowsTheClassBooksAndItsFunctionTilesOpenTheirTools() throws Exception {
        mainScreen(newUser("CL501"));
        FragmentActivity host = open(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewBookDeskFragment.newInstance()).commitNow();
        View root = host.getWindow().getDecorView();
        RecyclerView desk = host.findViewById(R.id.swipe_target);
        waitUntil("the desk's tiles and books", () -> {
            frame();
            return withText(root, "错词本") != null && withText(root, "音标") != null && withText(root, "英语 三年级上册") != null;
        });
        assertEquals(View.VISIBLE, desk.getVisibility());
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
