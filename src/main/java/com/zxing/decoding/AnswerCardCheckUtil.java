/*
 * Tests whether detected points line up in pairs, scaling each point's coordinates by the frame
 * width and height and rounding them to two decimals. The x values and the y values are then
 * checked separately for pairing within a tolerance, and both checks must pass.
 */
package com.zxing.decoding;

import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.google.zxing.ResultPoint;

public class AnswerCardCheckUtil {

    private final String TAG = "AnswerCardCheckUtil";

    /**
     * Tolerance in normalized units, so 0.09 is 9% of the frame width or height.
     */
    private float errorRange = 0.09f;

    private float part = 4.5f;

    /**
     * 判断识别点的横纵坐标是否两两对齐
     */
    public boolean checkIsStraight(ResultPoint[] resultPoints, int height, int width) {
        // A non-null empty array passes: both checks see zero pairs needed and zero found.
        if (resultPoints == null) {
            return false;
        }
        float[] x = new float[resultPoints.length];
        float[] y = new float[resultPoints.length];
        int index = 0;
        for (ResultPoint resultPoint : resultPoints) {
            /**
             * 坐标按宽高归一化，并保留两位小数
             */
            float temp_x = getFormat(resultPoint.getX() / width, 100);
            float temp_y = getFormat(resultPoint.getY() / height, 100);
            x[index] = temp_x;
            y[index] = temp_y;
            index++;
            Log.e(TAG, "x y ==== " + temp_x + "  " + temp_y);
        }

        // Example: x values 0.10, 0.12, 0.80, 0.85 pair as (0.10, 0.12) and (0.80, 0.85), giving
        // two pairs for four values.
        boolean x_result = judgeEqual(x);
        boolean y_result = judgeEqual(y);

        if (x_result && y_result) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 判断数组中的值能否两两配对（相差不超过errorRange），已配对的值被置为-1
     */
    private boolean judgeEqual(float values[]) {
        /**
         * 数组的长度必须是偶数
         */
        if (values == null || values.length % 2 != 0) {
            return false;
        }

        // The search is greedy: each value takes the first later unmatched value within
        // errorRange. Matched partners are overwritten with -1 in the caller's array.
        int standardRange = values.length / 2;
        int counter = 0;
        for (int i = 0; i < values.length; i++) {
            float value = values[i];
            if (value == -1)
                continue;
            for (int j = i + 1; j < values.length; j++) {
                float compareValue = values[j];
                if (compareValue == -1)
                    continue;
                float compareResult = Math.abs(compareValue - value);
                if (Float.compare(compareResult, errorRange) <= 0) {   //相差小于等于errorRange
                    counter++;
                    values[j] = -1;
                    break;
                }
            }
        }

        if (standardRange == counter) {
            print(values);
            return true;
        }
        else {
            print(values);
            return false;
        }
    }

    private float getFormat(float value, int format) {
        // Example: 0.1234 * 100 = 12.34 rounds to 12, giving 0.12.
        return ((float) Math.round(value * format)) / format;
    }

    private void print(float values[]) {
        String msg = "";
        for (int j = 0; j < values.length; j++) {
            msg += values[j] + " ";
        }
        CWLog.e(TAG, "=" + msg);
    }

    /**
     * 距离检查，当前始终返回true
     */
    public boolean checkDistanceIsGood(ResultPoint[] resultPoints, int height, int width) {
        return true;
    }

}
