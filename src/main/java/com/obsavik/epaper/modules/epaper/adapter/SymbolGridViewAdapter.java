/*
 * Shows one button per symbol in a grid, with its text in square brackets. Tapping a button opens
 * the video for that symbol through ViedoJumpManager. Rows are recycled, and each bind sets both
 * the button text and its click listener.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.msg.bean.Symbols;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;

import java.util.List;

public class SymbolGridViewAdapter extends BaseAdapter {
    private List<Symbols> itemGridList;
    private Context mContext;

    public SymbolGridViewAdapter(List<Symbols> itemGridList, Context mContext) {
        super();
        this.mContext = mContext;
        this.itemGridList = itemGridList;
    }

    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemGridList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflated or recycled row is the button's container; the button itself is looked up
        // by id on each bind.
        final View view;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.activity_symbol_child, null);
        } else {
            view = convertView;
        }
        Button btn = (Button) view.findViewById(R.id.symbol_btn_child);
        // The listener is replaced on each bind, so a recycled button opens the symbol for its
        // current position and not a stale one.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Symbols symbol = itemGridList.get(position);
                // mContext must be an Activity or the cast throws. R.string.go_back is passed
                // along to the jump call with the chosen symbol.
                ViedoJumpManager.jumpToSymbolVideo(R.string.go_back, (Activity) mContext, symbol);
            }
        });
        // A symbol value "x" shows as "[x]". A null value shows as "[null]" by string
        // concatenation.
        btn.setText("[" + itemGridList.get(position).getSymbols() + "]");
        return view;
    }

}
