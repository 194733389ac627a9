/*
 * Gives fragments shared helpers for a lazily built circular progress dialog, a download progress
 * dialog whose cancel button can be shown or hidden, and several toast styles. The helpers work
 * through mActivity, which onAttach sets, so they are meant for use after attachment, and most
 * skip work while that activity is finishing. onResume also reports the page to StatService.
 */
package com.obsavik.epaper.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.DownloadProgressBar;
import com.obsavik.mobilelib.widget.NewCWProgressBar;

public class BaseFragment extends Fragment {
	/**
	 * 链接
	 */
	protected String url = "";
	/**
	 * Created on the first showCricleProgress call and reused afterwards; null until then.
	 */
	protected NewCWProgressBar progressBar;
	protected Activity mActivity;
	
	/** 下载进度 */
	public DownloadProgressBar mDownloadProgressBar;
	DownloadProgressBar.OnDownLoadDialogDismissListener mDownloadProgressOnDismissListener;
	
	protected void showCricleProgress() {
		showCricleProgress(null);
	}

	/**
	 * An empty or null message keeps the previous text, the dialog is shown only if not already
	 * visible, and any exception, such as one from a null mActivity before attach, is swallowed.
	 */
	protected void showCricleProgress(String message) {
		try {
			if (progressBar == null) {
				progressBar = new NewCWProgressBar(mActivity);
				progressBar.setCanceledOnTouchOutside(false);
				progressBar.setCancelable(true);
			}
			if (!mActivity.isFinishing()) {
				if (!TextUtils.isEmpty(message)) {
					progressBar.setMessage(message);
				}
				if (!progressBar.isShowing()) {
					progressBar.show();
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * False until the first showCricleProgress call creates the dialog.
	 */
	protected boolean isProgressBarShowing(){
		if(progressBar!=null){
			return progressBar.isShowing();
		}
		return false;
	}
	protected void showCricleProgress(int messageId) {
		showCricleProgress(getString(messageId));
	}

	protected void hideCricleProgress() {
		// Does nothing when the dialog was never created or the activity is finishing; dismiss
		// errors are ignored.
		if (progressBar != null && !mActivity.isFinishing()) {
			if (progressBar.isShowing()) {
				try {
					progressBar.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Error toasts use toast type 0 and alert toasts use type 1.
	 */
	protected void showToastError(int message) {
		CWToast.makeText(mActivity,message,Toast.LENGTH_SHORT, true).setToastType(0).show();
	}

	protected void showToastError(String message) {
		CWToast.makeText(mActivity,message,Toast.LENGTH_SHORT, true).setToastType(0).show();
	}

	protected void showToastError(int code, Object msg) {
		// Messages for codes 17 and 27 are not shown; others show for the long duration, and a
		// null msg appears as the text "null" through String.valueOf.
		if (code != 17 && code != 27) {
			CWToast.makeText(mActivity, String.valueOf(msg),Toast.LENGTH_LONG, true).setToastType(0).show();
		}
	}

	protected void showToastSuccess(int message) {
		ToastUtil.INSTANCE.toastCenterSuccess(message);
	}

	protected void showToastSuccess(String message) {
		ToastUtil.INSTANCE.toastCenterSuccess(message);
	}
	protected void showToastAlert(int message) {
		CWToast.makeText(mActivity,message,Toast.LENGTH_SHORT, true).setToastType(1).show();
	}

	protected void showToastAlert(String message) {
		CWToast.makeText(mActivity,message,Toast.LENGTH_SHORT, true).setToastType(1).show();
	}
	
	protected void toastInCenter(String value){
		// Unlike the int overload, which uses ToastUtil's error style, this shows a plain platform
		// Toast centred on screen.
		Toast toast=Toast.makeText(mActivity, value, Toast.LENGTH_SHORT);   
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void toastInCenter(int valueresid){
		ToastUtil.INSTANCE.toastCenterError(valueresid);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	
	/**
	 * 显示下载进度条
	 */
	public void showDownloadProgress() {
		// An empty message leaves any earlier message on the dialog unchanged.
		showDownloadProgress(""); 
	}
	
	
	public void showDownloadProgress(String message) {
		if (mDownloadProgressBar == null) {
			mDownloadProgressBar = new DownloadProgressBar(mActivity);
			mDownloadProgressBar.setCanceledOnTouchOutside(false);
			mDownloadProgressBar.setCancelable(true);
		}
		if (!mActivity.isFinishing()) {
			if (!TextUtils.isEmpty(message)) {
				mDownloadProgressBar.setMessage(message);
			}
			// A newly shown dialog starts non-cancelable with its progress bar hidden;
			// showCancelButtonOfDownloadProgress makes it cancelable again.
			if (!isDownloadProgressBarShowing()) {
				mDownloadProgressBar.setCancelable(false);
				mDownloadProgressBar.hideProgressBar();
				mDownloadProgressBar.show();
			}
		}
		// The stored dismiss listener is applied on every call, even while the activity is
		// finishing, so a listener set after the dialog appeared takes effect on the next call.
		if (mDownloadProgressOnDismissListener != null) {
			mDownloadProgressBar.setOnDownLoadDialogDismissListener(mDownloadProgressOnDismissListener);
		}
	}
	
	/**
	 * 隐藏下载进度条
	 */
	public void hideDownloadProgress() {
		if (mDownloadProgressBar != null && !mActivity.isFinishing()) {
			if (isDownloadProgressBarShowing()) {
				mDownloadProgressBar.dismiss();
			}
		}
		// Resetting the cancel button here means the next show starts with it hidden even if it
		// was visible before dismissal.
		hideCancelButtonOfDownloadProgress();
	}
	/**
	 * 隐藏取消下载按钮
	 */
	public void hideCancelButtonOfDownloadProgress() {
		try {
			if (mDownloadProgressBar != null) {
				mDownloadProgressBar.getCancelButton().setVisibility(View.GONE);
				mDownloadProgressBar.setCancelable(false);
				mDownloadProgressBar.hideProgressBar(); 
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 显示取消下载按钮
	 */
	public void showCancelButtonOfDownloadProgress() { 
		// Has no effect unless the dialog is currently showing.
		if (mDownloadProgressBar != null && isDownloadProgressBarShowing()) {
			mDownloadProgressBar.getCancelButton().setVisibility(View.VISIBLE);
			mDownloadProgressBar.setCancelable(true);
		}
	}

	/**
	 * 是否显示着下载进度
	 */
	public boolean isDownloadProgressBarShowing() {
		if (mDownloadProgressBar != null) {
			return mDownloadProgressBar.isShowing();
		} else {
			return false;
		}
	}

	
	/**
	 * 当进度销毁时调用的方法
	 */
	public void setDownloadProgressOnDismissListener(
			DownloadProgressBar.OnDownLoadDialogDismissListener listener) {
		// Only stored here; it reaches the dialog the next time showDownloadProgress runs.
		this.mDownloadProgressOnDismissListener = listener;
	}
	
	/**
	 * 更新下载进度
	 */
	public void updateDownloadProgress(int progress) {
		// Ignored before the dialog exists or while the activity is finishing.
		if (mDownloadProgressBar != null && !mActivity.isFinishing()) {
			mDownloadProgressBar.updateDownloadProgress(progress);
		}
	}
	/**
	 * 隐藏下载水平进度条
	 */
	public void hideDownloadHorizontalProgressBar(){
		if (mDownloadProgressBar != null && !mActivity.isFinishing()) {
			mDownloadProgressBar.hideProgressBar();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the hosting activity to StatService each time the fragment resumes.
		StatService.onResume(getActivity());
	}

}
