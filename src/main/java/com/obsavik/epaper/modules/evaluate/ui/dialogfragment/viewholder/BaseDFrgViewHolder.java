/*
 * Base ViewHolder whose root view must be a ConstraintLayout. The constructor casts the root and
 * then calls initView so that subclasses can look up their child views.
 */
package com.obsavik.epaper.modules.evaluate.ui.dialogfragment.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDFrgViewHolder extends RecyclerView.ViewHolder {
    public final ConstraintLayout itemView;

    public abstract void initView(View itemView);

    public BaseDFrgViewHolder(@NonNull View itemView) {
        super(itemView);
        // Throws ClassCastException for any other root view type.
        this.itemView = (ConstraintLayout) itemView;
        // Called from the constructor, before subclass field initializers run, so subclass fields
        // assigned here must not have initializers.
        initView(itemView);
    }
}
