/*
 * A progress dialog with its own layout: a message text and a cancel button. The constructor
 * inflates that layout and wires the button to dismiss the dialog. It also installs a dismiss
 * listener that first calls hideProgressBar and then forwards to an optional
 * OnDownLoadDialogDismissListener. The inflated view becomes the content only inside show, after
 * the superclass has shown the dialog. Separate helpers load an image from a class's resources.
 * They wrap it as a nine-patch drawable when the bitmap carries nine-patch chunk data, and as a
 * plain bitmap drawable otherwise.
 */
package com.obsavik.mobilelib.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obsavik.mobilelib.R;

import java.io.InputStream;

public class DownloadProgressBar extends ProgressDialog {

    private static final String TAG = "NewCWProgressBar";
    private TextView textView;
    private Button mCancelButton;
    private View contentView;
    private Context mContext;
    private OnDownLoadDialogDismissListener mOnDownLoadDialogDismissListener;

    public Button getCancelButton() {
        return mCancelButton;
    }

    /**
     * True only when the button was found and is VISIBLE; the constructor uses this to decide
     * whether back-press cancels the dialog.
     */
    public boolean isCanCelButtonVisible() {
        return mCancelButton != null && mCancelButton.getVisibility() == View.VISIBLE;
    }

    public DownloadProgressBar(Context context) {
        super(context, R.style.my_progress_dialog);
        mContext = context;
        init();
        // Runs after init so the button lookup has already happened; cancelability follows
        // whatever visibility the inflated layout gives the button.
        setCancelable(isCanCelButtonVisible());
    }

    private void init() {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container; the view is kept until show attaches it.
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_dowload_progressbar, null);

        textView = (TextView) contentView.findViewById(R.id.tv_msg);
        mCancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Every dismissal path, including the cancel button's click, ends up in this listener.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hideProgressBar();
                if (mOnDownLoadDialogDismissListener != null) {
                    mOnDownLoadDialogDismissListener
                            .ondDismiss(DownloadProgressBar.this);
                }
            }
        });
        // The window exists as soon as the superclass constructor returns, so the dim amount can
        // be set before the dialog is ever shown.
        Window window = getWindow();
        window.setDimAmount(0.8f);
    }

    /**
     * Sends the text to the inflated TextView rather than to the superclass's message view, and
     * makes it visible in case the layout starts it hidden.
     */
    public void setMessage(CharSequence message) {
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int resId) {
        setMessage(mContext.getString(resId));
    }

    public void updateDownloadProgress(int progress) {
    }

    public void hideProgressBar() {
    }

    @Override
    public void show() {
        super.show();
        // The first show runs the dialog's onCreate, which installs ProgressDialog's own layout;
        // setting the content afterwards replaces that with the inflated view.
        setContentView(contentView);
    }

    public Drawable getDrawableFromJar(String imagePath, Class<?> clazz) {
        // Uses a default padding of 20 on every side for the nine-patch drawable.
        return getDrawableFromJar(imagePath, clazz, new Rect(20, 20, 20, 20));
    }

    public Drawable getDrawableFromJar(String imagePath, Class<?> clazz,
                                       Rect padding) {
        // The path resolves relative to clazz's package unless it starts with '/'; a missing
        // resource gives null, and then this method returns null.
        InputStream is = clazz.getResourceAsStream(imagePath);
        if (is != null) {
            Bitmap image = BitmapFactory.decodeStream(is);
            return getNinePathDrawable(image, padding);
        }

        return null;
    }

    public static Drawable getNinePathDrawable(Bitmap image, Rect padding) {
        if (image != null) {
            // Only a bitmap decoded from compiled nine-patch data carries a valid chunk; anything
            // else, including a null image, falls through to a plain BitmapDrawable.
            byte[] chunk = image.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                NinePatchDrawable drawable = new NinePatchDrawable(image, chunk,
                        padding, null);
                drawable.setCallback(null);
                return drawable;
            }
        }

        return new BitmapDrawable(image);
    }

    public interface OnDownLoadDialogDismissListener {
        void ondDismiss(DownloadProgressBar progressBar);
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null stops the
     * forwarding.
     */
    public void setOnDownLoadDialogDismissListener(
            OnDownLoadDialogDismissListener listener) {
        this.mOnDownLoadDialogDismissListener = listener;
    }
}
