package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;

import com.obsavik.epaper.modules.cordva.CordovaWebViewTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ErrorBookTest extends ReadingJobTest {
    @Test
    public void pagePutsQuestionsInTheErrorBookListsAndRemovesThem() {
        signInPupil();
        Module paper = new Module();
        paper.setModuleInfo(new ModuleInfo());
        ModuleContent q = new ModuleContent();
        q.setVersionId("v-paper");
        paper.setResourceList(new java.util.ArrayList<>(java.util.List.of(q)));
        ViedoJumpManager.jumpToCordovaWebViewTestActivity(R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), 2, null, null,
                paper, 0, null, null, null, "错题本", 11, 0, null, null, 20);
        CordovaWebViewTestActivity book = next(CordovaWebViewTestActivity.class);
        for (String v : new String[]{"q-101", "q-102"}) {
            String add = pageCalls(book, "AddErrorBook", "[\"{\\\"resourceName\\\":\\\"Unit 1 " + v + "\\\",\\\"subjectId\\\":3,\\\"versionId\\\":\\\"" + v
                    + "\\\",\\\"moduleId\\\":15,\\\"cId\\\":\\\"111\\\",\\\"packageId\\\":\\\"1001\\\",\\\"doWorkId\\\":\\\"dw1\\\",\\\"typeId\\\":1}\"]");
            assertTrue(answerTo(book, add).contains(",true,1,[1]"));
        }
        String list = answerTo(book, pageCalls(book, "SelectErrorBook", "[\"{\\\"pageIndex\\\":1,\\\"pageSize\\\":10}\"]"));
        assertTrue(list, list.contains("q-101") && list.contains("q-102"));
        assertTrue(answerTo(book, pageCalls(book, "DelectErrorBook", "[\"{\\\"versionId\\\":\\\"q-101\\\"}\"]")).contains("[1]"));
        list = answerTo(book, pageCalls(book, "SelectErrorBook", "[\"{\\\"pageIndex\\\":1,\\\"pageSize\\\":10}\"]"));
        assertTrue(list, list.contains("q-102"));
        assertFalse(list, list.contains("q-101"));
    }
}
