/*
 * Stores the Context passed to its constructor in a private field for the helper to use.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.content.Context;

public class ListenSpeakWorkHelper {


    private Context mContext;

    public ListenSpeakWorkHelper(Context context) {
        super();
        this.mContext = context;
    }

    public void initYzsSdk() {
    }

}
