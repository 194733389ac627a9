/*
 * Lets the user draw over an image whose path arrives in the PHOTOPATH intent extra, then writes
 * the canvas back to that same path as a PNG. init reads the path and sizes the static screen
 * fields with the longer side as width. It points the pallete at the file's parent directory, then
 * loads the existing image or starts from a blank canvas. The brush and eraser radio buttons
 * change the pallete's colour and width, and the up and down buttons scroll it in 200-pixel steps
 * tracked in UP_WIDTH. Each successful save adds a record to the static maps, oldlist and tempPath
 * fields. init uses the views assigned in findViews, so those must be found first.
 */
package com.obsavik.ciwongwrite;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obsavik.ciwongwrite.ui.CWBaseActivity;
import com.obsavik.ciwongwrite.widget.CWPallete;
import com.obsavik.ciwongwrite.widget.CWPanel;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.ciwongwrite.widget.Circle;
import com.obsavik.ciwongwrite.widget.Square;
import com.obsavik.mobilelib.utils.BaseSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JournalActivity extends CWBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the image path; init passes the value to new File, so the extra must be
     * present and non-null.
     */
    public static final String PHOTOPATH = "PHOTOPATH";
    /**
     * Vertical scroll offset of the pallete in pixels. It is static, so it is shared by all
     * instances, which is why init resets it to 0.
     */
    public static int UP_WIDTH;
    public static boolean isWrite = false;
    /**
     * Record of the most recent successful save, with the keys "imgae_path" and "isWrite".
     */
    public static Map<String, Object> maps;
    /**
     * Gets one entry per successful save and is never cleared here, so saving the same path twice
     * leaves two entries.
     */
    public static List<Map> oldlist = new ArrayList<Map>();
    public static String tempPath = "";
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_PERMISSION_SET = 2;
    private static final int REQUEST_CODE_CAPTURE = 3;//照相机
    private static final int REQUEST_CODE_MEDIA = 4;
    private static final int REQUEST_CODE_PERMISSION_MODIFY = 5;
    private static int POPU_PAINT_STYLE_WIDTH;
    /**
     * Tag values for the paint-style button: PAINT_STYLE_SELECT while the brush is chosen,
     * PAINT_STYLE_NORMAL after clearSelectStatus.
     */
    private static final int PAINT_STYLE_SELECT = 0;
    private static final int PAINT_STYLE_NORMAL = 1;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int CANVAS_WIDTH;
    public static int CANVAS_HEIGHT;
    public static int isclear = -1;
    public int sumpage = 0;
    private String mCameraPath;

    private CWPallete mPallete;
    private PopupWindow mPaintStyle;
    private RadioButton iv_paintStyle;
    private RadioButton iv_eraser;
    private ViewGroup mainContainer;
    private CWPanel panel;

    public ImageView up;

    public ImageView down;
    public TextView tv_finish;
    private TextView tv_save;
    private ImageView iv_exit;

    public String tempsclass = "";
    public int tempsclasstyps = 0;
    private String temptitle = "";


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected int setView() {
        return R.layout.main;
    }

    @Override
    protected void findViews() {
        mainContainer = findViewById(R.id.mainContainer);
        iv_paintStyle = (RadioButton) findViewById(R.id.rb_paintStyle);
        iv_eraser = (RadioButton) findViewById(R.id.rb_eraser);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_save = (TextView) findViewById(R.id.tv_save);
        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        mPallete = (CWPallete) findViewById(R.id.pallete);
        panel = (CWPanel) findViewById(R.id.panel);
        up = (ImageView) findViewById(R.id.up);
        down = (ImageView) findViewById(R.id.down);
    }

    @Override
    protected void init() {
        mCameraPath = getIntent().getStringExtra(PHOTOPATH);
        mainContainer.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        up.setOnClickListener(this);
        down.setOnClickListener(this);
        OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The listener also fires when a button is unchecked, so only the button that has
                // just been checked is handled.
                if (button.isChecked()) {
                    int id = button.getId();
                    if (id == R.id.rb_paintStyle) {
                        Integer.parseInt(iv_paintStyle.getTag().toString());
                        // Choosing the brush always resets the colour to black and the width to 2,
                        // replacing any colour or width picked in the style popup.
                        // clearSelectStatus marks the tag NORMAL, and the next line sets it back
                        // to SELECT.
                        mPallete.setBrush();
                        clearSelectStatus();
                        mPallete.setColor(Color.BLACK);
                        mPallete.setWidth(2);
                        iv_paintStyle.setTag(PAINT_STYLE_SELECT);
                    } else if (id == R.id.rb_eraser) {
                        // The eraser draws in white and keeps the current width, and it leaves the
                        // tag at NORMAL.
                        clearSelectStatus();
                        mPallete.setEaser();
                        mPallete.setColor(Color.WHITE);


                    }
                }
            }
        };

        iv_paintStyle.setOnCheckedChangeListener(checkedListener);
        iv_eraser.setOnCheckedChangeListener(checkedListener);
        tv_finish.setOnClickListener(this);
        iv_exit.setOnClickListener(this);
        POPU_PAINT_STYLE_WIDTH = getResources().getInteger(R.integer.popu_paint_style_width);
        iv_paintStyle.setTag(PAINT_STYLE_SELECT);
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // Stores the longer side as the width: a 1080x1920 portrait screen gives SCREEN_WIDTH 1920
        // and SCREEN_HEIGHT 1080.
        if (metric.widthPixels < metric.heightPixels) {
            SCREEN_HEIGHT = metric.widthPixels;
            SCREEN_WIDTH = metric.heightPixels;
        } else {
            SCREEN_WIDTH = metric.widthPixels;
            SCREEN_HEIGHT = metric.heightPixels;
        }
        CANVAS_WIDTH = SCREEN_WIDTH;
        CANVAS_HEIGHT = SCREEN_HEIGHT;
        UP_WIDTH = 0;
        File cameraPath = new File(mCameraPath);
        // The data source is the directory that holds the image; File.getParent returns null if
        // the path has no parent.
        mPallete.setDataSource(cameraPath.getParent());
        // An existing file is opened for editing; otherwise the canvas starts empty and the file
        // is created on the first save.
        if (cameraPath.exists()) {
            editImage(mCameraPath);
        } else {
            addJournal();
        }

    }

    public void DelImges() {
        mPallete.clearScreen();
        mPallete.isWrite();
        mPallete.clearWrite();


    }

    public void showContent() {

        isWrite = false;

        mPallete.clearWrite();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            SaveImage();
        } else if (v.getId() == R.id.rb_paintStyle) {

        } else if (v.getId() == R.id.rb_eraser) {

        } else if (v.getId() == R.id.tv_finish) {
            // The activity closes only when saving succeeds, so a failed write keeps the drawing
            // on screen.
            if (SaveImage()) {
                finish();
            }
        } else if (v.getId() == R.id.iv_exit) {
            // Leaves without saving.
            finish();
        } else if (v.getId() == R.id.down) {
            // Measuring with UNSPECIFIED gives the pallete's full content height rather than a
            // height clipped by its parent.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mPallete.measure(w, h);
            int size = mPallete.getMeasuredHeight();
            // Scrolling down continues only while the offset is below both three screen heights
            // and the content height minus one screen. The check runs before the step is added, so
            // the offset can pass the bound by up to 199. For example, with SCREEN_HEIGHT 1080 and
            // size 3000 the bound is 1920, and the offset stops at 2000.
            if (UP_WIDTH < 3 * SCREEN_HEIGHT && UP_WIDTH < size - SCREEN_HEIGHT) {
                UP_WIDTH = UP_WIDTH + 200;
                mPallete.scrollTo(0, UP_WIDTH);
            }
            mPallete.invalit();

        } else if (v.getId() == R.id.up) {

            // The offset starts at 0 and changes only in steps of 200, so a positive value is at
            // least 200 and never drops below 0.
            if (JournalActivity.UP_WIDTH > 0) {
                JournalActivity.UP_WIDTH = JournalActivity.UP_WIDTH - 200;
                mPallete.scrollTo(0, JournalActivity.UP_WIDTH);
            }
            mPallete.invalit();


        }

    }

    // 传数据
    public String getPaths(List<Map> lists) {
        // Joins every "imgae_path" value with a trailing comma, so two entries give
        // "a.png,b.png,". A null or empty list gives an empty string, and a missing key adds the
        // text "null".
        String path = "";
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                path = path + lists.get(i).get("imgae_path") + ",";
            }
        }
        return path;
    }

    // 判断是否为已存在的文件
    public boolean isExistImage(String str) {
        // Returns true only for an existing regular file, and false for a directory or a missing
        // path.
        boolean isFile = (new File(str)).isFile();
        return isFile;
    }

    // 是否修改原图像
    public boolean UpdateImage(String path) {
        // Overwrites the given path with the current canvas. On success it clears the write flags;
        // on an IOException it returns false and leaves them set.
        Bitmap bitmap = mPallete.getBitmap();
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so Bitmap.compress ignores the quality value 80.
            bitmap
                    .compress(Bitmap.CompressFormat.PNG, 80,
                            out);
            out.flush();
            out.close();
        } catch (IOException e1) {

            e1.printStackTrace();
            return false;
        }

        isWrite = false;
        mPallete.clearWrite();
        return true;
    }

    public boolean SaveImage() {
        Bitmap bitmap = mPallete.getBitmap();
        // With a null bitmap nothing is written and no record is added, but the method still
        // reports success below.
        if (bitmap != null) {
            String path = mCameraPath;
            try {
                FileOutputStream out = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                out.flush();
                out.close();
                maps = new HashMap<String, Object>();
                maps.put("imgae_path", path);
                // Records whether the pallete held writing at the moment of saving.
                maps.put("isWrite", mPallete.isWrite());
                oldlist.add(maps);
                tempPath = path;
            } catch (IOException e1) {
                e1.printStackTrace();
                CWToast.makeText(JournalActivity.this, "保存失败", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }
        // Reports RESULT_OK and shows the toast unless writing the bitmap failed.
        setResult(RESULT_OK);
        CWToast.makeText(JournalActivity.this, "保存成功", Toast.LENGTH_SHORT)
                .show();
        return true;
    }

    private void addJournal() {
        // Starts a new drawing: clears the canvas, then resets the write state through
        // showContent.
        mPallete.clearScreen();
        showContent();

    }


    public static InputStream Bitmap2IS(Bitmap bm) {
        // Encodes the whole bitmap as a PNG in memory; toByteArray copies the buffer, so the
        // encoded bytes exist twice until baos is released.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
        return sbs;
    }


    public static Bitmap zoomImg(String filePath, int width, int height) {
        // Returns null if the file cannot be decoded.
        Bitmap bm = BitmapFactory.decodeFile(filePath);

        if (null != bm) {
            return zoomImg(bm, width, height);
        }
        return null;
    }


    public static Bitmap zoomImg(Context context, String pathString, int width, int height) {

        // Loads the image from the app's assets; it returns null if the asset cannot be opened or
        // decoded.
        AssetManager am = context.getAssets();

        try {
            InputStream is = am.open(pathString);
            Bitmap bm = BitmapFactory.decodeStream(is);

            if (null != bm) {
                return zoomImg(bm, width, height);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    private void delete() {
        // Clears the writing and the canvas and returns the paint-style tag to SELECT.
        mPallete.clearWrite();
        mPallete.clearScreen();
        clearSelectStatus();
        iv_paintStyle.setTag(PAINT_STYLE_SELECT);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_OK)
            return;

    }

    private void clearSelectStatus() {
        iv_paintStyle.setTag(PAINT_STYLE_NORMAL);
    }

    private void createPaintStyle() {
        // The popup is built once and reused on later calls.
        if (null == mPaintStyle) {
            LayoutInflater inflater = LayoutInflater.from(this);
            ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.paint_style, null);

            // The popup is 280 dp wide, converted to pixels, and focusable.
            mPaintStyle = new PopupWindow(contentView, BaseSystem.getPxByDpi(this, 280), WindowManager.LayoutParams.WRAP_CONTENT, true);
            int rowCount = contentView.getChildCount();
            final List<Circle> circles = new ArrayList<Circle>();
            final List<Square> squars = new ArrayList<Square>();
            // Each child of the content view must be a row ViewGroup. Each cell in a row is cast
            // to Square unless it is a Circle, so any other view type throws ClassCastException.
            for (int i = 0; i < rowCount; i++) {
                ViewGroup row = (ViewGroup) contentView.getChildAt(i);
                int cellCount = row.getChildCount();
                for (int j = 0; j < cellCount; j++) {
                    final View v = row.getChildAt(j);
                    if (v instanceof Circle) {
                        Circle view = (Circle) v;
                        circles.add(view);
                    } else {
                        Square view = (Square) v;
                        squars.add(view);
                    }
                    // Selection works within each kind only. A Square sets the colour and
                    // deselects the other squares, a Circle sets the width and deselects the other
                    // circles, and either click then closes the popup.
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clicked) {
                            if (clicked instanceof Square) {
                                for (int i = 0, count = squars.size(); i < count; i++) {
                                    Square item = squars.get(i);
                                    if (item == clicked) {
                                        item.setSelected();
                                        mPallete.setColor(item.getColor());
                                    } else {
                                        item.cancelSelected();
                                    }
                                }
                            } else if (clicked instanceof Circle) {
                                for (int i = 0, count = circles.size(); i < count; i++) {
                                    Circle item = circles.get(i);
                                    if (item == clicked) {
                                        item.setSelected();
                                        mPallete.setWidth(item.getPaintWidth());
                                    } else {
                                        item.cancelSelected();
                                    }
                                }
                            }

                            mPaintStyle.dismiss();
                        }
                    });
                }
            }

            // Lets a touch outside the popup dismiss it.
            mPaintStyle.setOutsideTouchable(true);
        }
    }

    public void editImage(String str) {

        // File.exists is also true for a directory, which would then be passed to setImagePath.
        boolean isFile = (new File(str)).exists();
        if (isFile) {
            mPallete.setImagePath(str);

        } else {
            CWToast.alert(this, R.string.del_error).show();

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
