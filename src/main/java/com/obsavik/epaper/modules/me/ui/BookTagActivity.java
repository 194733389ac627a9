/*
 * Shows up to 30 books for one bookmark type in a three-column grid and opens a book's catalog
 * when one is tapped. preCreate reads the bookmark type and title from the intent, init builds the
 * grid and adapter over mEpaperInfoList, and loadData fetches the first page into that same list,
 * so init has to have run before the reply arrives.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.BookDeskAdapter;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.bean.BookMarkPageInfo;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签（课外拓展）下的书单，点书进入目录
 */
public class BookTagActivity extends BaseActivity {

    private static final int PAGE_SIZE = 30;
    private int mBookmarkType;
    private String mTitle;
    private RecyclerView rv_book_tag;
    private final List<EpaperInfo> mEpaperInfoList = new ArrayList<>();
    private BookDeskAdapter mBookDeskAdapter;

    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        // Missing extras give bookmark type 0 and a null title.
        mBookmarkType = intent.getIntExtra("INTENT_FLAG_BOOKMARK", 0);
        mTitle = intent.getStringExtra("INTENT_FLAG_TITLE");
    }

    @Override
    protected int setView() {
        return R.layout.activity_book_tag;
    }

    @Override
    protected void findViews() {
        rv_book_tag = (RecyclerView) findViewById(R.id.rv_book_tag);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void init() {
        setTitleText(mTitle);
        rv_book_tag.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter receives mEpaperInfoList once; after that the list is only changed in place,
        // followed by notifyDataSetChanged.
        mBookDeskAdapter = new BookDeskAdapter(R.layout.item_autonomic_book_case, mEpaperInfoList);
        rv_book_tag.setAdapter(mBookDeskAdapter);
        mBookDeskAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads from the same list the adapter shows, so position matches the tapped cell.
            EpaperInfo epaperInfo = mEpaperInfoList.get(position);
            EpaperJumpManager.jumpToCatalog(R.string.go_back, BookTagActivity.this, epaperInfo, 6, -1, epaperInfo.getServerId());
        });
    }

    @Override
    protected void loadData() {
        showCricleProgress();
        // Only page 1 with PAGE_SIZE entries is requested; nothing here loads further pages.
        EpaperDao.getInstance().getProductsbybookmark(EApplication.BRAND_ID, mBookmarkType, 1, PAGE_SIZE, new BaseExtCallBack(this) {
            @Override
            public void success(Object obj) {
                hideCricleProgress();
                // A reply of another type or with a null product list hides the spinner but keeps
                // the books already shown.
                if (obj instanceof BookMarkPageInfo && ((BookMarkPageInfo) obj).getProduct() != null) {
                    mEpaperInfoList.clear();
                    mEpaperInfoList.addAll(((BookMarkPageInfo) obj).getProduct());
                    mBookDeskAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(int errCode, Object obj) {
                // Both failure overloads hide the spinner, so it does not stay up after an error.
                super.failed(errCode, obj);
                hideCricleProgress();
            }

            @Override
            public void failed(Object obj) {
                super.failed(obj);
                hideCricleProgress();
            }
        });
    }
}
