/*
 * Holds the icon and name views of an item_reread_lowscore row, found by id when the base
 * constructor calls initView.
 */
package com.obsavik.epaper.modules.evaluate.ui.dialogfragment.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsavik.epaper.R;

public class CheckReReadDFrgViewHolder extends BaseDFrgViewHolder {

    /**
     * Declared without initializers so that the values set in initView, which runs during the
     * super constructor, are kept.
     */
    public TextView tvItemName;
    public ImageView ivIconLeft;

    public CheckReReadDFrgViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        ivIconLeft = itemView.findViewById(R.id.iv_icon_left);
        tvItemName = itemView.findViewById(R.id.tv_item_name);
    }
}
