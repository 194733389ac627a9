/*
 * Tests of the resource center page, opened as the pad widget's broadcast would open it. Its URL
 * carries the user's id, and a service-detail call with a service id opens that service's buy
 * screen. A call with id 0 opens the given URL in an inner page, and 我的订单 opens the user's orders.
 */
package com.obsavik.epaper.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obsavik.epaper.modules.cordva.ActivityPlugin;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.MyServicesActivity;
import com.obsavik.epaper.modules.me.ui.ResourceCenterH5Activity;
import com.obsavik.epaper.modules.me.ui.ResourceCenterInnerH5Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.junit.Test;

public class ResourceCenterTest extends ServicesBase {
    /** What the page's script sends through the Cordova bridge when a user taps in it (Robolectric's WebView runs no script). */
    static void pageSends(String action, String json) throws Exception {
        // Runs the app's Cordova plugin directly, with one JSON-string argument and a callback
        // context that has id 1 and no web view.
        new ActivityPlugin().execute(action, new CordovaArgs(new JSONArray().put(json)), new CallbackContext("1", null));
    }

    @Test
    public void theResourceCenterOpensServicesInnerPagesAndMyOrders() throws Exception {
        long user = server().userIdOf(newPupil("测试"));
        ResourceCenterH5Activity center = resourceCenter();
        String url = shadowOf(center.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/source/index.html?") && url.contains("userId=" + user));

        pageSends("JumpServiceDetails", "{\"serviceId\":101}");
        assertEquals(101, nextIntent(BuyServiceActivity.class).getIntExtra("INTENT_FLAG_ID", 0));
        pageSends("JumpServiceDetails", "{\"serviceId\":0,\"url\":\"127.0.0.1/h5/source/book.html\"}");
        ResourceCenterInnerH5Activity inner = next(ResourceCenterInnerH5Activity.class);
        assertEquals("http://127.0.0.1/h5/source/book.html", shadowOf(inner.webView).getLastLoadedUrl());

        tapText(center, "我的订单");
        assertTrue(next(MyServicesActivity.class) != null);
    }
}
