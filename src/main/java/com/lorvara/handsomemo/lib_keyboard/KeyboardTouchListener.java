/*
 * Opens the custom keyboard when a field is tapped and reacts only when the finger lifts.
 */
package com.lorvara.handsomemo.lib_keyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardTouchListener implements View.OnTouchListener {

    private CWKeyboardUtil keyboardUtil;
    private int keyboardType ;
    private int scrollTo;

    public  KeyboardTouchListener(CWKeyboardUtil keyboardUtil, int keyboardType, int scrollTo){
        this.keyboardUtil = keyboardUtil;
        this.keyboardType  = keyboardType;
        this.scrollTo = scrollTo;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // On ACTION_UP, the keyboard opens with this listener's type and scroll for a field whose
        // id differs from the current one, or for any field when none is current. Tapping the
        // current field again only suppresses the system keyboard again. Two fields with the same
        // id count as one, and the view must be an EditText.
        if (motionEvent.getAction() ==  MotionEvent.ACTION_UP) {
            if(keyboardUtil != null) {

                //处理输入框自适应
                if(keyboardUtil.getEd() != null && view.getId() != keyboardUtil.getEd().getId()){
                    keyboardUtil.showKeyBoardLayout((EditText)view, keyboardType, scrollTo);
                }else if(keyboardUtil.getEd() == null){
                    keyboardUtil.showKeyBoardLayout((EditText)view, keyboardType, scrollTo);
                } else {
                    keyboardUtil.setKeyBoardCursorNew((EditText) view);
                }

            }
        }
        // Returns false so the EditText still handles the touch itself, such as focus and cursor
        // placement.
        return false;
    }
}
