package com.obsavik.epaper.modules.reciteWords.util.download;

/**
 * 功能描述：用户检查 下载任务
 */

public abstract class DownloadCallBack {

    /*** 不需要再次下载 */
    protected abstract void downloadAlready();

    /*** 下载 失败 */
    protected abstract void downloadFail(Object object);

    /*** 下载 异常 */
    protected abstract void downloadException(Object object);

    /*** 开始下载 */
    protected abstract void downloadStart();
}
