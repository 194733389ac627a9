/*
 * Integer codes 1 to 10 for question kinds. They are compared in LoadUiImp.initLoadUi and stored
 * in SmallViedoQuestion.qtype. initLoadUi has a case for every code except 7.
 */
package com.obsavik.epaper.modules.viedoexplantion;

public class QuestionType {
    public static final int QUESTION_TYPE_CHOICE = 1;
    public static final int QUESTION_TYPE_ChooseMore = 2;
    public static final int QUESTION_TYPE_FILL_BLANK = 3;
    public static final int QUESTION_TYPE_FILL_CLOSE_BLANK = 4;
    public static final int QUESTION_TYPE_READ = 5;
    public static final int QUESTION_TYPE_SHORT = 6;
    public static final int QUESTION_TYPE_Application = 7;
    public static final int QUESTION_TYPE_MUILT = 8;
    public static final int QUESTION_TYPE_WRITE = 9;
    public static final int QUESTION_TYPE_Title = 10;


}
