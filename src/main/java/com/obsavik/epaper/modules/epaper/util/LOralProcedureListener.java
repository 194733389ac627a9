/*
 * Callback interface through which a caller receives an Android Message.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.os.Message;

public interface LOralProcedureListener {
    void onLOralProcedure(Message message);
}
