/*
 * Feeds a scrolling discover page whose rows are chosen at run time: an ad carousel head, a
 * subject sync block, a dub-video grid, a picture-book grid, or a no-data placeholder. Callers
 * push data through the two updateData methods into adapter-level lists. Each getItemCount call
 * rebuilds itemShow from those lists, and getItemViewType and onBindViewHolder read itemShow by
 * position. Neither updateData call redraws anything by itself, so the RecyclerView must be told
 * to refresh afterwards before new rows appear.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.adapter.BookDeskAdapter;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.bean.BookDeskBean;
import com.obsavik.epaper.modules.me.bean.SubjectBean;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.msg.bean.Ad;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.widget.JiaoCaiTongBuItemView;
import com.obsavik.epaper.widget.MyTopParousel;
import com.obsavik.epaper.widget.MyTopParouselViewPager;
import com.obsavik.epaper.widget.NoDataItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现列表页面适配器
 */
public class FindNewRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built lazily by initHead the first time a head row is created. Binding a head row
     * dereferences it, which works because RecyclerView always creates a holder before binding it.
     */
    private MyTopParousel topParousel;
    /**
     * Handed to JiaoCaiTongBuItemView together with the subject list on every subject-row bind.
     */
    BookDeskBean mBookDeskBean;
    // 教材同步
    public static final int ITEM_TYPE_JIAOCAITONGBU = 2;
    /**
     * The type constants are also the values stored in itemShow, so each one doubles as a row
     * marker.
     */
    public static final int ITEM_TYPE_KEWAITUOZHAN = 3;
    public static final int ITEM_TYPE_DUBVIDEO = 4;
    //    头部
    public static final int ITEM_TYPE_FIND = 5;
    public final static int ITEM_TYPE_NODATA = 6;

    /**
     * Ordered row types for the current data, one entry per visible row; getCount clears and
     * refills it.
     */
    public ArrayList<Integer> itemShow = new ArrayList<>();
    private final Activity mContext;
    List<SubjectBean> mSubjectBeanList = new ArrayList<>();
    List<WorkContent> mDubvideoList = new ArrayList<>();
    List<Ad> mAdList = new ArrayList<>();
    /**
     * Kept parallel to mAdList, so the carousel image at index i is the photo of ad i and a tapped
     * carousel position can be looked up directly in mAdList.
     */
    List<String> imageList = new ArrayList<>();
    /**
     * Filled only by updateData(List) and shown in the picture-book row.
     */
    private final List<EpaperInfo> epaperInfoList = new ArrayList<>();
    /**
     * Set by updateData(BookDeskBean, boolean) and passed through to the subject row.
     */
    private boolean mIsLocal;

    public FindNewRecyclerViewAdapter(Activity context, BookDeskBean bookDeskBean) {
        mContext = context;
        mBookDeskBean = bookDeskBean;
    }

    private View initHead() {
        if (topParousel == null) {
            topParousel = new MyTopParousel(mContext, imageList);
            topParousel.setClick(new MyTopParouselViewPager.OnTopParouselListener() {
                @Override
                public void onClick(int position) {
                    // Rejects carousel positions with no matching ad, for example after the ad
                    // list was replaced with a shorter one.
                    if (position < 0 || position >= mAdList.size())
                        return;

                    Ad ad = mAdList.get(position);

                    if (ad == null)
                        return;

                    // Link type 2 opens the trimmed address as a web page and skips a blank
                    // address. Link type 1 goes to the purchase page when the sales type is 0;
                    // otherwise it opens a catalog. Any other link type does nothing.
                    if (ad.getLinkType() == 2) {
                        if (ad.getLinkAddress() != null && !TextUtils.isEmpty(ad.getLinkAddress().trim())) {
                            MeJumpManager.jumpToCommonH5Activity(mContext, R.string.go_back, "", ad.getLinkAddress().trim());
                        }
                    } else if (ad.getLinkType() == 1) {
                        if (ad.getSalesType() == 0) {
                            jumpToBookOrServerDetails(ad.getServiceId());
                        } else {
                            EpaperInfo epaperInfo = new EpaperInfo();
                            // Builds a minimal EpaperInfo for the catalog jump: the int service id
                            // becomes the package id through string concatenation, e.g. 42 gives
                            // "42".
                            epaperInfo.setPackageId("" + ad.getServiceId());
                            epaperInfo.setPeriodName(ad.getServiceName());
                            EpaperJumpManager.jumpToCatalog(R.string.go_back, mContext, epaperInfo, 5, -1, ad.getServiceId());

                        }
                    }
                }

                @Override
                public void onShuffling(int position) {
                }
            });

        } else {
            // Reuses the existing carousel and gives it the current image list, which updateData
            // has just rebuilt.
            topParousel.setImageUrlList(imageList);
        }
        // The view returned by initView(true) becomes the whole head row.
        return topParousel.initView(true);
    }

    private void jumpToBookOrServerDetails(int serverId) {
        MeJumpManager.jumpBuyService(mContext,
                R.string.go_back,
                serverId,
                -1,
                22,
                null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder returnVh;
        // The picture-book and dub-video rows inflate the same layout but wrap it in different
        // holders. Any type not matched here, including ITEM_TYPE_NODATA, gets a NoDataItemView in
        // a holder that is never bound.
        if (viewType == ITEM_TYPE_FIND) {
            returnVh = new SearchViewHolder(initHead());
        } else if (viewType == ITEM_TYPE_KEWAITUOZHAN) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_jiaocaitongbu_item, parent, false);
            returnVh = new BookMarkViewHolder(inflate);
        } else if (viewType == ITEM_TYPE_DUBVIDEO) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_jiaocaitongbu_item, parent, false);
            returnVh = new DubVideoViewHolder(inflate);
        } else if (viewType == ITEM_TYPE_JIAOCAITONGBU) {
            returnVh = new SubjectViewHolder(new JiaoCaiTongBuItemView(mContext));
        } else {
            NoDataItemView view = new NoDataItemView(mContext);
            returnVh = new SearchViewHolder(view);
        }
        return returnVh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the type from itemShow again, so the cast to each holder class holds as long as
        // itemShow has not changed between creation and binding.
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_TYPE_FIND) {
            topParousel.processData(true);
        } else if (itemViewType == ITEM_TYPE_JIAOCAITONGBU) {
            ((SubjectViewHolder) holder).bindSubjectData(mSubjectBeanList, mIsLocal);
        } else if (itemViewType == ITEM_TYPE_DUBVIDEO) {
            ((DubVideoViewHolder) holder).bindDubVideoData(mDubvideoList);
        } else if (itemViewType == ITEM_TYPE_KEWAITUOZHAN) {
            ((BookMarkViewHolder) holder).bindBookMarkData(epaperInfoList);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Positions outside itemShow fall back to the head type.
        if (position >= 0 && position < itemShow.size()) {
            return itemShow.get(position);
        }

        return ITEM_TYPE_FIND;
    }

    /**
     * Rows always follow the order head, subjects, dub videos, picture books, no-data. Only ads,
     * subjects, dub videos and picture books are checked; null counts as empty. Example: no
     * subjects, two dub videos and no picture books gives [4, 6]. Dub videos never clear the
     * no-data flag, so the placeholder still shows. No subjects and three picture books gives [3]
     * with no placeholder, because the picture-book branch resets the flag.
     */
    public int getCount(List<SubjectBean> subjectList, List<EpaperInfo> extendList,
                        List<WorkContent> dubvideoList, List<Ad> adList) {
        // Cleared first so repeated calls replace the row list instead of appending duplicates.
        itemShow.clear();

        // 教材同步和课外拓展都没有数据时显示无数据项
        boolean isHaveNoData = false;
        if (adList != null && adList.size() > 0) {
            itemShow.add(ITEM_TYPE_FIND);
        }
        if (subjectList != null && subjectList.size() > 0) {
            itemShow.add(ITEM_TYPE_JIAOCAITONGBU);
        } else {
            isHaveNoData = true;
        }
        if (dubvideoList != null && dubvideoList.size() > 0) {
            itemShow.add(ITEM_TYPE_DUBVIDEO);
        }
        if (extendList != null && extendList.size() > 0) {
            itemShow.add(ITEM_TYPE_KEWAITUOZHAN);
            isHaveNoData = false;
        }
        if (isHaveNoData) {
            itemShow.add(ITEM_TYPE_NODATA);
        }

        return itemShow.size();
    }

    @Override
    public int getItemCount() {
        // Called often by RecyclerView, so itemShow is rebuilt from the stored lists on every
        // call.
        return getCount(mSubjectBeanList, epaperInfoList, mDubvideoList, mAdList);
    }

    /**
     * Replaces subjects, dub videos and ads. getSubject and getDubvideo must be non-null because
     * addAll of null throws NullPointerException, while null ads count as an empty list.
     */
    public void updateData(BookDeskBean bookDeskBean, boolean isLocal) {
        mBookDeskBean = bookDeskBean;
        mIsLocal = isLocal;
        mSubjectBeanList.clear();
        mSubjectBeanList.addAll(bookDeskBean.getSubject());
        mDubvideoList.clear();
        mDubvideoList.addAll(bookDeskBean.getDubvideo());
        //重置list数据
        imageList.clear();
        mAdList.clear();
        if (bookDeskBean.getAds() != null) {
            mAdList.addAll(bookDeskBean.getAds());
        }
        // Rebuilt after mAdList so the image index matches the ad index that the carousel click
        // handler relies on.
        for (int i = 0; i < mAdList.size(); i++) {
            imageList.add(mAdList.get(i).getPhoto());
        }
    }

    /**
     * bookList must be non-null, because addAll of null throws.
     */
    public void updateData(List<EpaperInfo> bookList) {
        epaperInfoList.clear();
        epaperInfoList.addAll(bookList);
    }


    /**
     * Plain holder for the carousel head and the no-data row; it has no bind step.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder {

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The mIsLocal parameter hides the adapter field of the same name. onCreateViewHolder
         * always supplies a JiaoCaiTongBuItemView, so the instanceof check passes for rows built
         * there.
         */
        public void bindSubjectData(List<SubjectBean> subjectList, boolean mIsLocal) {
            if (itemView instanceof JiaoCaiTongBuItemView) {
                ((JiaoCaiTongBuItemView) itemView).bindData(mBookDeskBean, subjectList, mIsLocal);
            }
        }
    }

    /**
     * Picture-book row: a fixed title, a "more" link and a nested grid of books.
     */
    public class BookMarkViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTypeName;
        List<EpaperInfo> mEpaperInfoList;
        RecyclerView mExpansionRecyclerView;
        LinearLayout mLlMore;
        BookDeskAdapter bookDeskAdapter;

        public BookMarkViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTypeName = itemView.findViewById(R.id.tv_type_name);
            mExpansionRecyclerView = itemView.findViewById(R.id.recycler_view);
            mLlMore = itemView.findViewById(R.id.ll_more_menu);
            // The shared layout may hide the more link, so this row shows it explicitly.
            mLlMore.setVisibility(View.VISIBLE);
            mExpansionRecyclerView.setFocusable(false);
            mTvTypeName.setText("绘本");

            mLlMore.setOnClickListener(v -> {
                // The jump happens only when vertifyDuration returns true.
                if (DoubleClickCheckUtils.vertifyDuration()) {
                    // 课外拓展更多
                    MeJumpManager.jumpToBookTagActivity(R.string.go_back, 5, "绘本", mContext);
                }
            });

            // 设置管理器
            mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3) {
                // With scrolling turned off in both directions, the nested grid lays out all its
                // items and leaves scrolling to the outer list.
                @Override
                public boolean canScrollVertically() {
                    // 直接禁止垂直滑动
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    // 禁止水平滑动
                    return false;
                }
            });

            // Starts empty and is replaced with the adapter's list on each bind.
            mEpaperInfoList = new ArrayList<>();
            bookDeskAdapter = new BookDeskAdapter(R.layout.item_autonomic_book_case, mEpaperInfoList);
            mExpansionRecyclerView.setAdapter(bookDeskAdapter);

            bookDeskAdapter.setOnItemClickListener((adapter, itemView1, position) -> {
                try {
                    if (DoubleClickCheckUtils.vertifyDuration()) {
                        // Reads the field at tap time, so it uses the most recently bound list. An
                        // index outside that list is caught and logged.
                        EpaperInfo epaperInfo = mEpaperInfoList.get(position);
                        if (epaperInfo != null) {
                            // Catalog mode 6 here, unlike mode 5 used by carousel ads.
                            EpaperJumpManager.jumpToCatalog(R.string.go_back, mContext, epaperInfo, 6, -1, epaperInfo.getServerId());
                        }
                    }
                } catch (Exception e) {
                    Log.e("===", "onItemClick e: " + e);
                }
            });

        }

        /**
         * Column count follows the item count: 1 item gives 1 column, 2 items give 2, and any
         * other count, including 0, gives 3. A new layout manager is set on each bind. A null list
         * keeps the previous manager.
         */
        public void bindBookMarkData(List<EpaperInfo> epaperInfoList) {
            if (epaperInfoList != null) {
                if (epaperInfoList.size() == 1) {
                    // 设置管理器
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1) {
                        @Override
                        public boolean canScrollVertically() {
                            // 直接禁止垂直滑动
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            // 禁止水平滑动
                            return false;
                        }
                    });
                } else if (epaperInfoList.size() == 2) {
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
                        @Override
                        public boolean canScrollVertically() {
                            // 直接禁止垂直滑动
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            // 禁止水平滑动
                            return false;
                        }
                    });
                } else {
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3) {
                        @Override
                        public boolean canScrollVertically() {
                            // 直接禁止垂直滑动
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            // 禁止水平滑动
                            return false;
                        }
                    });
                }
            }
            // Keeps a reference to the caller's list, not a copy, so later changes to the
            // adapter's epaperInfoList are visible here.
            mEpaperInfoList = epaperInfoList;
            bookDeskAdapter.setNewData(mEpaperInfoList);
        }
    }

    /**
     * Dub-video row: a fixed title, a more link to the full list, and a two-column nested grid.
     */
    public class DubVideoViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTypeName;
        List<WorkContent> mDubvideoList;
        RecyclerView mExpansionRecyclerView;
        NewDubVideoExpansionAdapter mNewBookDeskExpansionAdapter;
        LinearLayout mLlMore;

        public DubVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTypeName = itemView.findViewById(R.id.tv_type_name);
            mLlMore = itemView.findViewById(R.id.ll_more_menu);
            mLlMore.setVisibility(View.VISIBLE);
            mExpansionRecyclerView = itemView.findViewById(R.id.recycler_view);
            mExpansionRecyclerView.setFocusable(false);
            mTvTypeName.setText("趣配音");

            mLlMore.setOnClickListener(v -> {
                // 跳转全部趣配音列表页面
                MeJumpManager.jumpToDubVideoListActivity(R.string.go_back, mContext);

            });

            // 设置管理器
            mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
                @Override
                public boolean canScrollVertically() {
                    // 直接禁止垂直滑动
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    // 禁止水平滑动
                    return false;
                }
            });
            mDubvideoList = new ArrayList<>();
            mNewBookDeskExpansionAdapter = new NewDubVideoExpansionAdapter(mContext, mDubvideoList);
            mExpansionRecyclerView.setAdapter(mNewBookDeskExpansionAdapter);
            // The tapped WorkContent is passed straight to the detail page; the other arguments
            // are fixed values.
            mNewBookDeskExpansionAdapter.setOnItemClickListener((positions, content) -> {
                if (DoubleClickCheckUtils.vertifyDuration()) {
                    MeJumpManager.jumpToDubVideoDetailActivity(1012, R.string.go_back, mContext, "", content, "0", 0);
                }
            });

        }

        /**
         * One item gives 1 column; any other count, including 0, gives 2. A null list keeps the
         * previous manager and still reaches updateList.
         */
        public void bindDubVideoData(List<WorkContent> dubvideoList) {
            if (dubvideoList != null) {
                if (dubvideoList.size() == 1) {
                    // 设置管理器
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1) {
                        @Override
                        public boolean canScrollVertically() {
                            // 直接禁止垂直滑动
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            // 禁止水平滑动
                            return false;
                        }
                    });
                } else {
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
                        @Override
                        public boolean canScrollVertically() {
                            // 直接禁止垂直滑动
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            // 禁止水平滑动
                            return false;
                        }
                    });
                }
            }
            // Stores the caller's list by reference.
            mDubvideoList = dubvideoList;
            mNewBookDeskExpansionAdapter.updateList(mDubvideoList);
        }

    }
}
