/*
 * Chained number-animation contract: withNumber and setDuration return the RiseNumberTextView so
 * calls can chain, and start runs the animation.
 */
package com.obsavik.epaper.widget;

public interface RiseNumberBase {

    public abstract RiseNumberTextView withNumber(float number);

    public abstract RiseNumberTextView withNumber(int number);

    public abstract RiseNumberTextView setDuration(long duration);

    public abstract void setOnEnd(RiseNumberTextView.EndListener callback);

    public abstract void start();

}
