// Stand-in for the yanzhenjie recyclerview-swipe library: told which menu item of which row was clicked.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
