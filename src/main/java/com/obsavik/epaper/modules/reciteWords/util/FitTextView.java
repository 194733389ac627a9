/*
 * Shrinks the font of a single-line text view until its text fits the view's inner width. Text
 * changes and width changes both call refitText, which measures the text with a separate copy of
 * the paint. It steps down one pixel at a time, from the size the view was built with to a floor
 * of 10 px, and then applies the result.
 */
package com.obsavik.epaper.modules.reciteWords.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class FitTextView extends AppCompatTextView {
    /**
     * Measuring paint, copied from the view's paint, so trial sizes never change what is drawn.
     */
    private Paint mTextPaint;
    private float mMaxTextSize = 50f; // 默认最大字体
    private float mMinTextSize = 10f; // 默认最小字体


    public FitTextView(Context context) {
        this(context, null);

    }

    public FitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(this.getGravity() | Gravity.CENTER_VERTICAL);
        this.setLines(1);
        this.initialise();
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Before the first layout getWidth() is 0 and refitText returns at once; onSizeChanged
        // fits the text once the view has a width.
        refitText(text.toString(), this.getWidth());
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        super.setText(text, type);
        System.out.println("文字改变了");
    }


    private void initialise() {
        mTextPaint = new TextPaint();
        mTextPaint.set(this.getPaint());
        // Every refit starts from the size captured here at construction. Later setTextSize calls
        // from refitText don't move this value, so the text can grow back after it has shrunk.
        mMaxTextSize = this.getTextSize();
    }

    /***
     * 宽度变化时重新计算字体大小
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }

    }

    // Resize the text size to fit the given width
    // 这个方法是重新设置字体大小,就是我们自己定义的一个方法
    private void refitText(String text, int textWidth) {
        if (textWidth > 0) {
            // Example: a width of 300 with 10 px padding on each side leaves 280 px for the text.
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = mMaxTextSize; // 所能设置的最大的字体大小
            mTextPaint.setTextSize(trySize);
            // 当要绘制的字符串的宽度大于本身字符串能够填充的屏幕的宽度的时候
            while (mTextPaint.measureText(text) > availableWidth) {
                trySize -= 1;// 这里是按照1进行降低的字体
                // The floor ends the loop even when the text still overflows, so a long word stays
                // at 10 px and wider than the view.
                if (trySize <= mMinTextSize) {
                    trySize = mMinTextSize;
                    break;
                }
                mTextPaint.setTextSize(trySize);
            }
            //针对不同的尺寸的手机，这里使用sp可以自动的进行匹配
            this.setTextSize(px2sp(getContext(), trySize));
        }
    }

    /**
     * setTextSize(float) takes sp, so the pixel size is divided by scaledDensity: 42 px at
     * scaledDensity 3 gives 14 sp, which Android turns back into 42 px.
     */
    public static float px2sp(Context context, float pxValue) {
        //获取手机像素密度
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / scale);
    }

}
