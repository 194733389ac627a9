/*
 * Each page is a new ImageView, created in instantiateItem and returned as the page key. A
 * PhotoViewAttacher is bound to it and kept in the view's tag for destroyItem. It is also kept in
 * a list so recycle can clean up every live attacher.
 */
package com.obsavik.mobilelib.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.mobilelib.ui.ScanImageActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages of zoomable images for ScanImageActivity: network URLs and local paths, loaded with
 * Universal-Image-Loader.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private final ScanImageActivity mActivity;
	private final List<String> mUrls;
	private final List<PhotoViewAttacher> mAttachers = new ArrayList<PhotoViewAttacher>();
	private int currentPosition;

	public ImagePagerAdapter(ScanImageActivity activity, List<String> urls) {
		mActivity = activity;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		String path = mUrls.get(position);
		String uri = URLUtil.isNetworkUrl(path) || path.contains("://") ? path : "file://" + path;
		ImageLoader.getInstance().displayImage(uri, imageView);
		PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
		mAttachers.add(attacher);
		imageView.setTag(attacher);
		// Hands each new attacher to the activity so it can attach its own event handling.
		mActivity.initEventForMattacher(attacher);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		Object attacher = view.getTag();
		if (attacher instanceof PhotoViewAttacher) {
			((PhotoViewAttacher) attacher).cleanup();
			mAttachers.remove(attacher);
		}
		container.removeView(view);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page.
		return POSITION_NONE;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		// Stored for callers only; nothing in the adapter reads it.
		this.currentPosition = currentPosition;
	}

	public void recycle() {
		// Cleans up the attachers of pages still instantiated, then empties the list.
		for (PhotoViewAttacher attacher : mAttachers) {
			attacher.cleanup();
		}
		mAttachers.clear();
	}
}
