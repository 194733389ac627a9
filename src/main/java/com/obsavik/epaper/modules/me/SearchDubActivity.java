/*
 * Runs a search screen for dub videos. It shows hot-word suggestions, a grid of result cards, a
 * three-dot loading animation or an empty panel, and only one of these is visible at a time.
 * Results come from one of two server queries on EpaperDao: one by package and category ids passed
 * in the Intent, the other by free text typed into the box. Enter or a hot-word tap sends the text
 * query. Each callback clears isSearching, switches panels and hands the returned list to the grid
 * adapter. Tapping a card opens its detail screen through MeJumpManager.
 */
package com.obsavik.epaper.modules.me;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.DubReCommendAdapter;
import com.obsavik.epaper.modules.epaper.adapter.SearchDubVideoAdapter;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.bean.DubHotWord;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.SpaceItemDecoration;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchDubActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RecyclerView lv_searchResult;
    /**
     * Page index sent with every query. Nothing in this activity changes it, so each request asks
     * for page 1.
     */
    private int curPage = 1;
    private RelativeLayout rel_searching;
    private RelativeLayout rel_search_empty;
    private EditText edt_searching_book_str;
    private DubReCommendAdapter hotWordAdapter;
    /**
     * Page size passed to both list queries together with curPage.
     */
    private final static int LOAD_PAGE_SIZE = 49;
    /**
     * Backing list of the result grid. A successful search replaces this reference and passes the
     * new list to setNewData, so click positions index the same list the adapter shows.
     */
    private List<WorkContent> searchBookList = new ArrayList<WorkContent>();
    private String keyWord;
    private String cId, packageId;
    private int mGradeId;

    private List<DubHotWord> dubHotWords = new ArrayList<DubHotWord>();
    private SearchDubVideoAdapter mSearchDubVideoAdapter;

    /**
     * Set just before dispatchKeyEvent starts a text search and cleared by every exit of
     * loadDataFromNet and every callback. While it is true, further Enter presses are ignored.
     */
    private boolean isSearching = false;
    private ListView lv_hot_word;
    private LinearLayout ll_hot_word;
    ImageView iv_searching_book;
    ImageView iv_clear_keywords;
    ImageView iv_search_dot1;
    ImageView iv_search_dot2;
    ImageView iv_search_dot3;

    @Override
    protected int setView() {
        return R.layout.activity_search_dub;
    }

    @Override
    protected void findViews() {
        lv_searchResult = (RecyclerView) this.findViewById(R.id.swipe_target);
        rel_searching = (RelativeLayout) this.findViewById(R.id.rel_searching);
        rel_search_empty = (RelativeLayout) this.findViewById(R.id.rel_search_empty);
        iv_searching_book = (ImageView) this.findViewById(R.id.iv_searching_book);

        edt_searching_book_str = (EditText) this.findViewById(R.id.edt_searching_book_str);
        edt_searching_book_str.setSingleLine();
        ll_hot_word = (LinearLayout) this.findViewById(R.id.ll_hot_word);
        lv_hot_word = (ListView) this.findViewById(R.id.lv_hot_word);

        iv_search_dot1 = this.findViewById(R.id.iv_search_dot1);
        iv_search_dot2 = this.findViewById(R.id.iv_search_dot2);
        iv_search_dot3 = this.findViewById(R.id.iv_search_dot3);
        iv_clear_keywords = this.findViewById(R.id.iv_clear_keywords);
    }

    @Override
    protected void initEvent() {
        iv_clear_keywords.setOnClickListener(this);
        lv_hot_word.setOnItemClickListener(this);
        // Only afterTextChanged does work. It swaps the clear button's icon depending on whether
        // the box is empty.
        edt_searching_book_str.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                // Whitespace counts as content here, so "  " already shows the clean icon, while
                // loadDataFromNet trims before deciding.
                if (key.isEmpty()) {
                    iv_clear_keywords.setImageResource(R.mipmap.btn_search_empty);
                } else {
                    iv_clear_keywords.setImageResource(R.mipmap.btn_search_clean);
                }
            }
        });
    }

    @Override
    protected void init() {
        setTitleText(R.string.search);
        // The grade id stays 0 when no class is set, and that 0 is what the recommend and by-name
        // queries receive.
        if (EApplication.getInstance().getClazz() != null) {
            mGradeId = EApplication.getInstance().getClazz().getGradeId();
        }

        // The id-based search needs both the package id and the cId extras; see loadData.
        keyWord = getIntent().getStringExtra("INTENT_FLAG_STR");
        packageId = getIntent().getStringExtra("INTENT_FLAG_PACAGEID");
        cId = getIntent().getStringExtra("INTENT_FLAG_CID");
        // Results are laid out two cards per row, with spacing added by the item decoration.
        lv_searchResult.setLayoutManager(new GridLayoutManager(this, 2));
        lv_searchResult.addItemDecoration(new SpaceItemDecoration(this, 10, 10, 10));
        mSearchDubVideoAdapter = new SearchDubVideoAdapter(R.layout.item_view_dub_video, searchBookList);
        lv_searchResult.setAdapter(mSearchDubVideoAdapter);
        mSearchDubVideoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Reads from searchBookList rather than the adapter argument. The try block
                    // keeps a stale position from crashing the click.
                    WorkContent workcontent = searchBookList.get(position);
                    if (workcontent != null) {
                        MeJumpManager.jumpToDubVideoDetailActivity(1012, R.string.go_back, SearchDubActivity.this, "", workcontent, "0", 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        hotWordAdapter = new DubReCommendAdapter(dubHotWords);
        lv_hot_word.setAdapter(hotWordAdapter);
        // Both ids present means the screen was opened for a given category: the passed keyword is
        // only shown in the box, and the query uses the ids. Otherwise the hot-word
        // recommendations are loaded instead.
        if(packageId!=null&&cId!=null){
            edt_searching_book_str.setText(keyWord);
            getDubbingVideoListBycId();
        }else{
            getDubVideoRecommend();
        }
    }

    /**
     * Hides every other panel and restarts the dot animation. The animation keeps looping until
     * showNormalView or showEmptyView removes its messages.
     */
    private void showSearchingView() {
        ll_hot_word.setVisibility(View.GONE);
        rel_search_empty.setVisibility(View.GONE);
        lv_searchResult.setVisibility(View.GONE);
        rel_searching.setVisibility(View.VISIBLE);
        startLoadingAnim();
    }

    /**
     * Queries by package and category ids, not by the text in the box. The callbacks mirror those
     * of loadDataFromNet.
     */
    public void getDubbingVideoListBycId() {
        showSearchingView();
        EpaperDao.getInstance().getDubbingVideoListBycId(packageId, cId, curPage, LOAD_PAGE_SIZE, new BaseCallBack() {
            @Override
            public void failed(int errorType, Object text) {
                isSearching = false;
                showEmptyView();
            }

            @Override
            public void failed(Object message) {
                isSearching = false;
                showEmptyView();
            }

            @Override
            public void success(Object obj) {
                isSearching = false;
                // The grid panel is shown first, then replaced by the empty panel if the list is
                // empty. A non-list or null result leaves the grid visible with whatever data it
                // already had.
                showNormalView();
                if (obj != null) {
                    try {
                        if (obj instanceof ArrayList) {
                            List<WorkContent> dubVideoList = (ArrayList<WorkContent>) obj;
                            if (dubVideoList != null && dubVideoList.size() > 0) {
                                searchBookList = dubVideoList;
                                mSearchDubVideoAdapter.setNewData(searchBookList);
                            } else {
                                showEmptyView();
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 获取数据
     */
    public void loadDataFromNet() {
        // When offline, only a toast is shown and the panels stay as they were.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            isSearching = false;
            return;
        }
        String searchText = edt_searching_book_str.getText().toString();
        searchText = searchText.trim();
        // Blank or all-space input sends no request and just shows the grid, which keeps earlier
        // results.
        if (TextUtils.isEmpty(searchText)) {
            isSearching = false;
            showNormalView();
            return;
        }
        try {
            // Encodes the query for a URL, so "cat dog" is sent as "cat+dog". If encoding throws,
            // the trimmed raw text is sent as is.
            searchText = URLEncoder.encode(searchText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showSearchingView();
        EpaperDao.getInstance().getDubbingVideoListByName(mGradeId, searchText, curPage, LOAD_PAGE_SIZE, new BaseExtCallBack(SearchDubActivity.this, getUserInfoBase().getUserId() + "") {
            @Override
            public void failed(Object message) {
                isSearching = false;
                showEmptyView();
            }

            @Override
            public void failed(int errorType, Object text) {
                isSearching = false;
                showEmptyView();
            }

            @Override
            public void success(Object obj) {
                isSearching = false;
                showNormalView();
                if (obj != null) {
                    try {
                        if (obj instanceof ArrayList) {
                            List<WorkContent> dubVideoList = (ArrayList<WorkContent>) obj;
                            if (dubVideoList != null && dubVideoList.size() > 0) {
                                searchBookList = dubVideoList;
                                mSearchDubVideoAdapter.setNewData(searchBookList);
                            } else {
                                showEmptyView();
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Fetches the suggested hot words for mGradeId. It is called only when the screen was not
     * opened with both category ids.
     */
    private void getDubVideoRecommend() {
        try {
            EpaperDao.getInstance().getDubbingVideoRecommend(mGradeId, new BaseCallBack() {
                @Override
                public void failed(Object message) {
                    showNormalView();
                }

                @Override
                public void failed(int errorType, Object text) {
                    showNormalView();
                }

                @Override
                public void success(Object obj) {
                    // The list is cleared before the result is checked. A non-null but empty
                    // result therefore leaves the list empty and does not switch panels.
                    dubHotWords.clear();
                    super.success(obj);
                    if (obj != null) {
                        // A non-null result is cast straight to a list. Only a non-empty one fills
                        // the list, shows the hot-word panel and refreshes the list view.
                        List<DubHotWord> dubHotWord = (List<DubHotWord>) obj;
                        if (dubHotWord.size() > 0) {
                            dubHotWords.addAll(dubHotWord);
                            showHotWordView();
                            hotWordAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showNormalView();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only the key-down half of Enter. The key-up event falls through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // Hides the soft keyboard using the focused view's window token before the search
                // starts.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            // Starts a text search only if none is running, so holding Enter or pressing it again
            // does not queue duplicate requests.
            if (!isSearching) {
                isSearching = true;
                loadDataFromNet();
            }
            // 回车键事件
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Drives the loading dots on the main thread. The message what values 1 to 3 reveal one dot
     * each, and 4 restarts the cycle.
     */
    private Handler loadingAnimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    iv_search_dot1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    iv_search_dot2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    iv_search_dot3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    startLoadingAnim();
                    break;
            }
        }
    };

    /**
     * Hides all dots, then schedules the reveal timeline.
     */
    private void startLoadingAnim() {
        iv_search_dot1.setVisibility(View.GONE);
        iv_search_dot2.setVisibility(View.GONE);
        iv_search_dot3.setVisibility(View.GONE);
        //第一阶段500ms
        loadingAnimHandler.removeMessages(1);
        // Pending messages are removed first, so calling this again restarts the timeline instead
        // of running two timelines at once.
        loadingAnimHandler.removeMessages(2);
        loadingAnimHandler.removeMessages(3);
        loadingAnimHandler.removeMessages(4);
        // One cycle lasts 2000 ms: the dots appear at 500, 1000 and 1500 ms, and at 2000 ms they
        // are hidden again and the cycle starts over.
        loadingAnimHandler.sendEmptyMessageDelayed(1, 500);
        loadingAnimHandler.sendEmptyMessageDelayed(2, 1000);
        loadingAnimHandler.sendEmptyMessageDelayed(3, 1500);
        loadingAnimHandler.sendEmptyMessageDelayed(4, 2000);
    }

    public void showHotWordView() {
        ll_hot_word.setVisibility(View.VISIBLE);
        lv_hot_word.setVisibility(View.VISIBLE);
        lv_searchResult.setVisibility(View.GONE);
        rel_search_empty.setVisibility(View.GONE);
        rel_searching.setVisibility(View.GONE);
    }

    /**
     * Shows the result grid with the adapter's current data and stops the loading animation.
     */
    public void showNormalView() {
        ll_hot_word.setVisibility(View.GONE);
        rel_search_empty.setVisibility(View.GONE);
        rel_searching.setVisibility(View.GONE);
        lv_searchResult.setVisibility(View.VISIBLE);
        removeAnimaMessages();
    }

    /**
     * Shows the empty panel in place of the grid and stops the loading animation.
     */
    public void showEmptyView() {
        ll_hot_word.setVisibility(View.GONE);
        rel_search_empty.setVisibility(View.VISIBLE);
        rel_searching.setVisibility(View.GONE);
        lv_searchResult.setVisibility(View.GONE);
        removeAnimaMessages();
    }

    /**
     * Clears every pending animation message. This stops the loop because message 4 is what
     * reschedules the cycle.
     */
    private void removeAnimaMessages() {
        loadingAnimHandler.removeMessages(1);
        loadingAnimHandler.removeMessages(2);
        loadingAnimHandler.removeMessages(3);
        loadingAnimHandler.removeMessages(4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_keywords:
                // Clearing the text makes the watcher switch back to the empty icon. No new search
                // runs.
                edt_searching_book_str.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed messages are removed so the handler does not touch the dot views after
        // the activity is destroyed.
        removeAnimaMessages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_hot_word:
                // The tapped word is copied into the box and searched at once. This call skips the
                // isSearching check in dispatchKeyEvent, and the callbacks still reset the flag
                // when they finish.
                String keys = dubHotWords.get(position).getName();
                edt_searching_book_str.setText(keys);
                loadDataFromNet();
                break;
        }
    }
}
