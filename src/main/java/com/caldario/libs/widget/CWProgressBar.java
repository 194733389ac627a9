/*
 * A progress dialog that replaces the stock layout with a horizontal row holding a spinning image
 * and a text label. The constructor builds the row once, adding the image before the text so the
 * image sits on the left. The label stays hidden until a message is set. Each call to show
 * restarts an endless rotation on the image and installs the row as the dialog content. The static
 * helpers load the image from a classpath resource and wrap it as a nine-patch drawable when the
 * bitmap carries a nine-patch chunk, otherwise as a plain bitmap drawable.
 */
package com.caldario.libs.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

public class CWProgressBar extends ProgressDialog
{
    
    /**
     * Kept to create the child views and to resolve string resource ids in setMessage(int).
     */
    private Context mContext;
    
    private LinearLayout contentView;
    
    private TextView textView;
    
    private ImageView imageView;
    
    public CWProgressBar(Context context)
    {
        super(context);
        this.mContext = context;
        setCancelable(true);
        
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(frameParams);
        
        addImageView();
        addTextView();
    }
    
    @Override
    public void setMessage(CharSequence message)
    {
        // Writes straight to the custom label, so the label becomes visible only after the first
        // call here.
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
    }
    
    public void setMessage(int resid)
    {
        setMessage(mContext.getString(resid));
    }
    
    @Override
    public void show()
    {
        super.show();
        
        // Turns from 0 to 357 degrees around the image's centre. The lines below make it repeat
        // forever at a constant speed, one turn every 2000 ms.
        Animation rotateAnimation = new RotateAnimation(0, 357,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Clears any animation left from an earlier show before attaching the new one.
        imageView.clearAnimation();
        imageView.setAnimation(rotateAnimation);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(2000);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.startNow();
        
        // Runs after super.show, so each show installs the same row again as the dialog content.
        setContentView(contentView);
    }
    
    private void addTextView()
    {
        textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 14);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams);
        
        textView.setVisibility(View.GONE);
        contentView.addView(textView);
    }
    
    private void addImageView()
    {
        // Fixed size of 70 by 70 pixels, not scaled by screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                70, 70);
        layoutParams.gravity = Gravity.CENTER;
        
        // The path starts with a slash, so it is looked up from the classpath root, not relative
        // to this class's package.
        Drawable drawable = getDrawableFromJar(
                "/images_progressbar/loading.png", CWProgressBar.class);
        
        imageView = new ImageView(mContext);
        imageView.setBackgroundDrawable(drawable);
        imageView.setLayoutParams(layoutParams);
        contentView.addView(imageView);
    }
    
    public static Drawable getDrawableFromJar(String filePath,
            Class<?> cl)
    {
        // Default nine-patch padding is 20 on each of left, top, right and bottom.
        return getDrawableFromJar(filePath, cl, new Rect(20, 20, 20, 20));
    }
    
    public static Drawable getDrawableFromJar(String filePath,
            Class<?> cl, Rect paddings)
    {
        InputStream is = cl.getResourceAsStream(filePath);
        // A missing resource returns null, and the image view then gets no background.
        if (is != null)
        {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return getNinePathDrawable(bitmap, paddings);
        }
        return null;
    }
    
    public static Drawable getNinePathDrawable(Bitmap bmp, Rect paddings)
    {
        if (bmp != null)
        {
            byte[] chunk = bmp.getNinePatchChunk();
            // Only a bitmap carrying a valid nine-patch chunk becomes a NinePatchDrawable with the
            // given padding.
            if (NinePatch.isNinePatchChunk(chunk))
            {
                NinePatchDrawable drawable = new NinePatchDrawable(bmp, chunk,
                        paddings, null);
                drawable.setCallback(null);
                return drawable;
            }
        }
        // Plain bitmaps reach this line, and so does a null bitmap, for example when decoding
        // failed.
        return new BitmapDrawable(bmp);
    }
    
}
