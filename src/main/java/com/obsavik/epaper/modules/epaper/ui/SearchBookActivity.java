/*
 * Searches books by keyword: pressing Enter, pulling the list down or tapping a hot word sends a
 * paged search request, and the results fill a pull-to-refresh list. Four panels (hot words,
 * results, searching animation, empty notice) are switched by the show methods. The hot-word panel
 * appears only when its load at start returns words. The fields curPage and isSearching are shared
 * by every search path: curPage goes back to 1 for a new search and moves on after each non-empty
 * page, while isSearching stops Enter from starting a second request. Tapping a result opens its
 * catalog, and the result that comes back updates that book's bookcase flag in the list.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.HotWordAdapter;
import com.obsavik.epaper.modules.epaper.adapter.SearchBookAdapter;
import com.obsavik.epaper.modules.epaper.bean.BookCaseBean;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.SearchBookKeyNameBean;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.dao.EpaperRequest;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: SearchBookActivity
 * @Declaration: SearchBookActivity 搜索界面(放大镜)
 */
public class SearchBookActivity extends BaseActivity implements PullToRefreshView
        .OnHeaderRefreshListener, View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Backs hotWordAdapter. It is cleared on every successful hot-word response before the new
     * words are added.
     */
    private List<SearchBookKeyNameBean> searchBookKeyNameBeanList = new ArrayList<>();
    /**
     * The same list object is handed to searchBookadapter. reFreshUI changes it in place and then
     * notifies the adapter.
     */
    private List<EpaperInfo> searchBookList = new ArrayList<EpaperInfo>();  // 用于给adapter提供数据
    private PullToRefreshView plv_searchbook;
    private ListView lv_searchResult;
    private SearchBookAdapter searchBookadapter;
    private RelativeLayout rel_searching, rel_search_empty;
    private ImageView iv_searching_book;
    private LinearLayout ll_hot_word;
    private ListView lv_hot_word;
    private EditText edt_searching_book_str;
    ImageView iv_clear_keywords;

    /**
     * Next page to request. Page 1 means a fresh search that replaces the list. Only reFreshUI
     * advances it, after a page that has items.
     */
    private int curPage = 1;
    private CWDialog mErrorDialog = null;
    private HotWordAdapter hotWordAdapter;

    /**
     * onActivityResult matches this code to know the result comes from the catalog screen.
     */
    private static final int REQ_CODE_JUMP_TO_BOOK_DIRECTORY = 1;//跳转到目录页面请求吗
    /**
     * Number of books asked for in each search request.
     */
    private static final int LOAD_PAGE_SIZE = 30;
    /**
     * Set in dispatchKeyEvent before a search starts. Every exit of loadDataFromNet clears it:
     * offline, blank keyword, success and failure.
     */
    private boolean isSearching = false;

    protected int setView() {
        return R.layout.activity_searchbook;
    }

    protected void findViews() {
        plv_searchbook = (PullToRefreshView) findViewById(R.id.plv_searchbook);
        lv_searchResult = (ListView) findViewById(R.id.lv_searchbook);

        rel_searching = (RelativeLayout) findViewById(R.id.rel_searching);
        rel_search_empty = (RelativeLayout) findViewById(R.id.rel_search_empty);
        iv_searching_book = (ImageView) findViewById(R.id.iv_searching_book);
        edt_searching_book_str = (EditText) findViewById(R.id.edt_searching_book_str);
        edt_searching_book_str.setSingleLine();
        ll_hot_word = (LinearLayout) findViewById(R.id.ll_hot_word);
        lv_hot_word = (ListView) findViewById(R.id.lv_hot_word);
        // The three dots of the searching animation. Their fields are declared further down.
        iv_search_dot1 = (ImageView) findViewById(R.id.iv_search_dot1);
        iv_search_dot2 = (ImageView) findViewById(R.id.iv_search_dot2);
        iv_search_dot3 = (ImageView) findViewById(R.id.iv_search_dot3);
        iv_clear_keywords = (ImageView) findViewById(R.id.iv_clear_keywords);
    }

    protected void initEvent() {
        plv_searchbook.setOnHeaderRefreshListener(this);
        iv_clear_keywords.setOnClickListener(this);
        plv_searchbook.setOnFooterRefreshListener(this);
        lv_searchResult.setOnItemClickListener(this);
        lv_hot_word.setOnItemClickListener(this);
        //设置上拉出下拉结束的动画
        this.overridePendingTransition(R.anim.slide_up, R.anim.quite);

        edt_searching_book_str.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switches the clear button icon between its empty and its clean look. This also
                // runs when onClick empties the box.
                if (s.toString().isEmpty()) {
                    iv_clear_keywords.setImageResource(R.mipmap.btn_search_empty);
                } else {
                    iv_clear_keywords.setImageResource(R.mipmap.btn_search_clean);
                }

            }
        });

    }

    // 初始化标题和listView
    protected void init() {
        setTitleBarDividerGone();
        setTitleBarBg(R.color.white);
        setBackImg(R.mipmap.nav_btn_return_down);
        setTitleText("搜索");
        // The adapter is created only once. The add-click callback given here does nothing.
        if (searchBookadapter == null) {
            searchBookadapter = new SearchBookAdapter(this, searchBookList, this, new SearchBookAdapter.OnAddClickListener() {
                @Override
                public void onAddClick(View v, EpaperInfo epaperInfo) {
                }
            });
        }
        lv_searchResult.setAdapter(searchBookadapter);
    }

    protected void loadData() {
        // The adapter must be attached before loadHotWord, because the success callback notifies
        // it.
        hotWordAdapter = new HotWordAdapter(searchBookKeyNameBeanList);
        lv_hot_word.setAdapter(hotWordAdapter);
        loadHotWord();
    }

    /**
     * @param
     * @return void
     * @Description: 加载热门搜索列表数据
     */

    private void loadHotWord() {
        SchoolDetail schoolDetail = EApplication.getInstance().getSchoolDetail();
        // Any exception thrown while starting the request, for example from a null school detail,
        // is caught and dropped. The panels are then left as they are.
        try {
            int schoolId = schoolDetail.getSchoolId();
            EpaperRequest.getBookKey(EApplication.BRAND_ID + "", schoolId + "", new BaseCallBack() {
                @Override
                public void success(Object data) {
                    // The list is cleared before data is checked. Null data shows the result
                    // panel. A non-null but empty list changes no panel and does not notify the
                    // adapter.
                    searchBookKeyNameBeanList.clear();
                    super.success(data);
                    if (data != null) {
                        List<SearchBookKeyNameBean> bookKeyNameBeen = (List<SearchBookKeyNameBean>) data;
                        if (bookKeyNameBeen.size() > 0) {
                            searchBookKeyNameBeanList.addAll(bookKeyNameBeen);
                            showHotWordView();
                            hotWordAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showNormalView();
                    }
                }

                @Override
                public void failed(int code, Object obj) {
                    showNormalView();
                }

                @Override
                public void failed(Object baseObject) {
                    showNormalView();
                }
            });
        } catch (Exception e) {
        }

    }


    /**
     * @param
     * @return void
     * @Description: 添加到书架
     */
    public void setBookcaseToServer(final EpaperInfo clickEpaperInfo) {
        // On success the book's isBookCase is set to 1 so its row redraws, and RESULT_OK tells the
        // caller that the bookcase changed. The progress indicator is hidden on success and on
        // both failure paths.
        showCricleProgress();
        EpaperDao.getInstance().setBookcaseToServer(EApplication.BRAND_ID, clickEpaperInfo.getPackageId(), clickEpaperInfo.getServerId(),
                new BaseExtCallBack(SearchBookActivity.this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                    @Override
                    public void failed(int errorType, Object baseObject) {
                        super.failed(errorType, baseObject);
                        hideCricleProgress();
                        DialogUtil.showFailedToastByErrorType(SearchBookActivity.this,baseObject);
                    }

                    @Override
                    public void failed(Object baseObject) {
                        super.failed(baseObject);
                        hideCricleProgress();
                        DialogUtil.showFailedToastByErrorType(SearchBookActivity.this,baseObject);
                    }

                    @Override
                    public void success(Object object) {
                        clickEpaperInfo.isBookCase = 1;
                        hideCricleProgress();
                        searchBookadapter.notifyDataSetChanged();
                        setResult(RESULT_OK);
                        toastInTop("1本书已添加到书桌");
                    }
                });

    }

    /**
     * @param
     * @return void
     * @Description: 请求搜索图书数据
     */
    private void loadDataFromNet() {
        // Offline: shows a toast and releases the search guard. It does not change the panels.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            isSearching = false;
            return;
        }
        String keyWord = edt_searching_book_str.getText().toString();
        keyWord = keyWord.trim();
        // A keyword that is blank after trimming sends no request and shows the result panel.
        if (TextUtils.isEmpty(keyWord)) {
            isSearching = false;
            showNormalView();
            return;
        }
        String eKeyWord = keyWord;

        // The keyword is sent URL-encoded as UTF-8, so "a b" becomes "a+b". If the encoding is
        // unavailable, the trimmed raw keyword is sent instead.
        try {
            eKeyWord = URLEncoder.encode(keyWord, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The full-screen searching animation is shown only for a first page. Later pages use the
        // list footer.
        if (curPage == 1) {
            showSearchingView();
        }
        // The unencoded, trimmed keyword is kept for the adapter once results arrive.
        final String finalKeyWord = keyWord;
        EpaperRequest.getSearchingBookListByKyeWord(EApplication.BRAND_ID + "", 0 + "", 0 + "", eKeyWord, curPage, LOAD_PAGE_SIZE, new BaseCallBack() {
            @Override
            public void failed(int errorType, Object baseObject) {
                // Both refresh indicators are ended, since the request may have come from either
                // the header or the footer. A failed first page shows the empty notice. A failed
                // later page keeps the results already loaded.
                plv_searchbook.onHeaderRefreshComplete();
                plv_searchbook.onFooterRefreshComplete();
                isSearching = false;
                if (curPage == 1) {
                    showEmptyView();
                } else {
                    showNormalView();
                }
            }

            @Override
            public void failed(Object baseObject) {
                plv_searchbook.onHeaderRefreshComplete();
                plv_searchbook.onFooterRefreshComplete();
                isSearching = false;
                if (curPage == 1) {
                    showEmptyView();
                } else {
                    showNormalView();
                }
            }

            @Override
            public void success(Object object) {
                isSearching = false;
                plv_searchbook.onHeaderRefreshComplete();
                plv_searchbook.onFooterRefreshComplete();
                BookCaseBean bookCaseBean = (BookCaseBean) object;
                List<EpaperInfo> epaperInfos = bookCaseBean.getProduct();
                // A non-empty page goes through reFreshUI, which also advances curPage. An empty
                // page on page 1 shows the empty notice. Otherwise the list stays as it is.
                if (epaperInfos != null && epaperInfos.size() > 0) {
                    searchBookadapter.setKeyWords(finalKeyWord);
                    reFreshUI(epaperInfos);
                } else {
                    if (curPage == 1) {
                        showEmptyView();
                    } else {
                        showNormalView();
                    }
                }
                // 已加载全部时显示结束状态，否则隐藏底部
                if (searchBookadapter.getCount() == bookCaseBean.pageCount) {
                    plv_searchbook.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                } else {
                    plv_searchbook.setFooterState(PullToRefreshView.FOOTER_STATE_HIDDEN);
                }
            }
        });
    }

    /**
     * @param dataList
     * @return void
     * @Description: 刷新ui
     */
    private void reFreshUI(List<EpaperInfo> dataList) {
        // Page 1 replaces the list and later pages append to it. curPage then increases, so after
        // the first search it is 2 and the next footer pull asks for page 2.
        showNormalView();
        if (curPage == 1) {
            searchBookList.clear();
            searchBookList.addAll(dataList);
        } else {
            searchBookList.addAll(dataList);
        }
        searchBookadapter.notifyDataSetChanged();
        curPage++;
    }


    /**
     * 默认点击添加弹出的对话框
     */
    public void showErrorDialog() {
        // A dialog with a message and one confirm button. The button has no listener, so tapping
        // it only closes the dialog.
        mErrorDialog = new CWDialog(this, false, false)
                .setMessage(getString(R.string.error_add_book), 16,
                        Color.BLACK)
                .setPositiveButton("确定", null, true,
                        getResources().getDrawable(R.drawable.dialog_floor_selector));
        mErrorDialog.show();
    }

    /**
     * 处理软键盘回车搜字
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on Enter key-down. It hides the keyboard if an input method is active, then
        // starts a page-1 search unless one is already running. The down event is consumed either
        // way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            boolean isOpen = manager.isActive();
            if (isOpen) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            if (!isSearching) {
                isSearching = true;
                curPage = 1;
                loadDataFromNet();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    private ImageView iv_search_dot1, iv_search_dot2, iv_search_dot3;

    /**
     * Hides the other three panels and starts the dot loop.
     */
    private void showSearchingView() {
        ll_hot_word.setVisibility(View.GONE);
        plv_searchbook.setVisibility(View.GONE);
        rel_search_empty.setVisibility(View.GONE);
        rel_searching.setVisibility(View.VISIBLE);
        startLoadingAnim();
    }

    /**
     * Created with the activity, so messages run on the thread that built it. Messages 1 to 3
     * reveal one dot each, and message 4 restarts the cycle.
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

    private void startLoadingAnim() {
        // Hides all dots and removes pending messages, so a restart never stacks two loops. It
        // then posts the messages 500 ms apart: dots appear at 0.5, 1 and 1.5 seconds, and at 2
        // seconds the loop starts again. It keeps going until removeAnimaMessages is called.
        iv_search_dot1.setVisibility(View.GONE);
        iv_search_dot2.setVisibility(View.GONE);
        iv_search_dot3.setVisibility(View.GONE);
        loadingAnimHandler.removeMessages(1);
        loadingAnimHandler.removeMessages(2);
        loadingAnimHandler.removeMessages(3);
        loadingAnimHandler.removeMessages(4);
        loadingAnimHandler.sendEmptyMessageDelayed(1, 500);
        loadingAnimHandler.sendEmptyMessageDelayed(2, 1000);
        loadingAnimHandler.sendEmptyMessageDelayed(3, 1500);
        loadingAnimHandler.sendEmptyMessageDelayed(4, 2000);
    }

    public void showHotWordView() {
        // Each show method sets all four panels, so only one of them is visible at a time.
        ll_hot_word.setVisibility(View.VISIBLE);
        lv_hot_word.setVisibility(View.VISIBLE);
        plv_searchbook.setVisibility(View.GONE);
        rel_search_empty.setVisibility(View.GONE);
        rel_searching.setVisibility(View.GONE);
    }

    public void showNormalView() {
        ll_hot_word.setVisibility(View.GONE);
        plv_searchbook.setVisibility(View.VISIBLE);
        rel_search_empty.setVisibility(View.GONE);
        rel_searching.setVisibility(View.GONE);
        // Stops the dot loop. Without this, message 4 would keep posting new cycles.
        removeAnimaMessages();
    }

    public void showEmptyView() {
        ll_hot_word.setVisibility(View.GONE);
        plv_searchbook.setVisibility(View.GONE);
        rel_search_empty.setVisibility(View.VISIBLE);
        rel_searching.setVisibility(View.GONE);
        removeAnimaMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending dot messages so the handler does not touch views after the activity is
        // destroyed.
        removeAnimaMessages();
    }

    private void removeAnimaMessages() {
        loadingAnimHandler.removeMessages(1);
        loadingAnimHandler.removeMessages(2);
        loadingAnimHandler.removeMessages(3);
        loadingAnimHandler.removeMessages(4);
    }

    // 下拉刷新
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down starts over at page 1. A footer pull continues from the current curPage.
        curPage = 1;
        loadDataFromNet();
    }

    // 上拉刷新
    public void onFooterRefresh(PullToRefreshView view) {
        loadDataFromNet();
    }

    // listView条目监听器
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists, so the list id decides which branch runs.
        switch (parent.getId()) {
            case R.id.lv_searchbook:
                EpaperInfo epaperInfo = (EpaperInfo) searchBookadapter.getItem(position);
                if (epaperInfo != null) {
                    // Opens the catalog with REQ_CODE_JUMP_TO_BOOK_DIRECTORY, so the updated book
                    // comes back through onActivityResult.
                    EpaperJumpManager.jumpToCatalogFromSearching(R.string.go_back,SearchBookActivity.this,epaperInfo,
                            4,REQ_CODE_JUMP_TO_BOOK_DIRECTORY,
                            epaperInfo == null ? -1 : epaperInfo.getServerId());
                }
                break;
            case R.id.lv_hot_word:
                SearchBookKeyNameBean keyNameBean = searchBookKeyNameBeanList.get(position);
                String keyName = keyNameBean.keyName;
                // loadDataFromNet reads the keyword back from the box, so the text must be set
                // first.
                edt_searching_book_str.setText(keyName);
                loadDataFromNet();
                break;
            default:
                break;
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param intent
     * @return void
     * @Description: 还是处理那个返回的标识符
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQ_CODE_JUMP_TO_BOOK_DIRECTORY:
                if (resultCode == RESULT_OK) {
                    // Finds the first row whose productId and packageId both match, copies its
                    // bookcase flag, and redraws.
                    EpaperInfo epaperInfo = (EpaperInfo) intent.getSerializableExtra("INTENT_FLAG_OBJ");
                    for (int i = 0; i < searchBookList.size(); i++) {
                        if (epaperInfo.productId.equals(searchBookList.get(i).productId) && epaperInfo.getPackageId().equals(searchBookList
                                .get(i).getPackageId())) {

                            searchBookList.get(i).isBookCase = epaperInfo.isBookCase;
                            searchBookadapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    boolean isFromEpaperDirectory = intent.getBooleanExtra("CLOSE_ADDBOOKACTIVITY", false);
                    // When the catalog asks for it, the same book and flag are forwarded to this
                    // screen's caller and this screen closes.
                    if (isFromEpaperDirectory) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("INTENT_FLAG_OBJ", epaperInfo);
                        intent1.putExtra("CLOSE_ADDBOOKACTIVITY", isFromEpaperDirectory);
                        setResult(RESULT_OK, intent1);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-down exit after super.finish(), for every way this screen closes.
        this.overridePendingTransition(R.anim.slide_down, R.anim.quite);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_keywords:
                // Emptying the box makes the TextWatcher switch the clear button to its empty
                // icon.
                edt_searching_book_str.setText("");
                break;
            default:
                break;
        }

    }
}
