/*
 * Shows a cancelable progress dialog whose content is a view inflated from a layout, with a
 * settable message line, plus static helpers that load a class-path image as a drawable. The
 * layout is inflated once in the constructor and only attached in show(), so setMessage works
 * before or after showing. getDrawableFromJar decodes the stream and hands the bitmap to
 * getNinePathDrawable, which picks a nine-patch or plain drawable.
 */
package com.obsavik.mobilelib.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obsavik.mobilelib.R;

import java.io.InputStream;

/**
 * 自定义的Progress，当需要修改进度条时可以重写
 * Progress样式可以在layout文件中随意定义。
 *
 */
public class NewCWProgressBar extends ProgressDialog {

	private Context mContext;
	
	private View contentView;
	private TextView textView;


	public NewCWProgressBar(Context context) {
		super(context, R.style.my_progress_dialog);
		mContext = context;
		this.setCancelable(true);
		contentView = LayoutInflater.from(mContext)
				.inflate(R.layout.layout_dowload_progressbar, null);
		textView = (TextView) contentView.findViewById(R.id.tv_msg);
	}

	/**
	 * Replaces the dialog's own message handling: the text goes to the inflated view's message
	 * field, which is then made visible.
	 */
	public void setMessage(CharSequence message) {
		textView.setText(message);
		textView.setVisibility(View.VISIBLE);
	}

	public void setMessage(int resId) {
		setMessage(mContext.getString(resId));
	}

	@Override
	public void show() {
		// super.show() runs the dialog's setup first; setting the content afterwards replaces the
		// default progress layout with the inflated one.
		super.show();
		setContentView(contentView);
	}

	public static Drawable getDrawableFromJar(String path, Class<?> c){
		// Uses 20 pixels of padding on each side.
		return getDrawableFromJar(path, c, new Rect(20, 20, 20, 20));
	}
	
	public static Drawable getDrawableFromJar(String path, Class<?> c, Rect rect){
		// The path is resolved relative to c; when no resource exists there this method returns
		// null.
		InputStream is = c.getResourceAsStream(path);
		if (null != is){
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			return getNinePathDrawable(bitmap, rect);
		} else {
			return null;
		}
	}
	
	public static Drawable getNinePathDrawable(Bitmap bitmap, Rect rect) {
		if (bitmap == null)
			return new BitmapDrawable(bitmap);
		byte[] chunk = bitmap.getNinePatchChunk();
		// Only a bitmap with a valid nine-patch chunk becomes a stretchable drawable, with rect as
		// its padding; other bitmaps fall back to a plain bitmap drawable.
		if (NinePatch.isNinePatchChunk(chunk)){
			NinePatchDrawable drawable = new NinePatchDrawable(bitmap, chunk, rect, null);
			drawable.setCallback(null);
			return drawable;
		} else{
			return new BitmapDrawable(bitmap);
		}
	}

}
