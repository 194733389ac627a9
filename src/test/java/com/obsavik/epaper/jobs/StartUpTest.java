package com.obsavik.epaper.jobs;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.obsavik.epaper.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartUpTest extends JobTest {
    @Test
    public void firstStartShowsTheAgreement() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertNotNull(next(com.obsavik.epaper.modules.me.ui.AgreementActivity.class));
    }

    @Test
    public void signInReachesTheMainScreen() {
        assertNotNull(signIn("13800000001", "123456"));
    }
}
