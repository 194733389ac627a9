/*
 * Shows the user's whole bookcase in a grid for managing books. init hides the default title bar,
 * sets its own title bar, makes the complete button close the screen and sizes the book cells from
 * the screen width. loadData then requests the bookcase for the app brand. A successful reply with
 * at least one product builds the grid adapter using the computed cell size, while failures hide
 * the progress indicator and show errors.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.DeviceUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.BookAdapter;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.UserEpage;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class EditBookActivity extends BaseActivity {
    /**
     * height is the screen height minus 92 dp, converted to pixels.
     */
    private int width, height ;
    private float bookWidth, bookHeight;
    private GridView gvBook;
    private BookAdapter bookAdapter;
    private TitleBar edit_book_tittle;
    /**
     * Replaced by the server's product list on each non-empty reply; it starts empty.
     */
    private List<EpaperInfo> epaperInfoList = new ArrayList<>();

    @Override
    protected int setView() {
        return R.layout.activity_book_edit;
    }

    @Override
    protected void findViews() {
        gvBook = (GridView) findViewById(R.id.book_gv);
        edit_book_tittle = (TitleBar)findViewById(R.id.edit_book_tittle);
    }

    @Override
    protected void init() {
        hideTitleBar();
        edit_book_tittle.setTitle("管理书籍");
        edit_book_tittle.hideBackBar();
        findViewById(R.id.btn_complete).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                finish();
            }
        });
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels - DeviceUtils.dip2px(92);
        // A cell is 32% of the screen width, and its height keeps a 150:210 ratio. For example,
        // 1080 px gives 345.6 by 483.84, passed to the adapter as 345 by 483.
        bookWidth = width * 0.32f;
        bookHeight = bookWidth * 210 / 150;
    }

    @Override
    protected void loadData() {
        getBookcaseFromNet();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * 获取网络书架
     */
    private void getBookcaseFromNet() {
        // With no user info nothing is requested, since the callback needs the user id.
        if (EApplication.getInstance().getUserInfoBase() == null) {
            return;
        }
        EpaperDao.getInstance().getEpageBookcaseAll(EApplication.BRAND_ID, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(int errorCode, Object msg) {
                super.failed(errorCode, msg);
                CWLog.e("TAT", "【EpaperFragment】    书籍列表获取失败1");
                // This overload shows the server error and hides the progress indicator.
                showToastError(errorCode, msg);
                hideCricleProgress();
            }

            @Override
            public void failed(Object result) {
                super.failed(result);
                CWLog.e("TAT", "【EpaperFragment】    书籍列表获取失败2");
                hideCricleProgress();
                // The no-network toast is shown only when the device is offline; other failures
                // just hide the progress indicator.
                if (!NetworkUtils.isOnline()) {
                    Log.d(TAG,"######无网络#####");
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                }
            }

            @Override
            public void success(Object result) {
                CWLog.e("TAT", "【EpaperFragment】    书籍列表获取成功");
                final UserEpage userEpage = (UserEpage) result;
                List<EpaperInfo> o2oEpaperInfoList = new ArrayList<>();
                if (userEpage != null) {
                    o2oEpaperInfoList = userEpage.getProduct();
                    Log.d(TAG,"######userEpage.getTotalCount()#####"+userEpage.getTotalCount());
                    // A null reply or an empty product list leaves the current grid and list
                    // unchanged.
                    if (null != o2oEpaperInfoList && o2oEpaperInfoList.size() > 0) {
                        epaperInfoList = o2oEpaperInfoList;
                        // A new adapter is built on every successful reply rather than refreshing
                        // the existing one.
                        bookAdapter = new BookAdapter(EditBookActivity.this, epaperInfoList, (int) bookWidth, (int) bookHeight);
                        gvBook.setAdapter(bookAdapter);
                    }
                }
            }
        });
    }


}
