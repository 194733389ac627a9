/*
 * Fills the inherited icon and name views from a WorkContent.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obsavik.epaper.modules.msg.bean.WorkContent;

/**
 * Dub-video item: cover image and resource name.
 */
public class DubVideoExpansionItemView extends BaseDubVideoItemInView<WorkContent> {

    public DubVideoExpansionItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(WorkContent data) {
        // A null or empty cover skips setImageURI, so the icon keeps whatever image it already
        // had.
        if (!TextUtils.isEmpty(data.getCover())) {
            mIvIcon.setImageURI(Uri.parse(data.getCover()));
        }
        mTvName.setText(data.getResourceName());
    }
}
