/*
 * Binds unlearned-word beans to single-word rows that show the word and, below it, either its
 * interpretation or a prompt to reveal it. The base adapter asks creatViewHolder for a holder and
 * then calls binderViewHolder with the full list and a position. The bean's select flag decides
 * what the row shows; tapping the interpretation area flips that flag and redraws the row straight
 * away. Tapping the arrow icon opens the word detail screen, passing the bean's book and
 * interpretation ids as strings.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.reciteWords.bean.UnLearnedWordItemBean;
import com.obsavik.epaper.modules.reciteWords.ui.ReciteWordDetailActivity;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;

import java.util.ArrayList;

public class FrgUnlearnAdapter extends BaseLearnAdapter<UnLearnedWordItemBean> {

    public FrgUnlearnAdapter(Context context) {
        super(context);
    }

    /**
     * One layout serves every row; viewType plays no part.
     */
    @Override
    protected BaseLearnViewHolder creatViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_word_single, parent, false);
        BaseLearnViewHolder holder = new UnlearnViewHolder(itemView);
        return holder;
    }

    @Override
    protected void binderViewHolder(BaseLearnViewHolder recoHolder, final ArrayList<UnLearnedWordItemBean> beans, int position) {
        final UnlearnViewHolder holder = (UnlearnViewHolder) recoHolder;
        // The reveal flag lives on the bean, so scrolling away and back keeps each word's revealed
        // or hidden state.
        final UnLearnedWordItemBean itemBean = beans.get(position);
        holder.tv_word.setText(itemBean.getWordName());
        if (itemBean.isSelect()) {
            holder.tv_interpretation.setText(itemBean.getInterpretation());
            holder.tv_interpretation.setTextColor(mContext.getResources().getColor(R.color.color_7e8883));
        } else {
            holder.tv_interpretation.setText(mContext.getString(R.string.word_interation));
            holder.tv_interpretation.setTextColor(mContext.getResources().getColor(R.color.color_light_green));
        }

        holder.ll_word_interpretation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip, then redraw from the new value: a hidden word (false) becomes true and
                // shows its interpretation in color_7e8883; tapping again returns the light-green
                // word_interation prompt.
                itemBean.setSelect(!itemBean.isSelect());
                if (itemBean.isSelect()) {
                    holder.tv_interpretation.setText(itemBean.getInterpretation());
                    holder.tv_interpretation.setTextColor(mContext.getResources().getColor(R.color.color_7e8883));
                } else {
                    holder.tv_interpretation.setText(mContext.getString(R.string.word_interation));
                    holder.tv_interpretation.setTextColor(mContext.getResources().getColor(R.color.color_light_green));
                }
            }
        });

        holder.iv_go_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs mContext to be an Activity; the ids are sent as strings.
                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContext,
                        ReciteWordDetailActivity.INTENT_FROM_WORD_LIST_ACTIVITY, "" + itemBean.getBookId(), "" + itemBean.getInterpretationId());

            }
        });
    }




    private class UnlearnViewHolder extends BaseLearnViewHolder{

        public LinearLayout ll_word_interpretation;
        public TextView tv_word;
        public TextView tv_interpretation;
        public ImageView iv_go_details;

        public UnlearnViewHolder(View itemView) {
            super(itemView);
            // Calling initView here fills the four view fields before the holder is returned, so
            // binding can use them at once.
            initView(itemView);
        }

        @Override
        protected void initView(View itemView) {
            ll_word_interpretation = itemView.findViewById(R.id.ll_word_interpretation);
            tv_word = itemView.findViewById(R.id.tv_word);
            tv_interpretation = itemView.findViewById(R.id.tv_interpretation);
            iv_go_details = itemView.findViewById(R.id.iv_go_details);
        }
    }

}
