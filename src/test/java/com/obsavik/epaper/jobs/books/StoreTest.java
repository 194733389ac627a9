package com.obsavik.epaper.jobs.books;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obsavik.epaper.modules.epaper.ui.AllServiceOrBookActivity;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoreTest extends BooksJobTest {
    @Test
    public void allGoodsListTheServicesAndATapOffersThePurchase() throws Exception {
        session(newUser("CL501"));
        Intent all = new Intent(RuntimeEnvironment.getApplication(), AllServiceOrBookActivity.class).putExtra("INTENT_FLAG_TYPE", 0);
        AllServiceOrBookActivity store = open(AllServiceOrBookActivity.class, all);
        View root = store.getWindow().getDecorView();
        try { waitUntil("the services on sale", () -> {
            frame();
            return withText(root, "同步听说") != null && withText(root, "单词听写") != null;
        }); } catch (AssertionError e) {
            System.out.println("REQ " + server().requests());
            androidx.recyclerview.widget.RecyclerView rv = store.findViewById(com.obsavik.epaper.R.id.swipe_target);
            System.out.println("RV " + rv.getAdapter().getItemCount() + " " + rv.getChildCount() + " " + rv.getWidth() + "x" + rv.getHeight() + " " + rv.isShown());
            for (android.view.ViewParent p = rv; p instanceof View; p = p.getParent()) System.out.println("UP " + p.getClass().getName() + " vis " + ((View) p).getVisibility() + " " + ((View) p).getWidth() + "x" + ((View) p).getHeight());
            throw e;
        }
        tap(root, "单词听写");
        Intent buy = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuyServiceActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(102, buy.getIntExtra("INTENT_FLAG_ID", 0));
    }
}
