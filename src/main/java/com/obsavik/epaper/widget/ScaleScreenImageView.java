/*
 * Keeps a bitmap's aspect ratio by changing this view's height to match its current width each
 * time a bitmap is set.
 */
package com.obsavik.epaper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 比例充满屏幕宽度ImageView
 */
public class ScaleScreenImageView extends ImageView {

	public ScaleScreenImageView(Context context) {
		super(context);
	}

	public ScaleScreenImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleScreenImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		// 重新设置图片高度，根据宽度上的比例进行等比缩放
		int width = getWidth();
		// Skipped when the view has not been laid out yet (width 0) or the bitmap is null, so the
		// height stays as it was. Example: width 1080 with a 540x300 bitmap gives scale 2.0 and
		// height 600.
		if (width > 0 && bm != null) {
			float scale = (float) width / bm.getWidth();
			int newHeight = (int) (bm.getHeight() * scale);
			ViewGroup.LayoutParams params = this.getLayoutParams();
			params.height = newHeight;
			this.setLayoutParams(params);
		}
	}
}
