/*
 * Feeds a two-level expandable list of catalogue entries, drawing each row with its name and,
 * where a matching download record exists, its download state. Rows are matched to DownLoadInfo
 * records by comparing the record's chapter id with the entry's id, and dealCircleProgress turns
 * the record's status into the progress bar, circle, size and speed views. The catalogue list is
 * appended to, replaced or cleared through updateCatalogueInfo, addAll and removeAll, and each of
 * these notifies the list. setDownLoadInfoList has to supply records before any progress shows. A
 * completed download in list type 2 removes its own group from the data and schedules a refresh.
 */
package com.obsavik.epaper.modules.epaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.CatalogueInfo;
import com.obsavik.epaper.modules.me.ui.LoadingFileActivity;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.util.download.ProgressCircle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter2 extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	/**
	 * Keeps the views found once per inflated group row, so a recycled row skips the findViewById
	 * calls.
	 */
	private static class ViewHolder {
		ProgressCircle progressCircle;
		ProgressBar horPb;
		TextView nameTV;
		TextView sizeTV;
		TextView speedTV;
	}

	/**
	 * Carries the same fields as ViewHolder, for child rows, which inflate the same layout.
	 */
	private static class ViewChildHolder {
		ProgressCircle progressCircle;
		ProgressBar horPb;
		TextView nameTV;
		TextView sizeTV;
		TextView speedTV;
	}

	Context mContext;
	List<CatalogueInfo> catalogueInfos;
	List<DownLoadInfo> mDownLoadInfoList;
	/**
	 * When true, the download status views are hidden and bound rows get a white background.
	 */
	private boolean isHideDownloadBtn = false;
	/**
	 * Holds only the record of the row bound most recently; each bind overwrites it before using
	 * it.
	 */
	private DownLoadInfo downLoadInfo;
	private Handler mHandler = new Handler();
	/**
	 * Baseline for getNetSpeed: the device-wide received byte count, read at construction and read
	 * again after each speed sample.
	 */
	private long total_data = TrafficStats.getTotalRxBytes();
	/**
	 * Chooses how a completed download is drawn in dealCircleProgress: 1 checks the package file,
	 * 2 removes the finished group, and 3 hides the status views.
	 */
	private int LIST_TYPE;

	/**
	 * The catalogue list starts empty and the record list starts null, so rows show no progress
	 * until setDownLoadInfoList is called.
	 */
	public CatalogAdapter2(Context context, boolean isHideDownloadBtn, int type) {
		this.mContext = context;
		catalogueInfos = new ArrayList<CatalogueInfo>();
		this.isHideDownloadBtn = isHideDownloadBtn;
		this.LIST_TYPE = type;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Fixes a row's height to book_list_height and centers its content vertically on the left;
	 * convertView must be a RelativeLayout or the cast throws.
	 */
	public void setParams(View convertView) {

		int height_px = (int) mContext.getResources().getDimension(R.dimen.book_list_height);
		RelativeLayout ll = (RelativeLayout) convertView;
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_px);
        ll.setLayoutParams(param);
		ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}

	@Override
	public int getGroupCount() {
		return catalogueInfos == null ? 0 : catalogueInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects groupPosition to be in range and each entry's children list to be non-null.
		return catalogueInfos == null ? 0 : catalogueInfos.get(groupPosition).getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null for an empty list, but an out-of-range position on a non-empty list still
		// throws.
		return catalogueInfos == null || catalogueInfos.isEmpty() ? null : catalogueInfos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return catalogueInfos == null || catalogueInfos.isEmpty() ? null : catalogueInfos.get(groupPosition).getChildren().get(childPosition);
	}

	/**
	 * Ids are plain positions: a group's id is its index, and a child's id is its index within its
	 * group.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_threedirectory_item, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
            holder.progressCircle = (ProgressCircle) convertView.findViewById(R.id.directory_item_min_pb);
			holder.horPb = (ProgressBar) convertView.findViewById(R.id.directory_item_hor_pb);
			holder.sizeTV = (TextView) convertView.findViewById(R.id.size_tv);
			holder.speedTV = (TextView) convertView.findViewById(R.id.down_speed__tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String dirName = catalogueInfos.get(groupPosition).getName();
		holder.nameTV.setText(dirName);
		holder.nameTV.setGravity(Gravity.CENTER_VERTICAL);

		// True when the entry has no children; only such childless groups show progress views,
		// while groups with children hide them and their child rows show progress instead.
		boolean isParent = catalogueInfos.get(groupPosition).getChildren().size() == 0;

		if (isParent) {

			holder.progressCircle.setVisibility(View.VISIBLE);
			holder.horPb.setVisibility(View.VISIBLE);

			// 设置进度
			downLoadInfo = getDownLoadInfo((CatalogueInfo) getGroup(groupPosition));

			// A row with no matching record keeps the visibility set just above, with no status
			// applied.
			if (downLoadInfo != null) {
				dealCircleProgress(downLoadInfo, holder.horPb, holder.progressCircle, holder.sizeTV, holder.speedTV);
			}

			if (isHideDownloadBtn) {
				convertView.setBackgroundColor(Color.WHITE);
			}
		} else {
			holder.progressCircle.setVisibility(View.GONE);
			holder.horPb.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The group is looked up so the child row reads its children from that same entry.
		final CatalogueInfo gitems = (CatalogueInfo) getGroup(groupPosition);
		// A child row is drawn only when its group has children; otherwise this returns null.
		if (gitems.getChildren().size() != 0 && gitems.getChildren() != null) {
			ViewChildHolder holder;
			if (convertView == null) {
				holder = new ViewChildHolder();
				convertView = mInflater.inflate(R.layout.adapter_threedirectory_item, null);
				holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
                holder.progressCircle = (ProgressCircle) convertView.findViewById(R.id.directory_item_min_pb);
				holder.horPb = (ProgressBar) convertView.findViewById(R.id.directory_item_hor_pb);
				holder.sizeTV = (TextView) convertView.findViewById(R.id.size_tv);
				holder.speedTV = (TextView) convertView.findViewById(R.id.down_speed__tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewChildHolder) convertView.getTag();
			}

			holder.progressCircle.setVisibility(View.VISIBLE);
			holder.horPb.setVisibility(View.VISIBLE);

			String childrenName = catalogueInfos.get(groupPosition).getChildren().get(childPosition).getName();
			holder.nameTV.setGravity(Gravity.CENTER_VERTICAL);
			holder.nameTV.setText(childrenName);
			// Indents child names by 25 pixels so they sit below and to the right of the group
			// name.
			holder.nameTV.setPadding(25, 0, 0, 0);

			downLoadInfo = getDownLoadInfo((CatalogueInfo) getChild(groupPosition, childPosition));

			if (downLoadInfo != null) {
				dealCircleProgress(downLoadInfo, holder.horPb, holder.progressCircle, holder.sizeTV, holder.speedTV);
			}

			if (isHideDownloadBtn) {
				convertView.setBackgroundColor(Color.WHITE);
			}

			return convertView;
		} else {
			return null;
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Linear search in which the first record whose chapter id equals the entry's id wins; returns
	 * null when the list is unset, empty or has no match, and each record's chapter id must be
	 * non-null.
	 */
	private DownLoadInfo getDownLoadInfo(CatalogueInfo catalogueInfo) {
		if (mDownLoadInfoList != null && mDownLoadInfoList.size() > 0) {
			for (int j = 0; j < mDownLoadInfoList.size(); j++) {
				if (mDownLoadInfoList.get(j).getChapterId().equals(catalogueInfo.getId())) {
					return mDownLoadInfoList.get(j);
				}
			}
		}
		return null;
	}

	/**
	 * Because rows are recycled, any visibility a case sets stays on the view until a later bind
	 * changes it.
	 */
	private void dealCircleProgress(final DownLoadInfo downLoadInfo, final ProgressBar horPb, final ProgressCircle progressCircle, final TextView sizeTV, final TextView speed) {

		// With the download buttons hidden, or in list type 3 with status 3, this hides the
		// circle, size and speed views and skips the switch, leaving the horizontal bar unchanged.
		if (isHideDownloadBtn || (LIST_TYPE == 3 && downLoadInfo.getStatus() == 3)) {
			CWLog.e("TAT", "C2 ====== DownloadStatus.XXXXXXXXXXXXXXXXXXXXXX");
			progressCircle.setVisibility(View.GONE);
			sizeTV.setVisibility(View.GONE);
			speed.setVisibility(View.GONE);

			return;
		}

		// The error flag is cleared first, so only case 0 can set it, and only when the record's
		// url is empty.
		progressCircle.setIsError(false);

		switch (downLoadInfo.getStatus()) {
		case 0:
			CWLog.e("TAT", "C2 ====== DownloadStatus.STATUS_NORMAL 5");
			horPb.setProgress(0);
			progressCircle.updateDownloadProgress(0);
			progressCircle.setIsError(TextUtils.isEmpty(downLoadInfo.getUrl()));
			progressCircle.initToNormal();
			break;
		case 1:
			CWLog.e("TAT", "C2 ====== DownloadStatus.STATUS_LOADING");
			horPb.setProgress(0);

			progressCircle.initToLoading();

			sizeTV.setVisibility(View.VISIBLE);
			speed.setVisibility(View.VISIBLE);
			// For example, a size of 12.5 shows as "12.5 MB".
			sizeTV.setText(downLoadInfo.getSize() + " MB");
			break;
		case 22:
			CWLog.e("TAT", "C2 ====== DownloadStatus.STATUS_UPZIPING");
			// While unzipping, the bar is drawn full at 100.
			horPb.setProgress(100);

			progressCircle.initToLoading();

			break;
		// These three status codes share the failed presentation.
		case 5:
		case 25:
		case 26:
			CWLog.e("TAT", "C2 ====== DownloadStatus.STATUS_FAILED");
			horPb.setProgress(0);
			Log.i("se7en", getClass().getName() + "DownloadStatus.STATU_FAILED");
			progressCircle.initToFAILED();
			break;
		case 4:
			CWLog.e("TAT", "C2 ====== DownloadStatus.STATUS_PAUSE");
			// The bar keeps the last stored progress while the circle shows the pause state.
			horPb.setProgress(downLoadInfo.getProgress());

			progressCircle.initToPause();
			break;
		case 3:
			CWLog.e("TAT", "C2 ====== DownloadStatus.STATUS_COMPLETED !!!!!!!!!");
			// In list type 1 the completed state is drawn only when the package file exists on
			// disk; otherwise only the record's progress is reset to 0, and in both cases size and
			// speed are hidden.
			if (LIST_TYPE == 1) {
				// 完成
				String packagesCatalogue = ESystem.getPackagesCatalogue(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
				Log.i("se7en", "LIST_ALL" + packagesCatalogue);
				File file = new File(packagesCatalogue);
				if (file.exists()) {
					horPb.setProgress(0);
					progressCircle.initToCompleted();

				} else {
					downLoadInfo.setProgress(0);
				}
				speed.setVisibility(View.GONE);
				sizeTV.setVisibility(View.GONE);

			} else if (LIST_TYPE == 2) {
				CWLog.e("TAT", "C2 ====== DownloadStatus.LIST_DOWNLOADING");
				String packagesCatalogue = ESystem.getPackagesCatalogue(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
				Log.i("se7en", "LIST_DOWNLOADING" + packagesCatalogue);
				// Because of the && short-circuit, no group is removed when the file is missing,
				// and the activity is only updated when a group with this chapter id was found and
				// removed.
				if (new File(packagesCatalogue).exists() && removeCatalogueInfo(downLoadInfo)) {
					if (mContext instanceof LoadingFileActivity) {
						((LoadingFileActivity) mContext).showLlEmpty();
					}
					// The refresh is posted 10 ms later instead of being called here, because this
					// code runs while a row is being bound; the delayed call redraws the list
					// without the removed group.
					new android.os.Handler().postDelayed(new Runnable() {
						public void run() {
							notifyDataSetChanged();
						}
					}, 10);
				}
			}

			break;
		case 2:
			CWLog.e("TAT", "C2 ====== DownloadStatus.STATUS_DOWNLOADING");
			// Progress is copied from the DownLoad singleton's live record when it returns one;
			// otherwise the stored value is used.
			DownLoadInfo currentBean = DownLoad.getInstance().getCurrentBean(downLoadInfo);
			if (null != currentBean) {
				downLoadInfo.setProgress(currentBean.getProgress());
			}
			if (sizeTV.getVisibility() == View.VISIBLE) {
				CWLog.e("TAT", "View.VISIBLE size文件大小：" + downLoadInfo.getSize());
			} else {
				CWLog.e("TAT", "112233");
			}

			// For example, 204800 bytes since the last sample divided by 1024 shows "200 kb/s";
			// integer division drops any remainder.
			speed.setText((getNetSpeed() / 1024) + " kb/s");
			horPb.setProgress(downLoadInfo.getProgress());
			// The bar takes a 0–100 percentage directly, while the circle takes a fraction:
			// progress 45 gives a bar of 45 and a circle of 0.45.
			progressCircle.updateDownloadProgress((float) downLoadInfo.getProgress() / 100);
			break;
		default:
			break;
		}
	}

	/**
	 * Removes only the first group whose id equals the record's chapter id and reports whether it
	 * removed one; the caller must notify the list.
	 */
	private boolean removeCatalogueInfo(DownLoadInfo info) {
		for (int i = 0; i < catalogueInfos.size(); i++) {
			if (info.getChapterId().equals(catalogueInfos.get(i).getId())) {
				catalogueInfos.remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the bytes received device-wide since the previous call (or since construction), then
	 * moves the baseline forward.
	 */
	private long getNetSpeed() {
		long total = TrafficStats.getTotalRxBytes();
		long speed = total - total_data;
		total_data = TrafficStats.getTotalRxBytes();
		return speed;
	}

	/**
	 * Returns the adapter's own list rather than a copy, so the caller's changes show up in the
	 * adapter.
	 */
	public List<CatalogueInfo> getCatalogueInfo() {
		return catalogueInfos;
	}

	/**
	 * Appends each entry to the current list; a null argument is ignored and nothing is notified.
	 */
	public void updateCatalogueInfo(List<CatalogueInfo> cataInfos) {
		if (catalogueInfos == null) {
			catalogueInfos = new ArrayList<CatalogueInfo>();
		}

		if (cataInfos != null) {
			for (CatalogueInfo catalogueInfo : cataInfos) {
				catalogueInfos.add(catalogueInfo);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Swaps in the caller's own list object, so the caller's later changes to it, and removeAll
	 * clearing it, affect both sides; a null argument keeps the current list.
	 */
	public void addAll(List<CatalogueInfo> cataInfos) {
		if (catalogueInfos == null) {
			catalogueInfos = new ArrayList<CatalogueInfo>();
		}
		if (cataInfos != null) {
			catalogueInfos = cataInfos;
			notifyDataSetChanged();
		}
	}

	public void removeAll() {
		if (catalogueInfos != null) {
			catalogueInfos.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * A null or empty list is ignored and the previous records are kept, so records can't be
	 * cleared through this method.
	 */
	public void setDownLoadInfoList(List<DownLoadInfo> list) {
		if (list != null && list.size() > 0) {
			mDownLoadInfoList = list;
		}
	}

}
