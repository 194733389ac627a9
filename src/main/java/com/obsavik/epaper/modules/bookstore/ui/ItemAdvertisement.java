/*
 * Builds a bookstore header block with an auto-scrolling image banner, a row of dash indicators,
 * and two tiles for a new book and a hot book. The constructor inflates the layout and wires the
 * click handlers once. After that, update supplies data: it sizes and loads each tile cover, feeds
 * the banner its photo list, and rebuilds the indicators. mBannerBeanList is shared by the banner
 * click handler, the indicator builder and the page listener, so banner position i always refers
 * to list entry i. Every navigation casts getContext() to Activity, so this view must live inside
 * an Activity.
 */
package com.obsavik.epaper.modules.bookstore.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caldario.libs.utils.CWLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.bookstore.bean.BannerBean;
import com.obsavik.epaper.modules.epaper.bean.NewBook;
import com.obsavik.epaper.modules.epaper.ui.AllServiceOrBookActivity;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.DisplayUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ItemAdvertisement extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ItemAdvertisement";
    private Banner banner;
    private List<BannerBean> mBannerBeanList;
    private SimpleDraweeView newbook_face;
    private TextView newbook_name;
    private SimpleDraweeView hotbook_face;
    private TextView hotbook_name;
    private NewBook mNewBook;
    private NewBook mHotBook;
    private LinearLayout mCircleIndicator;
    private ImageView img_banner_default;
    /**
     * Page index last marked as selected, kept so its dash can be turned back to the default shape
     * when the page changes.
     */
    private int lastposition = 0;
    /**
     * One dash per banner entry, in list order, so an index here matches a banner position.
     */
    private List<ImageView> mIndicatorImages;
    /**
     * Set after init() returns and used only by update when it builds the indicators.
     */
    private Context context;

    public ItemAdvertisement(Context context) {
        super(context);
        // init runs before the context field is set, so init must use getContext() rather than
        // that field.
        init();
         this.context=context;
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_advertisement, this);
        banner = (Banner) findViewById(R.id.ad_banner);
        //设置样式
        banner.setBannerStyle(0);
        //设置动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置banner播放时间间隔
        banner.setDelayTime(3000);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        newbook_name = (TextView) findViewById(R.id.newbook_name);
        hotbook_name = (TextView) findViewById(R.id.hotbook_name);
        hotbook_face = (SimpleDraweeView) findViewById(R.id.hotbook_face);
        newbook_face = (SimpleDraweeView) findViewById(R.id.newbook_face);
        img_banner_default = findViewById(R.id.img_banner_default);
        mCircleIndicator = (LinearLayout) findViewById(R.id.mCircleIndicator);
        findViewById(R.id.ll_container_newbook).setOnClickListener(this);
        findViewById(R.id.ll_container_hotbook).setOnClickListener(this);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores clicks that arrive before update has supplied a list, or whose position
                // lies outside it.
                if (mBannerBeanList == null || position >= mBannerBeanList.size())
                    return;
                CWLog.d("BookstoreFragment", "############position##############" + position);
                // link type 2: web page address
                if (mBannerBeanList.get(position).getLinkType() == 2) {
                    if (!TextUtils.isEmpty(mBannerBeanList.get(position).getLinkAddress())) {
                        CWLog.d("itemadfragment", "acitivity" + (Activity) getContext());
                        // The cast throws ClassCastException if the view's context is not an
                        // Activity.
                        EpaperJumpManager.jumpToBannerAdActivity(R.string.go_back, (Activity) getContext(), mBannerBeanList.get(position), 10);
                    }
                } else {
                    // Any link type other than 2 opens the purchase screen for the entry's service
                    // id.
                    MeJumpManager.jumpBuyService((Activity) getContext(), R.string.go_back, mBannerBeanList.get(position).getServiceId(), -1, 22, null);
                }
            }
        });
        mIndicatorImages = new ArrayList<>();
    }


    /**
     * Both the list and the container are cleared first, so repeated update calls do not stack
     * dashes. For 3 banners this adds three 10x2 dp dashes, each with 5 dp margins on both sides,
     * and only the first uses the selected shape.
     */
    private void createIndicator(final Context context) {
        mIndicatorImages.clear();
        mCircleIndicator.removeAllViews();
        if (mBannerBeanList == null || mBannerBeanList.size() <= 0)
            return;
        for (int i = 0; i < mBannerBeanList.size(); i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 10), DisplayUtils.dip2px(context, 2));
            layoutParams.leftMargin = DisplayUtils.dip2px(context, 5);
            layoutParams.rightMargin = DisplayUtils.dip2px(context, 5);
            if (i == 0) {
                image.setImageResource(R.drawable.rb_select_shape);
            } else {
                image.setImageResource(R.drawable.rb_default_shape);
            }
            mIndicatorImages.add(image);
            mCircleIndicator.addView(image, layoutParams);
        }
    }

    /**
     * Each argument may be null, and a null book leaves its tile untouched. A book with an empty
     * logo still gets its name set.
     */
    public void update(List<BannerBean> bannerBeanList, NewBook newBook, NewBook hotBook) {
        mNewBook = newBook;
        mHotBook = hotBook;
        mBannerBeanList = bannerBeanList;
        if (mNewBook != null) {
            if (!TextUtils.isEmpty(newBook.getLogo())) {
                CWLog.d("mnewbook","####salestypeddd####"+mNewBook.getSalesType());
                ViewGroup.LayoutParams lp = newbook_face.getLayoutParams();
                // sales type 0: service, 1: book
                if (mNewBook.getSalesType()== 0&&mNewBook.getServiceId()!=0) {
                    lp.height = DisplayUtils.dip2px(getContext(), 60);
                    CWLog.e(TAG, "update: mNewBook 服务");
                } else if (mNewBook.getSalesType()== 1){
                    lp.height = DisplayUtils.dip2px(getContext(), 86);
                    CWLog.e(TAG, "update: mNewBook 书籍");
                }else lp.height = DisplayUtils.dip2px(getContext(), 86);
                newbook_face.setLayoutParams(lp);
                Uri uri = Uri.parse(newBook.getLogo());
                setNetImg(newbook_face, uri);
            }
            newbook_name.setText(newBook.getServiceName());
        }
        if (mHotBook!=null) {
            if (!TextUtils.isEmpty( mHotBook.getLogo())) {
                CWLog.d("hotbook","####salestypeddd####"+mHotBook.getSalesType());
                ViewGroup.LayoutParams lp = hotbook_face.getLayoutParams();
                // The hot book uses the same height rule as the new book.
                if (mHotBook.getSalesType()== 0&&mHotBook.getServiceId()!=0) {
                    lp.height = DisplayUtils.dip2px(getContext(), 60);
                    CWLog.e(TAG, "update: mHotBook 服务");
                } else if (mHotBook.getSalesType()== 1){
                    lp.height = DisplayUtils.dip2px(getContext(), 86);
                    CWLog.e(TAG, "update: mHotBook 书籍");
                }else lp.height = DisplayUtils.dip2px(getContext(), 86);
                Uri uri = Uri.parse(hotBook.getLogo());
                setNetImg(hotbook_face, uri);
            }
            hotbook_name.setText(hotBook.getServiceName());
        }

        if (bannerBeanList != null && bannerBeanList.size() > 0) {
            List<String> images = new ArrayList<>();
            // Photos are added in list order, which keeps banner position i matched to
            // mBannerBeanList entry i for clicks and indicators.
            for (int i = 0; i < bannerBeanList.size(); i++) {
                images.add(bannerBeanList.get(i).getPhoto());
            }
            banner.setImages(images);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
            img_banner_default.setVisibility(View.GONE);
            mCircleIndicator.setVisibility(View.VISIBLE);

            // Rebuilt on every update so the number of dashes matches the new list.
            createIndicator(context);

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    CWLog.d("onPageSelected", "############position##############" + position);
                    if (mBannerBeanList == null || mBannerBeanList.size() <= 0) {
                        return;
                    }
                    // With a single banner there is nothing to page through, so the indicator row
                    // is hidden.
                    if (mBannerBeanList.size() == 1) {
                        mCircleIndicator.setVisibility(View.GONE);
                    } else {
                        // Adding the size before the modulo wraps positions back into range. With
                        // 3 banners, a lastposition of 4 clears dash (4+3)%3 = 1, and a position
                        // of -1 selects dash (3-1)%3 = 2.
                        mIndicatorImages.get((lastposition + mBannerBeanList.size()) % mBannerBeanList.size()).setImageResource(R.drawable.rb_default_shape);
                        mIndicatorImages.get((mBannerBeanList.size() + position) % mBannerBeanList.size()).setImageResource(R.drawable.rb_select_shape);
                        lastposition = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            mCircleIndicator.setVisibility(View.GONE);
            img_banner_default.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // The tiles open the full new-book or hot-recommend list rather than the single book
        // shown.
        switch (v.getId()) {
            case R.id.ll_container_newbook:
                EpaperJumpManager.jumpToAllServiceOrBook(R.string.go_back, (Activity) getContext(), AllServiceOrBookActivity.TYPE_NEW_BOOK, 0, null);
                break;
            case R.id.ll_container_hotbook:
                EpaperJumpManager.jumpToAllServiceOrBook(R.string.go_back, (Activity) getContext(), AllServiceOrBookActivity.TYPE_HOT_RECOMMEND, 0, null);
                break;
        }
    }

    /**
     * A null uri leaves the view unchanged. Otherwise the image is decoded at no more than 300x420
     * dp and its corners are covered with a white overlay of radius 10. Each call installs a fresh
     * hierarchy, while setOldController lets Fresco reuse the view's existing controller.
     */
    private void setNetImg(SimpleDraweeView sdv, Uri uri) {
        if (uri != null) {
            // 从 source 请求图片
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    // 接口调用者可以定制加载的图片尺寸
                    .setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(getContext(), 300), DisplayUtils.dip2px(getContext(), 420)))
                    .build();

            // 设置圆形圆角
            RoundingParams params = RoundingParams.fromCornersRadius(10).setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR).setOverlayColor(Color.WHITE);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(this.getResources());
            builder.setRoundingParams(params);
            sdv.setHierarchy(builder.build());
            // 允许传递使用者定制过的控制器
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setImageRequest(request)
                    .setOldController(sdv.getController()).build();
            sdv.setController(controller);
        }

    }

    /**
     * Because createImageView returns a SimpleDraweeView set to FIT_XY, displayImage's setImageURI
     * call loads through Fresco. Each path must be a String, or the cast throws.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setImageURI(Uri.parse((String) path));
        }

        @Override
        public ImageView createImageView(Context context) {
            SimpleDraweeView sdView = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = sdView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            return sdView;
        }
    }
}
