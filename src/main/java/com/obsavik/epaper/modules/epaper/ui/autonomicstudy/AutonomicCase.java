/*
 * A clickable book cover card for a grid or list of e-paper products. The constructor inflates the
 * item layout into this view and caches its child views. bindData then fills them from an
 * EpaperInfo: it loads the cover through Fresco, or a bundled placeholder when there is no cover
 * address, sets the product name, and toggles two badge icons.
 */
package com.obsavik.epaper.modules.epaper.ui.autonomicstudy;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.util.DisplayUtils;

public class AutonomicCase extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "AutonomicCase";

    /**
     * Starts as an empty EpaperInfo so the field is not null before the first bindData call,
     * though bindData stores whatever it is given, null included.
     */
    private EpaperInfo mAutonomicStudyBean = new EpaperInfo();
    private final SimpleDraweeView mIvBook;
    private final TextView mTvBookName;
    private final ImageView mIvKaoShi;
    private  final ImageView mIvFree;
    private Uri uri;
    private Fragment mFragment;
    /**
     * Field initializers run after super(context), so getResources() is already usable here; the
     * value is the full screen width in pixels.
     */
    private  int itemWidth = getResources().getDisplayMetrics().widthPixels;
    private float bookWidth ;
    private  float bookHeight;

    public AutonomicCase(Context context, Fragment fragment, float bookWidth, float bookHeight) {
        super(context);
        this.bookWidth = bookWidth;
        this.bookHeight = bookHeight;
        LayoutInflater.from(getContext()).inflate(R.layout.item_autonomic_book_case, this);
        mIvBook = (SimpleDraweeView) findViewById(R.id.iv_book);
        mTvBookName = (TextView) findViewById(R.id.tv_book_name);
        mIvKaoShi = (ImageView) findViewById(R.id.img_kaoshi1);
        mIvFree = (ImageView) findViewById(R.id.img_free1);

        setOnClickListener(this);
    }


    public void bindData(EpaperInfo autonomicStudyBean) {
        this.mAutonomicStudyBean = autonomicStudyBean;
        // A null bean is stored but leaves every child view showing its previous content.
        if (autonomicStudyBean != null) {
            if (!TextUtils.isEmpty(autonomicStudyBean.getCover())) {
                //有封面地址，就显示网络图片
                uri = Uri.parse(autonomicStudyBean.getCover());
                setNetImg(mIvBook, uri, mIvBook.getWidth(), mIvBook.getHeight());

            } else {
                setLocalDefaultImg(mIvBook);
            }

            mTvBookName.setText(autonomicStudyBean.getProductName());
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so cards line up
            // whether or not a flag equals 1.
            mIvKaoShi.setVisibility(autonomicStudyBean.getRequired()==1?VISIBLE:INVISIBLE);
            mIvFree.setVisibility(autonomicStudyBean.getIsFree()==1?VISIBLE:INVISIBLE);
        }
    }


    private void setNetImg(SimpleDraweeView simpleDraweeView, Uri uri, int width, int height) {
        if (uri != null) {
            // The decode is resized towards a fixed target of 300 by 420 dp converted by
            // DisplayUtils, whatever size the source image has.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(getContext(),300),DisplayUtils.dip2px(getContext(),420)))//force to resize the image
                    .build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setImageRequest(request)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            simpleDraweeView.setController(draweeController);
        }
    }


    private void setLocalDefaultImg(SimpleDraweeView draweeView) {
        Uri uri = Uri.parse("res:///" + R.mipmap.item_load_icon);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .build();
        draweeView.setController(controller);
    }

    @Override
    public void onClick(View v) {

    }
}
