/*
 * Shows the current user's unlearned words in a paged list with pull-to-refresh: a header pull
 * reloads page 1, and a footer pull fetches the next page of 20. Nothing loads until initData is
 * called, and it only fetches on its first call. Page state lives in PAGER_INDEX and headRefresh,
 * which getNetData and its callbacks read to decide whether to replace or append results and
 * whether to step the page back after a failure. Each response updates the stored count, the host
 * activity's count display and the empty view.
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
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.reciteWords.adapter.FrgUnlearnAdapter;
import com.obsavik.epaper.modules.reciteWords.bean.UnLearnWordBean;
import com.obsavik.epaper.modules.reciteWords.bean.UnLearnedWordItemBean;
import com.obsavik.epaper.modules.reciteWords.dao.WordDao;
import com.obsavik.epaper.modules.reciteWords.ui.ReciteWordLisActivity;
import com.obsavik.epaper.ui.BaseFragment;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TabUnlearnFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private String TAG = "TabUnlearnFragment";
    private LinearLayout ll_empty;
    private View cv_unlearn_fragment;
    private RecyclerView rv_fragment_unlearn;
    private PullToRefreshView refresh_recite_word_unlearn;

    private FrgUnlearnAdapter frgUnlearnAdapter;
    private List<UnLearnedWordItemBean> list = new ArrayList<>();
    /**
     * Pages are numbered from 1; PAGER_INDEX holds the last page requested, reset by a header pull
     * and advanced by a footer pull.
     */
    private int DEFAULT_PAGER_INDEX = 1;
    private int PAGER_INDEX = DEFAULT_PAGER_INDEX;
    private int PAGER_SIZE = 20;
    /**
     * True when the latest request came from a header pull; it decides whether a response replaces
     * the list and which refresh indicator is finished. It starts false, so the first load appends
     * to the empty list.
     */
    private boolean headRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_list_unlearn, container, false);
        CWLog.i(TAG, "onCreateView");
        return initView(view);
    }

    private View initView(View view) {
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        cv_unlearn_fragment = view.findViewById(R.id.cv_unlearn_fragment);
        rv_fragment_unlearn = (RecyclerView) view.findViewById(R.id.rv_fragment_unlearn);
        refresh_recite_word_unlearn = (PullToRefreshView) view.findViewById(R.id.refresh_recite_word_unlearn);
        refresh_recite_word_unlearn.setOnHeaderRefreshListener(this);
        refresh_recite_word_unlearn.setOnFooterRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CWLog.i(TAG, "onActivityCreated");
        initEvent();
    }

    /**
     * Lets initData request the first page only once, however often it is called.
     */
    private boolean flagFirst = true;

    public void initData() {
        if (flagFirst) {
            flagFirst = !flagFirst;
            getNetData(PAGER_INDEX, PAGER_SIZE);
        }
    }

    private void initEvent() {
        frgUnlearnAdapter = new FrgUnlearnAdapter(getContext());
        rv_fragment_unlearn.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_fragment_unlearn.setAdapter(frgUnlearnAdapter);
    }

    /**
     * The log and the host's display use count, while the empty view follows the size of the list.
     */
    private void handleView(List<UnLearnedWordItemBean> list, int count) {
        CWLog.i(TAG, " initData 单词数量：" + count);
        ReciteWordLisActivity activity = (ReciteWordLisActivity) getActivity();
        if (activity != null) {
            activity.showWordCount(count);
        }
        if (list != null && list.size() > 0) {
            ll_empty.setVisibility(View.GONE);
            cv_unlearn_fragment.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            cv_unlearn_fragment.setVisibility(View.GONE);
        }
    }

    private int count = 0;

    public int getWordNum() {
        return count;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Set before the request, so that the success callback clears the old list before adding
        // page 1.
        headRefresh = true;
        PAGER_INDEX = DEFAULT_PAGER_INDEX;
        getNetData(PAGER_INDEX, PAGER_SIZE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        headRefresh = false;
        // The page advances before the request is made; a failure or no network steps it back.
        PAGER_INDEX++;
        getNetData(PAGER_INDEX, PAGER_SIZE);
    }

    private void refreshComplete(boolean isHeader) {
        if (isHeader) {
            refresh_recite_word_unlearn.onHeaderRefreshComplete();
        } else {
            refresh_recite_word_unlearn.onFooterRefreshComplete();
        }
    }

    public void getNetData(int pageIndex, int pageSize) {
        // Offline, the refresh indicator is stopped and a footer page that was just advanced is
        // stepped back, so the next pull asks for the same page. Example: on page 3 a footer pull
        // sets PAGER_INDEX to 4; offline, 4 is above 1 and equals PAGER_INDEX, so it returns to 3.
        if (!NetworkUtils.isOnline()) {
            refreshComplete(headRefresh);
            if (pageIndex > DEFAULT_PAGER_INDEX && PAGER_INDEX == pageIndex) PAGER_INDEX--;
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return;
        }
        int userId = (int) EApplication.getInstance().getUserInfoBase().getUserId();
        if (userId <= 0) {
            return;
        }
        showCricleProgress(null);
        // pageIndex is fixed for this request, but headRefresh is read again when the response
        // arrives, so a pull made before then changes how this response is applied.
        WordDao.getInstance().getUnlearnedWords(userId, pageIndex, pageSize, new BaseExtCallBack(getContext()) {
            @Override
            public void success(Object obj) {
                refreshComplete(headRefresh);
                hideCricleProgress();
                CWLog.d(TAG, " success getLearnedWords : " + obj.toString());
                UnLearnWordBean bean = (UnLearnWordBean) obj;
                List<UnLearnedWordItemBean> unlearnedWordList = bean.getList();
                // an empty page means there is nothing more to load
                if (unlearnedWordList != null && unlearnedWordList.size() <= 0) {
                    refresh_recite_word_unlearn.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                    // An empty later page leaves the list as it is; an empty first page clears it
                    // below and shows the empty view.
                    if (pageIndex > DEFAULT_PAGER_INDEX) {
                        return;
                    }
                }

                // A header pull replaces the list, while the first load and footer pages append to
                // it.
                if (headRefresh) {
                    list.clear();
                }

                list.addAll(unlearnedWordList);
                // count comes from the bean rather than from list.size(), so it can exceed the
                // number of items loaded so far.
                count = bean.getCount();
                handleView(list, bean.getCount());
                frgUnlearnAdapter.setData(list);

            }

            @Override
            public void failed(int code, Object o) {
                refreshComplete(headRefresh);
                hideCricleProgress();
                // Same step-back as the offline path; the PAGER_INDEX check skips it when a later
                // pull has already moved the page. Example: page 3 fails after a header pull reset
                // PAGER_INDEX to 1, so 1 is kept.
                if (pageIndex > DEFAULT_PAGER_INDEX && PAGER_INDEX == pageIndex) PAGER_INDEX--;
                CWLog.d(TAG, "failed getLearnedWords : " + o.toString());
                super.failed(code, o);
            }

            @Override
            public void failed(Object o) {
                // Routes the one-argument failure into the coded one with -1, so both paths finish
                // the refresh indicator and step the page back.
                failed(-1, o);
            }
        });
    }
}
