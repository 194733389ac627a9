/*
 * Checks that getting the free 免费绘本 from the services mall finishes the buy screen, opens book
 * adding for service 103, and leaves the server marking it bought.
 */
package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.AddBookActivity;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;

import org.junit.Test;

public class ServicesMallTest extends ServicesBase {
    @Test
    public void aFreeServiceGotFromTheMallLeadsToAddingItsBooks() throws Exception {
        newPupil("测试");
        BuyServiceActivity buy = buyFromTheMall("免费绘本");
        waitUntil("the free button", () -> text(buy, R.id.btn_buy_service).equals("免费获取"));
        tap(buy.findViewById(R.id.btn_buy_service));
        // waitWithTime lets delayed steps run while waiting for the buy screen to finish.
        waitWithTime("the add-book page", buy::isFinishing);
        assertEquals(103, ((Service) nextIntent(AddBookActivity.class).getSerializableExtra("service")).getId());
        assertTrue(BuyServiceTest.serverState().contains("\"sign\":3,\"IsBuy\":true"));
    }
}
