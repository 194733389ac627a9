/*
 * Runs a swipeable guide of three fragment pages, with gray dots and a red dot that slides to mark
 * the current page, and shows the enter button once the last page is selected. Pressing the button
 * either opens the main screen at once (platform environment 1002) or checks the stored verify
 * info: missing info or an empty token leads to login, while two present tokens start a refresh
 * whose callback picks main or login. mDotDistance is measured after layout and read by the page
 * listener. verifyInfo is shared by checkToken and the refresh callback.
 */
package com.obsavik.epaper.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.RfTokenInfo;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity implements View.OnClickListener{

    private List<Fragment> fragments;
    private Button btn_gotomain;
    private ViewPager viewPager;
    private LinearLayout ll_gray_dots;
    private ImageView iv_red_dot;
    /**
     * Pixel gap between the left edges of the first two gray dots, set once after layout; it stays
     * 0 until then, so the red dot sits at margin 0 for any page selected earlier.
     */
    private int mDotDistance;

    /**
     * Filled by checkToken, then updated by the refresh callback.
     */
    private BaseRequest.VerifyInfo verifyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before initEvent and init, since both use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(setView());
        findViews();
        initEvent();
        init();
    }

    protected int setView() {
        return R.layout.activity_guide;
    }

    protected void findViews() {
        btn_gotomain = (Button)findViewById(R.id.btn_gotomain);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        ll_gray_dots = (LinearLayout)findViewById(R.id.ll_gray_dots);
        iv_red_dot = (ImageView)findViewById(R.id.iv_red_dot);
    }

    protected void initEvent(){
        btn_gotomain.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // With three pages, only position 2 shows the button; swiping back hides it
                    // again.
                    if (position == fragments.size() - 1) {
                        btn_gotomain.setVisibility(View.VISIBLE);
                    } else {
                        btn_gotomain.setVisibility(View.GONE);
                    }
                    // The cast needs the red dot's parent to be a RelativeLayout; any exception
                    // here is dropped by the empty catch.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_red_dot.getLayoutParams();
                    // Moves the red dot one dot spacing per page, e.g. a 40 px spacing puts page 2
                    // at 80 px.
                    layoutParams.leftMargin = position * mDotDistance;
                    iv_red_dot.setLayoutParams(layoutParams);
                }catch (Exception e){

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected void init() {
        fragments = new ArrayList<>();
        fragments.add(new GuideFragment1());
        fragments.add(new GuideFragment2());
        fragments.add(new GuideFragment3());
        getFragmentManager();
        // ViewPager does not call onPageSelected for the first page set by the adapter, so a
        // one-page guide must show the button here.
        if(fragments.size() == 1){
            btn_gotomain.setVisibility(View.VISIBLE);
        }
        // The adapter hands out the prebuilt fragment instances; its count follows the list size.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        initdots();
    }

    /**
     * Adds one gray dot per fragment; each dot after the first gets a 12 dp left margin, so the
     * spacing is one dot width plus 12 dp.
     */
    private void initdots(){
        for(int i=0; i<fragments.size(); i++){
            ImageView iv_gray = new ImageView(this);
            iv_gray.setBackgroundResource(R.drawable.shap_gray_dot);
            ll_gray_dots.addView(iv_gray);
            if (i > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtils.dip2px(this, 12);
                iv_gray.setLayoutParams(params);
            }
        }

        // Spacing needs at least two dots, and getLeft only holds real positions after layout, so
        // it is read in a layout listener that removes itself after the first call.
        if(ll_gray_dots != null && ll_gray_dots.getChildCount() >= 2){
            ll_gray_dots.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mDotDistance = ll_gray_dots.getChildAt(1).getLeft() - ll_gray_dots.getChildAt(0).getLeft();
                    ll_gray_dots.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void checkToken(){

        try {
            // If this throws, verifyInfo keeps its earlier value, which is null on the first
            // press.
            verifyInfo = HttpRequest.getVerifyInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Login is required when stored verify info is missing or either token is empty. When both
        // tokens are present, it refreshes the token and navigates from the result.
        if(verifyInfo != null) {
            String accessToken = verifyInfo.getAccessToken();
            String refreshToken = verifyInfo.getRefreshToken();
            if(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
                goToMainActivity(false);
            }else{
                Log.i("lqi", "accessToken and refreshToken present");
                updateUserToken(refreshToken);
            }
        }else{
            goToMainActivity(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.btn_gotomain:
                // Environment 1002 skips the token check and finishes straight into the main
                // screen.
                if(EApplication.PLATFORM_ENV== 1002){
                    EJumpManager.jumpToMain(0, GuideActivity.this);
                    finish();

                }else{
                    //检查本地是否存在token
                    checkToken();
                }
                break;
            default:

        }
    }

    /**
     * true opens the main screen and false opens login; finish runs either way so the guide leaves
     * the back stack.
     */
    private void goToMainActivity(boolean isCookieValid){
        if(isCookieValid){
            EJumpManager.jumpToMain(0, GuideActivity.this);
        }else{
            EJumpManager.jumpToLogin(0, GuideActivity.this);
        }
        finish();
    }


    private void updateUserToken(String token){
        MeDao.getInstance().updateUserToken(token, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // On success the new tokens overwrite the stored verify info, which is handed to
                // HttpRequest and then saved.
                RfTokenInfo rfTokenInfo = (RfTokenInfo) data;
                String accessToken = rfTokenInfo.getAccessToken();
                String refreshToken  = rfTokenInfo.getRefreshToken();
                String expiresIn  = rfTokenInfo.getExpiresIn();
                if(verifyInfo != null) {
                    verifyInfo.setAccessToken(accessToken);
                    verifyInfo.setRefreshToken(refreshToken);
                    verifyInfo.setExpiresIn(expiresIn);
                    //更新
                    HttpRequest.setVerifyInfo(verifyInfo);

                    try {
                        // The main screen opens only if saving succeeds; an IOException is printed
                        // and the guide stays open.
                        CWSys.setSharedSerializable("SHARE_KEY_VERITIFY_INFO", verifyInfo);
                        goToMainActivity(true);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }else{
                    // verifyInfo can be null here only if it was cleared after the refresh
                    // started; login is then required.
                    goToMainActivity(false);
                }
            }

            @Override
            public void failed(int statusCode, Object data) {
                // A failure that carries a status code sends the user to login.
                goToMainActivity(false);
            }

            @Override
            public void failed(Object data) {
                // A failure without a status code still opens the main screen, keeping the
                // existing tokens.
                goToMainActivity(true);
            }
        });
    }
}
