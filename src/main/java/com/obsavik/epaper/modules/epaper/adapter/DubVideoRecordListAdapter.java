/*
 * Lists submitted dubbing records with a cover, a resource name, a score and a submit time.
 * convert passes each VideoRecord to its holder, and bindData finds the four views, loads the
 * cover through Fresco at a fixed aspect ratio or falls back to a bundled placeholder, then writes
 * the text fields.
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
import com.obsavik.epaper.modules.epaper.bean.VideoRecord;
import com.obsavik.epaper.modules.msg.util.MsgDateFormat;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.List;

public class DubVideoRecordListAdapter extends BaseQuickAdapter<VideoRecord, DubVideoRecordListAdapter.BookDeskViewHolder> {

    /**
     * The layout must hold iv_icon as a SimpleDraweeView and tv_name, tv_score and tv_time as
     * TextViews, because bindData casts the views it finds under those ids.
     */
    public DubVideoRecordListAdapter(int layoutResId, List<VideoRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BookDeskViewHolder helper, VideoRecord item) {
        helper.bindData(item);
    }

    public static class BookDeskViewHolder extends BaseViewHolder {
        private SimpleDraweeView mIvIcon;
        private TextView mTvName;
        private TextView mTcScore;
        private TextView mTvTime;
        private Uri uri;
        private VideoRecord mVideoRecord;


        public BookDeskViewHolder(View view) {
            super(view);
        }
        /**
         * A null record returns without touching the views, so a recycled row keeps its earlier
         * content; a null or empty cover takes the placeholder path.
         */
        public void bindData(VideoRecord videoRecord) {
            this.mVideoRecord = videoRecord;
            mIvIcon = (SimpleDraweeView) getView(R.id.iv_icon);
            mTvName = (TextView) getView(R.id.tv_name);
            mTcScore= (TextView)getView(R.id.tv_score);
            mTvTime= (TextView) getView(R.id.tv_time);
            if (videoRecord != null) {
                if (!TextUtils.isEmpty(videoRecord.getCover())) {
                    uri = Uri.parse(videoRecord.getCover());
                    // Height follows width at this ratio, so a 352 px wide view becomes 200 px
                    // tall; it is set only here, so a placeholder row keeps whatever ratio the
                    // view already had.
                    mIvIcon.setAspectRatio(1.76f);
                    setNetImg(mIvIcon, uri, mIvIcon.getWidth(), mIvIcon.getHeight());
                } else {
                    setLocalDefaultImg(mIvIcon);
                }
                mTvName.setText(videoRecord.getResourceName());
                // The score is turned into text with the suffix appended as is, so a score of 85
                // shows as "85" followed by that suffix.
                mTcScore.setText(String.valueOf(videoRecord.getActualScore())+"分");
                // The raw submit date goes to MsgDateFormat unchanged, and the string it returns
                // is shown as is.
                mTvTime.setText(MsgDateFormat.formatDateXieGan(videoRecord.getSubmitDate()));
            }
        }

        /**
         * Resizes the decoded image to the dip2px results for 100 and 200 and reuses the old
         * controller. An Exception or OutOfMemoryError is swallowed before setController, so the
         * previous image stays, and a null uri does nothing.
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
