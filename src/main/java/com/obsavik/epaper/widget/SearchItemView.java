/*
 * A tappable search bar that inflates its layout into itself and opens the book search screen from
 * the hosting activity. The one- and two-argument constructors pass null and 0 on to the
 * three-argument one, which does all setup. A tap navigates only when
 * DoubleClickCheckUtils.vertify500Duration() returns true.
 */
package com.obsavik.epaper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.util.DoubleClickCheckUtils;

public class SearchItemView extends RelativeLayout {

    private TextView mTvTypeName;
    private RelativeLayout mSearchContainer;
    private Context mContext;

    public SearchItemView(Context context) {
        this(context,null);

    }

    public SearchItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stored context is later cast to Activity for the jump, so this view must be built
        // with an Activity context.
        mContext = context;
        LayoutInflater from = LayoutInflater.from(getContext());
        View inflate = from.inflate(R.layout.layout_book_desk_search, this);
        init();
        initEvent();


    }

    private void init() {
        mTvTypeName = (TextView) findViewById(R.id.tv_type_name);
        mSearchContainer = (RelativeLayout) findViewById(R.id.rl_search_container);
        mSearchContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check returns false the tap does nothing.
                if(DoubleClickCheckUtils.vertify500Duration()){
                    // Passes R.string.go_back, the Activity and the constant 0x3e9 straight to
                    // EpaperJumpManager.jumpToSerachBook.
                    EpaperJumpManager.jumpToSerachBook(R.string.go_back, (Activity) mContext, 0x3e9);
                }
            }
        });

    }

    private void initEvent() {

    }
}
