/*
 * Checks library rules that sit under the screens: the JSON envelope of BaseRequest, the
 * error-code dialogs of BaseExtCallBack, the request sign, the preference store, plain and
 * password zip round trips, the permission tool and ROM detection. Network answers are fed
 * straight into a request's parse and deliver steps through the Answered subclass, so nothing is
 * sent. Dialog texts are read by message(), which takes the first child of the dialog's container.
 * The MIUI case replaces BuildProperties with a Robolectric shadow given only to that test through
 * @Config.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.zip.DecEncZipUtils;
import com.caldario.zip.ZipUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.BuildProperties;
import com.obsavik.mobilelib.utils.OSUtils;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.utils.ZipHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RulesTest extends JobTest {
    /** A request answered with a given body, as the network would answer it. */
    static class Answered extends BaseRequest {
        Answered(ResponseCallback callback) {
            // The URL is never contacted; answer() drives the response path directly.
            super("http://127.0.0.1/", null, callback);
        }

        void answer(String body) {
            // The body's UTF-8 bytes are parsed into a Volley Response, and success goes to
            // deliverResponse and failure to deliverError, the same split Volley's delivery makes.
            Response<Object> r = parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
            if (r.isSuccess()) deliverResponse(r.result);
            else deliverError(r.error);
        }
    }

    @Test
    public void theEnvelopeGivesRetErrcodeMsgAndTypedDataAndABadBodyIsADataError() {
        // Slots for the data, ret, errcode and msg of the last success.
        Object[] got = new Object[4];
        int[] error = {0};
        Answered request = new Answered(new BaseRequest.ResponseCallback() {
            public void success(Object data, int ret, int errcode, String msg) {
                got[0] = data; got[1] = ret; got[2] = errcode; got[3] = msg;
            }

            public void error(int errcode, String msg) {
                error[0] = errcode;
            }
        });
        request.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
        // With the object data type and UserInfoBase as the class, the envelope's data field is
        // parsed into a UserInfoBase.
        request.setResponseClazz(UserInfoBase.class);
        request.answer("{\"ret\":0,\"errcode\":0,\"msg\":\"\",\"data\":{\"userId\":20001,\"realName\":\"张小明\"}}");
        assertEquals(20001, ((UserInfoBase) got[0]).getUserId());
        assertEquals("张小明", ((UserInfoBase) got[0]).getRealName());
        assertEquals(0, got[1]);
        // ret 1 with errcode 27 goes to error() with that errcode, and success() is not called
        // again, so got[1] still holds 0 from the first answer.
        request.answer("{\"ret\":1,\"errcode\":27,\"msg\":\"用户信息已过期\",\"data\":null}");
        assertEquals(27, error[0]);
        assertEquals(0, got[1]);
        // A body that is not JSON at all is reported as REQUEST_ERROR_DATA.
        request.answer("<html>502 Bad Gateway</html>");
        assertEquals(BaseRequest.REQUEST_ERROR_DATA, error[0]);
    }

    private static String message(Dialog dialog) {
        return ((TextView) ((ViewGroup) dialog.findViewById(R.id.cw_dialog_container)).getChildAt(0)).getText().toString().trim();
    }

    @Test
    public void sessionErrorCodesAskToLogInAgainAndOtherCodesShowNoDialog() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BaseExtCallBack callBack = new BaseExtCallBack(screen, "20001");
        // Code 17 shows a dialog naming the account in parentheses followed by a date in
        // year-month-day form; the pattern accepts any date.
        callBack.failed(17, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(message(dialog), message(dialog).matches("你的账号\\(20001\\)于\\d{4}年\\d\\d月\\d\\d日在另外一台设备登录。.*"));
        assertEquals("重新登录", ((TextView) dialog.findViewById(R.id.cw_dialog_button_ok)).getText().toString());
        // Code 27 shows a fixed message that ignores the passed text.
        callBack.failed(27, "");
        assertEquals("用户信息已过期，请重新登录", message(ShadowDialog.getLatestDialog()));
        // Code 10004 shows the server's message as given.
        callBack.failed(10004, "今天的次数已用完");
        assertEquals("今天的次数已用完", message(ShadowDialog.getLatestDialog()));
        // Counting shown dialogs before and after proves code 500 adds none.
        int shown = ShadowDialog.getShownDialogs().size();
        new BaseExtCallBack(screen, "20001").failed(500, "timeout");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the client secret's UTF-8 bytes, so the reference sign matches only if
        // DeviceUtil uses the same secret.
        mac.init(new SecretKeySpec(EConstants.CLIENT_SECRECT.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        // %02x pads each byte to two lowercase hex digits, so the 20-byte SHA-1 digest becomes 40
        // characters.
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void theSignIsTheClientSecretsHmacOfClientIdPublicKeyAndRefreshToken() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("refreshToken", "rt-1");
        params.put("publicKey", "pk-9");
        params.put("clientId", "epaper_client");
        params.put("ignored", "x");
        String sign = DeviceUtil.getSign(params);
        // Only clientId, publicKey and refreshToken enter the signed text, in that order, joined
        // as key=value pairs with &; the "ignored" entry is left out, and the HashMap's order does
        // not matter.
        assertEquals(hmac("clientId=epaper_client&publicKey=pk-9&refreshToken=rt-1"), sign);
        assertEquals(40, sign.length());
        params.put("refreshToken", "rt-2");
        // Changing only the refresh token changes the sign.
        assertNotEquals(sign, DeviceUtil.getSign(params));
        // A null map gives a null sign rather than an exception.
        assertNull(DeviceUtil.getSign(null));
    }

    @Test
    public void preferencesKeepEachValueAndSerializedObjectsUnderTheirKey() {
        CWSys.setSharedInt("lib_grade", 7);
        CWSys.setSharedBoolean("lib_agree", true);
        CWSys.setSharedString("lib_name", "张小明");
        // The long lies beyond int range, so storing it as an int would fail the check below.
        CWSys.setSharedLong("lib_time", 1700000000000L);
        CWSys.setSerializableObject("lib_words", new ArrayList<>(Arrays.asList("apple", "pear")));
        assertEquals(7, CWSys.getSharedInt("lib_grade", -1));
        assertTrue(CWSys.getSharedBoolean("lib_agree", false));
        assertEquals("张小明", CWSys.getSharedString("lib_name"));
        assertEquals(1700000000000L, CWSys.getSharedLong("lib_time", 0));
        assertEquals(Arrays.asList("apple", "pear"), CWSys.getSerializableObject("lib_words"));
        // Setting null under a key makes a later read return null.
        CWSys.setSerializableObject("lib_words", null);
        assertNull(CWSys.getSerializableObject("lib_words"));
        // A missing key returns the given default.
        assertEquals(-1, CWSys.getSharedInt("lib_missing", -1));
    }

    @Test
    public void zipAndAesZipRoundTripsGiveTheFilesBackAndAWrongPasswordOrABlockedPathFails() throws Exception {
        // The layout is dir/pack/book.json and dir/pack/audio/1.mp3.
        File dir = Files.createTempDirectory("zips").toFile(), pack = new File(dir, "pack"), sub = new File(pack, "audio");
        sub.mkdirs();
        byte[] audio = new byte[50000];
        // A seeded generator gives the same 50000 bytes on every run.
        new java.util.Random(3).nextBytes(audio);
        Files.write(new File(pack, "book.json").toPath(), "{\"name\":\"英语 七年级\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(sub, "1.mp3").toPath(), audio);

        File zip = new File(dir, "pack.zip");
        // Zipping the pack folder stores its entries under "pack/", as the extracted paths
        // out/pack/... show.
        ZipUtils.zipFiles(Collections.singletonList(pack), zip);
        assertTrue(ZipUtils.upFile(zip, new File(dir, "out").getPath()));
        assertArrayEquals(audio, Files.readAllBytes(new File(dir, "out/pack/audio/1.mp3").toPath()));
        assertEquals("{\"name\":\"英语 七年级\"}", new String(Files.readAllBytes(new File(dir, "out/pack/book.json").toPath()), StandardCharsets.UTF_8));

        File blocked = new File(dir, "blocked");
        blocked.mkdirs();
        // An empty file named "pack" sits where the extracted folder must be created, so unzipping
        // into this folder fails and upFile returns false.
        Files.write(new File(blocked, "pack").toPath(), new byte[0]);
        assertFalse(ZipUtils.upFile(zip, blocked.getPath()));

        File aes = new File(dir, "pack.aes.zip");
        // The password zip uses "s3cret" and UTF-8 entry names; extracting with the same pair
        // gives the bytes back.
        assertTrue(DecEncZipUtils.zipFile(pack.getPath(), aes.getPath(), "s3cret", "UTF-8"));
        assertTrue(DecEncZipUtils.upZip(new File(dir, "aes"), aes, "s3cret", "UTF-8"));
        assertArrayEquals(audio, Files.readAllBytes(new File(dir, "aes/pack/audio/1.mp3").toPath()));
        // A wrong password makes extraction return false.
        assertFalse(DecEncZipUtils.upZip(new File(dir, "bad"), aes, "wrong", "UTF-8"));
        // The target path runs through the file "blocked/pack", so the archive cannot be written
        // and zipFile returns false.
        assertFalse(DecEncZipUtils.zipFile(pack.getPath(), new File(blocked, "pack/pack.aes.zip").getPath(), "s3cret", "UTF-8"));

        Object[] result = new Object[1];
        // All three failure callbacks write a result, so any failure also ends the wait below.
        ZipHelper.getInstance().addToUpZipTask(zip.getPath(), new File(dir, "task").getPath(), new BaseCallBack() {
            public void success(Object o) { result[0] = o; }
            public void failed(Object o) { result[0] = "failed " + o; }
            public void failed(int code, Object o) { result[0] = "failed " + o; }
        });
        waitUntil("the unzip task", () -> result[0] != null);
        // The task reports the zip's own path on success and deletes the zip after extracting it.
        assertEquals(zip.getPath(), result[0]);
        assertArrayEquals(audio, Files.readAllBytes(new File(dir, "task/pack/audio/1.mp3").toPath()));
        assertFalse(zip.exists());
    }

    @Test
    public void permissionsAreAskedForOnlyWhenMissingAndARefusalIsCountedAndNamed() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // CAMERA is granted beforehand, so only RECORD_AUDIO should be asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> asked = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HashMap<String, String> notes = new HashMap<>();
        // The note gives the permission's display name used in the refusal toast checked below.
        notes.put(Manifest.permission.RECORD_AUDIO, "录音权限");
        int[] result = {-1};
        XXPermissionTool.checkPermissions(screen, asked, notes, 77, code -> result[0] = code);
        // The request runs through a fragment tagged "XXPermissionTool" plus the request code,
        // added later than the call, so the test waits for it.
        waitUntil("the permission request", () -> screen.getFragmentManager().findFragmentByTag("XXPermissionTool77") != null);
        // Robolectric records the permission request as a started activity whose extra lists the
        // requested names.
        android.content.Intent ask = shadowOf(screen).getNextStartedActivity();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The callback has not run while the request is open.
        assertEquals(-1, result[0]);
        screen.getFragmentManager().findFragmentByTag("XXPermissionTool77")
                .onRequestPermissionsResult(77, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // One refused permission gives the code 1, and the toast names it with its note.
        assertEquals(1, result[0]);
        assertEquals("未获得录音权限", lastToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        XXPermissionTool.checkPermissions(screen, asked, notes, 78, code -> result[0] = code);
        // With every permission granted the callback runs at once with 0 and no request is made.
        assertEquals(0, result[0]);
        assertTrue(XXPermissionTool.isHasPermission(screen, Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void anInterruptedPermissionRequestCountsEveryAskedPermissionAsRefused() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        int[] result = {-1};
        // Notes may be null.
        XXPermissionTool.checkPermissions(screen, Arrays.asList(Manifest.permission.RECORD_AUDIO), null, 79, code -> result[0] = code);
        waitUntil("the permission request", () -> screen.getFragmentManager().findFragmentByTag("XXPermissionTool79") != null);
        // An interrupted request is answered with empty arrays.
        screen.getFragmentManager().findFragmentByTag("XXPermissionTool79").onRequestPermissionsResult(79, new String[0], new int[0]);
        // Empty arrays count the single asked permission as refused, giving 1.
        assertEquals(1, result[0]);
    }

    /** The build properties (getprop) of a MIUI phone. */
    @Implements(BuildProperties.class)
    public static class MiuiPhone {
        @Implementation
        protected boolean containsKey(Object key) {
            // Only these three MIUI property keys report as present; every other key reports
            // absent.
            return Arrays.asList("ro.miui.ui.version.code", "ro.miui.ui.version.name", "ro.miui.internal.storage").contains(key);
        }
    }

    @Test
    @Config(shadows = MiuiPhone.class)
    public void aMiuiPhoneIsTakenForMiui() {
        assertEquals(OSUtils.RomType.OS_TYPE_MIUI, OSUtils.getRomType());
    }
}
