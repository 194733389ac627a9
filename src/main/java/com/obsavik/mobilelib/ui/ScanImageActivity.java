/*
 * Shows a swipeable full-screen gallery of the image paths or URLs passed in the launching intent,
 * or first sends the user to the system album or camera and appends the picked image. init reads
 * the extras, hides parts of the screen through delType, then builds the ViewPager adapter.
 * initEvent wires the buttons and keeps tvTip, index and strCurrentUrl in step with the selected
 * page. The adapter's current position is the shared cursor: the send and graff buttons return the
 * image at that position as the activity result, and getCurrentImagePath resolves it to a local
 * file. initEventForMattacher hooks a PhotoViewAttacher so a tap toggles the title and zooming out
 * below half scale closes the screen.
 */
package com.obsavik.mobilelib.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.adapter.ImagePagerAdapter;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.ImageLoaderHelper;
import com.obsavik.mobilelib.widget.ScanImageBottom;
import com.obsavik.mobilelib.widget.ScanImageTitle;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ScanImageActivity extends BaseActivity {

	/**
	 * Key used both for the incoming list of images and for the single chosen path put into the
	 * result intent.
	 */
	public static final String IMAGE_URLS = "IMAGE_URLS";
	public static final String CURRENT_INDEX = "CURRENT_INDEX";
	public static final String INTENT_FLAG_P1P_PATH = "p1p_path";
	public static final String INTENT_FLAG_JUMP_CODE = "JUMP_CODE";
	public static final String INTENT_FLAG_TYPE = "type";
	public static final String INTENT_FLAG_ACTION = "action";
	/**
	 * Values for the type extra; PAT_PAT (3) is also the default jump code, which means plain
	 * viewing with no album or camera step.
	 */
	public static final int SEND = 1;
	public static final int GRAFF = 2;
	public static final int PAT_PAT = 3;

	/**
	 * Request codes passed to the album and camera launches and matched again in onActivityResult.
	 */
	public static class JumpCode {
		public static final int JUMP_CODE_TAKE_PHOTO = 1;
		public static final int JUMP_CODE_GRAFF = 2;
		public static final int JUMP_CODE_IMAGE = 3;
	}

	private ViewPager mViewPager;

	private TextView tvTip;
	private ScanImageBottom scanImageBottom;
	private ScanImageTitle scanImageTitle;

	private int jumpCode;
	private int type;
	private int action;

	public List<String> imageUrls;

	private int index = 0;
	/**
	 * delType clears titleCanShow for GRAFF, so a photo tap can never bring the title back;
	 * bottomCanShow is cleared when the bottom bar is hidden.
	 */
	private boolean titleCanShow = true;
	private boolean bottomCanShow = true;

	public ImagePagerAdapter adapter;
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getStrCurrentUrl() {
		return strCurrentUrl;
	}

	public void setStrCurrentUrl(String strCurrentUrl) {
		this.strCurrentUrl = strCurrentUrl;
	}

	public String strCurrentUrl;
	public boolean isShowRight;

	@Override
	protected void preCreate() {
		// 无title
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
	}

	@Override
	public int setView() {
		return R.layout.activity_scan_image;
	}

	@Override
	public void findViews() {
		mViewPager = (ViewPager)findViewById(R.id.viewer);

		tvTip = (TextView)findViewById(R.id.scan_img_tip);

		scanImageBottom = (ScanImageBottom)findViewById(R.id.send_graff_layout);

		scanImageTitle = (ScanImageTitle)findViewById(R.id.see_photo_title_container);
	}

	@Override
	public void loadData() {
	}

	/**
	 * Both buttons return the image under the adapter's current position with the matching type,
	 * then close; any other id, such as the p1p button sharing this listener, does nothing here.
	 */
	private void dealClick(View v) {
		int id = v.getId();
		if (id == R.id.scan_img_graff) {
			Intent intent = new Intent();
			intent.putExtra(IMAGE_URLS, imageUrls.get(adapter.getCurrentPosition()));
			intent.putExtra(INTENT_FLAG_TYPE, GRAFF);
			setResult(RESULT_OK, intent);
			stopAction();
		} else if (id == R.id.scan_img_send) {
			Intent intent = new Intent();
			intent.putExtra(IMAGE_URLS, imageUrls.get(adapter.getCurrentPosition()));
			intent.putExtra(INTENT_FLAG_TYPE, SEND);
			setResult(RESULT_OK, intent);
			stopAction();
		}
	}

	public void initEvent() {

		findViewById(R.id.scan_img_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});

		findViewById(R.id.scan_img_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});

		// All three buttons are wired only when the graff button exists in the inflated layout.
		View graff = findViewById(R.id.scan_img_graff);
		if (null != graff) {
			findViewById(R.id.scan_img_send).setOnClickListener(myImageOnClickListener);
			graff.setOnClickListener(myImageOnClickListener);
			findViewById(R.id.scan_img_p1p).setOnClickListener(myImageOnClickListener);
		}

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// With one image or none, the counter and cursor keep the values init set;
				// otherwise, for example, page 1 of 3 shows "2/3".
				if (imageUrls.size() <= 1) {
					return;
				}
				tvTip.setText((arg0 + 1) + "/" + imageUrls.size());
				adapter.setCurrentPosition(arg0);
				setStrCurrentUrl(imageUrls.get(arg0));
				setIndex(arg0);
			}
		});
	}

	/**
	 * Writes to tvTip and the bars, so the views from findViews must already be bound.
	 */
	public void init() {
		Log.i("curTime", System.currentTimeMillis() + "ScanImageActivity_initStart");
		hideTitleBar();// 无任何bar
		setUseCommonBG(false);
		Intent intent = getIntent();

		if (intent != null) {
			// A missing jump code means plain viewing; 2 opens the album and 1 the camera, and
			// both answer in onActivityResult.
			jumpCode = intent.getIntExtra(INTENT_FLAG_JUMP_CODE, PAT_PAT);
			// A missing type defaults to SEND, which hides the bottom bar.
			type = intent.getIntExtra("INTENT_FLAG_TYPE", SEND);
			action = intent.getIntExtra("INTENT_FLAG_ACTION", 0);
			imageUrls = intent.getStringArrayListExtra(IMAGE_URLS);
			index = intent.getIntExtra(CURRENT_INDEX, 0);
			isShowRight = intent.getBooleanExtra("IS_SHOWRIGHT", false);
			if (jumpCode == PAT_PAT) {
				if (imageUrls != null && imageUrls.size() != 0) {

					tvTip.setText((index + 1) + "/" + imageUrls.size());
				}
			} else if (jumpCode == JumpCode.JUMP_CODE_GRAFF) {
				BaseJumpManager.jumpToSysAlbum(this, JumpCode.JUMP_CODE_GRAFF);
			} else if (jumpCode == JumpCode.JUMP_CODE_TAKE_PHOTO) {
				BaseJumpManager.jumpToCamera(this, R.string.go_back, JumpCode.JUMP_CODE_TAKE_PHOTO);

			}
			delType();
		}

		// The CURRENT_INDEX extra must be below the list size, since imageUrls.get(index) runs
		// without a range check.
		if (imageUrls != null && !imageUrls.isEmpty()) {
			tvTip.setText((index + 1) + "/" + imageUrls.size());
			setStrCurrentUrl(imageUrls.get(index));
			setIndex(index);
		}

		if (isShowRight) {
			setRightBtnBG(getResources().getDrawable(R.mipmap.icon_del_nomal));
		}

		initViewPager();

	}

	/**
	 * SEND and PAT_PAT hide the bottom bar, and PAT_PAT also hides the counter; GRAFF hides the
	 * title; 0 and other values hide nothing.
	 */
	private void delType() {
		if (type == SEND) {

			scanImageBottom.initHide();
			scanImageBottom.setVisibility(View.GONE);
			bottomCanShow = false;
		} else if (type == GRAFF) {
			CWLog.e("", "");
			scanImageTitle.initHide();
			scanImageTitle.setVisibility(View.GONE);
			titleCanShow = false;
		} else if (type == 0) {
			CWLog.e("", "");
		} else if (type == PAT_PAT) {
			scanImageBottom.initHide();
			scanImageBottom.setVisibility(View.GONE);
			tvTip.setVisibility(View.GONE);
			bottomCanShow = false;

		}

	}

	/**
	 * A missing list becomes empty so the adapter and the adds in onActivityResult have a list to
	 * use. The current item is set only when index is in range, so index 5 with 3 URLs stays on
	 * page 0.
	 */
	private void initViewPager() {
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		adapter = new ImagePagerAdapter(this, imageUrls);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(adapter);
		if (imageUrls.size() > index) {
			mViewPager.setCurrentItem(index);
			adapter.setCurrentPosition(index);
		}
	}

	/**
	 * http and https URLs map to the image loader's cache file and local paths come back
	 * unchanged; an out-of-range position gives "".
	 */
	public String getCurrentImagePath() {
		if (imageUrls.size() > adapter.getCurrentPosition()) {
			String path = imageUrls.get(adapter.getCurrentPosition());
			if (URLUtil.isHttpUrl(path) || URLUtil.isHttpsUrl(path)) {
				return ImageLoaderHelper.getInstance().getImageCachePath(path);
			} else {
				return path;
			}
		}
		return "";
	}

	/**
	 * The null check covers the activity being destroyed before initViewPager built the adapter.
	 */
	public void onDestroy() {
		super.onDestroy();

		if (adapter != null) {
			adapter.recycle();
		}

	}

	// 页面点击事件
	private ViewOnClickListener myImageOnClickListener = new ViewOnClickListener() {

		@Override
		public void avertRepeatOnClick(View v) {
			dealClick(v);
		}
	};

	ViewOnClickListener viewonclick = new ViewOnClickListener() {

		@Override
		public void avertRepeatOnClick(View v) {
		}
	};

	/**
	 * A tap hides a visible title, or shows a hidden one only while titleCanShow holds.
	 */
	public void initEventForMattacher(PhotoViewAttacher mAttacher) {
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			// 点击切换标题栏的显示
			@Override
			public void onPhotoTap(View view, float x, float y) {
				CWLog.i("-------", "-------");
				if (scanImageTitle.isShow()) {
					scanImageTitle.hide();
				} else if (titleCanShow) {
					scanImageTitle.show();
				}
			}

		});

		mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

			@Override
			public void onMatrixChanged(RectF rect) {
				// Pinching below half scale finishes the activity; for example, a scale of 0.4
				// closes it.
				float currentScale = mAttacher.getScale();
				System.out.println(currentScale + "+++++++++++");
				// 缩小退出
				if (currentScale < 0.5f) {

					finish();

				}

				if (mAttacher.getScale() == mAttacher.getMinScale()) {
					adapter.getCurrentPosition();
				}
			}
		});
	}

	/**
	 * On RESULT_OK, the camera path from the "PAHT_FLAG_PATH" extra or the album pick is appended,
	 * the adapter resets to position 0 and refreshes. Any other result code closes the viewer, so
	 * cancelling the picker also leaves this screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {
			if (requestCode == JumpCode.JUMP_CODE_TAKE_PHOTO) {
				String path = intent.getStringExtra("PAHT_FLAG_PATH");
				imageUrls.add(path);
				CWLog.e("debug", "拍照：" + imageUrls.size());
				adapter.setCurrentPosition(0);
				adapter.notifyDataSetChanged();
			} else if (requestCode == JumpCode.JUMP_CODE_GRAFF) {
				// The album URI resolves to a file path through its DATA column, or to the URI's
				// own path when the query returns no row.
				Uri uri = intent.getData();
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
				String path = null;
				if (cursor != null && cursor.moveToNext()) {
					path = cursor.getString(0);
					cursor.close();
				} else {
					path = uri.getPath();
				}
				// Drops any cached image stored under that path before the path is added and
				// shown.
				FileUtils.delete(ImageLoaderHelper.getInstance().getImageCachePath(path));
				imageUrls.add(path);
				CWLog.e("debug", "相册：" + imageUrls.size());
				adapter.setCurrentPosition(0);
				adapter.notifyDataSetChanged();
			}
		} else {
			stopAction();
		}

	}

	/**
	 * Single exit point used by the button and result paths.
	 */
	private void stopAction() {
		finish();
	}

}
