// Stand-in for the (modified) Apache Cordova library: what plugins and the web view see of their host activity.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();

    Object onMessage(String id, Object data);
}
