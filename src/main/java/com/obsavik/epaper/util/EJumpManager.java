/*
 * Starts the app shell's screens from a calling activity. Most jumps build their intent with the
 * inherited getBaseIntent for a title id and a target class, then add extras under string keys
 * that the target activity must read with the same names. The word-result jump packs its list and
 * bean arguments into a nested Bundle and passes its scalar values as plain extras.
 */
package com.obsavik.epaper.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.ui.RereadWordResultActivity;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.ui.WordFollowingCompleteActivity;
import com.obsavik.epaper.ui.DialogActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.ui.RegisterActivity;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.utils.BaseJumpManager;

import java.util.ArrayList;

/**
 * Jumps of the app shell: main, login, register, token-expired dialog and word follow-read results.
 */
public class EJumpManager extends BaseJumpManager {

    public static void jumpToMain(int titleId, Activity from) {
        from.startActivity(getBaseIntent(titleId, from, MainActivity.class));
    }

    public static void jumpToLogin(int titleId, Activity from) {
        // Opens the login screen without clearing the back stack; the caller decides whether to
        // finish itself.
        from.startActivity(getBaseIntent(titleId, from, NewLoginActivity.class));
    }

    public static void jumpToRegister(int titleId, Activity from, String smsCode, String phone) {
        // The phone number goes under INTENT_FLAG_STR and the SMS code under INTENT_FLAG_SMS.
        // RegisterActivity must read these exact keys.
        Intent intent = getBaseIntent(titleId, from, RegisterActivity.class);
        intent.putExtra("INTENT_FLAG_STR", phone);
        intent.putExtra("INTENT_FLAG_SMS", smsCode);
        from.startActivity(intent);
    }

    public static void jumpToDialogActivity(Activity from) {
        // Built directly rather than through getBaseIntent, so no title id is attached.
        Intent intent = new Intent(from, DialogActivity.class);
        // NEW_TASK lets the dialog start even when the caller is not in the foreground task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void jumpToRereadWordResultActivity(int titleId, Activity from, RequirementContent requirementContent,
                                                      ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswersList, ArrayList<AnswerRecorder> answerRecorders,
                                                      ArrayList<WordDetail2> words, String uuid, Answer answer, DownLoadInfo downLoadInfo,
                                                      Module module, int position, WorkContents workContents, int readMode,
                                                      int requestCodeFrom, long effectiveDate, boolean isKaoShiMode, boolean isShouDongMode) {
        Intent intent = getBaseIntent(titleId, from, RereadWordResultActivity.class);
        // The serializable objects go into their own Bundle, stored under INTENT_FLAG_OBJ. The
        // receiver has to fetch that Bundle first and then read each key from it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_FLAG_USERANSWERROCORD", answerRecorders);
        bundle.putSerializable("INTENT_FLAG_USERANSWERLIST", userAnswersList);
        bundle.putSerializable("INTENT_FLAG_WORDSLIST", words);
        bundle.putSerializable("INTENT_FLAG_ANSWER", answer);
        bundle.putSerializable("INTENT_FLAG_DOWNLOAD_INFO", downLoadInfo);
        bundle.putSerializable("INTENT_FLAG_MODULE", module);
        intent.putExtra("INTENT_FLAG_OBJ", bundle);
        // The remaining arguments are top-level extras. Keys such as READMODLE and EFFECTIV must
        // keep their exact spelling to match the reader.
        intent.putExtra("INTENT_FLAG_REQU_CONTENT", requirementContent);
        intent.putExtra("INTENT_FLAG_WORK_CONTENTS", workContents);
        intent.putExtra("INTENT_FLAG_POSITION", position);
        intent.putExtra("INTENT_FLAG_UUID", uuid);
        intent.putExtra("INTENT_FLAG_READMODLE", readMode);
        intent.putExtra("INTENT_FLAG_REQUEST_CODE_FROM", requestCodeFrom);
        intent.putExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", effectiveDate);
        intent.putExtra("INTENT_FLAG_IS_KAOSHI_MODE", isKaoShiMode);
        intent.putExtra("INTENT_FLAG_IS_SHOUDONG_MODE", isShouDongMode);
        from.startActivity(intent);
    }

    public static void jumpToRereadWordResultActivity3(int titleId, Activity from, float totalScore, String title) {
        // Despite its name, this jump opens WordFollowingCompleteActivity with only the total
        // score and the title.
        Intent intent = getBaseIntent(titleId, from, WordFollowingCompleteActivity.class);
        // The keys "totalScore" and "mTitleText" are read as-is by the target, so renaming one
        // side breaks the handoff.
        intent.putExtra("totalScore", totalScore);
        intent.putExtra("mTitleText", title);
        from.startActivity(intent);
    }
}
