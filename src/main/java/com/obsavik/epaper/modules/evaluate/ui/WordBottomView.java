/*
 * Provides the bottom control bar of the word exercise: a vertical layout, inflated from
 * word_bottom, with playing, recording, stop-recording and play icons and a round progress bar.
 * Low-level setters switch a control's visibility and start or stop its AnimationDrawable in step.
 * setInitState, payWordsState, playHintState and recordingState combine those setters for each
 * phase. Their checked-mode flag picks between two arrangements of the record controls. In
 * unchecked mode, starting recording posts a runnable on mHandler that reveals the finish-record
 * view 1000 ms later; clearing the recording state removes it.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;
import com.obsavik.epaper.widget.PlayStateDubView;
import com.obsavik.epaper.widget.RoundProgressBar;

/**
 * 单词底部view
 * 
 */
public class WordBottomView extends LinearLayout {

	private ImageView iv_recording,iv_playing,img_stop_recording,play_iocn;
	private View show_record_tip,finsh_record ;
	private RoundProgressBar round_progress_bar;
	private ImageView iv_start_pas_iocn;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the view.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * The last posted finish-view reveal, kept so that clearing the recording state can cancel it.
	 */
	private Runnable runnable;
	/**
	 * Delay in milliseconds before the finish-record view appears in unchecked mode.
	 */
	protected static final int RECORD_ADD_DURATION = 1000;

	public WordBottomView(Context context) {
		super(context);
		initView();
	}

	public WordBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WordBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(getResources().getColor(R.color.white));
		// The layout is inflated into this view, so the findViewById calls below search its
		// children.
		View.inflate(getContext(), R.layout.word_bottom, this);
		round_progress_bar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
		iv_playing = (ImageView) findViewById(R.id.problemPlay);
		iv_recording = (ImageView) findViewById(R.id.img_micro_recording);
		iv_start_pas_iocn = (ImageView) findViewById(R.id.iv_stopOrplay);
		show_record_tip = findViewById(R.id.show_record_tip);
		finsh_record = findViewById(R.id.finsh_record);
		//播放按钮
		play_dubing_iocn = (PlayStateDubView) findViewById(R.id.play_dubing_iocn);
		play_iocn = (ImageView) findViewById(R.id.play_iocn);
		img_stop_recording = (ImageView) findViewById(R.id.img_stop_recording);
	}

	private PlayStateDubView play_dubing_iocn;
	
	/**
	 * 播放黄色按钮状态
	 */
	public void setPlayBtnState(boolean show_record_state) {
		if (null == iv_playing) {
			return;
		}
		// Visibility and animation change together; a drawable that is not an AnimationDrawable is
		// only shown or hidden.
		if (show_record_state) {
			iv_playing.setVisibility(View.VISIBLE);
			Drawable drawable = iv_playing.getDrawable();
			if (drawable != null && drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}

		} else {
			iv_playing.setVisibility(View.GONE);
			Drawable drawable = iv_playing.getDrawable();
			if (drawable != null && drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
			}
		}
		
	}

	public void setPlayWordState(boolean show_play_state) {
		if (null == play_iocn) {
			return;
		}
		if (show_play_state) {
			play_iocn.setVisibility(View.VISIBLE);
			Drawable drawable = play_iocn.getDrawable();
			if (drawable != null && drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}
			
		} else {
			// Unlike setPlayBtnState, the false branch only stops the animation and leaves
			// play_iocn's visibility as it was.
			Drawable drawable = play_iocn.getDrawable();
			if (drawable != null && drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
			}
		}
	}
	
	//录制红色按钮状态
	public void setRecordState(boolean show_record_state,boolean checkedModle) {
		if (null == iv_recording) {
			return;
		}
		if (show_record_state) {
			// Checked mode swaps the record button for the stop button, with no delayed reveal and
			// no animation.
			if(checkedModle){
				iv_recording.setVisibility(View.GONE);
				img_stop_recording.setVisibility(View.VISIBLE);
			}else{
				// Unchecked mode shows the animated record button and schedules the finish view to
				// appear RECORD_ADD_DURATION later.
				runnable = new Runnable() {
					@Override
					public void run() {
						finsh_record.setVisibility(View.VISIBLE);
					}
				};
				mHandler.postDelayed(runnable,RECORD_ADD_DURATION);
				iv_recording.setVisibility(View.VISIBLE);
				img_stop_recording.setVisibility(View.GONE);
				Drawable drawable = iv_recording.getDrawable();
				if (drawable != null && drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).start();
				}
			}

		} else {
			// Cancels a pending reveal so the finish view does not appear after recording has
			// stopped.
			if(runnable!=null){
				mHandler.removeCallbacks(runnable);
			}
			// Checked mode ends with the stop button hidden and the record button visible again.
			if(checkedModle){
				iv_recording.setVisibility(View.GONE);
				img_stop_recording.setVisibility(View.GONE);
				iv_recording.setVisibility(View.VISIBLE);
			}else{
				// Unchecked mode hides both the finish view and the record button and stops the
				// record animation.
				finsh_record.setVisibility(View.GONE);
				iv_recording.setVisibility(View.GONE);
				Drawable drawable = iv_recording.getDrawable();
				if (drawable != null && drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).stop();
				}
			}
		}
	}
	//设置进度最大值
	public void setRoundprogressMax(int max) {
		round_progress_bar.setMax(max);
	}
	
	//设置进度
	public void setRoundProgress(int progress) {
		round_progress_bar.setProgress(progress);
	}
	
	public void setRoundProgressAndMax(int max,int progress){
		// The maximum is set before the progress so the bar can interpret the progress against the
		// new maximum.
		setRoundprogressMax(max);
		setRoundProgress(progress);
	}
	
	/**
	 * 设置播放按钮
	 */
	public void setPlayOrPause(boolean play) {
		if (play) {
			// true shows the type_time_out image on the button; false shows the play image.
			iv_start_pas_iocn.setImageResource(R.mipmap.type_time_out);
		} else {
			iv_start_pas_iocn.setImageResource(R.mipmap.play);
		}
	}
	//进度条的显示隐藏
	public void setRoundRrogressBarState(boolean visible){
		if(visible){
			round_progress_bar.setVisibility(View.VISIBLE); 
		}else{
			round_progress_bar.setVisibility(View.GONE);  
		}
	}

	/**
	 * 初始化状态
	 */
	public void setInitState(boolean isCheckedModle) {
		// Resets to the idle look: progress bar hidden, playing animation stopped, and the record
		// controls cleared for the given mode.
		setRoundRrogressBarState(false);
		setPlayBtnState(false);
		setRecordState(false,isCheckedModle); 
	}
	
	/**
	 * 播放单词时的状态
	 */
	public void payWordsState(boolean isCheckedModle) {
		// Checked mode only animates the play icon. Unchecked mode shows the progress bar, clears
		// recording and shows the playing animation.
		if(isCheckedModle){
			setPlayWordState(true);
		}else{
			setRoundRrogressBarState(true);
			setRecordState(false,isCheckedModle);
			setPlayBtnState(true);
		}
	}

	/**
	 * 播放提示音的状态
	 */
	public void playHintState(boolean isCheckedModle) {
		setRoundRrogressBarState(false);
		// Progress is zeroed while the bar is hidden, so the next phase starts from empty.
		setRoundProgress(0);
		setPlayBtnState(false);
		setRecordState(false,isCheckedModle);
	}
	
	/**
	 *录音时的状态
	 */
	public void recordingState(boolean isCheckedModle) {
		setPlayBtnState(false);
		setRecordState(true,isCheckedModle);
		// Progress is zeroed before the bar is shown, so no value from the previous phase is
		// visible.
		setRoundProgress(0);
		setRoundRrogressBarState(true);
	}
	
	
	
	//播放和录音按钮的显示隐藏
	public void setPlayState(boolean show_play_state,int playModel) {
		// Hiding affects all four buttons. Showing displays the play icon only when playModel is
		// 1, shows the record button and hides the other two; no animation is started or stopped.
		if(!show_play_state){
			play_iocn.setVisibility(View.GONE);
			iv_playing.setVisibility(View.GONE);
			iv_recording.setVisibility(View.GONE);
			img_stop_recording.setVisibility(View.GONE);
		}else{
			if(playModel==1){
				play_iocn.setVisibility(View.VISIBLE);
			}else{
				play_iocn.setVisibility(View.GONE);
			}
			iv_playing.setVisibility(View.GONE);
			iv_recording.setVisibility(View.VISIBLE);
			img_stop_recording.setVisibility(View.GONE);
		}
	}
	
	public void autoUpdateProgress(int time) {
		// Timed progress is delegated to RoundProgressBar.setTimer.
		round_progress_bar.setTimer(time);
		
	}
	//麦克风前的绿色圈
	public View getFinishRecordView(){
		return finsh_record;
	}
	//红色录音按钮
	public View getRecordTipView(){
		return show_record_tip;
	}
	
	public final static int UPDATAPROGRESS = 1;
}
