/*
 * Shared constants for the library: image size limits, custom message type codes, preference key
 * strings and Universal Image Loader display options. The display options start from
 * getDisplayBuilder, which sets memory and disk caching and the failure placeholder.
 * getUserFaceOptions and getDirectoryHeadOption build their options once and cache them in static
 * fields, while getLoginCircleBuilder builds a new set on each call.
 */
package com.obsavik.mobilelib.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obsavik.mobilelib.R;

/**
 * 各类配置和公共数据类
 */
public class BaseConstants {
    // 图片最大高宽
    public static final int MATRIX_IMG_MAX_HEIGHT = 500;
    // 加载头像尺寸
    public static final ImageSize AVATAR_IMA_SIZE = new ImageSize(60,60);
    // 自定义msg的 消息转类型
    public static final int SEND =1;   //发送消息
    /**
     * GRAFF and PAT_PAT continue the message type numbering after SEND, giving the values 1, 2 and
     * 3.
     */
    public static final int GRAFF    =2;//涂鸦
    public static final int PAT_PAT    =3;//拍一拍
    // 文件路径前缀
    public static final String FILE_PREFIX = "file://";
    // 弹框显示字体大小
    public static final int DIALOG_MESSAGE_TEXTSIZE = 16;
    /*****************SHARE KEY**/
    public static final String SHARE_KEY_USER_INFO_BASE = "SHARE_KEY_USER_INFO_BASE";
    /**
     * Each preference key in this class is a string equal to its own constant name.
     */
    public static final String SHARE_KEY_VERITIFY_INFO = "SHARE_KEY_VERITIFY_INFO";


    /**
     * Built on the first request by getUserFaceOptions and then reused by every later call.
     */
    private static DisplayImageOptions faceOption;
    // 用户头像显示
    public static DisplayImageOptions getUserFaceOptions(){
        if(faceOption == null){
            // The placeholder and caching calls repeat what getDisplayBuilder already set, so the
            // result matches the base builder's settings.
            faceOption = BaseConstants.getDisplayBuilder()
                    .showImageForEmptyUri(R.mipmap.lib_default_rect_failed)
                    .showImageOnFail(R.mipmap.lib_default_rect_failed)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .build();
        }
        return faceOption;
    }
    // 用户默认头像显示
    public static DisplayImageOptions.Builder getDisplayBuilder(){
        // Returns a fresh, unbuilt builder on each call, so callers can add their own settings
        // before calling build.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.mipmap.lib_default_rect_failed)
                .showImageOnFail(R.mipmap.lib_default_rect_failed);
    }

    // 圆形头像显示
    public static DisplayImageOptions getLoginCircleBuilder(){
        // A RoundedBitmapDisplayer with a 100-pixel corner radius rounds the image. Unlike the
        // face options, this options object is rebuilt on every call rather than cached.
        return BaseConstants.getDisplayBuilder()
                .showImageForEmptyUri(R.mipmap.lib_default_rect_failed)
                .showImageOnFail(R.mipmap.lib_default_rect_failed)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
    }

    /*****************SHARED_KEY**/
    // 当前登陆用户
    public static final String SHARE_PRE_CURR_LOGIN_USER = "SHARE_PRE_CURR_LOGIN_USER";
    // 当前登陆用户手机号
    public static final String SHARE_PRE_CURR_LOGIN_USER_PHONE = "SHARE_PRE_CURR_LOGIN_USER_PHONE";
    // 是否为城市区域
    public static final String SHARE_KEY_SCHOOL_AREA = "SHARE_KEY_SCHOOL_AREA";
    // 城市区域
    public static final String SHARE_KEY_AREA_STR = "SHARE_KEY_AREA_STR";
    // 绑定的手机号码
    public final static String SHARE_PRE_CURR_BIND_PHONE_INFO = "SHARE_PRE_CURR_BIND_PHONE_INFO";
    // 采样率
    public static final int SAMPLERATE = 16000;
    // 上次退出时间
    public static final String SHARE_KEY_LAST_EXIT_TIME = "SHARE_KEY_LAST_EXIT_TIME";
    // 记录上次退出时的 tab 入口
    public static final String SHARE_KEY_LAST_EXIT_POSITION = "SHARE_KEY_LAST_EXIT_POSITION";
    // 第一次提示长按删除书籍
    public static final String SHARE_KEY_IS_FIRST_SHOW_TIP = "SHARE_KEY_IS_FIRST_SHOW_TIP";
    // 第一次登陆提示
    public static final String SHARE_KEY_IS_FIRST_LOGIN = "SHARE_KEY_IS_FIRST_LOGIN";
    public static final String SHARE_KEY_IS_FIRST_SHOW_ADD_TIP = "SHARE_KEY_IS_FIRST_SHOW_ADD_TIP";
    //加载头像
    private static DisplayImageOptions directoryHeadOption;
    public static DisplayImageOptions getDirectoryHeadOption() {
        if(directoryHeadOption == null){
            // Starts from a fresh builder rather than getDisplayBuilder because it uses a
            // different placeholder, item_load_icon, for empty URIs and failures.
            directoryHeadOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.mipmap.item_load_icon)
                    .showImageOnFail(R.mipmap.item_load_icon)
                    .build();
        }
        return directoryHeadOption;
    }
}
