/*
 * Callback fired when a toast animation ends, receiving the animated view.
 */
package com.obsavik.mobilelib.utils.animtoast;

import android.view.View;

public interface IFinishAnimToast{
    void animFiish(View toastView);
}
