/*
 * Shows a full-width count-down animation and tells a listener when the dialog is dismissed. The
 * animation is started in the constructor, before show is called.
 */
package com.obsavik.epaper.common.guidedialog;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.obsavik.epaper.R;

public class CountDownDialog extends BaseGuideLayerDialog {

    private static final String TAG = "CountDownDialog";

    private LottieAnimationView mLottieAnimationView;
    private CountInterFace countInterFace;

    public CountDownDialog(Context context,CountInterFace countInterFace) {
        super(context, R.style.read_choose_dialog);
        this.countInterFace = countInterFace;
        setContentView(R.layout.count_down_layout);
        mLottieAnimationView = findViewById(R.id.animation_view);
        mLottieAnimationView.playAnimation();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch(IllegalArgumentException e){
            // window already detached; the callback still runs below
        }finally {
            // Because this sits in finally, close runs on every dismiss call, including repeated
            // calls and calls where super.dismiss throws something other than
            // IllegalArgumentException.
            if (countInterFace != null) {
                countInterFace.close();
            }
        }
    }

    public interface CountInterFace {
        void close();
    }

}
