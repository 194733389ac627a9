/*
 * Shows work items in a BaseQuickAdapter list as a cover image and a resource name. convert hands
 * each item to its holder, whose bindData finds the views, loads the cover over the network
 * through Fresco when one is set, and otherwise shows a bundled placeholder. Both image paths
 * install a new DraweeController on the same SimpleDraweeView.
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

public class DubVideoListAdapter extends BaseQuickAdapter<WorkContent, DubVideoListAdapter.BookDeskViewHolder> {

    /**
     * The layout passed in must hold iv_icon as a SimpleDraweeView and tv_name as a TextView,
     * because bindData casts the views it finds under those ids.
     */
    public DubVideoListAdapter(int layoutResId, List<WorkContent> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BookDeskViewHolder helper, WorkContent item) {
        helper.bindData(item);
    }

    public static class BookDeskViewHolder extends BaseViewHolder {
        private SimpleDraweeView mIvBook;
        private TextView mTvBookName;
        private Uri uri;
        private WorkContent mWorkContent;


        public BookDeskViewHolder(View view) {
            super(view);
        }
        /**
         * A null item returns without touching the views, so a recycled row keeps what it last
         * showed; a null or empty cover string takes the placeholder path.
         */
        public void bindData(WorkContent WorkContent) {
            this.mWorkContent = WorkContent;
            mIvBook = (SimpleDraweeView) getView(R.id.iv_icon);
            mTvBookName = (TextView) getView(R.id.tv_name);
            if (WorkContent != null) {
                if (!TextUtils.isEmpty(WorkContent.getCover())) {
                    uri = Uri.parse(WorkContent.getCover());
                    setNetImg(mIvBook, uri, mIvBook.getWidth(), mIvBook.getHeight());
                } else {
                    setLocalDefaultImg(mIvBook);
                }
                mTvBookName.setText(WorkContent.getResourceName());
            }
        }

        /**
         * Asks Fresco to resize the decoded image to the sizes DisplayUtils.dip2px gives for 100
         * and 200, and passes the old controller so the view can reuse it. Any Exception or
         * OutOfMemoryError while building is swallowed before setController, so the view keeps its
         * previous image, and a null uri does nothing.
         */
        private void setNetImg(SimpleDraweeView draweeView, Uri uri, int defaultImgWidth, int defaultImgHeight) {
          if (uri != null) {
            try {
              ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                  .setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(draweeView.getContext(), 100),
                      DisplayUtils.dip2px(draweeView.getContext(), 200)))
                  .build();
              DraweeController controller = Fresco.newDraweeControllerBuilder()
                  .setUri(uri)
                  .setImageRequest(request)
                  .setOldController(draweeView.getController())
                  .build();
              draweeView.setController(controller);
              return;
            } catch (Exception e) {
            } catch (OutOfMemoryError oom) {
            }
          }
        }

        private void setLocalDefaultImg(SimpleDraweeView draweeView) {
            Uri uri = Uri.parse("res:///" + R.mipmap.item_dub_video_default);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .build();
            draweeView.setController(controller);
        }
     }
}
