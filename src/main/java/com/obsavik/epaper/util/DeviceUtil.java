/*
 * Gathers device and app facts (screen width, version code and name, URL-encoded model and OS
 * release, a tablet-package check and a root check) and builds a request signature. getSign puts
 * the clientId, publicKey and refreshToken entries into one query-style string and passes it to
 * hmacSha1 with a client secret constant. hmacSha1 then turns each MAC byte into two lowercase hex
 * characters through byteToHexString. All methods are static and share no state.
 */
package com.obsavik.epaper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.application.EApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceUtil {

    public static int getDeviceWidth(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The width is in pixels, as the default display reports it.
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        return width;
    }

    public static String getVersionCode(Context ctx) {
        String version_code = null;
        PackageManager pm = ctx.getPackageManager();
        String pkName = ctx.getPackageName();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the result is "0" rather than null.
        int version = info != null ? info.versionCode : 0;
        version_code = version + "";
        return version_code;
    }


    public static String getVersionName(Context ctx) {
        String version_name = null;
        PackageManager pm = ctx.getPackageManager();
        String pkName = ctx.getPackageName();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(info != null){
            version_name = info.versionName;
        }
        // This stays null when the package info could not be read.
        return version_name;
    }

    // 获取手机型号
    public static String getPhoneVersion() {
        String phoneVersion = Build.MODEL;
        try {
            // Encoding makes the model safe to put in a URL, so a space in it comes back as "+".
            return URLEncoder.encode(phoneVersion, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        try {
            return URLEncoder.encode(osVersion, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the first 15 characters. A key shorter than 15 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String getPublicKey(String key) {
        key = key.substring(0, 15);
        return key;
    }

    public static String getSign(HashMap<String, String> params) {
        StringBuffer paramsUrl = null;
        StringBuffer stringId = null;
        StringBuffer stringToken = null;
        StringBuffer stringPublicKey = null;
        if (params != null) {
            // Only the three named keys are used and any other entry is ignored. Each buffer is
            // created on the first pass, so an empty map leaves all three null.
            for (String key : params.keySet()) {
                String value = params.get(key);
                if(stringId == null){
                    stringId = new  StringBuffer();
                }
                if(stringToken == null){
                    stringToken = new  StringBuffer();
                }
                if(stringPublicKey == null){
                    stringPublicKey = new  StringBuffer();
                }
                if(key.equals("clientId")){
                    stringId =  stringId.append(key).append("=").append(value);
                }else if(key.equals("refreshToken")){
                    stringToken = stringToken.append(key).append("=").append(value);
                }else if(key.equals("publicKey")){
                    stringPublicKey = stringPublicKey.append(key).append("=").append(value);
                }
            }
            // The order is fixed as clientId, then publicKey, then refreshToken, whatever order
            // the map returns. For example, id c1, key pk and token t9 give
            // "clientId=c1&publicKey=pk&refreshToken=t9".
            paramsUrl = new StringBuffer().append(stringId).append("&").append(stringPublicKey).append("&").append(stringToken);
        }
        // paramsUrl always holds at least the two "&" separators once it is built, so null comes
        // back only when params itself is null.
        if(!TextUtils.isEmpty(paramsUrl)){
            return hmacSha1(paramsUrl.toString(), EConstants.CLIENT_SECRECT);
        }
        return null;
    }

    public static String hmacSha1(String value, String key) {
        String type = "HmacSHA1";
        // Returns an empty string, not null, when the value or the key is empty.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            Mac mac = Mac.getInstance(type);
            SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"),
                    mac.getAlgorithm());
            mac.init(secret);
            // HmacSHA1 gives 20 bytes, which makes a 40-character hex string.
            byte[] digest = mac.doFinal(value.getBytes());
            for (byte b : digest) {
                sb.append(byteToHexString(b));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static String byteToHexString(byte ib) {
        char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        char[] ob = new char[2];
        // The byte is widened to a sign-extended int, so the mask keeps only the high nibble. For
        // example, byte -1 gives 0x0FFFFFFF after the shift, and the mask turns that into 15,
        // which is 'f'. The whole byte becomes "ff".
        ob[0] = Digit[(ib >>> 4) & 0X0F];
        ob[1] = Digit[ib & 0X0F];
        String s = new String(ob);
        return s;
    }

    public static boolean isPad(){
        EApplication app = EApplication.getInstance();
        // With no application instance the name is empty, so the check returns false.
        String packageName = app != null ? app.getPackageName() : "";
        return "com.obsavik.tspad".equals(packageName);
    }

    public static boolean isRoot(){
        boolean bool = false;

        try{
            // The device counts as rooted if an su binary exists at either of the two system
            // paths.
            if((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){
                bool = false;
            }else {
                bool = true;
            }
            CWLog.d("DeviceUtil", "bool = " + bool);
        } catch (Exception e) {

        }
        return bool;
    }
}
