/*
 * Drives an in-app soft keyboard that replaces the system input method for chosen EditText fields.
 * The constructor inflates a hidden keyboard layout into the given root container.
 * showKeyBoardLayout then suppresses the system keyboard, picks a KeyboardView and key XML from
 * the static inputType, makes both visible and can queue a scroll. Key events from the view reach
 * the shared listener, which edits the current field ed, toggles letter case, switches layouts or
 * reports Cancel and Done through InputFinishListener. The fields ed and isShow and the static
 * keyboard and inputType link these steps: show sets ed, and hideKeyboardLayout clears ed and
 * isShow.
 */
package com.lorvara.handsomemo.lib_keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

class CWKeyboardUtil {

    /**
     * State codes passed to KeyBoardStateChangeListener: SHOW after show makes the keyboard
     * visible, HIDE from hideKeyboardLayout before ed is cleared.
     */
    protected  static  final  int KEYBOARD_SHOW = 1;
    protected  static  final  int KEYBOARD_HIDE = 2;
    /**
     * Layout selectors read by initInputType, which handles only these seven values; each one maps
     * to a KeyboardView id and a key XML resource.
     */
    protected  static  final  int INPUTTYPE_NUM = 1;
    protected  static  final  int INPUTTYPE_NUM_POINT = 2;
    protected  static  final  int INPUTTYPE_NUM_X = 3;
    protected  static  final  int INPUTTYPE_ABC = 6;
    protected  static  final  int INPUTTYPE_SYMBOL = 7;
    protected  static  final  int INPUTTYPE_NUM_ABC = 8;
    protected  static  final  int INPUTTYPE_NUM_CALDARIO = 9;

    private EditText ed;
    private KeyboardView keyboardView;
    /**
     * Static, so the current Keyboard and the layout type are shared by every instance of this
     * class; showKeyboard replaces keyboard with a new instance on each show.
     */
    protected static Keyboard keyboard;
    protected static int inputType =  INPUTTYPE_NUM;

    private View keyBoardLayout;
    private ViewGroup rootView; //键盘直接的父View

    private Activity mActivity;
    private Context mContext;
    /**
     * True from showKeyboard until hideKeyboard; showKeyBoardLayout and hideKeyboardLayout read it
     * through getKeyboardState.
     */
    private boolean isShow= false;
    InputFinishListener inputOver;
    KeyBoardStateChangeListener keyBoardStateChangeListener;

    /**
     * Optional view searched for the KeyboardView instead of the Activity; the second constructor
     * sets it only after the first constructor has run.
     */
    private View inflaterView;


    final long VIBRATE_DURATION = 20;
    private Vibrator vibrator;//震动


    //需要滑动的父容器，当键盘出现的时候伴随着屏幕滑动
    private ScrollView sv_main;
    private View root_view;
    private Handler mHandler;

    /**
     * The context must be an Activity because it is cast here. The keyboard layout is inflated and
     * added to rootView at once, but it stays GONE until a field is shown.
     */
    protected CWKeyboardUtil(Context mContext, ViewGroup rootView, ScrollView sv_main) {
        this.mContext = mContext;
        mActivity = (Activity) mContext;
        initKeyBoardView(rootView);

        initScrollHandler(rootView, sv_main);

        vibrator = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * inflaterView is assigned after this(...) returns, which works because only initKeyBoard
     * reads it, and that runs when the keyboard is shown.
     */
    protected CWKeyboardUtil(View inflaterView, Context mContext, ViewGroup rootView, ScrollView sv_main) {
        this(mContext, rootView, sv_main);
        this.inflaterView = inflaterView;
    }

    protected static Keyboard getKeyBoardType(){
        return keyboard;
    }

    private void initKeyBoardView(ViewGroup rootView) {
        this.rootView = rootView;
        keyBoardLayout = LayoutInflater.from(mContext).inflate(R.layout.input, null);
        keyBoardLayout.setVisibility(View.GONE);
        keyBoardLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.product_list_bac));
        addKeybordLayoutView(rootView, keyBoardLayout);

    }

    /**
     * 添加键盘布局到父容器中
     *
     * @param parent
     * @param keyboard
     */
    private void addKeybordLayoutView(ViewGroup parent, View keyboard) {

        // Only LinearLayout, RelativeLayout and FrameLayout parents receive the keyboard. A
        // LinearLayout gets it appended after its existing children; the other two get it at full
        // width, pinned to the bottom edge. Any other ViewGroup leaves it unattached.
        if(parent instanceof LinearLayout){
            parent.addView(keyboard);
        }else if(parent instanceof RelativeLayout){
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(keyboard, layoutParams);
        }else if(parent instanceof FrameLayout){
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity=Gravity.BOTTOM;
            parent.addView(keyboard, layoutParams);
        }
        if(null!=keyboard){
            if(keyboard.getVisibility()==View.VISIBLE){
                Log.d("OrgKeyboardUtil","visible");
            }
        }
    }

    /**
     * 初始化光标，避免点击时弹出系统键盘
     *
     * @param ed
     */
     protected boolean setKeyBoardCursorNew(EditText ed){

         this.ed = ed;

         // result is true only when the input method manager is active and actually hid a soft
         // keyboard for this field's window; showKeyBoardLayout uses it to decide whether to delay
         // showing the custom keyboard.
         InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
         boolean result = imm.isActive() && imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
         //result false=正准备弹出系统键盘
         //         true=已经弹出系统键盘了   所以要隐藏掉
         try {
             // Turns off the system keyboard on focus by calling the public
             // setShowSoftInputOnFocus, found by reflection. If that method does not exist, the
             // field's input type is set to TYPE_NULL instead.
             Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
             method.setAccessible(true);
             method.invoke(ed, false);
         } catch (NoSuchMethodException e) {
             ed.setInputType(InputType.TYPE_NULL);
             e.printStackTrace();
         } catch (IllegalAccessException e) {
             e.printStackTrace();
         } catch (IllegalArgumentException e) {
             e.printStackTrace();
         } catch (InvocationTargetException e) {
             e.printStackTrace();
         }
         return result;
    }

    /**
     *  隐藏默认键盘
     */
    protected  void hideSystemKeyBoard(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the custom keyboard layout, so no current field is needed to
        // hide the system keyboard.
        imm.hideSoftInputFromWindow(keyBoardLayout.getWindowToken(), 0); // 强制隐藏键盘
    }

    /**
     * 隐藏所有键盘
     */
    protected void hideAllKeyBoard(){
        hideSystemKeyBoard();
        hideKeyboardLayout();
    }



    protected int getInputType(){
        return  inputType;
    }


    protected  boolean getKeyboardState(){
        return  isShow;
    }

    /**
     * Runs the delayed show queued by showKeyBoardLayout.
     */
    private Handler showHandler= new Handler();

    private void initScrollHandler(View root_view, ScrollView sv_main){
        this.sv_main = sv_main;
        this.root_view = root_view;

        // Messages come from keyBoardScroll. The handler scrolls to the scrollTo field as it is
        // when the message is handled, not as it was when the message was queued.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what carries the id of the field that queued the scroll. Scrolling happens
                // only if a field is current and that id matches it.
                if(ed != null && msg.what == ed.getId()){
                    if(sv_main!=null){ //滚动到指定位置
                        sv_main.smoothScrollTo(0, scrollTo );
                    }
                }
            }
        };
    }

    /**
     * Waits for the next global layout of root_view, then queues a scroll message tagged with the
     * field's id to run 500 ms later. The listener removes itself, so it fires only once per call.
     */
    private void keyBoardScroll(final EditText editText, int position){
        root_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                /* 当键盘弹出隐藏的时候会 回调此方法 */
                Message msg = new Message();
                msg.what = editText.getId();
                mHandler.sendMessageDelayed(msg, 500);

                //移除布局变化回调
                root_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    protected EditText getEd() {
        return ed;
    }

    /**
     * 初始化键盘
     */
    private void initKeyBoard(int id){

        mActivity = (Activity) mContext;

        if(inflaterView!=null)
            this.keyboardView = (KeyboardView) inflaterView.findViewById(id);
        else
            this.keyboardView = (KeyboardView) mActivity.findViewById(id);

        keyboardView.setEnabled(true);

        keyboardView.setOnKeyboardActionListener(listener);

        // Consumes ACTION_MOVE events so drags are not passed on to the KeyboardView; every other
        // action reaches the view's normal key handling.
        keyboardView.setOnTouchListener(new  View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action ==  MotionEvent.ACTION_MOVE) {
                    return  true ;
                }
                return  false ;
            }

        });

    }


    private void initInputType(){

        // id and xmlId stay -1 if inputType is none of the handled constants, so inputType must
        // hold one of the seven INPUTTYPE values.
        int id=-1,xmlId=-1;
        boolean previewEnabled=false;

        // All numeric layouts share R.id.keyboard_view with key preview off; ABC and SYMBOL use
        // R.id.keyboard_view_abc_sym with preview on.
        switch (inputType){
            case INPUTTYPE_NUM:
                id=R.id.keyboard_view;
                xmlId=R.xml.symbols_num;
                break;
            case INPUTTYPE_NUM_POINT:
                id=R.id.keyboard_view;
                xmlId=R.xml.symbols_num_point;
                break;
            case INPUTTYPE_NUM_X:
                id=R.id.keyboard_view;
                xmlId=R.xml.symbols_num_x;
                break;
            case INPUTTYPE_NUM_ABC:
                id=R.id.keyboard_view;
                xmlId=R.xml.symbols_num_abc;
                break;
            case INPUTTYPE_NUM_CALDARIO:
                id=R.id.keyboard_view;
                xmlId=R.xml.symbols_num_caldario;
                break;
            case INPUTTYPE_ABC:
                id=R.id.keyboard_view_abc_sym;
                xmlId=R.xml.symbols_abc;
                previewEnabled=true;
                break;
            case INPUTTYPE_SYMBOL:
                id=R.id.keyboard_view_abc_sym;
                xmlId=R.xml.symbols_symbol;
                previewEnabled=true;
                break;
        }

        //init keyboard input type
        initKeyBoard(id);
        keyboardView.setPreviewEnabled(previewEnabled);
        // A new Keyboard is built from XML on every show, so the shift state and the letter-case
        // changes made by changeKey do not survive hiding and showing again.
        keyboard =new Keyboard(mContext, xmlId);
        setMyKeyBoard(keyboard);


    }


    /**
     * 重新生成键盘
     */
    private void setMyKeyBoard(Keyboard keyBoard){
        keyboard = keyBoard;
        keyboardView.setKeyboard(keyboard);
    }

    /**
     * 定义监听, 点击事件
     */
    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        // 键盘上键的点击事件
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = ed.getText();
            int start = ed.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 隐藏键盘
                // ed is copied first because hideKeyboardLayout sets it to null before the finish
                // listener is called.
                EditText editText = ed;
                hideKeyboardLayout();

                if(inputOver!=null){
                    inputOver.inputHasOver(primaryCode,editText);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
                if (editable != null && editable.length() > 0) {
                    // Deletes only the character before the selection start; at position 0 nothing
                    // happens. Example: text "abc" with the cursor at 2 loses "b".
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            }   else if(primaryCode==Keyboard.KEYCODE_SHIFT){ // 大写字母,
                // Finds the shift key by its index in the current Keyboard; the setKeyboard call
                // after changeKey redraws the keys in their new case.
                Keyboard.Key shiftKey = keyboard.getKeys().get(keyboard.getShiftKeyIndex());
                changeKey(keyboard,shiftKey);
                keyboardView.setKeyboard(keyboard);

            }else if(primaryCode==Keyboard.KEYCODE_DONE){//完成
                if(inputOver!=null){
                    inputOver.inputHasOver(primaryCode,ed);
                }

            } else if(primaryCode==0){
                //nothing to do


            }else if(primaryCode==123123){//caldario


                showKeyBoardLayout(ed,INPUTTYPE_NUM_CALDARIO,-1);

            }else if(primaryCode==456456){


                showKeyBoardLayout(ed,INPUTTYPE_ABC,-1);

            }else if(primaryCode==789789){

                showKeyBoardLayout(ed,INPUTTYPE_SYMBOL,-1);
            }else if(primaryCode==741741){//abc
                showKeyBoardLayout(ed,INPUTTYPE_ABC,-1);
            } else { // 插入字符
                // Any other code is cast to a char and inserted at the selection start, so 97
                // inserts "a"; a selected range is left in place.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // Flips the shifted flag, swaps the shift icon and rewrites the primary code of every
        // letter key to upper or lower case. Only codes[0] changes, and that is the value onKey
        // inserts.
        private void changeKey(Keyboard keyboard, Keyboard.Key shiftKey) {
            List<Keyboard.Key> keyList = keyboard.getKeys();
            // 大小写切换
            keyboard.setShifted(!keyboard.isShifted());
            keyboardView.invalidateAllKeys();

            if (keyboard.isShifted()) {
                //  Caps_keypad
                shiftKey.icon = mContext.getResources().getDrawable(R.drawable.key_shift_big);

                for (Keyboard.Key key : keyList) {
                    if (Character.isLetter(key.codes[0])) {
                        if (keyboard.isShifted()) {
                            key.codes[0] = Character.toUpperCase(key.codes[0]);
                        }
                    }
                }
            } else {

                shiftKey.icon = mContext.getResources().getDrawable(R.drawable.key_shift_small);


                for (Keyboard.Key key : keyList) {
                    if (Character.isLetter(key.codes[0])) {
                        if (!keyboard.isShifted()) {
                            key.codes[0] = Character.toLowerCase(key.codes[0]);
                        }
                    }
                }
            }
        }


        @Override
        public void onPress(int primaryCode) {

            // Vibrates for 40 ms on every press when the device has a vibrator.
            playClick(primaryCode);


            // Numeric layouts never show the press preview. Letter and symbol layouts show it
            // except for shift, delete, the switch codes 123123, 456456 and 789789, and space
            // (32).
            if(inputType==INPUTTYPE_NUM_ABC ||
                    inputType==INPUTTYPE_NUM ||
                    inputType==INPUTTYPE_NUM_CALDARIO ||
                    inputType==INPUTTYPE_NUM_POINT||
                    inputType==INPUTTYPE_NUM_X){
                keyboardView.setPreviewEnabled(false);
            }else{

                if (primaryCode == Keyboard.KEYCODE_SHIFT ||
                        primaryCode == Keyboard.KEYCODE_DELETE ||
                        primaryCode == 123123||
                        primaryCode == 456456 ||
                        primaryCode==789789||
                        primaryCode==32){    //"space"

                    keyboardView.setPreviewEnabled(false);
                } else {
                    keyboardView.setPreviewEnabled(true);
                }
            }

        }

        @Override
        public void onRelease(int primaryCode) {

            // Re-enables the preview when shift is released on any layout except CALDARIO.
            if(inputType!=INPUTTYPE_NUM_CALDARIO){
                if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                    //大写
                    keyboardView.setPreviewEnabled(true);
                }
            }

        }

        @Override
        public void onText(CharSequence text) {
            if (ed == null) {
                return;
            }
            Editable editable = ed.getText();
            int start = ed.getSelectionStart();
            ed.getSelectionEnd();
            // Rebuilds the whole text with the given text spliced in at the selection start, then
            // sets it back on the field.
            String speakCode = editable.subSequence(0, start) + text.toString()
                    + editable.subSequence(start, editable.length());
            ed.setText(speakCode);
            // 设置新的光标所在位置
            Selection.setSelection(ed.getText(), start + 1);

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {


        }

        @Override
        public void swipeUp() {

        }

    };

    /**
     * 隐藏自定义键盘
     **/
    protected void hideKeyboardLayout(){
        // Does nothing unless the keyboard is showing. The listener gets KEYBOARD_HIDE while ed is
        // still set; ed is then cleared, so the next touch treats any field as new.
        if(getKeyboardState()){
            if(keyBoardStateChangeListener!=null){
                keyBoardStateChangeListener.KeyBoardStateChange(KEYBOARD_HIDE,ed);
            }

            hideKeyboard();
            ed = null;
        }

    }

    /**
     * Target y offset for the pending scroll; show skips scrolling for any negative value, such as
     * -1.
     */
    private int scrollTo = 0;
    /**
     * 显示当前键盘
     */
    protected void showKeyBoardLayout(EditText edit, int type, int scrollTo) {

        //scrollTo表示滚动到多少值；-1表示不滚动

        //如果相同键盘正在显示打开状态
        if(edit.equals(ed)){
            if(getKeyboardState()) {
                if (inputType == type) {
                    return;
                }
            }
        }

        //赋值
        inputType = type;
        this.scrollTo = scrollTo;


        if (null != keyBoardLayout) {
            if (keyBoardLayout.getVisibility() == View.VISIBLE) {
                Log.d("OrgKeyboardUtil", "visible");
            }
        }

        // If a system keyboard was just hidden, the custom one appears 400 ms later, otherwise at
        // once; the delayed show uses the edit captured here.
        if (setKeyBoardCursorNew(edit)) {
                showHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show(edit);
                    }
                }, 400);
        } else {
            show(edit);
        }
    }

    private void show(EditText editText) {

        // ed is set here, so the current field changes only when the keyboard actually appears,
        // after any delay.
        ed = editText;
        if (null != keyBoardLayout) {
            keyBoardLayout.setVisibility(View.VISIBLE);
        }

        showKeyboard();

        if(keyBoardStateChangeListener!=null){
            keyBoardStateChangeListener.KeyBoardStateChange(KEYBOARD_SHOW, ed);
        }

        if(scrollTo>=0)
            keyBoardScroll(ed, scrollTo);

    }

    /**
     * The old view is set GONE before initInputType may reassign keyboardView to the other view
     * id. Moving between the numeric and the ABC/SYMBOL views therefore hides the previous one
     * before the new one is made VISIBLE.
     */
    protected  void showKeyboard(){

        if(keyboardView!=null){
            keyboardView.setVisibility(View.GONE);
        }

        initInputType();

        isShow = true;
        keyboardView.setVisibility(View.VISIBLE);

    }

    /**
     * 就隐藏键盘
     */
    private void hideKeyboard() {

        // The KeyboardView becomes INVISIBLE, while the outer layout becomes GONE and takes the
        // whole keyboard off the screen.
        isShow = false;

        if (keyboardView != null) {
            if (keyboardView.getVisibility() == View.VISIBLE) {
                keyboardView.setVisibility(View.INVISIBLE);
            }
        }
        if (null != keyBoardLayout) {
            keyBoardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置完成输入点击事件监听
     *
     * @param inputOver
     */
    protected void setInputOverListener(InputFinishListener inputOver) {
        this.inputOver = inputOver;
    }

    protected void setKeyBoardStateChangeListener(KeyBoardStateChangeListener keyBoardStateChangeListener){
        this.keyBoardStateChangeListener = keyBoardStateChangeListener;
    }

    /**
     * 按完成输入 接口
     */
    protected interface InputFinishListener {
        void inputHasOver(int onclickType, EditText editText);
    }
    /**
     * Receives KEYBOARD_SHOW or KEYBOARD_HIDE together with the field concerned.
     */
    protected interface  KeyBoardStateChangeListener{
        void KeyBoardStateChange(int state, EditText editText);
    }


    /**
     * 按键震动反馈
     */
    private void playClick(int primaryCode) {
        if(vibrator==null) return;
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(40);
        }
    }

}
