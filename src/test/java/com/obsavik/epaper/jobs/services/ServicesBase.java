package com.obsavik.epaper.jobs.services;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.ResourceCenterH5Activity;
import com.obsavik.epaper.modules.me.ui.ServicesActivity;
import com.obsavik.epaper.modules.pad.contentprovider.MyGradeWidgetProvider;
import com.obsavik.epaper.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Services jobs: each test gets its own account, registered through the server's paths and signed in through the app's login screen or login model. */
abstract class ServicesBase extends JobTest {
    @org.junit.Before
    public void forgetEarlierDownloadService() {
        forgetDownloadServiceOfEarlierTests();
    }

    @org.junit.After
    public void unbindDownloadService() {
        com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
    }

    /** Ends screens that registered with the app's singletons (upload listeners), as leaving them would. */
    static void close(android.app.Activity... screens) {
        for (android.app.Activity a : screens) androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    /** Waits for a condition while the app's delayed steps run. */
    static void waitWithTime(String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            passTime(200);
            return condition.getAsBoolean();
        });
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in on the login screen and opens the home feed (the first tab, 书桌). */
    static MainActivity homeFeed(String mobile) {
        MainActivity main = signIn(mobile, "123456");
        tap(main.findViewById(R.id.main_tab1));
        return main;
    }

    /** The buy screen the app opened, once it shows the service's price. */
    static BuyServiceActivity buyPage() {
        BuyServiceActivity a = next(BuyServiceActivity.class);
        waitUntil("the service's price", () -> text(a, R.id.btn_buy_service).matches("免费.*|.*元.*"));
        return a;
    }

    /** The buy screen of 同步听说, through the home feed's banner (the seed's ad for service 101). */
    static BuyServiceActivity buyFromTheBanner(String mobile) {
        MainActivity main = homeFeed(mobile);
        waitUntil("the banner", () -> main.findViewById(R.id.ll_viewPager) != null && ((ViewGroup) main.findViewById(R.id.ll_viewPager)).getChildCount() > 0);
        touch(((ViewGroup) main.findViewById(R.id.ll_viewPager)).getChildAt(0));
        return buyPage();
    }

    /** The buy screen of a service, through its row in the services mall, which no code of the app starts (opened as its manifest entry would). */
    static BuyServiceActivity buyFromTheMall(String name) {
        RecyclerView rv = Robolectric.buildActivity(ServicesActivity.class).setup().get().findViewById(R.id.recycler_view);
        waitUntil("the services", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        tap(row(rv, R.id.tv_service_name, name).findViewById(R.id.handle_item_service));
        return buyPage();
    }

    /** The row at this position of a list, scrolled into view as a user would. */
    static View at(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        passTime(20);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** The row of a list that shows this name in the view with this id. */
    static View row(RecyclerView rv, int id, String name) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (name.equals(((TextView) at(rv, i).findViewById(id)).getText().toString())) return at(rv, i);
        }
        throw new AssertionError("no row shows " + name);
    }

    /**
     * The resource center as the pad widget's resources button opens it (the launcher sends its broadcast to the app's
     * widget provider). In the app, the home feed shows its entry only when empty, which the seed's ads never leave it;
     * its other entries (the add-books and wrong-questions pages) lie deep in other jobs.
     */
    static ResourceCenterH5Activity resourceCenter() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MyGradeWidgetProvider.ACTION_JUMP_MYRESOURCE_GRADE)
                .setClass(RuntimeEnvironment.getApplication(), MyGradeWidgetProvider.class));
        return next(ResourceCenterH5Activity.class);
    }
}
