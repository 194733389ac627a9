/*
 * Makes sure a set of offline HTML page packages exists under the project folder, first by copying
 * and unzipping local archives and then by fetching newer archives from the server.
 * checkHtmlFileNeedDownload runs on a worker thread. It checks five page folders, copies and
 * unzips archives by name through FileUtil.copyFile, then reads the package list saved under
 * SHARE_KEY_ZIP_PACKAGE_LIST_INFO and passes it to getZipUpdateInfo. That method asks EpaperDao
 * for the server's list for this app's version code, picks which packages to fetch, stores the new
 * list, and calls startFileDownload for each one. startFileDownload downloads with FileDownloader
 * and unzips the archive once it completes. The single BaseCallBack gets success or failure from
 * whichever step ends the flow.
 */
package com.obsavik.epaper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obsavik.epaper.modules.epaper.bean.ZipPackageInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ZipHelper;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class ZipPackageUtils {

    private static final String TAG="===ZipPackageUtils";

    public static void checkHtmlFileNeedDownload(final Context context, final BaseCallBack baseCallBack){
        // All the file checks, copies and unzips below run inside this Runnable on another thread.
        // The caller returns at once and learns the outcome only through baseCallBack.
        ThreadTask.getInstance().executorOtherThread(new Runnable() {
            @Override
            public void run() {
                // 检查所有本地html资源是否存在，缺失的逐个记录日志
                boolean isLoacalHtmlFileExit = true;
                // The loop visits cases 0 to 4 in order: signUp, onlinePaper, newVideo, lsReform,
                // interact. It never breaks out early, so every missing page is logged. A page
                // counts as present only when its folder is a directory and its named HTML file
                // exists. One missing page is enough to make the flag false.
                for (int i = 0; i < 5 ; i++) {
                    switch (i){
                        // Case 3 performs the same check as CheckListenSpeakIsExists at the end of
                        // the class.
                        case 4:
                            String projectFolderPath4 = ESystem.getProjectFolderPath() + File.separator + "interact";
                            File projectFolder4= new File(projectFolderPath4);
                            File htmlFile4= new File(projectFolderPath4 + File.separator + "itPaper.html");
                            if (!projectFolder4.isDirectory() || !htmlFile4.exists()) {
                                CWLog.d(TAG,"####### !isLoacalHtmlFileExit test#####interact");
                                isLoacalHtmlFileExit = false;
                            }
                            break;
                        case 3:
                            String projectFolderPath3 = ESystem.getProjectFolderPath() + File.separator + "lsReform";
                            File projectFolder3= new File(projectFolderPath3);
                            File htmlFile3=new File(projectFolderPath3 + File.separator + "lsReform.html");
                            if (!projectFolder3.isDirectory() || !htmlFile3.exists()) {
                                CWLog.d(TAG,"####### !isLoacalHtmlFileExit test#####ListenSpeak");
                                isLoacalHtmlFileExit = false;
                            }
                            break;
                        case 2:
                            String projectFolderPath2 = ESystem.getProjectFolderPath() + File.separator + "newVideo";
                            File projectFolder2= new File(projectFolderPath2);
                            File htmlFile2=new File(projectFolderPath2 + File.separator + "newVideo.html");
                            if (!projectFolder2.isDirectory() || !htmlFile2.exists()) {
                                CWLog.d(TAG,"####### !isLoacalHtmlFileExit test#####newVideo");
                                isLoacalHtmlFileExit = false;
                            }
                            break;
                        case 1:
                            String projectFolderPath1 = ESystem.getProjectFolderPath() + File.separator + "onlinePaper";
                            File projectFolder1= new File(projectFolderPath1);
                            File htmlFile1=new File(projectFolderPath1 + File.separator + "paper.html");
                            if (!projectFolder1.isDirectory() || !htmlFile1.exists()) {
                                CWLog.d(TAG,"####### !isLoacalHtmlFileExit test#####onlinePaper");
                                isLoacalHtmlFileExit = false;
                            }
                            break;
                        case 0:
                            String projectFolderPath = ESystem.getProjectFolderPath() + File.separator + "signUp";
                            File projectFolder= new File(projectFolderPath);
                            File htmlFile=new File(projectFolderPath + File.separator + "signUp.html");
                            if (!projectFolder.isDirectory() || !htmlFile.exists()) {
                                CWLog.d(TAG,"####### !isLoacalHtmlFileExit test#####signUp");
                                isLoacalHtmlFileExit = false;
                            }
                            break;
                        default:
                            break;
                    }
                }

                //放测试语音到项目文件夹下
                String testFilePath = ESystem.getProjectFolderPath() + File.separator + "test.mp3";
                // test.mp3 is replaced on every run. Any existing copy is deleted and then copied
                // again. After a successful delete the file no longer exists, so the parent
                // folders are created before the copy.
                File testFile=new File(testFilePath);
                if(testFile.exists()){
                    testFile.delete();
                }
                if(!testFile.exists()){
                    testFile.getParentFile().mkdirs();
                }
                FileUtil.copyFile(context,"test.mp3",testFile);
                // The flow ends early only when all five pages are present and a callback was
                // given. With a null callback it goes on to unpack and check for updates even if
                // every page exists.
                if(isLoacalHtmlFileExit ==true && baseCallBack != null) {
                    CWLog.d(TAG,"#######isLoacalHtmlFileExit && baseCallBack!=null#####");
                    baseCallBack.success(true);
                    return;
                }

                // ListenSpeak.zip and lsReform.zip are copied and unzipped into the project folder
                // whenever the flow reaches this point, whatever folders already exist. Any stale
                // zip file is deleted first, so the copy writes a new file.
                String listenspeakPath = ESystem.getProjectFolderPath() + File.separator + "ListenSpeak.zip";
                File fileListenspeak=new File(listenspeakPath);
                if(fileListenspeak.exists()){
                    fileListenspeak.delete();
                }
                boolean result= FileUtil.copyFile(context,"ListenSpeak.zip",fileListenspeak);
                CWLog.d("debug","copy LISTENSPEAK "+result);
                if(result) {
                    // The unzip runs only if the copy succeeded. Its outcome overwrites result,
                    // which is used here only for logging.
                    result = ZipHelper.getInstance().addToUpZipTask(listenspeakPath, ESystem.getProjectFolderPath());
                    CWLog.d("debug","unzip LISTENSPEAK "+result);
                }

                String lsReformnewPath = ESystem.getProjectFolderPath() + File.separator + "lsReform.zip";
                File filelsReformnew=new File(lsReformnewPath);
                if(filelsReformnew.exists()){
                    filelsReformnew.delete();
                }
                boolean result3= FileUtil.copyFile(context,"lsReform.zip",filelsReformnew);
                CWLog.d("debug","copy lsReform "+result3);
                if(result3) {
                    result3 = ZipHelper.getInstance().addToUpZipTask(lsReformnewPath, ESystem.getProjectFolderPath());
                    CWLog.d("debug","unzip lsReform "+result3);
                }

                // html.zip is unpacked only when the html folder is absent, so an existing html
                // folder is left as it is.
                String htmlfolderPath=ESystem.getProjectFolderPath()+ File.separator + "html";
                File projectFolder= new File(htmlfolderPath);
                if (!projectFolder.isDirectory()) {
                    String htmlPath = ESystem.getProjectFolderPath() + File.separator + "html.zip";
                    File file=new File(htmlPath);
                    if(file.exists()){
                        file.delete();
                    }
                    boolean result2= FileUtil.copyFile(context,"html.zip",file);
                    CWLog.d("debug","copy html "+result2);
                    if(result2) {
                        result2 = ZipHelper.getInstance().addToUpZipTask(htmlPath, ESystem.getProjectFolderPath());
                        CWLog.d("debug","unzip VIEDO "+result2);
                    }
                }

                // video.zip follows the same rule, keyed on the video folder. Both result2 values
                // are only logged.
                String videofolderPath=ESystem.getProjectFolderPath()+File.separator + "video";
                File projectFileFolder= new File(videofolderPath);
                if (!projectFileFolder.isDirectory()) {
                    String videoPath = ESystem.getProjectFolderPath() + File.separator + "video.zip";
                    File file=new File(videoPath);
                    if(file.exists()){
                        file.delete();
                    }
                    boolean result2= FileUtil.copyFile(context,"video.zip",file);
                    CWLog.d("debug","copy html "+result2);
                    if(result2) {
                        result2 = ZipHelper.getInstance().addToUpZipTask(videoPath, ESystem.getProjectFolderPath());
                        CWLog.d("debug","unzip VIEDO "+result2);
                    }
                }

                // isLoacalHtmlFileExit is reassigned above, so the anonymous callback cannot
                // capture it. This final copy holds its value for the callback.
                final boolean isExit=isLoacalHtmlFileExit;
                // When a saved list loads, it becomes the comparison list. When loading fails,
                // every server package is downloaded.
                SerializableManager.getInstance().deSerialize("SHARE_KEY_ZIP_PACKAGE_LIST_INFO", new BaseCallBack() {
                    @Override
                    public void success(Object o) {
                        if (o != null) {
                            List<ZipPackageInfo> zipPackageInfoList = (List<ZipPackageInfo>) o;
                            //判断是否需要服务端最新文件下载
                            getZipUpdateInfo(context, zipPackageInfoList, !isExit, baseCallBack);
                        }
                    }

                    @Override
                    public void failed(int key, Object obj) {
                        //判断是否需要服务端最新文件下载
                        getZipUpdateInfo(context, null, true, baseCallBack);
                    }

                    @Override
                    public void failed(Object object) {
                        //判断是否需要服务端最新文件下载
                        getZipUpdateInfo(context, null, true, baseCallBack);
                    }
                });
            }
        }, 1);
    }

    /**
     * 从网络获取zip包更新信息，并进行相关zip包的下载，并且解压
     *
     * @param context
     * @param compareList 老版本zip包list,用于与新版本zip进行比较
     * @param isMustDownload 是否强制下载
     * @param baseCallBack
     */
    public static void getZipUpdateInfo(final Context context, final List<ZipPackageInfo> compareList, final boolean isMustDownload , final BaseCallBack baseCallBack) {
        // The version code goes to the server as a string. If the package lookup fails,
        // getAPPVersionCode returns 0, and "0" is what gets sent.
        int versionCode = getAPPVersionCode(context);
        EpaperDao.getInstance().getZipPackageUpdateInfo(String.valueOf(versionCode), new BaseCallBack() {
            @Override
            public void success(Object object) {
                super.success(object);
                List<ZipPackageInfo> newZipInfoList = (List<ZipPackageInfo>) object;
                CWLog.d("MainActivity","#####getZipUpdateInfo success########"+isMustDownload);
                // A null or empty server list leaves local files and the stored list unchanged,
                // and calls no callback.
                if (newZipInfoList != null && newZipInfoList.size() > 0) {
                    CWLog.d("MainActivity","#####getZipUpdateInfo success########"+new Gson().toJson(newZipInfoList));
                    // Forced mode replaces every package the server lists. Only the last index
                    // gets lastOne true, so only that package's completion can report success. For
                    // a list of 3 entries, i == 2 is the one flagged.
                    if(isMustDownload){//资源文件不存在
                        for (int i = 0; i < newZipInfoList.size(); i++) {
                            ZipPackageInfo zipPackageInfo=newZipInfoList.get(i);
                            // The package's existing target folder is deleted before its download
                            // starts. A delete failure is only printed, and the download still
                            // goes ahead.
                            String deleteTargetPath =ESystem.getDeleteTargetPath(zipPackageInfo);
                            File file=new File(deleteTargetPath);
                            if (file.isDirectory()) {
                                try {
                                    FileUtil.deleteDir(file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Each archive is saved as <project folder>/<repoName>.zip. For
                            // example, a repoName of signUp gives signUp.zip.
                            startFileDownload(context, zipPackageInfo,ESystem.getProjectFolderPath() + File.separator + zipPackageInfo.getRepoName() + ".zip",i==newZipInfoList.size()-1, baseCallBack);
                        }
                    }else{
                        // Comparison mode downloads only packages whose repoId appears in the
                        // stored list with a different digest. Server packages missing from the
                        // stored list are not fetched. When called from checkHtmlFileNeedDownload,
                        // compareList is never null on this path.
                        for (ZipPackageInfo newZipPackageInfo : newZipInfoList) {
                            for (ZipPackageInfo zipPackageInfo : compareList) {
                                if (zipPackageInfo.getRepoId() == newZipPackageInfo.getRepoId() && !zipPackageInfo.getDigest().equals(newZipPackageInfo.getDigest())) {
                                    String deleteTargetPath =ESystem.getDeleteTargetPath(newZipPackageInfo);
                                    File file =new File(deleteTargetPath);
                                    if (file.isDirectory()) {
                                        try {
                                            FileUtil.deleteDir(file);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Here lastOne is true for every changed package, so each one
                                    // that finishes and unzips calls success on its own.
                                    startFileDownload(context, newZipPackageInfo,ESystem.getProjectFolderPath() + File.separator + newZipPackageInfo.getRepoName() + ".zip", true, baseCallBack);
                                }

                            }
                        }
                    }
                    // The new list is saved once the downloads have been queued, not after they
                    // finish. The next run compares against these digests.
                    SerializableManager.getInstance().serialize("SHARE_KEY_ZIP_PACKAGE_LIST_INFO", (Serializable) newZipInfoList);
                }
            }

            @Override
            public void failed(int result, Object obj) {
                CWLog.d("MainActivity","#####getZipUpdateInfo failed########"+result+"==="+obj);
                // This calls the one-argument failed below, so both failure forms share one
                // recovery path.
                failed(obj);
            }

            @Override
            public void failed(Object object) {
                CWLog.d("MainActivity","#####getZipUpdateInfo failed########"+object);
                // When a stored list exists, the recovery path re-downloads every package it
                // names, from the stored URLs, after deleting each target folder. The last entry
                // is flagged for success. Without a stored list, the failure goes straight to the
                // caller.
                if(compareList!=null){
                    for (int i = 0; i < compareList.size(); i++) {
                        ZipPackageInfo zipPackageInfo=compareList.get(i);
                        String deleteTargetPath =ESystem.getDeleteTargetPath(zipPackageInfo);
                        File file=new File(deleteTargetPath);
                        if (file.isDirectory()) {
                            FileUtil.deleteDir(file);
                        }
                        startFileDownload(context, zipPackageInfo,ESystem.getProjectFolderPath() + File.separator + zipPackageInfo.getRepoName() + ".zip",i==compareList.size()-1, baseCallBack);
                    }
                } else if (baseCallBack != null) {
                    baseCallBack.failed(object);
                }
            }
        });
    }

    /**
     * 文件下载
     *
     * @param context
     * @param zipPackageInfo 包含文件下载Url和解压路径信息
     * @param saveFilePath   文件下载保存路径
     * @param baseCallBack
     */
    public static void startFileDownload(Context context, final ZipPackageInfo zipPackageInfo, final String saveFilePath,final boolean lastOne,final BaseCallBack baseCallBack) {
        try {
            // The lastOne flag is logged along with the URL and save path.
            Log.e(TAG, "startFileDownload: " + zipPackageInfo.getUrl()+"==="+"\n"+saveFilePath+"==="+"\n"+lastOne);

            // FileDownloader.getImpl returns the library's shared downloader, so all packages in
            // one update go through the same instance.
            FileDownloader instance = FileDownloader.getImpl();
            if (!instance.isServiceConnected()) {
                // The download service is bound on demand, and the count can be set only once it is connected.
                instance.bindService(() -> startFileDownload(context, zipPackageInfo, saveFilePath, lastOne, baseCallBack));
                return;
            }
            // The count can't change while an earlier package of this update still downloads; it was set for that one.
            if (instance.setMaxNetworkThreadCount(1) || instance.isServiceConnected()) {
                Log.e(TAG, "startFileDownload2: ");

                // Each task saves to saveFilePath, retries up to 5 times on its own, and carries
                // the package info as its tag. FileDownloadLargeFileListener reports byte counts
                // as long, so archives over the int range still report progress.
                instance.create(zipPackageInfo.getUrl())
                        .setPath(saveFilePath)
                        .setAutoRetryTimes(5)
                        .setTag(zipPackageInfo)
                        .setListener(new FileDownloadLargeFileListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                Log.e(TAG, "pending: ");
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                Log.e(TAG, "progress: ");
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                Log.e(TAG, "paused: ");
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                CWLog.e(TAG,"########completed task.getTargetFilePath()#####"+ task.getTargetFilePath());
                                // The unzip target is found separately from the delete target,
                                // using the same package info.
                                String unZipTargetPath= ESystem.getUnZipTargetPath(zipPackageInfo);
                                //下载完成后解压
                                FileUtil.deleteDir(new File(ESystem.getDeleteTargetPath(zipPackageInfo)));
                                boolean result= ZipHelper.getInstance().addToUpZipTask(saveFilePath, unZipTargetPath);
                                // Success needs all three conditions: this is the flagged package,
                                // a callback exists, and the unzip succeeded. A failed unzip ends
                                // the flow without calling the callback at all.
                                if(lastOne && baseCallBack!=null && result){
                                    baseCallBack.success(true);
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                // Every failing package reports failure on its own. Several failed
                                // downloads can therefore call failed several times on the same
                                // callback.
                                Log.e(TAG, "error: "+e+"==="+"\n"+baseCallBack);
                                if (baseCallBack != null) {
                                    baseCallBack.failed("离线包下载失败");
                                }
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                Log.e(TAG, "warn: "+task);
                            }
                        }).start();
            } else {
                // The else branch reports the same failure message as a download error.
                if (baseCallBack != null) {
                    baseCallBack.failed("离线包下载失败");
                }
            }

        } catch (Exception e) {
            // Any exception while setting up or starting the download is turned into a failed
            // callback rather than thrown to the caller.
            if (baseCallBack != null) {
                baseCallBack.failed("离线包下载失败");
            }
        }
    }

    /**
     * 获取app当前versionCode
     *
     * @param context
     * @return
     */
    public static int getAPPVersionCode(Context context) {
        // The version is read from the package entry for this app's own package name.
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
            String versionname = info.versionName;
            // code keeps its starting value of 0 if getPackageInfo throws NameNotFoundException.
            // Callers then get 0 rather than an exception.
            code = info.versionCode;
            System.out.println(code+" "+versionname);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
    /**
     * This returns true only when the lsReform folder is a directory and lsReform.html exists
     * inside it, the same test case 3 applies during checkHtmlFileNeedDownload.
     */
    public static boolean CheckListenSpeakIsExists(){
        String projectFolderPath = ESystem.getProjectFolderPath() + File.separator + "lsReform";
        File projectFolder= new File(projectFolderPath);
        File htmlFile= new File(projectFolderPath + File.separator + "lsReform.html");
        return projectFolder.isDirectory() && htmlFile.exists();
    }
}
