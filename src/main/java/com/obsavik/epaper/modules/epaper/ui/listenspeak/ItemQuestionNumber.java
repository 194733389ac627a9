/*
 * Shows one row of question-number labels. The constructor inflates the row layout into this view
 * and keeps its inner container. Each update call fills that container with one label per string.
 */
package com.obsavik.epaper.modules.epaper.ui.listenspeak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;

import java.util.List;

public class ItemQuestionNumber extends LinearLayout {

    private LinearLayout hand_question_number;

    public ItemQuestionNumber(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_question_number, this);
        hand_question_number = (LinearLayout) findViewById(R.id.hand_question_number);
    }

    public void update(List<String> number){
        // Clearing first lets a recycled row drop the labels from its earlier position. A null or
        // empty list leaves the row blank.
        hand_question_number.removeAllViews();
        if (number != null && number.size() > 0){
            for (int i = 0; i < number.size(); i++) {
                // A new label view is inflated for every string, so each label comes from the same
                // layout and keeps its own text.
                View view = View.inflate(getContext(), R.layout.item_retry_question_number, null);
                TextView textView = (TextView) view.findViewById(R.id.tx_question_number);
                textView.setText(number.get(i));
                hand_question_number.addView(view);
            }

        }
    }
}
