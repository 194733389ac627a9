/*
 * Binds a list of subjects, paired by index with catalogue entries, to MaterialItemView rows, and
 * forwards each row's clicks to one outer listener along with the row's position and beans.
 * Binding the first row also builds a two-step guide. Each step is shown only while a per-user
 * preference flag is still true. Each step is built into the shared dialog field and passed to
 * OnDialogCreatedListener, and it is never shown from here. Confirming the first step clears its
 * flag, dismisses it and builds the second step into a fresh dialog.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.common.EVariableGlobal;
import com.obsavik.epaper.common.guidedialog.BaseGuideLayerDialog;
import com.obsavik.epaper.modules.me.bean.BookDeskCataloguesBean;
import com.obsavik.epaper.modules.me.bean.MaterialBean;
import com.obsavik.epaper.modules.me.bean.SubjectBean;
import com.obsavik.epaper.widget.MaterialItemView;
import com.obsavik.mobilelib.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Row count follows the subject list, and the catalogue list may be shorter.
 */
public class NewBookDeskAdapter extends RecyclerView.Adapter<NewBookDeskAdapter.NewBookDeskViewHolder>{
    /**
     * Both lists are private copies owned by the adapter, so later changes to the caller's lists
     * do not reach the rows until an update method is called.
     */
    private List<SubjectBean> mSubjectBeanList=new ArrayList<>();
    private List<BookDeskCataloguesBean.CataloguesBean> mCataloguesBeanList=new ArrayList<>();
    private Context mContext;
    OnMaterItemClicklistener mOnMaterItemClicklistener;

    /**
     * Copies the given lists with addAll, so passing null for either list throws.
     */
    public NewBookDeskAdapter(Context context, List<SubjectBean> SubjectBeanList, List<BookDeskCataloguesBean.CataloguesBean> CataloguesBeanList){
        this.mContext=context;
        mSubjectBeanList.addAll(SubjectBeanList);
        mCataloguesBeanList.addAll(CataloguesBeanList);
    }


    @Override
    public NewBookDeskViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new NewBookDeskViewHolder( new MaterialItemView(mContext));
    }

    @Override
    public void onBindViewHolder( NewBookDeskViewHolder holder, int position) {
        // A missing catalogue becomes null instead of an index error: with 3 subjects and 2
        // catalogues, position 2 binds with a null catalogue.
        BookDeskCataloguesBean.CataloguesBean cataloguesBean=mCataloguesBeanList.size()>position?mCataloguesBeanList.get(position):null;
        // The subject lookup has no guard, which holds because getItemCount never reports more
        // rows than there are subjects.
        holder.bindData(position,mSubjectBeanList.get(position),cataloguesBean);
    }

    @Override
    public int getItemCount() {
        return mSubjectBeanList!=null?mSubjectBeanList.size():0;
    }

    /**
     * Replaces both lists before a single full refresh, so rows never bind a new subject list
     * against an old catalogue list.
     */
    public void updateData(List<SubjectBean> SubjectBeanList, List<BookDeskCataloguesBean.CataloguesBean> CataloguesBeanList){
        mSubjectBeanList.clear();
        mSubjectBeanList.addAll(SubjectBeanList);
        mCataloguesBeanList.clear();
        mCataloguesBeanList.addAll(CataloguesBeanList);
        notifyDataSetChanged();
    }
    public void updateSubjectBeanList(List<SubjectBean> SubjectBeanList){
        mSubjectBeanList.clear();
        mSubjectBeanList.addAll(SubjectBeanList);
        notifyDataSetChanged();
    }
    public void updateCatalogueList(List<BookDeskCataloguesBean.CataloguesBean> CataloguesBeanList){
        mCataloguesBeanList.clear();
        mCataloguesBeanList.addAll(CataloguesBeanList);
        notifyDataSetChanged();
    }


    public  class NewBookDeskViewHolder extends RecyclerView.ViewHolder{
        public NewBookDeskViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Each bind captures this row's position and beans in a new click listener, so a recycled
         * view reports the data it currently shows.
         */
        public void bindData(int position,SubjectBean subjectBean,BookDeskCataloguesBean.CataloguesBean cataloguesBean){
            if (itemView instanceof  MaterialItemView){
                MaterialItemView maerialItemView= (MaterialItemView) itemView;
                maerialItemView.bindData(subjectBean,cataloguesBean);
                // Setting the listener on every bind replaces the one left by the view's previous
                // position.
                maerialItemView.setOnMaterItemViewClicklistener(new MaterialItemView.OnMaterItemViewClicklistener() {
                    @Override
                    public void onClickChangeMoudle(String modeName) {
                        if (mOnMaterItemClicklistener!=null){
                            mOnMaterItemClicklistener.onClickChangeMoudle(position, subjectBean, cataloguesBean, modeName);
                        }

                    }

                    @Override
                    public void onClickChangeMaterial(MaterialBean materialBean) {
                        if (mOnMaterItemClicklistener!=null){
                            mOnMaterItemClicklistener.onClickChangeMaterial(position, subjectBean, cataloguesBean,materialBean);
                        }

                    }

                    @Override
                    public void onClickStartStudy() {
                        if (mOnMaterItemClicklistener!=null){
                            mOnMaterItemClicklistener.onClickStartStudy(position, subjectBean, cataloguesBean);
                        }
                    }

                    @Override
                    public void onClickRefreshCatalogue() {
                        if (mOnMaterItemClicklistener!=null){
                            mOnMaterItemClicklistener.onClickRefreshCatalogue(position, subjectBean, cataloguesBean);
                        }
                    }
                });
                // The guide chain starts only from the row at position 0, and runs again each time
                // that row is bound while its flag is still true.
                if (position==0) initGuide0(subjectBean,maerialItemView);

            }
        }
    }

    /**
     * Both guide steps build into this field. It is set back to null on dismissal so the next step
     * or the next bind creates a new dialog.
     */
    public BaseGuideLayerDialog dialog;
    public BaseGuideLayerDialog dialog2;
    /**
     * First guide step, keyed by user id with a default of true, so each user sees it until they
     * confirm it once.
     */
    private void initGuide0(SubjectBean subjectBean,MaterialItemView maerialItemView) {

        // Any exception while building the guide is swallowed, so that step is silently skipped.
        try {
            if (CWSys.getSharedBoolean("SHARE_KEY_IS_SHOW_NEW_BOOK_DESK_WORDBOOK_CHANGE_NAME" + BaseApplication.getInstance().getUserInfoBase().getUserId(), true)) {
                if (dialog == null) {
                    dialog = new BaseGuideLayerDialog(mContext, R.style.DialogStyleGuide);
                }

                View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_bookdesk_wordbook_changename_tips, null);
                RelativeLayout ll_dialog_inner = (RelativeLayout) mView.findViewById(R.id.ll_dialog_inner);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_dialog_inner.getLayoutParams();
                // On devices whose model is "MI 8", the inner panel's top margin is reduced by the
                // dp_26 dimension. With no layout params, nothing changes.
                if (layoutParams == null) {
                } else if (Build.MODEL.equalsIgnoreCase("MI 8") && layoutParams != null) {
                    layoutParams.topMargin = layoutParams.topMargin - mContext.getResources().getDimensionPixelSize(R.dimen.dp_26);
                }
                dialog.setContentView(mView);
                dialog.setCancelable(false);
               // The button is looked up on the dialog after setContentView, because the view only
               // belongs to the dialog from that call onward.
               final View tv_perusal_know = dialog.findViewById(R.id.tx_perusal_know);
                tv_perusal_know.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming clears the global guide-showing flag, stores false for this
                        // user, drops the dialog and then builds the second step.
                        EVariableGlobal.CHECKED_GUIDE_DIALOG_SHOWING = false;
                        CWSys.setSharedBoolean("SHARE_KEY_IS_SHOW_NEW_BOOK_DESK_WORDBOOK_CHANGE_NAME" + BaseApplication.getInstance().getUserInfoBase().getUserId(), false);
                        dialog.dismiss();
                        dialog=null;
                        initGuide(subjectBean,maerialItemView);
                    }
                });
                // Hands the built dialog to the outside listener, which is the only path by which
                // this step can reach the screen.
                if (onDialogCreatedListener!=null){
                    onDialogCreatedListener.onCreatedListener(dialog);
                }
            }

        }catch (Exception e){}

    }


    /**
     * Second guide step, with its own per-user key. It fills in the subject name, the selected
     * material's grade and version, and the subject icon before handing the dialog out.
     */
    private void initGuide(SubjectBean subjectBean, MaterialItemView materialItemView) {

        try {
            if (CWSys.getSharedBoolean("SHARE_KEY_IS_SHOW_NEW_BOOK_DESK" + BaseApplication.getInstance().getUserInfoBase().getUserId(), true)) {
                if (dialog == null) {
                    dialog = new BaseGuideLayerDialog(mContext, R.style.DialogStyleGuide);
                }

                View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_bookdesk_tips, null);
                LinearLayout ll_dialog_inner = (LinearLayout) mView.findViewById(R.id.ll_dialog_inner);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_dialog_inner.getLayoutParams();
                if (layoutParams == null) {
                } else if (Build.MODEL.equalsIgnoreCase("MI 8") && layoutParams != null) {
                    layoutParams.topMargin = layoutParams.topMargin - mContext.getResources().getDimensionPixelSize(R.dimen.dp_26);
                }
                dialog.setContentView(mView);
                dialog.setCancelable(false);
                ImageView icon_subject = (ImageView) dialog.findViewById(R.id.icon_subject);
                TextView tv_subject_name = (TextView) dialog.findViewById(R.id.tv_subject_name);
                TextView tv_book_name = (TextView) dialog.findViewById(R.id.tv_book_name);
                TextView tv_book_grade = (TextView) dialog.findViewById(R.id.tv_book_grade);
                tv_subject_name.setText(subjectBean.getSubjectName());
                List<MaterialBean> mMaterials = subjectBean.getMaterial();
                if (mMaterials != null) {
                    // If more than one material is selected, the last one in the list sets the
                    // grade and version text.
                    for (MaterialBean material : mMaterials) {
                        if (material.isSelected()) {
                            String gradeName = materialItemView.getGradeBookName(material);
                            tv_book_grade.setText(gradeName);
                            tv_book_name.setText(material.getVersionName());
                        }
                    }
                }
                // The icon loads asynchronously through Glide, showing the icon_subject
                // placeholder until it arrives.
                RequestBuilder<Drawable> builder = Glide.with(mContext).load(subjectBean.getSubjectIcon()).placeholder(R.mipmap.icon_subject);
                builder.into(icon_subject);
                final View tv_perusal_know = dialog.findViewById(R.id.tx_perusal_know);
                tv_perusal_know.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming ends the chain: it stores false for this user and drops the
                        // dialog without building another step.
                        EVariableGlobal.CHECKED_GUIDE_DIALOG_SHOWING = false;
                        CWSys.setSharedBoolean("SHARE_KEY_IS_SHOW_NEW_BOOK_DESK" + BaseApplication.getInstance().getUserInfoBase().getUserId(), false);
                        dialog.dismiss();
                        dialog=null;

                    }
                });
                if (onDialogCreatedListener!=null){
                    onDialogCreatedListener.onCreatedListener(dialog);
                }
            }

        }catch (Exception e){}

    }

    public void setOnDialogCreatedListener(  OnDialogCreatedListener dialogCreatedListener){
        onDialogCreatedListener=dialogCreatedListener;
    }
    /**
     * Receives each guide dialog as it is built. With no listener set, the guide steps are built
     * but never passed anywhere.
     */
    private  OnDialogCreatedListener onDialogCreatedListener;
    public interface  OnDialogCreatedListener{
        void onCreatedListener(Dialog dialog);
    }



    /**
     * Outer callbacks for the four row actions, each given the row position and the subject and
     * catalogue bound to it. The catalogue may be null.
     */
    public  interface OnMaterItemClicklistener{
        void onClickChangeMoudle(int index, SubjectBean subjectBean, BookDeskCataloguesBean.CataloguesBean  cataloguesBean, String modeName);

        void onClickChangeMaterial(int index, SubjectBean subjectBean, BookDeskCataloguesBean.CataloguesBean  cataloguesBean, MaterialBean materialBean);

        void onClickStartStudy(int index, SubjectBean subjectBean, BookDeskCataloguesBean.CataloguesBean  cataloguesBean);

        void onClickRefreshCatalogue(int index, SubjectBean subjectBean, BookDeskCataloguesBean.CataloguesBean  cataloguesBean);
    }

    /**
     * May be set at any time. Rows read the field when clicked, so rows that are already bound
     * pick up the change.
     */
    public void setOnMaterItemClicklistener(OnMaterItemClicklistener onMaterItemClicklistener) {
        mOnMaterItemClicklistener = onMaterItemClicklistener;
    }
}
