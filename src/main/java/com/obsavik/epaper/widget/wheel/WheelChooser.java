/*
 * Shows a bottom dialog with three linked wheels for picking a province, a city and a town, all
 * read from an address database file kept in the app cache. The constructor builds the wheels,
 * loads the province list and wires listeners. Turning the province wheel reloads the city and
 * town lists through refreshData, and turning the city wheel reloads only the towns.
 * setCurrentCity turns a district into wheel positions and reports the result through initCity.
 * The cancel and confirm buttons first record the current pick with setCurCity and then notify the
 * ChooseCityCallback.
 */
package com.obsavik.epaper.widget.wheel;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caldario.libs.utils.DeviceUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.bean.City;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.utils.Utils;
import com.obsavik.epaper.widget.wheel.adapter.CityChooseAdapter;
import com.obsavik.epaper.widget.wheel.i.OnWheelViewChangedListener;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Selection state lives in the mCur* fields, which the listeners update, and in the three lists,
 * which are cleared and refilled in place.
 */
public class WheelChooser extends CWDialog implements View.OnClickListener {

    private LinearLayout mChooseMenu;
    private WheelChooserView mProvinceWV;
    private WheelChooserView mCityWV;
    private WheelChooserView mTownWV;
    private CityChooseAdapter mProvinceAdapter;
    private CityChooseAdapter mCityAdapter;
    private CityChooseAdapter mTownAdapter;
    private File mFile;

    private City mCurProvince;
    private City mCurCity;
    private City mCurTown;
    private String chooseCityStr;

    /**
     * Deepest selected level whose zone number is non-zero, so a town can win over its city, and a
     * city over its province.
     */
    private City mChooseCity;// 选择的地区
    /**
     * Wheel positions taken from setDistriceIndex or setCurCity; -1 marks a level with no
     * selection.
     */
    private int mProvinceIndex, mCityIndex, mTownIndex;

    private Context mContext;
    private ChooseCityCallback mCallback;
    /**
     * Screen dpi thresholds used in initViews to pick the wheel text size.
     */
    private final int screenDpi450 = 450, screenDpi300 = 300, screenDpi150 = 150;
    /**
     * Text size kept when the dpi falls between 150 and 240, since no branch covers that range.
     */
    private final int defalutSize = 22;
    private int defaultTextSize = defalutSize;
    /**
     * length (7) is the fixed maximum length given to the city and town adapters.
     */
    private final int size45 = 45, size30 = 30, size10 = 10, length = 7;

    private final int refreshLevel = 2;

    public void setCallback(ChooseCityCallback callback) {
        mCallback = callback;
    }

    /**
     * init runs views first, because the data and event setup both use the wheels found there.
     */
    public WheelChooser(Context context) {
        super(context, false, true);
        init(context);
    }

    private void init(Context context) {
        initViews(context);
        initDataAndAdatper(context);
        initEvent();
    }

    private void initViews(Context context) {
        mContext = context;
        mChooseMenu = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.widget_wheel_chooser, null);
        setContentView(mChooseMenu, true);
        setCanceledOnTouchOutside(true);
        mProvinceWV = (WheelChooserView) mChooseMenu.findViewById(R.id.year);
        mCityWV = (WheelChooserView) mChooseMenu.findViewById(R.id.month);
        mTownWV = (WheelChooserView) mChooseMenu.findViewById(R.id.day);

        // Maps dpi to text size, for example 320 gives 30, 240 gives 20, 200 keeps 22 and 120
        // gives 10.
        int dpi = DeviceUtils.getScreenDpi();
        if (dpi >= screenDpi450) {
            defaultTextSize = size45;
        } else if (dpi >= screenDpi300) {
            defaultTextSize = size30;
        } else if (dpi >= 240) {
            defaultTextSize = 20;
        } else if (dpi <= screenDpi150) {
            defaultTextSize = size10;
        }
        mProvinceWV.setLabel("");// 添加文字
        mCityWV.setLabel("");
        mProvinceWV.setTextSize(defaultTextSize);
        mCityWV.setTextSize(defaultTextSize);
        mTownWV.setTextSize(defaultTextSize);
    }

    private List<City> mProvinceList = new ArrayList<City>();
    private List<City> mCityList = new ArrayList<City>();
    private List<City> mTownList = new ArrayList<City>();

    /**
     * Loads the province entries of type 1 from the cache file and attaches an adapter to each
     * wheel; the city and town lists start empty until refreshData fills them.
     */
    private void initDataAndAdatper(Context context) {
        mFile = ESystem.getCacheAddressFile(context);
        // Creates the cache database from a source named address.db on first use.
        if (!mFile.exists()) FileUtil.copyFile(context, "address.db", mFile);
        // If the file still does not exist, the province list stays empty and no current province
        // is chosen.
        if (mFile.exists()) {
            mProvinceList = Utils.getCitysByType(mFile + "", 1);
            mCurProvince = mProvinceList.get(0);
        }
        // The province adapter is sized by the longest type 1 entry, while cities and towns use
        // the fixed length.
        int maxLength = Utils.getMaxLengthOfTyep(1, mFile + "");
        boolean isPadDev = isPad(context);
        mProvinceAdapter = new CityChooseAdapter(mProvinceList, maxLength, isPadDev);
        mProvinceWV.setAdapter(mProvinceAdapter);
        mProvinceWV.setCyclic(true);
        mCityAdapter = new CityChooseAdapter(mCityList, length, isPadDev);
        mCityWV.setAdapter(mCityAdapter);
        mCityWV.setCyclic(true);
        mTownAdapter = new CityChooseAdapter(mTownList, length, isPadDev);
        // Unlike the other two wheels, the town wheel is not set cyclic.
        mTownWV.setAdapter(mTownAdapter);

        mCityAdapter.setMaxinumLength(length);
        mTownAdapter.setMaxinumLength(length);
    }

    /**
     * Changing a province resets both the city and the town to their first entries, changing a
     * city resets only the town, and changing a town just records it.
     */
    private void initEvent() {
        mProvinceWV.addChangingListener(new OnWheelViewChangedListener() {

            @Override
            public void onChanged(WheelChooserView wheel,
                                  int oldValue, int newValue) {
                mCurProvince = mProvinceList.get(newValue);
                refreshData(true);
            }
        });
        mCityWV.addChangingListener(new OnWheelViewChangedListener() {
            @Override
            public void onChanged(WheelChooserView wheel,
                                  int oldValue, int newValue) {
                mCurCity = mCityList.get(newValue);
                refreshData(false);
            }
        });
        mTownWV.addChangingListener(new OnWheelViewChangedListener() {
            @Override
            public void onChanged(WheelChooserView wheel, int oldValue, int newValue) {
                mCurTown = mTownList.get(newValue);
            }
        });
        findViewById(R.id.wheel_chooser_cancel).setOnClickListener(this);
        findViewById(R.id.wheel_chooser_confirm).setOnClickListener(this);
    }

    public void showWheel() {
        this.showFromBottom();
    }

    public void hideWheel() {
        dismiss();
    }

    /**
     * Cancel does nothing without a callback; when one is set it still records the current wheels
     * before calling cancel. Confirm always records the pick and fires the choosen callbacks.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wheel_chooser_cancel) {
            if (mCallback != null) {
                setCurCity();
                mCallback.cancel();
            }
        } else if (v.getId() == R.id.wheel_chooser_confirm) {
            setCurCity();
            callMethod(false);
        }
    }

    /**
     * Hides the container of the cancel and confirm buttons.
     */
    public void hideBottomBtnAndCover() {
        findViewById(R.id.wheel_chooser_bottom_container).setVisibility(View.GONE);
    }

    public LinearLayout getChooseMenu() {
        return mChooseMenu;
    }

    /**
     * The order matters: indices first, then lists for the current province, then wheel positions,
     * then the name string, and finally initCity.
     */
    public void setCurrentCity(String city) {
        setDistriceIndex(city);
        refreshData(true);
        setCurWheelChooserView();
        setCurCity();
        callMethod(true);
    }

    /**
     * 根据当前地区设置响应的索引
     */
    private void setDistriceIndex(String district) {
        // All indices stay 0 when the district is "0", the file is missing, or the lookup returns
        // anything other than 2 or 3 entries.
        int pIndex = 0, cIndex = 0, tIndex = 0;
        if (!"0".equals(district)) {
            String srcPath = ESystem.getCacheAddressFile(mContext).getAbsolutePath();
            if (mFile.exists()) {
                List<Integer> list = Utils.getAddressIndex(srcPath, district);
                if (list != null && list.size() > 1) {
                    // Two entries set province and city with the town at 0, so [3, 5] selects
                    // province 3, city 5 and town 0.
                    if (list.size() == 2) {
                        pIndex = list.get(0);
                        cIndex = list.get(1);
                    } else if (list.size() == 3) {
                        pIndex = list.get(0);
                        cIndex = list.get(1);
                        tIndex = list.get(2);
                    }
                }
            }
        }
        mProvinceIndex = pIndex;
        mCityIndex = cIndex;
        mTownIndex = tIndex;
    }

    /**
     * 根据索引设置响应的当前区域的省市区
     */
    private void setCurWheelChooserView() {
        // A province index of -1 becomes 0, and one past the end is clamped to the last entry, so
        // 40 with 34 provinces selects 33.
        if (mProvinceIndex == -1) {
            mProvinceIndex = 0;
        }
        if (mProvinceIndex < mProvinceList.size()) {
            mProvinceWV.setCurrentItem(mProvinceIndex);
            mCurProvince = mProvinceList.get(mProvinceIndex);
        } else {
            mProvinceWV.setCurrentItem(mProvinceList.size() - 1);
            mCurProvince = mProvinceList.get(mProvinceList.size() - 1);
        }
        // Reloads cities and towns for the chosen province before the city index is applied.
        refreshData(true);
        if (mCityIndex != -1 && mCityList != null && mCityList.size() > 0) {
            mCityWV.setCurrentItem(mCityIndex);
            mCurCity = mCityList.get(mCityIndex);
            refreshData(false);
        }

        // The town index is applied only when it falls inside the reloaded town list.
        int townSize = mTownList.size();
        if (mTownIndex != -1 && mTownList != null && townSize > 0 && mTownIndex < townSize) {
            mTownWV.setCurrentItem(mTownIndex);
            mCurTown = mTownList.get(mTownIndex);
        }
    }

    /**
     * 根据当前地区编号刷新生成数据
     */
    private void refreshData(boolean refreshProvince) {
        // With refreshProvince the city list is reloaded by the current province's zone number and
        // the first city is chosen, or null when there are none. The towns are then always
        // reloaded under the current city.
        if (refreshProvince) {
            mCityList.clear();
            mCityList.addAll(Utils.getCitysByRefrence(mFile + "", mCurProvince.getZoneNum()));
            if (mCityList.size() > 0) {
                mCurCity = mCityList.get(0);
                mCityWV.setCurrentItem(0);
            } else {
                mCurCity = null;
            }
            // The adapter is attached again after the list has been refilled.
            mCityWV.setAdapter(mCityAdapter);
        }
        mTownList.clear();
        // With no current city, the town list is left empty.
        if (mCurCity != null) {
            mTownList.addAll(Utils.getCitysByRefrence(mFile + "", mCurCity.getZoneNum()));
            mCurTown = null;
            if (mTownList.size() > 0) {
                mCurTown = mTownList.get(0);
                mTownWV.setCurrentItem(0);
            } else {
                mCurTown = null;
            }
        }
        mTownWV.setAdapter(mTownAdapter);
    }

    /**
     * Builds the display string from the province name plus the city name when the city's zone
     * number is non-zero; a town never appears in the string. Indices come from indexOf, giving -1
     * when the level is null.
     */
    private void setCurCity() {
        String city = mCurProvince.getZoneStr();
        mProvinceIndex = mProvinceList.indexOf(mCurProvince);// 省的索引
        mChooseCity = mCurProvince;
        if (mCurCity != null) {
            // A city with zone number 0 adds nothing to the string and does not replace
            // mChooseCity, but its index is still recorded.
            if (mCurCity.getZoneNum() != 0) {
                city += " " + mCurCity.getZoneStr();
                mChooseCity = mCurCity;
            }
            mCityIndex = mCityList.indexOf(mCurCity);// 市的索引
        } else {
            mCityIndex = -1;
        }

        if (mCurTown != null) {
            if (mCurTown.getZoneNum() != 0) {
                mChooseCity = mCurTown;
            }
            mTownIndex = mTownList.indexOf(mCurTown);// 县的索引
        } else {
            mTownIndex = -1;
        }
        chooseCityStr = city;
    }

    /**
     * isInit true fires both initCity overloads; otherwise all four choosen overloads fire in this
     * order with the same selection.
     */
    private void callMethod(boolean isInit) {
        if (mCallback != null) {
            if (isInit) {
                mCallback.initCity(mChooseCity, chooseCityStr);
                mCallback.initCity(mChooseCity, chooseCityStr, mCurProvince, mCurCity, mCurTown);
            } else {
                mCallback.choosen(mChooseCity, chooseCityStr);
                mCallback.choosen(mCurProvince, mCurCity, mCurTown);
                mCallback.choosen(mProvinceIndex, mCityIndex, mTownIndex);
                mCallback.choosen(mChooseCity, chooseCityStr, mCurProvince, mCurCity, mCurTown);
            }
        }
    }

    /**
     * Counts as a pad when the screen layout size is large or bigger.
     */
    private boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        }
        return false;
    }

    /**
     * Every method has an empty body, so a caller overrides only the events it needs.
     */
    public static class ChooseCityCallback {
        /**
         * 初始化
         */
        public void initCity(City city, String cityStr) {

        }

        /**
         * 初始化,带省市区
         */
        public void initCity(City city, String cityStr, City province, City city2, City town) {

        }

        /**
         * 选择了省市区后的回调
         */
        public void choosen(City city, String cityStr) {

        }

        /**
         * 选择了省市区后的回调
         */
        public void choosen(City province, City city, City town) {

        }

        /**
         * 得到选中地区的索引号，索引为－1有些地方可能没有
         */
        public void choosen(int provinceIndex, int cityIndex, int townIndex) {

        }

        /**
         * 选择了省市区后的回调,带省市区
         */
        public void choosen(City city, String cityStr, City province, City city2, City town) {

        }

        /**
         * Called only from the cancel button, after the current wheels have been recorded.
         */
        public void cancel() {

        }
    }
}
