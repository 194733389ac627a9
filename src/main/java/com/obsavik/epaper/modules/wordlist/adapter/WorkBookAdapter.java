/*
 * Binds a list of word beans to RecyclerView rows that show each word's content and a check icon.
 * A check-mode flag switches every row between selection display, where the icon and text color
 * follow each bean's getSelected(), and normal display with the icon hidden. Changing the data or
 * the flag refreshes the whole list. Clicks are routed to the item-click listener, as onItemCheck
 * in check mode or from the icon, otherwise as onItemClick.
 */
package com.obsavik.epaper.modules.wordlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;

import java.util.ArrayList;

public class WorkBookAdapter extends RecyclerView.Adapter {

    private ArrayList<PageListBean> listWordBook;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private boolean checkWordIconVisiable = false; //标识是否可以单词check

    public WorkBookAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later additions through addNewData
     * also change that list.
     */
    public void setData(ArrayList<PageListBean> book) {
        this.listWordBook = book;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, or adopts the given list when none is set; a null argument
     * would fail in addAll when a list exists.
     */
    public void addNewData(ArrayList<PageListBean> book) {
        if (listWordBook != null) {
            listWordBook.addAll(book);
        } else {
            listWordBook = book;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made by the caller show up after the next notify.
     */
    public ArrayList<PageListBean> getData() {
        return listWordBook;
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onItemClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener onClickListener) {
        this.onItemLongClickListener = onClickListener;
    }

    /**
     * 设置单词check是否显示
     */
    public void setCheckWordIconVisiable(boolean checkWordIconVisiable) {
        // Forces every visible row to rebind so icons and colors switch mode together.
        this.checkWordIconVisiable = checkWordIconVisiable;
        notifyDataSetChanged();
    }

    public boolean getCheckWordIconVisiable() {
        return checkWordIconVisiable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflatedLayout = inflater.inflate(R.layout.item_workbook, viewGroup, false);
        return new WorkBookHolder(inflatedLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final WorkBookHolder mWorkBookHolder = (WorkBookHolder) viewHolder;
        // The position must be within the current list, which holds as long as the list is changed
        // only through this adapter's notifying methods.
        final PageListBean pageItemBean = listWordBook.get(position);
        mWorkBookHolder.tvWord.setText(pageItemBean.getContent());
        if (checkWordIconVisiable) {
            ((WorkBookHolder) viewHolder).tvWord.setBackgroundResource(R.drawable.item_bg_workbook1);
            mWorkBookHolder.ivCheck.setVisibility(View.VISIBLE);
            // Selected rows get the checked icon and a darker text color; unselected rows get the
            // unchecked icon and the normal color.
            if(pageItemBean.getSelected()) {
                mWorkBookHolder.ivCheck.setImageResource(R.mipmap.word_checked);
                mWorkBookHolder.tvWord.setTextColor(context.getResources().getColor(R.color.color_353c38));
            } else {
                mWorkBookHolder.tvWord.setTextColor(context.getResources().getColor(R.color.item_nomal));
                mWorkBookHolder.ivCheck.setImageResource(R.mipmap.word_unchecked);
            }
        } else {
            ((WorkBookHolder) viewHolder).tvWord.setTextColor(context.getResources().getColorStateList(R.color.check_textview));
            ((WorkBookHolder) viewHolder).tvWord.setBackgroundResource(R.drawable.item_bg_workbook);
            mWorkBookHolder.ivCheck.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind and capture the bean and position of this bind,
        // not a later adapter position.
        mWorkBookHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemCheck(mWorkBookHolder, pageItemBean, position);
            }
        });

        mWorkBookHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In check mode a tap anywhere on the row acts the same as tapping the icon.
                if (checkWordIconVisiable) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemCheck(mWorkBookHolder, pageItemBean, position);
                } else {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(mWorkBookHolder, pageItemBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listWordBook == null ? 0 : listWordBook.size();
    }

    public class WorkBookHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the inherited itemView field, which it hides within this class.
         */
        private View itemView;
        public ImageView ivCheck;
        private TextView tvWord;

        public WorkBookHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            tvWord = (TextView) itemView.findViewById(R.id.tv_word);
        }
    }

    /**
     * onItemCheck comes from the icon, or from a row tap in check mode; onItemClick comes from a
     * row tap outside check mode.
     */
    public interface OnItemClickListener {
        void onItemCheck(WorkBookHolder holder, PageListBean pageItemBean, int currentPosition);

        void onItemClick(WorkBookHolder holder, PageListBean pageItemBean, int currentPosition);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(boolean isLongClick);
    }

}
