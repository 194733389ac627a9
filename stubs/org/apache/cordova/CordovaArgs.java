// Stand-in for the (modified) Apache Cordova library: the arguments the page passed to a plugin action.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaArgs {
    private final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        baseArgs = args;
    }

    public String getString(int index) throws JSONException {
        return baseArgs.getString(index);
    }

    public boolean isNull(int index) {
        return baseArgs.isNull(index);
    }
}
