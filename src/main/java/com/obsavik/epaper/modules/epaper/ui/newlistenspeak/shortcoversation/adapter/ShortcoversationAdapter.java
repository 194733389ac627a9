/*
 * Shows a short-conversation exercise as one list: row 0 is the shared stem text from a ModuleSet
 * and every later row is one question drawn through an option layout. setData supplies the stem
 * and questions, setHightLight moves a single highlight flag between them, and option taps are
 * passed on through OnClickForAnswerListener. Row position maps to question index minus one
 * throughout binding and highlighting.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.ModuleSet;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.view.BaseOptionsLayout;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.view.ImageTextOptionLoayout;

import java.util.List;

public class ShortcoversationAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Questions> questions;
    private ModuleSet moduleSet;
    private LayoutInflater inflater;

    /**
     * Holds the view type last returned by getItemViewType; it is overwritten on each call and
     * read nowhere else in this class.
     */
    private int TYPE = -1;
    private final int SREM_TOTAL = 0;
    private final int SREM_SMALL_QUESTION = 1;
    private OnClickForAnswerListener onClickForAnswerListener;
    private int lastViewHeigh = 0;

    public ShortcoversationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Sixty percent of the screen height in pixels, e.g. a 1920-pixel-tall display gives
        // (int)(0.6 * 1920) = 1152.
        lastViewHeigh = (int) (0.6 * outMetrics.heightPixels);
    }

    public void setOnClickForAnswerListener(OnClickForAnswerListener onClickForAnswerListener) {
        this.onClickForAnswerListener = onClickForAnswerListener;
    }

    public void setData(ModuleSet moduleSet, List<Questions> questions) {
        this.moduleSet = moduleSet;
        this.questions = questions;
        notifyDataSetChanged();
    }

    /**
     * Index uses row numbering: 0 highlights the stem, n > 0 highlights question n - 1, and every
     * other flag is cleared first so at most one item is lit.
     */
    public void setHightLight(int index) {
        if (moduleSet != null) {
            moduleSet.setHighlight(false);
            if (index == 0) {
                moduleSet.setHighlight(true);
            }
        }
        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                questions.get(i).getTrunk().setHighlight(false);
            }

            // E.g. index 2 lights questions.get(1), the second question row; a negative index
            // leaves nothing highlighted.
            if (index > 0) {
                questions.get(index - 1).getTrunk().setHighlight(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // Row 0 gets the stem layout and all other rows the question layout, matching
        // getItemViewType.
        if (viewType == SREM_TOTAL) {
            view = inflater.inflate(R.layout.item_short_conversaton_stem, parent, false);
            viewHolder = new ShortConversationStemViewHolder(view);
        } else if (viewType == SREM_SMALL_QUESTION) {
            view = inflater.inflate(R.layout.item_short_dialog, parent, false);
            viewHolder = new ShortConversationViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShortConversationViewHolder) {
            if (questions == null) {
                return;
            }
            ShortConversationViewHolder shortConversationViewHolder =
                    (ShortConversationViewHolder) holder;
            // Positions are shifted by one because row 0 is the stem, so position 1 binds
            // questions.get(0).
            shortConversationViewHolder.itolShortConversation
                    .loadOptionLayout(questions.get(position - 1), true);
            // The listener is set again on each bind so a recycled layout always forwards to the
            // adapter's current outer listener, which may be null until set.
            shortConversationViewHolder.itolShortConversation
                    .setIClickForAnswer(new BaseOptionsLayout.IClickForAnswer() {
                        @Override
                        public void clickForAnswer(LswAnswer lswAnswer, int questionID) {
                            if (onClickForAnswerListener != null) {
                                onClickForAnswerListener.onclickForAnswer(lswAnswer, questionID);
                            }
                        }
                    });

        } else if (holder instanceof ShortConversationStemViewHolder) {
            ShortConversationStemViewHolder shortConversationStemViewHolder =
                    (ShortConversationStemViewHolder) holder;
            if (moduleSet == null) {
                return;
            }
            // The highlight is shown through the view's selected state, so the stem layout's
            // selector decides how it looks.
            shortConversationStemViewHolder.tvStemSotal.setSelected(moduleSet.isHighlight());
            shortConversationStemViewHolder.tvStemSotal.setText(moduleSet.getContent());
        }
    }

    @Override
    public int getItemCount() {
        // The stem row is counted whenever questions exist, even if moduleSet is null, e.g. three
        // questions give 4 rows and no questions with a ModuleSet gives 1.
        int count = 0;
        if (questions == null) {
            count = (moduleSet == null ? 0 : 1);
        } else {
            count = questions.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            TYPE = SREM_TOTAL;
        } else {
            TYPE = SREM_SMALL_QUESTION;
        }
        return TYPE;
    }

    /**
     * 主干内容
     */
    class ShortConversationStemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStemSotal;
        private View itemView;

        public ShortConversationStemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvStemSotal = (TextView) itemView.findViewById(R.id.tv_stem_total);
        }
    }

    /**
     * 小题内容
     */
    class ShortConversationViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageTextOptionLoayout itolShortConversation;

        public ShortConversationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itolShortConversation =
                    (ImageTextOptionLoayout) itemView.findViewById(R.id.itol_short_dialog);
        }
    }

    public interface OnClickForAnswerListener {
        void onclickForAnswer(LswAnswer lswAnswer, int questionID);
    }

}
