package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.fail;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;

import org.robolectric.RuntimeEnvironment;

/** Book jobs run as a fresh pupil of their own, registered through the server's paths, so purchases stay per test. */
abstract class BooksJobTest extends JobTest {
    /** Registers a new pupil (测试) through the server's own paths, joined to the class with this apply code (its school too), and gives its mobile. */
    static String newUser(String classCode) {
        return joinClasses(newUser(), classCode);
    }

    /** Registers a new pupil (测试) through the server's own paths and gives its mobile. */
    static String newUser() {
        return register("测试");
    }

    /** Puts books on the account's shelf through the server's own path (before the app signs in: it takes a new token). */
    static void shelve(String mobile, String... packageIds) {
        String token = tokenOf(mobile);
        for (String id : packageIds) call("/v1/service/v2/set_epage_user_bookcase", "accessToken", token, "packageId", id);
    }

    /** Puts books on the account's desk of recent books through the server's own path, as the catalogue's desk button does. */
    static void pinToDesk(String mobile, String... packageIds) {
        String token = tokenOf(mobile);
        for (String id : packageIds) call("/v1/user/v2/set_head_lastbooks", "accessToken", token, "packageId", id, "type", "0");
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
        return open(type, nextIntent(type));
    }

    /**
     * Shows a fragment that nothing in the app shows (the store, the desks): the test hosts it as MainActivity hosts its tabs,
     * and gives the screen's root.
     */
    static android.view.View host(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentActivity host = open(androidx.fragment.app.FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host.getWindow().getDecorView();
    }

    /** "My books" (AddBookActivity) as the signed-in pupil reaches it: the empty self-study desk (BookDeskFragment, hosted) offers 去教辅. */
    static com.obsavik.epaper.modules.epaper.ui.AddBookActivity myBooks() {
        android.view.View desk = host(com.obsavik.epaper.modules.me.ui.BookDeskFragment.newInstance());
        waitUntil("the empty desk's prompt", () -> {
            frame();
            return withText(desk, "去教辅") != null;
        });
        tapText(desk, "去教辅");
        return opened(com.obsavik.epaper.modules.epaper.ui.AddBookActivity.class);
    }

    /** The book search (SearchBookActivity) as a pupil reaches it: 我的书籍's search row; once its hot words show. */
    static com.obsavik.epaper.modules.epaper.ui.SearchBookActivity searchBooks() {
        tap(myBooks().findViewById(com.obsavik.epaper.R.id.ll_search));
        com.obsavik.epaper.modules.epaper.ui.SearchBookActivity search = opened(com.obsavik.epaper.modules.epaper.ui.SearchBookActivity.class);
        rows(search.findViewById(com.obsavik.epaper.R.id.lv_hot_word), 3);
        return search;
    }

    /** Waits until the list holds this many rows and shows them on the screen, as a user waits to tap one. */
    static void rows(android.widget.AdapterView<?> list, int count) {
        waitUntil(count + " rows in the list", () -> {
            frame();
            return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
        });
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

    /** As a new pupil who bought service 101: opens the first book of "my books" and gives its catalogue once the chapters show. */
    static com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity boughtCatalogue() throws Exception {
        return boughtCatalogue(newUser());
    }

    /** As this pupil, with service 101 bought: opens the first book of "my books" and gives its catalogue once the chapters show. */
    static com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity boughtCatalogue(String mobile) throws Exception {
        server().grantService(server().userIdOf(mobile), 101);
        logInAs(mobile);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.widget.ListView list = myBooks().findViewById(com.obsavik.epaper.R.id.add_book_lv);
        rows(list, 3);
        pause();
        tapItem(list, 0);
        com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity catalog = opened(com.obsavik.epaper.modules.epaper.ui.CatalogNewActivity.class);
        waitUntil("the chapter tree", () -> withText(catalog.getWindow().getDecorView(), "Lesson 2") != null);
        return catalog;
    }

    /** Taps a chapter of the catalogue and agrees to download it off Wi-Fi, as the prompt asks. */
    static void download(android.app.Activity catalog, String chapter) {
        tapText(catalog.getWindow().getDecorView(), chapter);
        agreeOffWifi();
    }

    /** Taps a resource of a unit's list and agrees to download it off Wi-Fi, as the prompt asks. */
    static void tapResource(android.widget.ListView list, int i) throws InterruptedException {
        pause();
        tapItem(list, i);
        agreeOffWifi();
    }

    /** Waits for the prompt to download off Wi-Fi and taps 继续下载. */
    static void agreeOffWifi() {
        waitUntil("the Wi-Fi prompt", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载");
    }

    /**
     * A unit of a book as the desk's 开始学习 opens it (NewContentActivity2 in its desk mode): that jump
     * (JiaoCaiTongBuItemView.onClickStartStudy) is never called by its MaterialItemView, so tests open the unit as it would.
     */
    static android.content.Intent deskUnit(String bookId, String cId, String title) {
        return new android.content.Intent(RuntimeEnvironment.getApplication(), com.obsavik.epaper.modules.epaper.ui.NewContentActivity2.class)
                .putExtra("INTENT_FLAG_FORM", true).putExtra("INTENT_FLAG_BOOKID", bookId).putExtra("INTENT_FLAG_CID", cId).putExtra("INTENT_FLAG_TITLE", title);
    }
}
