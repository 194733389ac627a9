package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.obsavik.ciwongwrite.JournalActivity;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JournalTest extends JobTest {
    private static void stroke(View paper, float y) {
        long t = SystemClock.uptimeMillis();
        paper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int x = 60; x <= 260; x += 20) paper.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 260, y, 0));
    }

    private static boolean dark(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return Color.red(c) < 128 && Color.green(c) < 128 && Color.blue(c) < 128;
    }

    @Test
    public void penStrokesAreDrawnOverThePhotoTheEraserWipesThemThePenComesBackAndSavingWritesThePhotoBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.png");
        Bitmap white = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JournalActivity journal = Robolectric.buildActivity(JournalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JournalActivity.class).putExtra(JournalActivity.PHOTOPATH, photo.getPath())).setup().get();
        View paper = ((ViewGroup) journal.findViewById(R.id.pallete)).getChildAt(0);
        ((RadioButton) journal.findViewById(R.id.rb_paintStyle)).setChecked(true);
        stroke(paper, 60);
        stroke(paper, 140);
        ((RadioButton) journal.findViewById(R.id.rb_eraser)).setChecked(true);
        stroke(paper, 140);
        tap(journal.findViewById(R.id.rb_paintStyle));
        stroke(paper, 100);
        journal.findViewById(R.id.tv_save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(300, saved.getWidth());
        assertTrue(dark(saved, 150, 60));
        assertTrue(!dark(saved, 150, 140) && dark(saved, 150, 100));
        assertEquals(Activity.RESULT_OK, shadowOf(journal).getResultCode());
    }
}
