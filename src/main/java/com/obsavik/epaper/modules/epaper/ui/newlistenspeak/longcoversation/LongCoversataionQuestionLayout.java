/*
 * Renders one long-conversation listening question: a numbered title, an optional passage stem, a
 * small stem shown as plain text or as HTML, one image row, and a stack of child question layouts
 * with divider lines between them. Callers fill it in steps: the stem methods first, then
 * setChildContent once per child question, and finally getLswAnswersOfSamllQuestions to collect
 * answers. Each child's answer is an LswAnswer kept in a map keyed by the child's versionId. A
 * fresh unanswered default is seeded for each child, an earlier saved answer replaces it, and
 * child check events write the picked content into it.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.longcoversation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.Attachments;
import com.obsavik.epaper.modules.epaper.bean.OptionDetail;
import com.obsavik.epaper.modules.epaper.bean.OptionInfo;
import com.obsavik.epaper.modules.epaper.bean.QuestionScore;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.widget.ScaleScreenImageView;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 子题目的布局，
 */

public class LongCoversataionQuestionLayout extends LinearLayout {


    /**
     * Log tag for the error logged when a divider line cannot be added in setChildContent.
     */
    private final String TAG = "QuestionLayout";
    // 显示题型标题如：共5小题每题4分
    protected TextView tvTitle;
    // 整体题干布局的背景颜色
    private View bg_big_stem;
    /**
     * Background of the question content area, colored as the opposite of the passage background
     * in setBigStemHighLight.
     */
    private View bg_question_content;
    // 题干,图片显示，aa02v36等
    private TextView tvBigStem;
    /**
     * Plain-text small stem; setSmallQuestionStem shows at most one of this view and the WebView
     * below.
     */
    protected TextView tvStem;
    /**
     * Used only when the small stem holds markup such as tables, images or blank placeholders that
     * a TextView cannot render.
     */
    protected WebView webViewSmallStem;

    /**
     * Root of the inflated layout, looked up in initView.
     */
    private View root_question_layout;
    // 用放置题目的图片的容器
    public LinearLayout imgContainer;
    // 整体题干的容器
    public LinearLayout llStemContainer;
    // 子题布局的容器
    public LinearLayout mChildLayoutContainer;

    /**
     * Starts as null.
     */
    protected View oldSelectedView = null;
    /**
     * The 26 letters A to Z as labels, indexed by option position.
     */
    protected String[] optionHeads = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    // 当前小题选中的选项索引或当前子题的选中选项的索引
    protected int checkedIndex = -1;
    /**
     * Starts as null, meaning no option info is held yet.
     */
    protected OptionInfo checkedOptionInfo = null;
    private ResourceDetail mResourceDetail;
    private boolean mAllowAnswer = false;
    private String mUuid;
    /**
     * Keyed by the child question's versionId, so each child has at most one answer. Iteration
     * order is plain HashMap order, not insertion order.
     */
    private HashMap<String, LswAnswer> mAnswerLinkedHashMap = new HashMap<String, LswAnswer>();


    public LongCoversataionQuestionLayout(Context context) {
        this(context, null);
    }

    public LongCoversataionQuestionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongCoversataionQuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaches the inflated children to this layout, so initView can find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.listen_speak_long_conversation_question_layout, this);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.question_title);
        tvBigStem = (TextView) findViewById(R.id.big_question_stem);
        tvStem = (TextView) findViewById(R.id.small_question_stem_tv);
        webViewSmallStem = (WebView) findViewById(R.id.small_question_stem);
        // The WebView shows UTF-8 HTML in a single column with no scrollbars and a transparent
        // background, so the highlight colors set on the parent views show through.
        WebSettings webSettings = webViewSmallStem.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSavePassword(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 隐藏滚动条
        webViewSmallStem.setVerticalScrollBarEnabled(false);
        webViewSmallStem.setVerticalScrollbarOverlay(false);
        webViewSmallStem.setHorizontalScrollBarEnabled(false);
        webViewSmallStem.setHorizontalScrollbarOverlay(false);
        webViewSmallStem.setBackgroundColor(Color.TRANSPARENT);

        imgContainer = (LinearLayout) findViewById(R.id.img_container);
        llStemContainer = (LinearLayout) findViewById(R.id.ll_stem);
        mChildLayoutContainer = (LinearLayout) findViewById(R.id.child_question_layout_container);
        bg_big_stem = findViewById(R.id.bg_big_stem);
        bg_question_content = findViewById(R.id.bg_question_content);
        root_question_layout = findViewById(R.id.root_question_layout);

    }


    /**
     * 设置大题题干
     *
     * @param resourceDetail 题目的资源详情
     * @param index          大题索引
     * @param mTotalQuesIndex 大题总索引
     */
    public void initBigQuestionAndOptions(ResourceDetail resourceDetail, int index, int mTotalQuesIndex) {
        // Throws a NullPointerException if the resource has no template settings.
        String bigStem = resourceDetail.getTemplateSettings().getContent();
        setBigQuesStem(bigStem, index, mTotalQuesIndex);
    }

    /**
     * 长对话一个大题包含多个小题
     *
     * @param totalQuesIndex 大题总索引
     */
    public void setBigQuesStem(String bigStem, int index, int totalQuesIndex) {
        // The title is updated even when the stem is empty and hidden.
        changeQuestionTitle(index, totalQuesIndex);
        if (TextUtils.isEmpty(bigStem)) {
            tvBigStem.setVisibility(View.GONE);
        } else {
            tvBigStem.setText(bigStem);
            tvBigStem.setVisibility(View.VISIBLE);
        }
    }


    public void setSmallQuestionStem(String smallStem) {
        if (TextUtils.isEmpty(smallStem)) {
            webViewSmallStem.setVisibility(View.GONE);
            tvStem.setVisibility(View.GONE);
        } else if (smallStem.contains("<table") || smallStem.contains("<img") || smallStem.contains("{#blank#}")) {
            // The fragment is wrapped by ListenSpeakUtil.addHtmlHead and loaded with null base and
            // history URLs, as UTF-8 HTML.
            String loadData = ListenSpeakUtil.addHtmlHead(smallStem);
            webViewSmallStem.loadDataWithBaseURL(null, loadData,
                    "text/html; charset=utf-8", "utf-8", null);
            webViewSmallStem.setVisibility(View.VISIBLE);
            tvStem.setVisibility(View.GONE);
        } else {
            tvStem.setText(smallStem);
            tvStem.setVisibility(View.VISIBLE);
            webViewSmallStem.setVisibility(View.GONE);
        }
    }

    public void changeQuestionTitle(int index, int totalQuesIndex) {
        // Both indexes are zero-based and shown one-based: index 0 and totalQuesIndex 4 pass
        // BaseUtils.formatInteger(1) and "5" to the format string.
        tvTitle.setText(getContext().getString(R.string.question_title, BaseUtils.formatInteger(index + 1), String.valueOf(totalQuesIndex + 1)));
    }

    public void setTitleVisibility(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    /**
     * Adds one thumbnail to imgContainer and makes the container visible. The list is captured by
     * reference, so URLs added to it after this call are still included when the thumbnail is
     * tapped.
     */
    public void showImg(String url, final int index, final List<String> mImgUrlList) {
        // 加载选项里面的图片
        ScaleScreenImageView imageView = (ScaleScreenImageView) View.inflate(getContext(), R.layout.item_listen_speak_img, null);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the list at tap time and opens the image viewer at this index. The view's
                // context must be an Activity or the cast throws.
                BaseJumpManager.jumpToScanImage((Activity) getContext(), R.string.listen_speak, new ArrayList<String>(mImgUrlList), index);
            }
        });
        if (imageView != null) {
            // displayImage loads the image in the background and sets it on the view when ready.
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        imgContainer.setVisibility(VISIBLE);
        imgContainer.addView(imageView);
    }

    // 清空imgcontainer中的所有子view
    public void imgContainerRemoveAllViews() {
        imgContainer.removeAllViews();
    }

    // 设置imgcontainer的可见性
    public void imgContainerSetVisibility(int visibility) {
        imgContainer.setVisibility(visibility);
    }

    /**
     * Overwrites the selection index directly; -1 means no option is selected.
     */
    public void reSetCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    // 加载图片
    public void startLoadImg(OptionDetail optionDetail, View optionLayout) {

        // Clears old thumbnails, then collects every non-empty image URL (file type 1) after
        // ESystem.formatPath.
        List<Attachments> attachments = optionDetail.getAttachments();
        List<String> mImgUrlList = new ArrayList<>();

        imgContainerRemoveAllViews();
        if (attachments != null && !attachments.isEmpty()) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachments attachment = attachments.get(i);
                if (attachment != null) {
                    String temUrl = attachment.getUrl();
                    // 文件类型1为图片
                    if (!TextUtils.isEmpty(temUrl) && attachment.getFileType() == 1) {
                        String formatPath = ESystem.formatPath(temUrl);
                        mImgUrlList.add(formatPath);

                        // Only the first image gets a thumbnail. With three images it is shown at
                        // index 0, and tapping it opens the viewer over all three URLs, since the
                        // list keeps filling after showImg returns.
                        if (mImgUrlList.size() == 1) {
                            showImg(formatPath, mImgUrlList.size() - 1, mImgUrlList);
                        }
                    }
                }
            }
        }
    }

    public void allowAnswer(boolean flag) {
        // Passes the flag to each ChildQuestionLayout; divider lines in the same container are
        // skipped by the instanceof check.
        int childCount = mChildLayoutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mChildLayoutContainer.getChildAt(i);
            if (childAt instanceof ChildQuestionLayout) {
                ((ChildQuestionLayout) childAt).allowAnswer(flag);
            }
        }
    }

    /**
     * The two branches swap the same four colors. When highlighted, the passage is black on white
     * and the question area is dimmed; otherwise the reverse.
     */
    public void setBigStemHighLight(boolean isHighLight) {
        if (isHighLight) {
            tvBigStem.setTextColor(getResources().getColor(R.color.black));
            bg_big_stem.setBackgroundColor(getResources().getColor(R.color.white));
            bg_question_content.setBackgroundColor(getResources().getColor(R.color.layer_bg_));
            tvStem.setTextColor(getResources().getColor(R.color.light_gray8));
        } else {
            tvBigStem.setTextColor(getResources().getColor(R.color.light_gray8));
            bg_big_stem.setBackgroundColor(getResources().getColor(R.color.layer_bg_));
            bg_question_content.setBackgroundColor(getResources().getColor(R.color.white));
            tvStem.setTextColor(getResources().getColor(R.color.black));
        }
    }


    /**
     * Adds one child question. It is called once per child, with preIndex giving that child's
     * zero-based position among childQuestionSize children. It also records the resource and uuid
     * that the check listener uses later.
     */
    public void setChildContent(ResourceDetail resourceDetail, Questions questions, Questions childQuestion, int preIndex, String mUuid, List<LswAnswer> lswAnswers, int childQuestionSize, int bigQuesIndex, int totalQuesIndex, String quesNo) {
        mResourceDetail = resourceDetail;
        this.mUuid = mUuid;
        LswAnswer tempLswAnswer = null;
        // Takes the first saved answer whose versionId matches the child; a null list means no
        // saved answer.
        if (lswAnswers != null) {
            for (int i = 0; i < lswAnswers.size(); i++) {
                LswAnswer lswAnswer = lswAnswers.get(i);
                if (lswAnswer.getVersionId().equals(childQuestion.getVersionId())) {// 找出versionId相同的LswAnswer对象
                    tempLswAnswer = lswAnswer;
                    break;
                }
            }
        }

        // This stores a fresh unanswered default for the child question, replacing any map
        // entry with the same versionId. A matched tempLswAnswer then takes its place in the map
        // and is also handed to the child layout for display.
        createDefaultAnswer(resourceDetail, childQuestion, mUuid, bigQuesIndex, totalQuesIndex, quesNo);
        if (tempLswAnswer != null) {
            mAnswerLinkedHashMap.put(childQuestion.getVersionId(), tempLswAnswer);
        }

        mChildLayoutContainer.setVisibility(View.VISIBLE);
        ChildQuestionLayout childQuestionLayout = new ChildQuestionLayout(getContext());
        // Runs when the child reports a pick. It marks the mapped answer as answered and writes
        // the content into its first AnswerContent.
        childQuestionLayout.setOnChildCheckListener(new ChildQuestionLayout.OnChildCheckListener() {
            @Override
            public void onChildChecked(Questions question, String questionVersionId, String content, int childIndex, int optionIndex) {
                LswAnswer lswAnswer = mAnswerLinkedHashMap.get(questionVersionId);
                if (lswAnswer != null) {
                    lswAnswer.setAnswer(true);
                    List<AnswerContent> answerContents = lswAnswer.getAnswerContents();
                    if (answerContents != null && answerContents.size() > 0) {
                        AnswerContent answerContent = answerContents.get(0);
                        answerContent.setContent(content);
                    }
                } else {
                    // Fallback when no answer exists for this versionId: a feedback log records
                    // the map size, then a default is created from the check's question, marked
                    // answered, given the content and stored under the reported versionId.
                    FeedbackUtil.getInstance().addFeedbackLog(0, "questionVersionId不在mAnswerLinkedHashMap中==" + mAnswerLinkedHashMap.size(), "长对话页面");
                    LswAnswer defaultAnswer = createDefaultAnswer(mResourceDetail, question, LongCoversataionQuestionLayout.this.mUuid, bigQuesIndex, totalQuesIndex, quesNo);
                    defaultAnswer.setAnswer(true);
                    List<AnswerContent> answerContents = defaultAnswer.getAnswerContents();
                    if (answerContents != null && answerContents.size() > 0) {
                        AnswerContent answerContent = answerContents.get(0);
                        answerContent.setContent(content);
                    }
                    mAnswerLinkedHashMap.put(questionVersionId, defaultAnswer);
                }
            }
        });

        // The matched saved answer, or null, lets the child layout show a previous pick.
        childQuestionLayout.setChildContent(childQuestion, preIndex, tempLswAnswer, resourceDetail);
        mChildLayoutContainer.addView(childQuestionLayout);

        // 长对话一个大题具有多个小题时，添加横线
        if (childQuestionSize > 1) {
            // Only i == preIndex can add a line, so the loop adds at most one divider, after this
            // child, unless it is the last. With childQuestionSize 3, preIndex 1 gets a divider
            // and preIndex 2 does not.
            for (int i = 0; i < childQuestionSize; i++) {
                if (i != childQuestionSize - 1 && i == preIndex) {
                    try {
                        // Inflated without attaching so the bottom margin can be set before it is
                        // added.
                        View defLine = LayoutInflater.from(getContext()).inflate(R.layout.def_line,
                                mChildLayoutContainer, false);
                        LinearLayout.LayoutParams layoutParams = (LayoutParams) defLine.getLayoutParams();
                        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_10);
                        mChildLayoutContainer.addView(defLine);
                    } catch (Exception e) {
                        Log.e(TAG, "setChildContent:Exception ");
                        // If inflating or setting the margin throws, the error is logged and the
                        // method returns.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Builds an unanswered answer with empty content and sid 0, stores it in the map under the
     * child's versionId (replacing any earlier entry) and returns it. The upload state is set to
     * LswAnswer.SUCCESS.
     */
    private LswAnswer createDefaultAnswer(ResourceDetail resourceDetail, Questions child, String mUuid, int index, int mTotalQuesIndex, String quesNo) {
        LswAnswer mLswAnswer = new LswAnswer();
        mLswAnswer.setWorkSaveUUid(mUuid);
        int type = child.getType();
        // Only type 1 sets an answer type; other types leave the LswAnswer default.
        if (type == 1) {
            mLswAnswer.setAnswerType(Questions.AnswerType.QUESTION_TYPE_CHOICE);
        }
        mLswAnswer.setVersionId(child.getVersionId());
        mLswAnswer.setUploadState(LswAnswer.SUCCESS);

        List<AnswerContent> answerContents = new ArrayList<>();
        AnswerContent mAnswerContent = new AnswerContent();
        mAnswerContent.setSid(0);
        List<OptionInfo> options = child.getOptions();
        if (options != null && options.size() > 0) {
            for (OptionInfo mOptionInfo : options) {
                // Every correct option overwrites the reference answer, so with several correct
                // options the last one's id is kept.
                if (mOptionInfo.getIsAnswer() == OptionInfo.IsAnswer.IS_ANSWER_CORRECT) {
                    mAnswerContent.setRefAnswer(mOptionInfo.getId());
                }
            }
        }
        if (resourceDetail != null) {
            List<QuestionScore> scores = resourceDetail.getScores();
            if (scores != null) {
                for (QuestionScore questionScore : scores) {
                    // The score of the last matching entry is kept; with no match, refScore keeps
                    // the LswAnswer default.
                    if (questionScore.getQuestionVersionId().equals(child.getVersionId())) {
                        mLswAnswer.setRefScore(questionScore.getScore());
                    }
                }
            }
        }

        mAnswerContent.setContent("");
        answerContents.add(mAnswerContent);
        mLswAnswer.setAnswerContents(answerContents);
        mLswAnswer.setBigQuesIndex(index);
        mLswAnswer.setTotalQuesIndex(mTotalQuesIndex);
        mLswAnswer.setQuesNo(quesNo);

        mLswAnswer.setAnswer(false);
        mAnswerLinkedHashMap.put(child.getVersionId(), mLswAnswer);
        return mLswAnswer;
    }

    // 清空选项容器中的所有子view
    public void optionsLayoutRemoveAllViews() {
        // Clears and hides both containers. The answer map is not cleared, so answers from earlier
        // setChildContent calls stay in it.
        imgContainer.removeAllViews();
        imgContainer.setVisibility(GONE);
        mChildLayoutContainer.removeAllViews();
        mChildLayoutContainer.setVisibility(GONE);
    }

    public ArrayList<LswAnswer> getLswAnswersOfSamllQuestions() {
        // Returns a new list holding every value in the map, so changes to the list do not touch
        // the map, though the LswAnswer objects are shared.
        ArrayList<LswAnswer> lswAnswers = new ArrayList<>();

        // An empty map is reported through a feedback log; the empty list is still returned.
        if(mAnswerLinkedHashMap.size() <= 0) {
            FeedbackUtil.getInstance().addFeedbackLog(0, "mAnswerLinkedHashMap的size为0", "长对话页面");
        }

        Set<Map.Entry<String, LswAnswer>> entries = mAnswerLinkedHashMap.entrySet();
        for (Map.Entry<String, LswAnswer> entry : entries) {
            LswAnswer value = entry.getValue();
            lswAnswers.add(value);
        }

        if(lswAnswers.size() <= 0 ) {
            FeedbackUtil.getInstance().addFeedbackLog(0, "getLswAnswersOfSamllQuestions lswAnswers的size为0", "长对话页面");
        }

        return lswAnswers;
    }


}
