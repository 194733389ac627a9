/*
 * Builds the scrolling book-desk home screen as a RecyclerView adapter whose rows are a search
 * bar, an ad carousel, a grid of function shortcuts, synced textbooks, dubbing videos,
 * extra-reading bookmarks and a no-data placeholder. updateData copies a BookDeskBean into the
 * adapter's lists and calls notifyDataSetChanged. getItemCount then rebuilds itemShow, the ordered
 * list of row types, from which lists are non-empty. getItemViewType reads itemShow, so row types
 * are only valid after a count pass. Each section's view holder owns a nested grid adapter and
 * turns item clicks into navigation through the jump managers.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.bean.BookDeskBean;
import com.obsavik.epaper.modules.me.bean.BookmarkBean;
import com.obsavik.epaper.modules.me.bean.FunctionsBean;
import com.obsavik.epaper.modules.me.bean.SubjectBean;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.SpaceItemDecoration;
import com.obsavik.epaper.modules.msg.bean.Ad;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.modules.wordlist.util.WorkBookJumpManager;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.widget.JiaoCaiTongBuItemView;
import com.obsavik.epaper.widget.MyTopParousel;
import com.obsavik.epaper.widget.MyTopParouselViewPager;
import com.obsavik.epaper.widget.NoDataItemView;
import com.obsavik.epaper.widget.SearchItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row order is fixed by getCount: search first, then carousel, functions, textbooks, dubbing,
 * bookmarks, and the no-data row last.
 */
public class BookDeskRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "BookDeskRecyclerViewAda";
    public static final int ITEM_TYPE_SEARCH = 0;
    public static final int ITEM_TYPE_MULTI_FUNCTION = 1;
    public static final int ITEM_TYPE_JIAOCAITONGBU = 2;
    public static final int ITEM_TYPE_KEWAITUOZHAN = 3;
    public static final int ITEM_TYPE_DUBVIDEO = 4;
    public static final int ITEM_TYPE_FIND = 5;
    public static final int ITEM_TYPE_NODATA = 6;

    /**
     * Position-to-view-type table. getCount clears and refills it on every getItemCount call, so
     * writes from outside are overwritten on the next count.
     */
    public ArrayList<Integer> itemShow = new ArrayList<>();
    /**
     * Filled once in the constructor and never changed afterwards, so the function row is present
     * whenever getCount sees this list.
     */
    private ArrayList<FunctionsBean> functionList = new ArrayList<>();
    List<SubjectBean> mSubjectBeanList = new ArrayList<>();
    List<BookmarkBean> mBookmarkBeanList = new ArrayList<>();
    List<WorkContent> mDubvideoList = new ArrayList<>();
    List<Ad> mAdList = new ArrayList<>();
    /**
     * Carousel image URLs, built in updateData in the same order as mAdList. A carousel index
     * therefore selects the matching Ad in mAdList.
     */
    List<String> imageList = new ArrayList<>();
    /**
     * Created lazily by initHead and then reused, so the adapter holds at most one carousel view.
     */
    private MyTopParousel topParousel;
    private Activity mContext;

    BookDeskBean mBookDeskBean;
    /**
     * Passed through to every section's bind call so that each section can tell locally loaded
     * data from fresh data.
     */
    private boolean mIsLocal;

    public BookDeskRecyclerViewAdapter(Activity context, BookDeskBean mBookDeskBean) {
        this.mContext = context;
        this.mBookDeskBean = mBookDeskBean;
        initFunctionsData();
    }

    /**
     * The list ends up with three entries, in this order: follow-reading, error records and
     * phonetic symbols. Each entry has an icon and a localized name, and the click handler in
     * FunctionsViewHolder uses that name to choose where to navigate.
     */
    private void initFunctionsData() {
        FunctionsBean mRecite_word = new FunctionsBean();
        mRecite_word.setIconRec(R.mipmap.ic_recite_word);
        mRecite_word.setItemName(mContext.getResources().getString(R.string.bookdesk_recite_word));

        FunctionsBean mWord_pk = new FunctionsBean();
        mWord_pk.setIconRec(R.mipmap.ic_word_pk);

        FunctionsBean mWord_follow = new FunctionsBean();
        mWord_follow.setIconRec(R.mipmap.ic_word_follow);
        mWord_follow.setItemName(mContext.getResources().getString(R.string.bookdesk_word_follow));
        functionList.add(mWord_follow);

        FunctionsBean mWord_error = new FunctionsBean();
        mWord_error.setIconRec(R.mipmap.ic_error_word);
        mWord_error.setItemName(mContext.getResources().getString(R.string.bookdesk_word_error));
        functionList.add(mWord_error);

        FunctionsBean mWord_see = new FunctionsBean();
        mWord_see.setIconRec(R.mipmap.ico_see_see);

        FunctionsBean mWord_symbol = new FunctionsBean();
        mWord_symbol.setIconRec(R.mipmap.ico_symbol);
        mWord_symbol.setItemName(mContext.getResources().getString(R.string.bookdesk_phonetic_symbol));
        functionList.add(mWord_symbol);
    }

    /**
     * Called from onCreateViewHolder for the carousel row. The first call builds the carousel and
     * its click listener. Later calls only replace its image list, and every call returns the view
     * from initView(true).
     */
    private View initHead() {
        if (topParousel == null) {
            topParousel = new MyTopParousel(mContext, imageList);
            topParousel.setClick(new MyTopParouselViewPager.OnTopParouselListener() {
                @Override
                public void onClick(int currentItem) {
                    // Guards the index because the carousel's position comes from imageList, and
                    // mAdList may change through updateData.
                    if (currentItem >= 0 && currentItem < mAdList.size()) {
                        Ad mTopParouselBean = mAdList.get(currentItem);
                        // Link type 2 opens the trimmed address in an H5 page, and only when the
                        // address is non-blank. Link type 1 opens either a purchase page or a
                        // catalog, depending on the sales type. Any other link type does nothing.
                        if (mTopParouselBean != null) {
                            // 2:H5链接 ， 1: 数字书详情
                            if (mTopParouselBean.getLinkType() == 2) {
                                if (mTopParouselBean.getLinkAddress() != null && !TextUtils.isEmpty(mTopParouselBean.getLinkAddress().trim())) {
                                    MeJumpManager.jumpToCommonH5Activity(mContext, R.string.go_back, "", mTopParouselBean.getLinkAddress().trim());
                                }
                            } else if (mTopParouselBean.getLinkType() == 1) {
                                // A sales type of 0 goes to the purchase or service detail page.
                                // Any other value opens the catalog directly, built from a minimal
                                // EpaperInfo.
                                if (mTopParouselBean.getSalesType() == 0) {
                                    jumpToBookOrServerDetails(mTopParouselBean.getServiceId());
                                } else {
                                    // The package id is the service id converted to a string. For
                                    // example, service id 42 becomes "42". The service id is also
                                    // passed separately to jumpToCatalog.
                                    EpaperInfo epaperInfo = new EpaperInfo();
                                    epaperInfo.setPackageId(mTopParouselBean.getServiceId() + "");
                                    epaperInfo.setPeriodName(mTopParouselBean.getServiceName());

                                    EpaperJumpManager.jumpToCatalog(R.string.go_back, mContext, epaperInfo,
                                            5, -1, mTopParouselBean.getServiceId());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onShuffling(int position) {
                }
            });
        } else {
            // Takes the branch when the holder is created again. The existing carousel gets the
            // current image list instead of being rebuilt.
            topParousel.setImageUrlList(imageList);
        }
        return topParousel.initView(true);
    }

    /**
     * 跳转至书籍或服务详情
     *
     * @param bookid 服务id
     */
    private void jumpToBookOrServerDetails(int bookid) {
        // Every purchase-page jump from this adapter goes through here, with fixed arguments -1
        // and 22 and a null final argument.
        MeJumpManager.jumpBuyService(mContext, R.string.go_back, bookid, -1, 22, null);
    }

    /**
     * Extra-reading bookmarks and dubbing videos inflate the same section layout. Their holders
     * differ only in title, more-button visibility, grid and click target. Any unknown type,
     * including ITEM_TYPE_NODATA, falls through to the placeholder view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_SEARCH) {
            SearchItemView searchItemView = new SearchItemView(mContext);
            return new SearchViewHolder(searchItemView);
        } else if (viewType == ITEM_TYPE_FIND) {
            // The carousel view has no binding logic of its own, so it reuses the bare
            // SearchViewHolder.
            return new SearchViewHolder(initHead());
        } else if (viewType == ITEM_TYPE_MULTI_FUNCTION) {
            View itemView;
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_functions_item, parent, false);
            return new FunctionsViewHolder(itemView);
        } else if (viewType == ITEM_TYPE_KEWAITUOZHAN) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_jiaocaitongbu_item, parent, false);
            return new BookMarkViewHolder(rootView);
        } else if (viewType == ITEM_TYPE_DUBVIDEO) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_jiaocaitongbu_item, parent, false);
            return new DubVideoViewHolder(rootView);
        } else if (viewType == ITEM_TYPE_JIAOCAITONGBU) {
            JiaoCaiTongBuItemView jiaoCaiTongBuItemView = new JiaoCaiTongBuItemView(mContext);
            return new SubjectViewHolder(jiaoCaiTongBuItemView);
        } else {
            NoDataItemView noDataItemView = new NoDataItemView(mContext);
            return new SearchViewHolder(noDataItemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from itemShow rather than from holder.getItemViewType. This works because
        // the holders were created for the same type table.
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE_MULTI_FUNCTION:
                FunctionsViewHolder functionsViewHolder = (FunctionsViewHolder) holder;
                functionsViewHolder.bindFunctionsData(functionList);
                break;
            case ITEM_TYPE_FIND:
                // topParousel is never null here: the carousel holder is only created through
                // initHead, which assigns topParousel.
                topParousel.processData(true);
                break;
            case ITEM_TYPE_JIAOCAITONGBU:
                SubjectViewHolder holders = (SubjectViewHolder) holder;
                // Passes the adapter-level lists, so every bind shows the data from the latest
                // updateData call.
                holders.bindSubjectData(mSubjectBeanList, mIsLocal);//做数据绑定的时机
                break;
            case ITEM_TYPE_DUBVIDEO:
                DubVideoViewHolder dubVideoViewHolder = (DubVideoViewHolder) holder;
                dubVideoViewHolder.bindDubVideoData(mDubvideoList, mIsLocal);
                break;
            case ITEM_TYPE_KEWAITUOZHAN:
                BookMarkViewHolder bookMarkViewHolder = (BookMarkViewHolder) holder;
                bookMarkViewHolder.bindBookMarkData(mBookmarkBeanList, mIsLocal);
                break;
            case ITEM_TYPE_SEARCH:
                break;
            case ITEM_TYPE_NODATA:
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Any position outside itemShow reports the search type instead of throwing.
        if (position >= 0 && position < itemShow.size()) {
            return itemShow.get(position);
        }
        return ITEM_TYPE_SEARCH;
    }

    /**
     * Rebuilds itemShow from the given lists and returns its size. The search row is always added
     * first. The carousel, function, textbook, dubbing and bookmark rows are added only when their
     * list is non-null and non-empty.
     */
    public int getCount(List<SubjectBean> list, List<BookmarkBean> bookList, List<WorkContent> dubList, List<Ad> mTopParouselBeans, ArrayList<FunctionsBean> functionsList) {
        itemShow.clear();
        itemShow.add(ITEM_TYPE_SEARCH);
        // The no-data row appears only when both the textbook list and the bookmark list are
        // empty. Dubbing videos do not prevent it. Example: no textbooks, two dubbing videos, no
        // bookmarks and no ads gives search, functions, dubbing, no-data, which is a count of 4.
        boolean isNoData = false;
        if (mTopParouselBeans != null && mTopParouselBeans.size() > 0) {
            itemShow.add(ITEM_TYPE_FIND);
        }
        if (functionsList != null && functionsList.size() > 0) {
            itemShow.add(ITEM_TYPE_MULTI_FUNCTION);
        }
        if (list != null && list.size() > 0) {
            isNoData = false;
            itemShow.add(ITEM_TYPE_JIAOCAITONGBU);
        } else {
            isNoData = true;
        }
        if (dubList != null && dubList.size() > 0) {
            itemShow.add(ITEM_TYPE_DUBVIDEO);
        }

        // A non-empty bookmark list clears the flag that an empty textbook list set on the lines
        // above.
        if (bookList != null && bookList.size() > 0) {
            isNoData = false;
            itemShow.add(ITEM_TYPE_KEWAITUOZHAN);
        }
        if (isNoData) {
            itemShow.add(ITEM_TYPE_NODATA);
        }
        return itemShow.size();
    }

    @Override
    public int getItemCount() {
        // Passes the adapter's own lists. Because getCount clears and refills itemShow, every
        // count call also refreshes the type table.
        return getCount(mSubjectBeanList, mBookmarkBeanList, mDubvideoList, mAdList, functionList);
    }

    /**
     * Replaces the data of every section from the bean, stores the local flag, and triggers a full
     * rebind. Subject, bookmark and dubbing lists are copied without a null check. Ads are
     * null-checked.
     */
    public void updateData(BookDeskBean bookDeskBean, boolean isLocal) {
        this.mBookDeskBean = bookDeskBean;
        this.mIsLocal = isLocal;
        mSubjectBeanList.clear();
        mSubjectBeanList.addAll(bookDeskBean.getSubject());
        mBookmarkBeanList.clear();
        mBookmarkBeanList.addAll(bookDeskBean.getBookmark());
        mDubvideoList.clear();
        mDubvideoList.addAll(bookDeskBean.getDubvideo());
        imageList.clear();
        mAdList.clear();
        if (bookDeskBean.getAds() != null) {
            mAdList.addAll(bookDeskBean.getAds());
        }

        // Keeps imageList parallel to mAdList: element i of imageList is the photo of ad i.
        for (int i = 0; i < mAdList.size(); i++) {
            imageList.add(mAdList.get(i).getPhoto());
        }
        // Makes RecyclerView call getItemCount again, which rebuilds itemShow for the new data.
        notifyDataSetChanged();
    }

    /**
     * A holder with no fields or binding, used for the search bar, the carousel and the no-data
     * placeholder.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 同步教材
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder {

        public SubjectViewHolder(View itemView) {
            super(itemView);
        }

        public void bindSubjectData(List<SubjectBean> beanList, boolean isLocal) {
            // Only rows of type ITEM_TYPE_JIAOCAITONGBU reach this holder, and onCreateViewHolder
            // always gives them a JiaoCaiTongBuItemView. The cast guard therefore holds for every
            // holder this adapter creates.
            if (itemView instanceof JiaoCaiTongBuItemView) {
                JiaoCaiTongBuItemView itemView = (JiaoCaiTongBuItemView) this.itemView;
                itemView.bindData(mBookDeskBean, beanList, isLocal);
            }
        }
    }

    /**
     * app中会用到的功能
     */
    public class FunctionsViewHolder extends RecyclerView.ViewHolder {

        private ArrayList<FunctionsBean> functionList;
        private NewBookFunctionsAdapter functionBookAdapter;
        private RecyclerView rvFunction;

        /**
         * Sets up the nested three-column grid and its click handler once per holder. Binding only
         * swaps the list shown in the grid.
         */
        public FunctionsViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            functionList = new ArrayList<>();
            rvFunction = (RecyclerView) itemView.findViewById(R.id.rv_functions);
            rvFunction.setLayoutManager(new GridLayoutManager(mContext, 3));
            functionBookAdapter = new NewBookFunctionsAdapter(mContext, functionList);
            rvFunction.setAdapter(functionBookAdapter);
            // Chooses the destination by comparing the item name with localized string resources,
            // so the names set in initFunctionsData and the strings compared here must match.
            functionBookAdapter.setOnItemClickListener(new BaseNewBookItemInAdapter.OnItemClickListener<FunctionsBean>() {
                @Override
                public void onItemClick(int position, FunctionsBean bean) {
                    // When DoubleClickCheckUtils.vertifyDuration returns false, the click is
                    // dropped before any navigation starts.
                    if (!DoubleClickCheckUtils.vertifyDuration()) {
                        return;
                    }
                    // Checked in order and the first match wins. A name that matches none of the
                    // strings does nothing.
                    if (mContext.getResources().getString(R.string.bookdesk_recite_word).equals(bean.getItemName())) {
                        //背单词
                        WordJumpManager.gotoWordPlan(mContext);
                    } else if (mContext.getResources().getString(R.string.bookdesk_word_pk).equals(bean.getItemName())) {
                        //词汇PK
                        WordJumpManager.jumpToWordPKActivity(R.string.go_back, mContext);
                    } else if (mContext.getResources().getString(R.string.bookdesk_word_follow).equals(bean.getItemName())) {
                        //跟读朗诵
                        WorkBookJumpManager.jumpToWorkBookActivity(R.string.go_back, mContext);
                    } else if (mContext.getResources().getString(R.string.bookdesk_word_error).equals(bean.getItemName())) {
                        //错题记录
                        WorkBookJumpManager.jumpToErrorWorkActivity(R.string.go_back, mContext);
                    } else if (mContext.getResources().getString(R.string.bookdesk_word_see).equals(bean.getItemName())) {
                        //资源中心
                        MeJumpManager.jumpToFindH5Activity(mContext, R.string.go_back, mContext.getString(R.string.resource_center));
                    } else if (mContext.getResources().getString(R.string.bookdesk_phonetic_symbol).equals(bean.getItemName())) {
                        //音标中心
                        ViedoJumpManager.jumpToPhoneticSymbol(R.string.go_back, mContext);
                    }
                }
            });
        }

        /**
         * Hands the adapter's shared function list to the nested grid adapter.
         */
        private void bindFunctionsData(ArrayList<FunctionsBean> list) {
            functionBookAdapter.updateList(list);
        }

    }

    /**
     * 课外拓展
     */
    public class BookMarkViewHolder extends RecyclerView.ViewHolder {
        List<BookmarkBean> mBookmarkBeanList;
        RecyclerView mExpansionRecyclerView;
        NewBookDeskExpansionAdapter mNewBookDeskExpansionAdapter;
        TextView mTvTypeName;
        LinearLayout mLlMore;

        /**
         * The more-menu is hidden and the title is fixed. Tapping a bookmark opens its tag page
         * using the bookmark's id and name.
         */
        public BookMarkViewHolder(View itemView) {
            super(itemView);
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mExpansionRecyclerView = itemView.findViewById(R.id.recycler_view);
            mLlMore = itemView.findViewById(R.id.ll_more_menu);
            mLlMore.setVisibility(View.GONE);
            // Keeps the nested grid from taking focus inside the outer list.
            mExpansionRecyclerView.setFocusable(false);

            mTvTypeName.setText("课外拓展");
            // Scrolling is turned off in both directions so that the nested grid lays out all its
            // items inside the outer list instead of scrolling on its own.
            mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            mBookmarkBeanList = new ArrayList<>();
            mNewBookDeskExpansionAdapter = new NewBookDeskExpansionAdapter(mContext, mBookmarkBeanList);
            mExpansionRecyclerView.setAdapter(mNewBookDeskExpansionAdapter);
            mNewBookDeskExpansionAdapter.setOnItemClickListener(new BaseNewBookItemInAdapter.OnItemClickListener<BookmarkBean>() {
                @Override
                public void onItemClick(int position, BookmarkBean item) {
                    if (!DoubleClickCheckUtils.vertifyDuration()) {
                        return;
                    }
                    MeJumpManager.jumpToBookTagActivity(R.string.go_back, item.getBookmarkId(),
                            item.getBookmarkName(), mContext);
                }
            });
        }

        /**
         * Picks the column count from the item count, capped at 3. One bookmark gets 1 column, two
         * get 2, and three or more get 3. Five bookmarks, for example, fill a row of 3 and then a
         * row of 2. A null list leaves the current layout manager in place.
         */
        public void bindBookMarkData(List<BookmarkBean> list, boolean isLocal) {
            if (list != null) {
                if (list.size() == 1) {
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    });
                } else if (list.size() == 2) {
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    });

                } else {
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    });

                }
            }
            // The holder then points at the adapter's list, and the nested adapter is given that
            // same list.
            this.mBookmarkBeanList = list;
            mNewBookDeskExpansionAdapter.updateList(mBookmarkBeanList);
        }
    }

    /**
     * 趣配音
     */
    public class DubVideoViewHolder extends RecyclerView.ViewHolder {
        List<WorkContent> mDubvideoList;
        RecyclerView mExpansionRecyclerView;
        NewDubVideoExpansionAdapter mNewBookDeskExpansionAdapter;
        TextView mTvTypeName;
        LinearLayout mLlMore;

        /**
         * Shows a visible more-menu that opens the full dubbing video list. The nested grid gets
         * spacing from SpaceItemDecoration and two fixed columns, with scrolling disabled as in
         * the bookmark section.
         */
        public DubVideoViewHolder(View itemView) {
            super(itemView);
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mLlMore = itemView.findViewById(R.id.ll_more_menu);
            mLlMore.setVisibility(View.VISIBLE);
            mExpansionRecyclerView = itemView.findViewById(R.id.recycler_view);
            mExpansionRecyclerView.setFocusable(false);

            mTvTypeName.setText("趣配音");
            mLlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeJumpManager.jumpToDubVideoListActivity(R.string.go_back, mContext);
                }
            });
            // The decoration is added only here in the constructor, not on each bind, so it is
            // applied once per holder.
            mExpansionRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 10, 0, 0));
            mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            mDubvideoList = new ArrayList<>();
            mNewBookDeskExpansionAdapter = new NewDubVideoExpansionAdapter(mContext, mDubvideoList);
            mExpansionRecyclerView.setAdapter(mNewBookDeskExpansionAdapter);
            mNewBookDeskExpansionAdapter.setOnItemClickListener(new BaseNewBookItemInAdapter.OnItemClickListener<WorkContent>() {
                @Override
                public void onItemClick(int position, WorkContent item) {
                    if (!DoubleClickCheckUtils.vertifyDuration()) {
                        return;
                    }
                    // Opens the detail page for the tapped video, with request code 1012 and fixed
                    // extra arguments.
                    MeJumpManager.jumpToDubVideoDetailActivity(1012, R.string.go_back,
                            mContext, "", item, "0", 0);
                }
            });
        }

        /**
         * A single video gets a one-column grid. Any other non-null size, including zero, gets two
         * columns. A null list leaves the current layout manager in place.
         */
        public void bindDubVideoData(List<WorkContent> list, boolean isLocal) {
            if (list != null) {
                if (list.size() == 1) {
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    });
                } else {
                    mExpansionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }

                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    });
                }
            }
            // As in the bookmark section, the holder's list and the nested adapter both refer to
            // the list passed in.
            this.mDubvideoList = list;
            mNewBookDeskExpansionAdapter.updateList(mDubvideoList);
        }
    }
}
