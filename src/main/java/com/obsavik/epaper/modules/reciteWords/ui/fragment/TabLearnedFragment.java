/*
 * Shows the current user's learned words as a list of LearnedWordDayListBean items in a
 * RecyclerView, fetched through WordDao once the host activity is created. Views are bound in
 * onCreateView, and the adapter is attached in onActivityCreated before the request starts, so the
 * callback always has an adapter to fill. On success the total count is stored for getWordNum and
 * pushed to the host ReciteWordLisActivity, and either the list or the empty view is shown.
 * Failures hide the progress indicator, log, and pass on to BaseExtCallBack.
 */
package com.obsavik.epaper.modules.reciteWords.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.reciteWords.adapter.FrgLearnedAdapter;
import com.obsavik.epaper.modules.reciteWords.bean.LearnedWordBean;
import com.obsavik.epaper.modules.reciteWords.bean.LearnedWordDayListBean;
import com.obsavik.epaper.modules.reciteWords.dao.WordDao;
import com.obsavik.epaper.modules.reciteWords.ui.ReciteWordLisActivity;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.util.BaseExtCallBack;

import java.util.ArrayList;
import java.util.List;

public class TabLearnedFragment extends BaseFragment {

    private String TAG = "TabLearnedFragment";
    private RecyclerView rv_fragment_learned;
    private LinearLayout ll_empty;

    private FrgLearnedAdapter frgLearnedAdapter;
    /**
     * Accumulates every day list received; entries are only ever appended here, so another call to
     * getNetData adds to what is already shown.
     */
    private List<LearnedWordDayListBean> list = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_list_learned, container, false);
        CWLog.i(TAG, "onCreateView");
        return initView(view);
    }

    private View initView(View view) {
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        rv_fragment_learned = (RecyclerView) view.findViewById(R.id.rv_fragment_learned);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CWLog.i(TAG, "onActivityCreated");
        // initEvent must run before initData, because the request callback calls setData on the
        // adapter that initEvent creates.
        initEvent();
        initData();
    }

    private void initData() {
        getNetData();
    }

    private void initEvent() {
        frgLearnedAdapter = new FrgLearnedAdapter(getContext());
        rv_fragment_learned.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_fragment_learned.setAdapter(frgLearnedAdapter);
    }

    private void handleView(List<LearnedWordDayListBean> dataList,int count) {
        // A detached fragment gets null and skips the count update; a host of any other class
        // makes this cast throw.
        ReciteWordLisActivity activity = (ReciteWordLisActivity) getActivity();
        if(activity != null){
            activity.showWordCount(count);
        }
        // The empty view follows the size of the list, not count, so a nonzero count with no day
        // lists still shows the empty view.
        if (dataList != null && dataList.size() > 0) {
            CWLog.i(TAG, " initData 单词数量：" + dataList.size());
            ll_empty.setVisibility(View.GONE);
            rv_fragment_learned.setVisibility(View.VISIBLE);

        } else {
            ll_empty.setVisibility(View.VISIBLE);
            rv_fragment_learned.setVisibility(View.GONE);
        }
    }

    /**
     * Total taken from the last successful response; stays 0 until one arrives.
     */
    private int count = 0;

    public int getWordNum(){
        return count;
    }

    public void getNetData() {
        int userId = (int) EApplication.getInstance().getUserInfoBase().getUserId();
        // With no valid user id the method returns before showing progress or making the request.
        if (userId <= 0) {
            return;
        }
        showCricleProgress(null);
        WordDao.getInstance().getLearnedWords(userId, new BaseExtCallBack(getContext()) {
            @Override
            public void success(Object obj) {
                hideCricleProgress();
                CWLog.d(TAG, " success getLearnedWords : " + obj.toString());
                LearnedWordBean bean = (LearnedWordBean) obj;
                List<LearnedWordDayListBean> learnedWordDayList = bean.getList();
                list.addAll(learnedWordDayList);
                count = bean.getCount();
                handleView(list,bean.getCount());
                frgLearnedAdapter.setData(list);
                // Returns to the top after the new data is set.
                rv_fragment_learned.scrollToPosition(0);
            }

            @Override
            public void failed(int code, Object o) {
                hideCricleProgress();
                CWLog.d(TAG, "failed getLearnedWords : " + o.toString());
                super.failed(code, o);
            }

            // Routes the one-argument failure into the coded one with -1, so both paths hide the
            // progress and log.
            @Override
            public void failed(Object o) {
                failed(-1, o);
            }
        });
    }
}
