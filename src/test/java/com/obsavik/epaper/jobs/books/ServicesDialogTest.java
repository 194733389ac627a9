/*
 * Builds MultipleServicesDialog over a bare FragmentActivity with two services. It checks that
 * both rows and the title are shown, and that tapping the second row passes 1 to the callback and
 * closes the dialog.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.util.MultipleServicesDialog;
import com.obsavik.epaper.modules.me.bean.CheckValidServiceBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ServicesDialogTest extends BooksJobTest {
    /**
     * Builds a bean with only its id and name set.
     */
    private static CheckValidServiceBean service(int id, String name) {
        CheckValidServiceBean s = new CheckValidServiceBean();
        s.id = id;
        s.name = name;
        return s;
    }

    @Test
    public void aRefusedResourceInSeveralServicesOffersEachAndGivesThePickedOne() {
        List<CheckValidServiceBean> services = List.of(service(101, "同步听说"), service(102, "单词听写"));
        List<Integer> picked = new ArrayList<>();
        // NewContentActivity(2) shows this sheet when check_valid names several services; the server gives one service a book,
        // so the test builds the sheet as they do.
        MultipleServicesDialog dialog = new MultipleServicesDialog(open(FragmentActivity.class, null), services, picked::add);
        dialog.setTitle("您还没有开通该服务");
        dialog.show();
        ListView list = dialog.findViewById(R.id.nll_services);
        frame();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(withText(list, "单词听写") != null && withText(dialog.getWindow().getDecorView(), "您还没有开通该服务") != null);
        tapItem(list, 1);
        // The callback gets the row position 1, not the service id 102.
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }
}
