/*
 * Stand-alone Cordova activity that queues each onPageFinished URL and each error message in one
 * queue instead of showing an error dialog.
 */
package com.obsavik.epaper.modules.cordva;

import android.os.Bundle;

import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class BaseTestCordovaActivity extends CordovaActivity {
    /**
     * Holds up to 500 entries; add throws IllegalStateException once the queue is full.
     */
    public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(500);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id)) {
            onPageFinishedUrl.add((String) data);
        }
        return super.onMessage(id, data);
    }

    public CordovaWebView getCordovaWebView() {
        return appView;
    }

    @Override
    public void displayError(String title, String message, String button,
                             boolean exit) {

        // No dialog is shown, and the message shares the queue with page URLs.
        onPageFinishedUrl.add(message);
    }

}
