/*
 * Lets the user pick a region and then a school from a paged, letter-indexed list, and returns the
 * chosen school's id and name to the caller as an activity result. The region comes from shared
 * preferences or the WheelChooser callback, and each load goes through getSchoolList with the
 * current page index. Each successful page is given a first-letter key by getSchoolPinYin, sorted
 * by sort, and pushed to the adapter and the LetterListView. Pull-to-refresh resets to page 1 and
 * load-more advances the page, with isRefresh telling the callback which refresh animation to
 * finish. Typing in the search box is not possible here; the search-related views open a separate
 * search screen whose result comes back through onActivityResult.
 */
package com.obsavik.epaper.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldario.libs.utils.CWSys;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.City;
import com.obsavik.epaper.modules.epaper.bean.SchoolDetails;
import com.obsavik.epaper.modules.epaper.bean.SchoolPageBean;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.utils.Utils;
import com.obsavik.epaper.widget.LetterListView;
import com.obsavik.epaper.widget.wheel.WheelChooser;
import com.obsavik.epaper.widget.wheel.adapter.SchoolListNewAdapter;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.widget.listview.PullRefreshController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 选择地区及学校
 */
public class ChooseCitySchoolActivity extends BaseActivity implements PullRefreshController.PullRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Region wheel. It is created in setChooseCity, which runs from findViews, so it exists before
     * any click can reach onClick.
     */
    private WheelChooser mChooseCityContainer;
    private ImageView choose_school_go_back,iv_clear_keywords;
    private TextView school_name_text,update_school_text;
    /**
     * Area key sent to the server. It comes from shared preferences at start and from
     * City.getRefrence() after a wheel choice.
     */
    private String mSchoolArea;
    private SchoolListNewAdapter schoolListAdapter;
    private LetterListView total_city_letters_lv;
    /**
     * Human-readable region label shown in school_name_text and saved to preferences when a school
     * is picked.
     */
    private String mAreaStr;
    private String brandId;
    private EditText edt_searching_book_str;
    private LinearLayout search_school_layout;
    /**
     * Current list backing the adapter. Page 1 replaces it with the server's list, and later pages
     * are appended to that same list and re-sorted as a whole.
     */
    private List<SchoolDetails> mSchoolDetails = new ArrayList<>();
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Load mode read by the callbacks: 0 is the initial or wheel-triggered load, 1 is
     * pull-to-refresh and 2 is load-more. Only 1 and 2 finish a SmartRefreshLayout animation.
     */
    private int isRefresh = 0;
    /**
     * URL-encoded search keywords set by setLRData. They are cleared to null after every
     * successful response, so a keyword applies to one request only.
     */
    private String mKeyWords;
    /**
     * 1-based page index for the server call, with 50 items per page (see getSchoolList).
     */
    private int mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        // Keeps the soft keyboard hidden on entry, since the search field only acts as a button.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected int setView() {
        return R.layout.activity_area_school;
    }

    @Override
    protected void findViews() {

        search_school_layout = findViewById(R.id.search_school_layout);
        edt_searching_book_str = findViewById(R.id.edt_searching_book_str);
        iv_clear_keywords = findViewById(R.id.iv_clear_keywords);

        school_name_text = (TextView) findViewById(R.id.school_name_text);
        update_school_text = (TextView) findViewById(R.id.update_school_text);
        ImageView postion_icon_img = (ImageView) findViewById(R.id.postion_icon_img);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        total_city_letters_lv = (LetterListView) findViewById(R.id.total_city_letters_lv);
        choose_school_go_back = findViewById(R.id.choose_school_go_back);
        postion_icon_img.setOnClickListener(this);

        // Runs after the views are bound because setChooseCity writes to school_name_text.
        setChooseCity();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.postion_icon_img) {
            if (mChooseCityContainer != null) {
                // Opens the region wheel; a choice arrives in MChosseCityCallBack.choosen.
                mChooseCityContainer.showWheel();
            }

        } else if (id == R.id.choose_school_go_back) {
            finish();

        } else if (id == R.id.search_school_layout || id == R.id.school_name_text || id == R.id.iv_clear_keywords || id == R.id.edt_searching_book_str) {
            // Opens the school search screen with the current area, using request code 32, which
            // onActivityResult checks for.
            MeJumpManager.jumpToSearchSchool(R.string.go_back, mSchoolArea, mAreaStr, this, 32);
        }
    }

    @Override
    protected void initEvent() {
        update_school_text.setOnClickListener(this);
        iv_clear_keywords.setOnClickListener(this);
        choose_school_go_back.setOnClickListener(this);
        edt_searching_book_str.setOnClickListener(this);
        iv_clear_keywords.setOnClickListener(this);
        search_school_layout.setOnClickListener(this);

        // Not focusable, so a tap triggers onClick and opens the search screen instead of the
        // keyboard.
        edt_searching_book_str.setFocusable(false);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before loading. If the request fails, the failure callbacks
                // step it back.
                isRefresh = 2;
                mPageIndex = mPageIndex + 1;
                setLRData();}

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = 1;
                mPageIndex = 1;
                setLRData();
            }
        });

    }


    /**
     * Letter-to-position map passed to the adapter and read by LetterListViewListener to jump the
     * list. No code here writes to it.
     */
    private final Map<String, Integer> alphaIndexer = new HashMap<>();
    /**
     * Distinct first-letter keys of the loaded schools, rebuilt by getSchoolPinYin and sorted for
     * the side letter bar.
     */
    private final List<String> pinYinList = new ArrayList<>();

    @SuppressLint("WrongConstant")
    @Override
    protected void init() {

        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green),0);
        brandId = EApplication.BRAND_ID + "";

        schoolListAdapter = new SchoolListNewAdapter(this, mSchoolDetails, alphaIndexer);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(schoolListAdapter);
        total_city_letters_lv.setOnTouchingLetterChangedListener(new LetterListViewListener());
        schoolListAdapter.setOnItemClickListener((holder, info) -> {
            // Saves the current region so the next visit restores it in setChooseCity, then
            // returns the tapped school.
            CWSys.setSharedString("SHARE_KEY_SCHOOL_AREA",mSchoolArea);
            CWSys.setSharedString("SHARE_KEY_AREA_STR",mAreaStr);
            returnSchool(info);
        });
    }

    public void setChooseCity() {

        // Restores the last region, falling back to the fixed default key when nothing was saved.
        mSchoolArea = CWSys.getSharedString("SHARE_KEY_SCHOOL_AREA",  "4403");
        mAreaStr = CWSys.getSharedString("SHARE_KEY_AREA_STR");
        if (mAreaStr != null && !"".equals(mAreaStr)) {
            school_name_text.setText(mAreaStr);
        }

        mChooseCityContainer = new WheelChooser(this);
        mChooseCityContainer.setCallback(new MChosseCityCallBack());
        // Preselects the restored region on the wheel.
        if (mSchoolArea != null)
            mChooseCityContainer.setCurrentCity(mSchoolArea);
    }

    @Override
    protected void loadData() {
        mPageIndex = 1;
        showCricleProgress();
        // Initial load with isRefresh still 0, so the callback finishes no refresh animation.
        getSchoolList(mSchoolArea, null, mKeyWords);
    }

    public void getSchoolList(final String schoolAreaKey, final String schoolKey, String keyWords) {
        // Requests the page mPageIndex with a page size of 50. The two failed overloads handle
        // errors in the same way.
        EpaperDao.getInstance().getSchoolList(schoolAreaKey, schoolKey,keyWords, brandId, mPageIndex, 50, new BaseCallBack() {

            @Override
            public void failed(int failCode, Object failContent) {
                Log.e("===1", "failed: " + failCode + "===" + failContent);
                hideCricleProgress();
                if (isRefresh == 1) {
                    refreshLayout.finishRefresh();
                } else if (isRefresh == 2) {
                    refreshLayout.finishLoadMore();
                    // Undoes the increment made by onLoadMore so the next load-more retries the
                    // same page. For example, page 3 failing brings the index back to 2.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                }
            }

            @Override
            public void failed(Object failContent) {
                Log.e("===2", "failed:" + failContent);
                hideCricleProgress();
                if (isRefresh == 1) {
                    refreshLayout.finishRefresh();
                } else if (isRefresh == 2) {
                    refreshLayout.finishLoadMore();
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                }
            }

            @Override
            public void success(Object result) {
                super.success(result);

                Log.e("===3", "success: "+new Gson().toJson(result) );
                hideCricleProgress();
                if (result != null) {
                    SchoolPageBean pageBean = (SchoolPageBean) result;
                    // Page 1 replaces the whole list. A null page list leaves the old data on
                    // screen.
                    if (mPageIndex == 1) {
                        if (pageBean.getPageList() != null) {

                            mSchoolDetails = pageBean.getPageList();
                            // Keys must be assigned before sort, and the letter list must be
                            // rebuilt before it is sorted.
                            getSchoolPinYin();
                            sort();

                            if(keyWords != null && !"".equals(keyWords)){
                                // After a keyword search the region label is cleared, since the
                                // results are no longer scoped to that label alone.
                                school_name_text.setText("");
                            }

                            schoolListAdapter.setData(mSchoolDetails);

                            if (total_city_letters_lv != null) {
                                total_city_letters_lv.setNewData(pinYinList);
                            }
                        }
                    } else {
                        // An empty later page changes nothing, although the index stays advanced.
                        if (pageBean.getPageList() != null && pageBean.getPageList().size() > 0) {

                            mSchoolDetails.addAll(pageBean.getPageList());
                            getSchoolPinYin();
                            sort();

                            if(keyWords != null && !"".equals(keyWords)){
                                school_name_text.setText("");
                            }
                            schoolListAdapter.setData(mSchoolDetails);

                            if (total_city_letters_lv != null) {
                                total_city_letters_lv.setNewData(pinYinList);
                            }
                        }
                    }
                }

                // Done after both branches so the next plain refresh does not reuse the last
                // search.
                mKeyWords = null;

                if (isRefresh == 1) {
                    refreshLayout.finishRefresh();
                } else if (isRefresh == 2) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }


    /**
     * 省市区
     */
    class MChosseCityCallBack extends WheelChooser.ChooseCityCallback {
        @Override
        public void choosen(City city, String proviceNameCityNameAreaName) {
            // Hides the wheel, switches the area and reloads from page 1 with the spinner.
            mChooseCityContainer.hideWheel();
            mAreaStr = proviceNameCityNameAreaName;
            school_name_text.setText(proviceNameCityNameAreaName);
            mSchoolArea = "" + city.getRefrence();
            mPageIndex = 1;
            showCricleProgress();
            getSchoolList(mSchoolArea, null, mKeyWords);
        }

        @Override
        public void initCity(City city, String proviceNameCityNameAreaName) {
        }

        @Override
        public void cancel() {
            mChooseCityContainer.hideWheel();
        }
    }

    /**
     * Fills each school's zone text by turning its area code into an address joined with "-"
     * through Utils.getAddress.
     */
    private void setCity() {

        for (int i = 0; i < mSchoolDetails.size(); i++) {
            String addressStr = Utils.getAddress(this,mSchoolDetails.get(i).getSchoolArea(),"-");
            mSchoolDetails.get(i).setZoneStr(addressStr);
        }
    }

    /**
     * 排序
     */
    public void sort() {
        // Collator for the Chinese locale, so names and letters sort in Chinese collation order
        // rather than by raw char values.
        Comparator comparator = Collator.getInstance(Locale.CHINA);
        Collections.sort(mSchoolDetails, (lhs, rhs) -> comparator.compare(lhs.getSchoolName(), rhs.getSchoolName()));
        // Needed after getSchoolPinYin because the HashSet it uses loses order.
        Collections.sort(pinYinList, (lhs, rhs) -> comparator.compare(lhs, rhs));
    }

    /**
     * 中文名称获取字母
     */
    public void getSchoolPinYin() {
        // Gives each school a first-letter key and collects the distinct keys. For example, names
        // whose first characters map to "B", "B" and "Z" yield the keys B and Z.
        try {
            String key;
            pinYinList.clear();
            for (int i = 0; i < mSchoolDetails.size(); i++) {
                key = getPinyin(mSchoolDetails.get(i).getSchoolName());
                mSchoolDetails.get(i).setKey(key);
                pinYinList.add(key);
            }

            // Removes duplicate letters through a HashSet, which leaves the order undefined until
            // sort runs.
            if (pinYinList.size() > 0) {
                Set<String> set = new HashSet<>();
                set.addAll(pinYinList);
                pinYinList.clear();
                pinYinList.addAll(set);
            }

        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        // Same logic as the SmartRefreshLayout listener, for the PullRefreshController interface.
        isRefresh = 1;
        mPageIndex = 1;
        setLRData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = 2;
        mPageIndex++;
        setLRData();
    }

    private void setLRData() {
        showCricleProgress();

        // Reads the search text. When it is empty after trimming, mKeyWords keeps its current
        // value, which is null after a successful load.
        String keyWords = edt_searching_book_str.getText().toString().trim();
        if (!TextUtils.isEmpty(keyWords)) {
            mKeyWords = keyWords;
            try {
                // Percent-encodes the keywords as UTF-8 before they are sent. If the encoding
                // fails, an empty keyword is sent instead.
                mKeyWords = URLEncoder.encode(keyWords, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mKeyWords = "";
            }
        }

        getSchoolList(mSchoolArea,null,mKeyWords);
    }

    /**
     * 右边导航
     */
    private class LetterListViewListener implements com.obsavik.epaper.widget.LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String pinyin) {
            // Does nothing for letters that have no position in alphaIndexer.
            if (alphaIndexer != null && alphaIndexer.get(pinyin) != null) {
                int position = alphaIndexer.get(pinyin);
                recyclerView.scrollToPosition(position);
            }
        }
    }

    public String getPinyin(String input) throws BadHanyuPinyinOutputFormatCombination {

        char[] inputNews = input.toCharArray();

        StringBuilder output = new StringBuilder();

        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        if (inputNews.length > 0 && Character.toString(inputNews[0]).matches("[\\u4E00-\\u9FA5]+")) {
            String[] temp = PinyinHelper.toHanyuPinyinStringArray(inputNews[0], defaultFormat);

            if (temp != null) {
                // For a polyphonic character only the first reading is used.
                output.append(temp[0].charAt(0));
            }
        }
        return output.toString();
    }

    /**
     * Returns the last space-separated part of the area label, for example "A B C" gives "C". A
     * null input gives "".
     */
    public String getSchoolArea(String areaStr) {

        String tmp = "";
        if (areaStr != null) {
            String[] areaStrs = areaStr.split(" ");
            tmp = areaStrs[areaStrs.length - 1];
        }
        return tmp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Only handles the search screen opened in onClick with request code 32, and forwards
            // its chosen school as this screen's result.
            if (requestCode == 32) {
                if (data != null) {
                    SchoolDetails schoolDetails = (SchoolDetails) data.getSerializableExtra("INTENT_FLAG_SCHOOL_DATA");
                    returnSchool(schoolDetails);
                }
            }
        }
    }

    /**
     * Returns the school id and name with RESULT_OK and closes the screen. A null info throws
     * NullPointerException at getSchoolId.
     */
    public void returnSchool(SchoolDetails info) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_FLAG_SCHOOL_ID", info.getSchoolId());
        intent.putExtra("INTENT_FLAG_SCHOOL_NAME", info.getSchoolName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
