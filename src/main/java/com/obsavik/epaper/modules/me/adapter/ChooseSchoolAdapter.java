/*
 * Backs a single-choice school list in which each row shows a school name and a checkbox. The
 * checkbox is checked only when the row equals the current selection mSchoolDetail, compared with
 * equals. setCheckedItem toggles that selection and redraws. setSchoolDetail only replaces the
 * selection, so a caller using it must refresh the list itself. addAll and clear edit the list
 * passed to the constructor in place.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.SchoolDetail;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.List;

public class ChooseSchoolAdapter extends BaseAdapter {

    private Context mContext;
    private List<SchoolDetail> mSchoolDetails;
    private SchoolDetail mSchoolDetail;


    public ChooseSchoolAdapter(Context context, List<SchoolDetail> schoolDetails,SchoolDetail schoolDetail){
        this.mContext=context;
        this.mSchoolDetails=schoolDetails;
        this.mSchoolDetail=schoolDetail;
    }
    @Override
    public int getCount() {
        return mSchoolDetails!=null?mSchoolDetails.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mSchoolDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            convertView = View.inflate(mContext, R.layout.adapter_choose_school, null);
        }
        CheckBox checkBox= ViewHolder.get(convertView,R.id.chooseSchoolBox);
        TextView textView=ViewHolder.get(convertView,R.id.chooseSchoolTV);
        SchoolDetail schoolDetail=(SchoolDetail) getItem(position);
        // A null selection leaves every row unchecked; the explicit setChecked(false) branches
        // also reset a recycled checkbox.
        if(mSchoolDetail!=null){
            if(mSchoolDetail.equals(schoolDetail)){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }
        }else{
            checkBox.setChecked(false);
        }
        textView.setText(schoolDetail.getSchoolName());

        return convertView;
    }

    public void addAll(List<SchoolDetail> schoolDetails) {
        // Does nothing when the adapter was built with a null list, so in that case items can
        // never be added.
        if(mSchoolDetails!=null){
            mSchoolDetails.addAll(schoolDetails);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if(mSchoolDetails!=null&&!mSchoolDetails.isEmpty()){
            mSchoolDetails.clear();
            notifyDataSetChanged();
        }
    }

    public void setSchoolDetail(SchoolDetail schoolDetail){
        this.mSchoolDetail=schoolDetail;
    }
    public void setCheckedItem(SchoolDetail mSchoolDetail) {
        if(mSchoolDetail==null) return;
        if(mSchoolDetails!=null){
            // With school A: selecting A when it is not selected selects it, and selecting A again
            // clears the selection to null. A school not in the list leaves the selection as it
            // was, though the list is still redrawn.
            int position=mSchoolDetails.indexOf(mSchoolDetail);
            if(position!=-1){
                if(this.mSchoolDetail==null||!this.mSchoolDetail.equals(mSchoolDetail)){
                    this.mSchoolDetail=mSchoolDetail;
                }else{
                    this.mSchoolDetail=null;
                }
            }
            notifyDataSetChanged();
        }
    }

    public SchoolDetail getSchoolDetail(){
        return mSchoolDetail;
    }
}
