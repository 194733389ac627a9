/*
 * Shows the signed-in user's words as a two-column grid loaded page by page from the network,
 * filtered by a score range, and lets the user pick words to send to a practice screen. Every load
 * goes through getNetWorkBookListByID, whose callback either replaces the adapter data (first
 * load, retry, range change, pull-down) or appends it (pull-up), then copies the adapter list into
 * pageList. curPage is shared by all loads and holds the next page to request once a response
 * arrives. The practice button doubles as a mode switch: checkWord enters selection mode, where
 * checkedWordList collects up to maxChecked beans and startPractice sends them on, while cancle
 * leaves the mode and clears every selection.
 */
package com.obsavik.epaper.modules.wordlist.ui;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.wordlist.WordListReadActivity;
import com.obsavik.epaper.modules.wordlist.adapter.WorkBookAdapter;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;
import com.obsavik.epaper.modules.wordlist.bean.WorkBookBean;
import com.obsavik.epaper.modules.wordlist.dao.WorkBookDao;
import com.obsavik.epaper.util.SpaceItemDecoration;
import com.obsavik.epaper.modules.wordlist.util.WorkBookJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ViewUtil;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.PullToRefreshView;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class WorkBookActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
  private LinearLayout llNoData, llNoNet;
  private LinearLayout llHaveData;
  private TextView tvCheckRange;
  private Button tvPractice;
  private RecyclerView rvWord;
  private TextView tvCheckedNum, tvPips;// 一共选中几个单词 前面的提示 以及选择提拾
  private WorkBookAdapter workBookAdapter;// 适配器
  private Button tv_retry;
  private GridLayoutManager gridLayoutManager;
  private CheckDialogFragment checkDialogFragment;// 选择对话框
  private String textTittle = "刷单词";
  private int COLUMNS = 2;// 几列显示瀑布
  private int SPACE_ITEM = 5; // item 间的间隔
  private int THRESHOLD_SELECT = 6;// 默认选择多少个 数量少于这个就全部选中
  private int default_page = 1;// 默认第一页
  /**
   * After a successful response this holds the server page plus one, i.e. the page a pull-up will
   * request next, not the page on screen.
   */
  private int curPage = 1;// 当前请求的页数
  private int pageSize = 20;// 默认每页请求数量
  private String scoreRange = "0,100";// 默认数据请求的分数段
  /**
   * Kept in tap order and handed as-is to the practice screen, so its order is the practice order.
   */
  private LinkedList<PageListBean> checkedWordList = new LinkedList();// 选择的刷单词
  /**
   * Mirrors workBookAdapter.getData() after each successful load; defaultSelect and
   * cancleAllSelected work on it, so it is null until the first response arrives.
   */
  private ArrayList<PageListBean> pageList;// 在recy的数据中拿出来便于其他操作
  private int pageCount = 1;// 当前分数段总页数
  private PullToRefreshView refreshWorkbook;// 上下拉刷新
  /**
   * Set only by refreshNetData and never reset, so retry and range-change requests reuse the value
   * from the last pull and stop that pull's indicator.
   */
  private boolean isHeadRefresh;// 是否是下拉刷新
  private int Count = 0;
  private int maxChecked = 50;// 最大能选中数量
  private int LOCATIONPOSITION = 0;// 定位的位置
  /**
   * Starts at -1 so the first click is always more than 500 ms after it.
   */
  private double lastTime = -1;// 防止selectRange快速点击

  @Override protected int setView() {
    return R.layout.activity_workbook;
  }

  @Override protected void findViews() {
    llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
    llNoNet = (LinearLayout) findViewById(R.id.ll_no_net);
    tv_retry = (Button) findViewById(R.id.btn_retry);
    llHaveData = (LinearLayout) findViewById(R.id.ll_have_data);
    tvCheckedNum = (TextView) findViewById(R.id.tv_checked_num);
    tvPips = (TextView) findViewById(R.id.tv_tips);
    tvCheckRange = (TextView) findViewById(R.id.tv_check_range);
    tvPractice = (Button) findViewById(R.id.tv_practice);
    rvWord = (RecyclerView) findViewById(R.id.rv_word);
    refreshWorkbook = (PullToRefreshView) findViewById(R.id.refresh_workbook);
  }

  /**
   * 改变页面显示状态为首次加载
   */
  private void changeShowIsFirstLoading() {
    // Leaves the no-network panel untouched; getNetWorkBookListByID has already set it before
    // calling this.
    llNoData.setVisibility(View.GONE);
    llHaveData.setVisibility(View.GONE);
  }

  /**
   * 改变页面显示状态
   */
  private void changeShowIsHaveData(boolean isHaveData) {
    if (isHaveData) {
      llNoData.setVisibility(View.GONE);
      llHaveData.setVisibility(View.VISIBLE);
    } else {
      llNoData.setVisibility(View.VISIBLE);
      llHaveData.setVisibility(View.GONE);
    }
  }

  private void changeShowIsHaveNet(boolean isHaveNet) {//true 有有网络 false无网络
    if (isHaveNet) {
      llNoNet.setVisibility(View.GONE);
      llNoData.setVisibility(View.VISIBLE);
      llHaveData.setVisibility(View.VISIBLE);
    } else {
      llNoNet.setVisibility(View.VISIBLE);
      llNoData.setVisibility(View.GONE);
      llHaveData.setVisibility(View.GONE);
    }
  }

  /**
   * 局部改变TextView文字颜色
   */
  private void setPartTextColor(TextView tv, int nCheckedNum) {
    // The prefix "已选择" is three characters, so the count's digits always start at index 3.
    tv.setText("已选择" + nCheckedNum + "个单词");
    SpannableStringBuilder style = new SpannableStringBuilder(tv.getText().toString());
    ForegroundColorSpan red = new ForegroundColorSpan(getResources().getColor(R.color.color_light_green));
    // The span end is 3 plus the digit count: 7 colours index 3 to 4, 12 colours 3 to 5, 150
    // colours 3 to 6.
    if (nCheckedNum < 10) {
      style.setSpan(red, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else if (nCheckedNum < 100) {
      style.setSpan(red, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else if (nCheckedNum < 1000) {
      style.setSpan(red, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else {
      style.setSpan(red, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    tv.setText(style);
  }

  @Override protected void initEvent() {
    // 监听事件
    tvCheckRange.setOnClickListener(this);
    tvPractice.setOnClickListener(this);
    // 上下拉刷新监听
    refreshWorkbook.setOnHeaderRefreshListener(this);
    refreshWorkbook.setOnFooterRefreshListener(this);
    // 创建适配器
    workBookAdapter = new WorkBookAdapter(this);
    gridLayoutManager = new GridLayoutManager(this, COLUMNS);
    gridLayoutManager.setSmoothScrollbarEnabled(true);
    rvWord.setLayoutManager(gridLayoutManager);
    rvWord.addItemDecoration(new SpaceItemDecoration(ViewUtil.dip2px(this, SPACE_ITEM)));
    rvWord.setAdapter(workBookAdapter);
    workBookAdapter.setOnClickListener(new WorkBookAdapter.OnItemClickListener() {
      // Passes the page on screen: after page 2 loads curPage is 3, so 2 is sent; while curPage is
      // still 1 it is passed unchanged.
      @Override
      public void onItemClick(WorkBookAdapter.WorkBookHolder holder, PageListBean bean, int position) {
        // 跳转到单词详情
        WorkBookJumpManager.jumpToWordDetailActivity(R.string.go_back, WorkBookActivity.this,
            workBookAdapter.getData(), position, scoreRange, (curPage > 1) ? curPage - 1 : curPage);
      }

      @Override public void onItemCheck(WorkBookAdapter.WorkBookHolder holder, PageListBean bean, int position) {
        // 选中效果
        if (!bean.getSelected()) {
          // The limit is checked before the selected flag flips, so a rejected tap changes neither
          // the bean nor checkedWordList.
          if (checkedWordList.size() >= maxChecked) {
            ToastUtil.INSTANCE.toastInCenter(WorkBookActivity.this, getResources().getString(R.string.word_check_num_limit_toast),
                Toast.LENGTH_SHORT);
            return;
          } else {
            checkedWordList.add(bean);
          }
        } else {
          // Removal relies on PageListBean equality to find the same bean that add stored.
          checkedWordList.remove(bean);
        }
        bean.setSelected(!bean.getSelected());
        workBookAdapter.notifyItemChanged(position, "checkview");// 刷新布局
        setPartTextColor(tvCheckedNum, checkedWordList.size());
        // The button turns grey only in selection mode with nothing picked; otherwise it stays
        // green.
        if (checkedWordList.size() <= 0 && workBookAdapter.getCheckWordIconVisiable()) {
          tvPractice.setBackgroundResource(R.color.color_AAB2AE);
        } else {
          tvPractice.setBackgroundResource(R.color.color_light_green);
        }
      }
    });

    tv_retry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (NetworkUtils.isOnline()) {
          changeShowIsHaveNet(true);
          // Restarting from the first page with isFreshOrLoadmore true makes the response replace,
          // not append, the grid.
          curPage = default_page;
          getNetWorkBookListByID(scoreRange, curPage, true, false);
        } else {
          changeShowIsHaveNet(false);
          ToastUtil.INSTANCE.toastInCenter(WorkBookActivity.this, getResources().getString(R.string.connect_disable5), Toast.LENGTH_LONG);
        }
      }
    });
  }

  @Override protected void init() {
    setTitleText(textTittle);

  }

  @Override protected void loadData() {
    getNetWorkBookListByID(scoreRange, curPage, true, true);
  }

  /**
   * 返回该页面时取消选择并重新加载第一页
   */
  @Override protected void onRestart() {
    // Returning from the detail or practice screen leaves selection mode and reloads page 1, so
    // stale selections never carry over.
    super.onRestart();
    cancle();
    curPage = default_page;
    getNetWorkBookListByID(scoreRange, curPage, true, false);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_check_range:
        checkWorldRange();
        break;
      case R.id.tv_practice:
        // The branch depends on the literal button text set by cancle ("去练习") and checkWord
        // ("开始练习"); both strings must stay in step with this check.
        if (tvPractice.getText().equals("去练习")) {
          checkWord();
        } else {
          startPractice();
        }
        break;
    }
  }

  /**
   * 底部刷新
   */
  @Override public void onFooterRefresh(PullToRefreshView view) {
    // Requests curPage as left by the last success, which is the next unloaded page.
    refreshNetData(false);
  }

  /**
   * 上部刷新
   */
  @Override public void onHeaderRefresh(PullToRefreshView view) {
    refreshNetData(true);
  }

  /**
   * Stops only the indicator that started the request; the other one is left as it is.
   */
  private void refreshComplete(boolean isHeadRefresh) {
    if (isHeadRefresh) {
      refreshWorkbook.onHeaderRefreshComplete();
    } else {
      refreshWorkbook.onFooterRefreshComplete();
    }
  }

  /**
   * Stored in the field so the asynchronous callback later knows which indicator to stop and
   * whether to replace the data.
   */
  private void refreshNetData(boolean isHeadRefresh) {
    this.isHeadRefresh = isHeadRefresh;
    // A pull-down always restarts at page 1; a pull-up keeps curPage.
    if (isHeadRefresh) curPage = default_page;
    getNetWorkBookListByID(scoreRange, curPage, false, false);
  }

  /**
   * 请求刷单词的数据进行呈现
   * isFirstLoad 是否第一次加载
   */
  private void getNetWorkBookListByID(String scoreRange, final int page, final boolean isFreshOrLoadmore, final boolean isFirstLoad) {
    // 网络检测
    if (!NetworkUtils.isOnline()) {
      // When offline the pull indicator is still stopped, so it does not stay spinning.
      refreshComplete(isHeadRefresh);
      changeShowIsHaveNet(false);
      // On the initial load only the no-network panel is shown; later attempts also toast.
      if (isFirstLoad) {
        return;
      }
      ToastUtil.INSTANCE.toastInCenter(getBaseApplication(), getResources().getString(R.string.connect_disable5), Toast.LENGTH_LONG);
      return;
    }
    // Showing all three panels and then hiding the no-data one leaves only the data panel visible
    // while the request runs.
    changeShowIsHaveNet(true);
    changeShowIsHaveData(true);
    if (isFirstLoad) changeShowIsFirstLoading();
    showCricleProgress(null);
    long before = System.nanoTime();
    WorkBookDao.getInstance().getWorkBookListFromNet(EApplication.BRAND_ID, getUserInfoBase().getUserId(), page, pageSize, scoreRange,
        new BaseExtCallBack(WorkBookActivity.this) {
          @Override public void failed(Object reason) {
            long after = System.nanoTime();
            super.failed(reason);
            CWLog.d(TAG, "请求失败 curPage" + curPage + "：" + reason);
            refreshComplete(isHeadRefresh);
            // A failure keeps whatever is already loaded and shows the empty panel only when the
            // adapter holds no items.
            changeShowIsHaveData(workBookAdapter.getData() != null && workBookAdapter.getData().size() > 0);
            hideCricleProgress();
          }

          @Override public void failed(int statusCode, Object o) {
            long after = System.nanoTime();
            super.failed(statusCode, o);
            CWLog.d(TAG, "请求失败 curPage" + curPage + "：" + o);
            refreshComplete(isHeadRefresh);
            changeShowIsHaveData(workBookAdapter.getData() != null && workBookAdapter.getData().size() > 0);
            hideCricleProgress();
          }

          @Override public void success(Object o) {
            long after = System.nanoTime();
            hideCricleProgress();
            refreshComplete(isHeadRefresh);
            WorkBookBean workBookBean = (WorkBookBean) o;
            pageCount = workBookBean.getPageCount();
            // curPage comes from the server's page number, not from the page argument, so the next
            // pull-up follows what the server returned.
            curPage = workBookBean.getPage() + 1;
            CWLog.d(TAG, "请求成功 curPage" + curPage + "：" + o);
            ArrayList<PageListBean> pageList = (ArrayList<PageListBean>) workBookBean.getPageList();
            // A pull-down, or any caller passing isFreshOrLoadmore, replaces the list and clears
            // the checked set, since the old beans are gone.
            if (isHeadRefresh || isFreshOrLoadmore) {
              // 刷新数据和第一次加载数据
              workBookAdapter.setData(pageList);
              changeStateNoChecked();
            } else {
              // An empty page on pull-up marks the footer as having no more data and returns
              // before pageList or the panels are touched.
              if (pageList != null && pageList.size() <= 0) {
                // 没有更多数据
                refreshWorkbook.setFooterState(PullToRefreshView.FOOTER_STATE_NO_MORE);
                return;
              }
              workBookAdapter.addNewData(pageList);
            }
            // The local pageList shadows the field, hence the qualified name when copying the
            // adapter's list into the field.
            WorkBookActivity.this.pageList = workBookAdapter.getData();
            if (WorkBookActivity.this.pageList != null && WorkBookActivity.this.pageList.size() > 0) changeShowIsHaveData(true);
            else changeShowIsHaveData(false);
          }
        });
  }

  /**
   * 恢复到未选择
   */
  private void changeStateNoChecked() {
    // Resets the counter to zero and recolours the practice button the same way onItemCheck does.
    checkedWordList.clear();
    setPartTextColor(tvCheckedNum, checkedWordList.size());
    if (checkedWordList.size() <= 0 && workBookAdapter.getCheckWordIconVisiable()) {
      tvPractice.setBackgroundResource(R.color.color_AAB2AE);
    } else {
      tvPractice.setBackgroundResource(R.color.color_light_green);
    }
  }

  /**
   * 跳转到练习界面
   */
  private void startPractice() {
    // Guest users get the login dialog instead of practice, before any other check.
    if (EConstants.IS_YOUKE) {
      new NewLoginDialog(this).showLoginDialog();
      return;
    }
    // With nothing picked the tap does nothing and shows no message.
    if (checkedWordList.size() <= 0) return;
    if (!NetworkUtils.isOnline()) {
      ToastUtil.INSTANCE.toastInCenter(this, getResources().getString(R.string.connect_disable5), Toast.LENGTH_LONG);
    } else {
      // The request code lets the practice screen report back to this one.
      WorkBookJumpManager.jumpToWordPracticeActivity(R.string.go_back, this, checkedWordList, WordListReadActivity.REQUEST_CODE_FROM_WORD_LIST);
    }
  }

  /**
   * 选择动作取消
   */
  private void cancle() {
    // Hiding the check icons first makes the button colour logic treat the screen as out of
    // selection mode.
    workBookAdapter.setCheckWordIconVisiable(false);
    cancleAllSelected();
    textTittle = "刷单词";
    setTitleText(textTittle);
    showBackBar();
    hideRightBtn();
    tvCheckedNum.setVisibility(View.GONE);
    tvPips.setVisibility(View.VISIBLE);
    tvCheckRange.setVisibility(View.VISIBLE);
    tvPractice.setText("去练习");
  }

  /**
   * 选择
   */
  private void checkWord() {
    // With no words loaded, selection mode is not entered and the button keeps its text.
    if (workBookAdapter.getData().size() <= 0) return;
    // 数据状态改变 打开单词选择 设置默认选中6个
    workBookAdapter.setCheckWordIconVisiable(true);
    // Preselection runs before the counter text is set below, so it shows the preselected count.
    defaultSelect();
    // 界面改变
    textTittle = "选择单词";
    setTitleText(textTittle);
    hideBackBar();
    setRightBtnEnable(true);
    setRightBtnText("取消", R.color.item_nomal);
    // The right button's "取消" is the only way out of selection mode other than onRestart.
    setRightBtnListener(new ViewOnClickListener() {
      @Override public void avertRepeatOnClick(View view) {
        cancle();
      }
    });
    tvCheckedNum.setVisibility(View.VISIBLE);
    setPartTextColor(tvCheckedNum, checkedWordList.size());
    tvPips.setVisibility(View.GONE);
    tvCheckRange.setVisibility(View.GONE);
    tvPractice.setText("开始练习");
    // LOCATIONPOSITION is 0, so the grid scrolls back to the first item, where the preselected
    // words are.
    rvWord.smoothScrollToPosition(LOCATIONPOSITION);
  }

  /**
   * 默认选中几个
   */
  private void defaultSelect() {
    // Preselects the first min(size, 6) words: a page of 4 selects all 4, a page of 20 selects
    // items 0 to 5.
    int selectnum = (pageList.size() < THRESHOLD_SELECT) ? pageList.size() : THRESHOLD_SELECT;
    for (int i = 0; i < selectnum; i++) {
      pageList.get(i).setSelected(true);
      checkedWordList.add(pageList.get(i));
      System.out.println("选中单词：" + i + pageList.get(i).getContent());
    }
  }

  /**
   * 全部取消选中
   */
  private void cancleAllSelected() {
    // Flags are cleared on pageList beans only; the list is cleared even when pageList is still
    // null.
    if (pageList != null) {
      for (int i = 0; i < pageList.size(); i++) {
        pageList.get(i).setSelected(false);
      }
    }
    checkedWordList.clear();
  }

  /**
   * 选择分数段
   */
  private void checkWorldRange() {
    // Ignores the tap if it comes within 500 ms of the previous one, so the dialog is not shown
    // twice.
    if (isContinuClick()) return;
    // The dialog is created once and reused, so the listener is set again on every show.
    if (checkDialogFragment == null) checkDialogFragment = new CheckDialogFragment();
    checkDialogFragment.show(getSupportFragmentManager(), " ");
    // Each choice maps to a "min,max" score string for the request and a label for the range text.
    checkDialogFragment.setCheckScoreListener(new CheckDialogFragment.ICheckScoreListener() {
      @Override public void checkScore(int index) {
        String selectRange = "全部";
        switch (index) {
          case CheckDialogFragment.ALL:
            scoreRange = "0,100";
            selectRange = "全部";
            break;
          case CheckDialogFragment.BELOW_80:
            scoreRange = "0,80";
            selectRange = "低于80分";
            break;
          case CheckDialogFragment.BELOW_60:
            scoreRange = "0,60";
            selectRange = "低于60分";
            break;
          case CheckDialogFragment.OVER_80:
            scoreRange = "80,100";
            selectRange = "高于80分";
            break;
          case CheckDialogFragment.OVER_60:
            scoreRange = "60,100";
            selectRange = "高于60分";
            break;
          // An unknown index falls back to the full range and keeps the label "全部".
          default:
            scoreRange = "0,100";
            break;
        }
        tvCheckRange.setText(selectRange);
        checkDialogFragment.dismiss();
        curPage = default_page;
        // A new range restarts at page 1 and replaces the grid instead of appending.
        getNetWorkBookListByID(scoreRange, curPage, true, false);
      }
    });
  }

  /**
   * Returns true for a call within 500 ms of the previous one; lastTime is updated even when
   * blocked, so taps every 300 ms stay blocked until a 500 ms pause.
   */
  private boolean isContinuClick() {
    double current = System.currentTimeMillis();
    if (current - lastTime < 500) {
      lastTime = current;
      return true;
    }
    lastTime = current;
    return false;
  }
}
