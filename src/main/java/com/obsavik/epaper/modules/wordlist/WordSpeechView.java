/*
 * Shows a list of word entries as pages of a pager, one page per entry, each with the word text as
 * a colorable sentence, its phonetic symbol, meanings, an optional example sentence and a picture.
 * setData turns each PageListBean into a Sentence holding one WordDetail2 per space-separated
 * token and installs a fresh adapter. Pages are found again through the position tag set in
 * instantiateItem, which lets showResult, setCurrentWordColor and setSymbolColoration recolor the
 * current page after an evaluation. currentPageIndex follows the pager through next, animTo,
 * smoothTo and onPageSelected, and selections are forwarded to the registered listener.
 */
package com.obsavik.epaper.modules.wordlist;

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
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;
import com.obsavik.epaper.util.WordUtil;
import com.obsavik.epaper.widget.ColorationTextView;
import com.obsavik.epaper.widget.evaluate.SpeechTextView;
import com.obsavik.epaper.widget.evaluate.UnitSpeechView;
import com.obsavik.epaper.widget.evaluate.WorkViewPager;

import java.util.ArrayList;
import java.util.List;

public class WordSpeechView extends BaseWordFrameLayot implements ViewPager.OnPageChangeListener {
    private static final String TAG = "WordSpeechView";
    private WorkViewPager viewPager;
    private LayoutInflater inflater;
    /**
     * Source beans as passed to setData; wordDatas below holds the derived sentences, one per
     * bean, at the same index as the pager position.
     */
    private List<PageListBean> words;
    private List<Sentence> wordDatas;
    private int currentPageIndex;
    private TextView scoreView;
    private UnitSpeechView.OnPageSelectChangeListener mSelelectChangeListener;
    private int defaultWordColor;
    private int scoreDefColor;

    public WordSpeechView(Context context) {
        super(context);
        init();
    }

    public WordSpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public WordSpeechView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        viewPager = new WorkViewPager(getContext());
        addView(viewPager);
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflater = LayoutInflater.from(getContext());
        // Swiping is off by default, so pages change only through the calls below unless
        // setCanScroll(true) is used.
        viewPager.setCanScroll(false);
        viewPager.setVerticalScrollBarEnabled(false);
        viewPager.setHorizontalScrollBarEnabled(false);
        viewPager.setOnPageChangeListener(this);
        defaultWordColor = getContext().getResources().getColor(R.color.default_text_color);
        scoreDefColor = 0xff999999;
    }

    public void setCanScroll(boolean canScroll) {
        viewPager.setCanScroll(canScroll);
    }

    /**
     * Each bean must have a non-null getResource(), since its fields are read for every token; a
     * null list gives zero pages. Calling again rebuilds every page from scratch.
     */
    public void setData(List<PageListBean> pageListBeans, WordListBottomView mWordListBottomView, TextView scoreView, long mstime, int currPageIndex) {
        initData(mWordListBottomView, mstime);
        this.scoreView = scoreView;
        this.words = pageListBeans;
        int listSize = null == this.words ? 0 : pageListBeans.size();
        wordDatas = new ArrayList<Sentence>();
        for (int i = 0; i < listSize; i++) {
            PageListBean word = pageListBeans.get(i);
            String sentence = word.getContent();
            String logicSentence = SpeechUtils.replaceAsSpace(sentence);
            // Splitting on a single space turns "ice cream" into two tokens; consecutive spaces
            // would yield empty tokens, because String.split keeps inner empty strings.
            String[] split = logicSentence.split(" ");
            List<WordDetail2> wordDetail2List = new ArrayList();
            Sentence item = new Sentence();
            for (String wordItem : split) {
                WordDetail2 wordDetail2 = new WordDetail2();
                // Every token copies the same resource fields (meanings, example, symbol, id,
                // audio, picture); only the text differs, so any token can stand for the whole
                // entry.
                wordDetail2.setPretations(word.getResource().getPretatuins());
                if (word.getResource().getSentences() != null && word.getResource().getSentences().size() > 0) {
                    // Only the first example sentence of the resource is kept.
                    wordDetail2.setSentences(word.getResource().getSentences().get(0).getText());
                }
                wordDetail2.setText(wordItem);
                wordDetail2.setSymbol(word.getResource().getSymbol());
                wordDetail2.setwId(word.getWordId());
                wordDetail2.setWordFile(word.getResource().getAudioUrl());
                // Overwritten on every token with the same audio value, leaving the sentence audio
                // equal to the word audio.
                item.setSentenceMp3(wordDetail2.getWordFile());
                wordDetail2.setWordPic(word.getResource().getPicture_url());
                wordDetail2.setColor(defaultWordColor);
                wordDetail2List.add(wordDetail2);
            }
            item.setWordDetails(wordDetail2List);
            item.setText(sentence);
            wordDatas.add(item);
        }
        ViewPageAdapter adapter = new ViewPageAdapter();
        viewPager.setAdapter(adapter);
        // Set before setCurrentItem, which may also report the page through onPageSelected with
        // the same value.
        this.currentPageIndex = currPageIndex;
        viewPager.setCurrentItem(currPageIndex);
    }

    private int pageSize() {
        return null == wordDatas ? 0 : wordDatas.size();
    }

    /**
     * With 5 pages and current item 4, the next index 5 is clamped back to 4 and nothing moves;
     * from item 2 it animates to 3.
     */
    public void next() {
        currentPageIndex = viewPager.getCurrentItem() + 1;
        if (currentPageIndex >= pageSize()) {
            currentPageIndex = pageSize() - 1;
        } else {
            animTo(currentPageIndex);
        }
    }

    public void animTo(int pageIndex) {
        this.currentPageIndex = pageIndex;
        viewPager.setCurrentItem(this.currentPageIndex, true);
    }

    /**
     * Passes false to setCurrentItem, so the pager jumps without an animation, unlike animTo.
     */
    public void smoothTo(int pageIndex) {
        this.currentPageIndex = pageIndex;
        viewPager.setCurrentItem(this.currentPageIndex, false);
    }

    /**
     * Recolors the current page's sentence from the evaluation via WordUtil; if the current page's
     * view cannot be found it logs and does nothing.
     */
    public void showResult(EvaluateResult result) {
        SpeechTextView speechView = getCurrentSpeech();
        if (null == speechView) {
            Log.e("debug", "showResult speechView nnull");
            return;
        }
        Sentence old = speechView.getSentence();
        Sentence sentence = WordUtil.dealWordColoration(result, old);
        speechView.setSentence(sentence);
    }

    /**
     * Unlike its neighbours this has no null check, so the current page must already be
     * instantiated.
     */
    public void resetCurrWord() {
        SpeechTextView currSpeech = getCurrentSpeech();
        Sentence sentence = currSpeech.getSentence();
        sentence.setHasGrade(false);
        currSpeech.setSentence(sentence);
    }

    /**
     * Applies one color to every token of the current sentence and hands the changed sentence back
     * through setSentence; does nothing when the page view is absent.
     */
    public void setCurrentWordColor(int color) {
        SpeechTextView currSpeech = getCurrentSpeech();
        if (currSpeech == null) {
            return;
        }
        Sentence sentence = currSpeech.getSentence();
        List<WordDetail2> wordDetail2List = sentence.getWordDetails();
        for (WordDetail2 wordItem : wordDetail2List) {
            wordItem.setColor(color);
        }
        currSpeech.setSentence(sentence);
    }

    public SpeechTextView getCurrentSpeech() {
        return getSpeechTextView(viewPager.getCurrentItem());
    }

    /**
     * findViewWithTag matches the boxed Integer set by instantiateItem via equals; the holder sits
     * under a second tag key. Returns null for a position whose page is not currently attached to
     * the pager.
     */
    private UnitSpeechView.UnitSpeechHolder getUnitSpeechHolder(int currentItem) {
        View inflatedLayout = viewPager.findViewWithTag(currentItem);
        return (UnitSpeechView.UnitSpeechHolder) (null == inflatedLayout ? null : inflatedLayout.getTag(R.string.speech_tag_holder));
    }

    public SpeechTextView getSpeechTextView(int currentItem) {
        UnitSpeechView.UnitSpeechHolder unitSpeechHolder = getUnitSpeechHolder(currentItem);
        return null == unitSpeechHolder ? null : unitSpeechHolder.speech;
    }

    /**
     * The returned view is the ColorationTextView bound in instantiateItem, typed here as
     * TextView.
     */
    public TextView getCurentSymbolTextView() {
        UnitSpeechView.UnitSpeechHolder unitSpeechHolder = getUnitSpeechHolder(viewPager.getCurrentItem());
        return null == unitSpeechHolder ? null : unitSpeechHolder.symbol;
    }

    public void setOnPageSelectChangeListener(UnitSpeechView.OnPageSelectChangeListener l) {
        mSelelectChangeListener = l;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Tracks the selected page in currentPageIndex and forwards the selection.
     */
    @Override
    public void onPageSelected(int position) {
        currentPageIndex = position;
        if (mSelelectChangeListener != null) {
            mSelelectChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Page views are created on demand and removed in destroyItem, so only attached pages can be
     * found by tag.
     */
    public class ViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return null == wordDatas ? 0 : wordDatas.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            CWLog.d("debug", "destroyItem:" + object);
            // The cast requires the root view of the unit_speech layout to be a ScrollView.
            container.removeView((ScrollView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final UnitSpeechView.UnitSpeechHolder holder = new UnitSpeechView.UnitSpeechHolder();
            holder.spokenContainer = inflater.inflate(R.layout.unit_speech, null);
            container.addView(holder.spokenContainer);
            holder.unitPic = (ImageView) holder.spokenContainer.findViewById(R.id.unitPic);
            holder.speech = (SpeechTextView) holder.spokenContainer.findViewById(R.id.speech);
            holder.symbol = (ColorationTextView) holder.spokenContainer.findViewById(R.id.symbol);
            holder.pretations = (TextView) holder.spokenContainer.findViewById(R.id.pretations);
            holder.sentences = (TextView) holder.spokenContainer.findViewById(R.id.sentences);
            // The position tag is the lookup key used by getUnitSpeechHolder; the holder is stored
            // under a separate key so both tags coexist.
            holder.spokenContainer.setTag(position);
            holder.spokenContainer.setTag(R.string.speech_tag_holder, holder);

            holder.vLine = holder.spokenContainer.findViewById(R.id.view_line);
            holder.tvExampleSentence = (TextView) holder.spokenContainer.findViewById(R.id.tv_example_sentence);

            Sentence sentence = wordDatas.get(position);
            // Reads the entry's shared fields from the first token; the sentence must hold at
            // least one token.
            WordDetail2 wordDetail2 = sentence.getWordDetails().get(0);
            String symbol = wordDetail2.getSymbol();
            // Wraps the symbol in brackets if missing, e.g. "ab" becomes "[ab]" and "[ab" becomes
            // "[ab]", and writes it back so later builds of this page see the bracketed form.
            if (null != symbol) {
                if (!symbol.startsWith("[")) {
                    symbol = "[" + symbol;
                }
                if (!symbol.endsWith("]")) {
                    symbol += "]";
                }
                wordDetail2.setSymbol(symbol);
            }
            holder.symbol.setText(wordDetail2.getSymbol());
            holder.pretations.setText(wordDetail2.getPretations());
            if (!TextUtils.isEmpty(wordDetail2.getSentences())) {
                holder.tvExampleSentence.setVisibility(View.VISIBLE);
                holder.vLine.setVisibility(View.VISIBLE);
                // Carriage returns become line feeds, so "a\r\nb" is shown as "a\n\nb".
                String exampleText = wordDetail2.getSentences().replace("\r", "\n");
                holder.sentences.setText(exampleText);
            } else {
                holder.vLine.setVisibility(View.GONE);
                holder.tvExampleSentence.setVisibility(View.GONE);
            }
            holder.speech.setSentence(sentence);


            // Decodes the picture at screen width by the word_pic_height dimension.
            ImageSize imageSize = new ImageSize(DeviceUtils.getScreenWdith(), getContext().getResources().getDimensionPixelSize(R.dimen.word_pic_height));
            // Loading is asynchronous and only a successful load sets the bitmap; a failure or
            // cancel leaves the image view unchanged. The final holder lets the callback reach
            // this page's image view.
            ImageLoader.getInstance().loadImage(wordDetail2.getWordPic(), imageSize, new ImageLoadingListener() {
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

    /**
     * Applies the same bracket rule as instantiateItem without storing the result; returns null
     * when the symbol is null, and "[]" when there is no data or any exception occurs, such as an
     * out-of-range index or an empty token list.
     */
    public String getCurrentOriginSysmbol() {
        try {
            if (wordDatas != null && wordDatas.size() > 0) {
                Sentence setence = wordDatas.get(viewPager.getCurrentItem());
                WordDetail2 word = setence.getWordDetails().get(0);
                String symbol = word.getSymbol();
                if (null != symbol) {
                    if (!symbol.startsWith("[")) {
                        symbol = "[" + symbol;
                    }
                    if (!symbol.endsWith("]")) {
                        symbol += "]";
                    }
                }
                return symbol;
            }

        } catch (Exception e) {
            // falls back to empty brackets below
        }

        return "[]";
    }

    public void setSymbolColoration(EvaluateResult result) {
        TextView symbSystemText = getCurentSymbolTextView();
        // Colors only when the current page is attached and its symbol view is a
        // ColorationTextView; orgSymbol supplies the bracketed text the coloring is applied to.
        if (null != symbSystemText && symbSystemText instanceof ColorationTextView) {
            ColorationTextView cTextView = (ColorationTextView) symbSystemText;
            String orgSymbol = getCurrentOriginSysmbol();
            cTextView.setSymbolColoration(result, orgSymbol);
        }
    }
}
