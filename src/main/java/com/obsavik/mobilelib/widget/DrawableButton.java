/*
 * A button that centers its left compound drawable and its text together as one block. Before each
 * draw it measures the text width plus the drawable width and the drawable padding. It pads the
 * right side by the leftover width so the content sits at the left. Then it shifts the canvas
 * right by half that leftover.
 */
package com.obsavik.mobilelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableButton extends Button {

    public DrawableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables) {
            Drawable drawableLeft = drawables[0];
            if (null != drawableLeft) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth()
                        + drawablePadding;
                // Example: width 300, text 100, drawable 40, padding 10 give a body of 150, right
                // padding 150, and a translation of 75, so the block spans 75 to 225.
                setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
