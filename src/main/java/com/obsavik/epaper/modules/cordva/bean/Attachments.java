/*
 * Holds one file attached to a shared question through plain getters and setters. The two int
 * codes mean something only through the values listed below, and nothing here checks them, so an
 * unset code stays 0, which matches no listed value.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 分享题文件附件列表
 file_type（1=视频2=图片3=音频4=文件）
 position（1=题干末尾 2=解答部分）
 file_url 文件地址
 */
public class Attachments extends BaseBean{
        private int file_type;
    //1=视频 2=图片 3=音频 4=文件
        private int position;
    //1=题干末尾 2=解答部分
        private String file_url;
    //文件地址

        public int getFile_type() {
                return file_type;
        }

        public void setFile_type(int file_type) {
                this.file_type = file_type;
        }

        public int getPosition() {
                return position;
        }

        public void setPosition(int position) {
                this.position = position;
        }

        public String getFile_url() {
                return file_url;
        }

        public void setFile_url(String file_url) {
                this.file_url = file_url;
        }
}
