/*
 * Shows one card per ShowJiaoCaiInfo, each card holding its period name and a three-column grid of
 * JiaoCaiDetailBean books fed by a nested BookAdapter. Tapping a book branches on its flags. An
 * already selected book just closes the hosting SelectVocabularyActivity. Status 0 opens plan
 * making from zero, status 2 asks for confirmation and then calls WordDao.getAgain, and any other
 * status asks WordDao.getBookLearnInfo for progress before opening plan making. Both network calls
 * report back through BaseExtCallBack overrides that hide the activity's circular progress and
 * toast errors. The adapter's context must be that activity for clicks to have any effect.
 */
package com.obsavik.epaper.modules.reciteWords.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.reciteWords.bean.JiaoCaiDetailBean;
import com.obsavik.epaper.modules.reciteWords.bean.LearnBookDetail;
import com.obsavik.epaper.modules.reciteWords.bean.ShowJiaoCaiInfo;
import com.obsavik.epaper.modules.reciteWords.dao.WordDao;
import com.obsavik.epaper.modules.reciteWords.ui.SelectVocabularyActivity;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VocabularyRecyclerViewAdapter extends BaseRecyclerViewAdapter<ShowJiaoCaiInfo, VocabularyRecyclerViewAdapter.VocabularyViewHolder> {
    public VocabularyRecyclerViewAdapter(Context context, List<ShowJiaoCaiInfo> datas) {
        super(context, datas);
    }

    @Override
    public VocabularyViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the card take its layout params
        // from the list, while the RecyclerView stays in charge of attaching it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_card_item, parent, false);
        VocabularyViewHolder vocabularyViewHolder = new VocabularyViewHolder(view);
        return vocabularyViewHolder;
    }

    @Override
    public void onBindMyViewHolder(VocabularyViewHolder holder, int position) {
        // Binding only swaps data into the holder; click handling was wired once when the holder
        // was created, so it keeps working after the holder is recycled.
        holder.bindData(mDatas.get(position));
    }

    /**
     * Non-static so it can reach the adapter's mContext, which the grid layout manager, the nested
     * adapter and every click branch use.
     */
    public class VocabularyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTypeName;
        private RecyclerView mBookRecyclerView;
        private BookAdapter mBookAdapter;
        /**
         * Starts empty and is handed to BookAdapter below; bindData later pushes each row's books
         * in through updateDatas.
         */
        private List<JiaoCaiDetailBean> mJiaoCaiDetailBeanList = new ArrayList<>();

        public VocabularyViewHolder(View itemView) {
            super(itemView);
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mBookRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            mBookRecyclerView.setFocusable(false);
            // Three books per grid row.
            mBookRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            mBookAdapter = new BookAdapter(mContext, mJiaoCaiDetailBeanList);
            mBookRecyclerView.setAdapter(mBookAdapter);
            // The listener is registered once per holder and receives the clicked bean itself, so
            // it does not depend on which row the holder currently shows.
            mBookAdapter.setOnItemClickListener(new OnItemClickListener<JiaoCaiDetailBean>() {
                @Override
                public void onItemClick(int position, final JiaoCaiDetailBean jiaoCaiDetailBean) {
                    try {
                        // If mContext is not a SelectVocabularyActivity this cast throws, the
                        // catch below absorbs it, and the tap does nothing.
                        final SelectVocabularyActivity selectVocabularyActivity = (SelectVocabularyActivity) mContext;
                        // A book already marked selected needs no request: the activity is closed
                        // and nothing else runs.
                        if (jiaoCaiDetailBean.isSelected()) {
                            ((SelectVocabularyActivity) mContext).finish();
                            return;
                        }
                        // Read once here and captured by the dialog listener and both request
                        // callbacks below.
                        final int userId = (int) EApplication.getInstance().getUserInfoBase().getUserId();
                        // Status 0 goes straight to plan making with a completed count of 0,
                        // without any network call.
                        if (jiaoCaiDetailBean.getStatus() == 0) {
                            WordJumpManager.jumpToMakeWordPlanActivity(R.string.go_back, (Activity) mContext, jiaoCaiDetailBean, 0, false);
                        } else if (jiaoCaiDetailBean.getStatus() == 2) {
                            String content = mContext.getResources().getString(R.string.learn_again);
                            DialogUtil.showConfirmDialog(mContext, content, "确定", "取消", new DialogUtil.OnConfirmClickListener() {
                                @Override
                                public void onConfirmClick() {
                                    WordDao.getInstance().getAgain(userId, jiaoCaiDetailBean.getVersionId(), new BaseExtCallBack(mContext) {
                                        @Override
                                        public void failed(Object message) {
                                            // The base callback's failure handling runs first;
                                            // then the progress is hidden and a toast is chosen.
                                            super.failed(message);
                                            selectVocabularyActivity.hideCricleProgress();
                                            // Offline wins over the timeout check, so with no
                                            // network only the no-network toast appears; failures
                                            // that are neither offline nor a TimeoutError get no
                                            // toast here.
                                            if (!NetworkUtils.isOnline()) {
                                                ToastUtil.INSTANCE.toastCenterNoNetError();
                                                return;
                                            }
                                            if (message instanceof TimeoutError) {
                                                ToastUtil.INSTANCE.toastCenterError("连接超时，请稍后重试");
                                            }
                                        }

                                        @Override
                                        public void failed(int errorCode, Object message) {
                                            super.failed(errorCode, message);
                                            selectVocabularyActivity.hideCricleProgress();
                                            // Failures that carry a code show the server-error
                                            // text together with that code.
                                            ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(R.string.server_error, errorCode);
                                        }

                                        @Override
                                        public void success(Object obj) {
                                            selectVocabularyActivity.hideCricleProgress();
                                            CWSys.setSharedLong(ListenSpeakUtil.getCompleteTimeKey(jiaoCaiDetailBean.getVersionId()), 0);//将已经完成词汇书的本地记录清空
                                            // After the reset, the plan screen is opened with 1
                                            // and no bean, unlike the make-plan jump used by the
                                            // other branches.
                                            WordJumpManager.jumpToWordPlanActivity(R.string.go_back, 1, null, (Activity) mContext);
                                        }
                                    });
                                }
                            });

                        } else {
                            Log.e("TAG", "onItemClick: jiaoCaiDetailBean.getStatus()==" + jiaoCaiDetailBean.getStatus() + " jiaoCaiDetailBean.getLearnCount()==" + jiaoCaiDetailBean.getLearnCount());
                            // Any status other than 0 or 2 first fetches the book's progress, with
                            // the circular progress shown until one of the callbacks hides it.
                            selectVocabularyActivity.showCricleProgress();
                            WordDao.getInstance().getBookLearnInfo(userId, jiaoCaiDetailBean.getVersionId(), new BaseExtCallBack(mContext) {
                                @Override
                                public void failed(Object message) {
                                    super.failed(message);
                                    selectVocabularyActivity.hideCricleProgress();
                                    if (!NetworkUtils.isOnline()) {
                                        ToastUtil.INSTANCE.toastCenterNoNetError();
                                        return;
                                    }

                                    if (message instanceof TimeoutError) {
                                        ToastUtil.INSTANCE.toastCenterError("连接超时，请稍后重试");
                                    }
                                }

                                @Override
                                public void failed(int errorCode, Object message) {
                                    super.failed(errorCode, message);
                                    selectVocabularyActivity.hideCricleProgress();
                                    ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(R.string.server_error, errorCode);
                                }

                                @Override
                                public void success(Object obj) {
                                    selectVocabularyActivity.hideCricleProgress();
                                    // A null result ends with the progress hidden and no
                                    // navigation.
                                    if (obj != null) {
                                        LearnBookDetail learnBookDetail = (LearnBookDetail) obj;
                                        // Plan making opens only while words remain and starts
                                        // from the completed count: completecount 10 of wordsum 50
                                        // passes 10, while 50 of 50 leaves the user on this
                                        // screen.
                                        if (learnBookDetail.getCompletecount() != learnBookDetail.getWordsum()) {
                                            WordJumpManager.jumpToMakeWordPlanActivity(R.string.go_back, (Activity) mContext, jiaoCaiDetailBean, learnBookDetail.getCompletecount(), false);
                                        }
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        //for example convert error return
                    }

                }
            });
        }

        /**
         * Sets the card title and replaces the nested grid's data, so a recycled holder shows only
         * the new row's books.
         */
        public void bindData(ShowJiaoCaiInfo showJiaoCaiInfo) {
            mTvTypeName.setText(showJiaoCaiInfo.getPeriodName());
            mBookAdapter.updateDatas(showJiaoCaiInfo.getJiaoCaiDetailBeanList());
        }


    }


}
