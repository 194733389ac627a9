// Stand-in for the com.network HTTP helper library: the callbacks of a request, answered on the main thread.
package com.network;

public interface RequestCallBack {
    interface DataCallback {
        void onDataSuccess(Object data);

        void onErrors(Integer errorCode, String errorMsg);
    }
}
