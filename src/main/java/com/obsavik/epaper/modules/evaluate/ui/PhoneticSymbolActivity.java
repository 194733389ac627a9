/*
 * Shows the phonetic symbol practice list as an expandable list. loadData shows a progress spinner
 * and asks EpaperDao for the symbol groups. On success it binds an adapter and opens every group.
 * On failure it hides the spinner and shows a toast. Group taps are consumed, so groups stay open.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.TimeoutError;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.adapter.SymbolExpandableListAdapter;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.msg.bean.SymbolsContent;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//音标页面
public class PhoneticSymbolActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    private List<SymbolsContent> symbolsContents;
    private String title;
    private ExpandableListView expandableListView;
    private SymbolExpandableListAdapter symbolExpandableListAdapter;

    @Override
    protected int setView() {
        return R.layout.activity_symbol;
    }

    @Override
    protected void preCreate() {
        super.preCreate();
    }

    @Override
    protected void findViews() {
        expandableListView = (ExpandableListView) findViewById(R.id.symbol_expandableListView);
        // Returning true consumes the tap, so groups keep the expanded state that getSymbols set.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;  //这个可以设置成false  是否展开，根据自己的需求来设置
            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initEvent() {
        title = "音标专练";
        setTitleText(title);
    }

    @Override
    protected void loadData() {
        showCricleProgress();
        getSymbols();
    }

    //功能：取得并绑定音标内容信息数据
    public void getSymbols() {
        // Every outcome hides the spinner first, so it never stays up after the request ends.
        EpaperDao.getInstance().getSymbolsList(new BaseCallBack() {
            @Override
            public void failed(int code, Object data) {
                dismissProgress();
                ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
            }

            @Override
            public void failed(Object data) {
                // A TimeoutError asks the user to check the network; any other failure says to try
                // again later.
                if (data instanceof TimeoutError) {
                    dismissProgress();
                    ToastUtil.INSTANCE.toastCenterError("加载失败，检查网络重新请求");
                } else {
                    dismissProgress();
                    ToastUtil.INSTANCE.toastCenterError("加载失败，请稍后再试");
                }

            }

            @Override
            public void success(Object data) {
                dismissProgress();
                // Data that is null or not an ArrayList is ignored, which leaves the list empty
                // with the spinner hidden.
                if (data != null && data instanceof ArrayList<?>) {
                    symbolsContents = (List<SymbolsContent>) data;
                    symbolExpandableListAdapter = new SymbolExpandableListAdapter(symbolsContents, PhoneticSymbolActivity.this);
                    expandableListView.setAdapter(symbolExpandableListAdapter);
                    // Every group is expanded once after the adapter is set, to match the click
                    // handler that stops collapsing.
                    for (int i = 0; i < symbolsContents.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                }
            }
        });
    }

    private void dismissProgress() {
        hideCricleProgress();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning false leaves child taps unhandled here.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
