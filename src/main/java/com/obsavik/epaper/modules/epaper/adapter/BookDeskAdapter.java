/*
 * Binds each EpaperInfo to a book-desk cell through BaseQuickAdapter, whose convert hands the item
 * to the holder's bindData. bindData looks up the cover, badge and name views on every bind. It
 * then loads the cover through Fresco, either as a network request with a fixed resize/quality
 * query appended and decoded to 300×420 dp bounds, or as a bundled placeholder when the cover
 * string is empty. The exam and free badges show only when their flags equal exactly 1.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.List;

public class BookDeskAdapter extends BaseQuickAdapter<EpaperInfo,BookDeskAdapter.BookDeskViewHolder> {
    public BookDeskAdapter(int layoutResId, List<EpaperInfo> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BookDeskViewHolder helper, EpaperInfo book) {
        helper.bindData(book);
    }
    public static class BookDeskViewHolder extends BaseViewHolder{
        private SimpleDraweeView mIvBook;
        private ImageView mIvKaoShi;
        private ImageView mIvFree;
        private TextView mTvBookName;
        private EpaperInfo mEpaperInfo;
        private Uri uri;
        public BookDeskViewHolder(View view) {
            super(view);
        }
        /**
         * A null item stops after the view lookups and leaves every view showing what it was last
         * bound with. Badges are hidden with INVISIBLE, not GONE, so the cell keeps their space
         * either way.
         */
        public void bindData(EpaperInfo epaperInfo){
            mEpaperInfo = epaperInfo;
            mIvBook = (SimpleDraweeView) getView(R.id.iv_book);
            mIvKaoShi = (ImageView) getView(R.id.img_kaoshi1);
            mIvFree = (ImageView) getView(R.id.img_free1);
            mTvBookName = (TextView) getView(R.id.tv_book_name);
            if (mEpaperInfo != null){
                if (!TextUtils.isEmpty(mEpaperInfo.getCover())){
                    uri = Uri.parse(mEpaperInfo.getCover());
                    // The processing query is appended to the string form of the parsed cover URL.
                    // The view width and height read here are passed on, but the decode size comes
                    // from the fixed dp values in setNetImg.
                    uri = Uri.parse(uri.toString()+"?x-oss-process=image/resize,w_400,m_mfit/quality,Q_60");
                    setNetImg(mIvBook,uri,mIvBook.getWidth(),mIvBook.getHeight());
                }else {
                    setLocalDefaultImg(mIvBook);
                }
                mTvBookName.setText(mEpaperInfo.getProductName());

                if (mEpaperInfo.getRequired() == 1){
                    mIvKaoShi.setVisibility(View.VISIBLE);
                }else {
                    mIvKaoShi.setVisibility(View.INVISIBLE);
                }
                if (mEpaperInfo.getIsFree() == 1){
                    mIvFree.setVisibility(View.VISIBLE);
                }else {
                    mIvFree.setVisibility(View.INVISIBLE);
                }
            }
        }
        private void setNetImg(SimpleDraweeView imageView, Uri uri, int width, int height) {
            if (uri != null) {
                try {
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(imageView.getContext(), 300),
                                    DisplayUtils.dip2px(imageView.getContext(), 420)))
                            .build();
                    // setOldController lets Fresco reuse the view's existing controller on
                    // recycled cells. If building the request throws or runs out of memory, the
                    // error is swallowed and the view keeps its previous controller.
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setImageRequest(request).setOldController(imageView.getController()).build();
                    imageView.setController(controller);
                } catch (Exception | OutOfMemoryError e) {

                }

            }
        }
        private void setLocalDefaultImg(SimpleDraweeView view) {
            Uri uri = Uri.parse("res:///" + R.mipmap.item_load_icon);
            DraweeController controller = Fresco
                    .newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .build();
            view.setController(controller);
        }
    }

}
