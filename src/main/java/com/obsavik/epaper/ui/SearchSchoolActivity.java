/*
 * Searches schools by keyword and returns the chosen one to the caller. A search starts from the
 * keyboard action or a tap on iv_clear_keywords. Both URL-encode the trimmed text, reset to page 1
 * and call getSchoolList, which asks EpaperDao for 50 results per page. The first page replaces
 * mSchoolDetails, while later pages come from the list's load-more and are appended. The adapter
 * gets the list together with the unencoded text. Tapping a row saves the area strings from the
 * intent to shared preferences and finishes with that school as the result.
 */
package com.obsavik.epaper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.SchoolDetails;
import com.obsavik.epaper.modules.epaper.bean.SchoolPageBean;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.utils.Utils;
import com.obsavik.epaper.widget.wheel.adapter.SearchSchoolAdapter;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.listview.PullRefreshController;
import com.obsavik.mobilelib.widget.listview.PullRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchSchoolActivity extends BaseActivity implements PullRefreshController.PullRefreshListener, View.OnClickListener {

    private EditText edt_searching_book_str;
    private ImageView iv_clear_keywords;
    private String mKeyWords;
    private String mSchoolArea;
    /**
     * Given to the adapter at creation; the first successful page swaps in the server's list, and
     * later pages append to whichever list is current.
     */
    private List<SchoolDetails> mSchoolDetails = new ArrayList<>();
    private PullRefreshListView search_city_lv;
    private SearchSchoolAdapter searchSchoolAdapter;
    /**
     * One-based page counter, reset to 1 before each new search and raised before each load-more
     * request.
     */
    private int mPageIndex = 1;
    private int mPageSize = 50;
    private LinearLayout search_school_layout;
    private ImageView choose_school_go_back;
    private String mAreaStr;
    private String brandId;

    @Override
    protected int setView() {
        return R.layout.activity_search_school;
    }

    @Override
    protected void findViews() {
        choose_school_go_back = (ImageView) findViewById(R.id.choose_school_go_back);
        search_school_layout = (LinearLayout) findViewById(R.id.search_school_layout);
        edt_searching_book_str = (EditText) findViewById(R.id.edt_searching_book_str);
        iv_clear_keywords = (ImageView) findViewById(R.id.iv_clear_keywords);
        search_city_lv = (PullRefreshListView) findViewById(R.id.search_city_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_keywords:
                String content = edt_searching_book_str.getText().toString().trim();
                // The raw text is kept apart for the adapter; if UTF-8 encoding throws, the search
                // is sent with an empty keyword.
                mKeyWords = content;
                try {
                    mKeyWords = URLEncoder.encode(content, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    mKeyWords = "";
                }
                mPageIndex = 1;
                showCricleProgress();
                // New searches pass empty area and name strings; getSchoolList forwards only the
                // name, the encoded search text and the paging values to the DAO.
                getSchoolList("", "", mKeyWords,content);
                break;
            case R.id.choose_school_go_back:
                finish();
                break;
        }
    }

    @Override
    protected void initEvent() {
        edt_searching_book_str.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String content = edt_searching_book_str.getText().toString().trim();
                mKeyWords = content;
                try {
                    mKeyWords = URLEncoder.encode(mKeyWords, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    mKeyWords = "";
                }
                showCricleProgress();
                mPageIndex = 1;
                getSchoolList("", "", mKeyWords,content);
                // Hides the soft keyboard after sending the search, using the editor's window
                // token.
                InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Returning true consumes the event for any action id, so every editor action
                // starts a search.
                return true;
            }
        });
        iv_clear_keywords.setOnClickListener(this);
        // Pull-to-refresh is off; only load-more is used, and it is switched on once a first page
        // arrives.
        search_city_lv.setPullRefreshEnable(false);
        search_city_lv.setPullRefreshListener(this);
        search_city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SchoolDetails schoolDetails = (SchoolDetails) parent.getItemAtPosition(position);
                // Saves the area values that came in the intent, not values from the chosen
                // school.
                CWSys.setSharedString("SHARE_KEY_SCHOOL_AREA", mSchoolArea);
                CWSys.setSharedString("SHARE_KEY_AREA_STR", mAreaStr);
                returnSchool(schoolDetails);
            }
        });
        choose_school_go_back.setOnClickListener(this);
    }

    @Override
    protected void init() {
        hideTitleBar();
        Intent intent = getIntent();
        mSchoolArea = intent.getStringExtra("INTENT_FLAG_SCHOOL_AREA");
        mAreaStr = intent.getStringExtra("INTENT_FLAG_AREASTR");
        brandId = EApplication.BRAND_ID + "";
        // mKeyWords is still null at this point; the adapter receives the real text later through
        // setData.
        searchSchoolAdapter = new SearchSchoolAdapter(this, mSchoolDetails, mKeyWords);
        search_city_lv.setAdapter(searchSchoolAdapter);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; getSchoolList lowers it again on failure so the same page is
        // asked for next time.
        mPageIndex++;
        showCricleProgress();
        // Reads the editor again, so if the field changed since the last search, later pages
        // follow the new text while earlier rows stay.
        String content = edt_searching_book_str.getText().toString().trim();
        mKeyWords = content;
        try {
            mKeyWords = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mKeyWords = "";

        }
        getSchoolList(mSchoolArea, null,mKeyWords,content);
    }


    private void setCity() {
        for (int i = 0; i < mSchoolDetails.size(); i++) {
            String zoneStr = Utils.getAddress(this, mSchoolDetails.get(i).getSchoolArea(), "-");
            mSchoolDetails.get(i).setZoneStr(zoneStr);
        }
    }

    public void getSchoolList(String ancestor, String schoolName,String searchStr,final String keyWords) {
        // Records which page this request was for, so a failure only lowers mPageIndex if no other
        // request has moved it, and never below 1. Example: load-more raises 2 to 3, the call
        // fails, and the counter returns to 2; a failed first-page search leaves it at 1.
        final int requestedPage = mPageIndex;
        EpaperDao.getInstance().getSchoolList(null, schoolName, searchStr, brandId, mPageIndex, mPageSize, new BaseCallBack() {

            @Override
            public void failed(int errorNo, Object msg) {
                hideCricleProgress();
                search_city_lv.stopLoadMore();
                if (requestedPage > 1 && mPageIndex == requestedPage) mPageIndex--;

            }

            @Override
            public void failed(Object object) {
                hideCricleProgress();
                search_city_lv.stopLoadMore();
                if (requestedPage > 1 && mPageIndex == requestedPage) mPageIndex--;
            }

            @Override
            public void success(Object result) {
                super.success(result);
                hideCricleProgress();
                if (result != null) {
                    SchoolPageBean schoolPageBean = (SchoolPageBean) result;
                    // Page 1 replaces the list and enables load-more; a null page list leaves the
                    // previous results on screen.
                    if (mPageIndex == 1) {
                        if (schoolPageBean.getPageList() != null) {
                            mSchoolDetails = schoolPageBean.getPageList();
                            search_city_lv.setPullLoadEnable(true);
                            searchSchoolAdapter.setData(mSchoolDetails,keyWords);
                        }
                    } else {
                        if (schoolPageBean.getPageList() != null && schoolPageBean.getPageList().size() > 0) {
                            search_city_lv.stopLoadMore();
                            mSchoolDetails.addAll(schoolPageBean.getPageList());
                            searchSchoolAdapter.setData(mSchoolDetails,keyWords);
                        } else {
                            // An empty or null later page calls stopLoadMore with true instead of
                            // appending, and mPageIndex keeps its raised value.
                            search_city_lv.stopLoadMore(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the school as an extra with RESULT_OK; putExtra accepts it only because
     * SchoolDetails is Serializable or Parcelable.
     */
    public void returnSchool(SchoolDetails schoolDetails) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_FLAG_SCHOOL_DATA", schoolDetails);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
