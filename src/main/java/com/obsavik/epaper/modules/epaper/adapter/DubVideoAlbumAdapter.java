/*
 * Lists dub video albums as text cells and highlights the one whose version id matches the current
 * selection. setNewData replaces the list and the selection together, while changeState moves only
 * the highlight; both call notifyDataSetChanged so getView styles the cells again. getView reuses
 * recycled views through a holder kept in the view's tag and hands all styling and text to
 * setView.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.bean.SentencesDetail;

import java.util.ArrayList;
import java.util.List;

public class DubVideoAlbumAdapter extends BaseAdapter {
  private List<SentencesDetail> mDubVideoCatalogues = new ArrayList<>();
  /**
   * Compared with each item's version id; a null id, or one that no item has, leaves every cell
   * unhighlighted.
   */
  private  String selectVersionId;
  private Context mContext;

  public DubVideoAlbumAdapter(List<SentencesDetail> dubVideoCatalogues, String id , Activity context) {
    this.mDubVideoCatalogues = dubVideoCatalogues;
    this.selectVersionId = id;
    this.mContext = context;
  }

  @Override public int getCount() {
    // A null list counts as empty, so the adapter can be built before data arrives.
    return mDubVideoCatalogues==null?0:mDubVideoCatalogues.size();
  }

  @Override public Object getItem(int i) {
    return mDubVideoCatalogues==null?null:mDubVideoCatalogues.get(i);
  }

  @Override public long getItemId(int i) {
    return i;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_dub_video_aldum_item, parent, false);
      holder = new ViewHolder();
      holder.dub_aldum_layout = convertView.findViewById(R.id.dub_aldum_layout);
      holder.dub_aldum_text = convertView.findViewById(R.id.dub_aldum_text);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    setView(holder, position);
    return convertView;
  }

  /**
   * Both branches set the color and the background because a recycled holder may still carry the
   * selected styling from another position.
   */
  private void setView(ViewHolder holder, int position) {
    String id = mDubVideoCatalogues.get(position).getVersionId();
    // equals is called on the item's id, so each item needs a non-null version id; a null
    // selectVersionId simply never matches.
    if (id.equals(selectVersionId)){
      holder.dub_aldum_text.setTextColor(mContext.getResources().getColor(R.color.green));
      holder.dub_aldum_layout.setBackground(mContext.getResources().getDrawable(R.drawable.dub_activity_aldum_checked));
  }else {
      holder.dub_aldum_text.setTextColor(mContext.getResources().getColor(R.color.black));
      holder.dub_aldum_layout.setBackground(mContext.getResources().getDrawable(R.drawable.dub_activity_aldum_nocheck));
    }
    String  name = mDubVideoCatalogues.get(position).getName();
    holder.dub_aldum_text.setText(name);
  }
  public void setNewData(List<SentencesDetail> sentencesDetails ,String id){
    this.mDubVideoCatalogues = sentencesDetails;
    this.selectVersionId = id;
    this.notifyDataSetChanged();
  }
  public void changeState(String id){
    this.selectVersionId = id;
    notifyDataSetChanged();
  }

  private static class ViewHolder {
    private RelativeLayout dub_aldum_layout;
    private TextView dub_aldum_text;
  }
}
