/*
 * Package entry of an id, a sort key, a title and a content string. All values are set in the
 * constructor, and nothing here changes them afterwards. Node wraps these entries for its
 * package-only nodes.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class PackageInfo extends BaseBean {
    private int id;
    private int sort;
    private String title;
    private String content;

    public PackageInfo(int id, int sort, String title, String content) {
        this.id = id;
        this.sort = sort;
        this.title = title;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
