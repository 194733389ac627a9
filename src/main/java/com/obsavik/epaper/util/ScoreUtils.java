/*
 * Formats scores as strings without trailing zeros, and applies the speech scoring coefficient
 * from local storage before refreshing it through EpaperDao.
 */
package com.obsavik.epaper.util;

import android.util.Log;

import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperSys;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.mobilelib.i.BaseCallBack;

public class ScoreUtils {

    public static String getScoreDisFormat (float score) {
        Log.d("scoreformat", "#########scroe######" + score);
        // Going through String.valueOf keeps the float's short decimal form; widening 0.1f
        // straight to double would give 0.10000000149011612.
        String duForm = PayUtil.radixPoint(Double.valueOf(String.valueOf(score)), 2);
        while (true) {
            // Each pass drops one trailing '0'; once the string ends with '.', that dot is dropped
            // and the loop stops, so "90.00" goes to "90.0", "90." and "90", while "85.50" stops
            // at "85.5".
            if (duForm.endsWith("0") || duForm.endsWith(".")) {
                if(duForm.endsWith("0") && (duForm.length() -2 >= 0)){
                    duForm = duForm.substring(0, duForm.length() - 1);
                }else if(duForm.endsWith(".") && (duForm.length() -2 >= 0)){
                    duForm = duForm.substring(0, duForm.length() - 1);
                    break;
                }
            } else {
                break;
            }
        }
        Log.d("scoreformat", "#########return scroe######" + score);
        return duForm;
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s){
        // The check for a '.' past index 0 keeps whole numbers intact, since without it "100"
        // would lose its zeros; with it "12.300" becomes "12.3" and "7.00" becomes "7".
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 设置评分系数
     */
    public static void setSocreCoefficient() {
        /*********获取保存的评分系数********/
        float score = EpaperSys.getSharedFloat(EConstants.SHARE_KEY_SOCRE_COEFFICIENT, 1f);
        // The saved value, or 1 when none is saved, is applied before the fetch, so a coefficient
        // is in effect even if the fetch fails.
        SpeechUtils.setScoreCoefficient(score);
        EpaperDao.getInstance().getScoreCoefficient(new BaseCallBack() {
            @Override
            public void success(Object d) {
                if (d != null) {
                    try {
                        // The cast fails unless d is a Float; that error is swallowed, as are both
                        // failure callbacks, leaving the coefficient already applied in place.
                        float score = (float) (d);
                        /**********保存最新评分系数*********/
                        EpaperSys.setSharedFloat(EConstants.SHARE_KEY_SOCRE_COEFFICIENT, score);
                        Log.e("TAG", "获取评分系数success: " + d);
                        SpeechUtils.setScoreCoefficient(score);
                    } catch (Exception e) {
                    }
                }
            }
            @Override
            public void failed(Object msg) {
            }
            @Override
            public void failed(int errorCode, Object msg) {
            }
        });
    }

}
