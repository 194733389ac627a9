/*
 * Backs a ListView of schools, showing each school's name, an optional area in parentheses, and a
 * key header only on the first row of each run of equal keys. The constructor and setData both
 * refill a map supplied by the caller with the position where each key's run starts. Because the
 * map is held by reference, the caller sees the index for the current list. Grouping works only
 * when entries with the same key are adjacent in the list. getView reuses inflated rows through a
 * tag-held holder.
 */
package com.obsavik.epaper.widget.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.SchoolDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolListAdapter extends BaseAdapter {

    /**
     * Matches getItemViewType, which keeps positions 0 and 1 as their own types and maps every
     * later position to type 2.
     */
    final int VIEW_TYPE = 3;
    private LayoutInflater inflater;
    private List<SchoolDetails> totalSchoolDetails;
    /**
     * The empty HashMap is replaced by the constructor argument, so the caller's map is the one
     * that gets cleared and filled.
     */
    private Map<String, Integer> alphaIndexer = new HashMap<>();
    private Context context;

    public SchoolListAdapter(Context context, List<SchoolDetails> totalSchoolDetails, Map<String, Integer> alphaIndexer) {
        this.context = context;
        this.totalSchoolDetails = totalSchoolDetails;
        this.alphaIndexer = alphaIndexer;
        inflater = LayoutInflater.from(context);

        // 建立索引
        alphaIndexer.clear();
        // Records the first position of each run of equal keys. For example, keys A, A, B, A give
        // A->0 and B->2, then A->3 overwrites A->0, so a key that reappears points at its last
        // run.
        if (totalSchoolDetails != null && totalSchoolDetails.size() > 0) {
            for (int i = 0; i < totalSchoolDetails.size(); i++) {
                String key = totalSchoolDetails.get(i).getKey();
                int keyIndex = i - 1;
                // The single-space sentinel makes row 0 always start a run unless its key is
                // itself a single space.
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

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return totalSchoolDetails == null ? 0 : totalSchoolDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return totalSchoolDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 2) {
            return 2;
        } else {
            return position;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_school_list_item, null);

            holder.cityNameTv = (TextView) convertView.findViewById(R.id.city_name_tv);
            holder.city_key_tv = (TextView) convertView.findViewById(R.id.city_key_tv);
            holder.area_text = (TextView) convertView.findViewById(R.id.area_text);

            // The holder stored in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SchoolDetails school = totalSchoolDetails.get(position);

        // The header is reset to visible because a recycled row may still carry GONE from the row
        // it showed before.
        holder.city_key_tv.setVisibility(View.VISIBLE);
        holder.city_key_tv.setText((school.getKey()));

        holder.cityNameTv.setText(school.getSchoolName());
        // The area line is hidden when the area is null or empty; otherwise it is shown as
        // "(area)".
        if (school.getAreaName() != null && !"".equals(school.getAreaName())) {
            holder.area_text.setVisibility(View.VISIBLE);
            holder.area_text.setText("(" + school.getAreaName() + ")");
        } else {
            holder.area_text.setVisibility(View.GONE);
        }

        // Row 0 always keeps its header. Later rows hide the header when the previous row has the
        // same key, so each run shows its key once.
        if (position >= 1) {
            String str = totalSchoolDetails.get(position - 1).getKey();
            if (str.equals(school.getKey())) {
                holder.city_key_tv.setVisibility(View.GONE);
            } else {
                holder.city_key_tv.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView cityNameTv;

        private TextView city_key_tv;
        private TextView area_text;
    }


    /**
     * Swaps in a new list and rebuilds the shared key index in the same way as the constructor.
     * The list is stored before notifying, so the ListView re-queries getCount and getView against
     * the new data.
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
}
