package com.obsavik.epaper.modules.share;

import com.tencent.tauth.UiError;

/**
 * Receives QQ share results; returning true from onQQShareCancel suppresses the default cancel
 * toast.
 */
public interface QQShareListener {
    void onQQShareSucc(Object response);

    void onQQShareFailure(UiError uiError);

    boolean onQQShareCancel();
}
