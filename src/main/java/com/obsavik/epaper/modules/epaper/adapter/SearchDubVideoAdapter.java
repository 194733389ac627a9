/*
 * Lists WorkContent search results with BaseQuickAdapter, which creates BookDeskViewHolder
 * instances from the given layout and calls convert for each item. The holder looks up its image
 * and name views on every bind. It then either loads the cover URL through Fresco at a fixed
 * decode size or shows a bundled default picture when the cover string is empty.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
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
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.List;

public class SearchDubVideoAdapter extends BaseQuickAdapter<WorkContent,SearchDubVideoAdapter.BookDeskViewHolder> {

    public SearchDubVideoAdapter(int layoutResId, List<WorkContent> searchList) {
        super(layoutResId, searchList);
    }

    @Override
    protected void convert(BookDeskViewHolder holder, WorkContent item) {
        holder.bindData(item);
    }

    public static class BookDeskViewHolder extends BaseViewHolder {

        //缩略图
        private SimpleDraweeView mIvBook;
        //缩略图链接
        private Uri uri;
        //名称
        private TextView mTvBookName;
        //教材书
        private WorkContent mWorkContent;

        public BookDeskViewHolder(View view) {
            super(view);
        }


        public void bindData(WorkContent workContent) {
            mWorkContent = workContent;
            mIvBook = (SimpleDraweeView)getView(R.id.iv_icon);
            mTvBookName = (TextView)getView(R.id.tv_name);
            // A null item leaves both the image and the name as they were last bound.
            if (null != workContent) {
                if (!TextUtils.isEmpty(workContent.getCover())) {
                    uri = Uri.parse(workContent.getCover());
                    setNetImg(mIvBook, uri, mIvBook.getWidth(), mIvBook.getHeight());
                } else {
                    setLocalDefaultImg(mIvBook);
                }
                mTvBookName.setText(workContent.getResourceName());
            }
        }
        /**
         * 显示网络图片
         */
        private void setNetImg(SimpleDraweeView showPhoto, Uri uri, int width, int height) {
            if (uri == null) return;
            try {
                // Decoding is resized to 100 by 200 dp converted to pixels, whatever the view's
                // current size, which keeps memory for large covers bounded. Passing the old
                // controller lets Fresco reuse it when the row is recycled. Any Exception or
                // OutOfMemoryError while building or setting the controller is swallowed, leaving
                // the previous image in place.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(showPhoto.getContext(), 100f),DisplayUtils.dip2px(showPhoto.getContext(), 200f)))
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setImageRequest(request)
                        .setOldController(showPhoto.getController())
                        .build();
                showPhoto.setController(controller);
            } catch (Exception ex) {
            } catch (OutOfMemoryError e) {
            }
        }

        /**
         * 显示默认
         */
        private void setLocalDefaultImg(SimpleDraweeView showPhoto) {
            //显示默认图片
            Uri uri = Uri.parse("res:///" + R.mipmap.item_dub_video_default);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .build();
            showPhoto.setController(controller);
        }
    }

}
