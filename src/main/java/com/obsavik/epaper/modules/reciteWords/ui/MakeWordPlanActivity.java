/*
 * Lets the learner set up a word-study plan for one textbook. It reads the book and the number of
 * words already finished from the intent, then hosts a wheel fragment that picks the number of
 * days and the words per day, mirroring each pick in the summary views. The confirm button sends
 * the plan through WordDao. On success it records the book as the current plan book, clears the
 * study record, opens the plan screen, posts MakePlanSuccessBean and closes. A guide dialog is
 * laid over the card until each user dismisses it.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.TimeoutError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.guidedialog.BaseGuideLayerDialog;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.msg.util.MsgDateFormat;
import com.obsavik.epaper.modules.reciteWords.bean.JiaoCaiDetailBean;
import com.obsavik.epaper.modules.reciteWords.bean.MakePlanSuccessBean;
import com.obsavik.epaper.modules.reciteWords.dao.WordDao;
import com.obsavik.epaper.modules.reciteWords.ui.fragment.MyTimeWheelViewFrament;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.epaper.modules.reciteWords.util.WordUtil;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.widget.WordPlanNumberView;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

public class MakeWordPlanActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout mFlContainer;
	private TextView mTvCompleteTime;
	private TextView mTvCount;
	private TextView mTvBookName;
	private WordPlanNumberView mDayCountWordPlanNumberView;
	private WordPlanNumberView mOneDayNumberWordPlanNumberView;
	private Button mBtnSure;
	JiaoCaiDetailBean mJiaoCaiDetailBean;
	/**
	 * Words of this book already finished, from the intent; subtracted from the book's total to
	 * get the words left to plan.
	 */
	int mCompleteCount;
	boolean mIsLearnAgain;
	/**
	 * Words per day and number of days, set by the wheel fragment's listener; both stay 0 until it
	 * reports a choice.
	 */
	private int mDayCount;
	private int mDays;

	@Override
	protected int setView() {
		return R.layout.activity_make_word_plan;
	}

	@Override
	protected void findViews() {
		mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
		mTvCompleteTime = (TextView) findViewById(R.id.tv_complete_time);
		mTvCount = (TextView) findViewById(R.id.tv_count);
		mTvBookName = (TextView) findViewById(R.id.tv_book_name);
		mDayCountWordPlanNumberView = (WordPlanNumberView) findViewById(R.id.word_plan_days);
		mOneDayNumberWordPlanNumberView = (WordPlanNumberView) findViewById(R.id.word_plan_days_count);
		mBtnSure = findViewById(R.id.btn_sure);
		CardView cardView = findViewById(R.id.card_view_2);
		// The flag is stored per user id and defaults to true, so the guide keeps appearing until
		// that user presses its button.
		boolean isShowGuide = CWSys.getSharedBoolean("SHARE_KEY_IS_SHOW_MAKE_WORD_PLAN" + BaseApplication.getInstance().getUserInfoBase().getUserId(), true);
		if (isShowGuide) {
			// Posted so the card has been laid out and its height and Y position are real.
			// Example: a height of 700 px gives 300 px below its top, before the two dimension
			// offsets are applied.
			cardView.post(new Runnable() {
				@Override
				public void run() {
					int marginTop = cardView.getHeight() * 3 / 7;
					float y = cardView.getY();
					float topMargin = y + marginTop + getResources().getDimension(R.dimen.dp_45) - getResources().getDimension(R.dimen.dp_210);
					initGuide((int) topMargin);
				}
			});
		}

	}

	/**
	 * Reused across calls while it exists, and set to null on dismissal so a later initGuide
	 * builds a new one.
	 */
	BaseGuideLayerDialog dialog;

	private void initGuide(int topMargin) {
		try {
			// A call while the guide is already showing does nothing.
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			if (dialog == null) {
				dialog = new BaseGuideLayerDialog(MakeWordPlanActivity.this, R.style.DialogStyleGuide);
			}
			View view = LayoutInflater.from(MakeWordPlanActivity.this).inflate(R.layout.dialog_make_word_book_tips, null);
			TextView tv_day_cout = view.findViewById(R.id.tv_day_cout);
			TextView tv_days = view.findViewById(R.id.tv_days);
			// Fills in the chosen counts only once the wheel has reported them; otherwise the
			// layout's own texts stay.
			if (mDayCount > 0) {
				tv_day_cout.setText(mDayCount + "个");
			}
			if (mDays > 0) {
				tv_days.setText(mDays + "天");
			}

			RelativeLayout rl_tips = (RelativeLayout) view.findViewById(R.id.rl_tips);
			if (topMargin > 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tips.getLayoutParams();
				if (layoutParams != null) {
					layoutParams.topMargin = topMargin;
					// On this device model the tip box is moved up by a further dp_26.
					if (Build.MODEL.equalsIgnoreCase("MI 8")) {
						layoutParams = (RelativeLayout.LayoutParams) rl_tips.getLayoutParams();
						if (layoutParams != null) {
							layoutParams.topMargin = layoutParams.topMargin - getResources().getDimensionPixelSize(R.dimen.dp_26);
						}
					}
				}
			}

			dialog.setContentView(view);
			// Not cancelable, so the guide closes only through the button below, which saves the
			// flag before dismissing.
			dialog.setCancelable(false);
			dialog.findViewById(R.id.tx_perusal_know).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CWSys.setSharedBoolean("SHARE_KEY_IS_SHOW_MAKE_WORD_PLAN" + BaseApplication.getInstance().getUserInfoBase().getUserId(), false);
					dialog.dismiss();
					dialog = null;
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void initEvent() {
		Intent intent = getIntent();
		if (null != intent) {
			// Extras may be missing; without a book the count and name views keep their layout
			// text.
			mJiaoCaiDetailBean = (JiaoCaiDetailBean) intent.getSerializableExtra("INTENT_FLAG_JIAOCAI_DETAIL");
			mCompleteCount = intent.getIntExtra("INTENT_FLAG_COMPLETE_COUNT", 0);
			mIsLearnAgain = intent.getBooleanExtra("INTENT_FLAG_WORD_LEARN_AGAIN", false);
		}
		if (mJiaoCaiDetailBean != null) {
			mTvCount.setText("" + mJiaoCaiDetailBean.getWordsCount());
			mTvBookName.setText(mJiaoCaiDetailBean.getVersionFullName());
		}
		mBtnSure.setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitleText("制定计划");
	}

	@Override
	protected void loadData() {
		Bundle bundle = new Bundle();
		if (mJiaoCaiDetailBean != null) {
			// Words left to plan: a book of 600 with 150 done gives 450. Without a book the bundle
			// carries no total.
			bundle.putInt("INTENT_FLAG_TOTAL_NUM", mJiaoCaiDetailBean.getWordsCount() - mCompleteCount);
		}
		MyTimeWheelViewFrament fragment = MyTimeWheelViewFrament.newInstance(bundle);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fl_container, fragment);
		fragmentTransaction.commit();
		// Each pick updates both fields that savePlan and the guide read, and formats the
		// completion date from the number of days.
		fragment.setOnDaySelectedListener(new MyTimeWheelViewFrament.onDaySelectedListener() {
			@Override
			public void onDaySeleted(int days, int dayCount) {
				MakeWordPlanActivity.this.mDays = days;
				MakeWordPlanActivity.this.mDayCount = dayCount;
				String s = MsgDateFormat.formatDate2(days);
				mTvCompleteTime.setText(s);
				mDayCountWordPlanNumberView.setCount(days);
				mOneDayNumberWordPlanNumberView.setCount(dayCount);
			}
		});
	}

	@Override

	public void onClick(View v) {
		// Offline taps stop here with a toast; after that, the double-click check decides whether
		// the tap goes on.
		if (!NetworkUtils.isOnline()) {
			ToastUtil.INSTANCE.toastCenterNoNetError();
			return;
		}
		if (!DoubleClickCheckUtils.vertify500Duration())
			return;
		switch (v.getId()) {
			case R.id.btn_sure:
				// The spinner shown here is hidden again in every callback of savePlan.
				showCricleProgress();
				savePlan((int) EApplication.getInstance().getUserInfoBase().getUserId());
				break;
		}
	}

	//保存生成的计划
	private void savePlan(int userId) {
		// Sends the book's id and name with the chosen words per day and number of days.
		WordDao.saveAndGetWordPlan(userId, mJiaoCaiDetailBean.getVersionId(),
				mJiaoCaiDetailBean.getVersionFullName(), mDayCount,
				mDays, new BaseExtCallBack(MakeWordPlanActivity.this) {
					@Override
					public void failed(int errorCode, Object error) {
						hideCricleProgress();
						super.failed(errorCode, error);
						ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(R.string.server_error, errorCode);
					}

					@Override
					public void failed(Object error) {
						hideCricleProgress();
						super.failed(error);
						// No network gives a no-network toast and a timeout gives a retry message;
						// other failures show only what the base callback shows.
						if (!NetworkUtils.isOnline()) {
							ToastUtil.INSTANCE.toastCenterNoNetError();
						} else {
							if (error instanceof TimeoutError) {
								ToastUtil.INSTANCE.toastCenterError("连接超时，请稍后重试");
							}
						}
					}

					@Override
					public void success(Object object) {
						hideCricleProgress();
						// Stores the book id under the current-plan key and clears the saved study
						// record before the plan screen opens.
						CWSys.setSharedInt(ListenSpeakUtil.getCurrentPlanBookIdKey(), mJiaoCaiDetailBean.getVersionId());
						WordUtil.clearStudyRecord();
						WordJumpManager.jumpToWordPlanActivity(R.string.go_back, 1, null, MakeWordPlanActivity.this);
						EventBus.getDefault().post(new MakePlanSuccessBean(true));

						// Closes this screen once the plan screen has been launched and the event
						// posted.
						finish();
					}
				});
	}
}
