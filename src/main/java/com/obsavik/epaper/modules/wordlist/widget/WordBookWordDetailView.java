/*
 * Shows a list of word entries as swipeable full-size pages inside a WorkViewPager that this frame
 * layout creates and holds as its child. setData fills the shared wordDatas list, and the inner
 * adapter builds one inflated page per entry. Each page shows the word, phonetic symbol,
 * interpretations, an optional example sentence, a picture, and any recorded score. The page's
 * audio buttons hand playback to the WordBookDownload singleton, whose callbacks drive the button
 * animations and loading spinners. currentPageIndex is written by swipes, setData, next, pre and
 * animTo. mContext must be set through setData before any page with a record is built.
 */
package com.obsavik.epaper.modules.wordlist.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.utils.DeviceUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.modules.wordlist.WordListReadActivity;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;
import com.obsavik.epaper.modules.wordlist.bean.WordDownloadInfo;
import com.obsavik.epaper.modules.wordlist.util.WordBookDownload;
import com.obsavik.epaper.modules.wordlist.util.WordOnPlayListener;
import com.obsavik.epaper.modules.wordlist.util.WorkBookJumpManager;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.widget.ColorationTextView;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.evaluate.BaseFrameLayout;
import com.obsavik.epaper.widget.evaluate.WorkViewPager;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类似ViewPage 卡片集合
 */
public class WordBookWordDetailView extends BaseFrameLayout {

    /**
     * Tag for the Log.e calls in this class and its adapter.
     */
    private static final String TAG = "ExerciseBookWordDetailV";
    /**
     * Source for every page: the adapter's count and each position's content are read straight
     * from this list, so a position equals an index into it.
     */
    public  List<PageListBean> wordDatas = new ArrayList<>();
    public ViewPageAdapter mAdapter;
    private LayoutInflater inflater;
    private WorkViewPager viewPager;
    /**
     * Mirrors the pager's selection: set by onPageSelected after a swipe and by setData, next, pre
     * and animTo before they move the pager, so next and pre start from the page the user actually
     * sees.
     */
    private int currentPageIndex;
    /**
     * Assigned only in setData; instantiateItem reads it to resolve score colours, so it is null
     * until setData runs.
     */
    private Context mContext;

    public WordBookWordDetailView(Context context) {
        super(context);
        init();
    }

    public WordBookWordDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WordBookWordDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared setup for all three constructors: creates the pager in code as a full-size child,
     * attaches the adapter and routes page events.
     */
    private void init() {

        viewPager = new WorkViewPager(getContext());
        this.addView(viewPager);
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        inflater = LayoutInflater.from(getContext());
        viewPager.setCanScroll(true);
        viewPager.setVerticalScrollBarEnabled(false);
        viewPager.setHorizontalScrollBarEnabled(false);
        mAdapter = new ViewPageAdapter();
        viewPager.setAdapter(mAdapter);
        // Forwards scroll and selection events to the optional external listener; onPageSelected
        // also records the new index first so later next or pre calls step from it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (mSelelectChangeListener != null)
                    mSelelectChangeListener.onPageScrolled(arg0, arg1, arg2);
            }

            @Override
            public void onPageSelected(int arg0) {
                currentPageIndex = arg0;
                if (mSelelectChangeListener != null)
                    mSelelectChangeListener.onPageSelected(arg0);
            }
        });

    }

    /**
     * When isPlaying is true, starts the button's background animation if the background is an
     * AnimationDrawable. When false, stops that animation, clears the background and sets
     * play_animation_ls_exercise again, so a stopped button ends with that resource's drawable as
     * its background.
     */
    public void setPlayBtnState(ImageView ivPlayBtn,boolean isPlaying){
        Log.e(TAG, "setPlayBtnState: setPlayBtnState" );
        if (isPlaying){
            Drawable drawable = ivPlayBtn.getBackground();
            if (drawable!=null&&drawable instanceof AnimationDrawable){
                ((AnimationDrawable) drawable).start();
            }
        }else {
            Drawable drawable = ivPlayBtn.getBackground();
            if (drawable!=null&&drawable instanceof AnimationDrawable){
                ((AnimationDrawable) drawable).stop();
            }
            ivPlayBtn.setBackgroundDrawable(null);
            ivPlayBtn.setBackgroundResource(R.drawable.play_animation_ls_exercise);
        }
    }

    /**
     * @param data
     * @param currentPageIndex 设置的时候定位在几页
     */
    public void setData(Context context, List<PageListBean> data, int currentPageIndex, boolean isNeedInify) {
        // Stored before notifyDataSetChanged below, because that call can build pages that need it
        // for score colours.
        mContext = context;
        // With isNeedInify true the list is replaced and the pager jumps to currentPageIndex; with
        // false the data is appended and the current page is kept, e.g. 10 words plus 5 gives 15
        // pages with the selection unchanged.
        if (isNeedInify){
            wordDatas.clear();
        }
        wordDatas.addAll(data);
        // Triggers the adapter's rebuild of every existing page (see getItemPosition), so old
        // views never show stale data.
        mAdapter.notifyDataSetChanged();
        if (isNeedInify){
            this.currentPageIndex = currentPageIndex;
            // Jumps without a smooth scroll; the index is stored as given, with no range check
            // here.
            this.viewPager.setCurrentItem(currentPageIndex);
        }
    }

    /**
     * Page count used by next; yields 0 if the list reference is null.
     */
    private int pageSize() {
        return wordDatas == null ? 0 : wordDatas.size();
    }

    /**
     * Steps forward one page with animation. Past the end it clamps to the last index and does not
     * move, e.g. with 5 pages at index 4 the value becomes 5, 5 >= 5, so it is set back to 4.
     */
    public void next() {
        currentPageIndex++;
        if (currentPageIndex >= pageSize()) {
            currentPageIndex = pageSize() - 1;
        } else {
            animTo(currentPageIndex);
        }
    }

    /**
     * Steps back one page with animation; at index 0 nothing changes.
     */
    public void pre() {
        if (currentPageIndex >= 1) {
            currentPageIndex--;
            animTo(currentPageIndex);
        }
    }


    /**
     * 跳转到什么位置
     */
    public void animTo(int index) {
        // Records the target before the smooth scroll so the index is current even before
        // onPageSelected arrives.
        currentPageIndex = index;
        viewPager.setCurrentItem(index, true);
    }

    /**
     * Finds a page by the position tag set in instantiateItem, then reads its holder from the
     * R.string.speech_tag_holder keyed tag. Returns null when that page is not attached, for
     * example when ViewPager has destroyed a page far from the current one.
     */
    private UnitSpeechHolder getUnitSpeechHolder(int index) {
        View inflatedLayout = viewPager.findViewWithTag(index);
        if (inflatedLayout == null) {
            return null;
        } else {
            return (UnitSpeechHolder) inflatedLayout.getTag(R.string.speech_tag_holder);
        }
    }

    /**
     * Inflates one page per word, binds it from wordDatas and wires its buttons; the page root
     * view itself is the key object ViewPager tracks.
     */
    public class ViewPageAdapter extends PagerAdapter {

        /**
         * Number of upcoming getItemPosition calls that must still answer POSITION_NONE after a
         * data change.
         */
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return wordDatas==null?0:wordDatas.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the root view returned by instantiateItem; the cast expects the page
            // layout's root to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent and then added to the container by hand, as PagerAdapter
            // requires instantiateItem to do.
            final UnitSpeechHolder holder = new UnitSpeechHolder();
            holder.spokenContainer = inflater.inflate(R.layout.exercise_unit_speech, null);
            container.addView(holder.spokenContainer);
            holder.unitPic = (ImageView) holder.spokenContainer.findViewById(R.id.unitPic);
            holder.ivNativeAudio = (ImageView) holder.spokenContainer.findViewById(R.id.iv_original_audio);
            holder.ivRecordAudio = (ImageView) holder.spokenContainer.findViewById(R.id.iv_record_audio);
            holder.ivLoading = (ImageView) holder.spokenContainer.findViewById(R.id.iv_loading);
            holder.ivRecordLoading = (ImageView) holder.spokenContainer.findViewById(R.id.iv_record_loading);
            holder.speech = (TextView) holder.spokenContainer.findViewById(R.id.speech);
            holder.symbol = (TextView) holder.spokenContainer.findViewById(R.id.symbol);
            holder.tvExampleSentence = (TextView) holder.spokenContainer.findViewById(R.id.tv_example_sentence);
            holder.pretations = (TextView) holder.spokenContainer.findViewById(R.id.pretations);
            holder.sentences = (TextView) holder.spokenContainer.findViewById(R.id.sentences);
            holder.recordScore = (TextView) holder.spokenContainer.findViewById(R.id.tv_record_score);
            holder.tvToExercise = (TextView) holder.spokenContainer.findViewById(R.id.tv_to_exercise);
            holder.vLine = holder.spokenContainer.findViewById(R.id.view_line);
            holder.tvColoration = (ColorationTextView) holder.spokenContainer.findViewById(R.id.coloration_tv);
            // Two tags: the plain tag holds the position, so findViewWithTag can locate the page,
            // and the keyed tag holds the holder for reuse.
            holder.spokenContainer.setTag(position);
            holder.spokenContainer.setTag(R.string.speech_tag_holder, holder);
            final PageListBean sentence = wordDatas.get(position);
            holder.speech.setText(sentence.getContent());
            final PageListBean.ResourceBean resource = sentence.getResource();
            // Native pronunciation playback: does nothing without a resource; otherwise builds a
            // WordDownloadInfo marked native with the resource audio URL and the word, and lets
            // the singleton download and play it.
            holder.ivNativeAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (resource == null) {
                        return;
                    }
                    WordDownloadInfo downloadInfo = new WordDownloadInfo();
                    downloadInfo.setNativeAudio(true);
                    downloadInfo.setAudioUrl(resource.getAudioUrl());
                    downloadInfo.setWord(sentence.getContent());
                    // onPlayStart and stop animate the clicked button itself; onDownloading swaps
                    // the button for a rotating spinner, and completion or failure swaps it back.
                    WordBookDownload.getInstance().startPlay(downloadInfo, new WordOnPlayListener() {
                        @Override
                        public void onPlayStart(Object word) {
                            setPlayBtnState((ImageView) v, true);
                        }

                        @Override
                        public void stop(Object word) {
                            setPlayBtnState((ImageView) v, false);
                        }

                        @Override
                        public void onPlaying(long currentPosition, long duration) {

                        }

                        @Override
                        public void onReadPlayer(long currentPosition, Object word) {

                        }

                        @Override
                        public void onBuffer(Object word, long currentPosition, long duration) {

                        }

                        @Override
                        public void onDownloadFailed(WordDownloadInfo downloadInfo, Throwable throwable) {
                            // When the device is offline, the icon is restored 500 ms later; when
                            // online, it is restored at once.
                            if (!NetworkUtils.isOnline()) {
                                //延时处理动画
                                postDelayed(new Runnable()   {
                                    @Override
                                    public void run() {
                                        showNativeAudioIv(holder);
                                    }
                                }, 500);
                            }else {
                                //加载失败显示原声图标
                                showNativeAudioIv(holder);
                            }
                        }

                        @Override
                        public void onDownloading(WordDownloadInfo downloadInfo) {
                            holder.ivNativeAudio.setVisibility(View.GONE);
                            holder.ivLoading.setVisibility(View.VISIBLE);
                            Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
                            holder.ivLoading.startAnimation(loadAnimation);
                        }

                        @Override
                        public void onDownloadCompelted(WordDownloadInfo downloadInfo) {
                            holder.ivLoading.clearAnimation();
                            holder.ivLoading.setVisibility(View.GONE);
                            holder.ivNativeAudio.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(int errorCode, Object word) {

                        }
                    });
                }
            });
            // Without a resource, the symbol, interpretations, example and picture keep their
            // inflated defaults, and the native-audio button ignores clicks.
            if (resource != null) {
                // Wraps the symbol in square brackets only where missing, e.g. kæt becomes [kæt]
                // and [kæt stays [kæt]. The result is written back into the resource, so
                // rebuilding the page sees an already bracketed value, and the coloration view
                // below receives the bracketed form.
                String symbol = resource.getSymbol();
                if(symbol!=null){
                    if(!symbol.startsWith("[")){
                        symbol = "[" + symbol;
                    }
                    if(!symbol.endsWith("]")){
                        symbol += "]";
                    }
                    resource.setSymbol(symbol);
                }
                holder.symbol.setText(resource.getSymbol());
                holder.pretations.setText(resource.getPretatuins());
                // The example block appears only when the first sentence has non-empty text; only
                // that first sentence is shown, and carriage returns become newlines so its line
                // breaks render.
                if (resource.getSentences() != null && resource.getSentences().size() > 0 && !TextUtils.isEmpty(resource.getSentences().get(0).getText())) {
                    holder.tvExampleSentence.setVisibility(View.VISIBLE);
                    holder.vLine.setVisibility(View.VISIBLE);
                    String exampleText = resource.getSentences().get(0).getText().replace("\r", "\n");
                    holder.sentences.setText(exampleText);
                } else {
                    holder.vLine.setVisibility(View.GONE);
                    holder.tvExampleSentence.setVisibility(View.GONE);
                }
                // The picture is loaded asynchronously with screen width as the target width; a
                // failure or a null bitmap hides the image view, and a bitmap shows it.
                ImageSize imageSize = new ImageSize(DeviceUtils.getScreenWdith(), R.dimen.word_pic_height);
                ImageLoader.getInstance().loadImage(resource.getPicture_url(), imageSize, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder.unitPic.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (bitmap == null) {
                            holder.unitPic.setVisibility(View.GONE);
                        } else {
                            holder.unitPic.setVisibility(View.VISIBLE);
                            holder.unitPic.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
            // A recorded attempt colours its score: below 60 red, 60 to 79 yellow, 80 and up
            // green, e.g. 59 is red, 75 yellow, 80 green.
            final PageListBean.RecordsBean records = sentence.getRecords();
            if (records != null) {
                int color = R.color.score_green_word;
                if (records.getScore() < 60)
                    color = R.color.score_red;
                else if (records.getScore() < 80)
                    color = R.color.score_yellow;
                // Depends on mContext from setData; a page with a record built before setData
                // would have no context here.
                holder.recordScore.setTextColor(mContext.getResources().getColor(color));
                holder.recordScore.setText(records.getScore() + "");
                String lines = records.getLines();
                // The stored evaluation JSON is parsed and, only when a resource exists, combined
                // with the bracketed symbol to colour the phonetic text.
                EvaluateResult result = JsonParserUtil.fromJson(lines,EvaluateResult.class);
                if (resource != null)
                    holder.tvColoration.setSymbolColoration(result,resource.getSymbol());

                // Playback of the user's own recording follows the same download, spinner and
                // animation flow as the native button, but with the native flag false and the
                // record's audio URL; with no record this button gets no listener.
                holder.ivRecordAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        WordDownloadInfo downloadInfo = new WordDownloadInfo();
                        downloadInfo.setNativeAudio(false);
                        downloadInfo.setAudioUrl(records.getAudioUrl());
                        downloadInfo.setWord(sentence.getContent());
                        WordBookDownload.getInstance().startPlay(downloadInfo, new WordOnPlayListener() {
                            @Override
                            public void onPlayStart(Object word) {
                                setPlayBtnState((ImageView) v, true);
                            }

                            @Override
                            public void stop(Object word) {
                                setPlayBtnState((ImageView) v, false);
                            }

                            @Override
                            public void onPlaying(long currentPosition, long duration) {

                            }

                            @Override
                            public void onReadPlayer(long currentPosition, Object word) {
                                Log.e(TAG, "onReadPlayer: " );
                            }

                            @Override
                            public void onBuffer(Object word, long currentPosition, long duration) {

                            }

                            @Override
                            public void onDownloadFailed(WordDownloadInfo downloadInfo, Throwable throwable) {
                                if (!NetworkUtils.isOnline()) {
                                    //延时处理动画
                                    postDelayed(new Runnable()   {
                                        @Override
                                        public void run() {
                                            showRecordIv(holder);
                                        }
                                    }, 500);
                                }else {
                                    //加载失败显示录音图标
                                    showRecordIv(holder);
                                }
                            }

                            @Override
                            public void onDownloading(WordDownloadInfo downloadInfo) {
                                holder.ivRecordAudio.setVisibility(View.GONE);
                                holder.ivRecordLoading.setVisibility(View.VISIBLE);
                                Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
                                holder.ivRecordLoading.startAnimation(loadAnimation);
                            }

                            @Override
                            public void onDownloadCompelted(WordDownloadInfo downloadInfo) {
                                holder.ivRecordLoading.clearAnimation();
                                holder.ivRecordLoading.setVisibility(View.GONE);
                                holder.ivRecordAudio.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(int errorCode, Object word) {

                            }
                        });
                    }
                });
            }

            // Practice button: offline shows a no-network toast, a guest (EConstants.IS_YOUKE)
            // gets a login dialog, and otherwise a one-word list is sent to the practice screen
            // with a request code. The view's context must be an Activity for the cast.
            holder.tvToExercise.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isOnline()){
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    }else if(EConstants.IS_YOUKE){
                        new NewLoginDialog(v.getContext()).showLoginDialog();
                    }else {
                        LinkedList<PageListBean>list = new LinkedList<>();
                        list.add(sentence);
                        WorkBookJumpManager.jumpToWordPracticeActivity(R.string.go_back,
                                (Activity) getContext(),list,WordListReadActivity.REQUEST_CODE_FROM_WORD_LIST_DETAIL);
                    }
                }
            });

            // Returning the root view makes it the key object, so isViewFromObject can match by
            // identity.
            return holder.spokenContainer;
        }

        /**
         * Ends the loading state for the native button: stops the spinner, hides it and shows the
         * audio icon again.
         */
        private void showNativeAudioIv(UnitSpeechHolder holder) {
            holder.ivLoading.clearAnimation();
            holder.ivLoading.setVisibility(View.GONE);
            holder.ivNativeAudio.setVisibility(View.VISIBLE);
            Log.e(TAG, "showNativeAudioIv: " );
        }

        /**
         * Same reset as showNativeAudioIv, but for the recording button and its spinner.
         */
        private void showRecordIv(UnitSpeechHolder holder) {
            holder.ivRecordLoading.clearAnimation();
            holder.ivRecordLoading.setVisibility(View.GONE);
            holder.ivRecordAudio.setVisibility(View.VISIBLE);
            Log.e(TAG, "showRecordIv: " );
        }

        @Override
        public void notifyDataSetChanged() {
            // Records the current page count before ViewPager re-queries positions, so the next
            // that-many getItemPosition calls report removal. For example, 3 pages give 3
            // POSITION_NONE answers, every page is destroyed and rebuilt, and later calls fall
            // back to the default.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Each call uses up one forced removal; once the count reaches 0, the default result
            // keeps pages in place.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page and key object are the same view, so identity comparison suffices.
            return arg0 == arg1;
        }

    }

    /**
     * Optional receiver of forwarded page events; null means events are only used to update
     * currentPageIndex.
     */
    private OnPageSelectChangeListener mSelelectChangeListener;

    public void setOnPageSelectChangeListener(OnPageSelectChangeListener listener) {
        mSelelectChangeListener = listener;
    }

    /**
     * Mirrors ViewPager's scroll and selection callbacks so outside code can follow page changes.
     */
    public interface OnPageSelectChangeListener {

        void onPageScrolled(int arg0, float arg1, int arg2);

        void onPageSelected(int arg0);

    }


    /**
     * View references for one inflated page, kept as a keyed tag on the page root so a page can be
     * found again without new lookups.
     */
    public static class UnitSpeechHolder {

        public View spokenContainer;
        public ImageView unitPic, ivNativeAudio, ivRecordAudio;
        public ImageView ivLoading, ivRecordLoading;
        public TextView speech, symbol, recordScore;
        public TextView pretations, sentences, tvToExercise, tvExampleSentence;
        public View vLine;
        public ColorationTextView tvColoration;

        /**
         * Copies six of this holder's references (speech, pretations, sentences, spokenContainer,
         * symbol, unitPic) into the given holder; the other fields are left as they were, and a
         * null argument is ignored.
         */
        public void copy(UnitSpeechHolder holder) {
            if (holder != null) {
                holder.speech = speech;
                holder.pretations = pretations;
                holder.sentences = sentences;
                holder.spokenContainer = spokenContainer;
                holder.symbol = symbol;
                holder.unitPic = unitPic;
            }
        }

    }

}
