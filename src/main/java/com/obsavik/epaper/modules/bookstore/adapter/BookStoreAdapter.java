/*
 * Builds the bookstore home screen as a fixed four-row RecyclerView: a banner carousel, a grade
 * and subject list, a featured book list and a featured service list. Each row is a custom view
 * wrapped in its own holder. The row type follows directly from the position, and binding hands
 * the matching part of one BookstoreDataBean to that row's update method. Until
 * setBookstoreDataBean is called, the rows are created but get no data.
 */
package com.obsavik.epaper.modules.bookstore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.modules.bookstore.bean.BookstoreDataBean;
import com.obsavik.epaper.modules.bookstore.ui.ItemAdvertisement;
import com.obsavik.epaper.modules.bookstore.ui.ItemGoodBookList;
import com.obsavik.epaper.modules.bookstore.ui.ItemGoodServiceList;
import com.obsavik.epaper.modules.bookstore.ui.ItemSubjectList;

public class BookStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes; getItemViewType maps positions 0 to 3 onto these same values.
     */
    private static final int TYPE_VIEWPAGER = 0;
    private static final int TYPE_SUBJECT_TYPE = 1;
    private static final int TYPE_GOOD_BOOK = 2;
    private static final int TYPE_GOOD_SERVICE = 3;

    private RecyclerView.RecycledViewPool viewPool;
    private BookstoreDataBean mBookstoreDataBean;

    public void setBookstoreDataBean(BookstoreDataBean bookstoreDataBean){
        this.mBookstoreDataBean=bookstoreDataBean;
        // Redraws all four rows, since every row reads from this one bean.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is run through getItemViewType as if it were a position. This works only
        // because types 0 to 3 equal positions 0 to 3; for example, type 2 maps back to
        // TYPE_GOOD_BOOK. The two sets of codes must therefore stay identical.
        switch (getItemViewType(viewType)) {
            case TYPE_VIEWPAGER:
                return new ViewPagerHolder(new ItemAdvertisement(parent.getContext()));
            case TYPE_SUBJECT_TYPE: //年级科目
                return new SubjectEnHolder(new ItemSubjectList(parent.getContext()));
            case TYPE_GOOD_BOOK:
                return new GoodBookHoler(new ItemGoodBookList(parent.getContext()));
            case TYPE_GOOD_SERVICE:
                return new GoodsServiceHolder(new ItemGoodServiceList(parent.getContext()));
            default:
                // Not reached with the current mapping, because getItemViewType returns only
                // values 0 to 3 for any input.
                throw new IllegalArgumentException("Wrong type!");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast relies on onCreateViewHolder having built the matching holder class for that
        // type.
        switch (getItemViewType(position)) {
            case TYPE_VIEWPAGER:
                onBindViewPagerHolder((ViewPagerHolder) holder);
                break;
            case TYPE_SUBJECT_TYPE:
                onBindSubjectHolder((SubjectEnHolder) holder);
                break;
            case TYPE_GOOD_BOOK :
                onGoodBookHolder((GoodBookHoler)holder);
                break;
            case TYPE_GOOD_SERVICE :
                onGoodServiceHolder((GoodsServiceHolder)holder);
                break;
        }
    }

    private void onBindViewPagerHolder(ViewPagerHolder holder) {
        // With a null bean the update is skipped, so a row bound before data arrives keeps
        // whatever it showed before.
        if(mBookstoreDataBean != null){
            // The carousel row takes three parts of the bean: the banner list, plus the single new
            // book and the single hot book.
            holder.mItemAdvertisement.update(mBookstoreDataBean.getBanners(),mBookstoreDataBean.getNewBook(),mBookstoreDataBean.getHotBook());
        }
    }

    private void onBindSubjectHolder(SubjectEnHolder holder) {
        if(mBookstoreDataBean != null){
            holder.mItemSubjectList.update(mBookstoreDataBean.getSubjects());
        }
    }
    private void onGoodBookHolder(GoodBookHoler holer){
        if(mBookstoreDataBean != null){
            holer.mItemGoodBookList.update(mBookstoreDataBean.getGoodBooks());
        }
    }

    private void onGoodServiceHolder(GoodsServiceHolder holder){
        if(mBookstoreDataBean != null) {
            holder.mItemGoodServiceList.update(mBookstoreDataBean.getGoodServices());
        }
    }

    @Override
    public int getItemCount() {
        // There are always four rows whatever the list sizes are; null or empty lists are handed
        // unchanged to the row views.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) { //viewpager
            return TYPE_VIEWPAGER;
        } else if (position == 1) { //年级科目
            return TYPE_SUBJECT_TYPE;
        }else if (position == 2){//精品图书列表
            return TYPE_GOOD_BOOK;
        }else{//精品服务列表
            return TYPE_GOOD_SERVICE;
        }
    }


    /**
     * 轮播图
     */
    static class ViewPagerHolder extends RecyclerView.ViewHolder {

        ItemAdvertisement mItemAdvertisement;
        public ViewPagerHolder(ItemAdvertisement view) {
            super(view);
            mItemAdvertisement = view;
        }
    }


    /**
     * 年级科目
     */
    static class SubjectEnHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemSubjectList mItemSubjectList;

        public SubjectEnHolder(ItemSubjectList view) {
            super(view);
            mItemSubjectList = view;
        }

        @Override
        public void onClick(View v) {

        }
    }


    /**
     * 精品图书
     */
    static class GoodBookHoler extends RecyclerView.ViewHolder {
        ItemGoodBookList mItemGoodBookList;

        public GoodBookHoler(ItemGoodBookList view) {
            super(view);
            mItemGoodBookList = view;
        }
    }

    /**
     * 精品服务
     */
    static class GoodsServiceHolder extends RecyclerView.ViewHolder {
        ItemGoodServiceList mItemGoodServiceList;

        public GoodsServiceHolder(ItemGoodServiceList view) {
            super(view);
            mItemGoodServiceList = view;
        }
    }
}
