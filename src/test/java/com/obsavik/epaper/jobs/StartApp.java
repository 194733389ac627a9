package com.obsavik.epaper.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.AgreementActivity;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a phone's launcher would (mvn -B test -Dtest=StartApp [-Daccount=.. -Dpassword=..]), follows the
 * screens it opens, and saves a PNG of each under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends JobTest {
    private final File dir = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        System.out.println("server stand-in on " + server().baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        save(screen, "");
        screen = follow();
        if (screen instanceof AgreementActivity) {
            tap(screen.findViewById(R.id.btn_go_main));
            screen = follow();
        }
        String account = System.getProperty("account"), password = System.getProperty("password");
        if (screen instanceof NewLoginActivity && account != null && password != null) {
            logIn((NewLoginActivity) screen, account, password);
            screen = follow();
        }
        if (screen instanceof MainActivity) {
            int[] tabs = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4};
            for (int i = 0; i < tabs.length; i++) {
                tap(screen.findViewById(tabs[i]));
                save(screen, "-tab" + (i + 1));
            }
        }
    }

    /** The next screen the app started, whatever its class, created and resumed, and its PNG. */
    private Activity follow() throws Exception {
        Intent[] seen = new Intent[1];
        waitUntil("the next screen", () -> (seen[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<? extends Activity> type = Class.forName(seen[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, seen[0]).setup().get();
        save(screen, "");
        return screen;
    }

    /** Lets the server's answers arrive, then draws the window into target/screens/NN-Class(suffix).png. */
    private void save(Activity screen, String suffix) throws IOException {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d-%s%s.png", ++shot, screen.getClass().getSimpleName(), suffix));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + png);
    }
}
