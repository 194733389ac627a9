/*
 * Lists textbook items, each shown in a new BookItemView. Binding position 0 may show a guide
 * dialog over the first book. The dialog is shown only while a per-user shared flag is true, and
 * its confirm button clears that flag. Clicks on an item go to the base class's
 * mOnItemClickListener along with the item and its position.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.guidedialog.BaseGuideLayerDialog;
import com.obsavik.epaper.modules.reciteWords.bean.JiaoCaiDetailBean;
import com.obsavik.epaper.modules.reciteWords.widget.BookItemView;
import com.obsavik.mobilelib.application.BaseApplication;

import java.util.List;

public class BookAdapter extends BaseRecyclerViewAdapter<JiaoCaiDetailBean, BookAdapter.ViewHolder> {

    public BookAdapter(Context mContext, List<JiaoCaiDetailBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public ViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new BookItemView(mContext));
    }

    @Override
    public void onBindMyViewHolder(ViewHolder holder, int position) {

        holder.bindData(position, mDatas.get(position));
    }

    /**
     * One dialog instance is reused while it exists. It is set to null after the confirm button
     * dismisses it.
     */
    BaseGuideLayerDialog dialog;

    private void setGuideByPlatform(final JiaoCaiDetailBean jiaoCaiDetailBean, final BookItemView bookItemViewFinal) {
        try {
            // The user id is part of the key, so each user has their own flag. The default is
            // true, so the guide shows until the flag is cleared.
            if (CWSys.getSharedBoolean("SHARE_KEY_IS_SHOW_SELECT_WORD_BOOK" + BaseApplication.getInstance().getUserInfoBase().getUserId(), true)) {
                // When PLATFORM_ENV is 1002, reading the container's left edge is delayed by 400
                // ms so a layout pass can run first. The other branch passes 0, which leaves the
                // margin unchanged.
                if (EApplication.PLATFORM_ENV == 1002) {
                    bookItemViewFinal.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initGuide(jiaoCaiDetailBean, bookItemViewFinal.mRlContainer.getLeft());
                        }
                    }, 400);
                } else {
                    initGuide(jiaoCaiDetailBean, 0);
                }
            }
        } catch (Exception e) {
        }

    }

    private void initGuide(JiaoCaiDetailBean jiaoCaiDetailBean, int left) {
        try {
            // Position 0 can be bound again by notify calls or recycling. This return keeps a
            // second guide from opening while one is showing.
            if (null != dialog && dialog.isShowing()) {
                return;
            }

            if (dialog == null) {
                dialog = new BaseGuideLayerDialog(mContext, R.style.DialogStyleGuide);
            }


            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_word_book_tips, null);
            RelativeLayout container = view.findViewById(R.id.rl_container);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

            if (null != layoutParams) {

                // The left offset is the dp_5 dimension in pixels plus the item's left edge,
                // truncated to int. For example, 10 px plus 24 gives a leftMargin of 34.
                if (EApplication.PLATFORM_ENV == 1002 && left > 0) {
                    float containerLeft = mContext.getResources().getDimension(R.dimen.dp_5);
                    layoutParams.leftMargin = (int) (containerLeft + left);
                }

                //xiaomi8型号marinTop
                if (Build.MODEL.equalsIgnoreCase("MI 8")) {
                    if (null != layoutParams) {
                        // The dimension is rounded to whole pixels and subtracted from the
                        // layout's existing top margin.
                        layoutParams.topMargin -= mContext.getResources().getDimensionPixelSize(R.dimen.dp_26);
                    }
                }
            }


            if (jiaoCaiDetailBean != null) {
                TextView tvBookVersion = (TextView) view.findViewById(R.id.tv_book_version);
                TextView tvGradeName = (TextView) view.findViewById(R.id.tv_grade_name);
                TextView tvWordCount = (TextView) view.findViewById(R.id.tv_word_count);
                TextView tvLearnCount = (TextView) view.findViewById(R.id.tv_learn_count);

                tvBookVersion.setText(jiaoCaiDetailBean.getVersionFullName());
                String gradeName = jiaoCaiDetailBean.getGradeName();
                // The name is cut at the first occurrence of "学期".
                if (jiaoCaiDetailBean.getGradeName().endsWith("学期")) {
                    gradeName = gradeName.substring(0, gradeName.indexOf("学期"));
                }

                // The "learned N times" text appears only when both the status and the learn count
                // are positive.
                if (jiaoCaiDetailBean.getStatus() > 0 && jiaoCaiDetailBean.getLearnCount() > 0) {
                    tvLearnCount.setVisibility(View.VISIBLE);
                    tvLearnCount.setText("已学" + jiaoCaiDetailBean.getLearnCount() + "遍");
                } else {
                    tvLearnCount.setVisibility(View.GONE);
                }
                tvGradeName.setText(gradeName);
                tvWordCount.setText(jiaoCaiDetailBean.getWordsCount() + "个单词");
            }
            // The content view must be set before findViewById, because the confirm button is in
            // the inflated layout.
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.tx_perusal_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag stops the guide for this user. Setting the dialog to null
                    // makes the next initGuide build a new one.
                    CWSys.setSharedBoolean("SHARE_KEY_IS_SHOW_SELECT_WORD_BOOK" + BaseApplication.getInstance().getUserInfoBase().getUserId(), false);
                    dialog.dismiss();
                    dialog = null;
                }
            });
            dialog.show();
        } catch (Exception e) {
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(final int position, final JiaoCaiDetailBean jiaoCaiDetailBean) {
            // Only BookItemView items are bound and can trigger the guide, but the click listener
            // below is set in every case.
            if (this.itemView instanceof BookItemView) {
                final BookItemView bookItemView = (BookItemView) this.itemView;
                bookItemView.bindData(jiaoCaiDetailBean);

                if (position == 0) {
                    setGuideByPlatform(jiaoCaiDetailBean, bookItemView);
                }
            }

            // A new listener is made on each bind, and it captures the position given at that
            // bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != BookAdapter.this.mOnItemClickListener) {
                        BookAdapter.this.mOnItemClickListener.onItemClick(position, jiaoCaiDetailBean);
                    }
                }
            });
        }
    }
}
