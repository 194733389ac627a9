/*
 * Shows the user's bookcase as covers of a fixed size, each with a title, an exam badge and a
 * delete control. Deleting asks for confirmation and needs a network connection, then asks
 * EpaperDao to remove the book on the server. On success, the book is removed from the list, the
 * saved book id is cleared if it pointed to that book, the view refreshes, and the activity result
 * carries the remaining list. The activity is cast to BaseActivity for toasts and the progress
 * indicator, so it must be one.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.Serializable;
import java.util.List;

public class BookAdapter extends BaseAdapter {

    private Activity activity;

    private List<EpaperInfo> epaperInfos;

    public List<EpaperInfo> getEpaperInfos() {
        return epaperInfos;
    }

    /**
     * bWidth and bHeight are the cover size in pixels, applied through the icon's layout params on
     * every bind.
     */
    private int bWidth;
    private int bHeight;
    private int tHeight;
    private int space;

    public BookAdapter(Activity activity, List<EpaperInfo> epaperInfos, int width, int hight){
        this.activity = activity;
        this.epaperInfos = epaperInfos; 
        this.bWidth = width;
        this.bHeight = hight;
    }

    @Override
    public int getCount() {
        return null == epaperInfos ? 0 : epaperInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null == epaperInfos ? null : epaperInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_book, null);
            holder.bookIcon = convertView.findViewById(R.id.item_book_icon);
            holder.bookTitle = convertView.findViewById(R.id.item_book_title);
            holder.delBook = convertView.findViewById(R.id.icon_delete_book);
            
            
            holder.kaoShi = (ImageView)convertView.findViewById(R.id.kao_shi);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Skips binding when the position is outside the list, leaving the reused row as it was.
        if( null != epaperInfos && !epaperInfos.isEmpty() && position < epaperInfos.size()) {
            final EpaperInfo epaperInfo = epaperInfos.get(position);
            if (epaperInfo.getRequired()==1){
                holder.kaoShi.setVisibility(View.VISIBLE);
            }else{
                holder.kaoShi.setVisibility(View.GONE);
            }
            
            // The cast requires the icon in item_book to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookIcon.getLayoutParams();
            Log.d("layoutParams", "#####bWidth######"+bWidth);
            Log.d("layoutParams", "#####bHeight######"+bHeight);
            layoutParams.width = bWidth;
            layoutParams.height = bHeight;
            holder.bookIcon.setLayoutParams(layoutParams);
            // A cover URL is loaded by the SimpleDraweeView; an empty URL gets the local
            // placeholder instead.
            if(!TextUtils.isEmpty(epaperInfo.getCover())) {
                Uri uri1 = Uri.parse(epaperInfo.getCover());
                holder.bookIcon.setImageURI(uri1);
            } else {
                setLocalDefaultImg(holder.bookIcon);
            }
            holder.bookTitle.setText(epaperInfo.getProductName());
            holder.bookIcon.setBackgroundResource(0);
                    // The listener is set again on every bind, so a recycled row deletes the book
                    // it now shows and not an earlier one.
                    holder.delBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last remaining book cannot be removed; a toast explains this and no
                        // dialog opens.
                        if(getCount() == 1){
                            ((BaseActivity)activity).showToastAlert(R.string.exist_one_book);
                            return;
                        }

                        CWDialog delBookDialog = new CWDialog(activity);
                        delBookDialog.setMessage(activity.getString(R.string.confirm_delete_book,epaperInfo.getProductName()));
                        delBookDialog.setNegativeButton(android.R.string.cancel, null);

                        delBookDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //退出该书籍
                                if (NetworkUtils.isOnline()) {
                                    setDelBookcase(epaperInfo);
                                } else {
                                    CWToast.makeText(activity, R.string.connect_disable, Toast.LENGTH_LONG, true).setToastType(CWToast.TOAST_TYPE_ERROR).show();
                                }
                                dialog.dismiss();
                            }
                        });
                        delBookDialog.show();

                    }
                });
        }

        return convertView;
    }

    /**
     * The key has the current user id appended, so each user keeps their own saved book id.
     */
    private String getSaveBookIdKey() {
        return "SHARE_KEY_BOOK_ID"
                + SerializableManager.getInstance().getUserId(true);
    }

    /**
     * The progress indicator shown here is hidden in each of the three callbacks, on success or
     * failure.
     */
    public void setDelBookcase(final EpaperInfo epaperInfo){
        ((BaseActivity)activity).showCricleProgress();
        EpaperDao.getInstance().setDelBookcaseToServer(EApplication.BRAND_ID, epaperInfo.getProductId(),
                epaperInfo.getServer().getId(),
                new BaseExtCallBack(activity, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                    @Override
                    public void failed(int serverError, Object object) {
                        super.failed(serverError, object);
                        CWLog.e("TAT", "setDelBookcase 上传失败");
                        ((BaseActivity)activity).hideCricleProgress();
                    }

                    @Override
                    public void failed(Object result) {
                        CWLog.e("TAT", "setDelBookcase 上传失败");
                        super.failed(result);
                        ((BaseActivity)activity).hideCricleProgress();
                    }

                    @Override
                    public void success(Object result) {
                        CWLog.e("TAT", "setDelBookcase  上传成功");
                        // Removal uses the same object that was bound, so the adapter's own list
                        // shrinks before the refresh.
                        epaperInfos.remove(epaperInfo);
                        String bookId = CWSys.getSharedString(getSaveBookIdKey(), null);
                        // Clears the saved book id when it matches this book's package id, so it
                        // no longer refers to a removed book.
                        if (epaperInfo.getPackageId().equals(bookId)) {
                            CWSys.setSharedString(getSaveBookIdKey(),null);
                        }
                        epaperInfo.setAdded(false);
                        notifyDataSetChanged();
                        Intent intent = new Intent();
                        // The remaining list goes back to the caller under "INTENT_FLAG_OBJ_LIST"
                        // with RESULT_OK.
                        intent.putExtra("INTENT_FLAG_OBJ_LIST",(Serializable) epaperInfos);
                        activity.setResult(Activity.RESULT_OK,intent);
                        ((BaseActivity)activity).hideCricleProgress();
                    }
                });
    }

    private class ViewHolder {
        private SimpleDraweeView bookIcon;
        private TextView bookTitle;
        private View delBook;
         private ImageView kaoShi;
    }

    private void setLocalDefaultImg(SimpleDraweeView draweeView) {
        Uri uri1 = Uri.parse("res:///" + R.mipmap.item_load_icon);
        DraweeController draweeController1 = Fresco.newDraweeControllerBuilder()
                .setUri(uri1)
                .setTapToRetryEnabled(true)
                .build();
        draweeView.setController(draweeController1);
    }
}
