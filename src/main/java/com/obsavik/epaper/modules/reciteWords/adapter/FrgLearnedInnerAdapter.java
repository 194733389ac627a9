/*
 * Binds learned-word beans to rows that show a word and either its interpretation or a prompt to
 * reveal it. The base adapter calls creatViewHolder to inflate a row and wrap it in the holder,
 * then binderViewHolder with the whole list and a position. Each bean's select flag is the shared
 * state: binding reads it to pick the text and color, and a tap on the interpretation area flips
 * it and repaints the row. The arrow icon opens the word detail screen for the bean's book and
 * interpretation ids.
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
import com.obsavik.epaper.modules.reciteWords.bean.LeardWordDayListItemBean;
import com.obsavik.epaper.modules.reciteWords.ui.ReciteWordDetailActivity;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;

import java.util.ArrayList;

public class FrgLearnedInnerAdapter extends BaseLearnAdapter<LeardWordDayListItemBean> {

    public FrgLearnedInnerAdapter(Context context) {
        super(context);
    }

    /**
     * Every view type gets the same single-word layout, so viewType is not looked at.
     */
    @Override
    protected BaseLearnViewHolder creatViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_word_single, parent, false);
        BaseLearnViewHolder holder = new UnlearnViewHolder(itemView);
        return holder;
    }

    @Override
    protected void binderViewHolder(BaseLearnViewHolder recoHolder, final ArrayList<LeardWordDayListItemBean> beans, int position) {
        final UnlearnViewHolder holder = (UnlearnViewHolder) recoHolder;
        // The reveal state is kept on the bean, not the holder, so a recycled holder shows the
        // right state when it is bound to another position.
        final LeardWordDayListItemBean listBean = beans.get(position);
        holder.tv_word.setText(listBean.getWordName() + "");
        if (listBean.isSelect()) {
            holder.tv_interpretation.setText(listBean.getInterpretation());
            holder.tv_interpretation.setTextColor(mContext.getResources().getColor(R.color.color_7e8883));
        } else {
            holder.tv_interpretation.setText(mContext.getString(R.string.word_interation));
            holder.tv_interpretation.setTextColor(mContext.getResources().getColor(R.color.color_light_green));
        }

        holder.ll_word_interpretation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first and the row is repainted from the new value. Example:
                // a flag of false shows the word_interation prompt in light green; one tap sets it
                // to true and shows the interpretation in color_7e8883; a second tap brings the
                // prompt back.
                listBean.setSelect(!listBean.isSelect());
                if (listBean.isSelect()) {
                    holder.tv_interpretation.setText(listBean.getInterpretation());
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
                // mContext must be an Activity for this cast to succeed; both ids are turned into
                // strings before they are passed on.
                WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, (Activity) mContext,
                        ReciteWordDetailActivity.INTENT_FROM_WORD_LIST_ACTIVITY, "" + listBean.getBookId(), "" + listBean.getInterpretationId());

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
