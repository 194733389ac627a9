/*
 * Shows a book's detail page and its chapter catalogue, and manages downloading and opening each
 * chapter's content package. The catalogue is first read from a serialized local cache on the DB
 * thread, then refreshed from the network; each load rebuilds per-chapter DownLoadInfo records
 * merged with the download database and redraws the pager page. A chapter click passes through a
 * storage-permission check, a DB lookup of its download record and then doClickListener, which
 * starts, pauses, resumes or opens the package depending on the record's status. Download progress
 * arrives as events on the download EventBus registered in onResume, and is matched back to the
 * clicked row through downLoadInfoMap and the mCurrent* fields. The same screen also adds the book
 * to, or removes it from, the user's book desk.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.bean.CatalogueInfo;
import com.obsavik.epaper.modules.epaper.bean.CatelogBean;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.bean.Node;
import com.obsavik.epaper.modules.epaper.bean.PackageInfo;
import com.obsavik.epaper.modules.epaper.bean.Video;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.HomeWorkUtil;
import com.obsavik.epaper.modules.epaper.util.LayersView;
import com.obsavik.epaper.modules.epaper.util.ScrollViewExtend;
import com.obsavik.epaper.modules.epaper.util.ViewPageTitle;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoad;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.DownloadProgressBar;
import com.obsavik.mobilelib.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onScrollChanged and onPageSelected are implemented as empty bodies, so scroll and page changes
 * cause no action here.
 */
public class CatalogNewActivity extends BaseActivity implements ScrollViewExtend.ScrollViewListener, View.OnClickListener,
		ViewPageTitle.ViewPageChanag {

	private LayoutInflater mInflater;
	/**
	 * Per-chapter download records handed to the pager adapter; fillList both reads this list to
	 * reuse stored records and produces its replacement.
	 */
	private List<DownLoadInfo> mDownLoadInfos = new ArrayList<>();
	/**
	 * Replaced, not refilled, each time a catalogue arrives from cache or network.
	 */
	private List<CatalogueInfo> mCatalogueInfos = new ArrayList<>();
	/**
	 * Stays null until the first catalogue is loaded; toError uses that null to tell that nothing
	 * has ever been shown.
	 */
	private CatelogBean catelogBean;
	private ScrollViewExtend mScrollView;
	private Button btnAddBook;
	private EpaperInfo mInfo;
	private String mBookId;
	private TitleBar titleBar;
	private RelativeLayout mRlVideoIntro;
	private ImageView mIvKaoShi;
	private ImageView mIvFree;
	private ImageView mIvVideoIntro;
	private TextView bookTitle;
	private TextView mTvGrade;
	private TextView bookDescription;
	private ImageView bookCovImage;
	private LayersView contentLayersView;
	private ViewPager viewpager_catalog;
	private List<String> pageTitles;
	/**
	 * Read from the "INTENT_FLAG_ACTION" extra with default 0; it decides which clicks
	 * doClickListener handles (0, 1, 3, 4, 5, 6), whether the add button is hidden (5, 7),
	 * leaf-click behaviour (7) and how the service row is built in upData (3).
	 */
	private int from;
	/**
	 * -1 when the intent carries no "INTENT_FLAG_SERVICE_ID" extra.
	 */
	private int mServiceId;
	/**
	 * Remains -1 until a network catalogue load sets it from the package data.
	 */
	private int mSubjectId = -1;

	private List<EpaperInfo.Server> mEpaperServerList;

	/**
	 * Rebuilt in upData with one Node per package info, numbered from 1, plus one extra "所属服务"
	 * node with id -1 when service names are known.
	 */
	private List<Node> dataPack = new ArrayList<>();
	/**
	 * Baseline of total received bytes, consumed and reset by getNetSpeed.
	 */
	private long total_data = TrafficStats.getTotalRxBytes();

	/**
	 * Created while the activity is constructed, so its posts from the DB thread run back on the
	 * main thread.
	 */
	private Handler mHandler = new Handler();

	private TextView mTvAddBookToBookDesk;
	private TextView mTvWatches;
	private Video video;
	private Object mesData;
	public static final String CLOSE_ADDBOOKACTIVITY = "CLOSE_ADDBOOKACTIVITY";

	/**
	 * Links each record the user has clicked to its row holder; download events are matched
	 * against the keys by chapter id and name, not by object identity.
	 */
	private Map<DownLoadInfo, Hoder> downLoadInfoMap = new HashMap<>();

	public static final int ACTION_ADD_BOOK_TO_BOOKDESK = 0;
	public static final int ACTION_REOMVEBOOK_TO_BOOKDESK = 1;
	/**
	 * Defaults to 0 (add); preCreate switches it to remove when the book is already on the desk,
	 * and a successful server call flips it.
	 */
	private int currentActionOfAddBookButton;

	/**
	 * Last record reported by a download event; starts as an empty record so the dialog-dismiss
	 * listener can read a status before any event arrives.
	 */
	private DownLoadInfo mCurrentDownloadInfo = new DownLoadInfo();
	private Hoder mCurrentHolder;
	/**
	 * Record found for the most recently clicked chapter, written from the DB thread; used to
	 * ignore progress and completion of other chapters.
	 */
	private DownLoadInfo mCurrentClickDownloadInfo;
	/**
	 * Set by showDownloadDialog; together with mCurrentHolder it lets a completed download reopen
	 * the chapter the user clicked.
	 */
	private CatalogueInfo mCurrentCatalogueInfo;
	private CWDialog getSDcardPermissDialog;
	/**
	 * Chapter and holder saved when the permission dialog is shown, because that dialog is built
	 * once and its confirm button reads these fields rather than captured values.
	 */
	private CatalogueInfo mPermissCatalogueInfo;
	private Hoder mPermissHoder;
	private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;

	/**
	 * Carries the row's icon view from a catalogue click through to the download handling.
	 */
	public static class Hoder {
		public ImageView imageView;
	}

	@Override
	protected int setView() {
		return R.layout.catalog_new;
	}

	@Override
	protected void findViews() {
		// All lookups share one try block, so a NullPointerException leaves the later fields
		// unassigned.
		try {
			btnAddBook = (Button) findViewById(R.id.tv_add_book_to_bookcase);
			titleBar = (TitleBar) findViewById(R.id.activity_base_titlebar);
			titleBar.setTitle("书籍详情");
			mScrollView = (ScrollViewExtend) findViewById(R.id.scro_mian);
			bookTitle = (TextView) findViewById(R.id.book_title);
			bookCovImage = (ImageView) findViewById(R.id.book_cov);
			mTvGrade = (TextView) findViewById(R.id.tv_grade);
			bookDescription = (TextView) findViewById(R.id.tv_watches);
			mIvKaoShi = ((ImageView) findViewById(R.id.img_kaoshi));
			mIvFree = ((ImageView) findViewById(R.id.img_free));
			mIvVideoIntro = ((ImageView) findViewById(R.id.iv_video_intro));
			mRlVideoIntro = ((RelativeLayout) findViewById(R.id.rl_video_intro));
			viewpager_catalog = (ViewPager) findViewById(R.id.viewpager_catalog);
			mTvAddBookToBookDesk = (TextView) findViewById(R.id.tv_add_to_bookdesk);
		} catch (NullPointerException e) {
			e.getStackTrace();
		}
	}

	private void setAddBookTextViewText() {

		// Label follows the action the next tap will send to the server, not the action just
		// completed.
		if (currentActionOfAddBookButton == ACTION_REOMVEBOOK_TO_BOOKDESK) {
			mTvAddBookToBookDesk.setText(getResources().getString(R.string.remove_bookcase));
		} else {
			mTvAddBookToBookDesk.setText(getResources().getString(R.string.add_bookcase));
		}

	}

	@Override
	protected void loadData() {
		// The cached catalogue is loaded first; the exam chapter list is fetched only for books
		// whose required flag is 1.
		getLocData();

		if (mInfo.getRequired() == 1) {
			getLocKaoShi();
		}
	}

	private void getLocKaoShi() {
		// Runs on the DB thread; a cached chapter list is applied and then refreshed from the
		// server, a failed read goes straight to the server, and a successful read that yields
		// null fetches nothing.
		ThreadTask.getInstance().executorDBThread(new Runnable() {
			@Override
			public void run() {
				SerializableManager.getInstance().deSerialize("SHARE_KEY_BOOK_KAOSHI" + mBookId, new BaseCallBack() {
					@Override
					public void success(Object obj) {
						if (obj != null) {
							bookchapters.clear();
							bookchapters = (ArrayList<String>) obj;
							// contentLayersView is null until the pager creates its page; that
							// page then reads bookchapters itself when it is built.
							if (contentLayersView != null) {
								contentLayersView.setBookchapters(bookchapters);
								contentLayersView.bindLinearLayout();
							}
							getKaoShi();
						}
					}

					@Override
					public void failed(int errorcode, Object obj) {
						getKaoShi();
					}

					@Override
					public void failed(Object msg) {
						getKaoShi();
					}
				});
			}
		}, 10);

	}


	/**
	 * Returns true when the server list differs from the held one: no held list, different sizes,
	 * or any element unequal at the same index. Example: held [a, b] against new [a, c] gives true
	 * at index 1, while [a, b] against [a, b] gives false, so no rebind or rewrite happens.
	 */
	private boolean refBookchap(Object obj) {
		if (bookchapters == null) {
			return true;
		} else {
			ArrayList<String> bookchapts = (ArrayList<String>) obj;
			if (bookchapts.size() != bookchapters.size()) {
				return true;
			} else {
				for (int i = 0; i < bookchapts.size(); i++) {
					if (!bookchapts.get(i).equals(bookchapters.get(i))) {
						return true;
					}
				}
				return false;
			}
		}
	}

	private ArrayList<String> bookchapters = new ArrayList<>();

	/**
	 * Server fetch of the exam chapter list; only a changed list replaces the held one, rebinds
	 * the page and is persisted under the same key getLocKaoShi reads.
	 */
	private void getKaoShi() {
		EpaperDao.getInstance().getReceiveBookchapters(EApplication.BRAND_ID, mServiceId, mBookId, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
			@Override
			public void success(Object obj) {
				if (obj != null) {
					if (refBookchap(obj)) {
						bookchapters.clear();
						bookchapters = (ArrayList<String>) obj;
						if (contentLayersView != null) {
							contentLayersView.setBookchapters(bookchapters);
							contentLayersView.bindLinearLayout();
						}
						SerializableManager.getInstance().serialize("SHARE_KEY_BOOK_KAOSHI" + mBookId, bookchapters);
					}
				}

			}

			@Override
			public void failed(int errorCode, Object msg) {
				super.failed(errorCode, msg);
			}

			@Override
			public void failed(Object msg) {
				super.failed(msg);
			}
		});
	}

	/**
	 * 从本地获取数据
	 */
	private void getLocData() {

		ThreadTask.getInstance().executorDBThread(new Runnable() {
			@Override
			public void run() {

				// The cache key is the book id prefixed, so each book keeps its own serialized
				// catalogue.
				SerializableManager.getInstance().deSerialize("SHARE_KEY_BOOK_CATALOGUE" + mBookId, new BaseCallBack() {

					// With no usable cache the loading view is shown until loadNetData's callback
					// hides it.
					@Override
					public void failed(int errorcode, Object msg) {
						showLoadingView();
						loadNetData();
					}

					@Override
					public void failed(Object msg) {
						showLoadingView();
						loadNetData();
					}

					@Override
					public void success(Object object) {
						try {
							if (object != null) {
								if (object instanceof CatelogBean) {
									catelogBean = (CatelogBean) object;
									if (catelogBean != null) {
										if (catelogBean != null) {
											mCatalogueInfos.clear();
											mCatalogueInfos = catelogBean.getCatalogues();
										}
										mInfo.setCover(catelogBean.getPackages().getCover());
										mInfo.setPeriodName(catelogBean.getPackages().getBook_name());
										mInfo.setPeriod(catelogBean.getPackages().getPeriodId());
										// Stored records for this book are used as they are; only
										// when none exist are fresh records built from the
										// catalogue by fillList.
										mDownLoadInfos = DownLoadDB.queryListByBookId(mBookId, 0);

										if (mDownLoadInfos.size() == 0 || mDownLoadInfos == null) {
											Log.d("DownLoadInfos", "####mDownLoadInfos.size() == 0 || mDownLoadInfos == null#########");
											mDownLoadInfos = fillList(mCatalogueInfos);
										} else {
											Log.d("DownLoadInfos", "####mDownLoadInfos.size()#########" + mDownLoadInfos.size());
										}
										// upData posts its work to the UI thread itself, so
										// calling it from this DB-thread callback is fine.
										upData();
									}

								}
							}
							// Runs even after a cache hit, so the network catalogue replaces the
							// cached one once it arrives.
							loadNetData();
						} catch (Exception e) {
							e.getStackTrace();
						}

					}
				});

			}
		}, 10);

	}

	/**
	 * Fills the header from the package data, rebuilds dataPack, recreates the pager page and
	 * loads the cover; every view change is posted to the UI thread.
	 */
	private void upData() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideCricleProgress();

				if (catelogBean.getPackages() != null) {
					if (!(catelogBean.getPackages().getWatchs() == null || catelogBean.getPackages().getWatchs().equals(""))) {
						bookDescription.setText(catelogBean.getPackages().getWatchs());
					}
					video = catelogBean.getPackages().getVideo();
					if (video != null && !TextUtils.isEmpty(video.getVideo_unique())) {
						mRlVideoIntro.setVisibility(View.VISIBLE);
					} else {
						mRlVideoIntro.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(catelogBean.getPackages().getGradeId())) {
						// The grade id string is parsed as an int and looked up in
						// EConstants.GRADE_DATA; when no name is found the label shows "无".
						String gradeName = EConstants.GRADE_DATA.get(Integer.parseInt(catelogBean.getPackages().getGradeId()));
						if (!TextUtils.isEmpty(gradeName)) {
							mTvGrade.setText("适用于:  " + gradeName);
						} else {
							mTvGrade.setText("适用于:  无 ");
						}
					}
				}

				// INVISIBLE rather than GONE keeps the badge's space in the layout.
				mIvKaoShi.setVisibility(mInfo.getRequired() == 1 ? View.VISIBLE : View.INVISIBLE);
				mIvFree.setVisibility(mInfo.getIsFree() == 1 ? View.VISIBLE : View.INVISIBLE);

				if (catelogBean != null) {
					dataPack.clear();
					for (int i = 0; i < catelogBean.getPackages().getPackageinfo().size(); i++) {
						dataPack.add(new Node(i + 1, 0, null, catelogBean.getPackages().getPackageinfo().get(i)));
					}

					// For from 3 all service names from the intent list are joined with commas,
					// for example names A, B, C give "A,B,C"; otherwise the single server on mInfo
					// is used.
					if (from == 3) {
						// 内容目录 加入服务名称
						if (mEpaperServerList != null) {
							StringBuffer buffer = new StringBuffer();
							for (int i = 0; i < mEpaperServerList.size(); i++) {
								if (i == mEpaperServerList.size() - 1) {
									buffer.append(mEpaperServerList.get(i).getName());
								} else {
									buffer.append(mEpaperServerList.get(i).getName() + ",");
								}
							}
							dataPack.add(new Node(-1, 0, null, new PackageInfo(0, 0, "所属服务", buffer.toString())));

						}

					} else {

						if (mInfo != null && mInfo.getServer() != null) {

							dataPack.add(new Node(-1, 0, null, new PackageInfo(0, 0, "所属服务", mInfo.getServer().getName())));
						}

					}
				}

				// A new adapter is set on every call, so the cached load and the later network
				// load each build a fresh catalogue page.
				initViewPage();
				try {
					bookCovImage.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.getStackTrace();
					return;
				}

				try {
					if ((!isFinishing()) && CatalogNewActivity.this != null) {
						RequestOptions options = new RequestOptions();
						// Rounds the cover corners with a radius of 6 pixels.
						options = RequestOptions.bitmapTransform(new RoundedCorners(6));
						Glide.with(CatalogNewActivity.this)
								.load(mInfo.getCover())
								.apply(options)
								.into(bookCovImage);
					}
				} catch (Exception e) {

				}

			}
		});

	}

	private void loadNetData() {
		// On success the catalogue replaces all held state, is serialized under the key getLocData
		// reads, and the page is redrawn; on failure the error screen appears only if no catalogue
		// was ever loaded.
		EpaperDao.getInstance().getBookCatalogue(mBookId, "", null, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
			@Override
			public void success(Object obj) {
				hidenLoadingView();
				try {
					catelogBean = (CatelogBean) obj;
					if (catelogBean != null) {
						mCatalogueInfos.clear();
						mCatalogueInfos = catelogBean.getCatalogues();
						mSubjectId = catelogBean.getPackages().getSubjectId();
						mInfo.setCover(catelogBean.getPackages().getCover());
						mInfo.setPeriodName(catelogBean.getPackages().getBook_name());
						mInfo.setPeriod(catelogBean.getPackages().getPeriodId());
					}
					SerializableManager.getInstance().serialize("SHARE_KEY_BOOK_CATALOGUE" + mBookId, catelogBean);// 序列化一下

					// The database records are loaded first because fillList matches against
					// mDownLoadInfos, reusing stored records (and their status) while refreshing
					// url, path and size.
					mDownLoadInfos = DownLoadDB.queryListByBookId(mBookId, 0);
					mDownLoadInfos = fillList(mCatalogueInfos);
					upData();
				} catch (Exception e) {
					e.getStackTrace();
				}
			}

			@Override
			public void failed(int errorCode, Object msg) {
				hidenLoadingView();
				hideMiddleProgressBar();
				super.failed(errorCode, msg);
				// The failure message is kept so toError can show a toast matching the error type.
				mesData = msg;
				toError();
			}

			@Override
			public void failed(Object msg) {
				hidenLoadingView();
				hideMiddleProgressBar();
				super.failed(msg);
				mesData = msg;
				toError();
			}
		});
	}

	private void toError() {
		// When a cached catalogue is already on screen, a network failure leaves it visible
		// instead of replacing it with the error view.
		if (catelogBean == null) {
			DialogUtil.showFailedToastByErrorType(CatalogNewActivity.this,mesData);
			showErrorMessage(false);
		}
	}

	/**
	 * Hides the main content and shows the error layout with the product name as title; for exam
	 * books the error image is swapped.
	 */
	private void showErrorMessage(boolean isKaoshi) {
		findViewById(R.id.load_err).setVisibility(View.VISIBLE);
		findViewById(R.id.mian_rel).setVisibility(View.GONE);
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitle(mInfo.getProductName());

		if (isKaoshi) {
			ImageView errorImage = (ImageView) findViewById(R.id.error_image);
			errorImage.setImageResource(R.mipmap.no_erweima);
		}
	}

	@Override
	protected void preCreate() {
		// 从上一界面传来的参数
		this.mInfo = (EpaperInfo) getIntent().getSerializableExtra(
				"INTENT_FLAG_OBJ");
		from = getIntent().getIntExtra("INTENT_FLAG_ACTION", 0);

		// The book id is the package id when present, otherwise the product id, and is written
		// back so later getPackageId calls return the same id.
		if (null != mInfo) {
			if (!TextUtils.isEmpty(mInfo.getPackageId())) {
				mBookId = mInfo.getPackageId();
				mInfo.setPackageId(mBookId);
			} else {
				mBookId = mInfo.getProductId();
				mInfo.setPackageId(mBookId);
			}
		}
		mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
		mEpaperServerList = (List<EpaperInfo.Server>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");

		List<EpaperInfo> tempListBooks = EApplication.getInstance().getBookDeskEpaperInfos();
		// The book counts as already on the desk when an entry has the same service id and a
		// product id equal to mBookId; that switches the button to its remove action.
		if (tempListBooks != null && tempListBooks.size() > 0) {
			for (int i = 0; i < tempListBooks.size(); i++) {
				EpaperInfo tempEpaperInfo = tempListBooks.get(i);

				if (tempEpaperInfo != null && mServiceId == tempEpaperInfo.getServerId() && !TextUtils.isEmpty(tempEpaperInfo.productId) && tempEpaperInfo.productId.equals(mBookId)) {
					currentActionOfAddBookButton = ACTION_REOMVEBOOK_TO_BOOKDESK;
				}
			}
		}
	}

	/**
	 * Returns true when any server in the intent list has required equal to 1; a null or empty
	 * list gives false.
	 */
	private boolean isKaoshi() {
		if (mEpaperServerList == null || mEpaperServerList.size() == 0) {
			return false;
		}
		for (int i = 0; i < mEpaperServerList.size(); i++) {
			EpaperInfo.Server server = mEpaperServerList.get(i);
			if (server.getRequired() == 1) {
				return true;
			}
		}
		return false;

	}

	private void initViewPage() {
		// The pager always has a single page, titled "内容目录".
		pageTitles = new ArrayList<String>();
		pageTitles.add("内容目录");
		viewpager_catalog.setAdapter(new ViewPageTest(pageTitles, mDownLoadInfos));
	}

	@Override
	protected void init() {
		StatusBarUtils.setColor(this, ContextCompat.getColor(this,R.color.color_light_green), 0);
		mInflater = LayoutInflater.from(this);
		bookTitle.setText(mInfo.getProductName());
		setAddBookTextViewText();

		// Desk books and from values 5 and 7 skip the restyle; in every case the button ends up
		// GONE.
		if (mInfo.isBookCase == 1
				|| from == 5
				|| from == 7) {
			btnAddBook.setVisibility(View.GONE);
		} else {
			btnAddBook.setBackgroundResource(R.drawable.button_light_green_selector);
			btnAddBook.setText("添加到书桌");
			btnAddBook.setVisibility(View.GONE);
		}

		// Exam books replace the catalogue with the error layout and its alternate image.
		if (isKaoshi()) {// 如果是考试用书的展示错误信息
			showErrorMessage(true);
		}

	}

	@Override
	protected void initEvent() {
		// Closing the download dialog pauses the last reported download when its status is 1 or 2,
		// the same two statuses a tap pauses in doClickListener.
		setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener() {
			@Override
			public void ondDismiss(DownloadProgressBar downloadProgressBar) {
				int status = mCurrentDownloadInfo.getStatus();
				if (status == 1
						|| status == 2) {
					DownLoad.getInstance().pauseTask(mCurrentDownloadInfo);
				}
			}
		});
		mIvVideoIntro.setOnClickListener(this);
	}

	/**
	 * Receives download events from the download EventBus registered in onResume. The holder is
	 * found by matching chapter id and chapter name; when none matches it stays null and
	 * dealCircleProgress ignores the event, but the record is still saved as current.
	 */
	public void onEventMainThread(EventBusFactory.DownloadEvent event) {
		DownLoadInfo info = event.getInfo();
		Hoder holder = null;
		for (DownLoadInfo info1 : downLoadInfoMap.keySet()) {

			if (info1.getChapterId()
					.equals(info.getChapterId())
					&& info1.getChapterName().equals(info.getChapterName())) {
				holder = downLoadInfoMap.get(info1);
				debug("----------keykey-------------" + info1.getChapterId()
						+ "-----固定的info------" + info.getChapterId()
						+ "---------name--" + info1.getChapterName() + "----"
						+ info.getChapterName());
				break;
			}
		}
		//保存当前的DownloadInfo
		mCurrentDownloadInfo = info;
		mCurrentHolder = holder;
		dealCircleProgress(info,holder);
	}

	/**
	 * 在数据库线程中查询下载信息，然后在主线程处理点击
	 */
	public void executorDBThread(final CatalogueInfo catalogueInfo, final Hoder holderr) {
		ThreadTask.getInstance().executorDBThread(new Runnable() {
			@Override
			public void run() {
				// The result may be null when no stored record exists for the chapter;
				// doClickListener then does nothing for non-paper entries.
				final DownLoadInfo downLoadInfo = getLocalDownLoadInfoByDB(catalogueInfo);
				// Saved before posting so later download events can be compared with this click.
				mCurrentClickDownloadInfo = downLoadInfo;
				if (downLoadInfo != null) {
					CWLog.e(TAG,"run: doClickListener"+downLoadInfo.getChapterName());
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						doClickListener(catalogueInfo, downLoadInfo, holderr, true);
					}
				});
			}
		}, 10);
	}

	/**
	 * Scans every stored record of the book without breaking, so when several share the chapter id
	 * the last one wins; returns null when none match.
	 */
	private DownLoadInfo getLocalDownLoadInfoByDB(CatalogueInfo catalogueInfo) {
		//从数据库取卡片的下载信息
		List<DownLoadInfo> listb = DownLoadDB.queryListByBookId(mBookId, 0);
		DownLoadInfo tempDown = null;
		for (int y = 0; y < listb.size(); y++) {
			if (listb.get(y).getChapterId().equals(catalogueInfo.getId())) {
				tempDown = listb.get(y);
			}
		}

		if (tempDown != null) {
			return tempDown;
		}
		return null;
	}

	/**
	 * @param catalogueInfo
	 * @param downLoadInfo
	 * @param hoder
	 * @param isByClickDownLoad 点击触发时为true，下载完成回调时为false
	 */
	public void doClickListener(CatalogueInfo catalogueInfo, DownLoadInfo downLoadInfo, Hoder hoder,boolean isByClickDownLoad) {

		// Clicks are acted on only for these from values; any other value makes a tap do nothing.
		if (from == 0
				|| from == 1
				|| from == 3
				|| from == 4
				|| from == 5
				|| from == 6) {
			// Type 1 entries open their content directly, with no download record or download
			// step.
			if (catalogueInfo.getType() == 1) {// 1 代表 paper
				EpaperJumpManager.jumpToContentNew(R.string.go_back, CatalogNewActivity.this, catalogueInfo, mServiceId, mInfo, mEpaperServerList);
			} else {


				if (downLoadInfo == null) {
					return;
				}

				if (TextUtils.isEmpty(downLoadInfo.getUrl())) {
					showToastError(R.string.package_no_publish);
					return;
				}

				// Registering the record with its holder lets later download events find this row.
				downLoadInfoMap.put(downLoadInfo, hoder);
				int status = downLoadInfo.getStatus();

				// Statuses 0, 5, 25 and 26 start a fresh download, 1 and 2 pause it, 3 checks the
				// installed package and opens it, and 4 resumes it; any other status is ignored.
				switch (status) {
					case 0:
					case 5:
					case 25:
					case 26:
						// Free-space check comes first; when full, a dialog shows the package size
						// and nothing is downloaded.
						if (DialogUtil.sdIsFullForDownload(downLoadInfo)) {
							DialogUtil.showSdFullDialog(CatalogNewActivity.this, downLoadInfo.getSize());
						} else {
							// 开始加入到下载列表，并下载，直接进入下载
							downLoadInfo.setHash(catalogueInfo.getHash());
							judgeDownloadMetod(catalogueInfo,downLoadInfo,hoder);
						}
						break;
					case 1:
						DownLoad.getInstance().pauseTask(downLoadInfo);
						break;
					case 2:  //如果是已经开始下载，这里作为停止响应
						DownLoad.getInstance().pauseTask(downLoadInfo);
						break;
					case 3:                                  // 安装完成
						// A stored hash that differs from the catalogue's means the installed
						// package is outdated, so it is deleted and reset.
						if (downLoadInfo.getHash() != null && !downLoadInfo.getHash().equals(catalogueInfo.getHash())) {//更新
							reDownloadOrOnlyDeleteData(catalogueInfo, downLoadInfo, hoder, isByClickDownLoad);
						} else {
							// 是否完好
							String main = ESystem.getPackagesMainJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
							String catelog = ESystem.getPackagesCatalogueJsonPath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
							String resourceDir = ESystem.getPackagesResourcePath(downLoadInfo.getBookId(), downLoadInfo.getChapterId());
							// 资源文件夹存在并且里面的文件不为空
							if ((new File(main).exists()) && (new File(catelog).exists()) && (new File(resourceDir).exists()) && (new File(resourceDir).list().length > 0)) {
								//下载完成回调时，只有与当前点击的包相同才跳转

								if (!isByClickDownLoad) {
									if (HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(downLoadInfo, mCurrentClickDownloadInfo)) {
										EpaperJumpManager.jumpToContent(R.string.go_back, CatalogNewActivity.this, downLoadInfo, mServiceId, mInfo, mEpaperServerList);
									}
								} else {
									EpaperJumpManager.jumpToContent(R.string.go_back, CatalogNewActivity.this, downLoadInfo, mServiceId, mInfo, mEpaperServerList);
								}
							} else {// 否则 删掉目录
								reDownloadOrOnlyDeleteData(catalogueInfo, downLoadInfo, hoder, isByClickDownLoad);
							}
						}
						break;
					case 4:    // 继续下载
						// Resuming shows the progress dialog and resumes straight away only on
						// Wi-Fi; other connections go through the Wi-Fi dialog, and no connection
						// shows a toast.
						if (NetworkUtils.isOnline()) {
							if (NetworkUtils.isWifiOnline()) {
								showDownloadDialog(downLoadInfo, catalogueInfo, hoder);
								DownLoad.getInstance().resumeTask(downLoadInfo);
							} else {
								DialogUtil.showWIFIDialogOfCatalog(this, downLoadInfo, catalogueInfo, hoder);
							}
						} else {
							ToastUtil.INSTANCE.toastCenterNoNetError();
						}
						break;
					default:
						break;
				}
			}
		}
	}

	private void reDownloadOrOnlyDeleteData(final CatalogueInfo catalogueInfo,final DownLoadInfo downLoadInfo, final Hoder hoder, boolean isByClickDownLoad){
		// Deletes the chapter's package folder and resets hash, status and progress so the record
		// reads as not downloaded.
		String path = ESystem.getPackagesCatalogue(downLoadInfo.getBookId(),downLoadInfo.getChapterId());
		FileUtils.delete(path);
		downLoadInfo.setHash(catalogueInfo.getHash());
		downLoadInfo.setStatus(0);
		downLoadInfo.setProgress(0);
		// A tap downloads again at once; a completion callback only persists the reset record on
		// the DB thread and shows a retry toast, so events never start a new download by
		// themselves.
		if (isByClickDownLoad) {
			downLoadInfo.setStatus(0);
			judgeDownloadMetod(catalogueInfo, downLoadInfo, hoder);
		} else {
			ThreadTask.getInstance().executorDBThread(new Runnable() {
				@Override
				public void run() {
					DownLoadDB.insertDetail(downLoadInfo);
				}
			}, 10);
			ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
		}
	}

	private void judgeDownloadMetod(CatalogueInfo catalogueInfo,final DownLoadInfo downLoadInfo,final Hoder holder) {
		// On Wi-Fi the dialog is shown and the task queued here; on another connection the Wi-Fi
		// dialog takes over; with no connection only a toast appears.
		if (NetworkUtils.isOnline()) {
			if (NetworkUtils.isWifiOnline()) {
				// showDownloadDialog stores the catalogue entry and holder that dealCircleProgress
				// needs to reopen the chapter on completion.
				showDownloadDialog(downLoadInfo, catalogueInfo, holder);
				DownLoad.getInstance().addTask(downLoadInfo);
			} else {
				DialogUtil.showWIFIDialogOfCatalog(this, downLoadInfo, catalogueInfo, holder);
			}
		} else {
			ToastUtil.INSTANCE.toastCenterNoNetError();
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * Pager adapter that inflates a fresh catalogue page for each title, bound to the record list
	 * given at construction.
	 */
	private class ViewPageTest extends StaticPagerAdapter {
		private List<String> titleChar;
		private List<DownLoadInfo> downLoadInfo_lists;

		public ViewPageTest(List<String> titleChar, List<DownLoadInfo> downLoadInfo_lists) {
			// A null title list becomes an empty one, giving a page count of 0.
			this.titleChar = titleChar == null ? new ArrayList<String>() : titleChar;
			this.downLoadInfo_lists = downLoadInfo_lists;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleChar.get(position);
		}

		@Override
		public int getCount() {
			return titleChar.size();
		}

		@Override
		public View getView(ViewGroup container, int position) {
			View view = mInflater.inflate(R.layout.catalog_page, null);
			final LayersView layersView = (LayersView) view.findViewById(R.id.layear_layout);
			View scrollItem = view.findViewById(R.id.scor_item);
			// Keeps the most recently built page so exam chapter lists arriving later can be
			// pushed into it.
			contentLayersView = layersView;
			TextView tvUpdated = (TextView) view.findViewById(R.id.tv_updated);
			// Reads catelogBean without a null check; pages are built only after upData, which
			// runs once a catalogue is set.
			tvUpdated.setText("已更新" + catelogBean.getPublished() + "个章节");
			TextView count_id = (TextView) view.findViewById(R.id.count_id);
			count_id.setText("/共" + catelogBean.getPeriods() + "个章节");

			layersView.setForm(from);
			layersView.setKaoShi(mInfo.getRequired());
			layersView.setmDownLoadInfoList(downLoadInfo_lists);
			layersView.setBookchapters(bookchapters);
			layersView.setCatalogueInfos(mCatalogueInfos);
			scrollItem.setVisibility(View.VISIBLE);
			final ImageView imageView = (ImageView) view.findViewById(R.id.sort_iocn);
			// isdesc equal to 1 starts the list descending with the reversed icon; any other value
			// starts ascending.
			if (catelogBean.getIsdesc() == 1) {
				debug("降序");
				imageView.setImageResource(R.mipmap.sort_rev);
				layersView.setSortState(true);
			} else {
				debug("升序");
				imageView.setImageResource(R.mipmap.sort_def);
				layersView.setSortState(false);
			}
			View viewe = view.findViewById(R.id.sco_lin);
			viewe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A true result from sort gets the same icon used when isdesc is 1.
					if (layersView.sort()) {
						imageView.setImageResource(R.mipmap.sort_rev);
					} else {
						imageView.setImageResource(R.mipmap.sort_def);
					}

				}
			});

			handleCatalogClick(layersView);
			return view;
		}

	}

	/**
	 * Flattens the catalogue tree depth first, each entry before its children: A with children A1
	 * and A2, then B, gives A, A1, A2, B. Null entries and their subtrees are skipped.
	 */
	private void parseCatalogueList(List<DownLoadInfo> resultList, List<CatalogueInfo> contents) {
		for (CatalogueInfo catalogueInfo : contents) {
			if(catalogueInfo!=null) {
				String downLoadUrl = catalogueInfo.getDownLoadUrl();
				DownLoadInfo downLoadInfo = new DownLoadInfo();
				downLoadInfo.setUrl(downLoadUrl);
				downLoadInfo.setChapterId(catalogueInfo.getId());
				downLoadInfo.setChapterName(catalogueInfo.getName());
				downLoadInfo.setHash(catalogueInfo.getHash());
				downLoadInfo.setSavePath(FileUtil.getSavePathByUrl(downLoadUrl));
				downLoadInfo.setType(catalogueInfo.getType());
				String fileSize = catalogueInfo.getFileSize();
				// Keeps only the part before the first space, so "12.5 MB" becomes "12.5"; a value
				// without a space leaves the size unset.
				if (!TextUtils.isEmpty(fileSize) && fileSize.contains(" ")) {
					String[] split_s = fileSize.split(" ");
					downLoadInfo.setSize(split_s[0]);
				}
				downLoadInfo.setIsFree(mInfo.getIsFree());
				resultList.add(downLoadInfo);
				if (catalogueInfo.getChildren() != null && catalogueInfo.getChildren().size() != 0) {
					parseCatalogueList(resultList, catalogueInfo.getChildren());
				}
			}
		}
	}

	/**
	 * 更新DownloadInfo列表： 1.在内存中有DownloadInfo创建，直接使用 2.新的DownloadInfo创建，新建
	 *
	 * @param contents
	 * @return
	 */
	private List<DownLoadInfo> fillList(List<CatalogueInfo> contents) {
		List<DownLoadInfo> resultList = new ArrayList<>();
		List<DownLoadInfo> tempList = new ArrayList<>();
		// Entries of any type other than 0 are dropped from the result, so the returned list
		// follows catalogue order for type-0 chapters only.
		parseCatalogueList(tempList, contents);
		for (DownLoadInfo down : tempList) {
			if(down==null){
				continue;
			}
			boolean isFind = false;
			for (int i = 0; i < mDownLoadInfos.size(); i++) {
				DownLoadInfo downLoadInfo = mDownLoadInfos.get(i);
				// A stored type-0 record with the same chapter id is reused, keeping its status
				// and hash while name, url, path, size and flags are refreshed.
				if (downLoadInfo != null && downLoadInfo.getChapterId() != null
						&& downLoadInfo.getChapterId().equals(down.getChapterId()) && downLoadInfo.getType() == 0) {
					isFind = true;
					downLoadInfo.setChapterName(down.getChapterName());
					downLoadInfo.setUrl(down.getUrl());
					downLoadInfo.setSavePath(down.getSavePath());
					downLoadInfo.setSize(down.getSize());
					downLoadInfo.setIsFree(mInfo.getIsFree());
					downLoadInfo.setIsKaoShi(mInfo.getRequired());
					resultList.add(downLoadInfo);
					// Every kept or newly created record is written to the download database, so
					// the next click lookup finds it.
					DownLoadDB.insertDetail(downLoadInfo);
					break;
				}
			}
			if (!isFind) {

				if (down.getType() == 0) {
					DownLoadInfo downLoadInfo1 = new DownLoadInfo();
					downLoadInfo1.setBookId(mBookId);
					downLoadInfo1.setBookName(mInfo.getProductName());
					downLoadInfo1.setIconUrl(mInfo.getCover());
					downLoadInfo1.setChapterId(down.getChapterId());
					downLoadInfo1.setChapterName(down.getChapterName());
					downLoadInfo1.setUrl(down.getUrl());
					downLoadInfo1.setSavePath(down.getSavePath());
					// New records start at status 0, which a tap treats as "start downloading".
					downLoadInfo1.setStatus(0);
					downLoadInfo1.setSize(down.getSize());
					downLoadInfo1.setIsFree(mInfo.getIsFree());
					downLoadInfo1.setIsKaoShi(mInfo.getRequired());
					downLoadInfo1.setResourceName(down.getResourceName());
					downLoadInfo1.setResourceType(down.getResourceType());
					resultList.add(downLoadInfo1);
					DownLoadDB.insertDetail(downLoadInfo1);
				}
			}
		}
		return resultList;
	}

	private void handleCatalogClick(LayersView mlayersView) {
		mlayersView.setOnItemClickListener(new LayersView.ItemClick() {

			@Override
			public void lastItemClick(Node node, View view) {
				// Locked nodes are refused unless from is 7; with from 7 every leaf click, locked
				// or not, gets the desk toast instead.
				if (node.isSuo() && from != 7) {
					ToastUtil.INSTANCE.toastInCenter(CatalogNewActivity.this, "考试用书不支持自主学习哦~~");
				} else {
					if (from == 7) {
						ToastUtil.INSTANCE.toastInCenter(CatalogNewActivity.this, "请到书桌中查看书籍内容~~");
						return;
					}
					// The holder is built from the clicked row's icon view and then passes through
					// the permission check.
					Hoder hoder1 = new Hoder();
					hoder1.imageView = (ImageView) view.findViewById(R.id.item_iocn);
					showGetPermissDialog(node.getCatalogueInfo(),hoder1);
				}
			}

			@Override
			public boolean freeForLearnContralItemClick(int position, Node node, Node root) {
				// Always returns true, so every item is treated as available here.
				return true;
			}
		});
	}

	public void setBookcaseToServer() {
		// Uses the server id from mInfo; on success marks the book as added and on the bookcase
		// before showing the success dialog.
		EpaperDao.getInstance().setBookcaseToServer(EApplication.BRAND_ID, mBookId, mInfo.getServer().getId(), new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
			@Override
			public void success(Object obj) {
				CWLog.i("TAT", "【CatalogActivity】 上传书柜记录 success！");
				mInfo.setAdded(true);
				mInfo.isBookCase = 1;
				showSuccessDialog(mInfo);
			}

			@Override
			public void failed(int errorCode, Object msg) {
				super.failed(errorCode, msg);
				CWLog.i("TAT", "【CatalogActivity】 上传书柜记录 failed！");
				DialogUtil.showFailedToastByErrorType(CatalogNewActivity.this,msg);
			}

			@Override
			public void failed(Object msg) {
				super.failed(msg);
				CWLog.i("TAT", "【CatalogActivity】 上传书柜记录 failed！");
				DialogUtil.showFailedToastByErrorType(CatalogNewActivity.this,msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;

			case R.id.tv_add_to_bookdesk:
				// DoubleClickCheckUtils gates rapid repeat taps so only one request is sent.
				if (DoubleClickCheckUtils.vertifyDuration()) {
					// 添加或者是置顶书籍接口
					showCricleProgress();
					UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
					// Sends the current action; success broadcasts "BROADCAST_SETBOOKS_HEAD" and
					// flips the action, while failure leaves it unchanged so the error text names
					// the attempted action.
					EpaperDao.getInstance().setHeadLastBooks(mBookId, mServiceId, (int) userInfoBase.getUserId(), currentActionOfAddBookButton, new BaseExtCallBack(CatalogNewActivity.this) {

						@Override
						public void success(Object obj) {
							hideCricleProgress();
							sendBroadcast(new Intent("BROADCAST_SETBOOKS_HEAD"));
							if (currentActionOfAddBookButton == ACTION_REOMVEBOOK_TO_BOOKDESK) {
								ToastUtil.INSTANCE.toastCenterSuccess("已从书桌移除");

								currentActionOfAddBookButton = ACTION_ADD_BOOK_TO_BOOKDESK;
							} else {
								ToastUtil.INSTANCE.toastCenterSuccess("已添加到书桌");
								currentActionOfAddBookButton = ACTION_REOMVEBOOK_TO_BOOKDESK;
							}
							setAddBookTextViewText();

						}

						@Override
						public void failed(Object msg) {
							hideCricleProgress();
							super.failed(msg);
							if (currentActionOfAddBookButton == ACTION_REOMVEBOOK_TO_BOOKDESK) {
								ToastUtil.INSTANCE.toastCenterError("移除失败，请稍后重试");
							} else {
								ToastUtil.INSTANCE.toastCenterError("添加失败，请稍后重试");
							}

						}

						@Override
						public void failed(int errorcode, Object msg) {
							hideCricleProgress();
							super.failed(errorcode, msg);
							if (currentActionOfAddBookButton == ACTION_REOMVEBOOK_TO_BOOKDESK) {
								ToastUtil.INSTANCE.toastCenterErrorWithErrorCode("移除失败，请稍后重试", errorcode);
							} else {
								ToastUtil.INSTANCE.toastCenterErrorWithErrorCode("添加失败，请稍后重试", errorcode);
							}

						}
					});
				}
				break;

		}
	}


	private void debug(String msg) {
		Log.d(this.getClass().getName(), msg);
	}

	@Override
	protected void onResume() {
		// The check prevents registering twice when the activity resumes repeatedly.
		if (!EventBus.getDownLoadInstance().isRegistered(this)) {
			EventBus.getDownLoadInstance().register(this);
		}

		super.onResume();
	}

	@Override
	protected void onStop() {
		// Unregisters only when this activity is no longer on top, and then also hides the
		// download dialog.
		if (EventBus.getDownLoadInstance().isRegistered(this) && !isTopActivity()) {
			EventBus.getDownLoadInstance().unregister(this);
			hideDownloadProgress();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Final unregister for the case onStop kept the registration.
		if (EventBus.getDownLoadInstance().isRegistered(this)) {
			EventBus.getDownLoadInstance().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * 添加成功弹框
	 *
	 * @param moreSubjectEpaperItem
	 */
	public void showSuccessDialog(final EpaperInfo moreSubjectEpaperItem) {
		String bookName = moreSubjectEpaperItem.getProductName();
		// Both buttons return RESULT_OK with the item and a CLOSE_ADDBOOKACTIVITY flag, true or
		// false, and finish; a window that is already gone raises BadTokenException, which is
		// caught.
		try {
			if (!isFinishing()) {
				new CWDialog(CatalogNewActivity.this, false, false)
						.setMessage(getString(R.string.add_book_success, bookName),
								16, Color.BLACK)
						.setNegativeButton(R.string.go_to_book_desk,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();

										intent.putExtra(
												"INTENT_FLAG_OBJ",
												moreSubjectEpaperItem);
										intent.putExtra(CLOSE_ADDBOOKACTIVITY, true);
										setResult(RESULT_OK, intent);
										finish();
									}
								})
						.setPositiveButton(R.string.continue_here,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.putExtra("INTENT_FLAG_OBJ", moreSubjectEpaperItem);
										intent.putExtra(CLOSE_ADDBOOKACTIVITY, false);
										setResult(RESULT_OK, intent);
										finish();
									}
								}).show();
			}
		} catch (WindowManager.BadTokenException e) {
			e.getStackTrace();
		}
	}

	public void showErrorDialog() {

		new CWDialog(CatalogNewActivity.this, false, false).setMessage(
				getString(com.obsavik.epaper.R.string.error_add_book), 16, Color.BLACK)
				.setPositiveButton("确定",
						null, true,
						getResources().getDrawable(
								com.obsavik.epaper.R.drawable.dialog_floor_selector)).show();
	}

	/**
	 * Returns kilobytes received since the previous call and resets the baseline; 2,048,000 bytes
	 * gives 2000.
	 */
	private long getNetSpeed() {
		long v = TrafficStats.getTotalRxBytes() - total_data;
		total_data = TrafficStats.getTotalRxBytes();
		return (v / 1024);
	}

	/**
	 * Formats seconds as mm:ss: 125 gives m 2, s 5 and "02:05"; 3600 seconds or more means m above
	 * 59 and returns "59:59".
	 */
	private String getMil(int sec) {
		int m = sec / 60;
		int s = sec % 60;
		String mm;
		if (m < 10) {
			mm = "0" + m;
		} else if (m > 59) {
			return "59:59";
		} else {
			mm = m + "";
		}
		String ss = s < 10 ? "0" + s : s + "";
		return mm + ":" + ss;
	}

	/**
	 * Records which chapter and row started the download, then shows the progress dialog with its
	 * cancel button.
	 */
	public void showDownloadDialog(DownLoadInfo downLoadInfo, CatalogueInfo catalogueInfo, Hoder hoder) {
		mCurrentCatalogueInfo = catalogueInfo;
		mCurrentHolder = hoder;
		showDownloadProgress();
		showCancelButtonOfDownloadProgress();
	}

	/**
	 * Handles one download event for a known row: status 2 updates progress only for the clicked
	 * chapter, 3 hides the dialog and reopens the chapter, 5, 25 and 26 hide it with different
	 * failure toasts, and 24 hides the cancel button and horizontal bar.
	 */
	private void dealCircleProgress(DownLoadInfo info,Hoder holder) {
		// 没有对应的holder时不处理
		if (holder == null) {
			return;
		}
		switch (info.getStatus()) {
			case 2:
				//是否和当前点击发起下载的catalog相同
				if (HomeWorkUtil.isDownloadInfoTheSameToClickDownLoadInfo(info, mCurrentClickDownloadInfo)) {
					updateDownloadProgress(info.getProgress());
				}

				break;
			case 3:                                  // 安装完成
				hideDownloadProgress();
				// mCurrentDownloadInfo is this same event's record, set by onEventMainThread just
				// before this call.
				String packagesCatalogue = ESystem.getPackagesCatalogue(mCurrentDownloadInfo.getBookId(), mCurrentDownloadInfo.getChapterId());
				boolean result = new File(packagesCatalogue).exists();
				if (result) {
					if (mCurrentCatalogueInfo != null && mCurrentHolder != null) {
						// Reenters doClickListener in completion mode, which redoes the integrity
						// check and opens content only for the clicked chapter.
						doClickListener(mCurrentCatalogueInfo,mCurrentDownloadInfo,mCurrentHolder,false);
					}
				} else {
					ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
				}
				break;
			case 5:
				hideDownloadProgress();
				ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_and_retry);
				break;
			case 24:
				hideCancelButtonOfDownloadProgress();
				hideDownloadHorizontalProgressBar();
				break;
			case 25:
				hideDownloadProgress();
				ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
				break;
			case 26:  // 解压失败
				hideDownloadProgress();
				ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
				break;
			default:
				break;
		}
	}

	private boolean showGetPermissDialog(CatalogueInfo catalogueInfo,Hoder hoder) {
		// With storage permission already granted the click proceeds; otherwise an explanation
		// dialog is shown first.
		boolean hasSdcardPermiss = XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasSdcardPermiss) {
			checkSDcardpermiss(catalogueInfo, hoder);
		} else {
			// The dialog is created once and reused; the fields set below make its confirm button
			// act on the latest chapter. The method always returns true.
			if (getSDcardPermissDialog == null) {
				getSDcardPermissDialog = new CWDialog(this);
				getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
				getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
				getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, Color.BLACK, Gravity.LEFT);
				getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getSDcardPermissDialog.dismiss();
						checkSDcardpermiss(mPermissCatalogueInfo, mPermissHoder);
					}
				});
				getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getSDcardPermissDialog.dismiss();
					}
				});
			}
			mPermissCatalogueInfo = catalogueInfo;
			mPermissHoder = hoder;
			getSDcardPermissDialog.show();
		}
		return true;
	}



	private void checkSDcardpermiss(final CatalogueInfo catalogueInfo, final Hoder holder) {
		// The runtime check runs only when both the device and the app target are on API 23 or
		// later; otherwise the lookup runs directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			final List<String> mPermissionList = new ArrayList<>();
			final Map<String,String> permission = new HashMap<>();
			mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			permission.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"读写本地存储权限");
			XXPermissionTool.checkPermissions(this, mPermissionList,permission, CODE_REQUEST_WRITESD_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
				@Override
				public void onCheckPermissionsFinished(int requestCode) {
					// Only a callback reporting 0 continues to the DB lookup; any other code
					// leaves the click unhandled.
					if (requestCode == 0) {
						executorDBThread(catalogueInfo, holder);
					}
				}
			});
		} else {
			executorDBThread(catalogueInfo, holder);
		}
	}


	/**
	 * 确认弹框
	 */
	public void showConfirmCommitDialog(final Activity act, String msg) {
		// Both buttons only close the dialog; the positive button is labelled cancel and has no
		// listener.
		final CWDialog dialog = new CWDialog(act);
		dialog.setMessage(msg);
		dialog.setPositiveButton(android.R.string.cancel, null)
				.setNegativeButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}


}
