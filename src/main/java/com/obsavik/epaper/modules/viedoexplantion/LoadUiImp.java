/*
 * Turns a question object and its integer type into an Android View. loadLayout first calls
 * initLoadUi, which replaces the shared static sLoadUi with a new loader when the type has a case,
 * and then hands the object to that loader. sLoadUi is static and never reset, so the result for a
 * given call can depend on the calls before it.
 */
package com.obsavik.epaper.modules.viedoexplantion;

import android.content.Context;
import android.view.View;

import com.obsavik.epaper.modules.viedoexplantion.imp.BlankLoadUi;
import com.obsavik.epaper.modules.viedoexplantion.imp.ChoiceLoadUi;
import com.obsavik.epaper.modules.viedoexplantion.imp.ChoiceMoreLoadUi;
import com.obsavik.epaper.modules.viedoexplantion.imp.CloseBlankLoadUi;
import com.obsavik.epaper.modules.viedoexplantion.imp.MuiltLoadUi;
import com.obsavik.epaper.modules.viedoexplantion.imp.ReadLoadUi;
import com.obsavik.epaper.modules.viedoexplantion.imp.ShortLoadUi;
import com.obsavik.epaper.modules.viedoexplantion.imp.TitleLoadUi;
import com.obsavik.epaper.modules.viedoexplantion.imp.WriteLoadUi;

import java.util.LinkedList;
import java.util.List;

public final class LoadUiImp {
    private static final String TAG = LoadUiImp.class.getSimpleName();
    private static final List<Class<? extends LoadUi>> LOADUIS = new LinkedList<>();
    static {
        LOADUIS.add(BlankLoadUi.class);
        LOADUIS.add(ChoiceLoadUi.class);
        LOADUIS.add(MuiltLoadUi.class);
        LOADUIS.add(ReadLoadUi.class);
        LOADUIS.add(ShortLoadUi.class);
        LOADUIS.add(TitleLoadUi.class);
        LOADUIS.add(WriteLoadUi.class);
    }
    /**
     * Shared by every call and written only by initLoadUi. It holds the loader built for the most
     * recent matched type.
     */
    private static LoadUi sLoadUi;
    /**
     * Returns null when any exception is thrown, so callers must check the result. For example, a
     * first call with qtype 7 leaves sLoadUi null, and sLoadUi.loadLayout throws a
     * NullPointerException. That exception is caught, and null comes back.
     */
    public static View loadLayout(Object object, int qtype, Context context, Boolean hasMulSmallQuestion){
        View view = null;
        try {
            // Must run before the delegation below, because the delegation uses whatever sLoadUi
            // holds afterwards.
            initLoadUi(qtype);
            view = sLoadUi.loadLayout(object, context, hasMulSmallQuestion);
        } catch (Exception e){
            e.getStackTrace();
        }
        return view;
    }

    /**
     * Only the types listed here create a new loader. Other values, such as
     * QUESTION_TYPE_Application, leave sLoadUi as the previous call set it, or null on the first
     * call.
     */
    private static void initLoadUi(int qtype){
        // Each matched case builds a fresh loader on every call, so no loader instance is reused
        // between two matched calls.
        switch (qtype){
            case QuestionType.QUESTION_TYPE_CHOICE:
                sLoadUi = new ChoiceLoadUi();
                break;

            case QuestionType.QUESTION_TYPE_ChooseMore:
                sLoadUi = new ChoiceMoreLoadUi();
                break;

            case QuestionType.QUESTION_TYPE_FILL_BLANK:
                sLoadUi = new BlankLoadUi();
                break;

            case QuestionType.QUESTION_TYPE_FILL_CLOSE_BLANK:
                sLoadUi = new CloseBlankLoadUi();
                break;

            case QuestionType.QUESTION_TYPE_READ:
                sLoadUi = new ReadLoadUi();
                break;

            case QuestionType.QUESTION_TYPE_SHORT:
                sLoadUi = new ShortLoadUi();
                break;

            case QuestionType.QUESTION_TYPE_MUILT:
                sLoadUi = new MuiltLoadUi();
                break;

            case QuestionType.QUESTION_TYPE_WRITE:
                sLoadUi = new WriteLoadUi();
                break;

            case QuestionType.QUESTION_TYPE_Title:
                sLoadUi = new TitleLoadUi();
                break;
        }

    }


}
