/*
 * Renders one question of a listen-and-speak paper: a numbered title, an optional big stem, a
 * small stem shown as styled text or in a WebView, image thumbnails, and a list of option rows. A
 * caller first runs initBigQuestionAndOptions to fill the title, stems and images for one page and
 * child question, then loadOptionLayout to build the rows, either as lettered choice items (type
 * 1) or as single-line inputs (type 3). Selection state lives in checkedIndex, checkedOptionInfo
 * and oldSelectedView, which the row click handlers write and getChoicOptionInfo reads. Each input
 * row's EditText carries its reference answer as its tag, and getBlankAnswer reads that tag back
 * beside the typed text.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.epaper.bean.Attachments;
import com.obsavik.epaper.modules.epaper.bean.OptionDetail;
import com.obsavik.epaper.modules.epaper.bean.OptionInfo;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.widget.ScaleScreenImageView;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionLayout extends LinearLayout {
    private final String TAG = "===QuestionLayout";
    protected TextView tvTitle;
    private View root_question_layout;
    protected TextView tvAnswerCard;
    private TextView tvBigStem;
    private TextView tvChildStem;
    protected TextView tvStem;
    protected WebView tvSmallStem;
    protected LinearLayout optionsLayout;
    protected LinearLayout imgContainer;
    /**
     * Background areas that setBigStemHighLight recolours to switch emphasis between the big stem
     * and the question content.
     */
    private View bg_big_stem, bg_question_content;
    /**
     * The row container currently marked selected, so the next click can unmark it.
     * loadOptionLayout resets it to null so a click never unmarks a row from an earlier question.
     */
    protected View oldSelectedView = null;

    /**
     * Head labels for type 1 rows, indexed by list position. There are 26 entries, so a choice
     * list can hold at most 26 options; position 26 has no label.
     */
    protected String[] optionHeads = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"
    };
    /**
     * Position of the selected row, -1 for none. loadOptionLayout does not reset it, so a value
     * set by reSetCheckedIndex or an earlier click pre-marks the row at that position when rows
     * are rebuilt.
     */
    protected int checkedIndex = -1;
    /**
     * Set only when a row is clicked, and cleared at the start of each loadOptionLayout. A row
     * pre-marked through checkedIndex therefore still leaves this null until the user clicks.
     */
    protected OptionInfo checkedOptionInfo = null;
    private boolean mAllowAnswer = true;

    /**
     * Every constructor inflates the layout into this view before initView, because initView looks
     * up children that exist only after inflation.
     */
    public QuestionLayout(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.listen_speak_question_layout, this);
        initView();
    }

    public QuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.listen_speak_question_layout, this);
        initView();
    }

    public QuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.listen_speak_question_layout, this);
        initView();
    }


    /**
     * Binds the child views by id and sets up the small-stem WebView with a UTF-8 default
     * encoding, single-column layout, no scrollbars and a transparent background, so it reads like
     * the surrounding text.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.question_title);
        tvAnswerCard = (TextView) findViewById(R.id.tv_answer_card);
        tvBigStem = (TextView) findViewById(R.id.big_question_stem);
        tvStem = (TextView) findViewById(R.id.small_question_stem_tv);
        tvSmallStem = (WebView) findViewById(R.id.small_question_stem);
        tvSmallStem.getSettings().setDefaultTextEncodingName("utf-8");
        tvSmallStem.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tvSmallStem.setVerticalScrollBarEnabled(false); //垂直不显示
        tvSmallStem.setVerticalScrollbarOverlay(false);
        tvSmallStem.setHorizontalScrollBarEnabled(false);//水平不显示
        tvSmallStem.setHorizontalScrollbarOverlay(false);
        tvSmallStem.setBackgroundColor(Color.TRANSPARENT);
        tvChildStem = (TextView) findViewById(R.id.child_quesion_stem);
        imgContainer = (LinearLayout) findViewById(R.id.img_container);
        optionsLayout = (LinearLayout) findViewById(R.id.question_options);
        bg_big_stem = findViewById(R.id.bg_big_stem);
        bg_question_content = findViewById(R.id.bg_question_content);
        root_question_layout = findViewById(R.id.root_question_layout);
    }

    /**
     * 初始化一道题的题干和选项
     *
     * @param resourceDetails 问题的parent对象resourceDetail
     * @param mCurrentPage    当前页
     * @param currentChild    当前resourceDetail下小题的index
     * @return 返回问题的type类型
     */
    public int initBigQuestionAndOptions(List<ResourceDetail> resourceDetails, int mCurrentPage, int currentChild, View inflate) {
        // Stays -1 when the resource has no questions. In that case only the title and big stem
        // change, and the images and small stem keep whatever the previous question left.
        int type = -1;
        // mCurrentPage and currentChild must be valid indexes into their lists, or List.get
        // throws.
        ResourceDetail resourceDetail = resourceDetails.get(mCurrentPage);
        setBigQuesStem(resourceDetail.getTemplateSettings().getContent(), mCurrentPage, currentChild);
        List<Questions> questionsList = resourceDetail.getQuestions();
        if (questionsList != null && !questionsList.isEmpty()) {
            Questions questions = questionsList.get(currentChild);
            type = questions.getType();
            // Thumbnails from the previous question are cleared before either branch runs.
            imgContainerRemoveAllViews();
            // Only type 7 builds a small stem from the trunk and loads its images. inflate is
            // handed on so startLoadImg can hide it when the first attachment is an image.
            if (type == 7) { //填空题
                OptionDetail trunk = questions.getTrunk();
                // The score text comes from ListenSpeakUtil; an empty result means no score is
                // inserted.
                String chilidScore = ListenSpeakUtil.getChildQuestionScore(questions, resourceDetail.getScores());
                String smallStem;
                // With no sort label, the score goes in at character offset 2 of the body. For
                // example, body "1.xxx" with score "(2)" gives "1.(2)xxx". A one-character body
                // gets it at its end, and an empty body shows only the score.
                if (questions.getSort() == null || "".equals(questions.getSort())) {
                    smallStem = trunk.getBody();
                    if (!"".equals(smallStem)) {
                        if (!"".equals(chilidScore)) {
                            StringBuffer buffer = new StringBuffer(smallStem);
                            buffer.insert(Math.min(2, smallStem.length()), chilidScore);
                            smallStem = buffer.toString();
                        }
                    } else {
                        smallStem = chilidScore;
                    }
                } else {
                    // With a sort label the score is simply prefixed: score "(2)" and body "xxx"
                    // give "(2)xxx".
                    smallStem = chilidScore + trunk.getBody();
                }
                setSmallQuestionStem(smallStem);
                startLoadImg(trunk, inflate);
            } else {
                // Other types hide the image area and pass null, which hides both small-stem
                // views.
                imgContainerSetVisibility(GONE);
                setSmallQuestionStem(null);
            }
        }
        return type;
    }

    /**
     * 设置大题的题干的内容
     */
    public void setBigQuesStem(String bigQuestionStem, int currentPage, int currentChild) {
        // The title is refreshed first, whether or not the stem has text.
        changeQuestionTitle(currentPage, currentChild);
        // A null or empty stem only hides the view and does not clear its text, so getBigStem
        // still returns the last text that was set.
        if (TextUtils.isEmpty(bigQuestionStem)) {
            tvBigStem.setVisibility(GONE);
        } else {
            tvBigStem.setText(bigQuestionStem);
            tvBigStem.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置小题的题干内容
     */
    public void setSmallQuestionStem(String smallQuestionStem) {
        // Null or empty input hides both views. Otherwise exactly one of the WebView and the
        // TextView ends up visible.
        if (TextUtils.isEmpty(smallQuestionStem)) {
            tvSmallStem.setVisibility(GONE);
            tvStem.setVisibility(GONE);
        } else {
            // Stems holding a table, an image tag or the {#blank#} marker need full HTML
            // rendering, so they go to the WebView wrapped in the head from ListenSpeakUtil. All
            // other stems pass through parseHtmlText2 and Html.fromHtml into the plain TextView.
            if (smallQuestionStem.contains("<table") || smallQuestionStem.contains("<img") || smallQuestionStem.contains("{#blank#}")) {
                smallQuestionStem = ListenSpeakUtil.addHtmlHead(smallQuestionStem);
                Log.e("===QuestionLayout", "setSmallQuestionStem: " + smallQuestionStem);
                // With a null base URL the page is loaded as about:blank, so any image sources in
                // the stem need absolute URLs to load.
                tvSmallStem.loadDataWithBaseURL(null, smallQuestionStem, "text/html; charset=utf-8", "utf-8", null);
                tvSmallStem.setVisibility(VISIBLE);
                tvStem.setVisibility(GONE);
            } else {
                tvStem.setText(Html.fromHtml(ListenSpeakUtil.parseHtmlText2(smallQuestionStem)));
                tvStem.setVisibility(VISIBLE);
                tvSmallStem.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置子题的题干 [A] 11
     */
    public void setChildQuestionStem(String childQuestionStem, boolean isOptions) {
        // Null or empty text hides the child stem. The small-stem views keep their state in that
        // case.
        if (TextUtils.isEmpty(childQuestionStem)) {
            tvChildStem.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(childQuestionStem)) {
                // Html.fromHtml treats raw newlines as spaces, so they become <br> to keep the
                // line breaks.
                childQuestionStem = childQuestionStem.replace("\n", "<br>");
            }
            tvChildStem.setText(Html.fromHtml(childQuestionStem));
            tvChildStem.setVisibility(VISIBLE);
            // When isOptions is true the child stem takes the place of the small stem, and both
            // small-stem views are hidden.
            if (isOptions) {
                tvSmallStem.setVisibility(GONE);
                tvStem.setVisibility(GONE);
            }
        }
    }

    /**
     * i is the zero-based page and k the zero-based child, both shown one-based. For example i=0,
     * k=2 passes "1" through BaseUtils.formatInteger and "3" into the question_title string.
     */
    public void changeQuestionTitle(int i, int k) {
        tvTitle.setText(getContext().getString(R.string.question_title, BaseUtils.formatInteger(i + 1), String.valueOf(k + 1)));
    }

    public void setTitleVisibility(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    /**
     * The answer-card TextView doubles as the place where the total time text is shown.
     */
    public void setShowTotalTime(String totalTime) {
        tvAnswerCard.setText(totalTime);
    }

    /**
     * Setting the click listener also makes the card visible; setting the long-click listener does
     * not.
     */
    public void setAnswerCardOnClickListener(OnClickListener answerCardOnClickListener) {
        tvAnswerCard.setVisibility(VISIBLE);
        tvAnswerCard.setOnClickListener(answerCardOnClickListener);
    }

    public void setAnswerCardOnLongClickListener(OnLongClickListener answerCardOnLongClickListener) {
        tvAnswerCard.setOnLongClickListener(answerCardOnLongClickListener);
    }

    /**
     * Adds one thumbnail to imgContainer. i is this image's position in imgList and becomes the
     * start index of the full-screen viewer. The view's context must be an Activity, because the
     * click casts it.
     */
    public void showImg(String url, int i, final List<String> imgList) { //显示小图片
        ScaleScreenImageView view = (ScaleScreenImageView) View.inflate(getContext(), R.layout.item_listen_speak_img, null);
        final int index = i;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied when the user clicks, not when the thumbnail is made. An
                // early thumbnail therefore still opens a viewer holding every image the caller
                // added after it.
                BaseJumpManager.jumpToScanImage((Activity) getContext(), R.string.listen_speak, new ArrayList<>(imgList), index);
            }
        });
        if (view != null) {
            // displayImage loads the image in the background and sets it on the view when ready.
            ImageLoader.getInstance().displayImage(url, view);
        }
        // The container is made visible on every add, whatever its previous visibility.
        imgContainer.setVisibility(VISIBLE);
        imgContainer.addView(view);
    }


    public void imgContainerRemoveAllViews() {
        imgContainer.removeAllViews();
    }

    public void imgContainerSetVisibility(int visibility) {
        imgContainer.setVisibility(visibility);
    }

    /**
     * 清空选项列表
     */
    public void optionsLayoutRemoveAllViews() {
        // Also hides the container, so an empty option list leaves no gap.
        optionsLayout.removeAllViews();
        optionsLayout.setVisibility(GONE);
    }

    /**
     * 重新设置选中项的索引
     *
     * @param index
     */
    public void reSetCheckedIndex(int index) {
        // Takes effect only at the next loadOptionLayout, which marks the row at this position.
        // Current rows and checkedOptionInfo stay unchanged.
        this.checkedIndex = index;
    }


    /**
     * 加载选项
     *
     * @param optionInfos   要加载的选项
     * @param mQuestionType 问题的类型 1 选择 3 填空
     * @return 选中的选项
     */
    public OptionInfo loadOptionLayout(List<OptionInfo> optionInfos, final int mQuestionType) {
        // The old rows and selection are dropped first, so every call builds the list from
        // scratch.
        optionsLayout.removeAllViews();
        oldSelectedView = null;
        checkedOptionInfo = null;
        // Only types 1 and 3 build rows. Any other type leaves the list empty and returns null.
        if (mQuestionType == 1 || mQuestionType == 3) {
            int space = DeviceUtils.dip2px(3);
            LinearLayout.LayoutParams optionsLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            optionsLayoutParam.setMargins(0, space, 0, space);
            if (optionInfos != null) {
                for (int k = 0; k < optionInfos.size(); k++) {
                    final int index = k;
                    final OptionInfo optionInfo = optionInfos.get(index);
                    // Each row is a container view with a body inflated into its inner layout.
                    final View container = View.inflate(getContext(), R.layout.item_listen_speak_view, null);
                    LinearLayout itemLayout = (LinearLayout) container.findViewById(R.id.item_ls_view);
                    // With a non-null root, View.inflate attaches the body and returns that root.
                    // So itemBody is itemLayout itself, and the lookups below search the attached
                    // body.
                    final LinearLayout itemBody = (LinearLayout) View.inflate(getContext(), R.layout.item_listen_speak_body, itemLayout);
                    final TextView itemHeads = (TextView) itemBody.findViewById(R.id.item_left_btn);
                    final EditText itemTv = (EditText) itemBody.findViewById(R.id.item_options_tv);
                    final ImageView itemImg = (ImageView) itemBody.findViewById(R.id.item_img);
                    // A row at checkedIndex is marked and recorded as oldSelectedView, so the
                    // first click unmarks it.
                    if (checkedIndex == index) {
                        container.setSelected(true);
                        itemHeads.setSelected(true);
                        oldSelectedView = container;
                    } else {
                        container.setSelected(false);
                        itemHeads.setSelected(false);
                    }
                    // Taps on the head, the inner layout and the text all go to
                    // container.performClick, so one handler manages selection.
                    itemHeads.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            container.performClick();
                        }
                    });
                    itemLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            container.performClick();
                        }
                    });
                    itemTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            container.performClick();
                        }
                    });
                    // Input rows also select on a tap, but not on a drag, so scrolling through the
                    // text does not select. The listener returns false so the EditText still
                    // handles the touch for cursor placement.
                    if (mQuestionType == 3) {
                        itemTv.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        // isMove is one field shared by every row and is reset on
                                        // each ACTION_DOWN.
                                        isMove = false;
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        isMove = true;
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (!isMove) {
                                            container.performClick();
                                            isMove = false;
                                        }
                                        break;
                                }
                                return false;
                            }
                        });
                    }
                    // Unmarks the previous row, records this option and its position, and marks
                    // this row. For input rows it also focuses the row's EditText and asks for the
                    // soft keyboard.
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (oldSelectedView != null) {
                                oldSelectedView.setSelected(false);
                                itemHeads.setSelected(false);
                            }
                            checkedOptionInfo = optionInfo;
                            checkedIndex = index;
                            container.setSelected(true);
                            itemHeads.setSelected(true);
                            oldSelectedView = container;
                            if (mQuestionType == 3) {
                                InputMethodManager mInputMethodManager = (InputMethodManager)
                                        itemTv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                itemTv.setFocusable(true);
                                itemTv.setFocusableInTouchMode(true);
                                itemTv.requestFocus();
                                if (mInputMethodManager != null) {
                                    mInputMethodManager.showSoftInput(itemTv, 0);
                                }
                            }
                        }
                    });
                    // A row is never added when its OptionInfo is null, its value list is null or
                    // empty, or the first detail or its body is null. The loop index still
                    // advances, so letters and checkedIndex follow list positions: if position 1
                    // is skipped, the next row shown is labelled "C".
                    if (optionInfo != null) {
                        final List<OptionDetail> value = optionInfo.getValue();
                        if (value != null && !value.isEmpty()) {
                            OptionDetail optionDetail = value.get(0);
                            if (optionDetail != null && optionDetail.getBody() != null) {
                                String text = optionDetail.getBody();
                                // Choice rows get a letter head. An empty body hides the text
                                // field, and the field is made non-focusable so it behaves as a
                                // label and taps reach the selection handler.
                                if (mQuestionType == 1) { // 选择题
                                    itemHeads.setText(optionHeads[index]);
                                    if (!TextUtils.isEmpty(text)) {
                                        itemTv.setText(text);
                                    } else {
                                        itemTv.setVisibility(GONE);
                                    }
                                    itemTv.setFocusable(false);
                                    itemTv.setTextIsSelectable(false);
                                    itemTv.setCursorVisible(false);
                                    itemTv.setFocusableInTouchMode(false);
                                } else if (mQuestionType == 3) { // 填空题
                                    itemTv.setFocusable(true);
                                    itemTv.setTextIsSelectable(true);
                                    itemTv.setCursorVisible(true);
                                    itemTv.setFocusableInTouchMode(true);
                                    if (optionInfo.getSort() != null && !"".equals(optionInfo.getSort())) {
                                        //若果英文序号存在,改成英文序号
                                        itemHeads.setText(optionInfo.getSort());
                                    } else {
                                        itemHeads.setText(String.valueOf(index + 1));
                                    }
                                    itemHeads.setTextColor(getResources().getColor(R.color.default_text_color));
                                    itemHeads.setBackgroundColor(Color.TRANSPARENT);
                                    itemTv.setText("");
                                    itemTv.setTag(text);
                                    itemTv.setSingleLine();
                                    itemTv.setWidth(DeviceUtils.dip2px(200));
                                }
                                // Only the first attachment is checked, and only fileType 1 with a
                                // non-empty URL becomes a thumbnail that opens the viewer on that
                                // single image.
                                List<Attachments> attachments = optionDetail.getAttachments();
                                if (attachments != null && !attachments.isEmpty()) {
                                    Attachments attachments1 = attachments.get(0);
                                    final String url = attachments1.getUrl();
                                    if (!TextUtils.isEmpty(url) && attachments1.getFileType() == 1) {
                                        itemImg.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ArrayList<String> urls = new ArrayList<>();
                                                urls.add(ESystem.formatPath(url));
                                                BaseJumpManager.jumpToScanImage((Activity) getContext(), R.string.listen_speak, urls, 0);
                                            }
                                        });
                                        ImageLoader.getInstance().displayImage(ESystem.formatPath(url), itemImg);
                                        itemImg.setVisibility(VISIBLE);
                                    }
                                }
                                // Rows that pass the checks above are the only ones that make the
                                // list visible and get added.
                                optionsLayout.setVisibility(VISIBLE);
                                optionsLayout.addView(container);
                                // The second divider line is shown only on input rows.
                                if (mQuestionType == 3)
                                    container.findViewById(R.id.item_line2).setVisibility(VISIBLE);
                            }
                        }
                    }

                }
            }
        }
        // Click handlers run only after the rows are on screen, so at this point the value is
        // still the null set at the top. The user's choice is read later through
        // getChoicOptionInfo.
        return checkedOptionInfo;
    }

    /**
     * Tap-versus-drag flag for input rows; see the touch listener in loadOptionLayout.
     */
    boolean isMove = false;

    /**
     * 让填空题的输入框可编辑，并按需让第一个输入框获取焦点、弹出软键盘
     */
    public void showSoftInput(boolean requestFocus) {
        // The text field of every row, choice rows included, becomes focusable, selectable and
        // shows a cursor. Each child must contain an item_options_tv view.
        Log.d("===QuestionLayout", "#######showSoftInput########");
        int childCount = optionsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText edittext = (EditText) optionsLayout.getChildAt(i).findViewById(R.id.item_options_tv);
            edittext.setFocusable(true);
            edittext.setTextIsSelectable(true);
            edittext.setCursorVisible(true);
            edittext.setFocusableInTouchMode(true);
        }
        // When requested, only the first row gets focus and the keyboard. With no rows nothing
        // further happens.
        if (requestFocus) {
            View childAt = optionsLayout.getChildAt(0);
            if (childAt != null) {
                EditText edittext = (EditText) childAt.findViewById(R.id.item_options_tv);
                edittext.setEnabled(true);
                InputMethodManager mInputMethodManager = (InputMethodManager)
                        edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (edittext != null && mInputMethodManager != null) {
                    edittext.setFocusable(true);
                    edittext.setFocusableInTouchMode(true);
                    edittext.requestFocus();
                    if (mInputMethodManager != null) {
                        Log.d("===QuestionLayout", "#######inputMethodManager showSoftInput########");
                        mInputMethodManager.showSoftInput(edittext, 0);
                    }
                }
            }
        }
    }

    /**
     * Exposes the row container. Children added or removed here change what showSoftInput,
     * getBlankAnswer and enableBlankInput loop over.
     */
    public LinearLayout getOptionsLayout() {
        return optionsLayout;
    }

    /**
     * Clears the thumbnails, then adds one for each attachment of fileType 1 with a non-empty URL,
     * after passing the URL through ESystem.formatPath. inflate is hidden only when attachment 0
     * is such an image; if the images start later, inflate stays visible beside them.
     */
    public void startLoadImg(OptionDetail optionDetail, View inflate) {
        List<Attachments> attachments = optionDetail.getAttachments();
        final List<String> imgList = new ArrayList<>();
        imgContainerRemoveAllViews();
        if (attachments != null && !attachments.isEmpty()) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachments attachments1 = attachments.get(i);
                if (attachments1 != null) {
                    String url = attachments1.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (attachments1.getFileType() == 1) {
                            if (i == 0) {
                                inflate.setVisibility(GONE);
                                imgContainerSetVisibility(VISIBLE);
                            }
                            url = ESystem.formatPath(url);
                            imgList.add(url);
                            // The viewer index is the position in imgList, not in attachments. For
                            // attachments [audio, image, image] the two thumbnails get indexes 0
                            // and 1.
                            showImg(url, imgList.size() - 1, imgList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts attachment URLs into images (fileType 1) and audio (fileType 2), then shows thumbnails
     * for the images. Unlike startLoadImg, the container is cleared only when at least one image
     * exists, so with no images the previous thumbnails stay. inflate is hidden whenever any image
     * is found.
     */
    public void startLoadAttachmentsOnlyImg(OptionDetail trunk, View inflate) {
        List<Attachments> attachments = trunk.getAttachments();
        List<String> fileList = new ArrayList<>();
        if (attachments != null && !attachments.isEmpty()) {
            List<String> urlList = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                Attachments attachments1 = attachments.get(i);
                if (attachments1 != null) {
                    String url = attachments1.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        switch (attachments1.getFileType()) {
                            case 1://图片
                                urlList.add(ESystem.formatPath(url));
                                break;
                            case 2://音频
                                fileList.add(ESystem.formatPath(url));
                                break;
                        }
                    }
                }
            }
            if (!urlList.isEmpty()) {
                imgContainerRemoveAllViews();
                for (int i = 0; i < urlList.size(); i++) {
                    if (i == 0) {
                        inflate.setVisibility(GONE);
                        imgContainerSetVisibility(VISIBLE);
                    }
                    // urlList is complete before the first thumbnail is made, so each index i
                    // matches the image's place in the viewer list.
                    showImg(urlList.get(i), i, urlList);
                }
            }
        }
    }

    /**
     * 获取填空题答案
     */
    public List<AnswerContent> getBlankAnswer() {
        // Builds one answer per row with sid set to the row position and refAnswer taken from the
        // EditText tag. Rows must come from a type 3 load, since only those rows set a tag.
        // Returns null rather than an empty list when there are no rows.
        int childCount = optionsLayout.getChildCount();
        List<AnswerContent> result = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            EditText edittext = (EditText) optionsLayout.getChildAt(i).findViewById(R.id.item_options_tv);
            if (edittext != null) {
                String refAnswer = edittext.getTag().toString().trim();
                AnswerContent answerContent = new AnswerContent();
                answerContent.setSid(i);
                answerContent.setRefAnswer(refAnswer);

                if (!TextUtils.isEmpty(edittext.getText()))
                    answerContent.setContent(edittext.getText().toString().trim().replaceAll("\\s{1,}", " "));
                else answerContent.setContent("");
                result.add(answerContent);
            }
        }
        return result.size() > 0 ? result : null;
    }

    /**
     * 隐藏填空题输入框的软键盘
     */
    public void enableBlankInput() {
        // Hides the soft keyboard through each row's window token, and only while the input method
        // reports itself active.
        int childCount = optionsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText edittext = (EditText) optionsLayout.getChildAt(i).findViewById(R.id.item_options_tv);
            if (edittext != null) {
                InputMethodManager mInputMethodManager = (InputMethodManager)
                        edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mInputMethodManager != null && mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(edittext.getApplicationWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 获取当前选择的选项
     *
     * @return 判断答案，获得OptionDetail的id，要先调用loadOptionLayout()
     */
    public OptionInfo getChoicOptionInfo() {
        // The option last clicked since the latest loadOptionLayout, or null if none was clicked.
        return checkedOptionInfo;
    }

    public void allowAnswer(boolean mIsTest) {
        this.mAllowAnswer = true;
    }

    /**
     * true puts the big stem in black on white and dims the question content; false does the
     * reverse and makes the child and small stems black.
     */
    public void setBigStemHighLight(boolean b) {
        if (b) {
            tvBigStem.setTextColor(getResources().getColor(R.color.black));
            bg_big_stem.setBackgroundColor(getResources().getColor(R.color.white));
            bg_question_content.setBackgroundColor(getResources().getColor(R.color.layer_bg_));
            tvChildStem.setTextColor(getResources().getColor(R.color.light_gray8));
            tvStem.setTextColor(getResources().getColor(R.color.light_gray8));
        } else {
            tvBigStem.setTextColor(getResources().getColor(R.color.light_gray8));
            bg_big_stem.setBackgroundColor(getResources().getColor(R.color.layer_bg_));
            bg_question_content.setBackgroundColor(getResources().getColor(R.color.white));
            tvChildStem.setTextColor(getResources().getColor(R.color.black));
            tvStem.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public String getBigStem() {
        // Returns "" for empty text. A hidden big stem can still return its last text, because
        // setBigQuesStem does not clear it.
        return TextUtils.isEmpty(tvBigStem.getText()) ? "" : tvBigStem.getText().toString();
    }
}
