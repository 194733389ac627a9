/*
 * Checks two pure rules without the server: how HomeWorkUtil finds a homework content's module and
 * resource index in a downloaded catalogue, and which strings the homework list accepts as scores.
 * CATALOGUE holds three modules. Module 5 has one resource. Module 10 has a lesson-wide resource
 * "0" and an exact version "V" under the same parent "P". Module 30 has "W" under "Q".
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.util.HomeWorkUtil;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;

import org.junit.Test;

import java.util.List;

public class HomeworkRulesTest extends HomeworkJobTest {
    /**
     * The Gson parse keeps only the fields the lookup reads: the module id and each resource's
     * version and parent version.
     */
    private static final List<Module> CATALOGUE = new Gson().fromJson("["
            + "{\"moduleInfo\":{\"moduleId\":5},\"resourceList\":[{\"versionId\":\"d1\",\"parentVersionId\":\"\"}]},"
            + "{\"moduleInfo\":{\"moduleId\":10},\"resourceList\":[{\"versionId\":\"0\",\"parentVersionId\":\"P\"},{\"versionId\":\"V\",\"parentVersionId\":\"P\"}]},"
            + "{\"moduleInfo\":{\"moduleId\":30},\"resourceList\":[{\"versionId\":\"W\",\"parentVersionId\":\"Q\"}]}]", new TypeToken<List<Module>>() {}.getType());

    /**
     * Sets only the module, version and parent version on a content; its other fields stay at
     * their defaults.
     */
    private static WorkContents work(int moduleId, String versionId, String parentVersionId) {
        WorkContents w = new WorkContents();
        w.setModuleId(moduleId);
        w.setVersionId(versionId);
        w.setParentVersionId(parentVersionId);
        return w;
    }

    /** A homework content opens the catalogue resource of its module and version; read-along falls back to the whole lesson. */
    @Test
    public void aWorkFindsItsResourceInTheDownloadedCatalogue() {
        assertSame(CATALOGUE.get(0), HomeWorkUtil.getModule(CATALOGUE, work(5, "d1", "")));
        assertEquals(0, HomeWorkUtil.getModuleContentIndex(CATALOGUE.get(0), work(5, "d1", "")));
        // "V" under "P" matches the second resource of module 10, index 1.
        assertEquals("exact version wins", 1, HomeWorkUtil.getModuleContentIndex(CATALOGUE.get(1), work(10, "V", "P")));
        // "X" under "P" has no exact match, so the index falls back to 0, the resource whose
        // version is "0".
        assertEquals("else the lesson's whole resource", 0, HomeWorkUtil.getModuleContentIndex(CATALOGUE.get(1), work(10, "X", "P")));
        // Module 127 is absent from the catalogue, yet the content is found in module 30's entry.
        assertSame("a module-127 work is looked for among 127/10/30", CATALOGUE.get(2), HomeWorkUtil.getModule(CATALOGUE, work(127, "W", "Q")));
        assertNull(HomeWorkUtil.getModule(CATALOGUE, work(5, "other", "")));
        // An unknown version yields null for the module and -1 for the index.
        assertEquals(-1, HomeWorkUtil.getModuleContentIndex(CATALOGUE.get(0), work(5, "other", "")));
    }

    /** Only numbers (signs and one decimal part allowed) raise the score shown in the list. */
    @Test
    public void theListTakesOnlyNumbersAsScores() {
        HomeWorkFragment list = new HomeWorkFragment();
        assertTrue(list.isScore("85"));
        assertTrue(list.isScore("85.5"));
        assertTrue(list.isScore("-5"));
        assertFalse(list.isScore("优秀"));
        assertFalse(list.isScore(""));
    }
}
