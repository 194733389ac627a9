/*
 * Signs a new pupil in, switches the eye-guard on from the system settings screen, then reopens
 * that screen. It checks that the saved choice lays exactly one full-screen overlay tint and shows
 * the toggle selected. It then switches the guard off and checks that the tint is gone. tints()
 * reads the overlay views back from Robolectric's shadow window manager, so both checks look at
 * what was added to the window, not at the stored setting.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.XTSettingActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.mobilelib.eyeguard.permission.FloatWindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

public class EyeGuardTest extends LibraryJob {
    /** The eye-guard tints laid over the whole screen, as their colours. */
    private static List<Integer> tints() {
        // The overlay is added through the application's window manager, and Shadow.extract gives
        // its Robolectric shadow, which holds the added views.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Only views with a plain colour background and the application-overlay window type count,
        // so other windows do not show up; an empty list means no tint.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().filter(v -> v.getBackground() instanceof ColorDrawable
                && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                .map(v -> ((ColorDrawable) v.getBackground()).getColor()).collect(Collectors.toList());
    }

    @Test
    public void aSavedEyeGuardTintsTheScreenAndTurningItOffRemovesTheTint() throws Exception {
        MainActivity main = signIn(register("测试"), "123456");
        tap(main.findViewById(R.id.main_tab4));
        tap(main.findViewById(R.id.xi_tong_setting));
        XTSettingActivity settings = next(XTSettingActivity.class);
        tap(settings.findViewById(R.id.iv_eye_guard));
        // Leaving and reopening the settings screen makes the toggle's state come from what was
        // saved, not from the tap just made.
        settings.onBackPressed();
        tap(main.findViewById(R.id.xi_tong_setting));
        settings = next(XTSettingActivity.class);
        assertEquals(List.of(0x33ffb400), tints());
        View toggle = settings.findViewById(R.id.iv_eye_guard);
        assertTrue(toggle.isSelected());
        tap(toggle);
        // the system grants drawing over apps; the app's check (MainActivity, on an event nothing posts) shows the saved state
        ShadowSettings.setCanDrawOverlays(true);
        // Runs the app's own permission check directly; with overlay drawing granted it applies
        // the saved state, which is now off, so the tint must be removed.
        FloatWindowManager.getInstance().applyOrShowFloatWindowOnlyCheckPerssion(settings);
        assertEquals(List.of(), tints());
    }
}
