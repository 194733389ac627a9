/*
 * Resets the locally stored study progress: two counters go back to 0, two to -1, and the
 * serialized review list under its key is overwritten with null.
 */
package com.obsavik.epaper.modules.reciteWords.util;

import android.util.Log;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.util.SerializableManager;

public class WordUtil {
    public static void clearStudyRecord() {
        CWSys.setSharedInt(ListenSpeakUtil.getCurrentNewWordKey(), 0);
        CWSys.setSharedInt(ListenSpeakUtil.getStudyTypeKey(), 0);
        CWSys.setSharedInt(ListenSpeakUtil.getReviewWordToReviewKey(), -1);
        CWSys.setSharedInt(ListenSpeakUtil.getCurrentPlanWordCountKey(), -1);
        SerializableManager.getInstance().serialize(ListenSpeakUtil.getReviewNewWordKey(), null);
        Log.e("TAG", "删除学习记录了");
    }

}
