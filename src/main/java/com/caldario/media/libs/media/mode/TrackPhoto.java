/*
 * Shows a photo on a drawing scene, lets the user drag it or resize it with eight handles in an
 * overlay, and stores it as a 23-byte record that names a PNG file by its CRC32. The context
 * constructor copies the background into cacheBitmap and builds the handles through large().
 * renderBuffer() then repaints the cache, the photo and the handle overlay onto that background,
 * under the shared lock. Touches run touchDown (edit() picks a handle), then moveTo (shift or
 * rebuild the photo), then touchUp (keep editing or commit and free bitmaps). process() later
 * writes the PNG on the engine, and draw(Bitmap) reloads it by name for replay.
 */
package com.caldario.media.libs.media.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.ImageUtils;
import com.caldario.media.libs.utils.MSys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.CRC32;

public class TrackPhoto extends TrackBase {

	/**
	 * Resizes always scale from this bitmap rather than from the last resized copy, so repeated
	 * resizes do not compound quality loss; move() never recycles it.
	 */
	private Bitmap primaryBitmap;//原始图片
	/**
	 * The bitmap currently shown; move() replaces it with a new bitmap on every resize step, and
	 * draw(Bitmap) uses it only briefly for the decoded file before recycling it.
	 */
	private Bitmap mBitmap;
	/**
	 * Drawn first by renderBuffer so each repaint restores the scene beneath the photo after the
	 * background is cleared.
	 */
	private Bitmap cacheBitmap;//场景中除图片以外的东西构成的bitmap
	private short startX;
	private short startY;
	/**
	 * Twelve-byte name slot written by format() and filled by transform(); photoName bytes are
	 * copied into its start.
	 */
	private byte[] fileCrc32Name = new byte[12];
	private short width;
	private short height;
	private String photoName;
	private String dataSource;
	private boolean isSingleClick;
	private long downTime;
	private boolean hasProcessed;
	/**
	 * Photo size used by isInArea(); createCropBitmap() refreshes it from mBitmap.
	 */
	private int w ;
	private int h ;
	private boolean isCrop;
	private Canvas cacheCanvas;
	
	/**
	 * One type byte, one short length, then a 20-byte payload: 2 for x, 2 for y, 12 for the name,
	 * 2 for width and 2 for height.
	 */
	private static final int LENGTH = 23;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Extra overlay width and height around the photo; renderBuffer and edit() offset by 10, half
	 * of it, so the frame sits 10 px outside each side.
	 */
	private static final int CROP_EDGE = 20;
	private ArrayList<CropImage> cropImages;
	private Paint cropPaint;
	private Bitmap cropBitmap;
	/**
	 * Last touch point; moveTo measures each step's delta against it.
	 */
	private float x ;
	private float y ;
	private int screenWidth;
	private int screenHeight;
	private boolean isFixOperate;
	private Context mContext;
	/**
	 * Which handle is grabbed; FLAG_NONE makes move() drag the photo instead of resizing it.
	 */
	private int editFlag;
	private Paint alphaPaint;
	private CropImage curCropImage;
	private Canvas mCanvas;

    private static final int WH_STATE_WIDTH = 1;
    private static final int WH_STATE_HEIGHT = 2;

    /**
     * Size of a side handle image, set in large(); it stays 0 when there is no context.
     */
    private int cropW;
    private int cropH;

    public static int CROP_BORDER_BOLOR = 0x88B8860B;
    /**
     * Static, so every instance serialises its drawing onto the background through this one
     * monitor.
     */
    public static final Object lockBackimgObj = new Object();
	
	/**
	 * The given background is painted on directly through mCanvas, while cacheBitmap keeps a copy
	 * of its contents from before the photo was added.
	 */
	public TrackPhoto(float x, float y, Bitmap background , Bitmap bitmap,Context context){
		this.mBitmap = bitmap;
		primaryBitmap = bitmap;
		cacheBitmap = background.copy(Bitmap.Config.ARGB_8888, false);
		displayHeight = background.getHeight();
		displayWidth = background.getWidth();
		w = bitmap.getWidth();
		h = bitmap.getHeight();
		// Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel, e.g.
		// 12.6 becomes 13.
		startX = (short) (x+0.5f);
		startY = (short) (y+0.5f);
		cropW = 0;
		cropH = 0;
		mContext = context;
		// Without a context no handles are loaded in large(), so edit() can never select one and
		// the photo can only be dragged.
		if(context!=null){
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		}
		editFlag = CropImage.FLAG_NONE;
		alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		alphaPaint.setAlpha(170);
		mCanvas = new Canvas(background);
		large();
		renderBuffer();
	}
	
	/**
	 * Clears the whole background, then redraws the cache, the photo and, while isCrop is set, the
	 * handle overlay, in that order so the overlay lies on top.
	 */
	private void renderBuffer(){
        synchronized (lockBackimgObj) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if(cacheBitmap!=null&&!cacheBitmap.isRecycled()){
                mCanvas.drawBitmap(cacheBitmap,0,0,null);
            }
            mCanvas.drawBitmap(mBitmap,startX,startY,null);
            if(isCrop){
                // Overlay origin example: startX 200 and cropW 40 give x 170, and the frame rect
                // inset by cropW/2 then starts at 190, 10 px left of the photo.
                mCanvas.drawBitmap(cropBitmap, startX-10-cropW/2, startY-10-cropH/2, null);
            }
        }

	}
	
	public Bitmap getPrimaryBitmap(){
		return primaryBitmap;
	}
	public Bitmap getCacheBitmap(){
		return cacheBitmap;
	}
	
	public void setSingleClick(){
		isSingleClick = true;
	}

	public short getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = (short) startX;
	}

	public short getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = (short) startY;
	}

	public byte[] getFileCrc32Name() {
		return fileCrc32Name;
	}

	public void setFileCrc32Name(byte[] fileCrc32Name) {
		this.fileCrc32Name = fileCrc32Name;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = (short) width;
	}

	public short getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = (short) height;
	}
	
	/**
	 * Used by clone(); only a canvas is created, so bitmaps, handles and cropPaint stay unset.
	 */
	public TrackPhoto(){
	    mCanvas = new Canvas();
	}

	
	/**
	 * Paints the photo once onto the background; no cache copy or handle overlay is made.
	 */
	public TrackPhoto(float x, float y,Bitmap background, Bitmap bitmap) {
		this(x,y,bitmap);
		this.mCanvas = new Canvas(background);
		mCanvas.drawBitmap(bitmap, startX, startY, null);
	}
	
	public TrackPhoto(float x, float y,Bitmap bitmap) {
		mBitmap = bitmap;
		startX = (short) (x+0.5f);
		startY = (short) (y+0.5f);
		width = (short) bitmap.getWidth();
		height = (short) bitmap.getHeight();
	}

	/**
	 * Writes type 3, payload length 20, position, name slot and size; a photoName longer than 12
	 * bytes in the default charset makes arraycopy throw. A shorter name leaves the later slot
	 * bytes as they were.
	 */
	@Override
	public byte[] format() {
		buffer = ByteBuffer.allocate(LENGTH);
		buffer.put((byte) 3);
		buffer.putShort((short) 20);
		buffer.putShort(startX);
		buffer.putShort(startY);
		if(photoName!=null){
			byte[] bytes = photoName.getBytes();
			System.arraycopy(bytes, 0, fileCrc32Name, 0, bytes.length); 
		}
		buffer.put(fileCrc32Name);
		buffer.putShort(width);
		buffer.putShort(height);
		((Buffer) buffer).flip();
		// array() returns the whole 23-byte backing array, so the flip has no effect on the
		// result.
		return buffer.array();
	}
	
	public String getPhotoName() {
		return photoName;
	}
	
	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}
	
	@Override
	public TrackPhoto transform(ByteBuffer data){
		if(data.limit()>=20){
			startX = data.getShort();
			startY = data.getShort();
			data.get(fileCrc32Name);
			width = data.getShort();
			height = data.getShort();
			// Only the first 8 bytes form the name, matching the 8 hex digits that process()
			// produces.
			photoName = new String(fileCrc32Name, 0, 8);
			return this;
		}
		return null;
	}

	
	public void setData(String data){
		dataSource = data;
	}

    @Override
    public void draw(Bitmap back){
        int w = back.getWidth();
        int h = back.getHeight();
        boolean shouldDrawOnBack = (startX != 0|| startY != 0
                || Math.abs(width * SCALE - w) > 1
                || Math.abs(height * SCALE - h) > 1)&&version!= TrackHeader.VERSION_1;
        long currentTimeMillis = System.currentTimeMillis();
        mBitmap = BitmapFactory.decodeFile(dataSource+"/photo/"+photoName);
        // When downscaling, the full-size decode is recycled as soon as ImageUtils.matrix returns
        // a different bitmap, so only one copy stays in memory.
        if (SCALE < 1 && SCALE < 1) {
            if (mBitmap != null) {
                Bitmap bitmap = mBitmap;
                mBitmap = ImageUtils.matrix(mBitmap, SCALE);
                if (bitmap != null && bitmap != mBitmap
                        && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            if (shouldDrawOnBack) {
                // Retargets the shared canvas to the replay bitmap before drawing on it.
                mCanvas.setBitmap(back);
                mCanvas.drawBitmap(mBitmap, startX * SCALE, startY * SCALE, null);
            } else {
                // The cache layer is cleared first, so the photo replaces whatever was cached;
                // setCanvas() must have been called before this branch runs.
                cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                cacheCanvas.drawBitmap(mBitmap, startX * SCALE, startY * SCALE,
                        null);
            }
            // The decoded bitmap is not kept; each replay decodes the file again.
            mBitmap.recycle();
            mBitmap = null;
        }
        CWLog.d("debug", "expend:" + (System.currentTimeMillis()-currentTimeMillis));
    }


	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void setCanvas(Canvas canvas){
		cacheCanvas = canvas;
	}

	@Override
	public void moveTo(float x, float y) {
		float offsetX = this.x-x;
		float offsetY = this.y-y;
		action = ACTION_MOVE;
		
		int left = (int) (startX-offsetX);
		int right = left+mBitmap.getWidth();
		int top = (int) (startY-offsetY);
		int bottom = top + mBitmap.getHeight();
		
		if(left<0||right>displayWidth){
			offsetX = 0;
		}
		if(top<0||bottom>displayHeight){
			offsetY = 0;
		}
		move(offsetX, offsetY);
		this.x = x;
		this.y = y;
		renderBuffer();
	}
	
	/**
	 * In resize mode, a left or top handle grows the size by the delta and shifts the start by the
	 * same amount, so the opposite edge stays put. Example: dragging the left handle 15 px left
	 * gives dx 15, w plus 15 and startX minus 15. A right or bottom handle changes only the size,
	 * with the sign reversed.
	 */
	private void move(float dx, float dy) {

		if(editFlag == CropImage.FLAG_NONE){
			startX = (short) (startX-dx);
			startY = (short) (startY-dy);
		}else{	//the photo was edit position,so must adjust the photo size.
			
			int w = mBitmap.getWidth();
			int h = mBitmap.getHeight();
			Bitmap old = mBitmap;
			switch(editFlag){
				case CropImage.FLAG_LEFT:
					w = valid(w+(int)dx, WH_STATE_WIDTH);
					mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					startX = (short) (startX-dx);
					break;
				case CropImage.FLAG_TOP:
					h = valid(h+(int)dy,WH_STATE_HEIGHT);
					mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					startY = (short) (startY-dy);
					break;
				case CropImage.FLAG_RIGHT:
					w = valid(w-(int)dx, WH_STATE_WIDTH);
					mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					break;
				case CropImage.FLAG_BOTTOM:
					h = valid(h-(int)dy, WH_STATE_HEIGHT);
					mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					break;
				case CropImage.FLAG_LEFT_TOP:
					w = valid(w+(int)dx, WH_STATE_WIDTH);
					h = valid(h+(int)dy, WH_STATE_HEIGHT);
					mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					startX = (short) (startX-dx);
					startY = (short) (startY-dy);
					break;
				case CropImage.FLAG_RIGHT_TOP:
					w = valid(w-(int)dx, WH_STATE_WIDTH);
					h = valid(h+(int)dy,WH_STATE_HEIGHT);
					mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					startY = (short) (startY-dy);
					break;
				case CropImage.FLAG_LEFT_BOTTOM:
					w = valid(w+(int)dx, WH_STATE_WIDTH);
					h = valid(h-(int)dy, WH_STATE_HEIGHT);
					mBitmap = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
					startX = (short) (startX-dx);
					break;
				case CropImage.FLAG_RIGHT_BOTTOM:
					w = valid(w-(int)dx,WH_STATE_WIDTH);
					h = valid(h-(int)dy, WH_STATE_HEIGHT);
					mBitmap = Bitmap.createBitmap(w, h,
							Bitmap.Config.ARGB_8888);
					break;
				default:
					break;
			}
			
			// Every resize redraws primaryBitmap stretched to the full new rect, so the aspect
			// ratio follows the handle drag and is not preserved.
			Canvas canvas = new Canvas(mBitmap);
			
			Rect rect = new Rect(0, 0, mBitmap.getWidth(),mBitmap.getHeight());
			width = (short) rect.width();
			height = (short) rect.height();
			try {
				canvas.drawBitmap(primaryBitmap, null, rect, null);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The first resize replaces primaryBitmap itself, which must survive, so only earlier
			// resized copies are recycled.
			if(old!=primaryBitmap){
				old.recycle();
			}
			createCropBitmap();
		}
	}
	
	
	/**
	 * Rebuilds the overlay for the current photo size: a frame rect plus eight handle images, each
	 * stored with its box in xy for hit testing by edit(). Example: a 100x80 photo with 40x40
	 * handles gives a 160x140 overlay, a frame from (20,20) to (140,120), and the left handle's
	 * top at 50.
	 */
	public void createCropBitmap(){
		w = mBitmap.getWidth();
		h = mBitmap.getHeight();
		if(cropBitmap!=null&&!cropBitmap.isRecycled()){
			cropBitmap.recycle();
			cropBitmap = null;
		}
		
		cropBitmap = Bitmap.createBitmap(w+CROP_EDGE+cropW,h+CROP_EDGE+cropH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cropBitmap);
		Rect rect = new Rect(cropW/2,cropH/2, cropBitmap.getWidth()-cropW/2, cropBitmap.getHeight()-cropH/2);
		canvas.drawRect(rect, cropPaint);
		
		// A non-empty list must hold all eight entries, read by index 0 to 7 below: sides first,
		// then corners.
		if(cropImages!=null&&cropImages.size()>0){
			//左
			int canvasW = cropBitmap.getWidth();
			int canvasH = cropBitmap.getHeight();
			CropImage image = cropImages.get(0);
			image.flag = CropImage.FLAG_LEFT;
			image.xy[0] = 0;
			image.xy[1] = (canvasH-cropH)/2;
			image.xy[2] = image.bitmapNormal.getWidth();
			image.xy[3] = image.bitmapNormal.getHeight()+image.xy[1];
			Bitmap b = getCropBitmap(image);
			canvas.drawBitmap(b, image.xy[0],image.xy[1], null);
			//上
			image = cropImages.get(1);
			image.flag = CropImage.FLAG_TOP;
			image.xy[0] = (canvasW-cropW)/2;
			image.xy[1] = 0;
			image.xy[2] = image.bitmapNormal.getWidth()+image.xy[0];
			image.xy[3] = image.bitmapNormal.getHeight();
			b = getCropBitmap(image);
			canvas.drawBitmap(b, image.xy[0], image.xy[1], null);
			//右
			image =cropImages.get(2);
			image.flag = CropImage.FLAG_RIGHT;
			image.xy[0] = canvasW-cropW;
			image.xy[1] = (canvasH-cropH)/2;
			image.xy[2] = image.bitmapNormal.getWidth()+image.xy[0];
			image.xy[3] = image.bitmapNormal.getHeight()+image.xy[1];
			b = getCropBitmap(image);
			canvas.drawBitmap(b, image.xy[0], image.xy[1], null);
			//下
			image = cropImages.get(3);
			image.flag = CropImage.FLAG_BOTTOM;
			image.xy[0] = (canvasW-cropH)/2;
			image.xy[1] = (canvasH-cropH);
			image.xy[2] = image.bitmapNormal.getWidth()+image.xy[0];
			image.xy[3] = image.bitmapNormal.getHeight()+image.xy[1];
			b = getCropBitmap(image);
			canvas.drawBitmap(b, image.xy[0], image.xy[1], null);
			//左上
			image = cropImages.get(4);
			image.flag = CropImage.FLAG_LEFT_TOP;
			// Corner handles start a quarter handle outside the overlay so the larger rotated
			// images straddle the frame's corners.
			image.xy[0] = -cropW/4;
			image.xy[1] = -cropH/4;
			image.xy[2] = image.bitmapNormal.getWidth()+image.xy[0];
			image.xy[3] = image.bitmapNormal.getHeight()+image.xy[1];
			b = getCropBitmap(image);
			canvas.drawBitmap(b, image.xy[0], image.xy[1], null);
			//右上
			image = cropImages.get(5);
			image.flag = CropImage.FLAG_RIGHT_TOP;
			image.xy[0] = canvasW-cropW*5/4;
			image.xy[1] = -cropH/4;
			image.xy[2] = image.bitmapNormal.getWidth()+image.xy[0];
			image.xy[3] = image.bitmapNormal.getHeight()+image.xy[1];
			b = getCropBitmap(image);
			canvas.drawBitmap(b, image.xy[0], image.xy[1], null);
			//右下
			image = cropImages.get(6);
			image.flag = CropImage.FLAG_RIGHT_BOTTOM;
			image.xy[0] = canvasW-cropW*5/4;
			image.xy[1] = canvasH-cropH*5/4;
			image.xy[2] = image.bitmapNormal.getWidth()+image.xy[0];
			image.xy[3] = image.bitmapNormal.getHeight()+image.xy[1];
			b = getCropBitmap(image);
			canvas.drawBitmap(b, image.xy[0], image.xy[1], null);
			//左下
			image = cropImages.get(7);
			image.flag = CropImage.FLAG_LEFT_BOTTOM;
			image.xy[0] = -cropW/4;
			image.xy[1] = canvasH-cropH*5/4;
			image.xy[2] = image.bitmapNormal.getWidth()+image.xy[0];
			image.xy[3] = image.bitmapNormal.getHeight()+image.xy[1];
			b = getCropBitmap(image);
			canvas.drawBitmap(b, image.xy[0], image.xy[1], null);
		}
	}
	
	private Bitmap getCropBitmap(CropImage image) {
		// The pressed image marks the handle that edit() last selected.
		return image.isEdit?image.bitmapPress:image.bitmapNormal;
	}

	/**
	 * Clamps a new side length to at least 5 and at most 1.2 times the screen size on that axis,
	 * e.g. a 1080-wide screen caps width at 1296.
	 */
	private int valid(int value,int whType) {
		if(value<=5){//不允许很小很小，这是底线
			return 5;
		}
		
		if(whType == WH_STATE_HEIGHT && value > screenHeight*1.2){
			return (int) (screenHeight*1.2);
		}
		
		if(whType == WH_STATE_WIDTH && value >screenWidth*1.2){
			return (int) (screenWidth*1.2);
		}
		return value;
	}

	/**
	 * Builds the handle set once: the side images come from the jar, and the corner images are the
	 * first side pair rotated by +45 and -45 degrees. It always rebuilds the overlay and turns it
	 * on, so renderBuffer shows it.
	 */
	public void large(){
		if(cropImages==null){
			cropImages = new ArrayList<TrackPhoto.CropImage>();
			cropPaint = new Paint();
			cropPaint.setAntiAlias(true);
			cropPaint.setStrokeWidth(5);
			cropPaint.setColor(CROP_BORDER_BOLOR);
			cropPaint.setStyle(Paint.Style.STROKE);
			if(mContext!=null){
				CropImage image;
				Bitmap normal;
				Bitmap press;
				
				for(int i = 0 ; i<4 ; i++){
					image = new CropImage();
					if(i%2 == 0){
						normal = MSys.getBitmapFromJar("/images_media/rotate_horizontalrotate_a.png", TrackPhoto.class);
						press = MSys.getBitmapFromJar("/images_media/rotate_horizontalrotate_c.png", TrackPhoto.class);
					}else{
						normal = MSys.getBitmapFromJar("/images_media/rotate_verticalrotate_a.png", TrackPhoto.class);
						press = MSys.getBitmapFromJar("/images_media/rotate_verticalrotate_c.png",TrackPhoto.class);
					}
					image.bitmapNormal = normal;
					image.bitmapPress = press;
					// Set on each pass, so the final value comes from the last side image loaded,
					// a vertical one.
					cropW = image.bitmapNormal.getWidth();
					cropH = image.bitmapNormal.getHeight();
					cropImages.add(image);
				}
				Matrix matrix = new Matrix();
				matrix.setRotate(45);
				normal = cropImages.get(0).bitmapNormal;
				press = cropImages.get(0).bitmapPress;
				int w = normal.getWidth();
				int h = normal.getHeight();
				// Rotation with a matrix gives a bitmap larger than w by h, because the rotated
				// bounds grow.
				Bitmap normal45 = Bitmap.createBitmap(normal, 0, 0, w, h, matrix, true);
				Bitmap press45 = Bitmap.createBitmap(press, 0, 0, w, h, matrix, true);
				matrix.setRotate(-45);
				Bitmap normal_45= Bitmap.createBitmap(normal, 0, 0, w, h, matrix, true);
				Bitmap press_45= Bitmap.createBitmap(press, 0, 0, w, h, matrix, true);
				for(int i = 0; i<4; i++){
					image = new CropImage();
					if(i%2 == 0){
						image.bitmapNormal = normal45;
						image.bitmapPress = press45;
					}else{
						image.bitmapNormal = normal_45;
						image.bitmapPress = press_45;
					}
					cropImages.add(image);
				}
			}
		}
		createCropBitmap();
		isCrop = true;
	}
	
	/**
	 * The inequalities are strict, so a point exactly on the photo's edge counts as outside.
	 */
	public boolean isInArea(float x, float y){
		if(x>startX&&y>startY&&x<startX+w&&y<startY+h){
			return true;
		}
		return false;
	}
	@Override
	public void release() {
	    reset();
	    if (!isRecord()) {
        	if (primaryBitmap != null
        			&& !primaryBitmap.isRecycled()) {
        		primaryBitmap.recycle();
        		primaryBitmap = null;
        	}
        	if (mBitmap != null
        			&& !mBitmap.isRecycled()) {
        		mBitmap.recycle();
        		mBitmap = null;
        	}	    
	    }


		if (cropBitmap!=null&&!cropBitmap.isRecycled()) {
			cropBitmap.recycle();
			cropBitmap = null;
		}
		if (cropImages!=null&&!cropImages.isEmpty()) {
			for(CropImage image: cropImages){
				if(image.bitmapNormal!=null&&!image.bitmapNormal.isRecycled()){
					image.bitmapNormal.recycle();
					image.bitmapNormal = null;
				}
				if(image.bitmapPress!=null&&!image.bitmapPress.isRecycled()){
					image.bitmapPress.recycle();
					image.bitmapPress = null;
				}
			}
		}
		if(cacheBitmap!=null&&!cacheBitmap.isRecycled()){
		    cacheBitmap.recycle();
		}
		System.gc();
	}

	@Override
	public boolean touchDown(float x, float y) {
	
		downTime = System.currentTimeMillis();
		action = ACTION_DOWN;
		this.x = x;
		this.y = y;
		edit(x,y);
		createCropBitmap();
        renderBuffer();
		return false;
	}
	



	@Override
	public boolean touchUp(float x, float y) {
		action = ACTION_UP;
		if (System.currentTimeMillis() - downTime < 200) {
			isSingleClick = true;
		}
		
		if((!isSingleClick)&&(!isFixOperate)){	
			resetEdit();
			createCropBitmap();
			renderBuffer();
			return false;
		}
		
		width = (short)mBitmap.getWidth();
		height = (short)mBitmap.getHeight();
        
		reset();
		renderBuffer();
        release();
		return true;
	}
	
	/**
	 * Converts the touch into overlay coordinates by subtracting the same origin renderBuffer
	 * uses. Every handle's isEdit is updated, and where boxes overlap the last matching handle
	 * sets editFlag. Points at or above and left of the overlay origin match nothing.
	 */
	public boolean edit(float x, float y) {
		int size = cropImages.size();
		editFlag = CropImage.FLAG_NONE;
		x -= startX-10-cropW/2;
		y -= startY-10-cropH/2;
		boolean isEdit = false;
		for ( int i = 0; i<size; i++){
			if(x>0&&y>0){
				CropImage image = cropImages.get(i);
				if(x>image.xy[0]&&y>image.xy[1]&&x<image.xy[2]&&y<image.xy[3]){
					editFlag = image.flag;
					image.isEdit = true;
					curCropImage = image;
					isEdit = true;
				}else{
					image.isEdit = false;
				}
			}
		}
		return isEdit;
	}
	
	public void reset(){
		isCrop = false;
	}
	
	public void resetEdit() {
		if(curCropImage!=null){
			curCropImage.isEdit = false;
			createCropBitmap();
		}
	}


	@Override
	public boolean merge(TrackBase track) {
		return false;
	}

	@Override
	public TrackBase clone() {
		TrackPhoto trackPhoto = new TrackPhoto();
		trackPhoto.fileCrc32Name = fileCrc32Name;
		trackPhoto.height = height;
		trackPhoto.photoName = photoName;
		trackPhoto.startX = startX;
		trackPhoto.startY = startY;
		trackPhoto.width = width;
		trackPhoto.action = action;
		trackPhoto.dataSource = dataSource;
		trackPhoto.hasProcessed = hasProcessed;
		trackPhoto.isSingleClick = isSingleClick;
		return trackPhoto;
	}

	@Override
	public boolean hasProcessAdd() {
		return true;
	}

	@Override
	public boolean hasProcessed() {
		return hasProcessed;
	}

	@Override
	public void markProcess() {
		hasProcessed = true;
	}
	
	@Override
	public boolean isSingleClick() {
		return isSingleClick;
	}

	@Override
	public boolean hasContent() {
		return isSingleClick;
	}

	@Override
	public boolean fixPosition() {
		isFixOperate = true;
		touchUp(x, y);
		return true;
	}

	@Override
	public void process(final String path) {
		getEngine();
		engine.execute(new Runnable() {
			@Override
			public void run() {
				ByteArrayOutputStream outContent = new ByteArrayOutputStream();
				    CWLog.d("debug", "recycle:"+mBitmap.isRecycled());
					mBitmap.compress(Bitmap.CompressFormat.PNG, 20, outContent);
					byte[] bytes = outContent.toByteArray();
					CRC32 crc32 = new CRC32();
					crc32.update(bytes);
					String fileName = String.format("%08x", crc32.getValue()).toUpperCase();
	    			photoName = fileName;
	    			File pathFile = new File(path, "photo");
	    			if (!pathFile.exists()) {
	    				pathFile.mkdirs();
	    			}

	    			File file = new File(pathFile,fileName);
	    			if (!file.exists()) {
	    				for(int i = 0;i<3;i++){
	    				    try {
	                            FileOutputStream fos = new FileOutputStream(file);
	                            fos.write(bytes);
	                            fos.flush();
	                            fos.close();
	                            break;
	                        } catch (IOException e) {
	                            e.printStackTrace();
	                        }
	    				}
	    			}
	    
	    		
				markProcess();
				// Clearing the record flag lets the release() call below recycle the photo bitmaps
				// too.
				setRecord(false);
				release();
			}
		});

	}
	

	
	/**
	 * A flag is assigned explicitly to each list entry, so the two lower corners' flags (7 and 6)
	 * differ from their indices (6 and 7); move() switches on the flag. xy holds left, top, right
	 * and bottom in overlay coordinates.
	 */
	static class CropImage{
		public static final int FLAG_NONE = -1;
		public static final int FLAG_LEFT = 0;
		public static final int FLAG_TOP = 1;
		public static final int FLAG_RIGHT = 2;
		public static final int FLAG_BOTTOM = 3;
		public static final int FLAG_LEFT_TOP = 4;
		public static final int FLAG_RIGHT_TOP = 5;
		public static final int FLAG_RIGHT_BOTTOM = 7;
		public static final int FLAG_LEFT_BOTTOM = 6;
		public int flag;
		public float[] xy = new float[4];
		public Bitmap bitmapNormal;
		public Bitmap bitmapPress;
		public boolean isEdit;
	}

	
}
