package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.SentenceRepeatActivity;
import com.obsavik.epaper.modules.evaluate.ui.SentenceResultActivityNew;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SentenceRepeatTest extends ReadingJobTest {
    @Test
    public void oldSentenceRepeatScoresEachSentenceFromTheVoiceAndTheResultIsSubmitted() throws Exception {
        long me = signInPupil();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shortSounds();
        microphoneHears(2500, 0);
        DownLoadInfo info = new DownLoadInfo();
        info.setBookId("1001");
        info.setChapterId("112");
        info.setModuleId("10");
        info.setVersionId("v-sr-" + System.nanoTime());
        info.setResourceName("Lesson 2 句子跟读");
        info.setType(1);
        File json = new File(ESystem.getPackagesJsonPathNew("1001", "112", "10", info.getVersionId()));
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), SentenceFollowReadTest.SENTENCES.replace("media/tone", server().baseUrl() + "/files/word").replace("word2", "word").getBytes(StandardCharsets.UTF_8));
        int submitted = server().submissions(me).size();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SentenceRepeatActivity.class).putExtra("INTENT_FLAG_DOWNLOAD_INFO", info).putExtra("INTENT_FLAG_TYPE", 1);
        SentenceRepeatActivity repeat = Robolectric.buildActivity(SentenceRepeatActivity.class, open).setup().get();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_know).performClick();
        runUntil("the result screen", () -> {
            Intent i = shadowOf(repeat).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(SentenceResultActivityNew.class.getName());
        });
        next(SentenceResultActivityNew.class);
        waitUntil("the reading submitted", () -> server().submissions(me).size() == submitted + 1);
        org.json.JSONObject sent = new org.json.JSONObject(server().submissions(me).get(submitted));
        double read = sent.getJSONArray("workAnswers").getJSONObject(0).getDouble("score"), silent = sent.getJSONArray("workAnswers").getJSONObject(1).getDouble("score");
        assertTrue(read + " for a clear reading", read >= 50);
        assertTrue(silent + " for silence", silent < 20);
        assertEquals((read + silent) / 2, sent.getDouble("actualScore"), 1);
    }
}
