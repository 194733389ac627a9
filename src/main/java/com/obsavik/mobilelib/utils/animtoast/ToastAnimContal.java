/*
 * Drives the timed animations of a toast view and reports completion through IFinishAnimToast. The
 * first addAnim chains three stages over a window the caller has already added: the window slides
 * up from the bottom, the text rises into place, then the window grows and fades. The second
 * addAnim runs a similar text rise, growth and fade on view properties alone, starting after the
 * first layout pass. In both, each stage starts from the end callback of the one before it. The
 * stage lengths are fractions of the duration that add up to all of it.
 */
package com.obsavik.mobilelib.utils.animtoast;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public class ToastAnimContal {

    /**
     * Timeline for duration 2000: the slide takes 500 ms (duration/4); the text rise waits 100 ms
     * (duration/20) and runs 300 ms (3*duration/20); growth and fade wait 100 ms and run 1000 ms
     * (duration/2). The parts sum to exactly 2000, and animFinish is called when the fade ends.
     */
    protected static void addAnim(final Context context, final View toastView, final View textView, final WindowManager mWindowManager, final WindowManager.LayoutParams windowParams, final long duration, IFinishAnimToast animFinish) {
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration / 4);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                // y grows from 0 to a fifth of the screen width. On a 1080 px wide screen,
                // widthPixels/5 is 216, so at offset 0.5 the window sits 108 px above the bottom;
                // the integer division happens before the float multiply.
                windowParams.y = (int) ((context.getResources().getDisplayMetrics().widthPixels / 5) * offset);
                mWindowManager.updateViewLayout(toastView, windowParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator textAnimator = new ObjectAnimator();
                // Starts one text-height below its resting place and ends at translation 0; the
                // height is read when this stage begins.
                textAnimator = ObjectAnimator.ofFloat(textView, "translationY", new float[]{(float) textView.getHeight(), 0.0f});
                textAnimator.setStartDelay(duration / 20);
                textAnimator.setInterpolator(new DecelerateInterpolator());
                textAnimator.setDuration(duration * 3 / 20);
                textAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // 从底部弹出
                        textView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (toastView == null) return;
                        // The toast's size is captured once at the start of this stage, so each
                        // frame scales the original size, not one already enlarged.
                        final int toastViewHeight = toastView.getHeight();
                        final int toastViewWidth = toastView.getWidth();
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(toastView, "scaleY", new float[]{1.0f, 1.1f});
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(toastView, "scaleX", new float[]{1.0f, 1.1f});
                        // setDuration returns the animator, which lets the start delay be chained
                        // onto it.
                        scaleXAnimator.setDuration(duration / 2).setStartDelay(duration / 20);
                        scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        // Only this animator's frames resize the window, and both height and width
                        // follow its value, so a 400×120 view reaches 440×132 at 1.1; the view's
                        // own scaleX rises to 1.1 alongside.
                        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float animatedValue = (float)animation.getAnimatedValue();
                                if (toastView == null) return;
                                Log.d("lzh toastViewHeight: ", animatedValue +":"+toastView.getWidth()+":"+toastView.getHeight());
                                windowParams.height = (int) (toastViewHeight * animatedValue);//开发者可以参考这一点实现其他方向放大
                                windowParams.width = (int) (toastViewWidth * animatedValue);//开发者可以参考这一点实现其他方向放大
                                mWindowManager.updateViewLayout(toastView, windowParams);
                            }
                        });
                        scaleXAnimator.start();

                        // The fade uses the same delay and length as the growth, so the two run
                        // side by side; the fade's end, not the growth's, triggers animFinish.
                        ViewPropertyAnimator alphaAnimator = toastView.animate().alpha(0).setDuration(duration / 2).setStartDelay(duration / 20);
                        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        alphaAnimator.setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // With a null animFinish, nothing here removes the window;
                                // ToastAnim always passes one that does.
                                if(animFinish!=null)
                                    animFinish.animFiish(toastView);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        alphaAnimator.start();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                textAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Changes only view properties and never window parameters; nothing starts until the view's
     * next global layout. Timeline for calculationDuration 2000: the text waits 200 ms (c/10) and
     * rises over 700 ms (7c/20); then the view waits 300 ms (3c/20) and fades while growing to 1.1
     * over 800 ms (2c/5), for 2000 ms in all.
     */
    protected static void addAnim(final Context context, final View toastView, final TextView mTextView, final long calculationDuration, IFinishAnimToast animFinish) {
        ViewTreeObserver vto = toastView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so later layout passes do not restart the animation; by now
                // the text view has a measured height for its start offset.
                toastView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ObjectAnimator textAnimator = new ObjectAnimator();
                textAnimator = ObjectAnimator.ofFloat(mTextView, "translationY", new float[]{(float) mTextView.getHeight(), 0.0f});
                textAnimator.setStartDelay(calculationDuration / 10);
                textAnimator.setInterpolator(new DecelerateInterpolator());
                textAnimator.setDuration(calculationDuration * 7 / 20);
                textAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // 从底部弹出
                        mTextView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animate() returns the view's own ViewPropertyAnimator, so this
                        // setListener replaces any listener set on it earlier.
                        toastView.animate()
                                .alpha(0)
                                .scaleX(1.1f)
                                .scaleY(1.1f)
                                .setDuration(calculationDuration * 2 / 5).setStartDelay(calculationDuration * 3 / 20)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if(animFinish!=null)
                                            animFinish.animFiish(toastView);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                textAnimator.start();
            }
        });
    }
}
