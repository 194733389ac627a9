/*
 * Drives the picture screens through their BaseJumpManager jumps: the multi-picture viewer, the
 * crop screen, and the camera screen in two cases. Each test starts a bare Robolectric activity,
 * calls a jump from it, takes the started screen with next(), then taps its views and checks what
 * it shows, whether it is finishing and what result it set. The crop test first writes its own PNG
 * into the cache directory. The second camera test runs in native graphics mode and feeds the
 * preview's surface callbacks by hand, so the camera is previewing before the shutter is pressed.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.mobilelib.ui.CropImgActivity;
import com.obsavik.mobilelib.ui.ScanImageActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class PicturesTest extends JobTest {
    @Test
    public void picturesAreLookedThroughOneByOneAndTheViewerCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String base = server().baseUrl() + "/files/";
        // Three pictures under the test server's files path; the jump's last argument 1 is the
        // zero-based index shown first, which is why the counter starts at "2/3".
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(base + "cover.png", base + "p2.png", base + "p3.png"));
        // as the screens that show several pictures open it (a check-in's pictures, an answer card's two pages), deep in other jobs
        BaseJumpManager.jumpToScanImage(from, R.string.go_back, pics, 1);
        ScanImageActivity viewer = next(ScanImageActivity.class);
        TextView counter = viewer.findViewById(R.id.scan_img_tip);
        assertEquals("2/3", counter.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.viewer)).setCurrentItem(2);
        // Paging the ViewPager straight to index 2 must move the counter to the 1-based "3/3", so
        // the tip follows page changes and not only the opening index.
        assertEquals("3/3", counter.getText().toString());
        // The close button finishes the viewer at once, whatever page is showing.
        tap(viewer.findViewById(R.id.scan_img_close));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aPictureIsCroppedToTheFrameAndSaved() throws Exception {
        File photo = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A solid 600×400 bitmap; its colour is never checked, it only has to decode as an image
        // on the crop screen.
        Bitmap source = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 30, 30));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument 100 does not change the bytes written.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // no screen of the app starts the crop; its jump opens it so
        BaseJumpManager.jumpToCropImage(from, R.string.go_back, photo.getPath(), 7);
        CropImgActivity crop = next(CropImgActivity.class);
        // Advances the clock so the crop screen has loaded the photo before its buttons are
        // tapped.
        passTime(400);
        // Rotating a 600×400 source does not change the output size checked below, which is a
        // fixed square.
        tap(crop.findViewById(R.id.tv_turn_left));
        tap(crop.findViewById(R.id.corp_ok));
        // Saving ends by finishing the screen, possibly later than the tap, so the test polls for
        // it.
        waitUntil("the crop saved", crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The saved file's path comes back in the result intent; decodeFile gives null for a
        // missing or undecodable file, which the next check catches.
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra(CropImgActivity.INTENT_CROPED_IMAGE_PATH));
        assertNotNull(saved);
        float dp = crop.getResources().getDisplayMetrics().density;
        // The output is a square of 180 dp rounded to pixels on both sides, e.g. density 1.5 gives
        // Math.round(270.0) = 270 px, density 1.0 gives 180 px.
        assertEquals(Math.round(180 * dp), saved.getWidth());
        assertEquals(Math.round(180 * dp), saved.getHeight());
    }

    @Test
    public void theShutterBeforeTheCameraIsReadyExplainsTheCameraPermissionAndCancelCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // only the viewer with the take-photo code starts the camera, and no screen opens the viewer so; its jump opens it so
        BaseJumpManager.jumpToCamera(from, R.string.go_back, 1);
        com.obsavik.mobilelib.ui.CameraActivity camera = next(com.obsavik.mobilelib.ui.CameraActivity.class);
        android.view.View shutter = camera.findViewById(R.id.camera_take_photo);
        // The shutter is tapped before any preview surface exists, so the camera is not ready and
        // the screen answers with the permission dialog.
        tap(shutter);
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(camera.getString(R.string.no_camera_permission),
                ((TextView) ((android.view.ViewGroup) alert.findViewById(R.id.cw_dialog_container)).getChildAt(0)).getText().toString().trim());
        // The not-ready path must leave the shutter enabled, so a later tap can still take a
        // photo.
        assertTrue(shutter.isEnabled());
        tap(camera.findViewById(R.id.camera_cancel));
        // Cancel finishes the camera screen even with the permission dialog showing.
        assertTrue(camera.isFinishing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aShotThatGivesNoPictureExplainsTheCameraPermissionAndReturnsNoPicture() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseJumpManager.jumpToCamera(from, R.string.go_back, 1);
        com.obsavik.mobilelib.ui.CameraActivity camera = next(com.obsavik.mobilelib.ui.CameraActivity.class);
        android.view.SurfaceView preview = ((com.obsavik.mobilelib.widget.ToucheFocusCameraPreview) camera.findViewById(R.id.camera_camera)).getCameraPreview();
        // the preview's surface comes up as on a device; the stand-in camera's shot is empty, so it decodes to no picture
        for (android.view.SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // Each registered callback gets surfaceCreated and then surfaceChanged with a 720×960
            // RGBA_8888 size, the order a device delivers them in.
            c.surfaceCreated(preview.getHolder());
            c.surfaceChanged(preview.getHolder(), android.graphics.PixelFormat.RGBA_8888, 720, 960);
        }
        // CWCamera is a shared instance used by the screen; the test reads it only to see when the
        // preview runs.
        com.obsavik.mobilelib.widget.CWCamera cw = com.obsavik.mobilelib.widget.CWCamera.instance();
        // Waiting for a previewing camera makes the shutter take the shot path instead of the
        // not-ready path of the test above.
        waitUntil("the preview started", () -> cw.getCamera() != null && shadowOf(cw.getCamera()).isPreviewing());
        tap(camera.findViewById(R.id.camera_take_photo));
        // An empty shot does not close the screen; it shows a dialog first.
        assertFalse(camera.isFinishing());
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        tap(alert.findViewById(R.id.cw_dialog_button_ok));
        // Confirming the dialog finishes the screen with RESULT_CANCELED, so the caller gets no
        // picture.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        // Ends the surface lifecycle opened above by calling surfaceDestroyed on every callback.
        for (android.view.SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(preview.getHolder());
    }
}
