/*
 * Holds one photo on a track in two forms: a live bitmap the user can drag and resize, or a replay
 * record parsed from text and decoded from a file. While recording, draw paints mBitmap at
 * startX/startY, and in crop mode it also paints the frame bitmap around it. On replay, draw
 * decodes mPhotoMode.photoPath and paints it onto mCanvas at positions scaled by SCALE. large
 * loads up to eight handles and builds the frame, edit finds which handle a touch hits and sets
 * editFlag, and move then either shifts the photo or rebuilds mBitmap at a new size from
 * primaryBitmap and regenerates the frame. format writes "(x,y,photoName,width,height)", and
 * readTrackPhoto parses a ';'-joined list of such tuples.
 */
package com.caldario.libs.media.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.caldario.libs.utils.CWLog;
import com.caldario.media.libs.utils.MSys;

import java.util.ArrayList;
import java.util.List;

public class TrackPhoto extends TrackMove
{
	private static final long serialVersionUID = 1L;
	/**
	 * Recorded values that only format reads; only the six-argument constructor sets them, so they
	 * stay zero for the other constructors.
	 */
	private long photoName;
	private float x;
	private float y;
	private int width;
	private int height;
	/**
	 * Replay data set by readTrackPhoto; draw reads it only when isRecord is false.
	 */
	private PhotoMode mPhotoMode;
	/**
	 * Displayed bitmap; after any resize, move replaces it with a scaled copy of primaryBitmap, so
	 * from then on the two differ.
	 */
	private Bitmap mBitmap;
	/**
	 * Replay fields filled by reflectAction from one tuple, with photoPath built from the base
	 * directory plus the name field.
	 */
	public static class PhotoMode extends MoveMode
	{
		
		public Bitmap photo;
		public String photoPath;
		public int width;
		public int height;
		
	}
	
	public TrackPhoto() {
	}
	
	/**
	 * Stores only the values that format writes out; position, primaryBitmap, screen size and crop
	 * state keep their defaults.
	 */
	public TrackPhoto(Bitmap bitmap, long photoName, float x, float y, int width, int height) {
		mBitmap = bitmap;
		this.photoName = photoName;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Editable photo: primaryBitmap keeps the source so each resize is redrawn from it rather than
	 * from an already scaled copy, and the screen size sets the limits used by valid.
	 */
	public TrackPhoto(float x,float y,Bitmap mainBitmap, Context cxt) {
		
		mBitmap = mainBitmap;
		primaryBitmap = mainBitmap;
		w = mainBitmap.getWidth();
		h = mainBitmap.getHeight();
		startX = x;
		startY = y;
		cropH = 0;
		cropW = 0;
		mContext = cxt;
		// No handle is grabbed yet, so move only translates the photo.
		editFlag = CropImage.FLAG_NONE;
		alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Alpha 170 of 255, roughly two thirds opaque.
		alphaPaint.setAlpha(170);
		screenWidth = MSys.getScreenWdith(mContext);
		screenHeight = MSys.getScreenHeight(mContext);
	
	}


	@Override
	public void draw(Canvas canvas) {
		// Live drawing uses mBitmap as it is; replay decodes the file on every draw call and
		// recycles it right after painting.
		if (isRecord)
		{
			if (mBitmap != null)
			{
				canvas.drawBitmap(mBitmap, startX, startY, null);
				if (isCrop)
				{
					// The frame bitmap is CROP_EDGE + cropW wider than mBitmap, so shifting by
					// half of each centers it: with cropW 30 the frame starts 10 + 15 = 25 pixels
					// left of startX.
					canvas.drawBitmap(cropBitmap, startX - CROP_EDGE/2 - cropW/2, startY - CROP_EDGE/2 - cropH/2, null);
				}
			}
		}
		else if (mPhotoMode.photoPath != null)
		{
			// Returns null for a missing or unreadable file, which is logged in the else branch.
			Bitmap tempBitmap = BitmapFactory.decodeFile(mPhotoMode.photoPath);
			if (tempBitmap != null)
			{
				try
				{
					// Replay positions are multiplied by SCALE (1.1), the same factor valid uses
					// to cap sizes against the screen.
					mCanvas.drawBitmap(tempBitmap,mPhotoMode.x*SCALE,
							mPhotoMode.y * SCALE, null);
					CWLog.i("photo", "x:"+mPhotoMode.x + "    y:"+mPhotoMode.y + "     path:"+
							mPhotoMode.photoPath);
					// Nothing else holds the decoded bitmap, so it is freed as soon as it is
					// drawn.
					tempBitmap.recycle();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				CWLog.e("photo", mPhotoMode.photoPath);
			}
		}
	}
	
	@Override
	public void touchDown(Canvas canvas, float x, float y) {
		
	}
	
	@Override
	public void touchUp(Canvas canvas) {
		
	}

	@Override
	public void moveTo(float x, float y) {
		startX = x;
		startY = y;
	}
	
	
	@Override
	public float getX() {
		return startX;
	}

	@Override
	public float getY() {
		return startY;
	}
	
	/**
	 * Shared by every TrackPhoto and cleared at the start of each format call, so calls must not
	 * overlap between threads.
	 */
	private static final StringBuilder builder = new StringBuilder();
	@Override
	public String format(boolean open) {
		builder.delete(0, builder.length());
		builder.append("(");
		builder.append((int)x);
		builder.append("," + (int)y);
		builder.append("," + photoName);
		builder.append("," + width);
		builder.append("," + height);
		builder.append(")");
		CWLog.e("photo", "frame:" + builder.toString());
		return builder.toString();
	}
	
	/**
	 * 解析回放文本
	 */
	public static List<TrackPhoto> readTrackPhoto(String actions, String filePath)
	{
		// Each ';'-separated element becomes one TrackPhoto, including elements reflectAction
		// cannot read; split drops a trailing ';', while an empty string still yields one entry.
		String[] actionsArray = actions.split(";");
		int trackPhotoCount = actionsArray.length;
		List<TrackPhoto> list = new ArrayList<TrackPhoto>();
		TrackPhoto tempPhoto;
		for (int i = 0; i < trackPhotoCount; i++)
		{
			tempPhoto = new TrackPhoto();
			tempPhoto.mPhotoMode = reflectAction(actionsArray[i], filePath);
			list.add(tempPhoto);
		}
		CWLog.e("photo", "action:" + actions);
		return list;
	}
	
	/**
	 * 解析单条回放动作
	 */
	private static PhotoMode reflectAction(String action, String filePath)
	{
		PhotoMode photoMode = new PhotoMode();
		// Parentheses are removed wherever they appear, so "(12,40,1001,200,150)" splits into five
		// fields: x, y, file name, width and height.
		action = action.replaceAll("[\\(\\)]", "");
		String[] tempArray = action.split(",");
		// Any other field count leaves photoPath null, so draw skips this entry; a non-numeric
		// field throws NumberFormatException out of readTrackPhoto.
		if (tempArray.length == 5)
		{
			photoMode.x = Float.parseFloat(tempArray[0]);
			photoMode.y = Float.parseFloat(tempArray[1]);
			photoMode.photoPath = filePath + "/photo/" + tempArray[2];
			photoMode.width = Integer.parseInt(tempArray[3]);
			photoMode.height = Integer.parseInt(tempArray[4]);
		}
		return photoMode;
	}
	/**
	 * -1 means there is no usable bitmap, either because it is null or because it is already
	 * recycled.
	 */
	public int getWidth()
	{
		if (mBitmap != null && !mBitmap.isRecycled())
		{
			return mBitmap.getWidth();
		}
		return -1;
	}
	
	public boolean isEdit() {
		return isCrop;
	}
	
	public int getHeight() 
	{
		if (mBitmap != null && !mBitmap.isRecycled())
		{
			return mBitmap.getHeight();
		}
		return -1;
	}
	
	private void recycle (Bitmap bitmap) {
		if (bitmap != null)
		{
			if (!bitmap.isRecycled())
			{
				bitmap.recycle();
			}
		}
	}
	
	/**
	 * primaryBitmap is the resize source and must survive, so only a derived copy is freed before
	 * move replaces mBitmap.
	 */
	private void recycleBitmap() {
		if (mBitmap != primaryBitmap)
		{
			recycle(mBitmap);
		}
	}
	/**
	 * 通过拖拽完成大小
	 */
	
	@Override
	public void move(float xx, float yy)
	{
		// xx and yy are subtracted from the position, so negative values move the photo right or
		// down.
		if (mBitmap == null)
		{
			return;
		}
		// No handle was grabbed by edit, so the drag only translates the photo.
		if (editFlag == CropImage.FLAG_NONE)
		{
			startX = startX - xx;
			startY = startY - yy;
			return;
		}
	    int width = mBitmap.getWidth();
	    int height = mBitmap.getHeight();
	    
	    if (width <= 0 || height <= 0)
	    {
	    	return;
	    }
	    
	    // Frees the previous resized copy; primaryBitmap stays, so the new size is drawn from the
	    // original.
	    recycleBitmap();
			
		    switch (editFlag) {
				// Right and bottom edges grow by subtracting the delta. Left and top edges grow by
				// adding it and also move the origin, so the opposite edge stays put. Example:
				// width 200, FLAG_LEFT, xx 10 gives width 210 and moves startX 10 to the left.
				case CropImage.FLAG_BOTTOM:
				{
					int edit_height = valid(height - (int)yy, WH_STATE_HEIGHT);
					mBitmap = Bitmap.createBitmap(width,edit_height, Bitmap.Config.ARGB_8888);
					// Once the height reaches its cap, the photo shifts by the drag instead of
					// growing further.
					if (edit_height == (int)(screenHeight * SCALE))
					{
						startY = startY - yy;
					}
					break;
				}
				case CropImage.FLAG_LEFT:
				{
					mBitmap = Bitmap.createBitmap(valid(width+(int)xx, WH_STATE_WIDTH), height,  Bitmap.Config.ARGB_8888);
					startX = startX - xx;
					break;
				}
				case CropImage.FLAG_RIGHT:
				{
					int edit_width = valid(width-(int)xx, WH_STATE_WIDTH);
					mBitmap = Bitmap.createBitmap(edit_width, height,  Bitmap.Config.ARGB_8888);
					if (edit_width == (int)(screenWidth * SCALE))
					{
						startX = startX - xx;
					}
				
					break;
				}
				
				case CropImage.FLAG_TOP:
				{
					mBitmap = Bitmap.createBitmap(width, valid(height+(int)yy, WH_STATE_HEIGHT),  Bitmap.Config.ARGB_8888);
					startY = startY - yy;
					break;
				}
				case CropImage.FLAG_LEFT_TOP:
				{
					mBitmap = Bitmap.createBitmap(valid(width+(int)xx, WH_STATE_WIDTH), valid(height+(int)yy, WH_STATE_HEIGHT),  Bitmap.Config.ARGB_8888);
					startX = startX - xx;
					startY = startY - yy;
					break;
				}
				
				case CropImage.FLAG_RIGHT_BOTTOM:
				{
					int edit_width = valid(width - (int)xx, WH_STATE_WIDTH);
					int edit_height = valid(height - (int)yy, WH_STATE_HEIGHT);
				    mBitmap = Bitmap.createBitmap(edit_width,edit_height, Bitmap.Config.ARGB_8888);
				    if (edit_width == (int)(screenWidth * SCALE))
					{
						startX = startX - xx;
					}
				    if (edit_height == (int)(screenHeight * SCALE))
				    {
				    	startY = startY - yy;
				    }
				 
					break;
				}
				case CropImage.FLAG_RIGHT_TOP:
				{
					int edit_width = valid(width-(int)xx, WH_STATE_WIDTH);
					mBitmap = Bitmap.createBitmap(edit_width, valid(height+(int)yy, WH_STATE_HEIGHT),  Bitmap.Config.ARGB_8888);
					if (edit_width == (int)(screenWidth * SCALE))
					{
						startX = startX - xx;
					}
					startY = startY - yy;
					break;
				}
				case CropImage.FLAG_LEFT_BOTTOM:
				{
					int edit_height = valid(height - (int)yy, WH_STATE_HEIGHT);
					mBitmap = Bitmap.createBitmap(valid(width+(int)xx, WH_STATE_WIDTH),
							edit_height,  Bitmap.Config.ARGB_8888);
					startX = startX - xx;
					if (edit_height == (int) (screenHeight * SCALE))
					{
						startY = startY - yy;
					}
					break;
				}
				default:
					break;
				
			}
		    // Scales primaryBitmap to fill the new size, so resizing stretches the image rather
		    // than cropping it.
		    Canvas canvas = new Canvas(mBitmap);
		    Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		    try
		    {
			    canvas.drawBitmap(primaryBitmap, null, rect, null);
		    }
		    catch (Exception e)
		    {
		    	CWLog.e("TrackPhoto", "nullpointexception");
		    	e.printStackTrace();
		    	return;
		    }
		    // The frame must follow the new mBitmap size.
		    createCropBitmap();
	}
	@Override
	public void release()
	{
		// Frees the frame and the grabbed handle's bitmaps before the photo bitmaps.
		reset();
		
		if (primaryBitmap != null && !primaryBitmap.isRecycled())
		{
			primaryBitmap.recycle();
			primaryBitmap = null;
		}
		if (mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
		}
		mBitmap = null;
		if (cropBitmap != null && !cropBitmap.isRecycled())
		{
			cropBitmap.recycle();
			cropBitmap = null;
		}
		System.gc();
	}
	
	/**
	 * Clamps a new edge length to at least 5 and at most SCALE times the screen size on that axis:
	 * screenWidth 1080 caps width at 1188. If the cap works out to 0 or less, num is returned
	 * unchanged.
	 */
	private int valid(int num, int spec) {
		CWLog.d("debug", "num:" + num);
		if (num <= 5)
		{
			return 5;
		}
		if (spec == WH_STATE_HEIGHT && num > screenHeight * SCALE)
		{
			int result = (int)(screenHeight * SCALE);
			return result > 0? result : num;
		}
		if (spec == WH_STATE_WIDTH && num > screenWidth * SCALE)
		{
			int result =  (int)(screenWidth * SCALE);
			return result > 0 ? result : num;
		}
		return num;
	}
	
	/**
	 * crop data
	 */
    Bitmap primaryBitmap;
    /**
     * Padding around the photo inside the frame bitmap, split evenly between the two sides.
     */
    private final static int	CROP_EDGE = 20;
    private final static int WH_STATE_WIDTH = 1;	
    private final static int WH_STATE_HEIGHT = 2;
    public static int CROP_BORDER_BOLOR = 0x47AEE9;
	int screenWidth;
	int screenHeight;
	/**
	 * Resize limit relative to the screen size; replay positions are also scaled by it.
	 */
	private static final float SCALE = 1.1F;
	
	/**
	 * Up to eight handles, filled by large; createCropBitmap assigns the four edge flags to
	 * indices 0 to 3 and the corner flags to 4 to 7.
	 */
	ArrayList<CropImage> cropImages;
	/**
	 * Handle last hit by edit; reset frees only its bitmaps, which makes the next large reload
	 * every handle.
	 */
	CropImage curCropImage;
	Bitmap cropBitmap;
	Paint cropPaint;
	int editFlag;
	float startX;
	float startY;
	/**
	 * Handle bitmap size, taken from the first four handles; it stays 0 while no handles are
	 * loaded.
	 */
	int cropW;
	int cropH;
	/**
	 * Size of mBitmap as of the last createCropBitmap, used by isInArea.
	 */
	int w;
	int h;
	int cropBitmapW;
	int cropBitmapH;
	/**
	 * True from large until reset; draw paints the frame only while it is set.
	 */
	boolean isCrop;
	Paint alphaPaint;
	Context mContext;
	
	/**
	 * @Title: large
	 * @Description: 进入裁剪状态，首次调用时加载八个拖拽方块，并生成边框Bitmap。
	 */
	
	@Override
	public void large()
	{
			final float DEFAULT_STROKE_WIDTH = 5;

			// Handles are loaded on the first call, and again after reset() freed a grabbed
			// handle's bitmaps. Without a context the list stays empty, no handles are drawn,
			// and cropW/cropH remain 0.
			if (cropImages == null || (curCropImage != null && curCropImage.bitmapNormal == null))
			{
				curCropImage = null;
				cropImages = new ArrayList<CropImage>();
				cropPaint = new Paint();
				cropPaint.setAntiAlias(true);
				cropPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
				cropPaint.setColor(Color.parseColor("#47aee9"));
				cropPaint.setStyle(Paint.Style.STROKE);
				if (mContext != null)
				{
					// Only the first four handles set cropW/cropH. Both states of every handle
					// load the same image path.
					for (int i = 0; i < 4; i++)
					{
						CropImage cropImage = new CropImage();
						Bitmap bitmap = MSys.getBitmapFromJar("/images_media/square.png", TrackPhoto.class);
						Bitmap bitmapPress = MSys.getBitmapFromJar("/images_media/square.png", TrackPhoto.class);
						cropImage.bitmapNormal = bitmap;
						cropImage.bitmapPress = bitmapPress;
						cropW = cropImage.bitmapNormal.getWidth();
						cropH = cropImage.bitmapNormal.getHeight();
						cropImages.add(cropImage);
					}
					for (int i = 0; i < 4; i++)
					{
						CropImage cropImage = new CropImage();
						Bitmap bitmap = MSys.getBitmapFromJar("/images_media/square.png", TrackPhoto.class);
						Bitmap bitmapPress = MSys.getBitmapFromJar("/images_media/square.png", TrackPhoto.class);
						cropImage.bitmapNormal = bitmap;
						cropImage.bitmapPress = bitmapPress;
						cropImages.add(cropImage);
					}
					
				}
			
			}
		// Runs whether or not the handles were reloaded, so the frame always matches the current
		// mBitmap size.
		createCropBitmap();
		isCrop = true;
	}
	
	
	/**
	 * 
	* @Title: createCropBitmap 
	* @Description: 按当前mBitmap的大小重新生成边框Bitmap，并绘制拖拽方块；
	* 会在move事件过程中多次调用。
	 */
	
	@Override
	public void createCropBitmap()
	{
		//1.按mBitmap的大小计算边框Bitmap的大小。
		recycle(cropBitmap);
		w = mBitmap.getWidth();
		h = mBitmap.getHeight();
		// Frame size is mBitmap plus CROP_EDGE plus one handle: 200x150 with 30-pixel handles
		// gives 250x200.
		int height = h + CROP_EDGE + cropH;
		int width = w + CROP_EDGE + cropW;
		CWLog.d("debug", "width:" + width + ";height:" + height);
		cropBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		cropBitmapW = cropBitmap.getWidth();
		cropBitmapH = cropBitmap.getHeight();
		Canvas cropCanvas = new Canvas(cropBitmap);
		// The border is inset by half a handle on every side, so the handles sit centered on its
		// lines.
		Rect rect = new Rect(cropW/2, cropH/2, cropBitmap.getWidth() - cropW/2,	cropBitmap.getHeight()-cropH/2);
		cropCanvas.drawRect(rect, cropPaint);
		//2.在cropBitmap上绘制八个拖拽方块。
		if (cropImages != null  && cropImages.size() > 0)
		{
			int w= cropBitmap.getWidth();
			int h = cropBitmap.getHeight();
			// xy holds left, top, right and bottom of each handle in frame coordinates; edit tests
			// touches against these values.
			CropImage cropImage = cropImages.get(0);
			cropImage.flag = CropImage.FLAG_LEFT;
			cropImage.xy[0] = 0;
			cropImage.xy[1] = (h - cropH)/2;
			cropImage.xy[2] = cropImage.bitmapNormal.getWidth();
			cropImage.xy[3] =cropImage.bitmapNormal.getHeight() + (h-cropH)/2;
			cropCanvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
			cropImage = cropImages.get(1);
			cropImage.flag = CropImage.FLAG_TOP;
			cropImage.xy[0] = (w-cropW)/2;
			cropImage.xy[1] = 0;
			cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
			cropImage.xy[3] = cropImage.bitmapNormal.getHeight();
			cropCanvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
			cropImage = cropImages.get(2);
			cropImage.flag = CropImage.FLAG_RIGHT;
			cropImage.xy[0] = w-cropW;
			cropImage.xy[1] = (h - cropH)/2;
			cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
			cropImage.xy[3] =cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
			cropCanvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
			cropImage = cropImages.get(3);
			cropImage.flag = CropImage.FLAG_BOTTOM;
			cropImage.xy[0] = (w-cropH)/2;
			cropImage.xy[1] = h-cropH;
			cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
			cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
			cropCanvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
			cropImage = cropImages.get(4);
			cropImage.flag = CropImage.FLAG_LEFT_TOP;
			cropImage.xy[0] = 0;
			cropImage.xy[1] = 0;
			cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
			cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
			cropCanvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
			cropImage = cropImages.get(5);
			cropImage.flag = CropImage.FLAG_RIGHT_TOP;
			cropImage.xy[0] = w - cropW * 4/4;
			cropImage.xy[1] = 0;
			cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
			cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
			cropCanvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
			cropImage = cropImages.get(6);
			cropImage.flag = CropImage.FLAG_RIGHT_BOTTOM;
			cropImage.xy[0] = w - cropW * 4/4;
			cropImage.xy[1] = h - cropH * 4/4;
			cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
			cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
			cropCanvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
			cropImage = cropImages.get(7);
			cropImage.flag = CropImage.FLAG_LEFT_BOTTOM;
			cropImage.xy[0] = 0;
			cropImage.xy[1] = h - cropH * 4/4;
			cropImage.xy[2] = cropImage.bitmapNormal.getWidth() + cropImage.xy[0];
			cropImage.xy[3] = cropImage.bitmapNormal.getHeight() + cropImage.xy[1];
			cropCanvas.drawBitmap(getCropBitmap(cropImage), cropImage.xy[0], cropImage.xy[1], null);
		}
	}
	
	/**
	 * A handle marked by edit shows its pressed bitmap.
	 */
	private Bitmap getCropBitmap(CropImage cropImage) {
		return cropImage.isEdit ? cropImage.bitmapPress : cropImage.bitmapNormal;
	}

	/**
	 * 释放cropData相关Bitmap。
	 */
	@Override
	public void reset() {
		isCrop = false;
		if (cropBitmap != null && !cropBitmap.isRecycled())
		{
			cropBitmap.recycle();
			cropBitmap = null;
		}
		// Only the grabbed handle's bitmaps are freed; large sees its bitmapNormal as null and
		// reloads the whole set.
		if (curCropImage != null)
		{
			if (curCropImage.bitmapNormal != null && !curCropImage.bitmapNormal.isRecycled())
			{
				curCropImage.bitmapNormal.recycle();
				curCropImage.bitmapNormal = null;
			}
			if (curCropImage.bitmapPress != null && !curCropImage.bitmapPress.isRecycled())
			{
				curCropImage.bitmapPress.recycle();
				curCropImage.bitmapPress = null;
			}
		}
	}

	@Override
	public void resetEdit() {
		// Nothing changes if no handle was hit; otherwise the frame is redrawn so that handle
		// shows its normal bitmap again.
		if (curCropImage != null)
		{
			curCropImage.isEdit = false;
			createCropBitmap();
		}
	}

	@Override
	public boolean edit(float x, float y) {
		// cropImages is read without a null check, so large must run before edit.
		int len = cropImages.size();
		boolean isEdit = false;
		editFlag = CropImage.FLAG_NONE;
		// Converts the touch into frame coordinates using the same offset draw uses for
		// cropBitmap.
		float editX = x - (startX - CROP_EDGE/2 - cropW/2);
		float editY = y - (startY - CROP_EDGE/2 - cropH/2) ;
		CropImage cropImage;
		for (int i = 0; i < len; i++)
		{
			// Touches above or left of the frame clear nothing and leave every isEdit flag as it
			// was.
			if (editX > 0 && editY > 0)
			{
				cropImage = cropImages.get(i);
				if (editX > cropImage.xy[0] && editY > cropImage.xy[1] && editX < cropImage.xy[2] && 
						editY < cropImage.xy[3])
				{
					// If handles overlap, the last matching index sets editFlag, and earlier
					// matches keep isEdit true.
					editFlag = cropImage.flag;
					cropImage.isEdit = true;
					curCropImage = cropImage;
					isEdit = true;
				}
				else
				{
					cropImage.isEdit = false;
				}
			}
			
		}
		return isEdit;
	}
	
	@Override
	public boolean isInArea(float x, float y)
	{
		// Tests the photo bounds only, not the frame, and a point exactly on an edge counts as
		// outside.
		if (x > startX && y > startY && x < (startX+w) && y < (startY+h))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * The FLAG values are the ids that move switches on, and FLAG_NONE means no handle is grabbed;
	 * the corner at index 6 gets FLAG_RIGHT_BOTTOM (7) and the corner at index 7 gets
	 * FLAG_LEFT_BOTTOM (6).
	 */
	static class CropImage {
		public static final int FLAG_NONE = -1;
		public static final int FLAG_LEFT = 0;
		public static final int FLAG_TOP = 1;
		public static final int FLAG_RIGHT = 2;
		public static final int FLAG_BOTTOM = 3;
		public static final int FLAG_LEFT_TOP = 4;
		public static final int FLAG_RIGHT_TOP = 5;
		public static final int FLAG_RIGHT_BOTTOM = 7;
		public static final int FLAG_LEFT_BOTTOM = 6;
		public float[] xy = new float[4];
		public int flag;
		public boolean isEdit;
		public Bitmap bitmapNormal;
		public Bitmap bitmapPress;
	}



}
