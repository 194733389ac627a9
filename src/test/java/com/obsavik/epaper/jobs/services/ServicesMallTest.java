package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.AddBookActivity;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.ServicesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServicesMallTest extends ServicesBase {
    @Test
    public void aFreeServiceGotFromTheMallLeadsToAddingItsBooks() throws Exception {
        newPupil("测试");
        ServicesActivity mall = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        RecyclerView rv = mall.findViewById(R.id.recycler_view);
        waitUntil("the services", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        DubbingTest.layout(rv);
        View free = null;
        for (int i = 0; i < 3; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_service_name)).getText().toString().equals("免费绘本")) free = row;
        }
        free.findViewById(R.id.handle_item_service).performClick();
        BuyServiceActivity buy = next(BuyServiceActivity.class);
        waitUntil("the free button", () -> BuyServiceTest.text(buy, R.id.btn_buy_service).equals("免费获取"));
        buy.findViewById(R.id.btn_buy_service).performClick();
        waitWithTime("the add-book page", buy::isFinishing);
        assertEquals(103, ((Service) nextIntent(AddBookActivity.class).getSerializableExtra("service")).getId());
        assertTrue(BuyServiceTest.serverState().contains("\"sign\":3,\"IsBuy\":true"));
    }
}
