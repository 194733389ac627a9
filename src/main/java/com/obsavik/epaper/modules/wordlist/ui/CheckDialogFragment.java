/*
 * Bottom-sheet dialog that lets the user pick a score range from five rows or close it. The sheet
 * is held fully expanded; selecting a row reports one of the integer constants to the registered
 * ICheckScoreListener and then hides the sheet, and hiding it dismisses the dialog. The listener
 * must be set before any range row is clicked.
 */
package com.obsavik.epaper.modules.wordlist.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obsavik.epaper.R;

public class CheckDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener{

    /**
     * Codes passed to checkScore, one per row; the receiver decides what range each one stands
     * for.
     */
    public static final int ALL=0;
    public static final int BELOW_80=1;
    public static final int BELOW_60=2;

    public static final int OVER_80=3;
    public static final int OVER_60=4;


    private BottomSheetBehavior mBehavior;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_score_range_dialog, null);
        dialog.setContentView(contentView);

        // The behavior and background belong to the parent view that the bottom-sheet dialog wraps
        // around the content; making it transparent lets the layout's own background show.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        ((View)contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        initViewClick(contentView);


        return dialog;
    }

    private void initViewClick(View contentView) {
        contentView.findViewById(R.id.rl_all).setOnClickListener(this);
        contentView.findViewById(R.id.rl_below80).setOnClickListener(this);
        contentView.findViewById(R.id.rl_below60).setOnClickListener(this);
        contentView.findViewById(R.id.rl_over80).setOnClickListener(this);
        contentView.findViewById(R.id.rl_over60).setOnClickListener(this);
        contentView.findViewById(R.id.tl_close).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expanding on start, and snapping back to expanded in onStateChanged, keeps the sheet
        // from resting collapsed or half open; settling is allowed only as a passing state, and in
        // this callback only hidden leads to dismiss.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                } else if (newState != BottomSheetBehavior.STATE_SETTLING) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_all) {
            mListener.checkScore(ALL);
        }else if (id == R.id.rl_below80) {
            mListener.checkScore(BELOW_80);
        }else if (id == R.id.rl_below60) {
            mListener.checkScore(BELOW_60);
        }else if (id == R.id.rl_over80) {
            mListener.checkScore(OVER_80);
        }else if (id == R.id.rl_over60) {
            mListener.checkScore(OVER_60);
        }else if (id == R.id.tl_close) {
            dismiss();
        }
        // Runs after every click, including close; hiding triggers the STATE_HIDDEN callback,
        // which calls dismiss.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * 分数范围选择回调
     */
    public interface ICheckScoreListener{
       /**
        * Receives one of ALL, BELOW_80, BELOW_60, OVER_80 or OVER_60.
        */
       void checkScore(int score);
    }

    public ICheckScoreListener mListener;
    //需要在Activity调用setCheckScoreListener()进行设置
    public void setCheckScoreListener(ICheckScoreListener listener){
        mListener = listener;
    }
}
