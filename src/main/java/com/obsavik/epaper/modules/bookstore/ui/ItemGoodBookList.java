/*
 * Builds a horizontally scrolling row of recommended books for the bookstore home page, inflated
 * from item_good_book_list in the constructor. A caller passes book lists to update, which hands
 * them to an inner adapter and switches between the row and a no-book tip. The adapter inflates
 * one item_good_book view per book, binds its name and cover, and stores the book in the holder so
 * that the holder's click listener opens the purchase screen for that book. Covers load through
 * setNetImg, which asks Fresco for a downsized picture with rounded corners.
 */
package com.obsavik.epaper.modules.bookstore.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.NewBook;
import com.obsavik.epaper.modules.epaper.ui.AllServiceOrBookActivity;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:书库首页 精选推荐一行Item
 */

public class ItemGoodBookList extends LinearLayout {

    private RecyclerView item_recyclerview;
    private GoodBookHorizontalAdapter mHorizontalAdapter;

    private LinearLayout btn_check_all;
    private TextView tx_no_book_tips;

    /**
     * The layout is inflated with this view as its root before the lookups, so findViewById
     * searches the inflated content; init must come after both lookups because it configures
     * item_recyclerview.
     */
    public ItemGoodBookList(Context context) {
        super(context);
        LayoutInflater.from(getContext())
                .inflate(R.layout.item_good_book_list, this);
        item_recyclerview = (RecyclerView) findViewById(R.id.item_recyclerview);
        tx_no_book_tips = (TextView) findViewById(R.id.tx_no_book_tips);
        init();
    }

    /**
     * Uses a horizontal, non-reversed LinearLayoutManager and one adapter for the whole life of
     * the view; later data arrives only through update.
     */
    protected void init() {
        item_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHorizontalAdapter = new GoodBookHorizontalAdapter();
        item_recyclerview.setAdapter(mHorizontalAdapter);
        findViewById(R.id.btn_check_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is cast to Activity, so this view must be created with an Activity
                // context or a click throws ClassCastException; the listing type passed is
                // TYPE_HOT_GOOD_BOOKS.
                EpaperJumpManager.jumpToAllServiceOrBook(R.string.go_back, (Activity) getContext(), AllServiceOrBookActivity.TYPE_HOT_GOOD_BOOKS, 0, null);
            }
        });
    }

    /** 网络请求获取推荐书籍结果后 数据更新
     * @Description
     * @param newBookList void
     */
    public void update(List<NewBook> newBookList){
        // A null or empty list takes the else branch, which installs a fresh empty list so
        // getItemCount returns 0 and the tip shows instead of the row; a non-empty list is shown
        // exactly as passed.
        if (newBookList != null && newBookList.size() >0){
            mHorizontalAdapter.setNewBookArrayList(newBookList);
            tx_no_book_tips.setVisibility(GONE);
            item_recyclerview.setVisibility(VISIBLE);
        }else {
            List<NewBook> newBookArrayList = new ArrayList<>();
            mHorizontalAdapter.setNewBookArrayList(newBookArrayList);
            tx_no_book_tips.setVisibility(View.VISIBLE);
            item_recyclerview.setVisibility(GONE);
        }
    }

    /**
     * Inflates the layout id received as viewType into the parent's context with attachToRoot
     * false, because RecyclerView attaches item views itself.
     */
    protected View inflate(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
    }

    /**
     * mNewBook is overwritten on every bind, so the click listener, created once per holder,
     * always acts on the book currently shown after the holder is recycled.
     */
    class GoodBookHolder extends RecyclerView.ViewHolder {
        public final View mView;

        SimpleDraweeView sv_good_book;
        TextView tx_book_name;

        NewBook mNewBook;

        public GoodBookHolder(View view) {
            super(view);
            mView = view;
            tx_book_name = (TextView) view.findViewById(R.id.tx_book_name);
            sv_good_book = (SimpleDraweeView) view.findViewById(R.id.sv_good_book);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the bound book's service id together with the fixed values -1 and 22;
                    // getContext() here belongs to the outer view and must be an Activity.
                    MeJumpManager.jumpBuyService((Activity) getContext(),
                            R.string.go_back,mNewBook.getServiceId(),-1, 22, null);

                }
            });
        }
    }

    /**
     * 横向添加书籍Item的适配器 ViewAdapter
     */
    private class GoodBookHorizontalAdapter extends RecyclerView.Adapter<GoodBookHolder> {
        private List<NewBook> newBookArrayList = new ArrayList<>();

        /**
         * Keeps the caller's list by reference, not a copy, and rebinds every row; changes made to
         * that list later appear only after another notify.
         */
        public void setNewBookArrayList(List<NewBook> newBookArrayList) {
            this.newBookArrayList = newBookArrayList;
            this.notifyDataSetChanged();
        }

        @Override
        public GoodBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflate(parent, R.layout.item_good_book);
            return new GoodBookHolder(view);
        }

        @Override
        public void onBindViewHolder(GoodBookHolder holder, int position) {
            // The position is bounds-checked before get, so an out-of-range holder is left as it
            // was. A null logo gives a null Uri, and setNetImg then does nothing, so a recycled
            // cell keeps the image it showed before.
            if (newBookArrayList != null && position < newBookArrayList.size()) {
                NewBook bean = newBookArrayList.get(position);
                holder.tx_book_name.setText(bean.getServiceName());
                Uri uri = bean.getLogo() != null ? Uri.parse(bean.getLogo()) : null;
                setNetImg(holder.sv_good_book, uri);

                holder.mNewBook = bean;

            }



        }


        @Override
        public int getItemCount() {
            if (newBookArrayList != null) {
                return newBookArrayList.size();
            }else {
                return 0;
            }
        }
    }

    /**
     * The request asks Fresco to decode the image resized to DisplayUtils.dip2px of 300 by 420, so
     * a large cover is not decoded at full size.
     */
    private void setNetImg(SimpleDraweeView simpleDraweeView, Uri uri) {
        if (uri != null) {
            try {
                //设置图片大小，防止OOM
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(getContext(), 300),
                                DisplayUtils.dip2px(getContext(), 420)))
                        .build();
                /**
                 * 设置图片 圆角 其他属性
                 */
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(10f);
                // OVERLAY_COLOR rounds the corners by painting white over them instead of
                // clipping, so the corners blend only against a white background.
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                roundingParams.setOverlayColor(Color.WHITE);

                GenericDraweeHierarchyBuilder builder =
                        new GenericDraweeHierarchyBuilder(getResources());

                builder.setRoundingParams(roundingParams);
                GenericDraweeHierarchy hierarchy = builder.build();

                //设置加载时的占位图
                hierarchy.setPlaceholderImage(R.mipmap.item_load_icon);
                // A new hierarchy with the placeholder and rounding is built and set on every
                // bind, replacing whatever the view had before.
                simpleDraweeView.setHierarchy(hierarchy);

                // setImageRequest comes after setUri and replaces the request that setUri built,
                // so the resize options are the ones used; passing the old controller lets Fresco
                // reuse it. Any Exception or OutOfMemoryError thrown while setting up is caught
                // and ignored, so one bad image does not stop the rest of the binding.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setImageRequest(imageRequest)
                        .setOldController(simpleDraweeView.getController())
                        .build();
                simpleDraweeView.setController(controller);
            } catch (Exception e) {
            } catch (OutOfMemoryError oomError) {
            }
        }

    }

}
