/*
 * Drives the app's Dao singletons directly, handing each call an Answer and waiting for it before
 * reading its data. The first test chains these calls: an SMS code request, registration with the
 * code the server recorded for that phone, a refused and then an accepted token request, saving
 * the token, and a book list request. The second test signs two pupils in through the screens,
 * with a logout between them. It then opens the second pupil's word book database and looks for
 * that pupil's tables. Other tests in the package reuse signUp and studyTodaysWords.
 */
package com.obsavik.epaper.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.LoginInfo;
import com.obsavik.epaper.bean.NewRegistUser;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.jobs.scanwords.ReciteWordsTest;
import com.obsavik.epaper.modules.epaper.bean.BookCaseBean;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.login.LoginModelImpl;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.ui.MyInfoActivity;
import com.obsavik.epaper.modules.reciteWords.ui.WordPlanActivity;
import com.obsavik.epaper.modules.reciteWords.ui.WordStudyActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.mobilelib.i.BaseCallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app's own Dao classes against the server stand-in: sign up, log in, list books. */
public class AccountDaoTest extends JobTest {
    /** The answer a Dao call gave: its data, or the server's error code and message. */
    static class Answer extends BaseCallBack {
        /**
         * Volatile, so a write made on whichever thread runs the callback is visible to the thread
         * polling in await.
         */
        volatile boolean done;
        /**
         * Holds the success payload, or the message or error object when a failure callback ran.
         */
        Object data;
        /**
         * Set only by the two-argument failed; it stays 0 after success or after the one-argument
         * failure.
         */
        int code;

        @Override
        public void success(Object data) {
            // Data is written before the volatile done, so a waiter that reads done as true also
            // sees this data.
            this.data = data;
            done = true;
        }

        @Override
        public void failed(int code, Object msg) {
            this.code = code;
            data = msg;
            done = true;
        }

        /**
         * Leaves code at 0, so here only data tells this failure apart from a success.
         */
        @Override
        public void failed(Object error) {
            data = error;
            done = true;
        }

        /**
         * Returns this so a call can chain as await().data.
         */
        Answer await() {
            waitUntil("the server's answer", () -> done);
            return this;
        }
    }

    /** Signs a new account up through the Daos, as RegisterActivity does; gives its user id. */
    static long signUp(String phone, String password) {
        // One Answer per call, because each holds only a single reply.
        Answer sent = new Answer(), registered = new Answer();
        // The SMS code must be awaited before registering, since the next line reads the code the
        // server recorded for this phone.
        MeDao.getInstance().getSmsVerityCode(EApplication.BRAND_ID + "", phone, "2", sent);
        sent.await();
        // The password goes in twice, as the password and its confirmation.
        MeDao.getInstance().registerUser(EApplication.BRAND_ID + "", phone, server().lastSmsCode(phone), "赵小明", "1", password, password, registered);
        // The cast assumes success; a failure leaves a message in data and the cast throws
        // ClassCastException.
        return ((NewRegistUser) registered.await().data).getUser_id();
    }

    @Test
    public void signsUpLogsInAndListsBooks() {
        // The brand id becomes a string by concatenation with "".
        String phone = "13900000021", brand = EApplication.BRAND_ID + "";
        Answer sent = new Answer();
        MeDao.getInstance().getSmsVerityCode(brand, phone, "2", sent);
        // A successful SMS request answers with Boolean.TRUE as its data.
        assertEquals(Boolean.TRUE, sent.await().data);
        Answer registered = new Answer();
        MeDao.getInstance().registerUser(brand, phone, server().lastSmsCode(phone), "赵小明", "1", "abc123", "abc123", registered);
        long userId = ((NewRegistUser) registered.await().data).getUser_id();
        // The id the Dao returns must match the server's own record for this phone.
        assertEquals(server().userIdOf(phone), userId);

        EApplication app = (EApplication) RuntimeEnvironment.getApplication();
        Answer refused = new Answer();
        // The password differs from the registered one only in its last character; the server
        // refuses it with code 10011.
        MeDao.getInstance().getUserToken(app, phone, 0, 0, "abc124", refused);
        assertEquals(10011, refused.await().code);
        Answer token = new Answer();
        MeDao.getInstance().getUserToken(app, phone, 0, 0, "abc123", token);
        LoginInfo login = (LoginInfo) token.await().data;
        assertEquals(String.valueOf(userId), login.getUserId());
        // The accepted LoginInfo is stored through the login model before the book request below
        // is made.
        new LoginModelImpl().saveTokenInfo(login);

        Answer books = new Answer();
        EpaperDao.getInstance().getBookListByServiceID(101, "", 10, 1, books);
        List<String> names = new ArrayList<>();
        // The names are collected in the order the BookCaseBean's product list gives them, so the
        // assertion below also checks order.
        for (EpaperInfo book : ((BookCaseBean) books.await().data).getProduct()) names.add(book.getProductName());
        assertEquals(List.of("英语 三年级上册", "英语 七年级上册"), names);
        // Checks that the request reached the server by finding the method name among the recorded
        // requests.
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("get_epage_product_by_serviceIds")));
    }

    /** Makes a plan and starts today's words (the word book goes into the pupil's database) until the first word is quizzed. */
    static void studyTodaysWords(MainActivity main) throws Exception {
        WordPlanActivity plan = ReciteWordsTest.makePlan(main);
        // Storage permissions are granted on the plan's application before the tap that starts
        // study.
        shadowOf(plan.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Thread.sleep(600); // a user's pause: taps closer than 500 ms are taken as one
        tap(plan.findViewById(R.id.btn_recite_word));
        WordStudyActivity study = next(WordStudyActivity.class);
        // Study counts as started once the first answer option view exists.
        waitUntil("the first word quizzed", () -> study.findViewById(R.id.item_a_tv) != null);
    }

    @Test
    public void aPupilSignedInAfterAnotherLogsOutGetsTheWordBookInItsOwnDatabase() throws Exception {
        // Two separate accounts; register returns the mobile number that signIn and logIn then
        // use.
        String first = register("学生"), second = register("学生");
        MainActivity main = signIn(first, "123456");
        studyTodaysWords(main);
        // Logs out through the My Info screen; the confirm dialog's OK finishes the logout and
        // leads to the login screen.
        tap(myInfo(main).findViewById(R.id.btn_login_out));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cw_dialog_button_ok));
        NewLoginActivity login = next(NewLoginActivity.class);
        logIn(login, second, "123456");
        studyTodaysWords(next(MainActivity.class));
        // The file name ends in the second pupil's user id, so a word book kept under the first
        // pupil's id fails this check.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("caldario_wordbook_" + server().userIdOf(second));
        assertTrue("the second pupil's word book file", file.isFile());
        // Opened read-only and closed by try-with-resources together with the cursor; the LIKE
        // pattern matches tables named "word_" plus brand id plus user id plus any suffix.
        try (SQLiteDatabase words = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor tables = words.rawQuery("select name from sqlite_master where name like ?", new String[]{"word_" + EApplication.BRAND_ID + server().userIdOf(second) + "%"})) {
            assertTrue("the second pupil's words in that file", tables.getCount() > 0);
        }
    }
}
