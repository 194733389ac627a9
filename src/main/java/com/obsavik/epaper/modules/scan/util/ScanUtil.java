/*
 * Shows a two-button message dialog whose Copy button places the message on the clipboard, and
 * maps service-id strings to small integer type codes.
 */
package com.obsavik.epaper.modules.scan.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.R;
import com.obsavik.mobilelib.widget.CWDialog;

public class ScanUtil {
    public static void alertSingleBtnDialog(final Activity cxt,
                                            int title, final String message, int okbtn,
                                            final CallBack callBack) {
        CWDialog builder = new CWDialog(cxt, false, false);
        builder.setTitle(title);
        builder.setTitleTextColor(Color.BLACK);

        builder.setMessage(message, 16, Color.BLACK);

        // The OK button runs the callback when one is given; closing the dialog is left to
        // CWDialog.
        builder.setPositiveButton(cxt.getResources().getString(okbtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) {
                    callBack.callback();
                    return;
                }
            }
        });

        // The Copy button copies the message, shows a long toast and then runs the callback, the
        // same as OK.
        builder.setNegativeButton(cxt.getResources().getString(R.string.copy), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ScanUtil.copyContent(message, cxt);
                CWToast.makeText_3(cxt,R.string.copy_success, Toast.LENGTH_LONG).show();
                if (callBack != null) {

                    callBack.callback();
                    return;
                }
            }
        });
        builder.show();
    }

    public interface CallBack {
        void callback();
    }

    /**
     * 将信息复制到剪贴板
     *
     * @param content
     * @param context
     */
    public static void copyContent(String content, Context context) {
        // Uses the plain-text setText of android.content.ClipboardManager, replacing whatever the
        // clipboard held.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    /**
     * 服务类型
     *
     * @param serviceId
     * @return
     */
    public static int getType(String serviceId) {
        // Exact, case-sensitive matching: "personal" gives 0, "class" 1, "group" 2, "discu" 3 and
        // "publicnum" 4. Null, empty or any other string, such as "Class", gives -1.
        if (TextUtils.isEmpty(serviceId)) {
            return -1;
        } else if ("personal".equals(serviceId)) {
            return 0;
        } else if ("class".equals(serviceId)) {
            return 1;
        } else if ("group".equals(serviceId)) {
            return 2;
        } else if ("discu".equals(serviceId)) {
            return 3;
        } else if ("publicnum".equals(serviceId)) {
            return 4;
        }
        return -1;
    }

}
