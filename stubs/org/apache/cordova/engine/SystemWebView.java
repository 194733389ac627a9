// Stand-in for the (modified) Apache Cordova library: the Android WebView of the engine, with back-key hooks and a scroll listener.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

public class SystemWebView extends WebView {
    SystemWebViewEngine engine;
    private OnKeyBack onKeyBack;
    private BackFace backFace;
    private ScrollViewListener scrollViewListener;

    public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBack(OnKeyBack onKeyBack) {
        this.onKeyBack = onKeyBack;
    }

    public void setBackFace(BackFace backFace) {
        this.backFace = backFace;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    public void goBack() {
        if (backFace == null || backFace.isGoBack()) {
            super.goBack();
        }
    }

    public void goBackNew() {
        super.goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onKeyBack != null) {
                return onKeyBack.keyBack();
            }
            if (canGoBack()) {
                goBack();
                return true;
            }
            if (engine != null && engine.cordovaWebView != null && engine.cordovaWebView.getLoadCallback() != null) {
                engine.cordovaWebView.getLoadCallback().onBackFinish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnKeyBack {
        boolean keyBack();
    }

    public interface BackFace {
        boolean isGoBack();
    }

    public interface ScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
