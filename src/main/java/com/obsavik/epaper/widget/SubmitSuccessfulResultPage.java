/*
 * A scrolling result page shown after a submission. Depending on the evaluation status it shows an
 * animated score, a "*" placeholder, a marking-in-progress text with a refresh arrow, or a
 * check-later tip. When a score is shown, an encouragement line is picked by comparing the score
 * with mTotalScore, so setToalScore should be called before either setEvaluate method.
 * refreshStopped, set through goneshuaxin(true), changes how the not-yet-scored branch of
 * setEvaluateState looks. The caller attaches the refresh, detail and ranking click listeners. The
 * close and return buttons finish the hosting Activity.
 */
package com.obsavik.epaper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Result_scoce;
import com.obsavik.epaper.util.ScoreUtils;

import java.math.BigDecimal;

public class SubmitSuccessfulResultPage extends NestedScrollView {
    private static final String TAG = "SubmitSuccessfulResultPage";
    /**
     * 显示类型  0听说训练   1单词跟读   2句子跟读   3模拟考试 4智能听写
     */
    public static final int DISPLAY_TYPE_LSW = 0, DISPLAY_TYPE_WORD = 1, DISPLAY_TYPE_SENTENCE = 2,
            DISPLAY_TYPE_ONLINE_ANSWER = 3, DISPLAY_TYPE_DICTATION = 4;
    private int mDisplayType = DISPLAY_TYPE_LSW;
    /**
     * 评分结果展示
     */
    public RiseNumberTextView tx_score_result;
    private ImageView img_arrow_shuaxin;
    private TextView tx_work_score, countText, tx_work_time, tx_score_result_encourage, tx_check_later_tips;
    /**
     * mTestScore holds the last parsed actual score. mTotalScore stays 0 until setToalScore runs
     * and is the divisor for the percentage.
     */
    private float mTestScore, mTotalScore;
    /**
     * 查看详情
     */
    private TextView btn_check_detail;
    private LinearLayout mLlCheckDetail;
    /**
     * 返回上一级列表页
     */
    public Button btn_return_last_page;
    /**
     * 标题
     */
    private TextView tv_corrections, tx_title_text;
    /**
     * 时间标题
     */
    private TextView time_count_text;
    private View btn_ranking_list;
    private RelativeLayout handle_score_page;
    /**
     * Becomes true only through goneshuaxin(true) and is never cleared in this class. While true,
     * setEvaluateState's not-scored branch shows the ing3 text and leaves the arrow alone.
     */
    private boolean refreshStopped = false;
    private LinearLayout rankLinear;
    public TextView tv_submit_description;

    private String mClientId, mUserId, mContentId;

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to both rank_linear
     * and rank_lin. Nothing changes when rank_linear was not found in the layout.
     */
    public void setRankLinIsVis(int number) {
        if (rankLinear != null) {
            rankLinear.setVisibility(number);
            findViewById(R.id.rank_lin).setVisibility(number);
        }
    }

    public void setRankListPara(String client,String UserId,String ContentId){
        mClientId= client;
        mUserId= UserId;
        mContentId= ContentId;
    }

    public SubmitSuccessfulResultPage(Context context) {
        super(context);
        // Every constructor inflates the layout into this view before initView, because initView
        // looks up the inflated children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.submit_successful_result_page, this);
        initView();
    }

    public SubmitSuccessfulResultPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.submit_successful_result_page, this);
        initView();
    }

    public SubmitSuccessfulResultPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.submit_successful_result_page, this);
        initView();
    }

    /**
     * Caches child views. Both the close icon and the return button cast the context to Activity
     * and finish it, so this view must be created with an Activity context, otherwise the cast
     * throws ClassCastException.
     */
    private void initView() {
        tx_score_result = findViewById(R.id.tx_score_result);
        img_arrow_shuaxin = findViewById(R.id.img_arrow_shuaxin);
        tx_work_time = findViewById(R.id.tx_work_time);
        btn_check_detail = findViewById(R.id.btn_check_detail);
        btn_return_last_page = findViewById(R.id.btn_return_last_page);
        tx_title_text = findViewById(R.id.tx_title_text);
        time_count_text = findViewById(R.id.time_count_text);
        tv_corrections = findViewById(R.id.tv_corrections);
        btn_return_last_page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        tx_work_score = findViewById(R.id.tx_work_score);
        countText = findViewById(R.id.count_text);
        tx_score_result_encourage = findViewById(R.id.tx_score_result_encourage);
        tx_check_later_tips = findViewById(R.id.tx_check_later_tips);
        rankLinear = findViewById(R.id.rank_linear);
        tv_submit_description = findViewById(R.id.tv_submit_description);
        handle_score_page = findViewById(R.id.handle_score_page);
        mLlCheckDetail = findViewById(R.id.ll_check_detail);
        findViewById(R.id.iv_close_page).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * If feedbackClass is 1, the marking state is shown whatever the other arguments are.
     * Otherwise, status true shows a score: a "*" when changeScoreType is 1 and evaluateTime is
     * still below evaluateTimeCountDown, else the animated actual score. Status false shows a
     * check-later tip whose text depends on preScore.
     */
    public void setEvaluateState(int feedbackClass, boolean status, String actualScore, int preScore, long evaluateTime, long evaluateTimeCountDown, int changeScoreType) {
        if (feedbackClass == 1) {
            tx_score_result.setVisibility(View.GONE);
            tv_corrections.setVisibility(View.VISIBLE);
            tv_corrections.setText(getResources().getString(R.string.make_score_ing3));
            tx_score_result_encourage.setVisibility(View.GONE);
            tx_check_later_tips.setVisibility(GONE);
            img_arrow_shuaxin.setVisibility(View.VISIBLE);
        } else {
            if (status) {
                if (changeScoreType == 1 && (evaluateTime < evaluateTimeCountDown)) {//显示*号
                    tx_score_result.setText("*");
                    tv_corrections.setVisibility(View.GONE);
                    img_arrow_shuaxin.setVisibility(View.GONE);
                    tx_score_result.setVisibility(View.VISIBLE);
                } else {//显示其他分
                    // actualScore must be numeric, because both the Float and the BigDecimal parse
                    // throw NumberFormatException otherwise. The BigDecimal scale tells whether
                    // the string had decimals: "85" has scale 0 and animates the int 85, while
                    // "85.5" or "85.0" has scale 1 and animates the float.
                    mTestScore = new Float(actualScore);
                    BigDecimal test = new BigDecimal(actualScore);
                    int scale = test.scale();
                    tv_corrections.setVisibility(View.GONE);
                    tx_score_result.setVisibility(View.VISIBLE);
                    if (scale == 0) {
                        int i = (int) mTestScore;
                        tx_score_result.withNumber(i);
                    } else {
                        tx_score_result.withNumber(mTestScore);
                    }
                    // Counts up to the target over 1000 ms.
                    tx_score_result.setDuration(1000);
                    tx_score_result.start();
                    img_arrow_shuaxin.setVisibility(View.GONE);
                }
                // preScore 4 hides the score again after the animation has been started and shows
                // the marking text instead.
                if (preScore == 4) {//显示正在批改
                    tx_score_result.setVisibility(View.GONE);
                    tv_corrections.setVisibility(View.VISIBLE);
                    tv_corrections.setText(getResources().getString(R.string.make_score_ing3));
                    tx_score_result_encourage.setVisibility(View.GONE);
                }
                tx_check_later_tips.setVisibility(GONE);
                // The positive-total check avoids a BigDecimal division by zero, which would throw
                // ArithmeticException.
                if (mTotalScore > 0) {
                    if (preScore == 4) {
                        tx_score_result_encourage.setVisibility(View.GONE);
                    } else {
                        tx_score_result_encourage.setVisibility(View.VISIBLE);
                    }
                    // The score ratio is rounded half-up to two decimals, multiplied by 100 and
                    // truncated to an int. For example, a score of 45 out of 60 gives 0.75, which
                    // becomes 75 and selects SCORE_RESULT_TEXT[2].
                    BigDecimal bigDecimalTotal = new BigDecimal(mTotalScore);
                    BigDecimal bigDecimalTest = new BigDecimal(mTestScore);
                    int score = Float.valueOf((bigDecimalTest.divide(bigDecimalTotal, 2, BigDecimal.ROUND_HALF_UP).floatValue()) * 100).intValue();
                    // A score of exactly 60 is caught by this first test, so it gets index 0.
                    if (score <= 60) {
                        tx_score_result_encourage.setText(SCORE_RESULT_TEXT[0]);
                    } else if (score < 70 && score >= 60) {
                        tx_score_result_encourage.setText(SCORE_RESULT_TEXT[1]);
                    } else if (score < 80 && score >= 70) {
                        tx_score_result_encourage.setText(SCORE_RESULT_TEXT[2]);
                    } else if (score < 90 && score >= 80) {
                        tx_score_result_encourage.setText(SCORE_RESULT_TEXT[3]);
                    } else if (score >= 90) {
                        tx_score_result_encourage.setText(SCORE_RESULT_TEXT[4]);
                    }
                }
            } else {
                // preScore 1 selects the practice wording; any other value selects the homework
                // wording.
                if (preScore == 1) {
                    tx_check_later_tips.setText(getResources().getString(R.string.str_check_later_practice));
                    tx_check_later_tips.setVisibility(View.VISIBLE);
                } else {
                    tx_check_later_tips.setVisibility(View.VISIBLE);
                    tx_check_later_tips.setText(getResources().getString(R.string.str_check_later_homework));
                }
                tx_score_result.setVisibility(View.GONE);
                tv_corrections.setVisibility(View.VISIBLE);

                // When refreshStopped is true, the ing3 text is shown and the refresh arrow keeps its earlier
                // visibility. Otherwise the ing2 text is shown and the arrow is made visible.
                if (refreshStopped) {
                    tv_corrections.setText(getResources().getString(R.string.make_score_ing3));
                } else {
                    tv_corrections.setText(getResources().getString(R.string.make_score_ing2));
                    img_arrow_shuaxin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Encouragement lines indexed by percentage band: up to 60, then 61 to 69, 70 to 79, 80 to 89,
     * and 90 or more.
     */
    private static final String[] SCORE_RESULT_TEXT = {"You can do better!", "Good!", "Well done!", "Wonderful!", "Awesome!"};

    /**
     * 在已批改显示分数时逻辑
     *
     * @param result_scoce
     * @param evaluateTime          当前评测分值的计时
     * @param evaluateTimeCountDown //评测时长  要跟当前评测分值计时 做比较
     */
    public void setEvaluateLastState(Result_scoce result_scoce, int changeScoreType, long evaluateTime, long evaluateTimeCountDown) {
        // Statuses 1 and 4 show a result, either the "*" placeholder or the animated score. Status
        // 16 shows the ing2 marking text with the tip. Any other status shows the ing3 text with
        // the tip. In both non-result cases the refresh arrow is visible.
        if (result_scoce.getStatus() == 1 || result_scoce.getStatus() == 4) {

            if (changeScoreType == 1 && (evaluateTime < evaluateTimeCountDown)) {//显示*号
                tx_score_result.setText("*");
                tx_score_result.setVisibility(View.VISIBLE);
                tv_corrections.setVisibility(View.GONE);
                img_arrow_shuaxin.setVisibility(View.GONE);
                tx_check_later_tips.setVisibility(GONE);
            } else {//显示其他分
                /**
                 * 显示分数逻辑***********************************************************************************************************************************************
                 */
                mTestScore = new Float(result_scoce.getActualScore());
                // The same scale test as in setEvaluateState decides whether the int or the float
                // is animated.
                BigDecimal test = new BigDecimal(result_scoce.getActualScore());
                int scale = test.scale();
                if (scale == 0) {
                    int i = (int) mTestScore;
                    tx_score_result.withNumber(i);
                } else {
                    tx_score_result.withNumber(mTestScore);
                }
                tx_score_result.setDuration(1000);
                tx_score_result.start();
                tx_score_result.setVisibility(View.VISIBLE);
                tv_corrections.setVisibility(View.GONE);

                img_arrow_shuaxin.setVisibility(View.GONE);
                tx_check_later_tips.setVisibility(GONE);
                /**
                 * 显示分数逻辑*************************************************************************************************************************************************
                 */
                BigDecimal bigDecimalTotal = new BigDecimal(mTotalScore);
                BigDecimal bigDecimalTest = new BigDecimal(mTestScore);
                // Stays 0 if the division throws, for example when mTotalScore is still 0. In that
                // case the lowest encouragement line, index 0, is shown.
                int score = 0;
                try {
                    score = Float.valueOf((bigDecimalTest.divide(bigDecimalTotal, 2, BigDecimal.ROUND_HALF_UP).floatValue()) * 100).intValue();
                } catch (Exception e) {
                }
                if (score <= 60) {
                    tx_score_result_encourage.setText(SCORE_RESULT_TEXT[0]);
                } else if (score < 70 && score >= 60) {
                    tx_score_result_encourage.setText(SCORE_RESULT_TEXT[1]);
                } else if (score < 80 && score >= 70) {
                    tx_score_result_encourage.setText(SCORE_RESULT_TEXT[2]);
                } else if (score < 90 && score >= 80) {
                    tx_score_result_encourage.setText(SCORE_RESULT_TEXT[3]);
                } else if (score >= 90) {
                    tx_score_result_encourage.setText(SCORE_RESULT_TEXT[4]);
                }
            }

        } else if (result_scoce.getStatus() == 16) {
            tx_score_result.setVisibility(View.GONE);
            tv_corrections.setVisibility(View.VISIBLE);
            tv_corrections.setText(getResources().getString(R.string.make_score_ing2));
            tx_score_result_encourage.setVisibility(View.GONE);
            tx_check_later_tips.setVisibility(View.VISIBLE);
            img_arrow_shuaxin.setVisibility(View.VISIBLE);
        } else {
            tx_score_result.setVisibility(View.GONE);
            tv_corrections.setVisibility(View.VISIBLE);
            tv_corrections.setText(getResources().getString(R.string.make_score_ing3));
            tx_score_result_encourage.setVisibility(View.GONE);
            tx_check_later_tips.setVisibility(View.VISIBLE);
            img_arrow_shuaxin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true sets refreshStopped and hides the arrow. false only shows the arrow and leaves refreshStopped unchanged.
     */
    public void goneshuaxin(boolean stopRefresh) {
        // Because stopRefresh is already true in this branch, the assignment can only turn the
        // flag on.
        if (stopRefresh) {
            this.refreshStopped = stopRefresh;
            img_arrow_shuaxin.setVisibility(View.GONE);
        } else {
            img_arrow_shuaxin.setVisibility(View.VISIBLE);

        }
    }


    public void setSueButText(String text) {
        btn_return_last_page.setText(text);
    }

    public void setTimeTitleText(String text) {
        // Resolves the same view as the time_count_text field, looking it up by id again.
        TextView time_count_text = findViewById(R.id.time_count_text);
        time_count_text.setText(text);
    }

    public void setCountText(String text) {
        countText.setText(text);
    }

    public void setScoreText(String text) {
        tx_work_score.setText(text);
    }

    /**
     * The value is stored as the divisor for the encouragement percentage. It is displayed through
     * ScoreUtils formatting with the 分 suffix appended.
     */
    public void setToalScore(float toalScore) {
        this.mTotalScore = toalScore;
        tx_work_score.setText(ScoreUtils.getScoreDisFormat(toalScore) + "分");
    }

    public void setWorkTime(String workTime) {
        tx_work_time.setText(workTime);
    }

    public void setTitleText(String titleText) {
        tx_title_text.setText(titleText);
    }

    /**
     * Only the click handler is wired here. The arrow's visibility is controlled by the
     * setEvaluate methods and goneshuaxin.
     */
    public void setOnRefreshScoreListener(OnClickListener listener) {
        img_arrow_shuaxin.setOnClickListener(listener);
    }

    public void setOnCheckDetailListener(OnClickListener listener) {
        mLlCheckDetail.setOnClickListener(listener);
    }

    public void setOnCheckRankingListListener(OnClickListener listener) {
        if (btn_ranking_list != null) {
            btn_ranking_list.setOnClickListener(listener);
        }
    }

    public void setOnToRankListener(OnClickListener listener) {
        if (rankLinear != null) {
            rankLinear.setOnClickListener(listener);
        }
    }

    /**
     * Sets the time caption and the count label for the given display type. The type is not stored
     * in mDisplayType, and an unknown type leaves both texts unchanged.
     */
    public void setDispayType(int type) {
        switch (type) {
            case DISPLAY_TYPE_LSW:
                time_count_text.setText(getResources().getString(R.string.str_use_time_answer));
                countText.setText("总    分");
                break;
            case DISPLAY_TYPE_WORD:
                time_count_text.setText(getResources().getString(R.string.str_use_time_follow));
                countText.setText("单词个数");
                break;
            case DISPLAY_TYPE_SENTENCE:
                time_count_text.setText(getResources().getString(R.string.str_use_time_follow));
                countText.setText("句子个数");
                break;
            case DISPLAY_TYPE_ONLINE_ANSWER:
                countText.setText("总    分");
                time_count_text.setText(getResources().getString(R.string.str_use_time_answer));
                break;
            case DISPLAY_TYPE_DICTATION:
                countText.setText("总    分");
                time_count_text.setText(getResources().getString(R.string.str_use_time_answer));
                break;

        }
    }

    /**
     * 特殊字符变色
     */
    public CharSequence wordDyeing(String star, String ascore) {
        // The span positions are fixed, as shown in this example. With star "答3次", the redSpan
        // covers the one character before the first 次, which is "3". After appending "85分", the
        // builder has length 7 and greenSpan covers index 5, which is "5". star must contain 次
        // after index 0, or the span start falls below 0 and setSpan throws.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F67177"));
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#52CC8F"));
        SpannableStringBuilder builder = new SpannableStringBuilder(star);
        builder.setSpan(redSpan, star.indexOf("次") - 1, star.indexOf("次"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(ascore);
        builder.setSpan(greenSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
