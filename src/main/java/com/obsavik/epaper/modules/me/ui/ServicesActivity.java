/*
 * Shows the service list for the current brand in a vertical RecyclerView and keeps the last
 * successful fetch serialized as a fallback. loadData starts the network fetch. Both the network
 * result and the cached copy go through upDateMicroMallHomeList, which hands the promoted items
 * and the full list to the adapter. A failed fetch reads the cache instead. A result with request
 * code 1004 from a launched screen triggers a refetch, and the activity then finishes with that
 * screen's data as its own result.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.adapter.MicroMallHomePageAdapter;
import com.obsavik.epaper.modules.me.bean.Service;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServicesActivity extends BaseActivity {
    private RecyclerView recycler_view;
    /**
     * Receives both the promoted list and the full list; every update reaches it through
     * upDateMicroMallHomeList.
     */
    private MicroMallHomePageAdapter mMicroMallHomePageAdapter;
    @Override
    protected void onResume() {
        super.onResume();
        CWLog.e("lqi", "【ServicesActivity-onResume】 ");

    }

    @Override
    protected int setView() {
        return R.layout.activity_services;
    }

    @Override
    protected void findViews() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        setTitleText(R.string.resource_center);
        mMicroMallHomePageAdapter = new MicroMallHomePageAdapter(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(mMicroMallHomePageAdapter);
    }

    @Override
    protected void loadData() {
        // The progress bar stays up until a fetch callback hides it, on success or on either
        // failure. The first-login flag key ends with the user id, so only the current account's
        // flag is cleared.
        showMiddleProgressBar(getString(R.string.resource_center));
        CWSys.setSharedBoolean("SHARE_KEY_IS_FIRST_LOGIN" + SerializableManager.getInstance().getUserId(true), false);
        getServices();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CWLog.e("TAT", "---onActivityResult");
        // Results that are not RESULT_OK, or that carry no data, are ignored. For 22 the OK result
        // is only passed on and the activity stays open. For 1004 the list is refetched, the
        // returned Intent becomes this activity's result, and the activity finishes.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case 22:
                    setResult(RESULT_OK);
                    break;
                case 1004:
                    getServices();
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_FLAG_OBJ", data);
                    ServicesActivity.this.setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void getServices(){
        MeDao.getInstance().getServices(EApplication.BRAND_ID, 0,
                new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase()
                        .getUserId() + "") {
                    @Override
                    public void success(Object result) {
                        CWLog.d("caldario", "###########getServices()  success########");
                        // The list is shown first, then the progress bar is hidden. The same list
                        // is then written to the cache key that getServicesByCache reads back.
                        List<Service> services = (List<Service>) result;
                        upDateMicroMallHomeList(services);
                        hideMiddleProgressBar();
                        SerializableManager.getInstance()
                                .serialize("SHARE_KEY_SERVICE_LIST", (Serializable) services, true);
                    }

                    @Override
                    public void failed(int messageResult, Object errorType) {
                        super.failed(messageResult, errorType);
                        showToastError(messageResult, errorType);
                        // On both failure paths the list cached by the last success is shown, so
                        // the screen can still fill without a network. If nothing usable is
                        // cached, the adapter keeps its current contents.
                        getServicesByCache();
                        hideMiddleProgressBar();
                    }
                    @Override
                    public void failed(Object error) {
                        super.failed(error);
                        DialogUtil.showFailedToastByErrorType(ServicesActivity.this, error);
                        getServicesByCache();
                        hideMiddleProgressBar();
                    }


                });

    }
    /**
     * Splits the list by ispromo. For example, [A promo, B, C promo] gives the promotion list [A,
     * C], while the adapter's main list receives all three items. A null or empty list leaves the
     * adapter untouched, so an empty response never clears what is shown.
     */
    private void upDateMicroMallHomeList(List<Service> services) {
        List<Service> generalServiceList = new ArrayList<>();
        List<Service> promotionServiceList = new ArrayList<>();
        if (services != null && services.size() > 0) {
            CWLog.d("caldario", "###########getServices()  services.size() > 0#######");
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).ispromo()) {
                    promotionServiceList.add(services.get(i));
                    CWLog.d("caldario", "###########services.get(i).getPromotion().getEndTime()#######" +
                            services.get(i).getPromotion().getEndTime());
                    continue;
                }
                generalServiceList.add(services.get(i));
            }
            mMicroMallHomePageAdapter.setPromotionServiceList(promotionServiceList);
            mMicroMallHomePageAdapter.setServiceList(services);
        }
    }

    /**
     * Reads the list saved by a successful getServices. Only a non-null success result updates the
     * screen; both failure callbacks do nothing.
     */
    private void getServicesByCache(){
        SerializableManager.getInstance().deSerialize("SHARE_KEY_SERVICE_LIST", new
                BaseCallBack() {
                    @Override
                    public void failed(int messageResult, Object errorType) {

                    }

                    @Override
                    public void success(Object result) {
                        if (null != result) {
                            List<Service> services = (List<Service>) result;
                            upDateMicroMallHomeList(services);
                        }

                    }

                    @Override
                    public void failed(Object error) {

                    }
                }, true);
    }

}
