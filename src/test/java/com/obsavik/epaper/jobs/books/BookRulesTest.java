/*
 * Pins down two helper rules directly. HomeWorkUtil's comparison of a finished download with the
 * tapped package must match equal book and chapter ids, and equal module and version ids, and must
 * reject a different chapter or a different module and version. SerializableManager must answer
 * with failed for a key that was never written, and with success and a null object for a key saved
 * as null.
 */
package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.modules.epaper.util.HomeWorkUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;

import org.junit.Test;

public class BookRulesTest extends BooksJobTest {
    /**
     * A null module or version is not set on the row, so that field keeps whatever DownLoadInfo
     * starts with.
     */
    private static DownLoadInfo row(String book, String chapter, String module, String version) {
        DownLoadInfo d = new DownLoadInfo();
        d.setBookId(book);
        d.setChapterId(chapter);
        if (module != null) d.setModuleId(module);
        if (version != null) d.setVersionId(version);
        return d;
    }

    @Test
    public void aFinishedDownloadOpensOnlyForThePackageTapped() {
        assertTrue(HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(row("1001", "112", null, null), row("1001", "112", null, null)));
        assertFalse(HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(row("1001", "112", null, null), row("1001", "111", null, null)));
        assertTrue(HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(row("1001", "111", "5", "v1"), row("1001", "111", "5", "v1")));
        // Rows that differ only in module and version (5/v1 against 10/v2) must not match.
        assertFalse(HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(row("1001", "111", "5", "v1"), row("1001", "111", "10", "v2")));
    }

    @Test
    public void aCacheNeverWrittenFailsWhileAClearedOneGivesNothing() {
        // The callback is an anonymous class, so it writes its outcome and object into an array
        // rather than into a local variable.
        Object[] got = new Object[2];
        BaseCallBack cb = new BaseCallBack() {
            public void success(Object o) { got[0] = "success"; got[1] = o; }
            public void failed(int code, Object o) { got[0] = "failed"; }
            public void failed(Object o) { got[0] = "failed"; }
        };
        // The read answers through the callback and may do so later, hence the wait that follows.
        SerializableManager.getInstance().deSerialize("BOOKS_RULE_NEVER_WRITTEN", cb, false);
        waitUntil("the cache read", () -> got[0] != null);
        assertEquals("failed", got[0]);
        SerializableManager.getInstance().serialize("BOOKS_RULE_CLEARED", null, false);
        // got[0] is reset so the next wait ends only on the second read's answer and not on the
        // first one's.
        got[0] = null;
        SerializableManager.getInstance().deSerialize("BOOKS_RULE_CLEARED", cb, false);
        waitUntil("the cache read", () -> got[0] != null);
        assertEquals("success", got[0]);
        // A cleared cache succeeds with a null object, unlike a key that was never written.
        assertEquals(null, got[1]);
    }
}
