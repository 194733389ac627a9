/*
 * Carries one needInflate flag, read and written through a getter and setter and visible to
 * subclasses.
 */
package com.obsavik.mobilelib.widget.listview;

public class SlideHolder {
    protected boolean needInflate;

    public boolean isNeedInflate() {
        return needInflate;
    }

    public void setNeedInflate(boolean needInflate) {
        this.needInflate = needInflate;
    }
}
