/*
 * Shows a list of downloadable items passed in through the launching intent, and lets the user
 * download, pause, resume or open each one by tapping it. Taps go through doClickListener, which
 * picks an action from the item's status; progress then arrives as DownloadEvent posts on the
 * download EventBus. dealCircleProgress updates or hides the progress dialog and, on success,
 * calls back into doClickListener to open the detail screen. The tapped item and the last event's
 * item are kept in fields so that callbacks can tell which item they refer to.
 */
package com.obsavik.epaper.modules.scan.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.util.HomeWorkUtil;
import com.obsavik.epaper.modules.scan.adapter.QrInfoAdapter;
import com.obsavik.epaper.modules.scan.util.ScanJumpManager;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.DownloadProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings(value = { "unchecked" })
public class EpaperQRInfoActivity extends BaseActivity
{
	private ListView mLoadingLv;

	private LinearLayout no_data;

	// Items from the intent; incoming download events for items not in this list are ignored.
	private List<DownLoadInfo> mList;

	private Boolean isNoData;

	private String mKey;

	// Server entries from the intent; passed on to the detail screen and scanned by isKaoshi.
	private List<EpaperInfo.Server> serverList;

	// Chooses the preview detail screen on success, and shows the list even when the first item is
	// unpublished.
	boolean isPreView;

	private QrInfoAdapter qrInfoAdapter;

	// Item from the most recent download event, whatever list it belongs to; read when the
	// progress dialog is dismissed.
	private DownLoadInfo mCurrentDownloadInfo;

	@Override
	protected int setView()
	{
		return R.layout.activity_loading_files;
	}

	@Override
	protected void findViews()
	{
		mLoadingLv = (ListView) findViewById(R.id.loading_files_lv);
		no_data = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	@Override
	protected void initEvent()
	{
		mLoadingLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				DownLoadInfo currentDownloadInfo = (DownLoadInfo) parent
						.getItemAtPosition(position);
				// Remembered so that later events and the success path act only for the item the
				// user tapped.
				mCurrentClickDownloadInfo = currentDownloadInfo;
				doClickListener(currentDownloadInfo, true);
			}
		});

		// Dismissing the progress dialog pauses the last reported item if its status is 1 or 2;
		// other statuses are left alone.
		setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener()
		{
			@Override
			public void ondDismiss(DownloadProgressBar dialog)
			{
				if (mCurrentDownloadInfo == null)
				{
					return;
				}
				int status = mCurrentDownloadInfo.getStatus();

				if (status == 1
						|| status == 2)
				{
					// 正在下载，或准备下载，则暂停下载
					DownLoad.getInstance().pauseTask(mCurrentDownloadInfo);
				}
			}
		});
	}

	// Set only by a list tap; compared against event items so that another item's progress or
	// completion does not drive the dialog.
	private DownLoadInfo mCurrentClickDownloadInfo;

	// isItemClick is true for a user tap and false when a completion event re-enters here; only
	// the false path checks that the item matches the tapped one and that the dialog is still up.
	private void doClickListener(DownLoadInfo downloadInfo,
			boolean isItemClick)
	{
		if (downloadInfo == null)
		{

			if (DialogUtil.sdIsFullForDownload(downloadInfo))
			{
				DialogUtil.showSdFullDialog(this, downloadInfo.getSize());
				return;
			}

			judgeDownloadmethod(downloadInfo);
		} else
		{

			int downloadInfoStatus = downloadInfo.getStatus();

			switch (downloadInfoStatus)
			{

			// 未下载或下载失败，则重新下载
			case 0:
			// Statuses 0, 5, 25 and 26 start a new download, but only after the free-space check
			// and the online check both pass.
			case 5:
			case 25:
			case 26:
				if (DialogUtil.sdIsFullForDownload(downloadInfo))
				{
					DialogUtil.showSdFullDialog(this, downloadInfo.getSize());
					return;
				}
				if (!NetworkUtils.isOnline())
				{
					ToastUtil.INSTANCE.toastCenterNoNetError();
					return;
				}
				judgeDownloadmethod(downloadInfo);
				break;
			case 1:
			case 2:
				// 下载和准备下载状态，则点击暂停下载
				DownLoad.getInstance().pauseTask(downloadInfo);
				break;
			// Status 4 is resumed directly on Wi-Fi; on other networks the Wi-Fi dialog is shown
			// instead.
			case 4:
				if (!NetworkUtils.isOnline())
				{
					ToastUtil.INSTANCE.toastCenterNoNetError();
					return;
				}

				if (NetworkUtils.isWifiOnline())
				{
					showDownloadDialog(downloadInfo);
					// 继续下载
					DownLoad.getInstance().resumeTask(downloadInfo);
				} else
				{
					DialogUtil.showWIFIDialog(this, downloadInfo);
				}
				break;

			// 下载成功
			case 3:
				// On the event path, opening is skipped if the finished item is not the tapped one
				// or the dialog was already closed, for example by the user dismissing it.
				if (!isItemClick)
				{
					if (!HomeWorkUtil
							.isDownloadInfoTheSameToClickDownLoadInfo(downloadInfo,
									mCurrentClickDownloadInfo))
					{
						return;
					}

					if (!isDownloadProessBarShowing())
					{
						return;
					}
					hideDownloadProgress();
				}
				// 预览模式
				if (isPreView)
				{
					// Both jumps pass mKey and serverList; the preview variant also passes
					// isPreView.
					ScanJumpManager.jumpNewspaperQRDetailPreView(
							R.string.go_back, this, downloadInfo, mKey,
							serverList, isPreView);
				} else
				{
					ScanJumpManager.jumpNewspaperQRDetail(R.string.go_back,
							this, downloadInfo, mKey, serverList);
				}
				break;

			default:
				break;
			}
		}
	}

	// On Wi-Fi it shows the progress dialog and queues the task; on any other connection it leaves
	// the choice to the Wi-Fi dialog.
	private void judgeDownloadmethod(DownLoadInfo downloadInfo)
	{
		if (NetworkUtils.isWifiOnline())
		{
			showDownloadDialog(downloadInfo);
			// 添加下载任务
			DownLoad.getInstance().addTask(downloadInfo);
		} else
		{
			DialogUtil.showWIFIDialog(this, downloadInfo);
		}
	}

	@Override
	protected void init()
	{
		setTitleText(R.string.qr_info);
		// Registered once here; onResume registers again only if onStop had unregistered.
		EventBus.getDownLoadInstance().register(this);
	}

	@Override
	protected void loadData()
	{
		try
		{

			serverList = (List<EpaperInfo.Server>) getIntent().getSerializableExtra(
					"INTENT_FLAG_OBJ_LIST");

			isNoData = getIntent().getBooleanExtra("INTENT_FLAG_TYPE", false);

			isPreView = getIntent().getBooleanExtra("INTENT_FLAG_PRE_VIEW",
					false);

			// With the no-data flag set, mList and mKey stay null, so every download event is
			// ignored.
			if (isNoData)
			{
				no_data.setVisibility(View.VISIBLE);
				mLoadingLv.setVisibility(View.INVISIBLE);
			} else
			{
				mList = new ArrayList<>();
				mList = (ArrayList<DownLoadInfo>) getIntent().getSerializableExtra(
						"INTENT_FLAG_OBJ");
				CWLog.d("Scan", "Size=" + mList.size());
				mKey = (getIntent().getStringExtra("INTENT_FLAG_STR"));
				alreadyDownload(mList);
			}
			// Runs after the list setup, so a server with required == 1 replaces the list with the
			// no-data view even when items were shown.
			if (isKaoshi())
			{
				mLoadingLv.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.show_tip)).setHint("");
				ImageView iv = (ImageView) findViewById(R.id.no_data_iv);
				iv.setImageResource(R.mipmap.no_erweima);
			}
		} catch (Exception e)
		{
			e.getStackTrace();
			CWLog.d("Scan", e.toString());
		}

	}

	private boolean isKaoshi()
	{
		// Returns true on the first server whose required value is 1; a null or empty list gives
		// false.
		if (serverList != null && serverList.size() != 0)
		{
			for (int i = 0; i < serverList.size(); i++)
			{
				int required = serverList.get(i).getRequired();
				if (required == 1)
				{
					return true;
				}

			}
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		if (!EventBus.getDownLoadInstance().isRegistered(this))
		{
			EventBus.getDownLoadInstance().register(this);
		}
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		boolean isRegister = EventBus.getDownLoadInstance().isRegistered(this);
		// Unregisters and hides the dialog only when this activity is no longer on top, so a stop
		// while it stays on top keeps receiving events.
		if (isRegister && !isTopActivity())
		{
			EventBus.getDownLoadInstance().unregister(this);
			hideDownloadProgress();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (EventBus.getDownLoadInstance().isRegistered(this))
		{
			EventBus.getDownLoadInstance().unregister(this);
		}
	}

	public void onEventMainThread(EventBusFactory.DownloadEvent event)
	{
		DownLoadInfo downLoadInfo = event.getInfo();
		// Recorded before the membership check, so it can point at an item outside this list.
		mCurrentDownloadInfo = downLoadInfo;
		// 只处理当前列表中的资源

		boolean containsDownloadInfo = mList != null && mList.contains(downLoadInfo);
		if (!containsDownloadInfo)
		{
			return;
		}

		dealCircleProgress(downLoadInfo);
	}

	/**
	 * @param list
	 *            已发布、品牌账号或预览模式时显示列表，否则显示无数据提示
	 *
	 */
	private void alreadyDownload(List<DownLoadInfo> list)
	{
		try
		{
			// The list is shown if the first item is published (isPublish == 1), the user id
			// equals EApplication.BRAND_ID, or preview mode is on. Otherwise the no-data view is
			// shown. An empty list makes get(0) throw, and the catch leaves neither view set up.
			if ((null != list && list.get(0).getIsPublish() == 1) || EApplication.BRAND_ID == (EApplication.getInstance().getUserInfoBase().getUserId()) || isPreView)
			{
				qrInfoAdapter = new QrInfoAdapter(EpaperQRInfoActivity.this, mList);
				mLoadingLv.setAdapter(qrInfoAdapter);
			}else{
				no_data.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.show_tip)).setHint("");
				ImageView iv = (ImageView) findViewById(R.id.no_data_iv);
				iv.setImageResource(R.mipmap.saoyisao);
			}
		} catch (Exception e)
		{
			e.getStackTrace();

		}
	}


	/**
	 *
	 * @param downLoadInfo
	 *            处理进度圈的情况
	 */
	private void dealCircleProgress(DownLoadInfo downLoadInfo)
	{
		int downLoadInfoStatus = downLoadInfo.getStatus();

		switch (downLoadInfoStatus)
		{

		case 2:

			// Progress is drawn only for the tapped item; status-2 events for other listed items
			// change nothing.
			if (HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(
					downLoadInfo, mCurrentClickDownloadInfo))
			{
				int progress = downLoadInfo.getProgress();
				//手动更新进度圈
				updateDownloadProgress(progress);
			}
			break;
		case 3:

			// 下载成功
			String filePackagesCatalogue = ESystem
					.getPackagesCatalogue(
							downLoadInfo.getBookId(),
							downLoadInfo.getChapterId());

			// Success counts only if the catalogue path built from the book and chapter ids
			// exists. Otherwise the dialog is hidden and a load-failed toast is shown.
			if (new File(filePackagesCatalogue).exists())
			{
				//继续执行点击事件
				doClickListener(downLoadInfo, false);
			}else{
				//进度圈不显示 toast提示
				hideDownloadProgress();
				ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
			}
			break;
		// Status 24 hides only the horizontal bar and the cancel button, leaving the dialog itself
		// open.
		case 24:

			hideDownloadHorizontalProgressBar();
			hideCancelButtonOfDownloadProgress();
			break;
		case 5:
			//下载失败，进度圈不显示 toast提示
			hideDownloadProgress();
			ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
			break;
		case 25:
			//sd卡存满，进度圈不显示 toast提示
			hideDownloadProgress();
			ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
			break;
		case 26:
			//解压失败，进度圈不显示 toast提示
			hideDownloadProgress();
			ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
			break;
		default:
			break;
		}
	}

	// The downloadInfo argument is not read; the dialog is shown with its cancel button no matter
	// which item is passed.
	public void showDownloadDialog(DownLoadInfo downloadInfo)
	{
		showDownloadProgress();
		showCancelButtonOfDownloadProgress();
	}

}
