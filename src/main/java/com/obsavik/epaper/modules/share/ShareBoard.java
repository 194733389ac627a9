/*
 * Declares a PopupWindow subclass that adds no members of its own.
 */
package com.obsavik.epaper.modules.share;

import android.widget.PopupWindow;

public class ShareBoard extends PopupWindow {
}
