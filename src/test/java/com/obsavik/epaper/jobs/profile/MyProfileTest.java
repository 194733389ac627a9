/*
 * Runs the profile screen end to end against the test server: setting an avatar from the album and
 * then the camera, ignoring avatar results that reach a recreated screen, renaming after a
 * rejected name, and changing the password, which signs the user out. Each test registers a fresh
 * account, signs in, and opens MyInfoActivity either through the Me tab (profileWithCamera) or
 * through myInfo. Activity results are delivered by hand with receiveResult, so each one needs the
 * app to have started the matching request first. getNextStartedActivityForResult takes those
 * requests in the order the screen started them. Results are checked through the stored user info
 * and the server's recorded requests and files.
 */
package com.obsavik.epaper.jobs.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.ui.ModifyPasswordActivity;
import com.obsavik.epaper.modules.me.ui.MyInfoActivity;
import com.obsavik.epaper.modules.me.ui.UpdateUserNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.nio.file.Files;

public class MyProfileTest extends ProfileJob {
    /** Signs in as this account with camera and storage granted and opens its profile from the Me tab's 我的资料 row; gives the screen's controller (the system may recreate it). */
    private static org.robolectric.android.controller.ActivityController<MyInfoActivity> profileWithCamera(String mobile) {
        // Both permissions are granted before the screen opens, so the avatar flows run with
        // camera and storage access already held. The public storage directory is set to the
        // emulated external storage folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        // The tap makes the main screen start MyInfoActivity, and nextIntent takes that started
        // intent. setup() brings the screen to resumed, and the controller is returned so tests
        // can recreate or destroy it.
        tap(meTab(mobile).findViewById(R.id.my_userinfo_lay));
        return Robolectric.buildActivity(MyInfoActivity.class, nextIntent(MyInfoActivity.class)).setup();
    }

    /** Taps the avatar, then 从相册选择, and the album gives back this image (a file in the screen's cache); gives that file. */
    private static File pickFromTheAlbum(MyInfoActivity info, byte[] image) throws java.io.IOException {
        tap(info.findViewById(R.id.my_info_avatar_layout));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // The image goes into the screen's own cache directory, so the file: Uri handed back as
        // the album result points at real bytes.
        File picked = new File(info.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), image);
        // The dialog tap must already have started the album request, because its intent is what
        // the result is matched against.
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return picked;
    }

    @Test
    public void setsAnAvatarFromTheAlbumThenFromTheCamera() throws Exception {
        org.robolectric.android.controller.ActivityController<MyInfoActivity> screen = profileWithCamera(register("孙小美"));
        MyInfoActivity info = screen.get();
        assertEquals("孙小美", ((TextView) info.findViewById(R.id.my_info_name)).getText().toString());
        // The same server image serves as the album pick and as the crop output, so the uploaded
        // avatar can be compared byte for byte.
        byte[] image = server().file("cover.png");
        File picked = pickFromTheAlbum(info, image);
        // After the album result the screen starts a crop whose data is the picked file and whose
        // "output" extra names the file to fill. The test writes the image there itself before
        // returning RESULT_OK.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Files.write(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath(), image);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload finishes asynchronously, and the stored avatar turning into a server URL
        // marks that it is done.
        waitUntil("the avatar saved", () -> EApplication.getInstance().getUserInfoBase().getAvatar().startsWith(server().baseUrl()));
        String url = EApplication.getInstance().getUserInfoBase().getAvatar();
        // The part after baseUrl + "/files/" is the server's file key. For example,
        // baseUrl/files/a.png gives a.png, and that file's bytes must equal the image sent.
        assertArrayEquals(image, server().file(url.substring((server().baseUrl() + "/files/").length())));
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/v1/user/update_avatar")));
        // Flipping the low bit of the last byte makes the photo differ from the first image, so
        // the later wait can tell the new avatar from the old one.
        byte[] photo = image.clone();
        photo[photo.length - 1] ^= 1;
        tap(info.findViewById(R.id.my_info_avatar_layout));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        // The camera request names its target content Uri in EXTRA_OUTPUT, and the test writes the
        // photo there through the content resolver. The camera result then carries no data.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = info.getContentResolver().openOutputStream(shot)) {
            out.write(photo);
        }
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(shot, crop.intent.getData());
        Files.write(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath(), photo);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Here the wait compares bytes, because the avatar already holds a server URL from the
        // first upload and a prefix check would pass at once.
        waitUntil("the photo saved", () -> {
            String now = EApplication.getInstance().getUserInfoBase().getAvatar();
            return Arrays.equals(photo, server().file(now.substring((server().baseUrl() + "/files/").length())));
        });
        // Ending the controller's lifecycle keeps the screen from outliving the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void aPhotoOrCropThatComesBackToARecreatedScreenChangesNothing() throws Exception {
        org.robolectric.android.controller.ActivityController<MyInfoActivity> screen = profileWithCamera(register("钱小云"));
        tap(screen.get().findViewById(R.id.my_info_avatar_layout));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        // the system recreates the profile screen while the camera is open
        screen.recreate();
        // This camera result reaches the new instance, not the one that asked for it.
        shadowOf(screen.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The album pick runs on the recreated screen and makes it start a crop.
        pickFromTheAlbum(screen.get(), server().file("cover.png"));
        ShadowActivity.IntentForResult crop = shadowOf(screen.get()).getNextStartedActivityForResult();
        // and again while the crop screen is open
        screen.recreate();
        // The crop result is delivered with no output file written, to an instance recreated after
        // the crop started.
        shadowOf(screen.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // A second of scheduler time lets any upload the results set off get sent before the check
        // that none was made.
        passTime(1000);
        assertTrue(server().requests().stream().noneMatch(r -> r.contains("/v1/user/update_avatar")));
        screen.pause().stop().destroy();
    }

    @Test
    public void changesTheNameAfterARejectedOneAndKeepsItAtTheNextLogin() {
        String me = register("周小林");
        MyInfoActivity info = myInfo(me);
        tap(info.findViewById(R.id.my_info_name_layout));
        UpdateUserNameActivity rename = next(UpdateUserNameActivity.class);
        EditText name = rename.findViewById(R.id.update_username_edit);
        assertEquals("周小林", name.getText().toString());
        // A Latin name fails the name rule (ProfileRulesTest), so the screen shows a toast and
        // stays open.
        name.setText("Tom");
        tap(rename.findViewById(rename.getRightId()));
        assertEquals("姓名格式不正确", toastText());
        name.setText("周林");
        tap(rename.findViewById(rename.getRightId()));
        // The valid name is saved asynchronously, and the rename screen finishing marks that it is
        // done. Its result carries isNeedUpdateUserName set to true.
        waitUntil("the name saved", rename::isFinishing);
        assertTrue(shadowOf(rename).getResultIntent().getBooleanExtra("isNeedUpdateUserName", false));

        // Opening the profile after a new sign-in shows that the new name is kept beyond this
        // session.
        MyInfoActivity again = myInfo(me);
        assertEquals("周林", ((TextView) again.findViewById(R.id.my_info_name)).getText().toString());
    }

    @Test
    public void changesThePasswordAndSignsOut() {
        String me = register("吴小东");
        tap(myInfo(me).findViewById(R.id.setting_modify_password));
        ModifyPasswordActivity modify = next(ModifyPasswordActivity.class);
        ((EditText) modify.findViewById(R.id.modify_password_current)).setText("123456");
        ((EditText) modify.findViewById(R.id.modify_password_new)).setText("Sun2024abc");
        ((EditText) modify.findViewById(R.id.modify_password_confirm_new)).setText("Sun2024abd");
        // The confirmation differs from the new password only in its last character, and that
        // alone makes the screen reject it.
        tap(modify.findViewById(R.id.btn_confirm));
        assertEquals("两次输入的密码不一致", toastText());
        ((EditText) modify.findViewById(R.id.modify_password_confirm_new)).setText("Sun2024abc");
        tap(modify.findViewById(R.id.btn_confirm));
        waitUntil("the change confirmed", () -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码修改成功") != null);
        // A token request with the new password checks that the server now accepts it.
        call("/oauth/v3/token", "clientId", com.obsavik.epaper.util.EConstants.NOMOR_CLIENT_ID, "userName", me, "passWord", "Sun2024abc");
        // Confirming the success dialog starts the sign-out. It counts as done once the request
        // verify info is gone and the stored current-user id reads 0.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cw_dialog_button_ok));
        waitUntil("signed out", () -> com.obsavik.epaper.util.HttpRequest.getVerifyInfo() == null);
        assertEquals(0L, com.caldario.libs.utils.CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L));
    }
}
