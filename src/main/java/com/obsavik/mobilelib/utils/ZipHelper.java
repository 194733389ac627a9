/*
 * Extracts and builds zip archives with ZipUtils, either on the calling thread or on a ThreadTask
 * worker that reports through BaseCallBack. Both extraction methods lock the singleton instance,
 * so extractions run one after another, and each keeps its source path in mList while it runs so
 * isUpZiping can answer. Every extraction deletes the source archive afterwards, whether it
 * succeeded or not. Zipping takes no lock and returns or reports a plain success flag.
 */
package com.obsavik.mobilelib.utils;

import com.caldario.zip.ZipUtils;
import com.obsavik.mobilelib.i.BaseCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 *压缩解压缩工具类
 *
 */
public class ZipHelper {
    private static ZipHelper instance;
    private static List<String> mList;
    private ZipHelper() {

    }
    public static ZipHelper getInstance() {
        if (instance == null) {
            instance = new ZipHelper();
            // The list is created together with the instance. It locks itself on each call, so
            // isUpZiping() doesn't wait for a running extraction.
            mList = Collections.synchronizedList(new ArrayList<String>());
        }
        return instance;
    }

    /**
     * Runs on a ThreadTask worker thread. The whole extraction holds the instance's lock, so
     * extractions run one at a time, while isUpZiping() still sees the path in mList.
     */
    public void addToUpZipTask(final String srcPath, final String dstFolderPath, final BaseCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (ZipHelper.this) {
                    File srcFile = new File(srcPath);
                    try {
                        // Added inside the try so the finally block removes it on every outcome,
                        // including exceptions.
                        mList.add(srcPath);
                        if (ZipUtils.upFile(srcFile,dstFolderPath)) {
                            if (callBack != null) {
                                callBack.success(srcPath);
                            }
                        } else if (callBack != null) {
                            callBack.failed("解压缩失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.failed("解压缩失败");
                        }
                    } catch (OutOfMemoryError e) {
                        if (callBack != null) {
                            callBack.failed("解压缩失败");
                        }
                    } finally {
                        mList.remove(srcPath);
                        // The source archive is removed after failures as well, so a failed
                        // extraction cannot be retried from the same file.
                        if (srcFile.exists()){
                            srcFile.delete();
                        }
                    }
                }
            }
        };
        ThreadTask.getInstance().executorOtherThread(runnable, 10);
    }

    /**
     * 解压资源包
     * @param srcPath 压缩包zip路径
     * @param dstFolderPath 目标文件夹
     * @return
     */
    public boolean addToUpZipTask(final String srcPath, final String dstFolderPath) {
        // Same monitor as the callback version, so a direct call waits until any running
        // extraction finishes.
        synchronized (this) {
            File srcFile = new File(srcPath);
            try {
                mList.add(srcPath);
                //解压缩失败，返回false
                if (!ZipUtils.upFile(srcFile, dstFolderPath)) {
                    // finally still runs on this early return, clearing mList and deleting the
                    // source file.
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } catch (OutOfMemoryError e) {
                return false;
            } finally {
                mList.remove(srcPath);
                if (srcFile.exists())
                    srcFile.delete();
            }
        }
        // Reached only when upFile returned true without throwing.
        return true;
    }
    public boolean isUpZiping(String filePath){
        // Collections.synchronizedList locks on the list itself, so this block matches the list's
        // own locking and never waits on the instance lock.
        synchronized (mList) {
            if (mList.contains(filePath)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 生成压缩包
     * @param srcPaths 需要压缩的文件路径List
     * @param zipFile 压缩文件目标路径
     * @param callBack
     */
    public void addToZipTask(final List<String> srcPaths, final String zipFile, final BaseCallBack callBack){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs the synchronous overload on the worker and turns its boolean into a success
                // or failed callback.
                if(addToZipTask(srcPaths, zipFile)){
                    if (callBack != null) {
                        callBack.success(zipFile);
                    }
                }else{
                    if (callBack != null) {
                        callBack.failed("解压缩失败");
                    }
                }
            }
        };
        ThreadTask.getInstance().executorOtherThread(runnable, 10);
    }

    public boolean addToZipTask(List<String> srcPaths, String zipFile){
        List<File> srcFiles = new ArrayList<>();
        // Null or empty input returns false before any file is touched.
        if(srcPaths == null || srcPaths.size() == 0) return false;
        for (String srcPath : srcPaths) {
            ZipFile file = new ZipFile(srcPath);
            // contains relies on ZipFile.equals, so repeated paths are added once: ["a", "b", "a"]
            // yields two files.
            if( srcPath!= null && !srcFiles.contains(file)){
                srcFiles.add(file);
            }
        }
        try {
            ZipUtils.zipFiles(srcFiles, new File(zipFile));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from ZipUtils becomes false; nothing is retried.
            return false;
        }
        return true;
    }


    /**
     * A File whose equality is the exact constructor path string, used only to drop duplicate
     * entries in addToZipTask.
     */
    private class ZipFile extends File{
        private String path;


        public ZipFile(String pathname) {
            super(pathname);
            path=pathname;
        }

        @Override
        public boolean equals(Object o) {
            if(path==null ) return false;
            String tmpPath=((ZipFile)o).getPath();
            return path.equals(tmpPath);
        }
    }
}
