/*
 * Chooses a school for the login screen from an area list or by keyword search. The tests start
 * activities themselves from the intents each screen asks for, then pass every result back by hand
 * with receiveResult. For a search, the result goes from search to chooser first, then from
 * chooser to login. chooseSchool is reused by LoginTest and RegisterTest.
 */
package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.epaper.bean.SchoolDetails;
import com.obsavik.epaper.ui.ChooseCitySchoolActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.ui.SearchSchoolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


public class SchoolTest extends JobTest {
    /**
     * Searches only the RecyclerView's current children, so a school not yet laid out returns
     * null, like one that is absent.
     */
    private static View row(RecyclerView list, String school) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (school.equals(((TextView) row.findViewById(R.id.city_name_tv)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Walks the adapter's items, skipping any that are not SchoolDetails; it returns -1 when no
     * name matches.
     */
    private static int position(ListView list, String school) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SchoolDetails && school.equals(((SchoolDetails) item).getSchoolName())) return i;
        }
        return -1;
    }

    /** On the login screen: opens the school screen from the school field, taps the school in the area's list and comes back with it. */
    static void chooseSchool(NewLoginActivity login, String school) {
        tap(login.findViewById(R.id.choose_school_edit));
        // The started intent is only recorded, so the chooser is built from it here.
        Intent asked = shadowOf(login).getNextStartedActivity();
        ChooseCitySchoolActivity choose = Robolectric.buildActivity(ChooseCitySchoolActivity.class, asked).setup().get();
        RecyclerView list = choose.findViewById(R.id.recyclerView);
        // The area's schools load asynchronously, so the test polls until the row appears.
        waitUntil("the area's schools", () -> row(list, school) != null);
        tap(row(list, school));
        // Hands the chooser's result code and intent back to the login screen, the same way
        // onActivityResult would.
        shadowOf(login).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    @Test
    public void picksASchoolFromTheAreaListOrBySearch() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        TextView chosen = login.findViewById(R.id.choose_school_edit);
        chooseSchool(login, "福田第一中学");
        assertEquals("福田第一中学", chosen.getText().toString());

        tap(chosen);
        Intent asked = shadowOf(login).getNextStartedActivity();
        ChooseCitySchoolActivity choose = Robolectric.buildActivity(ChooseCitySchoolActivity.class, asked).setup().get();
        // The position icon opens a wheel dialog whose three columns reuse the year, month and day
        // ids for province, city and town.
        tap(choose.findViewById(R.id.postion_icon_img));
        android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View province = wheel.findViewById(R.id.year), city = wheel.findViewById(R.id.month), town = wheel.findViewById(R.id.day);
        // Checks the layout: each column ends before the next begins, and the first and last share
        // a top edge.
        assertTrue("the area's columns stand side by side", province.getRight() <= city.getLeft() && city.getRight() <= town.getLeft() && province.getTop() == town.getTop());
        // Confirms the wheel's current selection without scrolling it.
        tap(wheel.findViewById(R.id.wheel_chooser_confirm));
        tap(choose.findViewById(R.id.search_school_layout));
        Intent searching = shadowOf(choose).getNextStartedActivity();
        SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class, searching).setup().get();
        EditText keyword = search.findViewById(R.id.edt_searching_book_str);
        keyword.setText("天河");
        // The search is started through the keyboard's search action, not a button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.search_city_lv);
        // Waits for the server's search results before looking up the row position.
        waitUntil("the search's schools", () -> position(found, "天河实验学校") >= 0);
        tapItem(found, position(found, "天河实验学校"));
        // Results travel back in order: search to chooser, then chooser to login.
        shadowOf(choose).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(login).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("天河实验学校", chosen.getText().toString());
    }
}
