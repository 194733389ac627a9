/*
 * Shows the wrong questions of one finished assignment. The Answer passed in the intent supplies
 * the title, the teacher comment and the work id used to fetch the WrongQuestion list. When the
 * list arrives, showData fills a ViewPager, adds one bottom dot per question and renders position
 * 0 into views chosen by question type: reference answer, user answer text or image, analysis, or
 * a merged composition image with its score. Whether the analysis and example text are visible
 * depends on the application's ServiceDetail. That check runs after each render and when the
 * open-service request returns.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caldario.libs.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.me.adapter.WrongQuesPagerAdapter;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.bean.WrongQuestion;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.FileUtil;
import com.obsavik.mobilelib.utils.ImageLoaderHelper;
import com.obsavik.mobilelib.utils.ThreadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 我的错题Activity</p>
 * <p>Description: 我的错题Activity</p>
 */
public class MyWrongQuesActivity extends BaseActivity {

    //未打开服务的显示布局
    private View noOpenView;
    //显示未打开服务的提示
    private TextView tvNoOpenTip;
    ///去开通服务按钮
    private Button btnToOpenService;
    ///列表数据
    private List<WrongQuestion> mQuesList = new ArrayList<>();
    ///试题载体viewpager
    private ViewPager viewPager;
    ///当前选中的底部viewpager指示标点的位置下标
    private int currSelectdPointIndex = 0;
    ///底部Viewpager指示标点载体.
    private LinearLayout bottomLayout;
    //选择判断题显示的布局
    private View choiceQuesView;
    ///试题参考答案TextView
    private TextView tvRefAnswer;
    ///用户答案TextView
    private TextView tvUserAnswer;
    ///用户答案图片加载滚动条
    private View imgProBar;
    ///用户答案图片控件
    private ImageView ivUserAnswer;
    //试题解析
    private TextView tvAnalyze;
    /**
     * Built on first use by getUserAnswerOption and then reused for every user-answer image load.
     */
    private DisplayImageOptions imgOptions;
    /**
     * Set by the image loading listener. The user-answer image click reads it to choose between
     * opening the full-size viewer and retrying the load.
     */
    private boolean loadImgIsSuccess;
    //简答题布局
    private View shortQuesView;
    //作文图片载体布局
    private View compositionView;
    //作文得分
    private TextView tvCompositionScore;
    //范文内容
    private TextView tvExample;
    //上一个Activity页面传递过来的对象.-- 用于加载数据时的其他参数.
    private Answer answer;
    /**
     * Only a RESULT_OK result carrying this request code makes onActivityResult re-check the
     * service state.
     */
    private static final int REQ_CODE_OPEN_SERVICE = 0;

    @Override
    protected void preCreate() {
        super.preCreate();
        // Read once here and used later by init for the title and comment, and by loadData for the
        // work id; nothing here checks it for null.
        answer = (Answer) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
    }

    @Override
    protected int setView() {
        return R.layout.activity_wrong_question;
    }

    @Override
    protected void findViews() {
        viewPager = (ViewPager) findViewById(R.id.ques_view_pager);
        choiceQuesView = findViewById(R.id.wrong_choice_ques_view);
        tvRefAnswer = (TextView) findViewById(R.id.wrong_ques_ref_answer_tv);
        tvUserAnswer = (TextView) findViewById(R.id.wrong_ques_user_answer_tv);
        imgProBar = findViewById(R.id.pro_bar_wrong_ques_img);
        ivUserAnswer = (ImageView) findViewById(R.id.wrong_ques_user_answer_iv);
        tvAnalyze = (TextView) findViewById(R.id.wrong_ques_analyze_tv);
        noOpenView = findViewById(R.id.no_open_view);
        tvNoOpenTip = (TextView) findViewById(R.id.open_tip_tv);
        btnToOpenService = (Button) findViewById(R.id.to_open_service);

        shortQuesView = findViewById(R.id.wrong_short_ques_view);
        compositionView = findViewById(R.id.my_work_layout);
        tvCompositionScore = (TextView) findViewById(R.id.my_composition_score);
        tvExample = (TextView) findViewById(R.id.wrong_example_work_tv);

        bottomLayout = (LinearLayout) findViewById(R.id.wrong_ques_bottom_point_view);
    }

    @Override
    protected void initEvent() {
        btnToOpenService.setOnClickListener(onClickListener);
        compositionView.setOnClickListener(onClickListener);
        // Keeps the highlighted bottom dot in step with the visible page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // No dots exist until showData has run with a non-empty list, so page changes
                // before that are ignored.
                if (bottomLayout.getChildCount() <= 0) {
                    return;
                }
                View cView = bottomLayout.getChildAt(currSelectdPointIndex);
                if (cView != null) {
                    cView.setSelected(false);
                }
                // Example: moving from page 0 to page 2 clears dot 0, selects dot 2 and records 2.
                // If no dot exists at the new position, the stored index is left unchanged.
                View nView = bottomLayout.getChildAt(position);
                if (nView != null) {
                    nView.setSelected(true);
                    currSelectdPointIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shared by the open-service button and the composition image, told apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.to_open_service) {
                MeJumpManager.jumpToResourseCenterH5Activity(MyWrongQuesActivity.this, R.string.go_back,
                        getResources().getString(R.string.resource_center));
                // Finishing right after the jump means going back from the resource center does
                // not return to this screen.
                finish();
            } else if (id == R.id.my_work_layout) {
                Object object = compositionView.getTag();
                if (object != null && !object.toString().isEmpty()) {
                    BaseJumpManager.jumpToScanImage(MyWrongQuesActivity.this, R.string.go_back, object.toString());
                } else {
                    showToastAlert("资源不存在");
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_OPEN_SERVICE) {
            refreshIsOpenService();
        }
    }

    @Override
    protected void init() {
        setTitleText(answer.getResourceName());
        // The teacher-comment button is configured only when the comment has at least one
        // character, so an empty comment leaves the right button as the base class set it.
        if (answer != null && answer.getComment() != null && answer.getComment().length() > 0) {
            setRightBtnBG(R.mipmap.icon_teacher_comment);
            setRightBtnEnable(true);
            setRightBtnListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View v) {
                    DialogUtil.showCommentDialog(MyWrongQuesActivity.this, answer.getComment());
                }
            });
        }

    }

    @Override
    protected void loadData() {
        showMiddleProgressBar(getTitleText());
        MeDao.getInstance().getMyWrongQuestion(answer.getDoWorkId(),
                new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object responseObj) {
                        List<WrongQuestion> list = (List<WrongQuestion>) responseObj;
                        // Clearing before copying keeps a repeated load from duplicating
                        // questions. A null list leaves the list empty, so showData draws nothing.
                        mQuesList.clear();
                        if (list != null) {
                            mQuesList.addAll(list);
                        }
                        showData();
                        hideMiddleProgressBar();
                    }

                    @Override
                    public void failed(Object data) {
                        // The one-argument failure is forwarded with code -1, so both failure
                        // paths show the error toast and hide the progress bar.
                        failed(-1, data);
                    }

                    @Override
                    public void failed(int errorCode, Object resultObj) {
                        super.failed(errorCode, resultObj);
                        showToastError(errorCode, resultObj);
                        hideMiddleProgressBar();
                    }

                });
    }

    private void showData() {
        if (!mQuesList.isEmpty()) {
            // The detail views show only one question and are filled here for position 0,
            // separately from the pager pages.
            refreshQuestionShow(0);
            WrongQuesPagerAdapter adapter = new WrongQuesPagerAdapter(MyWrongQuesActivity.this, mQuesList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            int count = adapter.getCount();
            // With a limit of count - 1 every page stays alive; for example, 5 questions keep 4
            // off-screen pages in memory.
            viewPager.setOffscreenPageLimit(count - 1);
            // Added after setCurrentItem(0), so dot 0 is created already selected, matching
            // currSelectdPointIndex's starting value.
            addBottomPointView(count);
        }
    }

    /**
     * 刷新指定位置试题的展示
     *
     * @param position 试题在列表中的位置
     */
    public void refreshQuestionShow(int position) {
        // Positions outside the list leave every view untouched, including the service check.
        if (position >= 0 && position < mQuesList.size()) {
            final WrongQuestion question = mQuesList.get(position);
            final int qtype = question.getQtype();
            // Types up to 3 use the shared answer layout, and type 3 shows its answer as an image.
            // Types 6 and 7 use the composition layout. Any other type, such as 4 or 5, changes
            // neither layout and only reaches the service check.
            if (qtype <= 3) {  //这些题型使用公共页面布局
                choiceQuesView.setVisibility(View.VISIBLE);//控制公共布局页面显示隐藏
                shortQuesView.setVisibility(View.GONE);
                // setText resets the view to the label before the coloured answer is appended, so
                // rendering again does not stack answers.
                tvRefAnswer.setText(R.string.ref_answer);
                String refAnswer = question.getRefAnswer();
                if (!TextUtils.isEmpty(refAnswer)) {
                    SpannableString span = new SpannableString(refAnswer);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_green)), 0, span.length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvRefAnswer.append(span);
                }

                tvUserAnswer.setText(R.string.user_answer);
                final String userAnswer = question.getUserAnswer();
                if (!TextUtils.isEmpty(userAnswer)) {
                    if (qtype == 3) {//该题型的答案为图片路径
                        loadUserAnswerImg(userAnswer);
                        // The listener captures this question's image path, so a tap after a
                        // failed load retries that same path.
                        ivUserAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (loadImgIsSuccess) {
                                    MeJumpManager.jumpToScanImage(MyWrongQuesActivity.this, R.string.go_back, userAnswer);
                                } else {
                                    loadUserAnswerImg(userAnswer);
                                }

                            }
                        });
                        ivUserAnswer.setVisibility(View.VISIBLE); //用户答案显示为图片
                    } else {//其他题型显示答案为文本
                        SpannableString span = new SpannableString(userAnswer);
                        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_red)), 0, span.length(),
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvUserAnswer.append(span);
                        ivUserAnswer.setVisibility(View.GONE);//文本答案显示,图片控件隐藏.
                    }
                } else {//用户答案为空.
                    ivUserAnswer.setVisibility(View.GONE);//图片控件隐藏.
                }

                String solvingIdea = question.getSolvingIdea();
                if (!TextUtils.isEmpty(solvingIdea)) {
                    // The analysis is HTML, converted by Html.fromHtml and inserted into the
                    // formatted analysis string.
                    tvAnalyze.setText(getString(R.string.question_analyze,
                            Html.fromHtml(solvingIdea)));
                } else {
                    tvAnalyze.setText("");
                }

            } else if (qtype == 6 || qtype == 7) { //这些题型使用简答题布局
                shortQuesView.setVisibility(View.VISIBLE); //控制是否显示简答题布局
                choiceQuesView.setVisibility(View.GONE);
                tvExample.setText(question.getRefAnswer());
                //这个path是经过合并后的新的图片的存储路径.
                final String path = ImageLoaderHelper.getInstance().getImageCachePath(question.getUserAnswer() + question.getDoodleUrl());
                // Stored on the composition view so its click handler can open the merged image.
                compositionView.setTag("file://" + path);
                final File file = new File(path);
                //合并好的图片没有被创建,则去创建合并好的图片.
                if (!file.exists()) {
                    // The merge runs only when the file is missing. Both images are loaded
                    // synchronously off the main thread without scaling (ImageScaleType.NONE), and
                    // FileUtil.merger writes the result to path.
                    ThreadTask.getInstance().executorOtherThread(new Runnable() {
                        @Override
                        public void run() {
                            //合并用户答案和涂鸦内容,并存储在本地
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .imageScaleType(ImageScaleType.NONE)
                                    .build();
                            Bitmap userAnswerBitmap = ImageLoader.getInstance().loadImageSync(question.getUserAnswer(), options);
                            Bitmap doodleBitmap = ImageLoader.getInstance().loadImageSync(question.getDoodleUrl(), options);
                            FileUtil.merger(userAnswerBitmap, doodleBitmap, path);
                        }
                    }, 10);
                }
                // The score is followed by the character 分, e.g. 85 becomes "85分".
                tvCompositionScore.setText(question.getScore() + "分");
            }
            // Runs for both layouts, so the analysis and example text follow the current service
            // state.
            refreshIsOpenService();//是否已经打开服务
        }
    }

    /**
     * 加载用户答案为图片.
     *
     * @param userAnswer 用户答案图片地址
     */
    private void loadUserAnswerImg(String userAnswer) {
        ImageSize size = new ImageSize(DeviceUtils.getScreenWdith(), R.dimen.word_pic_height);
        // Clears the previous bitmap so a retry or another question does not show the old image
        // while loading.
        ivUserAnswer.setImageBitmap(null);
        //加载图片,控制ProgressBar显示
        ImageLoader.getInstance().loadImage(userAnswer, size, getUserAnswerOption(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                imgProBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Marking failure makes the next tap on the image retry the load instead of
                // opening the viewer.
                loadImgIsSuccess = false;
                imgProBar.setVisibility(View.GONE);
                showToastError(R.string.load_img_fail);
                if (null != ivUserAnswer) {
                    ivUserAnswer.setImageResource(R.mipmap.lib_default_rect_failed);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                loadImgIsSuccess = true;
                imgProBar.setVisibility(View.GONE);
                if (null != ivUserAnswer) {
                    ivUserAnswer.setImageBitmap(bitmap);
                }

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                // A cancelled load only hides the progress bar and leaves loadImgIsSuccess as it
                // was.
                imgProBar.setVisibility(View.GONE);
            }
        });
    }

    private DisplayImageOptions getUserAnswerOption() {
        // Memory and disk caching are on, with placeholder images for an empty URI and for a
        // failed load.
        if (null == imgOptions) {
            imgOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.mipmap.lib_default_rect)
                    .showImageOnFail(R.mipmap.lib_default_rect_failed)
                    .build();
        }
        return imgOptions;
    }

    /**
     * 设置是否显示未开通服务的提示
     */
    private void refreshIsOpenService() {
        EApplication app = (EApplication) getApplication();
        ServiceDetail serviceDetail = app.getServiceDetail();
        // Content shows only with a ServiceDetail whose remaining amount is above zero; null or
        // zero shows the not-opened prompt.
        if (null != serviceDetail && serviceDetail.getSurplusData() > 0) {
            tvAnalyze.setVisibility(View.VISIBLE);
            tvExample.setVisibility(View.VISIBLE);
            noOpenView.setVisibility(View.GONE);//控制未开通服务布局的显示隐藏
        } else {
            noOpenView.setVisibility(View.VISIBLE);//控制未开通服务布局的显示隐藏
            tvAnalyze.setVisibility(View.GONE);
            tvExample.setVisibility(View.GONE); //控制范文解析的显示和隐藏
            // With no ServiceDetail, an empty string is passed in place of the service type name.
            tvNoOpenTip.setText(getString(R.string.no_open_to_look_analyze,
                    serviceDetail == null ? "" : serviceDetail.getServiceTypeName()));//控制提示文字信息
        }
    }

    /**
     * 添加末尾的点布局
     *
     * @param count 点的个数
     */
    private void addBottomPointView(int count) {
        // Removing the old dots first keeps a repeated showData from adding a second row.
        bottomLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            View pointView = View.inflate(this, R.layout.item_wrong_ques_point, null);
            // Only the dot matching the pager's current item starts selected.
            pointView.setSelected(i == viewPager.getCurrentItem());
            int dotSize = DeviceUtils.dip2px(8.0F);
            int margin = DeviceUtils.dip2px(5.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Each dot is 8dp square with 5dp on each side, so 18dp per dot; 5 questions take 90dp
            // in all.
            layoutParams.setMargins(margin, 0, margin, 0);
            pointView.setLayoutParams(layoutParams);
            bottomLayout.addView(pointView, i);
        }
    }
}
