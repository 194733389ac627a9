/*
 * Wraps the single flag isRefreshUnconditional. The only constructor takes it, so there is no
 * no-argument constructor, and a setter can change it later.
 */
package com.obsavik.epaper.modules.me.bean;

public class RefreshNewBookDesk {

    /**
     * ture :无条件的刷新,处理删除场景,删除或失败的书籍会移动到  无权限书籍列表
     * false :判断当前页面是否有在无权限列表书籍,如果没有不刷新,有则判断第一页的数据是否相同
     */
    boolean isRefreshUnconditional;

    public boolean isRefreshUnconditional() {
        return isRefreshUnconditional;
    }

    public void setRefreshUnconditional(boolean refreshUnconditional) {
        isRefreshUnconditional = refreshUnconditional;
    }

    public RefreshNewBookDesk(boolean isRefreshUnconditional) {

        this.isRefreshUnconditional = isRefreshUnconditional;
    }
}
