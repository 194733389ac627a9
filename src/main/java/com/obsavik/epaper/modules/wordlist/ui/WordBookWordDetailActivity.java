/*
 * Screen that pages through word-book entries one at a time, starting from a list, position, score
 * range and page number handed in by the Intent. A WordBookWordDetailView shows the entries, and
 * its page-selection callback keeps mCurrentItem, the Prev and Next buttons, and the loading of
 * more entries in step. Reaching the last loaded entry fetches the next page from the network with
 * the same score range and appends it, until a page comes back empty or with one of two end codes.
 * Audio for the starting word is downloaded when not yet on disk, playback stops during swipes,
 * and a score returned from the reading screen updates the current entry.
 */
package com.obsavik.epaper.modules.wordlist.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.wordlist.WordListReadActivity;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;
import com.obsavik.epaper.modules.wordlist.bean.WordDownloadInfo;
import com.obsavik.epaper.modules.wordlist.bean.WorkBookBean;
import com.obsavik.epaper.modules.wordlist.dao.WorkBookDao;
import com.obsavik.epaper.modules.wordlist.util.WordBookDownload;
import com.obsavik.epaper.modules.wordlist.widget.WordBookWordDetailView;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WordBookWordDetailActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * 加载work list
     */
    public static final int REQUEST_FOR_WORD_LIST = 1001;
    /**
     * 默认第一页
     */
    private int mCurPage = 1;
    /**
     * Page size sent with every further request for more entries.
     */
    private int mPageSize = 20;
    /**
     * 加载完成
     */
    private boolean isTheLastPage = false;
    /**
     * All entries loaded so far, in view order; replaced by the Intent's list in preCreate and
     * grown by each fetched page.
     */
    List<PageListBean> mDataList = new ArrayList<PageListBean>();

    /**
     * Index into mDataList of the entry on screen.
     */
    private int mCurrentItem = 0;

    private TextView mTvNextWord;
    private TextView mTvPreWord;


    private WordBookWordDetailView mExerciseBookWordDetailView;
    /**
     * Range string sent with each page request; set from the Intent, where a missing extra gives
     * null and the request then leaves the range out.
     */
    private String mScoreRange = "0,100";

    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        if (intent != null) {
            mDataList = (List<PageListBean>) intent.getSerializableExtra("INTENT_FLAG_OBJ");
            mCurrentItem = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
            mScoreRange = intent.getStringExtra("INTENT_FLAG_STR");
            mCurPage = intent.getIntExtra("INTENT_FLAG_CURRENT_PAGE", 1);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_work_detail_exercise_book;
    }

    @Override
    protected void findViews() {
        mExerciseBookWordDetailView = (WordBookWordDetailView) findViewById(R.id.exercise_book_word_detail_view);
        mTvNextWord = (TextView) findViewById(R.id.tv_next_word);
        mTvPreWord = (TextView) findViewById(R.id.tv_pre_word);
    }

    @Override
    protected void initEvent() {
        mTvNextWord.setOnClickListener(this);
        mTvPreWord.setOnClickListener(this);
        mExerciseBookWordDetailView.setOnPageSelectChangeListener(new WordBookWordDetailView.OnPageSelectChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Selecting the last loaded entry starts a fetch of the next page, so more entries
                // arrive while the user is still on this one.
                if (mDataList.size() > 0){
                    if(position == mDataList.size() - 1) {
                        getNetMsgListByID();
                    }
                }

                mCurrentItem = position;
                // Prev is off only at the first entry; Next is off only at the last entry once no
                // further page exists.
                if (position == 0) {
                    mTvPreWord.setEnabled(false);
                    mTvPreWord.setBackgroundResource(R.color.color_btn_disable);
                } else {
                    mTvPreWord.setEnabled(true);
                    mTvPreWord.setBackgroundResource(R.drawable.btn_light_green_bg_selector);
                }

                if (mCurrentItem == mDataList.size() - 1 && isTheLastPage) {
                    mTvNextWord.setEnabled(false);
                    mTvNextWord.setBackgroundResource(R.color.color_btn_disable);
                } else {
                    mTvNextWord.setEnabled(true);
                    mTvNextWord.setBackgroundResource(R.drawable.btn_light_green_bg_selector);
                }

                // Clears any toast left over from the previous entry.
                ToastUtil.INSTANCE.cancelToast();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Stops playback once a swipe has moved 30% toward a neighbor. Dragging forward
                // from item 5 reports position 5 with a rising offset, so it stops at 0.3;
                // dragging back reports position 4 with an offset falling from 1, so it stops at
                // 0.7.
                if (mCurrentItem == position && positionOffset >= 0.3d) {
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stop();
                    }
                } else if (mCurrentItem == position + 1 && positionOffset <= 0.7d) {
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stop();
                    }
                }

            }
        });
    }

    @Override
    protected void init() {
        // Disables Prev for a starting entry at 0, before any page-selection event has set the
        // buttons.
        if (mCurrentItem == 0) {
            mTvPreWord.setEnabled(false);
            mTvPreWord.setBackgroundResource(R.color.color_btn_disable);
        }
    }

    @Override
    protected void loadData() {
        setTitleText("单词详情");
        // Passes the whole list with true, while a fetched page is later passed alone with false.
        mExerciseBookWordDetailView.setData(this, mDataList, mCurrentItem, true);
        // mCurrentItem must be a valid index into the list from the Intent.
        PageListBean pageListBean = mDataList.get(mCurrentItem);
        WordDownloadInfo wordDownloadInfo = new WordDownloadInfo();
        wordDownloadInfo.setWord(pageListBean.getContent());
        wordDownloadInfo.setNativeAudio(true);
        wordDownloadInfo.setAudioUrl(pageListBean.getResource().getAudioUrl());
        // The downloader derives the local file for this word; only when that file is missing does
        // the task start, with localPath set to it.
        File file = WordBookDownload.getInstance().getLocalAudioPath(wordDownloadInfo);
        if (!file.exists()) {
            wordDownloadInfo.setLocalPath(file.getPath());
            WordBookDownload.getInstance().startTask(wordDownloadInfo);
        }

        WordDownloadInfo wordDownloadInfo2 = new WordDownloadInfo();
        wordDownloadInfo2.setWord(pageListBean.getContent());
        wordDownloadInfo2.setNativeAudio(true);
        wordDownloadInfo2.setAudioUrl(pageListBean.getResource().getAudioUrl());
        File file2 = WordBookDownload.getInstance().getLocalAudioPath(wordDownloadInfo2);
        if (!file2.exists()) {
            wordDownloadInfo2.setLocalPath(file2.getPath());
            WordBookDownload.getInstance().startTask(wordDownloadInfo2);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next_word) {
            mExerciseBookWordDetailView.next();
        } else if (id == R.id.tv_pre_word) {
            mExerciseBookWordDetailView.pre();
        }
    }

    /**
     * 获取网络数据
     */
    private void getNetMsgListByID() {
        // Incremented before the request and decremented when the server reports no more data or
        // the request fails, so the next attempt asks for the same page again. Example: on page 1
        // it asks for page 2; if that comes back empty or fails, mCurPage returns to 1.
        mCurPage = mCurPage + 1;
        WorkBookDao.getInstance().getWorkBookListFromNet(EApplication.BRAND_ID, getUserInfoBase().getUserId(), mCurPage,
                mPageSize,
                mScoreRange,
                new BaseExtCallBack(this) {
                    @Override
                    public void failed(Object errorMsg) {
                        super.failed(errorMsg);
                        mCurPage = mCurPage - 1;
                    }

                    @Override
                    public void failed(int errorCode, Object errorMsg) {
                        super.failed(errorCode, errorMsg);
                        // These two codes are handled like an empty page and mark the end. Every
                        // failure undoes the increment.
                        if (errorCode == 0x11 || errorCode == 0x1b) {
                            isTheLastPage = true;
                            if (mCurrentItem == mDataList.size() - 1 && isTheLastPage) {
                                mTvNextWord.setEnabled(false);
                                mTvNextWord.setBackgroundResource(R.color.color_btn_disable);
                            } else {
                                mTvNextWord.setEnabled(true);
                                mTvNextWord.setBackgroundResource(R.drawable.btn_light_green_bg_selector);
                            }
                        }
                        mCurPage = mCurPage - 1;
                    }

                    @Override
                    public void success(Object result) {
                        final WorkBookBean mWorkBookBean = (WorkBookBean) result;
                        List<PageListBean> pageList = mWorkBookBean.getPageList();
                        // A non-empty page is appended to mDataList, and only the new entries go
                        // to the view; mCurPage keeps its increment.
                        if (pageList != null && pageList.size() > 0) {
                            mDataList.addAll(pageList);
                            mExerciseBookWordDetailView.setData(WordBookWordDetailActivity.this, pageList, mCurrentItem, false);

                        } else {
                            // An empty or absent list is the end of the data: Next is disabled if
                            // the user is on the last entry, and the page number is rolled back.
                            isTheLastPage = true;
                            if (mCurrentItem == mDataList.size() - 1 && isTheLastPage) {
                                mTvNextWord.setEnabled(false);
                                mTvNextWord.setBackgroundResource(R.color.color_btn_disable);
                            } else {
                                mTvNextWord.setEnabled(true);
                                mTvNextWord.setBackgroundResource(R.drawable.btn_light_green_bg_selector);
                            }
                            mCurPage = mCurPage - 1;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AudioPlayer singleton along with the screen.
        AudioPlayer.getInstance().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the reading screen is applied, and only when the score extra is
        // present; -1 is the default for a missing score.
        if (resultCode == RESULT_OK && requestCode == WordListReadActivity.REQUEST_CODE_FROM_WORD_LIST_DETAIL) {
            if (data != null) {
                int actualScore = data.getIntExtra("INTENT_FLAG_ACTUAL_SCORE", -1);
                String evaluateResult = data.getStringExtra("INTENT_FLAG_EVALUATE_RESULT");
                if (actualScore != -1) {
                    // Score and evaluation text are stored into the current entry's records, then
                    // the full list is set again at the same position so the view shows them.
                    mDataList.get(mCurrentItem).getRecords().setScore(actualScore);
                    mDataList.get(mCurrentItem).getRecords().setLines(evaluateResult);
                    mExerciseBookWordDetailView.setData(WordBookWordDetailActivity.this, mDataList, mCurrentItem, true);
                }
            }
        }
    }

}
