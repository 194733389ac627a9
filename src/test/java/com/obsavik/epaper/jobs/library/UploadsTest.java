/*
 * Sends one 200 KiB recording to the test server by three upload routes, each at its own path
 * under /files/uploads/: the queued large-file manager with a progress listener, a direct
 * multipart upload, and a multipart request added to the shared request queue. Each route reports
 * through a callback that writes into a one-element array, and the test thread waits until that
 * slot is non-null. An error callback also fills the slot, which ends the wait and fails the
 * equality check that follows. The server's stored body for each path is then checked for the
 * recording's bytes and, where fields were sent, a field value.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldario.libs.utils.volley.AsyncUploadLargeFile;
import com.caldario.libs.utils.volley.AsyncUploadLargeFileManager;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpUpload;
import com.caldario.libs.utils.volley.MultipartRequest;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadsTest extends JobTest {
    /** Whether the uploaded body carries the bytes and the text. */
    private static boolean carries(byte[] body, byte[] part, String text) {
        // Decoding both arrays as ISO-8859-1 maps every byte to exactly one char, so this
        // substring test is a byte-sequence test. The text is checked on a separate UTF-8 decoding
        // so non-ASCII field values match. A null body gives false, and a null text skips the
        // second check.
        if (body == null || !new String(body, StandardCharsets.ISO_8859_1).contains(new String(part, StandardCharsets.ISO_8859_1))) return false;
        return text == null || new String(body, StandardCharsets.UTF_8).contains(text);
    }

    @Test
    public void aRecordingIsUploadedAsMultipartByEachUploaderWithItsFields() throws Exception {
        byte[] audio = new byte[200 * 1024];
        // A fixed seed gives the same bytes on each run, and random content is unlikely to turn up
        // in a body by chance.
        new java.util.Random(11).nextBytes(audio);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.mp3");
        Files.write(file.toPath(), audio);
        Map<String, String> fields = new HashMap<>();
        fields.put("workId", "w-301");
        fields.put("workName", "第一单元 听写");
        String base = server().baseUrl() + "/files/uploads/";

        List<Integer> progress = new ArrayList<>();
        Object[] done = new Object[1];
        AsyncUploadLargeFileManager.getInstance().registerListener(new AsyncUploadLargeFileManager.UploadFileListener() {
            // Integer percent: with size 204800, sent 102400 gives 50, and sent*100 stays within
            // int range for a file of this size.
            public void updateProgress(int sent, int size, String path) { progress.add(sent * 100 / size); }
            public void updateCompleted(Object obj, String path) { done[0] = path + " " + obj; }
            public void error(int code, String path) { done[0] = "error " + code; }
        });
        AsyncUploadLargeFile large = new AsyncUploadLargeFile(new String[]{file.getPath()}, fields, base + "large", null);
        large.setResultType(AsyncUploadLargeFile.RESULT_TYPE_STRING);
        AsyncUploadLargeFileManager.getInstance().addTask(large, AsyncUploadLargeFileManager.UploadPeriod.PERIOD_HIGHT);
        waitUntil("the large upload", () -> done[0] != null);
        assertEquals(file.getPath() + " {}", done[0]);
        assertFalse(progress.isEmpty());
        assertTrue(progress.toString(), progress.get(progress.size() - 1) >= 95 && progress.get(0) <= progress.get(progress.size() - 1));
        assertTrue(carries(server().file("uploads/large"), audio, "第一单元 听写"));

        Object[] answer = new Object[1];
        new HttpUpload(fields, new String[]{file.getPath()}, base + "http", new BaseRequest.ResponseCallback() {
            public void success(String data) { answer[0] = data; }
            public void error(int code, String msg) { answer[0] = "error " + code; }
        }).executeUpload();
        waitUntil("the http upload", () -> answer[0] != null);
        assertEquals("{}", answer[0]);
        assertTrue(carries(server().file("uploads/http"), audio, "w-301"));

        Object[] queued = new Object[1];
        // This request carries no form fields, so its stored body is checked for the audio bytes
        // alone.
        BaseRequestUtil.getInstance().add(new MultipartRequest(base + "volley", audio, e -> queued[0] = e, new BaseRequest.ResponseCallback() {
            public void success(String data) { queued[0] = data; }
        }));
        waitUntil("the queued upload", () -> queued[0] != null);
        assertEquals("{}", queued[0]);
        assertTrue(carries(server().file("uploads/volley"), audio, null));

    }
}
