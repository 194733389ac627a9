/*
 * Shows the same grouped school list in a RecyclerView and adds a click callback that passes back
 * the holder and the school it is bound to. The constructor and setData both refill a
 * caller-supplied map from each key to the position where that key's run begins. Headers are shown
 * only on the first row of a run, which relies on equal keys being adjacent.
 */
package com.obsavik.epaper.widget.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.SchoolDetails;

import java.util.List;
import java.util.Map;

public class SchoolListNewAdapter extends RecyclerView.Adapter<SchoolListNewAdapter.CalatogViewHolder> {
    private final LayoutInflater factory;
    private List<SchoolDetails> totalSchoolDetails;
    /**
     * Owned by the caller and shared by reference. It must be non-null, because the constructor
     * and setData clear it unconditionally.
     */
    private Map<String, Integer> alphaIndexer;
    private OnItemClickListener onItemClickListener;

    public SchoolListNewAdapter(Context context, List<SchoolDetails> totalSchoolDetails, Map<String, Integer> alphaIndexer) {
        this.factory = LayoutInflater.from(context);
        this.totalSchoolDetails = totalSchoolDetails;
        this.alphaIndexer = alphaIndexer;
        // 建立索引
        alphaIndexer.clear();
        // Each key maps to the start of its run, e.g. keys A, A, B map A->0 and B->2. A key that
        // appears again later is overwritten with the later start.
        if (totalSchoolDetails != null && totalSchoolDetails.size() > 0) {
            for (int i = 0; i < totalSchoolDetails.size(); i++) {
                String key = totalSchoolDetails.get(i).getKey();
                int keyIndex = i - 1;
                String keyBefore = " ";
                if (keyIndex >= 0) {
                    keyBefore = totalSchoolDetails.get(keyIndex).getKey();
                }
                if (!keyBefore.equals(key)) {
                    alphaIndexer.put(key, i);
                }
            }
        }
    }


    /**
     * Replaces the list, rebuilds the key index in the caller's map, and then requests a full
     * rebind, since positions and headers may all have changed.
     */
    public void setData(final List<SchoolDetails> totalSchoolDetails) {
        this.totalSchoolDetails = totalSchoolDetails;
        // 建立索引
        alphaIndexer.clear();
        if (this.totalSchoolDetails != null && this.totalSchoolDetails.size() > 0) {
            for (int i = 0; i < this.totalSchoolDetails.size(); i++) {
                String key = this.totalSchoolDetails.get(i).getKey();
                int keyIndex = i - 1;
                String keyBefore = " ";
                if (keyIndex >= 0) {
                    keyBefore = this.totalSchoolDetails.get(keyIndex).getKey();
                }
                if (!keyBefore.equals(key)) {
                    alphaIndexer.put(key, i);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public CalatogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        View view = factory.inflate(R.layout.activity_school_list_item, parent, false);
        return new CalatogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CalatogViewHolder holder, int position) {
        final SchoolDetails school = totalSchoolDetails.get(position);

        // Visibility is reset first because bound holders are reused, and a holder may still have
        // its header hidden from a previous row.
        holder.city_key_tv.setVisibility(View.VISIBLE);
        holder.city_key_tv.setText((school.getKey()));

        holder.cityNameTv.setText(school.getSchoolName());
        if (school.getAreaName() != null && !"".equals(school.getAreaName())) {
            holder.area_text.setVisibility(View.VISIBLE);
            holder.area_text.setText("(" + school.getAreaName() + ")");
        } else {
            holder.area_text.setVisibility(View.GONE);
        }

        // The header is hidden only when the previous item shares this item's key, so the first
        // item of each run keeps it.
        if (position >= 1) {
            String str = totalSchoolDetails.get(position - 1).getKey();
            if (str.equals(school.getKey())) {
                holder.city_key_tv.setVisibility(View.GONE);
            } else {
                holder.city_key_tv.setVisibility(View.VISIBLE);
            }
        }

        // Each bind replaces the row's listener with one that captures this position's school. The
        // listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder, school);
            }
        });
    }


    @Override
    public int getItemCount() {
        return totalSchoolDetails == null ? 0 : totalSchoolDetails.size();
    }

    /**
     * Callback for row taps, receiving the tapped holder and the SchoolDetails bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, SchoolDetails school);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the name, key header and area views looked up once when the row is created.
     */
    public class CalatogViewHolder extends RecyclerView.ViewHolder {

        private TextView cityNameTv, city_key_tv, area_text;

        public CalatogViewHolder(View view) {
            super(view);
            cityNameTv = (TextView) view.findViewById(R.id.city_name_tv);
            city_key_tv = (TextView) view.findViewById(R.id.city_key_tv);
            area_text = (TextView) view.findViewById(R.id.area_text);
        }
    }
}
