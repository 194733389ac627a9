/*
 * Lets the user pick a study plan on two linked wheels, one of day counts and one of daily word
 * counts, both built by ScheduleWordCountManager from the total word count in the fragment
 * arguments. Turning either wheel asks the manager for the matching index on the other wheel and
 * moves that wheel there. It then reports the chosen days, with the word count under the word
 * wheel, to the registered onDaySelectedListener. The initial selection is reported during
 * onCreateView, so a listener set later misses it.
 */
package com.obsavik.epaper.modules.reciteWords.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.reciteWords.ScheduleWordCountManager;
import com.obsavik.epaper.modules.reciteWords.adapter.ArrayWheelAdapter;
import com.obsavik.epaper.modules.reciteWords.widget.wheelView.listener.OnItemSelectedListener;
import com.obsavik.epaper.modules.reciteWords.widget.wheelView.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MyTimeWheelViewFrament extends Fragment {

    private static final String TAG = "MyTimeWheelViewFrament";

	WheelView mDayCountWheelView;

	WheelView mWordNumberWheelView;
	
    private ScheduleWordCountManager mScheduleWordCountManager;

	private int mWordNumberIndex = 0;
	
	/**
	 * Selected index on the days wheel; -1 means no day index has been mapped yet, which
	 * dealBundle checks before reporting again.
	 */
	private int mDaysIndex = -1;
	
	private List<Integer> mDaysDatas;
	
	private List<Integer> mDaycountDatas;
	
	private int mWordCount;
	
	private int mScheduleDays;
	
	/**
	 * Daily word count to preselect, from the arguments; 0 or less leaves the first entry of the
	 * word wheel selected.
	 */
	private int mShecduleDayCount;
	
	onDaySelectedListener mOnDaySelectedListener;
	
	/**
	 * The bundle is read in onCreateView through dealBundle; its int keys that are absent read as
	 * 0.
	 */
	public static MyTimeWheelViewFrament newInstance(Bundle bundle) {
		MyTimeWheelViewFrament framnet = new MyTimeWheelViewFrament();
		framnet.setArguments(bundle);
		return framnet;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mytime_wheel_view, container,false);
		mDayCountWheelView = (WheelView) view.findViewById(R.id.picker_day);
		mWordNumberWheelView = (WheelView) view.findViewById(R.id.picker_day_number);
		// Without arguments the wheels get no adapters and nothing is reported.
		if (getArguments() != null) {
			dealBundle(getArguments());
		}
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Must run after onCreateView has looked up both wheels, since it sets their adapters and
	 * listeners; each call rebuilds the lists from the bundle.
	 */
	public void dealBundle(Bundle bundle) {
		
		if(bundle == null){
			return;
		}
		mWordCount = bundle.getInt("INTENT_FLAG_TOTAL_NUM");
		mScheduleDays = bundle.getInt("INTENT_FLAG_SCHEDULE_DAYS");
		mShecduleDayCount = bundle.getInt("INTENT_FLAG_SCHEDULE_DAY_COUNT");


        // Both wheel lists, and the index mappings between them used by the two listeners, come
        // from this manager and the total word count alone.
        mScheduleWordCountManager = new ScheduleWordCountManager();
        mScheduleWordCountManager.initData(mWordCount);
		
		mDaysDatas = new ArrayList<Integer>();
		mDaycountDatas = new ArrayList<Integer>();
		
		mDaysDatas = mScheduleWordCountManager.getScheduleDayCountList();
        mDaycountDatas = mScheduleWordCountManager.getScheduleWordCountList();

		mDayCountWheelView.setAdapter(new ArrayWheelAdapter<Integer>(mDaysDatas,"天"));
		// 设置是否循环播放
		mDayCountWheelView.setCyclic(false);
		mDayCountWheelView.setOnItemSelectedListener(mDayCountWheelViewOnItemSelectedListener);

		mWordNumberWheelView.setAdapter(new ArrayWheelAdapter<Integer>(mDaycountDatas,"个"));
		// 设置是否循环播放
		mWordNumberWheelView.setCyclic(false);
		mWordNumberWheelView.setOnItemSelectedListener(mWordNumberWheelViewOnItemSelectedListener);
		
		// Example: a saved count of 30 found at position 4 of the word list selects index 4; a
		// count not in the list makes indexOf return -1, which falls back to 0.
		if (mShecduleDayCount > 0) {
			mWordNumberIndex = mDaycountDatas.indexOf(mShecduleDayCount);
		}
		if (mWordNumberIndex < 0) {
			mWordNumberIndex = 0;
		}
		
		mWordNumberWheelView.setCurrentItem(mWordNumberIndex);
		// Invoking the handler directly moves the days wheel to the index matching the preselected
		// word count and reports the initial pair.
		mWordNumberWheelViewOnItemSelectedListener.onItemSelected(mWordNumberIndex);
		// When the handler found a day index this reports the same pair a second time, so the
		// listener can get the initial selection twice.
		if (mDaysIndex != -1) {
			int daysCount = mDaysDatas.get(mDaysIndex);
			setCompletedDayTime(daysCount);
		}
	}
	
	/**
	 * Maps a day index to the matching word-wheel index through the manager; a result of -1 leaves
	 * the word wheel where it is but still reports the new day count.
	 */
	private OnItemSelectedListener mDayCountWheelViewOnItemSelectedListener = new OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(int index) {
			// Any exception, such as an index outside the lists, ends the handler with no
			// callback.
			try{
				mWordNumberIndex = mScheduleWordCountManager.getSchedulWordCount(index);
				if(mWordNumberIndex != -1){
					mWordNumberWheelView.setCurrentItem(mWordNumberIndex);
				}
				mDaysIndex = index;
				int daysCount = mDaysDatas.get(mDaysIndex);
				setCompletedDayTime(daysCount);
			}catch(Exception e){
			}
		}
	};

	/**
	 * Mirror of the day handler: maps the word index to a day index and moves the days wheel. A
	 * result of -1 makes mDaysDatas.get throw, so the catch ends the handler and nothing is
	 * reported.
	 */
	private OnItemSelectedListener mWordNumberWheelViewOnItemSelectedListener = new OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(int index) {
			try{
				mDaysIndex = mScheduleWordCountManager.getScheduleDays(index);
				if(mDaysIndex != -1){
					mDayCountWheelView.setCurrentItem(mDaysIndex);
				}
				mWordNumberIndex = index;
				int daysCount = mDaysDatas.get(mDaysIndex);
				setCompletedDayTime(daysCount);
			}catch(Exception e){
			}
			
		}
	};
	
	/**
	 * Day counts of 0 or less are not reported.
	 */
	private void setCompletedDayTime(int dayCount) {
		if (dayCount > 0 && null != mDayCountWheelViewOnItemSelectedListener) {
			// The word count is taken from the wheel's current item, not from mWordNumberIndex.
			int count = mDaycountDatas.get(mWordNumberWheelView.getCurrentItem());
			if (null != mOnDaySelectedListener) {
				mOnDaySelectedListener.onDaySeleted(dayCount, count);
			}
		}
	}
	
	public void setOnDaySelectedListener(onDaySelectedListener listener) {
		this.mOnDaySelectedListener = listener;
	}
	
	public static interface onDaySelectedListener {
		public void onDaySeleted(int days, int wordCount);
	}
}
