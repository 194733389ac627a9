/*
 * Sends one answer through EpaperDao.packSubmitAnswer and checks each stage on the test server.
 * The submission must carry the package id and the answers as given. Its doWorkPackageUrl must
 * point to an uploaded zip that holds userAnswer.json. Failures reported to the callback are kept
 * and asserted null, so a failed submit is reported as such instead of as a timeout.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SubmitAnswerTest extends HomeworkJobTest {
    /** The answer package (main json, user answers) is zipped, uploaded to the file host, kept in the study records, then submitted. */
    @Test
    public void anAnswerIsPackedZippedUploadedAndSubmitted() throws Exception {
        String mobile = joinClasses(register("测试"), "CL701");
        signIn(mobile, "123456");
        long userId = server().userIdOf(mobile);
        Answer answer = new Answer();
        answer.setWorkId("0");
        answer.setModuleId(5);
        answer.setResourceName("答题卡");
        answer.setActualScore(80);
        DownLoadInfo chapter = new DownLoadInfo();
        chapter.setBookId("1003");
        chapter.setChapterId("31");
        // A one-slot array lets the anonymous callback record a failure message, which a local
        // variable assigned inside it could not.
        String[] failed = {null};
        EpaperDao.getInstance().packSubmitAnswer(userId, UUID.randomUUID().toString(), answer, Arrays.asList("A", "C"), null, chapter, null, 0, true, 0, null,
                new BaseCallBack() {
                    public void failed(Object o) { failed[0] = String.valueOf(o); }
                    public void failed(int c, Object o) { failed[0] = c + " " + o; }
                });
        // The wait ends on either outcome, so a failure stops the wait at once.
        waitUntil("the answer submitted", () -> failed[0] != null || !server().submissions(userId).isEmpty());
        assertEquals(null, failed[0]);
        JsonObject sent = JsonParser.parseString(server().submissions(userId).get(0)).getAsJsonObject();
        assertEquals("1003", sent.get("packageId").getAsString());
        // The answers list ["A","C"] must arrive unchanged as a JSON array.
        assertEquals("[\"A\",\"C\"]", sent.get("workAnswers").toString());
        String url = sent.get("doWorkPackageUrl").getAsString();
        // The text after "/files/" (seven characters) is the storage key the server holds the zip
        // under.
        byte[] zip = server().file(url.substring(url.indexOf("/files/") + 7));
        assertNotNull("the zip uploaded", zip);
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Entry names are cut to their last path segment, since the zip may nest files in
            // folders.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) names.add(e.getName().substring(e.getName().lastIndexOf('/') + 1));
        }
        assertTrue(names.toString(), names.contains("userAnswer.json"));
    }
}
