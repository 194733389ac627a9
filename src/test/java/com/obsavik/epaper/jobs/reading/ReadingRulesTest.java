/*
 * Checks three reading helpers on plain values: how a score coefficient raises scores, how
 * sentence text is cleaned before scoring, and how a letter's score picks its colour.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.bean.WordFollowingBean;

import org.junit.Test;

public class ReadingRulesTest extends JobTest {
    @Test
    public void scoresAreRaisedByTheServersCoefficientUpToOneHundredAndOnlyBelowTwo() {
        SpeechUtils.setScoreCoefficient(1.5f);
        // 45 × 1.5 = 67.5, below the 100 cap.
        assertEquals(67.5f, SpeechUtils.scoreOptimize(45), 0.001);
        // 80 × 1.5 = 120, capped to 100.
        assertEquals(100f, SpeechUtils.scoreOptimize(80), 0.001);
        SpeechUtils.setScoreCoefficient(2.5f);
        // A coefficient of 2 or more leaves the score as it is.
        assertEquals(45f, SpeechUtils.scoreOptimize(45), 0.001);
        SpeechUtils.setScoreCoefficient(0);
        // So does 0.
        assertEquals(45f, SpeechUtils.scoreOptimize(45), 0.001);
        // The coefficient is set through a static call, so it goes back to 1 before other tests
        // read it.
        SpeechUtils.setScoreCoefficient(1f);
    }

    @Test
    public void sentenceTextIsSentForScoringWithoutNamesInBracesAndPunctuation() {
        // The comma, exclamation mark, braced name and newline each end up as one space, and the
        // final question mark is dropped.
        assertEquals("Hi Tom how are you", SpeechUtils.replaceAsSpace(SpeechUtils.replaceEvaluateText("Hi,Tom! {Li Ming}\nhow are you?")));
        // A hyphen inside a word is removed, not turned into a space.
        assertEquals("wellknown name", SpeechUtils.replace("well-known name"));
    }

    @Test
    public void letterScoresAreColouredGreyRedOrangeOrGreenByBand() {
        // 6 and 8 are tested on both sides of their band edges.
        float[] scores = {0.5f, 5.9f, 6f, 7.9f, 8f};
        String[] colours = {"#999999", "#E5220E", "#FFA800", "#FFA800", "#1BC423"};
        for (int i = 0; i < scores.length; i++) {
            WordFollowingBean.DataBean.LinesBean.WordsBean.SubwordsBean s = new WordFollowingBean.DataBean.LinesBean.WordsBean.SubwordsBean();
            s.setScore(scores[i]);
            // The score is the failure message, so a wrong band names itself.
            assertEquals(scores[i] + "", Color.parseColor(colours[i]), SpeechUtils.getForegroundColorSpanByScore(s).getForegroundColor());
        }
    }
}
