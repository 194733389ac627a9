/*
 * Shows a list of words in a pager, one page per word, each with a picture, the word text,
 * phonetic symbol, meanings and example sentences. setData turns each WordDetail2 into a Sentence
 * of per-token copies, and the adapter renders these pages lazily. Each page root carries its
 * position as its plain tag and its UnitSpeechHolder under R.string.speech_tag_holder, and every
 * current-page lookup goes through those tags. Scoring calls such as showResult,
 * setCurrentWordColor and resetCurrWord act on the current page's SpeechTextView. Swiping stays
 * off until setCanScroll(true).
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.ui.WordBottomView;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.WordUtil;
import com.obsavik.epaper.widget.ColorationTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 单课type viewPAger.
 */
public class UnitSpeechView extends BaseFrameLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = "UnitSpeechView";

    public void setRms(double rms) {
    }

    private WorkViewPager viewPager;

    /**
     * One Sentence per page, in pager order; it is null until setData runs, and pages read it both
     * when created and when reset.
     */
    private List<Sentence> wordDatas;

    private LayoutInflater inflater;

    private int defaultWordColor;
    private int scoreDefColor;

    /**
     * Kept by next, animTo, smoothTo and onPageSelected; the page lookups use
     * viewPager.getCurrentItem() instead.
     */
    private int currentPageIndex;
    private TextView scoreView;

    public void setCanScroll(boolean b) {
        viewPager.setCanScroll(b);
    }

    /**
     * Views of one page, stored on the page root so they can be recovered from a pager child.
     */
    public static class UnitSpeechHolder {
        public ImageView unitPic;
        public SpeechTextView speech;
        public TextView symbol;
        public TextView pretations;
        public TextView sentences;
        public View spokenContainer;
        public View vLine;
        public TextView tvExampleSentence;

        /**
         * Copies the speech, pretations, sentences, container, symbol and picture references into
         * myHolder; a null target is ignored.
         */
        public void copy(UnitSpeechHolder myHolder) {
            if (myHolder == null) {
                return;
            }
            myHolder.speech = speech;
            myHolder.pretations = pretations;
            myHolder.sentences = sentences;
            myHolder.spokenContainer = spokenContainer;
            myHolder.symbol = symbol;
            myHolder.unitPic = unitPic;
        }
    }

    public UnitSpeechView(Context context) {
        super(context);
        init();
    }

    public UnitSpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnitSpeechView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        viewPager = new WorkViewPager(getContext());
        addView(viewPager);
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        inflater = LayoutInflater.from(getContext());

        // Paging starts programmatic: next, animTo and smoothTo move pages until
        // setCanScroll(true).
        viewPager.setCanScroll(false);
        viewPager.setVerticalScrollBarEnabled(false);
        viewPager.setHorizontalScrollBarEnabled(false);

        // Page changes reach onPageSelected below, which keeps currentPageIndex in step with
        // swipes.
        viewPager.setOnPageChangeListener(this);
        defaultWordColor = getContext().getResources().getColor(R.color.default_text_color);
        scoreDefColor = 0xff999999;
    }

    /**
     * Rebuilds the whole data set and adapter; null datas gives an empty pager, and index should
     * fall inside the new list.
     */
    public void setData(List<WordDetail2> datas, WordBottomView wordBottom, TextView txtCurrScore, long unitId, int index) {
        initData(wordBottom, unitId);
        scoreView = txtCurrScore;
        int size = datas == null ? 0 : datas.size();
        wordDatas = new ArrayList<Sentence>();

        for (int i = 0; i < size; i++) {
            WordDetail2 wordDetail2 = datas.get(i);

            String wordsText = wordDetail2.getWords();
            // Tokens come from the replaced string, but the Sentence text is the untouched
            // wordsText, so the speech view searches for each token in the original text.
            // Splitting on a single space gives empty tokens for runs of spaces, e.g. "a  b"
            // yields "a", "", "b".
            String str = SpeechUtils.replaceAsSpace(wordsText);
            String[] strings = str.split(" ");
            List<WordDetail2> wds = new ArrayList<>();
            Sentence sentence = new Sentence();
            // Every token inherits the entry's metadata (symbol, files, picture, meanings), so
            // page code can read it all from the first word.
            for (String s : strings) {
                WordDetail2 wordDetail = new WordDetail2();
                wordDetail.setPretations(wordDetail2.getPretations());
                wordDetail.setSentences(wordDetail2.getSentences());
                wordDetail.setSentFile(wordDetail2.getSentFile());
                wordDetail.setText(s);
                wordDetail.setSyllable(wordDetail2.getSyllable());
                wordDetail.setSymbol(wordDetail2.getSymbol());
                wordDetail.setwId(wordDetail2.getwId());
                wordDetail.setWordFile(wordDetail2.getWordFile());
                // Each iteration sets the same word file, so the sentence audio is the entry's
                // word file.
                sentence.setSentenceMp3(wordDetail.getWordFile());
                wordDetail.setWordPic(wordDetail2.getWordPic());
                wordDetail.setWordType(wordDetail2.getWordType());
                wordDetail.setColor(defaultWordColor);
                wds.add(wordDetail);
            }
            sentence.setWordDetails(wds);
            sentence.setText(wordsText);
            wordDatas.add(sentence);
        }
        //初始化数据源并设置给适配器
        ViewPageAdapter adapter = new ViewPageAdapter();
        // A fresh adapter makes the pager drop its old pages and build new ones from the new
        // wordDatas.
        viewPager.setAdapter(adapter);

        currentPageIndex = index; //从指定位置开始
        viewPager.setCurrentItem(currentPageIndex);
    }

    private int pageSize() {
        return wordDatas == null ? 0 : wordDatas.size();
    }

    public void next() {
        currentPageIndex++;
        // Stops at the last page without moving. E.g. with 3 pages, index 2 becomes 3 and goes
        // back to 2; with no pages it ends at -1.
        if (currentPageIndex >= pageSize()) {
            currentPageIndex = pageSize() - 1;
            return;
        }

        animTo(currentPageIndex);
    }

    public void animTo(int index) {
        this.currentPageIndex = index;
        // Passes true so the pager scrolls with animation; smoothTo passes false and jumps
        // directly.
        viewPager.setCurrentItem(currentPageIndex, true);
    }

    public void smoothTo(int index) {
        this.currentPageIndex = index;
        viewPager.setCurrentItem(currentPageIndex, false);
    }

    public void resetCurrentWordColor() {
        setCurrentWordColor(defaultWordColor);
    }

    public void showResult(EvaluateResult result) {
        SpeechTextView speechView = getCurrentSpeech();
        if (speechView == null) {
            Log.e("debug", "showResult speechView nnull");
            return;
        }

        Sentence sentence = speechView.getSentence();
        // dealWordColoration builds the coloured sentence from the result; rendering it replaces
        // the page text. Without a current page view nothing changes.
        speechView.setSentence(WordUtil.dealWordColoration(result, sentence));
    }

    public void setSymbolColoration(EvaluateResult result) {
        TextView v = getCurentSymbolTextView();
        // Only a ColorationTextView symbol can be coloured; it gets the symbol in bracketed form.
        if (v != null && (v instanceof ColorationTextView)) {
            ((ColorationTextView) v).setSymbolColoration(result, getCurrentOriginSysmbol());
        }
    }

    public void resetWordColor() {
        // wordDatas is iterated directly, so setData must have run. Grades and colours are cleared
        // in the data, so pages created later render plain.
        Iterator<Sentence> its = wordDatas.iterator();
        while (its.hasNext()) {
            Sentence sentence = its.next();
            sentence.setHasGrade(false);
            List<WordDetail2> wordDetail2s = sentence.getWordDetails();
            for (WordDetail2 wordDetail2 : wordDetail2s) {
                wordDetail2.setColor(defaultWordColor);
            }
        }

        // Only pages the pager holds as children are re-rendered; each child's plain tag is its
        // position, set in instantiateItem.
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View container = viewPager.getChildAt(i);
            UnitSpeechHolder holder = (UnitSpeechHolder) container.getTag(R.string.speech_tag_holder);
            int index = Integer.parseInt(container.getTag().toString());
            holder.speech.setSentence(wordDatas.get(index));
        }
    }

    public void resetCurrWord() {
        SpeechTextView speech = getCurrentSpeech();
        // The current page must be instantiated here, since the view is used without a null check.
        Sentence s = speech.getSentence();
        s.setHasGrade(false);
        speech.setSentence(s);
    }

    public void setCurrentWordColor(int color) {
        SpeechTextView speech = getCurrentSpeech();
        if (speech == null) {
            return;
        }

        // Overwrites every word's colour in the current sentence and re-renders; grade state is
        // left unchanged.
        Sentence sentence = speech.getSentence();
        List<WordDetail2> wordDetails = sentence.getWordDetails();
        for (WordDetail2 wordDetail : wordDetails) {
            wordDetail.setColor(color);
        }
        speech.setSentence(sentence);
    }

    public SpeechTextView getCurrentSpeech() {
        int index = viewPager.getCurrentItem();
        return getSpeechTextView(index);
    }

    public String getCurrentOriginSysmbol() {
        try {

            // Returns "[]" when there is no data or when any lookup throws, e.g. for a sentence
            // with no words; a null symbol is returned as null.
            if (wordDatas == null || wordDatas.size() <= 0) {
                return "[]";
            }
            WordDetail2 w = wordDatas.get(viewPager.getCurrentItem()).getWordDetails().get(0);
            String sysmbol = w.getSymbol();
            if (sysmbol != null) {
                // Adds only the missing brackets: "ab" and "[ab" both become "[ab]".
                if (!sysmbol.startsWith("[")) {
                    sysmbol = "[" + sysmbol;
                }
                if (!sysmbol.endsWith("]")) {
                    sysmbol = sysmbol + "]";
                }
            }
            return sysmbol;
        } catch (Exception e) {
            return "[]";
        }
    }

    private UnitSpeechHolder getUnitSpeechHolder(int index) {
        // The boxed index is matched by equals against the position tag, so a page the pager has
        // not created or has already destroyed gives null.
        View container = viewPager.findViewWithTag(index);
        if (container == null) {
            return null;
        }
        UnitSpeechHolder holder = (UnitSpeechHolder) container.getTag(R.string.speech_tag_holder);
        return holder;
    }

    public SpeechTextView getSpeechTextView(int index) {
        UnitSpeechHolder holder = getUnitSpeechHolder(index);
        return holder == null ? null : holder.speech;
    }

    //获取音标控件
    public TextView getCurentSymbolTextView() {
        UnitSpeechHolder holder = getUnitSpeechHolder(viewPager.getCurrentItem());
        return holder == null ? null : holder.symbol;
    }

    /**
     * 适配器
     */
    public class ViewPageAdapter extends PagerAdapter {
        //销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            CWLog.d("debug", "destroyItem:" + object);
            // The unit_speech layout root must be a ScrollView, because this cast receives the
            // view that instantiateItem returned.
            container.removeView((ScrollView) object);
        }


        @Override
        public int getCount() {
            return wordDatas == null ? 0 : wordDatas.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the match.
            return arg0 == arg1;
        }

        //初始化position位置的界面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CWLog.d("debug", "instantiateItem");
            UnitSpeechHolder holder = new UnitSpeechHolder();
            // Inflated with no parent, so the root's own layout_ attributes are not applied.
            holder.spokenContainer = inflater.inflate(R.layout.unit_speech, null);
            container.addView(holder.spokenContainer);
            holder.unitPic = (ImageView) holder.spokenContainer.findViewById(R.id.unitPic);
            holder.speech = (SpeechTextView) holder.spokenContainer.findViewById(R.id.speech);
            holder.symbol = (ColorationTextView) holder.spokenContainer.findViewById(R.id.symbol);
            holder.pretations = (TextView) holder.spokenContainer.findViewById(R.id.pretations);
            holder.sentences = (TextView) holder.spokenContainer.findViewById(R.id.sentences);
            holder.vLine = holder.spokenContainer.findViewById(R.id.view_line);
            holder.tvExampleSentence = (TextView) holder.spokenContainer.findViewById(R.id.tv_example_sentence);
            // Two tags: the plain one lets findViewWithTag and resetWordColor map views to
            // positions, and the keyed one carries the holder.
            holder.spokenContainer.setTag(position);
            holder.spokenContainer.setTag(R.string.speech_tag_holder, holder);

            Sentence sentence = wordDatas.get(position);
            WordDetail2 wordDetail = sentence.getWordDetails().get(0);
            String s = wordDetail.getSymbol();
            if (s != null) {
                if (!s.startsWith("[")) {
                    s = "[" + s;
                }
                if (!s.endsWith("]")) {
                    s = s + "]";
                }
                // The bracketed symbol is written back to the word, so getCurrentOriginSysmbol and
                // later page builds find it already wrapped.
                wordDetail.setSymbol(s);
            }
            holder.symbol.setText(wordDetail.getSymbol());
            holder.pretations.setText(wordDetail.getPretations());
            holder.tvExampleSentence.setVisibility(View.VISIBLE);
            holder.vLine.setVisibility(View.VISIBLE);
            String st = wordDetail.getSentences();
            // Carriage returns become newlines so example sentences break into lines; a null or
            // empty value shows the dash placeholder instead.
            String sentenceStr = st == null ? "" : st.replace("\r", "\n");
            holder.sentences.setText(sentenceStr);
            if (TextUtils.isEmpty(wordDetail.getSentences())) {
                //没有例句时显示占位符
                holder.sentences.setText("─");
            }

            holder.speech.setSentence(sentence);
            ImageSize imageSize = new ImageSize(DeviceUtils.getScreenWdith(), getResources().getDimensionPixelSize(R.dimen.word_pic_height));
            // Loads asynchronously at screen width by word_pic_height; only a completed load sets
            // the picture, and other outcomes leave the ImageView as inflated.
            ImageLoader.getInstance().loadImage(ESystem.formatPath(wordDetail.getWordPic()), imageSize, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    holder.unitPic.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });


            return holder.spokenContainer;
        }
    }

    public static interface OnPageSelectChangeListener {
        public void onPageSelected(int index);
    }

    /**
     * Optional listener; it gets each selection the pager reports, whether from a swipe or from
     * setCurrentItem.
     */
    public void setOnPageSelectChangeListener(OnPageSelectChangeListener listener) {
        this.mSelelectChangeListener = listener;
    }

    private OnPageSelectChangeListener mSelelectChangeListener;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public Sentence getSentence() {
        // Never returns null: an empty Sentence stands in when there is no current page view.
        Sentence sentence = new Sentence();
        SpeechTextView speechView = getCurrentSpeech();
        if (speechView != null) {
            sentence = speechView.getSentence();
        }
        return sentence;
    }

    @Override
    public void onPageSelected(int index) {
        // Tracks the selected page in currentPageIndex and forwards the selection.
        currentPageIndex = index;
        if (mSelelectChangeListener != null) {
            mSelelectChangeListener.onPageSelected(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

}
