package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.login.LoginFinishedListener;
import com.obsavik.epaper.modules.login.LoginModelImpl;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/** Book jobs run as a fresh pupil of their own, registered through the server's paths, so purchases stay per test. */
abstract class BooksJobTest extends JobTest {
    private static int next = (int) (System.nanoTime() % 100000);

    /** Registers a new account that has joined the class with this apply code (its school too), and gives its mobile. */
    static String newUser(String classCode) throws Exception {
        String mobile = newUser();
        get("/v1/relation/class/join_by_code?accessToken=" + token(mobile) + "&_applyCode=" + classCode);
        return mobile;
    }

    /** Puts books on the account's shelf through the server's own path (before the app signs in: it takes a new token). */
    static void shelve(String mobile, String... packageIds) throws Exception {
        String token = token(mobile);
        for (String id : packageIds) get("/v1/service/v2/set_epage_user_bookcase?accessToken=" + token + "&packageId=" + id);
    }

    /** Puts books on the account's desk of recent books through the server's own path, as the catalogue's desk button does. */
    static void pinToDesk(String mobile, String... packageIds) throws Exception {
        String token = token(mobile);
        for (String id : packageIds) get("/v1/user/v2/set_head_lastbooks?accessToken=" + token + "&packageId=" + id + "&type=0");
    }

    private static String token(String mobile) throws Exception {
        return com.google.gson.JsonParser.parseString(get("/oauth/v3/token?clientId=" + com.obsavik.epaper.util.EConstants.NOMOR_CLIENT_ID + "&userName=" + mobile + "&passWord=123456"))
                .getAsJsonObject().getAsJsonObject("data").get("accessToken").getAsString();
    }

    /** Registers a new account on the server and gives its mobile. */
    static String newUser() throws Exception {
        String mobile = "1390" + String.format("%07d", next++ % 10000000), name = "测试", pwd = "123456";
        get("/v1/user/send_verify_code?template_id=2&mobile=" + mobile);
        String code = md5(md5(name + "__" + pwd + "_YOUR_MD5_SECRET"));
        get("/v1/user/v2/register?mobile=" + mobile + "&realName=" + URLEncoder.encode(name, "UTF-8") + "&sex=&password=" + pwd
                + "&code=" + code + "&verify_code=" + server().lastSmsCode(mobile));
        assertTrue(server().userIdOf(mobile) > 0);
        return mobile;
    }

    /** Stores a session the way the login screen does (LoginModelImpl), for screens opened on their own. */
    static void session(String mobile) {
        boolean[] done = new boolean[2];
        new LoginModelImpl().login((EApplication) RuntimeEnvironment.getApplication(), mobile, "123456", new LoginFinishedListener() {
            public void onLoginSuccess(boolean hasMobile) { done[0] = true; }
            public void onLoginFiled(Object error) { done[1] = true; }
            public void onLoginFiled(int errorCode, String errorMsg) { done[1] = true; }
        }, true);
        waitUntil("login", () -> done[0] || done[1]);
        assertTrue(done[0]);
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Starts a screen with this intent (or none) and keeps it, to be closed after the test as a user leaving it would. */
    static <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The next screen the app started, of this class, started and kept (as JobTest.next does). */
    static <T extends android.app.Activity> T opened(Class<T> type) {
        android.content.Intent[] seen = new android.content.Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> {
            android.content.Intent i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return (seen[0] = i) != null;
        });
        return open(type, seen[0]);
    }

    /** Closes the screens the test opened, newest first, so the app's activity stack is clear for the next test. */
    @org.junit.After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        opened.clear();
    }

    /** Signs in on the login screen and gives the main screen it opens, once it has loaded the pupil's school and class. */
    static com.obsavik.epaper.ui.MainActivity mainScreen(String mobile) {
        com.obsavik.epaper.ui.MainActivity main = signIn(mobile, "123456");
        waitUntil("the school", () -> EApplication.getInstance().getSchoolDetail() != null);
        return main;
    }

    /** Whether the last toast the app showed (its own layouts or a plain one) says this. */
    static boolean toasted(String text) {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t != null && (t.getView() != null ? withText(t.getView(), text) != null : text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Lets a frame pass on the main looper's clock, so that views are measured and laid out. */
    static void frame() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** The first view under v (or v itself) of this class, or null. */
    static <T extends android.view.View> T viewOf(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T hit = viewOf(((android.view.ViewGroup) v).getChildAt(i), type);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Lets the app's double-tap guard (one second) pass, as a user's next tap would. */
    static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** The class of the next activity the app starts (waiting for server answers), without building it. */
    static String started() {
        android.content.Intent[] i = new android.content.Intent[1];
        waitUntil("an activity started", () -> (i[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0].getComponent().getClassName();
    }

    private static String get(String path) throws Exception {
        try (java.io.InputStream in = new URL(server().baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** As a new pupil who bought service 101: opens the first book of "my books" and gives its catalogue once the chapters show. */
    static com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity boughtCatalogue() throws Exception {
        String mobile = newUser();
        server().grantService(server().userIdOf(mobile), 101);
        session(mobile);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.widget.ListView list = open(com.obsavik.epaper.modules.epaper.ui.AddBookActivity.class, null).findViewById(com.obsavik.epaper.R.id.add_book_lv);
        waitUntil("the books", () -> list.getAdapter().getCount() == 3);
        pause();
        list.performItemClick(null, 0, 0);
        com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity catalog = opened(com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity.class);
        waitUntil("the chapter tree", () -> withText(catalog.getWindow().getDecorView(), "Lesson 2") != null);
        return catalog;
    }

    /** Taps a chapter of the catalogue and agrees to download it off Wi-Fi, as the prompt asks. */
    static void download(android.app.Activity catalog, String chapter) {
        tapText(catalog.getWindow().getDecorView(), chapter);
        waitUntil("the Wi-Fi prompt", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载");
    }
}
