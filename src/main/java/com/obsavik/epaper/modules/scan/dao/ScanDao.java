/*
 * Turns a scanned QR url or a book id into navigation. It fetches resource info through
 * ScanRequest and maps the reply into DownLoadInfo records. It then either opens the preview
 * detail screen directly or first asks for brand services and, from that reply, picks the catalog,
 * the new-type detail screen or the newspaper info screen. Every step runs asynchronously inside
 * BaseExtCallBack subclasses, and failures show toasts or open an empty newspaper info screen. The
 * class is a lazily built singleton that release() clears.
 */
package com.obsavik.epaper.modules.scan.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.caldario.libs.utils.CWLog;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.scan.bean.EpaperQRInfo;
import com.obsavik.epaper.modules.scan.bean.QrBook;
import com.obsavik.epaper.modules.scan.bean.Resourse;
import com.obsavik.epaper.modules.scan.util.ScanJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.util.ArrayList;
import java.util.List;

public class ScanDao {

    /**
     * Null until the first getInstance call and again after release.
     */
    private static ScanDao instance;

    private ScanDao() {

    }

    /**
     * The unlocked first check skips the lock once the instance exists. syncInit checks again
     * under the class lock, so two racing first calls still create only one object.
     */
    public static ScanDao getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new ScanDao();
        }
    }

    /**
     * Preview entry point: it converts the QR reply and opens the detail screen without a brand
     * lookup.
     */
    public void newspaperQRInfoLogicPreView(Activity activity,
                                            String url) {

        hasNoDownloadPreView(activity, url);
    }

    /**
     * Full entry point: after the QR reply it queries brand services before choosing a screen.
     */
    public void newspaperQRInfoLogic(Activity activity,
                                     String url) {

        hasNoDownload(activity, url);
    }

    private void hasNoDownloadPreView(final Activity activity,
                                      final String url) {
        // The callback receives the current user id as a string, e.g. id 42 becomes "42".
        getQRResourceInfo(url, new BaseExtCallBack(activity, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

            @Override
            public void success(Object data) {
                try {
                    CWLog.d("Scan", data.toString());
                    // A reply of another type throws ClassCastException, which the catch below
                    // turns into the invalid-data toast.
                    EpaperQRInfo epaperQRInfo = (EpaperQRInfo) data;
                    // cType 1 carries a resource list; otherwise a single download url
                    ArrayList<DownLoadInfo> downLoadInfoList = new ArrayList<>();
                    if (null != epaperQRInfo) {
                        // With cType 1, one record is built per resource, and the package-level
                        // fields are repeated on each. A null resource list throws in the loop and
                        // ends in the same invalid-data toast.
                        if (1 == epaperQRInfo.getcType()) {
                            ArrayList<Resourse> resourseList = epaperQRInfo.getResourceList();
                            for (Resourse resourse : resourseList) {
                                DownLoadInfo downLoadInfo = new DownLoadInfo();
                                downLoadInfo.setIsPublish(epaperQRInfo.getIsPublish());
                                downLoadInfo.setBookId(epaperQRInfo.getPackageId());
                                downLoadInfo.setBookName(epaperQRInfo.getPackageName());
                                downLoadInfo.setChapterId(epaperQRInfo.getcId());
                                downLoadInfo.setChapterName(epaperQRInfo.getCodeName());
                                downLoadInfo.setIconUrl(epaperQRInfo.getPackageCover());
                                downLoadInfo.setSubjectId(epaperQRInfo.getSubjectId());
                                downLoadInfo.setType(epaperQRInfo.getcType());
                                downLoadInfo.setUrl(resourse.getResourceUrl());
                                // The save path comes from the resource's own url, so each record
                                // downloads to its own file.
                                downLoadInfo.setSavePath(FileUtil.getSavePathByUrl(resourse.getResourceUrl()));

                                String fileSize = resourse.getFileSize();
                                downLoadInfo.setModuleName(resourse.getModuleName());
                                downLoadInfo.setResourceName(resourse.getResourceName());
                                downLoadInfo.setResourceType(resourse.getResourceType());
                                downLoadInfo.setModuleId(resourse.getModuleId() + "");
                                downLoadInfo.setVersionId(resourse.getVersionId());
                                // The key is the QR url plus a trailing comma, e.g. "abc" becomes
                                // "abc,".
                                downLoadInfo.setKey(epaperQRInfo.getUrl() + ",");
                                downLoadInfo.setStatus(0);
                                // Only the text before the first space is kept as the size, e.g.
                                // "12.5 MB" gives "12.5". A size with no space, or an empty one,
                                // leaves the size unset.
                                if (!TextUtils.isEmpty(fileSize) && fileSize.contains(" ")) {
                                    downLoadInfo.setSize(fileSize.split(" ")[0]);
                                }
                                downLoadInfoList.add(downLoadInfo);
                            }
                        } else {
                            // Any other cType yields exactly one record, using the package-level
                            // download url and file size and no module or resource fields.
                            DownLoadInfo downLoadInfo = new DownLoadInfo();
                            downLoadInfo.setIsPublish(epaperQRInfo.getIsPublish());
                            downLoadInfo.setBookId(epaperQRInfo.getPackageId());
                            downLoadInfo.setBookName(epaperQRInfo.getPackageName());
                            downLoadInfo.setChapterId(epaperQRInfo.getcId());
                            downLoadInfo.setChapterName(epaperQRInfo.getCodeName());
                            downLoadInfo.setIconUrl(epaperQRInfo.getPackageCover());
                            downLoadInfo.setSubjectId(epaperQRInfo.getSubjectId());
                            downLoadInfo.setType(epaperQRInfo.getcType());
                            downLoadInfo.setUrl(epaperQRInfo.getDownLoadUrl());
                            downLoadInfo.setSavePath(FileUtil.getSavePathByUrl(epaperQRInfo.getDownLoadUrl()));

                            String fileSize = epaperQRInfo.getFileSize();
                            downLoadInfo.setKey(epaperQRInfo.getUrl() + ",");
                            downLoadInfo.setStatus(0);
                            if (!TextUtils.isEmpty(fileSize) && fileSize.contains(" ")) {
                                downLoadInfo.setSize(fileSize.split(" ")[0]);
                            }
                            downLoadInfoList.add(downLoadInfo);
                        }
                    }
                    // Runs even when the reply was null, in which case the screen gets an empty
                    // list.
                    ScanJumpManager.jumpToNewTypeQrDetailAct(R.string.go_back,
                            activity, downLoadInfoList, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Scan", e.toString());
                    CWToast.makeText_2(activity, "无效数据", Toast.LENGTH_LONG).show();
                }
            }

            // Every coded failure shows the no-matching-resource toast. Code 5001 also opens an
            // empty newspaper info screen, and other codes fall through to the base handler.
            @Override
            public void failed(int code, Object data) {
                CWLog.d("Scan", data.toString() + " : " + code);
                CWToast.makeText_2(activity, "无匹配资源", Toast.LENGTH_LONG).show();
                if (code == 5001) {
                    ScanJumpManager.jumpNewspaperQRInfo(R.string.go_back,
                            activity, null, null, true, null);
                } else {
                    super.failed(code, data);
                }
            }

            // A failure without a code only logs and toasts; the base handler is not called.
            @Override
            public void failed(Object data) {
                CWLog.d("Scan", data.toString() + ":");
                CWToast.makeText_2(activity, "网络异常", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Same conversion as the preview path, but the result is handed to the brand-service lookup
     * instead of opening a screen.
     */
    private void hasNoDownload(final Activity activity,
                               final String url) {
        getQRResourceInfo(url, new BaseExtCallBack(activity, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

            @Override
            public void success(Object data) {
                try {
                    CWLog.d("Scan success", data.toString());
                    EpaperQRInfo epaperQRInfo = (EpaperQRInfo) data;
                    // cType 1 carries a resource list; otherwise a single download url
                    ArrayList<DownLoadInfo> downLoadInfos = new ArrayList<>();
                    if (null != epaperQRInfo) {
                        if (1 == epaperQRInfo.getcType()) {
                            ArrayList<Resourse> resourseList = epaperQRInfo.getResourceList();
                            for (Resourse resourse : resourseList) {
                                DownLoadInfo downLoadInfo = new DownLoadInfo();
                                downLoadInfo.setIsPublish(epaperQRInfo.getIsPublish());
                                downLoadInfo.setBookId(epaperQRInfo.getPackageId());
                                downLoadInfo.setBookName(epaperQRInfo.getPackageName());
                                downLoadInfo.setChapterId(epaperQRInfo.getcId());
                                downLoadInfo.setChapterName(epaperQRInfo.getCodeName());
                                downLoadInfo.setIconUrl(epaperQRInfo.getPackageCover());
                                downLoadInfo.setSubjectId(epaperQRInfo.getSubjectId());
                                downLoadInfo.setType(epaperQRInfo.getcType());
                                downLoadInfo.setUrl(resourse.getResourceUrl());
                                downLoadInfo.setSavePath(FileUtil.getSavePathByUrl(resourse.getResourceUrl()));

                                String fileSize = resourse.getFileSize();
                                downLoadInfo.setModuleName(resourse.getModuleName());
                                downLoadInfo.setResourceName(resourse.getResourceName());
                                downLoadInfo.setResourceType(resourse.getResourceType());
                                downLoadInfo.setModuleId(resourse.getModuleId() + "");
                                downLoadInfo.setVersionId(resourse.getVersionId());
                                downLoadInfo.setKey(epaperQRInfo.getUrl() + ",");
                                downLoadInfo.setStatus(0);
                                if (!TextUtils.isEmpty(fileSize) && fileSize.contains(" ")) {
                                    downLoadInfo.setSize(fileSize.split(" ")[0]);
                                }
                                downLoadInfos.add(downLoadInfo);
                            }
                        } else {
                            DownLoadInfo downLoadInfo = new DownLoadInfo();
                            downLoadInfo.setIsPublish(epaperQRInfo.getIsPublish());
                            downLoadInfo.setBookId(epaperQRInfo.getPackageId());
                            downLoadInfo.setBookName(epaperQRInfo.getPackageName());
                            downLoadInfo.setChapterId(epaperQRInfo.getcId());
                            downLoadInfo.setChapterName(epaperQRInfo.getCodeName());
                            downLoadInfo.setIconUrl(epaperQRInfo.getPackageCover());
                            downLoadInfo.setSubjectId(epaperQRInfo.getSubjectId());
                            downLoadInfo.setType(epaperQRInfo.getcType());
                            downLoadInfo.setUrl(epaperQRInfo.getDownLoadUrl());
                            downLoadInfo.setSavePath(FileUtil.getSavePathByUrl(epaperQRInfo.getDownLoadUrl()));

                            String fileSize = epaperQRInfo.getFileSize();
                            downLoadInfo.setKey(epaperQRInfo.getUrl() + ",");
                            downLoadInfo.setStatus(0);
                            if (!TextUtils.isEmpty(fileSize) && fileSize.contains(" ")) {
                                downLoadInfo.setSize(fileSize.split(" ")[0]);
                            }
                            downLoadInfos.add(downLoadInfo);
                        }
                    }

                    // A null reply makes getPackageId throw, so this path ends in the invalid-data
                    // toast rather than a jump. Passing a null QrBook makes the brand callback
                    // take its QR branch.
                    getQRandBrandResouurceInfo(EApplication.BRAND_ID, epaperQRInfo.getPackageId(), activity, downLoadInfos, epaperQRInfo, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Scan", e.toString());
                    CWToast.makeText_2(activity, "无效数据", Toast.LENGTH_LONG).show();
                }
            }

            // Any coded failure opens the empty newspaper info screen without a toast or base
            // handling.
            @Override
            public void failed(int code, Object data) {
                CWLog.d("Scan failed", data.toString() + code);
                ScanJumpManager.jumpNewspaperQRInfo(R.string.go_back,
                        activity, null, null, true, null);
            }

            @Override
            public void failed(Object data) {
                CWLog.d("Scan failed", data.toString());
                CWToast.makeText_2(activity, "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Thin pass-through: the request layer does the network call and reports back on the callback.
     */
    public void getQRResourceInfo(String url, BaseCallBack callBack) {
        ScanRequest.getQRResourceInfo(url, callBack);
    }

    public void getQRandBrandResourceInfo(int brandId, String bookId, BaseCallBack callBack) {
        ScanRequest.getQRandBrandResourceInfo(brandId, bookId, callBack);
    }

    /**
     * Picks the destination screen from the brand-service reply. The callers here pass either a QR
     * reply with its records and a null book, or a book with null records and a null QR reply.
     */
    public void getQRandBrandResouurceInfo(int brandId, String bookId, final Activity activity,
                                           final ArrayList<DownLoadInfo> downLoadInfos,
                                           final EpaperQRInfo epaperQRInfo,
                                           final QrBook qrBook) {

        getQRandBrandResourceInfo(brandId, bookId, new BaseExtCallBack(activity, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
            @Override
            public void success(Object data) {
                try {
                    // The reply is read as a raw list, whose elements are cast to
                    // EpaperInfo.Server only in the book branch.
                    List serverList = (List) data;
                    CWLog.w("Scan", "  scan book jump success<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + data.toString());
                    // A non-empty server list selects between the book and QR branches; an empty
                    // one falls to the else below.
                    if (!serverList.isEmpty()) {
                        // Book branch: a package is built from the QrBook, with its numeric ids
                        // turned into strings by concatenating "".
                        if (null != qrBook) {
                            EpaperInfo epaperPackage = new EpaperInfo();
                            epaperPackage.setPackageId(qrBook.getPackageId() + "");
                            epaperPackage.setBookIntro(qrBook.getBookIntro());
                            epaperPackage.setCover(qrBook.getCover());
                            epaperPackage.setGrade(qrBook.getGradeId());
                            epaperPackage.setProductName(qrBook.getPackageName());
                            epaperPackage.setPackageType(qrBook.getPackageType());
                            epaperPackage.setPeriod(qrBook.getPeriodId());
                            epaperPackage.setProductId(qrBook.getProductId() + "");
                            epaperPackage.setSubjectId(qrBook.getSubjectId());

                            // The first server becomes the package's server, while the whole list
                            // is still passed to the catalog.
                            EpaperInfo.Server server = (EpaperInfo.Server) serverList.get(0);
                            epaperPackage.setServer(server);

                            CWLog.d("Scan", "  scan  book   jump<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

                            // This null check only guards the log line; the book path passes null
                            // records from getBookInfo.
                            if (null != downLoadInfos) {
                                CWLog.d("Scan", "  scan  book   jumpdownLoadInfos<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + downLoadInfos.size());
                            }
                            EpaperJumpManager.jumpToCatalog(R.string.go_back,
                                    activity, epaperPackage, 3, -1, serverList);
                        } else {
                            // QR branch: cType 1 opens the new-type detail screen, with false
                            // where the preview path passes true. Other types open the newspaper
                            // info screen.
                            if (null != epaperQRInfo && 1 == epaperQRInfo.getcType()) {
                                CWLog.d("Scan", "new  type  jump<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                                ScanJumpManager.jumpToNewTypeQrDetailAct(R.string.go_back,
                                        activity, downLoadInfos, false);
                            } else {
                                CWLog.d("Scan", "old  type  jump<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                                // The QR url is passed only when a reply exists; otherwise null is
                                // passed.
                                ScanJumpManager.jumpNewspaperQRInfo(R.string.go_back, activity,
                                        downLoadInfos, null != epaperQRInfo ? epaperQRInfo.getUrl() : null, false, serverList);
                            }
                        }
                    } else {
                        // No servers: the newspaper info screen opens with the flag set to true,
                        // still carrying any records and the url.
                        CWLog.d("Scan", "is no  data  jump<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                        ScanJumpManager.jumpNewspaperQRInfo(R.string.go_back, activity,
                                downLoadInfos, null != epaperQRInfo ? epaperQRInfo.getUrl() : null, true, serverList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Scan", e.toString());
                    CWToast.makeText_2(activity, "无效数据！", Toast.LENGTH_LONG).show();
                }
            }

            // Coded failures go to the base handler first and are then logged; no screen opens.
            @Override
            public void failed(int code, Object data) {
                super.failed(code, data);
                CWLog.w("Scan", "  scan book jump failed<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + code + data.toString());

            }

            // A failure without a code shows the failure data itself as the toast text.
            @Override
            public void failed(Object data) {
                CWToast.makeText_2(activity, String.valueOf(data), Toast.LENGTH_LONG).show();
                CWLog.w("Scan", "  scan book jump failed<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + data.toString());

            }
        });
    }

    /**
     * Pass-through for the newspaper-brand query; nothing in this class calls it.
     */
    public void getQRNewspaperBrand(String url, BaseCallBack callBack) {
        ScanRequest.getQRNewspaperBrand(url, callBack);
    }

    /**
     * Pass-through for looking up paper-code info by numeric id.
     */
    public void paperCodeByInfo(int id, BaseCallBack callBack) {
        ScanRequest.paperCodeByInfo(id, callBack);
    }

    /**
     * Only clears the static field: existing references keep working, and the next getInstance
     * builds a new object.
     */
    public void release() {
        instance = null;
    }

    /**
     * Book entry point: it fetches the book by id and, on success, hands it to the brand lookup
     * with no QR reply or records.
     */
    public void getBookInfo(final Activity activity, final String bookId) {
        ScanRequest.getBookInfo(bookId, new BaseExtCallBack(activity,
                EApplication.getInstance().getUserInfoBase()
                        .getUserId() + "") {

            @Override
            public void success(Object data) {
                QrBook qrBook = (QrBook) data;
                // A null book reply ends the flow silently, with no jump and no toast.
                if (null != qrBook) {
                    getQRandBrandResouurceInfo(EApplication.BRAND_ID, bookId, activity, null, null, qrBook);
                }
            }

            // After base handling, the empty newspaper info screen opens and the failure data is
            // shown as a toast.
            @Override
            public void failed(Object data) {
                super.failed(data);
                ScanJumpManager.jumpNewspaperQRInfo(R.string.go_back,
                        activity, null, null, true, null);
                CWToast.makeText_2(activity, String.valueOf(data), Toast.LENGTH_LONG).show();

            }

            // Coded failures also open the empty newspaper info screen, but show no extra toast
            // here.
            @Override
            public void failed(int code, Object data) {
                super.failed(code, data);
                ScanJumpManager.jumpNewspaperQRInfo(R.string.go_back,
                        activity, null, null, true, null);
            }
        });
    }
}
