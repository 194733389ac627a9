/*
 * Checks the listen-speak record screen. Package files for book 1001, chapter 113 are written to
 * disk, the screen is opened as the study record row would open it, and three page calls are
 * answered. GetUserInfo must carry the work id, the resource id and the signed-in user;
 * GetWorkStatus must carry the status; and GetJsonData must carry the question text read from the
 * package. write is also used by ListenSpeakAnswersTest.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.cordva.html.NewLsWorkRcordActivity;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ListenSpeakRecordTest extends ReadingJobTest {
    /**
     * Writes text as UTF-8 to path, creating parent folders first and replacing any file already
     * there. The path must have a parent folder.
     */
    static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void listenSpeakRecordPageGetsThePupilTheWorkStatusAndTheResultFromThePackage() throws Exception {
        long me = signInPupil();
        String item = "{\"versionId\":\"ls-2\",\"parentVersionId\":\"0\",\"resourceFile\":\"catalogue_1001_113/ls/a1b2_1.json\"}";
        write(ESystem.getPackagesMainJsonPath("1001", "113"), "{\"catalogueFile\":\"catalogue_1001_113/catalogue.json\"}");
        // The catalogue holds an empty module 5 ahead of module 124, which lists ls-1 before ls-2,
        // the record this test asks for.
        write(ESystem.getPackagesJsonPath("catalogue_1001_113/catalogue.json"), "[{\"moduleInfo\":{\"moduleId\":5},\"resourceList\":[]},{\"moduleInfo\":{\"moduleId\":124},"
                + "\"resourceList\":[{\"versionId\":\"ls-1\",\"parentVersionId\":\"0\",\"resourceFile\":\"catalogue_1001_113/ls/zz_1.json\"}," + item + "]}]");
        write(ESystem.getPackagesJsonPath("catalogue_1001_113/ls/e9430760-9f2e-4256-af76-3bd8980a9de4_1.json"), "{\"items\":[{\"question\":\"听录音，回答问题\"}]}");
        DownLoadInfo info = new DownLoadInfo();
        info.setBookId("1001");
        info.setChapterId("113");
        Module module = new Gson().fromJson("{\"moduleInfo\":{\"moduleId\":124},\"resourceList\":[" + item + "]}", Module.class);
        // The study record list opens this for a listen-speak record (StudyRecordActivity), and only the answer-card scan's submit opens that list: opened as its row would.
        EpaperJumpManager.jumpToNewLsWorkRecord("", R.string.go_back, Robolectric.setupActivity(android.app.Activity.class), info, module, "ls-2", "dw-ls-9", "听说模考 一", 2, 0);
        NewLsWorkRcordActivity record = next(NewLsWorkRcordActivity.class);
        assertEquals("听说模考 一", record.getTitleText());
        // The screen loads the result page from the unpacked listen-speak folder as a file URL.
        assertEquals("file://" + ESystem.getLsWorkEXPath() + File.separator + "lsResult.html", shadowOf(webViewOf(record)).getLastLoadedUrl());
        // Each answer comes back with escaped quotes, and replacing them lets contains match plain
        // JSON.
        String user = answerTo(record, pageCalls(record, "GetUserInfo", "[\"{\\\"source\\\":3}\"]")).replace("\\\"", "\"");
        assertTrue(user, user.contains("\"doWorkId\":\"dw-ls-9\"") && user.contains("\"checkResouresIds\":\"ls-2\"") && user.contains("\"userId\":" + me));
        // The status the page receives is 2.
        assertTrue(answerTo(record, pageCalls(record, "GetWorkStatus", "[\"{\\\"source\\\":3}\"]")).replace("\\\"", "\"").contains("\"workStatus\":2"));
        String result = answerTo(record, pageCalls(record, "GetJsonData", "[\"{\\\"source\\\":3}\"]")).replace("\\\"", "\"");
        assertTrue(result, result.contains("听录音，回答问题"));
    }
}
