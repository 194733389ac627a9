/*
 * Result panel that inflates the score layout into itself, sizes its score area to a 4:3 box
 * across the screen width, and switches between a scoring-in-progress look, an animated score with
 * an encouragement phrase, and a check-later look. The host sets the total with setToalScore
 * first, because both scoring methods divide the test score by it to pick the phrase, then calls
 * setEvaluateState for a live result or setEvaluateLastState for a stored Result_scoce.
 * goneshuaxin sets a flag that setEvaluateState reads later. Both close controls finish the host
 * activity, so the context must be an Activity.
 */
package com.obsavik.epaper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Result_scoce;
import com.obsavik.epaper.util.ScoreUtils;

import java.math.BigDecimal;

/**
 * 得分页面
 */
public class ScoreResultPage extends LinearLayout {
    private static final String TAG = "ScoreResultPage";
    //正常得分 单位是分
    public static final int DISPLAY_TYPE_LSW = 0;
    // 得分速读单词一页 单位是个
    public static final int DISPLAY_TYPE_WORD = 1;
    //得分速读一页多句子 单位是个
    public static final int DISPLAY_TYPE_SENTENCE = 2;
    //得分速读答题 总分
    public static final int DISPLAY_TYPE_ONLINE_ANSWER = 3;
    /**
     * Last score shown, parsed from the text or result passed to the scoring methods; it is the
     * numerator of the ratio that picks the encouragement phrase.
     */
    private float mTestScore;
    /**
     * Total set by setToalScore and used as the divisor for the ratio; while it is 0,
     * setEvaluateState shows no phrase.
     */
    private float mTotalScore;
    private int mDisplayType = 0;
    // 分数文本
    public RiseNumberTextView tx_score_result;
    // 分数单位
    private TextView tx_score_unit;
    // 作业分数
    private TextView tx_work_score;
    // 按钮（查看答案，报告）
    private TextView btn_check_detail;
    // 排行榜
    private View btn_ranking_list;
    // 刷新小图标
    private ImageView img_arrow_shuaxin;
    // 内容Id
    private String mContentId;
    // 作业Id
    private String mUserId;
    // 客户端Id
    private String mClientId;
    // 完成时间文本
    private TextView time_count_text;
    //语输合成次数
    private TextView countText;
    // 鼓励的文本
    private static final String[] SCORE_RESULT_TEXT = { "You can do better!","Good!","Well done!", "Wonderful!","Awesome!" };
    private TextView tx_score_result_encourage;
    // 告诉学生稍后查看的开关
    private TextView tx_check_later_tips;
    // 点击查看排行榜
    private LinearLayout rankLinear;
    // 免评分提示文本
    public TextView tv_submit_description;
    // 返回上一页按钮
    public Button btn_return_last_page;
    // 查看答案
    private TextView tx_title_text;
    //作业时间
    private TextView tx_work_time;
    //整个得分页面
    private RelativeLayout handle_score_page;
    /**
     * Set only by goneshuaxin(true). Once set, the check-later branch of setEvaluateState shows
     * make_score_ing3 and no longer shows the refresh icon.
     */
    private boolean refreshStopped =false;
    private TextView tv_corrections;
    /**
     * Each constructor inflates the layout with this view as the parent before initView, because
     * initView finds every child by id inside it.
     */
    public ScoreResultPage(Context context) {
        super(context);
        LayoutInflater from = LayoutInflater.from(getContext());
        View inflate = from.inflate(R.layout.score_result_page, this);
        initView();

    }

    public ScoreResultPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater from = LayoutInflater.from(getContext());
        View inflate = from.inflate(R.layout.score_result_page, this);
        initView();
    }

    public ScoreResultPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater from = LayoutInflater.from(getContext());
        View inflate = from.inflate(R.layout.score_result_page, this);
        initView();
    }

    private void initView() {
        tx_score_result = (RiseNumberTextView) findViewById(R.id.tx_score_result);
        tx_score_unit = (TextView) findViewById(R.id.tx_score_unit);
        img_arrow_shuaxin = (ImageView) findViewById(R.id.img_arrow_shuaxin);
        tx_work_time = (TextView) findViewById(R.id.tx_work_time);
        btn_check_detail = (TextView) findViewById(R.id.btn_check_detail);
        btn_return_last_page = (Button) findViewById(R.id.btn_return_last_page);
        tx_title_text = (TextView) findViewById(R.id.tx_title_text);
        time_count_text = (TextView) findViewById(R.id.time_count_text);
        tv_corrections= (TextView) findViewById(R.id.tv_corrections);
        // Casts the context to Activity, so this view must be created with an Activity context or
        // the tap throws ClassCastException.
        btn_return_last_page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity)getContext();
                activity.finish();
            }
        });

        tx_work_score = (TextView) findViewById(R.id.tx_work_score);
        countText = (TextView) findViewById(R.id.count_text);
        tx_score_result_encourage = (TextView) findViewById(R.id.tx_score_result_encourage);
        tx_check_later_tips = (TextView) findViewById(R.id.tx_check_later_tips);
        rankLinear = (LinearLayout) findViewById(R.id.rank_linear);
        tv_submit_description = (TextView) findViewById(R.id.tv_submit_description);
        //整个的得分页面
        handle_score_page = (RelativeLayout) findViewById(R.id.handle_score_page);

        // The cast assumes the score area's parent is a LinearLayout. Its height is 3/4 of the
        // screen width: for 1080 px the box is 1080 x 810.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) handle_score_page.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (((double)getResources().getDisplayMetrics().widthPixels)*0.75);
        handle_score_page.setLayoutParams(layoutParams);
        findViewById(R.id.iv_close_page).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity)getContext();
                activity.finish();
            }
        });
    }

    /**
     * Shows or hides both the rank container and the separate rank_lin view together.
     */
    public void setRankLinIsVis(int visible) {
        if (rankLinear != null) {
            rankLinear.setVisibility(visible);
            findViewById(R.id.rank_lin).setVisibility(visible);
        }
    }

    public void setRankListPara(String clientId, String userId, String contentId) {
        mClientId = clientId;
        mUserId = userId;
        mContentId = contentId;
    }

    public void setSueButText(String name){
        btn_return_last_page.setText(name);
    }
    public void setTimeTitleText(String text) {
        TextView textView = (TextView) findViewById(R.id.time_count_text);
        textView.setText(text);

    }

    public void setCountText(String text) {
        countText.setText(text);

    }

    public void setScoreText(String text) {
        tx_work_score.setText(text);
    }

    /**
     * 设置 评测显示状态
     *
     * @param state
     * @param isTestScore
     * @param text
     */
    public void setEvaluateState(int state, boolean isTestScore, String text, int status) {
        if (state == 1) {
            //评测中得状态
            tx_score_result.setVisibility(View.VISIBLE);
            tx_score_result.setText(getResources().getString(R.string.make_score_ing3));
            tx_score_unit.setVisibility(View.GONE);
            tx_score_result_encourage.setVisibility(View.GONE);
            tx_check_later_tips.setVisibility(View.GONE);
            img_arrow_shuaxin.setVisibility(View.VISIBLE);
        } else {
            //异常状态
            if (isTestScore) {
                    //语音合成状态
                    mTestScore = new Float(text);

                    BigDecimal integerS=new BigDecimal(text);
                    int integerScale=integerS.scale();
                    // A scale of 0 means the text has no decimal point, so the animation counts
                    // whole numbers. "85" animates as int 85, while "85.5" and even "85.0" animate
                    // as floats.
                    if (integerScale == 0) {
                        int score = (int) mTestScore;
                        tx_score_result.withNumber(score);
                    } else {
                        tx_score_result.withNumber(mTestScore);
                    }
                    tx_score_result.setDuration(1000);
                    tx_score_result.start();
                    img_arrow_shuaxin.setVisibility(View.GONE);
                    tx_score_unit.setVisibility(View.VISIBLE);
                    // Status 4 replaces the score with the corrections text and hides the unit and
                    // phrase, although the count-up was already started above.
                    if(status==4){
                        tx_score_result.setVisibility(View.GONE);
                        tv_corrections.setVisibility(View.VISIBLE);
                        tx_score_unit.setVisibility(View.GONE);
                        tx_score_result_encourage.setVisibility(View.GONE);
                    }
                    tx_check_later_tips.setVisibility(View.GONE);
                    // This guard keeps BigDecimal.divide from dividing by a zero total.
                    if (mTotalScore > 0) {
                        if(status==4){
                            tx_score_result_encourage.setVisibility(View.GONE);
                        }else{
                            tx_score_result_encourage.setVisibility(View.VISIBLE);
                        }
                        BigDecimal bigDecimal = new BigDecimal(mTotalScore);
                        BigDecimal bigDecimal1 = new BigDecimal(mTestScore);
                        // The ratio is rounded half-up to two decimals and then scaled to a whole
                        // percent. Example: test 40, total 50 gives 0.80 and ptScore 80, which
                        // selects "Wonderful!".
                        float v = bigDecimal1.divide(bigDecimal, 2, BigDecimal.ROUND_HALF_UP).floatValue();
                        int ptScore = Float.valueOf(v * 100).intValue();
                        // A ratio of exactly 60 falls into this first bucket because of the <=
                        // test. The later ranges cover 61-69, 70-79, 80-89 and 90 and above.
                        if (ptScore <=60) {
                            tx_score_result_encourage.setText(SCORE_RESULT_TEXT[0]);
                        } else if (ptScore < 70&ptScore>=60) {
                            tx_score_result_encourage.setText(SCORE_RESULT_TEXT[1]);
                        } else if (ptScore < 80&ptScore>=70) {
                            tx_score_result_encourage.setText(SCORE_RESULT_TEXT[2]);
                        } else if (ptScore < 90&ptScore>=80) {
                            tx_score_result_encourage.setText(SCORE_RESULT_TEXT[3]);
                        } else if (ptScore >= 90) {
                            tx_score_result_encourage.setText(SCORE_RESULT_TEXT[4]);
                        }
                    }
                } else {
                //稍后查看
                if (status == 1) {
                    tx_check_later_tips.setText(getResources().getString(R.string.str_check_later_practice));
                    tx_check_later_tips.setVisibility(View.VISIBLE);
                } else {
                    tx_check_later_tips.setVisibility(View.VISIBLE);
                    tx_check_later_tips.setText(getResources().getString(R.string.str_check_later_homework));
                }

                // The flag decides between the stopped text without an icon and the still-scoring
                // text with the refresh icon, which the user can tap to ask again.
                if (refreshStopped) {
                    tx_score_result.setText(getResources().getString(R.string.make_score_ing3));
                }else{
                    tx_score_result.setText(getResources().getString(R.string.make_score_ing2));
                    img_arrow_shuaxin.setVisibility(View.VISIBLE);
                }
                tx_score_unit.setVisibility(View.GONE);

            }
        }
    }
    /**
     * Restores the panel from a stored result. Status 1 or 4 animates the actual score, 16 shows
     * make_score_ing2 with the refresh icon, and any other status shows make_score_ing3 with the
     * icon.
     */
    public void setEvaluateLastState(Result_scoce result){

        if(result.getStatus() == 1 || result.getStatus() == 4){
            mTestScore = new Float(result.getActualScore());
            BigDecimal integerS=new BigDecimal(result.getActualScore());
            int integerScale=integerS.scale();
            // As in setEvaluateState, a scale of 0 animates an int and any fractional digits
            // animate a float.
            if (integerScale == 0) {
                int score = (int) mTestScore;
                tx_score_result.withNumber(score);
            } else {
                tx_score_result.withNumber(mTestScore);
            }
            tx_score_result.setDuration(1000);
            tx_score_result.start();
            tx_score_result.setVisibility(View.VISIBLE);
            img_arrow_shuaxin.setVisibility(View.GONE);
            tx_score_unit.setVisibility(View.VISIBLE);
            tv_corrections.setVisibility(View.GONE);
            tx_check_later_tips.setVisibility(View.GONE);
            // Unlike setEvaluateState there is no check for a total above 0. If the total is 0,
            // divide throws ArithmeticException, which is caught; v stays 0.0, ptScore becomes 0,
            // and the first phrase is chosen.
            BigDecimal bigDecimal = new BigDecimal(mTotalScore);
            BigDecimal bigDecimal1 = new BigDecimal(mTestScore);
            // v is given a value first so the ArithmeticException path still leaves a usable 0.
            float v=0.0f;
            try{
                 v= bigDecimal1.divide(bigDecimal, 2, BigDecimal.ROUND_HALF_UP).floatValue();
            }catch (Exception e){

            }
            int ptScore = Float.valueOf(v * 100).intValue();
            // Same buckets as setEvaluateState, but this branch leaves the phrase view's
            // visibility as it was.
            if (ptScore <= 60) {
                tx_score_result_encourage.setText(SCORE_RESULT_TEXT[0]);
            } else if (ptScore < 70&ptScore>=60) {
                tx_score_result_encourage.setText(SCORE_RESULT_TEXT[1]);
            } else if (ptScore < 80&ptScore>=70) {
                tx_score_result_encourage.setText(SCORE_RESULT_TEXT[2]);
            } else if (ptScore < 90&ptScore>=80) {
                tx_score_result_encourage.setText(SCORE_RESULT_TEXT[3]);
            } else if (ptScore >= 90) {
                tx_score_result_encourage.setText(SCORE_RESULT_TEXT[4]);
            }
        }else if(result.getStatus() ==16){
            tx_score_result.setVisibility(View.GONE);
            tv_corrections.setVisibility(View.VISIBLE);
            tx_score_unit.setVisibility(View.GONE);
            tx_score_result_encourage.setVisibility(View.GONE);
            tx_check_later_tips.setVisibility(View.VISIBLE);
            tx_score_result.setText(getResources().getString(R.string.make_score_ing2));
            img_arrow_shuaxin.setVisibility(View.VISIBLE);
        } else{
            tx_score_result.setVisibility(View.GONE);
            tv_corrections.setVisibility(View.VISIBLE);
            tx_score_unit.setVisibility(View.GONE);
            tx_score_result_encourage.setVisibility(View.GONE);
            tx_check_later_tips.setVisibility(View.VISIBLE);
            tx_score_result.setText(getResources().getString(R.string.make_score_ing3));
            img_arrow_shuaxin.setVisibility(View.VISIBLE);
        }

    }
    /**
     * true hides the refresh icon and sets refreshStopped; false only shows the icon and leaves refreshStopped as it
     * was.
     */
    public void goneshuaxin(boolean tingshuai){
        // The flag changes only what setEvaluateState's check-later branch shows on later calls;
        // the current display keeps its text.
        if(tingshuai){
            refreshStopped=tingshuai;
            img_arrow_shuaxin.setVisibility(View.GONE);
        }else{
            img_arrow_shuaxin.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Stores the divisor for the encouragement ratio and shows the formatted total followed by
     * "分". Call it before either scoring method.
     */
    public void setToalScore(float total) {
        mTotalScore = total;
        tx_work_score.setText(ScoreUtils.getScoreDisFormat(total) + "分");
    }

    public void setWorkTime(String time){
        tx_work_time.setText(time);
    }
    public void setTitleText(String title) {
        tx_title_text.setText(title);
    }

    /**
     * The listener is attached to the refresh icon, which is visible only in the scoring and
     * check-later looks.
     */
    public void setOnRefreshScoreListener(OnClickListener clickListener) {
        img_arrow_shuaxin.setOnClickListener(clickListener);
    }

    public void setOnCheckDetailListener(OnClickListener clickListener) {
        btn_check_detail.setOnClickListener(clickListener);
    }

    public void setOnCheckRankingListListener(OnClickListener clickListener) {
        if (btn_ranking_list != null) {
            btn_ranking_list.setOnClickListener(clickListener);
        }
    }

    public void setOnToRankListener(OnClickListener onClickListener) {
        if (rankLinear != null) {
            rankLinear.setOnClickListener(onClickListener);
        }
    }

    /**
     * LSW and ONLINE_ANSWER set the same labels, WORD and SENTENCE share the follow-reading time
     * label, and an unknown type leaves both labels unchanged.
     */
    public void setDispayType(int type) {
        switch (type) {

            case DISPLAY_TYPE_LSW:
                time_count_text.setText(getResources().getString(R.string.str_use_time_answer));
                countText.setText("总    分");
                break;
            case DISPLAY_TYPE_ONLINE_ANSWER:
                countText.setText("总    分");
                time_count_text.setText(getResources().getString(R.string.str_use_time_answer));
                break;
            case DISPLAY_TYPE_WORD:
                time_count_text.setText(getResources().getString(R.string.str_use_time_follow));
                countText.setText("单词个数");
                break;
            case DISPLAY_TYPE_SENTENCE:
                time_count_text.setText(getResources().getString(R.string.str_use_time_follow));
                countText.setText("句子个数");
                break;
        }
    }



    /**
     * Colours the one character just before the first "次" in dongtai red, appends count1, then
     * colours the second-to-last character of the combined text green. dongtai must contain "次" at
     * index 1 or later, or setSpan throws. Example: "合成3次" plus "共5个" gives a red "3" and a green
     * "5".
     */
    public CharSequence wordDyeing(String dongtai, String count1) {
        ForegroundColorSpan span=new ForegroundColorSpan(Color.parseColor("#F67177"));
        ForegroundColorSpan span2=new ForegroundColorSpan(Color.parseColor("#52CC8F"));
        SpannableStringBuilder spannable=new SpannableStringBuilder(dongtai);
        spannable.setSpan(span,dongtai.indexOf("次")-1,dongtai.indexOf("次"), Spannable.SPAN_MARK_MARK);
        spannable.append(count1);
        spannable.setSpan(span2,spannable.length()-2,spannable.length()-1,Spannable.SPAN_MARK_MARK);

        return spannable;
    }
}
