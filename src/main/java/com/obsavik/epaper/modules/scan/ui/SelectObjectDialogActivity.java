/*
 * Shows the launching screen's list of SelectObject entries in a full-width window pinned to the
 * bottom of the screen, and hands the picked entry back as a RESULT_OK result under
 * "INTENT_FLAG_OBJ". preCreate reads the list and a preselected entry from the intent, findViews
 * binds the views, initEvent wires the buttons, and init sizes the window and attaches the
 * adapter. init needs findViews to have run first, because it sets the adapter on selectObjectLV.
 * Tapping a row returns that row's entry at once. Confirm returns the preselected entry, and
 * Cancel closes without setting a result.
 */
package com.obsavik.epaper.modules.scan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.bean.SelectObject;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.List;

/***
 *
 * 描述:选择班级对话框
 *
 */
public class SelectObjectDialogActivity extends BaseActivity {
    private View selectObjectCancel;
    private View selectObjectConfirm;
    private ListView selectObjectLV;
    private List<SelectObject> mSelectObjects;
    private SelectObject mSelectObject;
    private SelectObjectDialogActivity.ClassListAdapter mAdapter;

    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the extras under the keys ScanJumpManager.jumpToSelectObjectDialog
            // writes. Either value may be null; a null list simply gives an empty list view.
            mSelectObjects = (List<SelectObject>) intent.getSerializableExtra("INTENT_FLAG_OBJ_LIST");
            mSelectObject = (SelectObject) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_select_object_dialog;
    }

    @Override
    protected void findViews() {
        selectObjectCancel = findViewById(R.id.select_object_cancel);
        selectObjectConfirm = findViewById(R.id.select_object_confirm);
        selectObjectLV = (ListView) findViewById(R.id.select_object_lv);
    }

    @Override
    protected void initEvent() {
        selectObjectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first and then overriding the transition plays the slide-down exit,
                // which pairs with the down_bottom_in animation used when the dialog is opened.
                finish();
                overridePendingTransition(R.anim.down_bottom_out, 0);
            }
        });

        selectObjectConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSelectObject is only the entry passed in at launch, because row taps finish the
                // dialog themselves and never update it. With no preselection, Confirm does
                // nothing and the dialog stays open.
                if (mSelectObject == null) {
                    return;
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("INTENT_FLAG_OBJ", mSelectObject);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
                overridePendingTransition(R.anim.down_bottom_out, 0);
            }
        });
    }

    @Override
    protected void init() {
        // Bottom gravity, match-parent width and wrap-content height together make the activity
        // sit as a sheet along the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
        hideTitleBar();
        mAdapter = new ClassListAdapter(this, this.mSelectObjects, mSelectObject);
        selectObjectLV.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Holds the same list reference as the activity, so clear and addAll change the list that came
     * from the intent. The adapter's mSelectObject is kept only for its getter and setter.
     */
    class ClassListAdapter extends BaseAdapter {

        private Context mContext;
        private List<SelectObject> mSelectObjects;
        private SelectObject mSelectObject;

        public ClassListAdapter(Context context, List<SelectObject> sels, SelectObject mSelectObject) {
            super();
            this.mContext = context;
            this.mSelectObjects = sels;
            this.mSelectObject = mSelectObject;
        }

        @Override
        public int getCount() {
            return null != mSelectObjects ? mSelectObjects.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a null or empty list; otherwise List.get, which throws for a
            // position outside the list.
            return null != mSelectObjects && !mSelectObjects.isEmpty() ? mSelectObjects
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_class, null);
            }
            /*目标*/
            TextView mTvClass = ViewHolder
                    .get(convertView, R.id.tv_item_class);
            TextView mTvTeacherName = ViewHolder.get(convertView, R.id.tv_teacher_name);
            View mTvJoinClass = ViewHolder.get(convertView, R.id.btn_join_class);


            // The join button in the shared row layout is always hidden here, and only the name
            // text is filled in.
            mTvJoinClass.setVisibility(View.GONE);

            // Non-null in practice, because the ListView only asks for positions below getCount,
            // which is zero when the list is null or empty.
            final SelectObject selectObject = (SelectObject) getItem(position);
            mTvClass.setText(selectObject.getName());

            // The listener is set again on every bind, so a recycled row returns the entry of its
            // current position, captured through the final local.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("INTENT_FLAG_OBJ", selectObject);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                    overridePendingTransition(R.anim.down_bottom_out, 0);
                }
            });
            return convertView;
        }

        /**
         * Notifies the view only when something was actually removed.
         */
        public void clear() {
            if (null != mSelectObjects && !mSelectObjects.isEmpty()) {
                mSelectObjects.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Does nothing when the adapter's list is null, so items cannot be added to a dialog
         * opened without a list.
         */
        public void addAll(List<SelectObject> selectObjects) {
            if (null != mSelectObjects) {
                mSelectObjects.addAll(selectObjects);
                notifyDataSetChanged();
            }
        }

        public SelectObject getSelectObject() {
            return mSelectObject;
        }

        public void setSelectObject(SelectObject mSelectObject) {
            this.mSelectObject = mSelectObject;
            notifyDataSetChanged();
        }
    }



}
