/*
 * Shows that a recording refused by the file host stays on disk and is sent again when the app
 * comes to the front. A fake mp3 is written into a fresh answer folder, and the upload-retry
 * service runs while the server refuses uploads. The refusal code reaches the registered listener
 * as 503, and no file is stored under the attempted key. A front broadcast then stores the exact
 * bytes under that key and removes the local file. A second broadcast must send no further PUT.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obsavik.epaper.service.UploadeFailService;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.ESystem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

public class UploadRetryTest extends HomeworkJobTest {
    @Test
    public void aRecordingTheFileHostRefusedIsUploadedAgainWhenTheAppComesToTheFront() throws Exception {
        signIn(PUPIL, "123456");
        // The file name follows the word-recording pattern, a "w1&" prefix and a millisecond
        // stamp, inside the answer folder of a random uuid.
        File mp3 = new File(ESystem.getAnswersUserIdTypeUuidPathWord(UUID.randomUUID().toString()), "w1&" + System.currentTimeMillis() + ".mp3");
        mp3.getParentFile().mkdirs();
        byte[] voice = "ID3 recording".getBytes();
        Files.write(mp3.toPath(), voice);
        // Holds the refusal's error code; 0 means no failure yet.
        int[] refused = {0};
        ALiYunManager.getInstance().registerListener(new ALiYunManager.ALiYunListener() {
            public void onProgress(Object tag, long currentSize, long totalSize) {}
            public void onSuccess(Object tag, String url) {}
            public void onFailure(Object tag, int errorCode) { refused[0] = errorCode; }
        });
        // Refusal is switched off in finally, so later steps and tests upload normally even if the
        // wait fails.
        server().refuseUploads(true);
        try {
            UploadeFailService.startService();
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (!UploadeFailService.class.getName().equals(start.getComponent().getClassName())) start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Robolectric only records started services, so the service is built and its start
            // command run by hand.
            Robolectric.buildService(UploadeFailService.class, start).create().startCommand(0, 1);
            waitUntil("the upload refused", () -> refused[0] != 0);
        } finally {
            server().refuseUploads(false);
        }
        assertEquals(503, refused[0]);
        assertTrue("kept for a retry", mp3.isFile());
        List<String> puts = server().requests();
        // Keeps only the PUTs for this file, whose path gives the key the retry must reuse.
        puts.removeIf(r -> !r.startsWith("PUT /files/") || !r.endsWith("/" + mp3.getName()));
        String key = puts.get(0).substring("PUT /files/".length());
        assertNull(server().file(key));

        pause();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("INTENT_FLAG_APP_ON_FRONT"));
        // Success both stores the file and deletes the local copy.
        waitUntil("the retry stored", () -> server().file(key) != null && !mp3.exists());
        assertArrayEquals(voice, server().file(key));
        assertTrue(key, key.startsWith("work/followread/") && key.contains("/" + server().userIdOf(PUPIL) + "/"));
        // PUT count after the retry; the second broadcast must leave it unchanged.
        long sent = server().requests().stream().filter(r -> r.startsWith("PUT /files/")).count();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("INTENT_FLAG_APP_ON_FRONT"));
        pause();
        waitUntil("idle", () -> true);
        assertEquals("an uploaded recording is flagged and not sent again", sent, server().requests().stream().filter(r -> r.startsWith("PUT /files/")).count());
    }
}
