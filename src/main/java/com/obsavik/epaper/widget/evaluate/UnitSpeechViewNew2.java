/*
 * Shows a list of Sentence items one per page in a pager that the user cannot swipe, and lets the
 * host move between pages, switch fill-blank mode and show a score for the current page. setData
 * stores the sentences and their answer records and installs a fresh adapter. The adapter inflates
 * each page and tags its root view twice, with its position and with a holder of its child views,
 * so that the position-based getters can find the views of the current page. showResult recolours
 * the current page's sentence through WordUtilNew and reveals its score row. Page selection and
 * taps on two views of each page are passed on to the listeners the host registers.
 */
package com.obsavik.epaper.widget.evaluate;

import android.content.Context;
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
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.me.bean.WordFollowingBean;
import com.obsavik.epaper.util.WordUtilNew;

import java.util.ArrayList;
import java.util.List;

public class UnitSpeechViewNew2 extends FrameLayout implements ViewPager.OnPageChangeListener {
    private LayoutInflater inflater;
    public WorkViewPager viewPager;
    /**
     * Stays null until setData is called, and the adapter then reports zero pages.
     */
    private List<Sentence> wordDatas;
    private boolean isFillblank;
    /**
     * Read by index alongside wordDatas, and may be null or shorter than it; pages without a
     * matching record show no score.
     */
    private ArrayList<SentenceAnswerBean> answerRecorders;
    private OnPageSelectChangeListener mSelelectChangeListener;
    private OnClicksListener mOnClicksListener;

    public UnitSpeechViewNew2(Context context) {
        super(context);
        init();
    }

    public UnitSpeechViewNew2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnitSpeechViewNew2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Swiping is turned off here, so pages change only through setData, animTo, smoothTo or a
     * later setCanScroll(true); this view also listens to its own pager to forward page selection.
     */
    private void init() {
        viewPager = new WorkViewPager(getContext());
        addView(viewPager);
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflater = LayoutInflater.from(getContext());
        viewPager.setCanScroll(false);//设置不可滑动
        viewPager.setVerticalScrollBarEnabled(false);
        viewPager.setHorizontalScrollBarEnabled(false);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * The flag is kept for pages built later and pushed to pages already attached; only the
     * pager's current children are reached, which is why instantiateItem also applies it.
     */
    public void setFillblank(boolean fillblank) {
        isFillblank = fillblank;
        if (wordDatas == null) return;
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = viewPager.getChildAt(i);
            View speech = childAt.findViewById(R.id.speech);
            if (speech != null && speech instanceof SpeechTextViewNew) {
                ((SpeechTextViewNew) speech).setFillblank(isFillblank);
            }
        }
    }

    public void setCanScroll(boolean can) {
        viewPager.setCanScroll(can);
    }

    /**
     * Each call installs a new adapter, so all pages are rebuilt from the new lists; pos picks the
     * first page shown.
     */
    public void setData(List<Sentence> wordDatas, ArrayList<SentenceAnswerBean> answerRecorders, int pos) {
        this.answerRecorders = answerRecorders;
        this.wordDatas = wordDatas;
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter();
        viewPager.setAdapter(viewPageAdapter);
        viewPager.setCurrentItem(pos);

        Log.e("===", "setData uv: " + pos + "\n===" + new Gson().toJson(wordDatas) + "\n===" + new Gson().toJson(answerRecorders));
    }

    /**
     * Moves to pos with the pager's scroll animation.
     */
    public void animTo(int pos) {
        Log.e("===", "animTo: " + pos);
        viewPager.setCurrentItem(pos, true);
    }

    /**
     * Passes false, so the pager jumps to pos without animation.
     */
    public void smoothTo(int pos) {
        Log.e("===", "smoothTo: " + pos);
        viewPager.setCurrentItem(pos, false);
    }

    /**
     * The speech view is null when the current page has not been built yet, and the method then
     * does nothing; the score views are looked up through the same holder, so they exist whenever
     * the speech view does.
     */
    public void showResult(WordFollowingBean.DataBean data) {
        SpeechTextViewNew speechTextView = getCurrentSpeech();
        if (speechTextView == null) {
            Log.e("debug", "showResult speechView null");
            return;
        }
        TextView tv_score = getCurrentScoreTextView();
        LinearLayout ll_fenshu = getCurrentScoreLinearLayout();
        Sentence sentence = WordUtilNew.dealWordColoration(data, speechTextView.getSentence());
        speechTextView.setSentence(sentence);
        ll_fenshu.setVisibility(VISIBLE);
        tv_score.setText(String.valueOf(data.getScore()));
    }

    public SpeechTextViewNew getCurrentSpeech() {
        return getSpeechTextView(viewPager.getCurrentItem());
    }

    /**
     * The lookup matches the Integer position tag set in instantiateItem; pages that are destroyed
     * or not yet built give null.
     */
    private UnitSpeechHolder getUnitSpeechHolder(int position) {
        View targetView = viewPager.findViewWithTag(position);
        if (targetView == null) return null;
        return (UnitSpeechHolder) targetView.getTag(R.string.speech_tag_holder);
    }

    public SpeechTextViewNew getSpeechTextView(int pos) {
        UnitSpeechHolder holder = getUnitSpeechHolder(pos);
        return holder == null ? null : holder.speech;
    }

    public TextView getCurrentScoreTextView() {
        UnitSpeechHolder holder = getUnitSpeechHolder(viewPager.getCurrentItem());
        return holder == null ? null : holder.tv_score;
    }

    public LinearLayout getCurrentScoreLinearLayout() {
        UnitSpeechHolder holder = getUnitSpeechHolder(viewPager.getCurrentItem());
        return holder == null ? null : holder.ll_fenshu;
    }

    /**
     * Reads wordDatas, answerRecorders, isFillblank and the click listener at the moment each page
     * is built, not when the adapter is created.
     */
    public class ViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return wordDatas == null ? 0 : wordDatas.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page's root view is used as its own key, because instantiateItem returns that
            // view.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            CWLog.d("debug", "destroyItem:" + object);
            // The object is the root returned by instantiateItem; the cast needs the root of
            // unit_speech_new2 to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            UnitSpeechHolder holder = new UnitSpeechHolder();
            holder.spokenContainer = inflater.inflate(R.layout.unit_speech_new2, null);
            container.addView(holder.spokenContainer);

            holder.iv_langdu = holder.spokenContainer.findViewById(R.id.iv_langdu);
            holder.speech = holder.spokenContainer.findViewById(R.id.speech);
            holder.tv_translate = holder.spokenContainer.findViewById(R.id.tv_translate);
            holder.tv_score = holder.spokenContainer.findViewById(R.id.tv_score);
            holder.ll_fenshu = holder.spokenContainer.findViewById(R.id.ll_fenshu);
            holder.tv_position = holder.spokenContainer.findViewById(R.id.tv_position);
            holder.tv_all_num = holder.spokenContainer.findViewById(R.id.tv_all_num);

            // The plain tag serves findViewWithTag in getUnitSpeechHolder, and the keyed tag
            // carries the holder so the views are not searched again.
            holder.spokenContainer.setTag(position);
            holder.spokenContainer.setTag(R.string.speech_tag_holder, holder);

            // The counter is one-based; page 0 of 5 sentences shows 1 and 5.
            holder.tv_position.setText(String.valueOf(position + 1));
            holder.tv_all_num.setText(String.valueOf(getCount()));

            Sentence wordData = wordDatas.get(position);
            // A score is shown only when a record exists at this index, has a non-empty sound URL
            // and a score other than -1; with two records, page 3 hides the row.
            if (answerRecorders != null && answerRecorders.size() > position) {
                if (!TextUtils.isEmpty(answerRecorders.get(position).getSoundUrl()) && answerRecorders.get(position).getSentence().getScore() != -1) {
                    holder.ll_fenshu.setVisibility(View.VISIBLE);
                    int score = answerRecorders.get(position).getSentence().getScore();
                    holder.tv_score.setText(String.valueOf(score));
                } else {
                    holder.ll_fenshu.setVisibility(View.GONE);
                }
            } else {
                holder.ll_fenshu.setVisibility(View.GONE);
            }

            holder.speech.setFillblank(isFillblank);
            holder.speech.setSentence(wordData);
            holder.tv_translate.setText(wordData.getTranslate());
            // Neither click passes a position, so the host has to use the current page; 2 is sent
            // for iv_langdu and 1 for ll_fenshu.
            holder.iv_langdu.setOnClickListener((View v) -> {
                if (mOnClicksListener != null) {
                    mOnClicksListener.onClicks(2);
                }
            });
            holder.ll_fenshu.setOnClickListener((View v) -> {
                if (mOnClicksListener != null) {
                    mOnClicksListener.onClicks(1);
                }
            });
            return holder.spokenContainer;
        }
    }

    public void setOnPageSelectChangeListener(OnPageSelectChangeListener listener) {
        this.mSelelectChangeListener = listener;
    }

    public void setOnClicksListener(OnClicksListener listener) {
        this.mOnClicksListener = listener;
    }

    /**
     * Required by the interface; scrolling needs no handling.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Forwards each page selection unchanged; with no listener set, the event is dropped.
     */
    @Override
    public void onPageSelected(int position) {
        if (mSelelectChangeListener != null) {
            mSelelectChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnPageSelectChangeListener {
        void onPageSelected(int position);
    }

    /**
     * Receives 1 for a tap on the score row and 2 for a tap on iv_langdu.
     */
    public interface OnClicksListener {
        void onClicks(int type);
    }

    /**
     * Holds the views of one page, stored as the keyed tag on that page's root.
     */
    public static class UnitSpeechHolder {
        public View spokenContainer;
        public SpeechTextViewNew speech;
        public TextView tv_score;
        public TextView tv_translate;
        public ImageView iv_langdu;
        public TextView tv_all_num;
        public TextView tv_position;
        public LinearLayout ll_fenshu;

        /**
         * Writes all of this holder's view references into the given holder, not the other way
         * round; a null argument is ignored.
         */
        public void copy(UnitSpeechHolder holder) {
            if (holder == null) return;
            holder.speech = speech;
            holder.spokenContainer = spokenContainer;
            holder.tv_translate = tv_translate;
            holder.iv_langdu = iv_langdu;
            holder.ll_fenshu = ll_fenshu;
            holder.tv_score = tv_score;
            holder.tv_all_num = tv_all_num;
            holder.tv_position = tv_position;
        }
    }
}
