package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.reciteWords.ui.DaKaActivity;
import com.obsavik.epaper.modules.reciteWords.ui.MakeWordPlanActivity;
import com.obsavik.epaper.modules.reciteWords.ui.SelectVocabularyActivity;
import com.obsavik.epaper.modules.reciteWords.ui.WordPlanActivity;
import com.obsavik.epaper.modules.reciteWords.ui.WordStudyActivity;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.epaper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReciteWordsTest extends JobTest {
    static final String BOOK = "人教版 三年级上册 词汇";
    /** The book's first words and their meanings, as a pupil who has learned them knows them. */
    static final Map<String, String> MEANING = Map.of("cat", "n. 猫", "dog", "n. 狗", "bird", "n. 鸟", "fish", "n. 鱼", "duck", "n. 鸭子");

    @org.junit.Before
    public void forgetEarlierDownloadService() {
        forgetDownloadServiceOfEarlierTests();
    }

    /** The first view of this class in the tree, or null. */
    static View withClass(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withClass(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** How many views under v show this text, outside hidden parts. */
    static int shown(View v, String text) {
        int n = v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += shown(((ViewGroup) v).getChildAt(i), text);
        return n;
    }

    /**
     * A new learner's plan, from the word books to the plan screen. The book desk's 背单词 tile, which runs gotoWordPlan, is
     * one that the desk never lists (initFunctionsData leaves it out), so the plan opens as that tile would open it.
     */
    public static WordPlanActivity makePlan(MainActivity main) {
        WordJumpManager.gotoWordPlan(main);
        SelectVocabularyActivity select = next(SelectVocabularyActivity.class);
        tapText(select, BOOK);
        assertEquals("no 重试 over the word books", 0, shown(select.getWindow().getDecorView(), "重试"));
        MakeWordPlanActivity make = next(MakeWordPlanActivity.class);
        tap(make.findViewById(R.id.btn_sure));
        WordPlanActivity plan = next(WordPlanActivity.class);
        waitUntil("the plan shown", () -> BOOK.contentEquals(((TextView) plan.findViewById(R.id.tv_book_name)).getText()));
        return plan;
    }

    /**
     * The check-in of a day's study of cat and dog, opened as the end of WordStudyActivity opens it with the words learned
     * (a whole session of quizzes in random modes stands before that end; the study test answers its first quiz).
     */
    static DaKaActivity checkIn(WordPlanActivity plan) {
        WordJumpManager.jumpToDaKaActivity(R.string.go_back, plan, new java.util.ArrayList<>(java.util.Arrays.asList(900101, 900102)));
        return next(DaKaActivity.class);
    }

    @Test
    public void aNewLearnerPicksABookMakesAPlanAndSeesIt() throws Exception {
        String mobile = register("学生");
        MainActivity main = signIn(mobile, "123456");
        View plan = makePlan(main).getWindow().getDecorView();
        assertTrue(server().requests().stream().anyMatch(r -> r.startsWith("POST /v1/word/saveplan")));
        assertEquals("a loaded plan's 重试", 0, shown(plan, "重试"));
        assertEquals("the learning state's 单词PK alone", 1, shown(plan, "单词PK"));
    }

    @Test
    public void startingTodaysWordsFetchesTheWordBookIntoTheDatabaseAndQuizzes() throws Exception {
        String mobile = register("学生");
        WordPlanActivity plan = makePlan(signIn(mobile, "123456"));
        org.robolectric.Shadows.shadowOf(plan.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Thread.sleep(600); // a user's pause: taps closer than 500 ms are taken as one
        tap(plan.findViewById(R.id.btn_recite_word));
        WordStudyActivity study = next(WordStudyActivity.class);
        assertTrue(server().requests().stream().anyMatch(r -> r.startsWith("GET /files/wordbooks/book9001.zip")));
        int[] tv = {R.id.item_a_tv, R.id.item_b_tv, R.id.item_c_tv, R.id.item_d_tv}, pic = {R.id.item_a, R.id.item_b, R.id.item_c, R.id.item_d};
        waitUntil("the first word quizzed", () -> study.findViewById(R.id.item_a_tv) != null);
        int right = 0;
        while (!"n. 猫".contentEquals(((TextView) study.findViewById(tv[right])).getText())) right++;
        tap(study.findViewById(pic[right]));
        passTime(2000);
        waitUntil("the next word", () -> "cat n. 猫".contentEquals(((TextView) study.findViewById(R.id.word_study_name_tv)).getText()));
        assertTrue(((TextView) study.findViewById(R.id.word_study_old_num)).getText().toString().endsWith("1"));
    }

    @Test
    public void checkingInAfterStudyRecordsTheWordsAndCountsTheDay() throws Exception {
        String mobile = register("学生");
        WordPlanActivity plan = makePlan(signIn(mobile, "123456"));
        DaKaActivity daKa = checkIn(plan);
        waitUntil("today's count", () -> withText(daKa.findViewById(R.id.word_plan_days_count), "2") != null);
        assertNotNull(withText(daKa.findViewById(R.id.word_plan_days), "1"));
        WordJumpManager.gotoWordPlan(plan); // the plan again, as the 背单词 tile opens it
        WordPlanActivity again = next(WordPlanActivity.class);
        waitUntil("two of eight learned", () -> "2".contentEquals(((TextView) again.findViewById(R.id.tv_learned_of_all)).getText()));
    }

    @Test
    public void finishingTodaysWordsShowsThemLearnedBackOnThePlan() throws Exception {
        WordPlanActivity plan = makePlan(signIn(register("学生"), "123456"));
        shadowOf(plan.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Thread.sleep(600); // a user's pause: taps closer than 500 ms are taken as one
        tap(plan.findViewById(R.id.btn_recite_word));
        Intent open = nextIntent(WordStudyActivity.class);
        WordStudyActivity study = Robolectric.buildActivity(WordStudyActivity.class, open).setup().get();
        ViewGroup box = study.findViewById(R.id.container);
        List<String> order = new ArrayList<>(); // today's words in the order they come, in every round
        for (int quiz = 0; !study.isFinishing(); quiz++) {
            waitUntil("a word quizzed", () -> box.getChildCount() > 0);
            View card = box.getChildAt(0);
            TextView asked = card.findViewById(R.id.word_name);
            String word = asked == null ? order.get(quiz % order.size()) // a word heard: the round's next word
                    : MEANING.containsKey(asked.getText().toString()) ? asked.getText().toString()
                    : MEANING.entrySet().stream().filter(e -> e.getValue().contentEquals(asked.getText())).findFirst().get().getKey();
            if (card.findViewById(R.id.item_a_tv) != null) { // a new word: its meaning under one of four pictures
                order.add(word);
                int[] tv = {R.id.item_a_tv, R.id.item_b_tv, R.id.item_c_tv, R.id.item_d_tv}, pic = {R.id.item_a, R.id.item_b, R.id.item_c, R.id.item_d};
                int right = 0;
                while (!MEANING.get(word).contentEquals(((TextView) card.findViewById(tv[right])).getText())) right++;
                tap(card.findViewById(pic[right]));
            } else {
                tapText(card, asked != null && asked.getText().toString().equals(MEANING.get(word)) ? word : MEANING.get(word));
            }
            passTime(2000);
            waitUntil("the next word", () -> study.isFinishing() || box.getChildAt(0) != card);
        }
        assertEquals(5, order.size());
        nextIntent(DaKaActivity.class); // the check-in opens over the plan; the plan gets the study's result on coming back
        shadowOf(plan).receiveResult(open, shadowOf(study).getResultCode(), shadowOf(study).getResultIntent());
        waitUntil("five of eight learned", () -> "5".contentEquals(((TextView) plan.findViewById(R.id.tv_learned_of_all)).getText()));
    }
}
