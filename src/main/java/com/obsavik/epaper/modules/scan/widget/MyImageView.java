/*
 * Measures itself to the available width and derives the height from the drawable's aspect ratio,
 * so images scale without distortion. Without a drawable, or with one lacking an intrinsic width,
 * it falls back to normal ImageView measuring.
 */
package com.obsavik.epaper.modules.scan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context) {
        super(context);
    }

    void init(AttributeSet attrs) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // keep the drawable's aspect ratio at the given width
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int dw = drawable.getIntrinsicWidth();
            // Drawables with no intrinsic size report -1; the check also prevents division by
            // zero.
            if(dw>0){
                // For example, a 400x300 drawable at width 800 gives 300 * 800 / 400 = 600. The
                // multiplication happens first so integer division doesn't truncate the ratio.
                int height = drawable.getIntrinsicHeight() * width / dw;
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
