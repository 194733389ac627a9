/*
 * Shows the user's services in a swipe-to-delete list. init takes the in-memory list from
 * EApplication, and loadData displays it at once. loadData then fetches the latest list through
 * MeDao and replaces the adapter contents, the application copy and the serialized copy. Deleting
 * a row only flags the entry as deleted in the full list, re-fills the adapter and saves both
 * lists. Tapping a row stores it as the current service and opens the purchase screen for its
 * service type.
 */
package com.obsavik.epaper.modules.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.adapter.MyServicesAdapter;
import com.obsavik.epaper.modules.me.bean.ServiceDetail;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.widget.DividerItemDecoration;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.List;

public class MyServicesActivity extends BaseActivity implements SwipeItemClickListener{
    private SwipeMenuRecyclerView myServicesRV;
    private MyServicesAdapter adapter;
    /**
     * Full service list, including entries flagged deleted; kept in step with the application's
     * copy after each fetch or deletion.
     */
    private List<ServiceDetail> mServiceDetails;
    /**
     * Most recently tapped or deleted entry.
     */
    private ServiceDetail mServiceDetail;
    private View noDataView;
    private EApplication application;

    @Override
    protected int setView() {
        return R.layout.activity_my_services;
    }

    @Override
    protected void findViews() {
        myServicesRV = (SwipeMenuRecyclerView) findViewById(R.id.my_services_rv);
        noDataView = findViewById(R.id.ll_no_data);
    }

    @Override
    protected void initEvent() {
        int dividerPadding = 1;
        int dividerHeight = 1;
        myServicesRV.setLayoutManager(new LinearLayoutManager(this));
        myServicesRV.setHasFixedSize(true);
        myServicesRV.addItemDecoration(
                new DividerItemDecoration(this, dividerHeight, dividerPadding,
                        R.color.def_line_color));
        myServicesRV.setSwipeItemClickListener(this);
        myServicesRV.setSwipeMenuCreator(swipeMenuCreator);
        myServicesRV.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // The adapter starts without data; rows are added in loadData.
        adapter = new MyServicesAdapter(this, null);
        myServicesRV.setAdapter(adapter);
    }

    @Override
    protected void init() {
        application = (EApplication) getApplication();
        // loadData reads this list and the application field, so both must already be set here.
        mServiceDetails = application.getServiceDetails();
        setTitleText(R.string.my_service_list);
    }

    @Override
    protected void loadData() {
        /**读取本地(内存中)的服务列表*/
        if(mServiceDetails!=null){
            adapter.addAll(mServiceDetails);
        }
        // Empty view appears when the adapter has no rows; the same test is repeated after each
        // change to the rows.
        noDataView.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);

        /**获取线上最新的服务列表**/
        showMiddleProgressBar(getTitleText());
        UserInfoBase userInfoBase = application.getUserInfoBase();
        if(userInfoBase!=null){
            MeDao.getInstance().getServiceDetails(application,EApplication.BRAND_ID, userInfoBase.getUserId(), 0
                    , new BaseExtCallBack(this,""+EApplication.getInstance().getUserInfoBase().getUserId()) {
                        @Override
                        public void failed(int errorCode, Object result) {
                            super.failed(errorCode, result);
                            hideMiddleProgressBar();
                        }

                        @Override
                        public void failed(Object result) {
                            super.failed(result);
                            hideMiddleProgressBar();
                        }

                        @Override
                        public void success(Object result) {
                            // The server list replaces everything. It is saved under the list key
                            // and set on the application. The adapter is cleared and refilled, and
                            // mServiceDetails now points to this list.
                            List<ServiceDetail> mResultList = (List<ServiceDetail>) result;
                            SerializableManager.getInstance().serialize(
                                    "SHARE_KEY_SERVICE_DETAIL_LIST", (Serializable) mResultList);
                            application.setServiceDetails(mResultList);
                            adapter.clear();
                            adapter.addAll(mResultList);
                            noDataView.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                            mServiceDetails = mResultList;
                            adapter.notifyDataSetChanged();
                            hideMiddleProgressBar();
                        }
                    });
        }
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Rows of view type 2 get no swipe menu. Every other row gets a single right-side
            // delete item with the trash icon, dp_70 wide and full row height.
            if (viewType != 2) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
                SwipeMenuItem deleteItem = new SwipeMenuItem(MyServicesActivity.this)
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.btn_icon_trash)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the rows are rebuilt underneath it.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // The entry is taken from the adapter's list by position. indexOf then finds the same
            // object in the full list, whose positions need not match the adapter's.
            mServiceDetail = adapter.mServiceDetails.get(adapterPosition);
            int indexOf = mServiceDetails.indexOf(mServiceDetail);
            String serviceTypeName = mServiceDetail.getServiceTypeName();
            // The entry is flagged, not removed, so the full list keeps its size. For example,
            // with A, B, C, deleting B leaves three entries with B marked deleted. What the
            // adapter shows after addAll depends on how it treats the flag.
            mServiceDetail.setDeleted(true);
            if(mServiceDetails!=null){
                mServiceDetails.set(indexOf, mServiceDetail);
                adapter.clear();
                adapter.addAll(mServiceDetails);
                localSerializable(mServiceDetail);
                application.setServiceDetails(mServiceDetails);
                // The full list is saved under the list key, and the adapter's current list under
                // the separate exist-list key.
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_LIST", (Serializable) mServiceDetails);
                List<ServiceDetail> serviceDetails = adapter.getServiceDetails();
                SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL_EXIST_LIST", (Serializable) serviceDetails);
                noDataView.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * Records the entry as the current service, in the application and under its own key. Both
     * taps and deletions call this, so a deleted entry also becomes current.
     */
    public void localSerializable(ServiceDetail serviceDetail){
        application.setServiceDetail(serviceDetail);
        SerializableManager.getInstance().serialize("SHARE_KEY_SERVICE_DETAIL", serviceDetail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 22 with RESULT_OK is handled: success is passed back to this screen's
        // caller and the rows are redrawn.
        if(Activity.RESULT_OK == resultCode && 22 == requestCode){
            setResult(Activity.RESULT_OK);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same handling as the position-based handler below, but it receives the row object directly.
     */
    public void onItemClick(View view, Object object) {
        mServiceDetail = (ServiceDetail) object;
        localSerializable(mServiceDetail);
        int serviceType = mServiceDetail.getServiceType();
        // Opens the purchase screen for this service type with fixed extra arguments -1, 1 and an
        // empty string.
        MeJumpManager.jumpBuyService(this,R.string.go_back,serviceType,-1,1,"");
    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        // The position is resolved against the adapter's list, which hides deleted entries.
        mServiceDetail = adapter.mServiceDetails.get(adapterPosition);
        localSerializable(mServiceDetail);
        int serviceType = mServiceDetail.getServiceType();
        MeJumpManager.jumpBuyService(this,R.string.go_back,serviceType,-1,1,"");
    }
}
