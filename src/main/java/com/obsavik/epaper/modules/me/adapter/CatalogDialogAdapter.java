/*
 * Shows a flattened catalog tree as a RecyclerView list, with one TextView row per BaseNode whose
 * content is a CatalogueUnitBean. setData replaces the whole list and redraws it. onBindViewHolder
 * indents each row by its node level and styles leaf rows (isLastLevel) differently from inner
 * rows. Only leaf rows are clickable; a click passes the holder, the current list and the bound
 * position to the listener set through setOnItemClickListener.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.CatalogueUnitBean;
import com.obsavik.epaper.widget.catalog.base.BaseNode;

import java.util.ArrayList;
import java.util.List;

public class CatalogDialogAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<BaseNode> list = new ArrayList<>();
    private LayoutInflater factory = null;

    /**
     * Row heights in dp, the first for inner nodes and the second for leaf nodes; dpToPixel
     * converts both at bind time.
     */
    private static final int ITEM_HEIGHT_ONE = 49;
    private static final int ITEM_HEIGHT_TOW = 64;

    //文本距离左边距离
    private static final int FIRST_LEVEL_PADDING = 18;
    private static final int SECOND_LEVEL_PADDING = 30;
    private static final int THIRD_LEVEL_PADDING = 36;

    private OnItemClickListener onItemClickListener;

    public CatalogDialogAdapter(Context context) {
        this.mContext = context;
        factory = LayoutInflater.from(context);

    }

    public void setData(List<BaseNode> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = factory.inflate(R.layout.item_dialog_catalog, parent, false);
        return new CalatogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final BaseNode node = list.get(position);
        CatalogueUnitBean bean = (CatalogueUnitBean) node.getNodeContent();
        final TextView tvCatalog = ((CalatogViewHolder) holder).tvCatalog;

        // Only levels 1, 2 and 3 get a left padding; a node at any other level keeps whatever
        // padding the reused view already had.
        if(node.getSelfLevel() == 1) {
            tvCatalog.setPadding(dpToPixel(FIRST_LEVEL_PADDING, mContext), 0, 0, 0);
        }else if(node.getSelfLevel() == 2) {
            tvCatalog.setPadding(dpToPixel(SECOND_LEVEL_PADDING, mContext), 0, 0, 0);
        }else if(node.getSelfLevel() == 3){
            tvCatalog.setPadding(dpToPixel(THIRD_LEVEL_PADDING, mContext), 0, 0, 0);
        }
        if(node.isLastLevel()){
            tvCatalog.setText("· " + bean.getName());
            tvCatalog.setTextColor(mContext.getResources().getColor(R.color.color_515854));
            tvCatalog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPixel(ITEM_HEIGHT_TOW, mContext)));
            // The listener captures the position and the list field's value at bind time, and does
            // nothing until a listener has been set.
            tvCatalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, list, position);
                    }
                }
            });
        }else{
            tvCatalog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPixel(ITEM_HEIGHT_ONE, mContext)));
            tvCatalog.setText(bean.getName());
            tvCatalog.setTextColor(mContext.getResources().getColor(R.color.color_AAB2AE));
            // Row views are recycled, so this clearing is needed: an inner row that reuses a
            // former leaf view would otherwise still fire the leaf's click.
            tvCatalog.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * dp转px
     *
     * @param dp
     * @param context
     */
    int dpToPixel(float dp, Context context) {
        // Multiplies by the screen density and truncates toward zero: 30 dp at density 1.75 gives
        // 52.5, returned as 52 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, List<BaseNode> list, int position);
    }

    public class CalatogViewHolder extends RecyclerView.ViewHolder {
        TextView tvCatalog;
        public CalatogViewHolder(View itemView) {
            super(itemView);
            // The inflated item_dialog_catalog root is cast directly, so that layout's root must
            // be a TextView.
            tvCatalog = (TextView)itemView;
        }
    }


}
