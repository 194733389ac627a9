/*
 * Checks ListenSpeakUtil's pure rules on fixed data, with no server or screen: how a fill-in score
 * is split among blanks, and how the answer card numbers EXAM and finds its last question.
 */
package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.epaper.bean.ListenspeakExam;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;

import org.junit.Test;

import java.util.List;

public class ListenSpeakRulesTest extends JobTest {
    /** Two items: the first with a question of two children and a plain question, the second with one question. */
    static final String EXAM = "{\"items\":[{\"questions\":[{\"versionId\":\"a\",\"children\":[{\"versionId\":\"a1\"},{\"versionId\":\"a2\"}]},{\"versionId\":\"b\"}]},"
            + "{\"questions\":[{\"versionId\":\"c\"}]}]}";

    @Test
    public void aFillBlankScoreIsSplitAndTheLastBlankTakesTheRest() {
        // 10 over 3 blanks gives 3.33 to each blank before the last.
        assertEquals(3.33f, ListenSpeakUtil.calcFillBlankScore(10, 3, 0), 0.001f);
        // The last blank, index 2, takes the rest: 10 minus 2 × 3.33 is 3.34.
        assertEquals(3.34f, ListenSpeakUtil.calcFillBlankScore(10, 3, 2), 0.001f);
        // An index past the last blank gets 0, while a single blank takes the whole 10 whatever
        // the index.
        assertEquals(0f, ListenSpeakUtil.calcFillBlankScore(10, 3, 3), 0.001f);
        assertEquals(10f, ListenSpeakUtil.calcFillBlankScore(10, 1, 5), 0.001f);
    }

    @Test
    public void theAnswerCardNumbersItemsQuestionsAndChildrenAndTheLastQuestionIsFound() {
        List<ResourceDetail> items = new Gson().fromJson(EXAM, ListenspeakExam.class).getItems();
        // Numbers run item.question, with children one level deeper.
        assertEquals(List.of("1.1", "1.1.1", "1.1.2", "1.2", "2.1"), ListenSpeakUtil.getAnswerCardData(items));
        assertFalse(ListenSpeakUtil.isLastQuestion(items, 0, 0, 1));
        assertFalse(ListenSpeakUtil.isLastQuestion(items, 0, 1, 0));
        // Question b ends the first item. It is not the last in the exam, but in retry mode the
        // end of its item counts.
        assertTrue("a retry ends with its item", ListenSpeakUtil.isLastQuestionOnRetryMode(items, 0, 1, 0));
        assertTrue(ListenSpeakUtil.isLastQuestion(items, 1, 0, 0));
    }
}
