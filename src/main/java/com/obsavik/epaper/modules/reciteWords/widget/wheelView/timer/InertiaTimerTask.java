/*
 * Animates a fling on a WheelView from a timer. Each run turns the current velocity into a scroll
 * step on the wheel's total offset, slows the velocity by 20 toward zero, and posts message 1000
 * to the view's handler. Speed persists in mCurrentVelocityY across runs, so one instance serves
 * one fling. Once speed is 20 or less, the task calls cancelFuture and posts 2000 instead.
 */
package com.obsavik.epaper.modules.reciteWords.widget.wheelView.timer;

import com.obsavik.epaper.modules.reciteWords.widget.wheelView.view.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {
    private final float mFirstVelocityY;
    private final WheelView mWheelView;
    private float mCurrentVelocityY;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
        // sentinel meaning the velocity has not been initialised yet
        this.mCurrentVelocityY = 2.14748365E9f;
    }

    @Override
    public final void run() {
        int velocicy = -2000;
        // On the first run only, speeds beyond 2000 are capped, so 3500 starts at 2000 and -5000
        // starts at -2000.
        if (mCurrentVelocityY == 2.14748365E9f) {
            if (Math.abs(mFirstVelocityY) > 2000F) {
                mCurrentVelocityY = mFirstVelocityY > 0.0F ? 2000 : velocicy;
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }

        if (Math.abs(mCurrentVelocityY) >= 0.0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // Each run moves one hundredth of the velocity, so 2000 moves 20 units, and subtracting it
        // means a positive velocity lowers the offset.
        int dy = (int) (mCurrentVelocityY / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            float top = (-mWheelView.getInitPosition()) * itemHeight;
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            double h = 0.25 * itemHeight;
            // Within a quarter item of an end, that end becomes the offset from before this step,
            // so the check below puts the wheel back there and sends it the other way at speed 40.
            if ((double) mWheelView.getTotalScrollY() - h < top) {
                top = mWheelView.getTotalScrollY() + dy;
            } else if ((double) mWheelView.getTotalScrollY() + h > bottom) {
                bottom = mWheelView.getTotalScrollY() + dy;
            }

            if (mWheelView.getTotalScrollY() <= top) {
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }

        if (mCurrentVelocityY < 0.0F) {
            mCurrentVelocityY = mCurrentVelocityY + 20F;
        } else {
            mCurrentVelocityY = mCurrentVelocityY - 20F;
        }
        mWheelView.getHandler().sendEmptyMessage(1000);
    }
}
