/*
 * Shows a bottom-sheet dialog whose content layout and behaviour come from subclasses.
 * onCreateDialog inflates the layout id returned by setView, makes the sheet's container
 * transparent, and then calls initView and initData in that order. onStart pins the sheet in the
 * expanded state. A view click routed through onClick(View) is passed to the subclass by view id,
 * and then the sheet is set to hidden. Subclasses share the list field as their data and may use
 * mListener to report score checks.
 */
package com.obsavik.epaper.modules.evaluate.ui.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment<E> extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set in onCreateDialog from the content view's parent, so onStart and onClick(View) depend on
     * onCreateDialog having run first.
     */
    private BottomSheetBehavior mBehavior;

    //查看评分
    public interface ICheckScoreListener {
        void checkScore(int id);
    }

    public ICheckScoreListener mListener;
    /**
     * Data for subclasses; it starts as an empty list rather than null.
     */
    protected List<E> list = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        //顶部布局
        View view = View.inflate(getContext(), setView(), null);
        dialog.setContentView(view);

        // The parent is the sheet container that wraps the content, so the behaviour and the
        // transparent background are taken from it and not from the inflated view.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // initView runs before initData, so views built there see the list before initData has
        // touched it.
        initView(view);
        initData();
        return dialog;
    }

    abstract void initView(View view);

    protected abstract void initData();

    @Override
    public void onStart() {
        super.onStart();
        //设置位置状态
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Every state change, a drag included, is answered by setting the state back to expanded.
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    //设置布局id
    abstract int setView();

    //点击事件
    abstract void onClick(int id);

    /**
     * 查看评分监听
     *
     * @param listener
     */
    public void setCheckScoreListener(ICheckScoreListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
        // Hides the sheet only after the subclass has handled the click.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
