/*
 * A FrameLayout that shows word read-aloud practice pages in a ViewPager, one page per word entry,
 * each with a picture, phonetic symbol, meanings, example sentences, the word text in a
 * SpeechTextViewNew and a score area. setData turns each WordDetail2 into a Sentence of
 * space-split words, installs a fresh adapter and jumps to a start page. Each page stores its
 * position as a plain tag and its holder under a keyed tag, so the getCurrent* lookups can reach
 * the visible page's views. showResult and setSymbolColoration then recolour that page from a
 * WordFollowingBean.DataBean. currentPageIndex is kept in step by next, animTo, smoothTo and
 * onPageSelected.
 */
package com.obsavik.epaper.widget.evaluate;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.bean.WordFollowingBean;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.WordUtilNew;
import com.obsavik.epaper.widget.ColorationTextViewNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟读uv 负责单词呈现
 */
public class UnitSpeechViewNew extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Created and attached in init, so it exists before any public method can be called.
     */
    public WorkViewPager viewPager;
    private LayoutInflater inflater;

    /**
     * One Sentence per page, rebuilt on each setData call; it is null until then, which getCount
     * and pageSize both count as zero pages.
     */
    private List<Sentence> wordDatas;

    /**
     * Read once in init and given to every split word as its starting colour.
     */
    private int defaultWordColor;
    /**
     * Last index requested or selected. next() advances from this value rather than from the
     * pager's own current item.
     */
    private int currentPageIndex;
    private OnPageSelectChangeListener mSelelectChangeListener;
    /**
     * Indexed by page position and read only when a page is instantiated, so replacing it does not
     * change pages that are already built.
     */
    private ArrayList<AnswerRecorder> answerRecorders;

    /**
     * Receives 1 for a tap on the score area and 2 for a tap on the read-aloud area.
     */
    private OnClicksListener mOnClicksListener;

    /**
     * Every constructor ends in init, so the pager and inflater are ready whichever one the
     * framework uses.
     */
    public UnitSpeechViewNew(Context context) {
        super(context);
        init();
    }

    public UnitSpeechViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnitSpeechViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 控制viewPager能否滑动
     *
     * @param canScroll
     */
    public void setCanScroll(boolean canScroll) {
        // init starts the pager with scrolling off, so swiping stays disabled until true is passed
        // here.
        viewPager.setCanScroll(canScroll);
    }


    public void setCanGoRight(boolean canGoRight) {
        Log.e("===", "setCanGoRight: " + canGoRight);
    }

    private void init() {
        // The pager is the only child and fills this layout.
        addView(viewPager = new WorkViewPager(getContext()));
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflater = LayoutInflater.from(getContext());
        viewPager.setCanScroll(false);
        viewPager.setVerticalScrollBarEnabled(false);
        viewPager.setHorizontalScrollBarEnabled(false);
        // Registering this view makes onPageSelected keep currentPageIndex in step with page
        // changes.
        viewPager.addOnPageChangeListener(this);

        defaultWordColor = getContext().getResources().getColor(R.color.default_text_color);

    }

    /**
     * Builds one Sentence per entry: the entry text, after SpeechUtils.replaceAsSpace, is split on
     * single spaces, and each piece becomes a WordDetail2 copy that shares the entry's symbol,
     * meanings, sentences, files, picture and type but has its own text. For example, a text of
     * "good morning" at the split gives two copies. Consecutive spaces yield empty-string words,
     * because String.split keeps inner empty pieces and drops only trailing ones.
     */
    public void setData(List<WordDetail2> wordDetail, ArrayList<AnswerRecorder> answerRecorders, int currentPageIndex) {
        this.answerRecorders = answerRecorders;
        // A null list gives zero pages and an empty adapter.
        int size = wordDetail == null ? 0 : wordDetail.size();
        wordDatas = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            WordDetail2 wordDetail2 = wordDetail.get(i);
            String words = wordDetail2.getWords();

            String[] split = SpeechUtils.replaceAsSpace(words).split(" ");
            List<WordDetail2> wordDetails = new ArrayList<>();
            Sentence sentence = new Sentence();
            // The (int) cast keeps only the integer part of the entry's score.
            sentence.setScore((int) wordDetail2.getScore());
            for (String word : split) {
                WordDetail2 detail = new WordDetail2();

                detail.setPretations(wordDetail2.getPretations());
                detail.setSentences(wordDetail2.getSentences());
                detail.setSentFile(wordDetail2.getSentFile());
                detail.setText(word);
                detail.setSyllable(wordDetail2.getSyllable());
                detail.setSymbol(wordDetail2.getSymbol());
                detail.setwId(wordDetail2.getwId());
                detail.setWordFile(wordDetail2.getWordFile());
                // Every copy carries the same word file, so this repeated assignment leaves the
                // sentence audio equal to the entry's word file.
                sentence.setSentenceMp3(detail.getWordFile());
                detail.setWordPic(wordDetail2.getWordPic());
                detail.setWordType(wordDetail2.getWordType());
                // Words start in the default colour; showResult later swaps in a coloured sentence
                // from WordUtilNew.
                detail.setColor(defaultWordColor);
                wordDetails.add(detail);
            }
            sentence.setWordDetails(wordDetails);
            // The sentence keeps the unsplit text, while its word list holds the split pieces.
            sentence.setText(words);
            wordDatas.add(sentence);
        }
        // A new adapter on each call makes the pager drop its old pages and build new ones from
        // the new wordDatas.
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter();
        viewPager.setAdapter(viewPageAdapter);
        this.currentPageIndex = currentPageIndex;
        viewPager.setCurrentItem(currentPageIndex);
        Log.e("===", "setData uv: " + currentPageIndex);
    }

    /**
     * Only replaces the list; visible pages keep the score state they were built with until they
     * are instantiated again.
     */
    public void setAnswerRecorders(ArrayList<AnswerRecorder> answerRecorders) {
        this.answerRecorders = answerRecorders;
    }

    /**
     * Pages read wordDatas, answerRecorders and the click listener from the enclosing view, at
     * build time or at click time.
     */
    public class ViewPageAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return wordDatas == null ? 0 : wordDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page root itself as the key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            CWLog.d("debug", "destroyItem:" + position + "===" + object);
            // The key is the inflated page root, which this cast requires to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Log.e("===", "instantiateItem: " + position);
            final UnitSpeechHolder holder = new UnitSpeechHolder();
            // Inflated without a parent, so the root's layout_ attributes from the XML are not
            // applied at inflation.
            holder.spokenContainer = inflater.inflate(R.layout.unit_speech_new, null);
            container.addView(holder.spokenContainer);
            holder.unitPic = (ImageView) holder.spokenContainer.findViewById(R.id.unitPic);
            holder.speech = (SpeechTextViewNew) holder.spokenContainer.findViewById(R.id.speech);
            holder.symbol = (TextView) holder.spokenContainer.findViewById(R.id.symbol);
            holder.pretations = (TextView) holder.spokenContainer.findViewById(R.id.pretations);
            holder.sentences = (TextView) holder.spokenContainer.findViewById(R.id.sentences);
            holder.tv_score = (TextView) holder.spokenContainer.findViewById(R.id.tv_score);
            holder.ll_fenshu = (LinearLayout) holder.spokenContainer.findViewById(R.id.ll_fenshu);
            holder.ll_langdu = (LinearLayout) holder.spokenContainer.findViewById(R.id.ll_langdu);
            holder.tv_position = (TextView) holder.spokenContainer.findViewById(R.id.tv_position);
            holder.tv_all_num = (TextView) holder.spokenContainer.findViewById(R.id.tv_all_num);
            // The plain tag holds the boxed position, which getUnitSpeechHolder matches through
            // findViewWithTag; the keyed tag below holds the holder, and the two tag slots do not
            // overwrite each other.
            holder.spokenContainer.setTag(position);
            holder.spokenContainer.setTag(R.string.speech_tag_holder, holder);

            // Shows a 1-based position and the total; page 0 of 12 displays 1 and 12.
            holder.tv_position.setText(String.valueOf(position + 1));
            holder.tv_all_num.setText(String.valueOf(getCount()));
            Sentence sentence = wordDatas.get(position);
            // The score area is shown only when a recorder exists at this position with a
            // non-empty sound URL and a score other than -1. For example, with 3 recorders, page 5
            // always hides it.
            if (answerRecorders != null && answerRecorders.size() > position) {
                if (TextUtils.isEmpty(answerRecorders.get(position).getSoundUrl()) || answerRecorders.get(position).getScore() == -1) {
                    holder.ll_fenshu.setVisibility(View.GONE);
                } else {
                    holder.ll_fenshu.setVisibility(View.VISIBLE);
                    holder.tv_score.setText(String.valueOf(answerRecorders.get(position).getScore()));
                }
            } else {
                holder.ll_fenshu.setVisibility(View.GONE);
            }

            // The symbol, meanings, sentences and picture come from the first split word; setData
            // gave all copies the same values.
            WordDetail2 wordDetail2 = sentence.getWordDetails().get(0);

            String symbol = wordDetail2.getSymbol();
            if (symbol != null) {
                // Wraps the symbol in square brackets only where they are missing: "abc" and
                // "[abc" both become "[abc]". The result is written back into the model, so later
                // reads see the bracketed form.
                if (!symbol.startsWith("[")) {
                    symbol = "[" + symbol;
                }
                if (!symbol.endsWith("]")) {
                    symbol = symbol + "]";
                }
                wordDetail2.setSymbol(symbol);
            }
            holder.symbol.setText(wordDetail2.getSymbol());
            holder.pretations.setText(wordDetail2.getPretations());
            String sentences = wordDetail2.getSentences();

            Log.e("===", "instantiateItem: " + position + "===" + sentences);
            if (sentences != null) {
                // Each carriage return becomes a newline, so a "\r\n" pair shows as two line
                // breaks.
                sentences = sentences.replace("\r", "\n");
            }
            holder.sentences.setText(sentences);
            // Checks the stored field, not the local copy, and shows a dash when it is null or
            // empty.
            if (TextUtils.isEmpty(wordDetail2.getSentences())) {
                holder.sentences.setText("─");
            }
            holder.speech.setSentence(sentence);
            ImageSize imageSize = new ImageSize(DeviceUtils.getScreenWdith(), R.dimen.word_pic_height);
            // The loaded bitmap is applied to this page's own holder in the completion callback. A
            // failure or cancellation leaves the ImageView as it was.
            ImageLoader.getInstance().loadImage(ESystem.formatPath(wordDetail2.getWordPic()), imageSize, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    holder.unitPic.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Both areas only forward a code to mOnClicksListener and do nothing when no listener
            // is set.
            holder.ll_langdu.setOnClickListener(v -> {
                if (mOnClicksListener != null) mOnClicksListener.onClicks(2);
            });
            holder.ll_fenshu.setOnClickListener(v -> {
                if (mOnClicksListener != null) mOnClicksListener.onClicks(1);
            });
            return holder.spokenContainer;
        }

    }

    /**
     * Groups one page's views. It is stored on the page root under R.string.speech_tag_holder so
     * lookups can avoid repeating findViewById.
     */
    public static class UnitSpeechHolder {
        public View spokenContainer;
        public SpeechTextViewNew speech;
        public TextView symbol;
        public ImageView unitPic;
        public TextView pretations;
        public TextView sentences;
        public TextView tv_score;
        public LinearLayout ll_fenshu;
        public LinearLayout ll_langdu;
        public TextView tv_all_num;
        public TextView tv_position;

        /**
         * Copies all eleven view references from this holder into h and ignores a null target.
         */
        public void copy(UnitSpeechHolder h) {
            if (h == null) return;
            h.speech = this.speech;
            h.pretations = this.pretations;
            h.sentences = this.sentences;
            h.spokenContainer = this.spokenContainer;
            h.symbol = this.symbol;
            h.unitPic = this.unitPic;
            h.ll_fenshu = this.ll_fenshu;
            h.tv_score = this.tv_score;
            h.ll_langdu = this.ll_langdu;
            h.tv_all_num = this.tv_all_num;
            h.tv_position = this.tv_position;
        }
    }


    private int pageSize() {
        return wordDatas == null ? 0 : wordDatas.size();
    }


    /**
     * Clamps at the last page: with 5 pages and index 4, the index becomes 5, is set back to 4,
     * and no scroll happens. With zero pages the index is left at -1.
     */
    public void next() {
        currentPageIndex++;
        if (currentPageIndex >= pageSize()) {
            currentPageIndex = pageSize() - 1;
            return;
        }

        animTo(currentPageIndex);
    }

    /**
     * Sets the index before moving the pager, so it is correct even when the pager is already on
     * dest and fires no selection callback. The true flag animates the move.
     */
    public void animTo(int dest) {
        Log.e("===", "animTo: " + dest);
        this.currentPageIndex = dest;
        viewPager.setCurrentItem(dest, true);
    }

    /**
     * Passes false, so the pager switches pages without animation.
     */
    public void smoothTo(int dest) {
        Log.e("===", "smoothTo: " + dest);
        this.currentPageIndex = dest;
        viewPager.setCurrentItem(dest, false);

    }

    /**
     * Works only when the current page is instantiated. The score views come from the same holder
     * as the speech view, so they are present whenever sp is. The score area is shown and filled
     * from dataBean whatever answerRecorders holds.
     */
    public void showResult(WordFollowingBean.DataBean dataBean) {
        SpeechTextViewNew sp = getCurrentSpeech();
        if (sp == null) {
            Log.e("debug", "showResult speechView null");
            return;
        }
        TextView scoreTv = getCurrentScoreTextView();
        LinearLayout ll_fenshu = getCurrentScoreLinearLayout();

        Sentence sentence = sp.getSentence();
        Sentence coloredSentence = WordUtilNew.dealWordColoration(dataBean, sentence);
        sp.setSentence(coloredSentence);

        ll_fenshu.setVisibility(VISIBLE);
        scoreTv.setText(String.valueOf(dataBean.getScore()));
    }

    public void setSymbolColoration(WordFollowingBean.DataBean dataBean) {
        TextView symbolTv = getCurentSymbolTextView();
        // Acts only when the symbol view is a ColorationTextViewNew and passes it the bracketed
        // symbol from the model.
        if (symbolTv != null && symbolTv instanceof ColorationTextViewNew) {
            ((ColorationTextViewNew) symbolTv).setSymbolColoration(dataBean, getCurrentOriginSysmbol());
        }
    }

    public SpeechTextViewNew getCurrentSpeech() {
        // Uses the pager's own current item, not currentPageIndex.
        SpeechTextViewNew sp = getSpeechTextView(viewPager.getCurrentItem());
        return sp;
    }

    //得到未经过音标工具类作特殊处理的 音标,给评测音标染色用（传进工具类前的）
    public String getCurrentOriginSysmbol() {
        // Returns "[]" when there are no pages, when the first word is missing, or when any
        // exception occurs, such as an index out of range. A null symbol is returned as null.
        // Otherwise it applies the same bracket wrapping as instantiateItem.
        String originSystem = "[]";
        try {
            if (wordDatas != null && wordDatas.size() > 0) {
                Sentence sentence = wordDatas.get(viewPager.getCurrentItem());
                if (sentence.getWordDetails() != null && sentence.getWordDetails().size() > 0) {
                    WordDetail2 wordDetail = sentence.getWordDetails().get(0);
                    String sysmbol = wordDetail.getSymbol();
                    if (sysmbol != null) {
                        if (!sysmbol.startsWith("[")) {
                            sysmbol = "[" + sysmbol;
                        }
                        if (!sysmbol.endsWith("]")) {
                            sysmbol = sysmbol + "]";
                        }
                    }
                    originSystem = sysmbol;


                }
            }
        } catch (Exception e) {
        }
        return originSystem;
    }


    private UnitSpeechHolder getUnitSpeechHolder(int currentItem) {
        // Matches the boxed position set in instantiateItem by equals. It returns null for pages
        // the pager has not built or has already destroyed.
        View view = viewPager.findViewWithTag(currentItem);
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.string.speech_tag_holder);
        return (UnitSpeechHolder) tag;
    }

    public SpeechTextViewNew getSpeechTextView(int currentItem) {
        UnitSpeechHolder unitSpeechHolder = getUnitSpeechHolder(currentItem);
        return unitSpeechHolder == null ? null : unitSpeechHolder.speech;
    }

    public TextView getCurentSymbolTextView() {
        UnitSpeechHolder unitSpeechHolder = getUnitSpeechHolder(viewPager.getCurrentItem());
        return unitSpeechHolder == null ? null : unitSpeechHolder.symbol;
    }

    public TextView getCurrentScoreTextView() {
        UnitSpeechHolder unitSpeechHolder = getUnitSpeechHolder(viewPager.getCurrentItem());
        return unitSpeechHolder == null ? null : unitSpeechHolder.tv_score;
    }

    public LinearLayout getCurrentScoreLinearLayout() {
        UnitSpeechHolder unitSpeechHolder = getUnitSpeechHolder(viewPager.getCurrentItem());
        return unitSpeechHolder == null ? null : unitSpeechHolder.ll_fenshu;
    }

    public void setOnPageSelectChangeListener(OnPageSelectChangeListener listener) {
        this.mSelelectChangeListener = listener;
    }

    public void setOnClicksListener(OnClicksListener listener) {
        this.mOnClicksListener = listener;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e("===", "onPageScrollStateChanged: " + state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("===", "onPageScrolled: " + position + "===" + positionOffset + "===" + positionOffsetPixels);
    }

    /**
     * Records the selected index in currentPageIndex and forwards it unchanged to the registered
     * listener, if any.
     */
    @Override
    public void onPageSelected(int position) {
        Log.e("===", "onPageSelected: " + position);
        currentPageIndex = position;
        if (mSelelectChangeListener != null) {
            mSelelectChangeListener.onPageSelected(position);
        }
    }

    /**
     * Falls back to a new, empty Sentence when the current page's speech view is not found.
     */
    public Sentence getSentence() {
        Sentence sentence = new Sentence();
        SpeechTextViewNew currentSpeech = getCurrentSpeech();
        if (currentSpeech != null) {
            sentence = currentSpeech.getSentence();
        }

        return sentence;

    }


    /**
     * Receives each index passed to onPageSelected, unchanged.
     */
    public interface OnPageSelectChangeListener {
        void onPageSelected(int position);
    }

    public interface OnClicksListener {
        //1 想分数区域  2 想喇叭区域
        void onClicks(int model);

    }
}
