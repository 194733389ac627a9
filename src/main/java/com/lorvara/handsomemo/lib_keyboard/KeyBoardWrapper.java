/*
 * Exposes one shared instance that attaches the custom keyboard to an Activity's fields.
 * initKeyBoard keeps the system keyboard hidden for the window, opens the ABC layout on the first
 * field and gives each field a touch listener. getKeyboardState and hideCWKeyboard have no effect
 * until initKeyBoard has run with at least one field.
 */
package com.lorvara.handsomemo.lib_keyboard;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

public enum  KeyBoardWrapper {

    INSTANCE;

    private CWKeyboardUtil keyboardUtil;

    public  void initKeyBoard(Activity parent, ViewGroup rootView, EditText... editTexts){

        //始终隐藏系统键盘
        parent.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The soft input mode is set even when no fields are passed; in that case no keyboard is
        // built.
        if(editTexts==null || editTexts.length<=0) return;

        keyboardUtil = new CWKeyboardUtil(parent, rootView, null);

        keyboardUtil.showKeyBoardLayout(editTexts[0], CWKeyboardUtil.INPUTTYPE_ABC, -1);

        for (EditText et : editTexts){
            et.getInputType();

            et.setOnTouchListener(new  KeyboardTouchListener(keyboardUtil, CWKeyboardUtil.INPUTTYPE_ABC, -1));
        }
    }

    public  boolean getKeyboardState(){
        return keyboardUtil != null && keyboardUtil.getKeyboardState();
    }
    public  void hideCWKeyboard(){
        if(keyboardUtil == null) return ;
        keyboardUtil.hideAllKeyBoard();
    }
}
