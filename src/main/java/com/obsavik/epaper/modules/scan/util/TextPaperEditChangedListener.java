/*
 * Watches an edit field and, only when its text is exactly MAX_CODE_LENGTH characters, parses it
 * as an integer and asks ScanDao to look up the paper for that code. The outcome goes to the
 * registered ActionResultListener: success carries the resource name, and failures carry the
 * message as text. Any other length reports MODIFYING with empty text, so the listener can clear
 * old results while the user types. Only onTextChanged does work, and every report is skipped when
 * no listener is set.
 */
package com.obsavik.epaper.modules.scan.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.obsavik.epaper.modules.scan.bean.PaperCodeInfo;
import com.obsavik.epaper.modules.scan.dao.ScanDao;
import com.obsavik.mobilelib.i.BaseCallBack;

public class TextPaperEditChangedListener implements TextWatcher {
    /**
     * Exact length that triggers a lookup; both shorter and longer text count as still modifying.
     */
    public final int MAX_CODE_LENGTH = 9;
    /**
     * Codes passed as the first argument of onAction so one callback can tell the states apart.
     */
    public static class ActionCode{
        public static int READY_REQUEST = 1;
        public static int RESULT_SUCCESS = 2;
        public static int RESULT_ERROR = 3;
        public static int MODIFYING = 4;
    }
    public interface ActionResultListener{
        void onAction(int action,String resultText);
    }
    private ActionResultListener mIResult;
    private String mTestPaperName;
    public void setActionResultListener(ActionResultListener listener)
    {
        this.mIResult = listener;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, "123456789" starts a lookup, while "12345678" or "1234567890" only reports
        // MODIFYING.
        if(s.length() == MAX_CODE_LENGTH){
            try {
                // Any nine-digit value fits in an int, so only non-numeric text, such as letters,
                // reaches the catch below.
                int infoCode = Integer.parseInt(s.toString());
                ScanDao.getInstance().paperCodeByInfo( infoCode , new BaseCallBack() {
                            @Override
                            public void success(Object object) {
                                // The cast assumes the DAO always delivers a PaperCodeInfo on
                                // success.
                                PaperCodeInfo paperCodeInfo = (PaperCodeInfo) object;
                                if(mIResult != null)
                                {
                                    // String.valueOf turns a null resource name into the text
                                    // "null" rather than throwing.
                                    mIResult.onAction(ActionCode.RESULT_SUCCESS,String.valueOf(paperCodeInfo.getResourceName()));
                                }

                            }

                            @Override
                            public void failed(int errorcode, Object msg) {
                                if(mIResult != null){
                                    mIResult.onAction(ActionCode.RESULT_ERROR,String.valueOf(msg));
                                }
                            }

                            @Override
                            public void failed(Object msg) {
                                if(mIResult != null){
                                    mIResult.onAction(ActionCode.RESULT_ERROR,String.valueOf(msg));

                                }
                            }
                        }
                );
            }catch (NumberFormatException e){
                e.printStackTrace();
                // A parse failure is reported as RESULT_ERROR with the exception message, just
                // like a failed lookup.
                if(mIResult != null){
                    mIResult.onAction(ActionCode.RESULT_ERROR,e.getMessage());
                }
            }
        }else {
            if(mIResult != null) {
                mIResult.onAction(ActionCode.MODIFYING,"");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
