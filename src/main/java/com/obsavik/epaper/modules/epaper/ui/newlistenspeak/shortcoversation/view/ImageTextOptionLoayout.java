/*
 * Supplies the header and the option content for BaseOptionsLayout when stems and options may
 * carry text and images. The header shows a divider, the numbered stem text styled by its
 * highlight flag, and every qualifying stem attachment. Each option shows its first detail's text
 * and at most one image. Images load through ImageLoader, and tapping one opens the image viewer
 * with that single image.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Attachments;
import com.obsavik.epaper.modules.epaper.bean.OptionDetail;
import com.obsavik.epaper.modules.epaper.bean.OptionInfo;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.mobilelib.utils.BaseJumpManager;

import java.util.ArrayList;
import java.util.List;

public class ImageTextOptionLoayout extends BaseOptionsLayout {
    private Context context;
    private List<OptionDetail> value;

    public ImageTextOptionLoayout(Context context) {
        super(context);
        this.context = context;
    }

    public ImageTextOptionLoayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ImageTextOptionLoayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
    }




    /**
     * Returns null when the option has no details, which the base class turns into a badge-only
     * row. Only the first detail is used: a non-empty body becomes a text line, and its first
     * attachment becomes a thumbnail below the text when the URL is non-empty and the file type is
     * 1. The layout comes back empty when neither applies.
     */
    @Override
    protected View singleOptionContent(OptionInfo optionInfo, Context context) {
        LinearLayout validLayout = new LinearLayout(context);
        validLayout.setOrientation(VERTICAL);
        if (optionInfo == null || optionInfo.getValue() == null || optionInfo.getValue().isEmpty()) {
            return null;
        }

        // Records whether text was added, which decides the thumbnail's top margin.
        boolean isValid = false;
        value = optionInfo.getValue();
        String body = value.get(0).getBody();
        if (body != null && !TextUtils.isEmpty(body)) {
            isValid = true;
        }
        final List<Attachments> attachments = value.get(0).getAttachments();
        // 文字在前，只显示第一个附件
        if (isValid) {
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView viewOptionContent = new TextView(this.context);
            viewOptionContent.setPadding(dip2px(this.context, SIZE_15), dip2px(this.context, SIZE_0), dip2px(this.context, SIZE_0), dip2px(this.context, SIZE_0));
            viewOptionContent.setGravity(Gravity.CENTER_VERTICAL);
            viewOptionContent.setTextColor(getResources().getColorStateList(R.color.check_textview_option_tittle));
            viewOptionContent.setText(body);

            viewOptionContent.setTextSize(SIZE_15);
            viewOptionContent.setLayoutParams(tvParams);
            validLayout.addView(viewOptionContent);
        }
        if (attachments != null && !attachments.isEmpty()) {
            ImageView mItemImage = initImageView(isValid);
            final Attachments attachments1 = attachments.get(0);
            final String ATTACHMENT_URL = attachments1.getUrl();
            // Only file type 1 adds an image; other attachments add nothing.
            if (!TextUtils.isEmpty(ATTACHMENT_URL) && attachments1.getFileType() == 1) {
                mItemImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> imageList = new ArrayList<String>();
                        imageList.add(ESystem.formatPath(ATTACHMENT_URL));
                        // The cast requires getContext() to be an Activity.
                        BaseJumpManager.jumpToScanImage((Activity) getContext(), R.string.listen_speak, imageList, 0);
                    }
                });
                ImageLoader.getInstance().displayImage(ESystem.formatPath(ATTACHMENT_URL), mItemImage);
                validLayout.addView(mItemImage);
            }
        }
        return validLayout;
    }




    /**
     * Builds the header that BaseOptionsLayout places at index 0. Without a stem it still returns
     * the padded empty layout, so the option rows keep their offset of one child.
     */
    @Override
    protected View loadOptionTittleLayout(Questions mQustion, Context context) {
        LinearLayout viewTittlell = new LinearLayout(context);
        viewTittlell.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewTittlell.setPadding(dip2px(context, SIZE_15), dip2px(context, SIZE_0), dip2px(context, SIZE_0), dip2px(context, SIZE_10));
        viewTittlell.setOrientation(VERTICAL);
        OptionDetail trunk = mQustion.getTrunk();
        if (trunk == null)
            return viewTittlell;
        View line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.color_E7E7E7));
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, SIZE_1)));
        TextView tvTittle = new TextView(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dip2px(context, SIZE_0), dip2px(context, SIZE_21), dip2px(context, SIZE_0), dip2px(context, SIZE_0));
        tvTittle.setLayoutParams(lp);
        tvTittle.setGravity(Gravity.CENTER_VERTICAL);
        tvTittle.setTextSize(SIZE_18);
        tvTittle.setTextColor(getResources().getColorStateList(R.color.check_textview_option_tittle));
        // A non-empty sort is joined to the body with 、, so a sort of 3 reads 3、 followed by the
        // stem; otherwise only the body is shown.
        tvTittle.setText(mQustion.getSort() != null && !"".equals(mQustion.getSort()) ? mQustion.getSort() + "、" + trunk.getBody() : trunk.getBody());
        tvTittle.setSelected(trunk.isHighlight());   // 刷新问题绘制选中效果
        // Highlighted stems are drawn bold as well as selected.
        if (trunk.isHighlight()) {
            tvTittle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tvTittle.setTypeface(Typeface.DEFAULT);
        }

        viewTittlell.addView(line);
        viewTittlell.addView(tvTittle);
        final List<Attachments> attachments = trunk.getAttachments();
        if (attachments != null && !attachments.isEmpty()) {
            // Unlike options, every stem attachment with a non-empty URL and file type 1 is shown,
            // each as its own image in order.
            for (int i = 0; i < attachments.size(); i++) {
                final String url = attachments.get(i).getUrl();
                if (!TextUtils.isEmpty(url) && attachments.get(i).getFileType() == 1) {
                    ImageView mTittleImage = initTittleImageView();
                    mTittleImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(ESystem.formatPath(url));
                            BaseJumpManager.jumpToScanImage((Activity) getContext(), R.string.listen_speak, imageList, 0);
                        }
                    });
                    ImageLoader.getInstance().displayImage(ESystem.formatPath(url), mTittleImage);
                    viewTittlell.addView(mTittleImage);
                }
            }
        }
        return viewTittlell;
    }

    /**
     * Full width, 145 dp tall and 16 dp below the previous view, stretched to fill with FIT_XY.
     */
    private ImageView initTittleImageView() {
        ImageView mTittleImage = new ImageView(context);
        LinearLayout.LayoutParams tittleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, SIZE_145));
        tittleLayoutParams.topMargin = dip2px(context, SIZE_16);
        mTittleImage.setLayoutParams(tittleLayoutParams);
        mTittleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        return mTittleImage;
    }

    /**
     * A 51 dp square thumbnail whose 6 dp top margin applies only when text sits above it; its 15
     * dp left padding matches the option text's padding, so both start at the same inset.
     */
    private ImageView initImageView(boolean isValid) {
        ImageView mItemImage = new ImageView(context);
        LinearLayout.LayoutParams imageParams;
        if (isValid) {
            imageParams = new LinearLayout.LayoutParams(dip2px(context, SIZE_51), dip2px(context, SIZE_51));
            imageParams.topMargin = dip2px(context, SIZE_6);
        } else {
            imageParams = new LinearLayout.LayoutParams(dip2px(context, SIZE_51), dip2px(context, SIZE_51));
        }

        mItemImage.setLayoutParams(imageParams);
        mItemImage.setPadding(dip2px(context, SIZE_15), dip2px(context, SIZE_0), dip2px(context, SIZE_0), dip2px(context, SIZE_0));
        mItemImage.setScaleType(ImageView.ScaleType.FIT_XY);
        return mItemImage;
    }

}
