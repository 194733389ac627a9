/*
 * A compound item that inflates an icon and a name label into this layout. Both are set from the
 * XML attributes icon and name, and the icon falls back to icon_daka when none is given. Both
 * values are read once in the constructor and stored in final fields.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;

public class WordPlanItemView extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTvName;
    private final int mIconResId;
    private final String mName;

    public WordPlanItemView(Context context) {
        this(context, null);
    }

    public WordPlanItemView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public WordPlanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attributes are applied, because it assigns mImageView and mTvName,
        // which the next lines use.
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WordPlanItemViewView);
        mIconResId = typedArray.getResourceId(R.styleable.WordPlanItemViewView_icon, R.mipmap.icon_daka);
        // The result is null when the name attribute is absent, and TextView shows null as empty
        // text.
        mName = typedArray.getString(R.styleable.WordPlanItemViewView_name);
        mImageView.setImageResource(mIconResId);
        mTvName.setText(mName);
    }

    private void init() {
        View.inflate(getContext(), R.layout.layout_word_plan_item,this);
        mImageView = findViewById(R.id.icon);
        mTvName = findViewById(R.id.tv_name);
    }
}
