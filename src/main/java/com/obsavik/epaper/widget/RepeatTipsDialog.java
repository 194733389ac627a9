/*
 * Shows a dialog whose root view is stretched to the full screen size and which closes itself when
 * its tip image is tapped. The content view must be set before the findViewById calls, because
 * they search that layout.
 */
package com.obsavik.epaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.util.DisplayUtils;

public class RepeatTipsDialog extends Dialog {
    private View parent_view;
    private ImageView img_repeat_tips;

    public RepeatTipsDialog(Context context) {
        super(context,R.style.read_choose_dialog);

        setContentView(R.layout.dialog_repeat_tips);
        parent_view = findViewById(R.id.parent_view);
        // The root's width and height are overwritten in pixels with the screen size, so the
        // layout file's own sizes for it are not used.
        ViewGroup.LayoutParams layoutParams = parent_view.getLayoutParams();
        layoutParams.width= DisplayUtils.getScreenWidth(context);
        layoutParams.height=DisplayUtils.getScreenHeight(context);
        parent_view.setLayoutParams(layoutParams);
        img_repeat_tips = (ImageView) findViewById(R.id.img_repeat_tips);
        img_repeat_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }

}
