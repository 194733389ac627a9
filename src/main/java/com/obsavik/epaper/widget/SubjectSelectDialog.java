/*
 * A dialog sized to the full screen width that lets the user pick one subject from a grid or
 * choose the "all" button. The grid and the button are styled as mutually exclusive. The adapter's
 * clickSelectPos is the single piece of selection state: tapping a cell stores its position and
 * greys the "all" button, while tapping "all" stores -1 and highlights the button. After either
 * change, notifyDataSetChanged redraws every visible cell from that state. The confirm button only
 * dismisses the dialog.
 */
package com.obsavik.epaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

//底部弹出切换学科框
public class SubjectSelectDialog extends Dialog implements View.OnClickListener {
    private GridView subject_grid_view;
    private OnSubjectSelectListener mOnSubjectSelectListener;

    private TextView btn_subject_all;

    public SubjectSelectDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.dialog_select_subject);
        // The window attributes are read after setContentView, widened to the screen width and
        // written back, so the dialog spans edge to edge instead of using the style's default
        // width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidth(context.getApplicationContext());
        getWindow().setAttributes(params);
        btn_subject_all = (TextView) findViewById(R.id.btn_subject_all);
        btn_subject_all.setOnClickListener(this);
        findViewById(R.id.btn_subject_confirm).setOnClickListener(this);
        subject_grid_view = (GridView) findViewById(R.id.subject_grid_view);
        // A transparent selector stops the grid's own press highlight from drawing over the cell
        // backgrounds that getView sets.
        subject_grid_view.setSelector(new ColorDrawable(0));
        // The adapter must exist before the item-click listener below runs, because that listener
        // uses it. The field itself is declared further down in the class.
        mSubjectAdapter = new SubjectAdapter();
        List<String> list = new ArrayList<>();
        list.add("英语");
        list.add("英语");
        list.add("英语");
        list.add("英语");
        list.add("英语");
        list.add("英语");
        list.add("英语");
        list.add("英语");
        list.add("英语");
        mSubjectAdapter.setSubjectList(list);
        subject_grid_view.setAdapter(mSubjectAdapter);
        // Restyles the "all" button as unselected, records the tapped position, then forces a
        // redraw. For example, tapping the third cell stores 2, and only that cell gets the
        // highlighted style.
        subject_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                btn_subject_all.setTextColor(getContext().getResources().getColor(R.color.light_gray16));
                btn_subject_all.setBackgroundResource(R.drawable.btn_bg_gray_border4);
                mSubjectAdapter.setSelection(position);
                mSubjectAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Handles the two buttons. Confirm closes the dialog. "All" takes the highlighted style and
     * sets the selection to -1, which no grid position matches, so every cell redraws unselected.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_subject_confirm) {
            dismiss();
        } else if (id == R.id.btn_subject_all) {
            btn_subject_all.setTextColor(getContext().getResources().getColor(R.color.white));
            btn_subject_all.setBackgroundResource(R.drawable.selector_btn_bg_light_green_radius15dp);
            mSubjectAdapter.setSelection(-1);
            mSubjectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback contract that carries a numeric subject code together with its display name.
     */
    public interface OnSubjectSelectListener {
        public abstract void onSubjectSelect(int subjectCode, String subjectName);
    }

    private SubjectAdapter mSubjectAdapter;

    /**
     * Grid adapter that shows one subject name per cell and styles the cell whose position equals
     * clickSelectPos as selected.
     */
    class SubjectAdapter extends BaseAdapter {

        private List<String> filterTagList = new ArrayList<>();
        /**
         * -1 means no cell is selected; valid positions start at 0.
         */
        private int clickSelectPos = -1;

        public SubjectAdapter() {
        }

        public void setSelection(int position) {
            clickSelectPos = position;
        }

        public void setSubjectList(List<String> filterTagList) {
            // Keeps the caller's list reference, so later edits to that list are seen by getCount
            // and getView on the next redraw.
            this.filterTagList = filterTagList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filterTagList.size();
        }

        @Override
        public Object getItem(int i) {
            return filterTagList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Reuses recycled cells: the ViewHolder is cached in the view's tag, so findViewById
            // runs only when a cell is first inflated.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //这里使用我们自己的xml文件
                view = layoutInflater.inflate(R.layout.item_subject_name, null);
                viewHolder = new ViewHolder();
                viewHolder.tx_subject_name = (TextView) view.findViewById(R.id.tx_subject_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tx_subject_name.setText(filterTagList.get(i));
            // Both branches set the text color and the background, so a recycled cell never keeps
            // the highlight of the position it showed before.
            if (i == clickSelectPos) {
                viewHolder.tx_subject_name.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.tx_subject_name.setBackgroundResource(R.drawable.selector_btn_bg_light_green_radius15dp);
            } else {
                viewHolder.tx_subject_name.setTextColor(getContext().getResources().getColor(R.color.light_gray16));
                viewHolder.tx_subject_name.setBackgroundResource(R.drawable.btn_bg_gray_border4);
            }
            return view;
        }
    }

    class ViewHolder {
        public TextView tx_subject_name;
    }
}
