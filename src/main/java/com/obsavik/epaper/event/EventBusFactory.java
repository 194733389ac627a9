/*
 * Groups event classes under one outer holder. Its one nested event pairs a download's info record
 * with the task doing the download, so a listener that receives it can read both. Both values can
 * be replaced later through the setters.
 */
package com.obsavik.epaper.event;

import com.caldario.libs.utils.volley.AsyncDownload;
import com.obsavik.epaper.util.download.DownLoadInfo;

public class EventBusFactory {
    /**
     * 下载事件
     */
    public static class DownloadEvent extends BaseEvent{
        private DownLoadInfo info;
        private AsyncDownload.DownloadTask task;

        public DownloadEvent(DownLoadInfo info, AsyncDownload.DownloadTask task) {
            this.info = info;
            this.task = task;
        }

        public DownLoadInfo getInfo() {
            return info;
        }

        public void setInfo(DownLoadInfo info) {
            this.info = info;
        }

        public AsyncDownload.DownloadTask getTask() {
            return task;
        }

        public void setTask(AsyncDownload.DownloadTask task) {
            this.task = task;
        }
    }

}
