/*
 * Contract a list must offer for slide handling: status get/set, last slid view, item clicks,
 * header count, shrink.
 */
package com.obsavik.mobilelib.widget.listview;

import android.view.View;

public interface ISlideListView {
	public int getSlideStatus();

	public void setSlideStatus(int status);

	public void setLastSlideView(SlideView view);

	public boolean performItemClick(View view, int position, long id);

	public int getHeaderViewsCount();
	
	public void shrink();
}
