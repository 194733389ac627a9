/*
 * Contract a scanning screen implements to supply its Handler and viewfinder, receive decoded
 * results with their bitmap, and redraw.
 */
package com.zxing.i;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.zxing.view.ViewfinderView;

public interface ZXingInterface {

	public Handler getHandler();

	public void handleDecode(Result rawResult, Bitmap barcode);

	public ViewfinderView getViewfinderView();

	public void drawViewfinder();
}
