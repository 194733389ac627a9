/*
 * Checks the phonetic symbol screens. A signed-in pupil on Wi-Fi, with storage and recording
 * granted, opens the symbol list, picks [ɪ], and reaches its video screen and from there the
 * practice. The second test refuses the next book resource request, so the video screen shows a
 * load-failure toast and its practice button opens nothing.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.PhoneticSymbolActivity;
import com.obsavik.epaper.modules.evaluate.ui.SymbolVideoActivity;
import com.obsavik.epaper.modules.me.ui.WordFollowingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PhoneticSymbolTest extends ReadingJobTest {
    @org.junit.Before
    public void forgetEarlierDownloadService() {
        forgetDownloadServiceOfEarlierTests();
    }

    @Test
    public void pupilPicksASymbolAndStartsItsPractice() {
        signInPupil();
        onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Only the book desk's grid (BookDeskRecyclerViewAdapter) opens the symbols, and no tab shows that desk: opened as its intent would.
        PhoneticSymbolActivity list = Robolectric.buildActivity(PhoneticSymbolActivity.class).setup().get();
        ExpandableListView groups = list.findViewById(R.id.symbol_expandableListView);
        waitUntil("the symbol groups", () -> groups.getExpandableListAdapter() != null);
        // The list holds two groups, and the first child of group 0 is the vowel grid, here
        // holding two symbols.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        GridView vowels = (GridView) groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        assertEquals(2, vowels.getAdapter().getCount());
        // The grid's item at position 1 is the [ɪ] button.
        TextView shortI = (TextView) vowels.getAdapter().getView(1, null, vowels).findViewById(R.id.symbol_btn_child);
        // A transformation method such as all caps changes only what is drawn, so when one is set
        // the text is passed through it to get what the pupil sees.
        CharSequence shown = shortI.getTransformationMethod() == null ? shortI.getText() : shortI.getTransformationMethod().getTransformation(shortI.getText(), shortI);
        assertEquals("the symbol shows as written, not in capitals", "[ɪ]", shown.toString());
        tapText(list, "[ɪ]");
        SymbolVideoActivity symbol = next(SymbolVideoActivity.class);
        // The video screen shows the symbol's description.
        assertEquals("短元音，舌尖抵下齿", ((TextView) symbol.findViewById(R.id.symbol_text)).getText().toString());
        // Waits for the resource before tapping, since the button opens the practice only after
        // the resource has loaded.
        waitLoaded("the practice resource");
        tap(symbol.findViewById(R.id.rl_dub_result_submit));
        WordFollowingActivity practice = next(WordFollowingActivity.class);
        // The practice is titled after the picked symbol.
        assertEquals("单元音-[ɪ]", practice.getTitleText());
    }

    @Test
    public void thePracticeButtonWaitsForAResourceThatFailedToLoad() {
        signInPupil();
        onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Refuses only the next book resources request.
        server().refuseNext("/v1/package/book_resources_v2");
        // Only the book desk's grid (BookDeskRecyclerViewAdapter) opens the symbols, and no tab shows that desk: opened as its intent would.
        tapText(Robolectric.buildActivity(PhoneticSymbolActivity.class).setup().get(), "[ɪ]");
        SymbolVideoActivity symbol = next(SymbolVideoActivity.class);
        // The failure toast is the sign that the load has ended.
        waitUntil("the failed load", () -> "加载失败，检查网络重新请求".equals(lastToast()));
        tap(symbol.findViewById(R.id.rl_dub_result_submit));
        // The tap must not have started any activity.
        assertNull("no practice opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
