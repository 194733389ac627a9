/*
 * Builds a vertical list of recommended services for the bookstore page, inflated from
 * item_good_service_list. update passes service lists to the inner adapter and switches between
 * the list and a no-data tip. The adapter creates one ItemBookOrService view per row and hands
 * each NewBook to that view's update, which does all of the row's rendering. A check-all button
 * opens the full listing of hot services.
 */
package com.obsavik.epaper.modules.bookstore.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.NewBook;
import com.obsavik.epaper.modules.epaper.ui.AllServiceOrBookActivity;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ItemBookOrService;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:书库 优课精选一行Item
 */

public class ItemGoodServiceList extends LinearLayout {

    private RecyclerView item_recyclerview;
    private GoodServiceHorizontalAdapter mGoodServiceHorizontalAdapter;

    private TextView tx_no_book_tips;

    /**
     * The layout must be inflated into this view before the two lookups, and init must run after
     * them, because init configures item_recyclerview.
     */
    public ItemGoodServiceList(Context context) {
        super(context);
        LayoutInflater.from(getContext())
                .inflate(R.layout.item_good_service_list, this);
        item_recyclerview = (RecyclerView) findViewById(R.id.item_recyclerview);
        tx_no_book_tips = (TextView) findViewById(R.id.tx_no_book_tips);
        init();
    }

    protected void init() {
        // Unlike the book row, this list scrolls vertically.
        item_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The divider added below gets LinearLayoutManager.HORIZONTAL as its orientation, dip2px
        // of 1 computed with the application context as its size, and the light_gray6 color.
        mGoodServiceHorizontalAdapter = new GoodServiceHorizontalAdapter();

        //分割线
        item_recyclerview.addItemDecoration(new RecycleViewDivider(
                getContext(), LinearLayoutManager.HORIZONTAL, DisplayUtils.dip2px(getContext().getApplicationContext(),1),
                getResources().getColor(R.color.light_gray6)));


        item_recyclerview.setAdapter(mGoodServiceHorizontalAdapter);
        findViewById(R.id.btn_service_check_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is cast to Activity, so this view must be built with an Activity
                // context; the listing type passed is TYPE_HOT_GOOD_SERVICE.
                EpaperJumpManager.jumpToAllServiceOrBook(R.string.go_back, (Activity) getContext(), AllServiceOrBookActivity.TYPE_HOT_GOOD_SERVICE, 0, null);
            }
        });
    }

    /** 网络请求获取推荐服务结果后 数据更新
     * @Description
     * @param newBookList void
     */
    public void update(List<NewBook> newBookList){
        // A null or empty list installs a fresh empty list, which drops the previous rows so
        // getItemCount returns 0, and shows the tip; otherwise the caller's list is shown by
        // reference.
        if (newBookList != null && newBookList.size() >0){
            mGoodServiceHorizontalAdapter.setNewBookArrayList(newBookList);
            item_recyclerview.setVisibility(VISIBLE);
            tx_no_book_tips.setVisibility(GONE);
        }else {
            List<NewBook> newBookArrayList = new ArrayList<>();
            mGoodServiceHorizontalAdapter.setNewBookArrayList(newBookArrayList);
            tx_no_book_tips.setVisibility(View.VISIBLE);
            item_recyclerview.setVisibility(GONE);
        }
    }

    protected View inflate(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
    }

    /**
     * Keeps the item view typed as ItemBookOrService so that binding can call its update without a
     * cast.
     */
    class GoodServiceHolder extends RecyclerView.ViewHolder {
        ItemBookOrService mItemBookOrService;

        public GoodServiceHolder(ItemBookOrService itemView) {
            super(itemView);
            mItemBookOrService = itemView;
        }
    }

    /**
     * 服务Item的适配器 ViewAdapter
     */
    private class GoodServiceHorizontalAdapter extends RecyclerView.Adapter<GoodServiceHolder> {
        private List<NewBook> newBookArrayList = new ArrayList<>();

        /**
         * Stores the caller's list itself and rebinds every row; later changes to that list appear
         * only after another notify.
         */
        public void setNewBookArrayList(List<NewBook> newBookArrayList) {
            this.newBookArrayList = newBookArrayList;
            this.notifyDataSetChanged();
        }

        @Override
        public GoodServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row view is built in code with the parent's context rather than inflated from
            // XML, so its appearance comes from ItemBookOrService itself.
            ItemBookOrService busEntity = new ItemBookOrService(parent.getContext());
            return new GoodServiceHolder(busEntity);

        }

        @Override
        public void onBindViewHolder(GoodServiceHolder holder, int position) {
            // The guard checks only that the list is non-empty; the position is kept in range by
            // getItemCount, which reports the size of the same list.
            if (newBookArrayList != null && newBookArrayList.size() >0 ) {
                NewBook bean = newBookArrayList.get(position);
                holder.mItemBookOrService.update(bean);
            }

        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if (newBookArrayList != null) {
                return newBookArrayList.size();
            }else {
                return 0;
            }
        }
    }

    /**
     * Loads uri with Fresco and decodes it resized to dip2px of 300 by 420; a null uri leaves the
     * view unchanged. setImageRequest follows setUri and replaces its request, and the old
     * controller is passed so that Fresco can reuse it.
     */
    private void setNetImg(SimpleDraweeView simpleDraweeView, Uri uri) {
        if (uri != null) {
                //设置图片大小，防止OOM
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(getContext(), 300),
                                DisplayUtils.dip2px(getContext(), 420)))
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setImageRequest(imageRequest)
                        .setOldController(simpleDraweeView.getController())
                        .build();
                simpleDraweeView.setController(controller);
            }
        }

}
