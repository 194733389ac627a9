/*
 * Hosts one inner SurfaceView (Pallete) that draws pen strokes, eraser strokes and inserted photos
 * into an offscreen bufferBitmap through mCanvas, then copies that buffer to the surface in
 * onDraw; most public methods simply forward to it. Touches are routed by palleteMode: drawing and
 * photo-edit modes go through drawingMode, record mode through recordMode. When recording, a
 * CWVideoRecorder pulls the current frame and action from a callback that reads mRecordTrack, so
 * start must run before puase, resume or stop. save stops recording, writes the header and zips
 * the cache directory on a background thread, then reports back through Callback via mHandler.
 * surfaceCreated sets the panel size and allocates the buffer, so drawing needs the surface to
 * exist first.
 */
package com.caldario.libs.media;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.caldario.libs.media.mode.TrackBase;
import com.caldario.libs.media.mode.TrackCls;
import com.caldario.libs.media.mode.TrackEaser;
import com.obsavik.ciwongwrite.mode.TrackHeader;
import com.caldario.libs.media.mode.TrackMouse;
import com.caldario.libs.media.mode.TrackPhoto;
import com.caldario.libs.media.mode.TrackPoint;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.DateFormat;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.ImageUtils;
import com.caldario.libs.utils.StringUtils;
import com.caldario.libs.widget.CWProgressBar;
import com.caldario.media.libs.utils.MSys;
import com.caldario.zip.ZipUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CWVideoPallete extends FrameLayout
{
	public static final int ACTION_PAINT = 0;
	public static final int ACTION_EASER = 1;
	public static final int ACTION_PHOTO = 2;
	/**
	 * The only child view, created in init; every delegating method relies on it being set, which
	 * holds once any constructor has run.
	 */
	private Pallete mPallete;
	private Bitmap tempBitmap;
	private ImageView mImage;
	private static final String TAG = "CWVideoPallete";

	private Callback mCallback;
	public CWVideoPallete(Context context)
	{
		super(context);
		init(context);
	}

	public CWVideoPallete(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CWVideoPallete(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public void insertPhoto(Bitmap image)
	{
		mPallete.insertPhoto(image);
	}
	
	public void insertPhoto(Bitmap image, boolean edit){
		mPallete.insertPhoto(image, edit);
	}
	
	public Bitmap getBitmap(){
		return mPallete.getScreen();
	}

	public void setZOrderOnTop(boolean onTop)
	{
		mPallete.setZOrderOnTop(onTop);
	}

	public void releaseCurTrack()
	{
		mPallete.releaseCurTrack();
	}

	public long getDuration()
	{
		return mPallete.getDuration();
	}
	
	public int getPenColor(){
		return mPallete.getColor();
	}
	
	/**
	 * Writes a static field on TrackBase, so the width applies to eraser tracks of every palette
	 * instance, not just this one.
	 */
	public void setEaserWidth(int width)
	{
		TrackBase.EASER_WIDTH = width;
	}

	@Override
	public void setVisibility(int visibility)
	{
		// The inner surface view gets the same visibility, so its surface is shown or hidden along
		// with this layout.
		super.setVisibility(visibility);
		mPallete.setVisibility(visibility);
	}
	
	public void setBgColor(int color){
	    mPallete.setBgColor(color);
	}
	
	   /**
	    * True after a stroke moves, a photo is committed in onDraw, or confirmPic runs; clsScreen
	    * clears it.
	    */
	   public boolean isWrite()
       {
            return mPallete.isWrite();
       }
	   
	   //处于橡等情况
	   public void setEaser(){
	       mPallete.setEaser();
	   }
	   
	   public void setPaint(){
	       mPallete.setPaint();
	   }
	   
	   /**
	    * Pallete.setWidth sets drawingWidth and recordWidth together, so this matches the width
	    * used in either mode.
	    */
	   public int getPaintWidth(){
	       return mPallete.drawingWidth;
	   }
	   
	   /**
	    * Commits a photo still being edited (click(true) redraws it into the buffer) and marks the
	    * palette as written.
	    */
	   public void confirmPic(){
	       mPallete.confirmPic();
	   }
	   
	   /**
	    * Recycles the palette's buffer and pending image here first; Pallete.relase then finds the
	    * buffer already recycled, skips it, and releases the current track.
	    */
	   public void relase(){
	       if(mImage != null){
	           mImage.destroyDrawingCache();
	       }
	       if(tempBitmap != null && !tempBitmap.isRecycled()){
	           tempBitmap.recycle();
	       }
	       if(mPallete != null){
	           if(mPallete.bufferBitmap != null && !mPallete.bufferBitmap.isRecycled()){
	               mPallete.bufferBitmap.recycle();
               }
	           if(mPallete.selectImg != null && !mPallete.selectImg.isRecycled()){
	               mPallete.selectImg.recycle();
               }
	           mPallete.relase();
        }
	   }
	   
	private void init(Context context)
	{
		// Pallete.setLayoutParams clears isInit, so isInit stays false until surfaceCreated sets
		// it.
		addView(mPallete = new Pallete(context));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPallete.setLayoutParams(params);
	}
	
	/**
	 * Drawing surface: every stroke and photo lands in bufferBitmap, and onDraw paints bgColor
	 * plus that buffer plus any live track onto the surface.
	 */
	class Pallete extends SurfaceView implements CWTrackVideo,
			SurfaceHolder.Callback
	{

		private static final String TAG = "pallete";
		/**
		 * Chooses which track type getTrack builds on the next touch-down, and is reported to the
		 * recorder as the action for each sampled frame.
		 */
		private int trackAction = TrackBase.TRACK_ACTION_MOUSE;
		/**
		 * Status flow: NORMAL before start and after reset, RECORDING after start or resume, PUASE
		 * after puase, STOP after stop.
		 */
		public static final int RECORD_STATUS_RECORDING = 0;
		public static final int RECORD_STATUS_PUASE = 1;
		public static final int RECORD_STATUS_STOP = 2;
		public static final int RECORD_STATUS_NORMAL = -1;
		private CWVideoRecorder mRecorder;
		private SurfaceHolder holder;
		/**
		 * mCurTrack receives touch input and is drawn by onDraw; mRecordTrack is the track the
		 * recorder formats each frame. getTrack and insertImg point both at the same object, and
		 * getCurAction replaces mRecordTrack after one-shot photo or clear frames.
		 */
		private TrackBase mRecordTrack;
		private TrackBase mCurTrack;
		private String dataSource;
		private Paint mPaint;
		/**
		 * Set only by recordMode; passed to format so recorded frames carry the pen-down state.
		 */
		private boolean isDown;
		private int recordWidth;
		private int recordColor;
		private int drawingWidth;
		private int drawingColor;
		/**
		 * canvasWidth/Height bound inserted photos; panelWidth/Height feed the header and
		 * clsScreen. Both pairs are set from the measured size in surfaceCreated and stay 0 before
		 * it.
		 */
		private int canvasWidth,canvasHeight;
		/**
		 * Elapsed recording time is now - startTime - puaseTime; puaseStartTime is nonzero only
		 * while paused.
		 */
		private long startTime;
		private boolean isSingleTouch;
		private boolean isWrite;
		private int bgColor;//背景色
		private long puaseStartTime;
		private long puaseTime;
		private TrackHeader mHeader;
		private int panelHeight;
		private int panelWidth;
		private File cacheFile;
		private int curRecordStatus = RECORD_STATUS_NORMAL;

		private Bitmap bufferBitmap;
		private Canvas mCanvas;
		/**
		 * Lock for isDrawed, which both getCurAction and onDraw check before clearing mCurTrack
		 * after a photo inserted with insertImage has been handled.
		 */
		private Object asyncDraw = new Object();
		private boolean isDrawed;
		private float lastMotionX, lastMotionY;
		private boolean isInit;
		private boolean isMoved;
		private CWProgressBar mProgressBar;
		private boolean hasContent;
		/**
		 * Bitmap waiting to become a TrackPhoto in insertImg; set by insertImage and startRecord,
		 * and nulled once consumed.
		 */
		private Bitmap selectImg;
		/**
		 * With isEditPhoto, tracks the photo-edit flow: insertPhoto(edit) sets isEditPhoto and
		 * clears this; click or a non-edit insert sets this so onDraw commits the photo into the
		 * buffer.
		 */
		private boolean insertPhtotoComplete;
		private boolean isEditPhoto;
		/**
		 * lastPalleteMode keeps the mode to return to once an edited photo is committed, so a
		 * photo inserted during recording returns to record mode.
		 */
		private int palleteMode;
		private boolean isSaving;
		public static final int PALLETE_MODE_DRAWING = 0;
		public static final int PALLETE_MODE_RECORD = 1;
		public static final int PALLETE_MODE_EDIT_PHOTO = 2;
		private int lastPalleteMode;
		private boolean isUp;
		/**
		 * Classification of the touch-down on a photo track: MODE_EDIT when edit(x, y) hits,
		 * MODE_PHOTO_MOVE when inside the photo, MODE_PHOTO when on neither, MODE_NONE for
		 * non-photo tracks. Moves apply to the photo in every case except MODE_PHOTO.
		 */
		private int photoMode;
		private static final int MODE_PHOTO = 0x02;
		private static final int MODE_NONE = 0;
		private static final int MODE_EDIT = 1;
		private static final int MODE_PHOTO_MOVE = 0X03;
		/**
		 * Checksum of the JPEG bytes of selectImg, also used as the cached photo file name; 0
		 * means nothing is pending, and insertImg then does nothing.
		 */
		private long crcStr;
		/**
		 * trackAction saved by insertImg before switching to PHOTO, restored by getCurAction after
		 * the photo frame is recorded.
		 */
		private int beforeAction;
		public static final int ACTION_PHOTO = 2;
		/**
		 * Touch-down time used by drawingMode to tell a tap from a stroke.
		 */
		private long downMills;
		
		/**
		 * Created with no explicit looper, so messages run on the thread that built the view;
		 * save's background thread sends what 0 or -1 to it.
		 */
		private Handler mHandler = new Handler()
		{
			static final int SAVE_COMPLETE = 0;
			static final int SAVE_ERROR = -1;

			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case SAVE_COMPLETE:
					dismiss();
					if(mCallback != null){
						mCallback.saveComplete();
					}
					break;

				case SAVE_ERROR:
					if(mCallback != null){
						mCallback.saveError();
					}
					dismiss();
					break;
				}
			};
		};
		public Pallete(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			init();
		}

		public Pallete(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			init();
		}

		public Pallete(Context context)
		{
			super(context);
			init();
		}

		private void dismiss()
		{
			if (mProgressBar != null)
			{
				if (mProgressBar.isShowing())
				{
					mProgressBar.dismiss();
				}
			}
		}
		/**
		 * Defaults: black 2px pen for both modes, white background, and a transparent surface
		 * format. The recorder cache directory is created up front.
		 */
		private void init()
		{
			isSingleTouch = true;
			recordColor = Color.BLACK;
			recordWidth = 2;
			drawingColor = Color.BLACK;
			drawingWidth = 2;
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setFilterBitmap(true);
			bgColor = Color.WHITE;
			cacheFile = new File(MSys.getMediaStorePath(),
					"cache/recorder");
			holder = getHolder();
			holder.addCallback(this);
			if (!cacheFile.exists())
			{
				cacheFile.mkdirs();
			}
			holder.setFormat(PixelFormat.TRANSPARENT);
		}
		
		/**
		 * Once save has stored a recorded time in the header it is returned in ms (12.5 s gives
		 * 12500); otherwise the live value, e.g. start 1000, now 9000, paused 2000 gives 6000.
		 */
		public long getDuration()
		{
			if (mHeader != null && mHeader.getRecTime() > 0)
		    {
		        return (long) (mHeader.getRecTime() * 1000);
		    }
		    return System.currentTimeMillis() - startTime - puaseTime;
		}
		
		private void confirmPic()
		{
		    click(true);
		    isWrite = true;
		}
		
/**
 * 设置板列的背景色
 */
		public void setBgColor(int color){
		    // initBufferBitmap resets bgColor to white, so a color set before the surface is
		    // created or before clsScreen is replaced.
		    this.bgColor = color;
		}
		
		/**
		 * An unfinished photo track is kept; any other track is dropped so the next touch-down
		 * builds an eraser through getTrack.
		 */
		public void setEaser(){
		    trackAction = TrackBase.TRACK_ACTION_EASER;
		    if(!(mCurTrack instanceof TrackPhoto)){
		        mCurTrack = null;
		    }
		}
		
		/**
		 * Same as setEaser, but the next touch-down builds a pen track.
		 */
		public void setPaint(){
		    trackAction = TrackBase.TRACK_ACTION_MOUSE;
		    if(!(mCurTrack instanceof TrackPhoto)){
		        mCurTrack = null;
		    }
		}
		
		//是否被编辑过
		public boolean isWrite()
        {
             return isWrite;
        }
		private void insertPhoto(Bitmap image)
		{
		    insertPhoto(image, true);
		}
		/**
		 * Null, recycled or zero-size images are ignored. In edit mode the photo is scaled to fit
		 * 80% of the canvas and centered; e.g. canvas 1000x800 and image 2000x1000 give 1280x640,
		 * then 800x400 at (100, 200). When scaling happens the caller's bitmap is recycled.
		 * Without edit, the photo is placed unscaled at (0, 0) and committed by the next onDraw.
		 */
		private void insertPhoto(Bitmap image, boolean isEdit)
		{
			int width = 0, height = 0;
			if(image != null && !image.isRecycled() && image.getWidth() > 0 && image.getHeight() > 0)
			{
				if(isEdit){
					lastPalleteMode = palleteMode;
					palleteMode = PALLETE_MODE_EDIT_PHOTO;
					insertPhtotoComplete = false;
					isEditPhoto = true;
					width = image.getWidth();
					height = image.getHeight();
					int maxHeight = (int) (canvasHeight *  0.8f);
					int maxWidth = (int) (canvasWidth * 0.8f);
					if(height > maxHeight){
						width = (int) (width * ((float)maxHeight / height));
						height = maxHeight;
					}
					if(width > maxWidth){
						height = (int) (height * ((float)maxWidth / width));
						width = maxWidth;
					}
					if(width != image.getWidth() || height != image.getHeight()){
						Bitmap mBitmap = MSys.matrix(image, new int[]{width, height}, Bitmap.CompressFormat.JPEG);
						if(image != null && !image.isRecycled()){
							image.recycle();
						}
						image = mBitmap;
					}
					
					// A photo still being edited is reset and drawn into the buffer before the new
					// one replaces it.
					if(mCurTrack instanceof TrackPhoto){
						mCurTrack.reset();
						onDraw();
					}
					mCurTrack = new TrackPhoto((canvasWidth - width) / 2, (canvasHeight - height) / 2, image, getContext());
					mCurTrack.setRecord(true);
					mCurTrack.large();
					mCurTrack.createCropBitmap();
					
					hasContent = true;
				}else{
				    insertPhtotoComplete = true;
					mCurTrack = new TrackPhoto(0, 0, image, getContext());
					mCurTrack.setRecord(true);
					hasContent = true;
				}
				onDraw();
				// In record mode the photo is also passed to insertImage so the recorder gets a
				// photo frame; otherwise the palette returns to the pen.
				if(!isEdit){
					if(palleteMode == PALLETE_MODE_RECORD){
						insertImage(image, null, 0, 0);
					}else{
						mCurTrack = null;
						trackAction = TrackBase.TRACK_ACTION_MOUSE;
					}
				}
			}
		}

		
		/**
		 * If a photo is being edited it is first committed and drawn into the buffer. Returns a
		 * new ARGB bitmap of the measured size with bgColor under the buffer, so the caller owns
		 * it; bufferBitmap must already exist.
		 */
		public Bitmap getScreen(){
            if(isEditPhoto){
                click(true);
                if(mCurTrack != null){
                    mCurTrack.draw(mCanvas);
                    mCurTrack = null;
                }
                
            }
            Bitmap bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(bgColor);
            canvas.drawBitmap(bufferBitmap, 0, 0, null);
            return bitmap;
		}
		
		public boolean hasContent(){
		    return hasContent;
		}
		/**
		 * Any old buffer is recycled first. The draw filter adds anti-aliasing and bitmap
		 * filtering to everything drawn into mCanvas, and the buffer starts filled with white.
		 */
		private void initBufferBitmap(int width, int height)
		{
			if (bufferBitmap != null && !bufferBitmap.isRecycled())
			{
				bufferBitmap.recycle();
				bufferBitmap = null;
			}
			bufferBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(bufferBitmap);
			mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			bgColor = Color.WHITE;
			mCanvas.drawColor(bgColor);
		}

		/**
		 * Empties the cache directory and builds a recorder bound to the current mHeader, so it
		 * runs from startRecord after start has created the header.
		 */
		private void initRecorder()
		{
			mRecordTrack = new TrackMouse();
			trackAction = TrackBase.TRACK_ACTION_MOUSE;
			if (!cacheFile.exists())
			{
				cacheFile.mkdirs();
			}
			FileUtils.delete(cacheFile.listFiles());
			mRecorder = new CWVideoRecorder(new CWVideoRecorderCallback()
			{
				TrackBase mMouse = new TrackMouse();
				// In record mode the frame comes from mRecordTrack with the pen-down state. Photo
				// and clear tracks are one-shot: after formatting once, trackAction goes back to
				// beforeAction and a fresh eraser or pen record track is built (any other
				// beforeAction leaves mRecordTrack as is). Outside record mode an idle pen-up
				// frame at (0, 0) is reported.
				public RecorderMode getCurAction()
				{
					RecorderMode recorderMode = new RecorderMode();
					if(palleteMode == PALLETE_MODE_RECORD){
						recorderMode.frame = mRecordTrack.format(isDown);
						recorderMode.action = trackAction;
						
						//图片插入或则放大一次性记录完，不会在touchDown 或 touchUp建立铅笔
						if (mRecordTrack instanceof TrackPhoto
								|| mRecordTrack instanceof TrackCls)
						{
						    CWLog.i(TAG, "trackAction1:" + trackAction + "     beforeAction:" + beforeAction);
						    trackAction = beforeAction;
		                    switch(beforeAction){
		                    case TrackBase.TRACK_ACTION_EASER:
		                        mRecordTrack = new TrackEaser();
		                        break;
		                    case TrackBase.TRACK_ACTION_MOUSE:
		                        mRecordTrack = new TrackMouse();
		                        break;
		                    }
		                    synchronized (asyncDraw)
		                    {
								if (isDrawed)
								{
									mCurTrack = null;
								}
							}
						}
					}else{
						mMouse.move(0, 0);
						recorderMode.frame = mMouse.format(false);
						recorderMode.action = TrackBase.TRACK_ACTION_MOUSE;
					}
					return recorderMode;
				}
			}, mHeader, cacheFile.getAbsolutePath());
		}
		
		
		
		/**
		 * Turns the pending selectImg and crcStr into a TrackPhoto at (x, y) at its own size,
		 * makes it both the current and the record track, and consumes the pending pair so a
		 * second call does nothing.
		 */
		private void insertImg(int x, int y){
            if(selectImg != null && crcStr != 0){
                beforeAction = trackAction;
                mCurTrack = new TrackPhoto(selectImg, crcStr, x, y, selectImg.getWidth(), selectImg.getHeight());
                mCurTrack.setRecord(true);
                trackAction = TrackBase.TRACK_ACTION_PHOTO;
                mRecordTrack = mCurTrack;
                selectImg = null;
                crcStr = 0L;
            }
		}
		/**
		 * While recording, getCurAction does this reset after the photo or clear frame is sampled,
		 * so it is skipped here.
		 */
		private void resetRecordStatus(){
		    if(curRecordStatus != RECORD_STATUS_RECORDING){
                trackAction = TrackBase.TRACK_ACTION_MOUSE;
                mCurTrack = null;
                mRecordTrack = new TrackMouse();
		    }
		}
		
		public String getDataSource()
		{
			CWLog.i("debug", "dataSource:" + dataSource);
			return dataSource;
		}

		public int getCurRecordStatus()
		{
			return curRecordStatus;
		}

		private void setColor(int color)
		{
		    this.recordColor = color;
		    this.drawingColor = color;
		}
		public int getColor(){
			return recordColor;
		}

		private void setWidth(int width)
		{
		    this.recordWidth = width;
			this.drawingWidth = width;
		}

		/**
		 * The JPEG (quality 85) bytes are read by two streams: one for the checksum, one copied by
		 * a background thread to cache/recorder/photo/ as the checksum in 8 uppercase hex digits
		 * (0x1a2b gives 00001A2B). With a path, isDrawed=false and an immediate draw let onDraw
		 * clear the track. With a null path, isDrawed=true and getCurAction clears it after
		 * recording.
		 */
		private synchronized void insertImage(Bitmap image, String path, int x, int y)
		{
			if(image != null && !image.isRecycled()){
			    final long tempCrc;
                try
                {
                    selectImg = image;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    byte[] buffer = baos.toByteArray();
                    ByteArrayInputStream bis = new ByteArrayInputStream(buffer, 0, buffer.length);
                    final InputStream inputStream = new ByteArrayInputStream(buffer, 0, buffer.length);
                    baos.close();
                    tempCrc = crcStr = ImageUtils.getImgCrc(new BufferedInputStream(bis));
                    insertImg(x, y);
                    if (image != null && !image.isRecycled())
                    {
                        image.recycle();
                    }
                    if(path != null){
                        isDrawed = false;
                        drawCanvas();
                    }else{
                        isDrawed = true;
                    }
                    Thread thread = new Thread(){

                        @Override
                        public void run()
                        {
                            try
                            {
                                File photoCacheFile = new File(cacheFile.getAbsoluteFile() + "/" + "photo");
                                if (!photoCacheFile.exists())
                                {
                                    photoCacheFile.mkdirs();
                                }
                                FileOutputStream os = new FileOutputStream(new File(photoCacheFile, String.format("%08x", tempCrc).toUpperCase()));
                                byte[] buffer = new byte[1024];
                                int n;
                                while ( (n = inputStream.read(buffer)) > 0 )
                                {
                                    os.write(buffer, 0, n);
                                }
                                os.flush();
                                os.close();
                                inputStream.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        
                    };
                    thread.start();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
			}
			
		}

		/**
		 * A file that cannot be decoded is only logged.
		 */
		private void insertImage(String path, int x, int y)
		{
			Bitmap image = BitmapFactory.decodeFile(path);
			if (image != null)
			{
				hasContent = true;
				insertImage(image, path, x, y);
			} else
			{
				CWLog.e(TAG, "图片地址不存在!");
			}
		}
		/**
		 * The loaded picture goes through insertPhoto's edit path, like the other inserts.
		 */
		private void insertImage(Intent data)
		{
			Uri uri = data.getData();
			try
			{
				hasContent = true;
				Bitmap selectImg = MediaStore.Images.Media.getBitmap(getContext()
						.getContentResolver(), uri);
				Cursor cursor = getContext().getContentResolver().query(uri,
						new String[]
						{ MediaStore.Images.ImageColumns.DATA }, null, null,
						null);
				if (cursor.moveToNext())
				{
					cursor.getString(0);
				}
				cursor.close();
				insertPhoto(selectImg);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		private void setOutPath(String dataSource)
		{
			this.dataSource = dataSource;
			if(mRecorder != null){
			    mRecorder.setDataSource(dataSource);
			}
		}
		/**
		 * A track is built only when none is current, so touching an existing photo keeps working
		 * on it. The eraser paints in bgColor and keeps its own width; a pending clear turns back
		 * into the pen. Other tracks take record or drawing color and width depending on
		 * palleteMode.
		 */
		private void getTrack()
		{
			CWLog.i(TAG, "mCurTrack:" + mCurTrack + "    trackAction:" + trackAction);
			if (mCurTrack == null)
			{
				// 0: pen, 1: photo, 2: clear screen, 3: eraser
				switch (trackAction)
				{
				case TrackBase.TRACK_ACTION_MOUSE:
					mCurTrack = new TrackMouse();
					break;
				case TrackBase.TRACK_ACTION_PHOTO:
					mCurTrack = new TrackPhoto();
					break;
				case TrackBase.TRACK_ACTION_CLS:
				    trackAction = TrackBase.TRACK_ACTION_MOUSE;
					mCurTrack = new TrackMouse();
					break;
				case TrackBase.TRACK_ACTION_EASER:
					mCurTrack = new TrackEaser();
					mCurTrack.setColor(bgColor);
					break;
				}
				if(mCurTrack != null){
				    mCurTrack.setRecord(true);
				    if(TrackBase.TRACK_ACTION_EASER != trackAction){
				        mCurTrack.setColor(palleteMode == PALLETE_MODE_RECORD ? recordColor : drawingColor);
	                    mCurTrack.setWidth(palleteMode == PALLETE_MODE_RECORD ? recordWidth : drawingWidth);
				    }
				}
				mRecordTrack = mCurTrack;
			}
			
		}
		/**
		 * Returns false on IOException instead of throwing, so save can send the error message.
		 */
		private boolean zipFiles(List<File> files, File zipFile)
		{
			try
			{
				ZipUtils.zipFiles(files, zipFile);
				return true;
			} catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		//生成课件
		private void save(final String outPath, boolean show)
		{
			// Repeated calls do nothing until start() clears isSaving, or a save with nothing
			// recorded reports its error.
			if (!isSaving)
			{
				// Steps: stop recording, optionally show the progress dialog, then on a background
				// thread store panel size and elapsed seconds in the header, rename the cache
				// directory to cache/<md5 of file name>, zip it, try deleting the directory up to
				// 3 times, reset, and post the result.
				isSaving = true;
				stop();
				if (show)
				{
					if (mProgressBar == null)
					{
						mProgressBar = new CWProgressBar(getContext());
					}
					mProgressBar.setMessage("生成中,请稍等...");
					mProgressBar.show();
				}

				new Thread()
				{
					public void run()
					{
						if (mHeader != null)
						{
							mHeader.setHeight(panelHeight);
							mHeader.setWidth(panelWidth);
							CWLog.e(TAG,"panelHeight:" + panelHeight + "      panelWidth:" + panelWidth);
							long tempTime = System.currentTimeMillis() - startTime - puaseTime;
							mHeader.setRecTime(tempTime / 1000f);
							CWLog.d("debug", "tempTime:" + tempTime + "    puaseTime:" + puaseTime);
							mRecorder.save(mHeader);
							// E.g. outPath dir/lesson gives fName lesson and the package
							// dir/lesson.cwpk.
							String fName = outPath.substring(outPath.lastIndexOf("/") + 1);
							File mFile = new File(MSys.getMediaStorePath(),
									"cache/" + StringUtils.md5(fName));
							cacheFile.renameTo(mFile);
							List<File> files = new ArrayList<File>();
							files.add(mFile);
							Message msg = null;
							if (zipFiles(files, new File(outPath
									+ ".cwpk")))
							{
								msg = mHandler.obtainMessage(0);
							} else
							{
								msg = mHandler.obtainMessage(-1);
							}
							for (int i = 0; i < 3; i++)
							{
								if (FileUtils.delete(mFile))
								{
									break;
								}
							}
							reset();
							msg.sendToTarget();
						} else
						{
							// No header means start never ran, so the save flag is cleared at once
							// and the error is reported.
							isSaving = false;
							mHandler.obtainMessage(-1).sendToTarget();
						}
					};
				}.start();
			}
		}
		//画笔模式单击，到底涉及那种按钮
		private void click(boolean force){
		    if(!insertPhtotoComplete && isEditPhoto){
                if(mCurTrack != null){
                    mCurTrack.reset();
                    insertPhtotoComplete = true;
                    isEditPhoto = false;
                    if(force){
                        onDraw();
                    }
                }
            }
		}
		
		
		
		/**
		 * Down picks or reuses a track and classifies a photo touch. Move sends strokes absolute
		 * points and photos the offset lastMotion minus current, and flags a move once either axis
		 * jumps over 10px. Up ends the track; a tap of 20 to 400 ms without such a move either
		 * commits an edited photo and asks the callback to show the panel, or stamps a dot into
		 * the buffer.
		 */
		private boolean drawingMode(MotionEvent event){
		    int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            switch (action)
                {
                case MotionEvent.ACTION_DOWN:
                    getTrack();
                    lastMotionX = x;
                    lastMotionY = y;
                    
                    isMoved = false;
                    isUp = false;
                    downMills = System.currentTimeMillis();
                    
                    CWLog.d(TAG, "mCurTrack:" + mCurTrack);
                    mCurTrack.touchDown(mCanvas, x, y);
                    photoMode = MODE_NONE;
                    if(mCurTrack instanceof TrackPhoto){
                        photoMode = MODE_PHOTO;
                        if(mCurTrack.edit(x, y)){
                            photoMode = MODE_EDIT;
                        }
                        if(photoMode == MODE_PHOTO && mCurTrack.isInArea(x, y)){
                            photoMode = MODE_PHOTO_MOVE;
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    hasContent = true;
                    if (mCurTrack == null)
                    {
                        return true;
                    }
                    if(photoMode == MODE_NONE){
                        isWrite = true;
                    }
                    if (mCurTrack instanceof TrackPhoto)
                    {
                        float lastX = lastMotionX - x;
                        float lastY = lastMotionY - y;
                        if (photoMode != MODE_PHOTO)
                        {
                            mCurTrack.move(lastX, lastY);
                        }
                    } else
                    {
                        mCurTrack.moveTo(x, y);
                    }
                    if (Math.abs(lastMotionX - x) > 10 || Math.abs(lastMotionY - y) > 10)
                    {
                        isMoved = true;
                    }
                    lastMotionX = x;
                    lastMotionY = y;
                    onDraw();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mCurTrack == null)
                    {
                        return true;
                    }
                    if(photoMode == MODE_EDIT){
                        mCurTrack.resetEdit();
                    }
                    mCurTrack.touchUp(mCanvas);
                    if(photoMode == MODE_NONE){
                        // isUp lets onDraw commit and clear a finished stroke; photo touches leave
                        // it unset so the photo stays editable.
                        isUp = true;
                    }
                    onDraw();
                    boolean isClick = System.currentTimeMillis() - downMills <= 400 && (System.currentTimeMillis() - downMills > 20) && !isMoved;
                    CWLog.i("debug", "isClick:" + isClick);
                    if (isClick)
                    {
                        if(isEditPhoto){
                            click(true);
                            if(mCallback != null){
                                mCallback.showPanel();
                            }
                        }else{
                        	mCurTrack = new TrackPoint(x, y);
                            mCurTrack.touchUp(mCanvas);
                            mCurTrack =  null;
                            onDraw();
                        }
                        
                    }
                    break;
                }
            return true;
		}
		
		
		/**
		 * Record-mode touch handling; move calls getTrack again so a stroke continues with a fresh
		 * track if the last one was cleared. Up clears the track and redraws; exceptions there are
		 * printed and the event is still consumed.
		 */
		private boolean recordMode(MotionEvent event){
		    int action = event.getAction();
            switch (action)
            {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                getTrack();
                float x = event.getX();
                float y = event.getY();
                if (mCurTrack != null)
                {
                    mCurTrack.touchDown(mCanvas, x, y);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                hasContent = true;
                getTrack();
                if (isSingleTouch)
                {
                    x = event.getX();
                    y = event.getY();
                    mCurTrack.move(x, y);
                } else
                {
                    if (event.getPointerCount() == 1)
                    {
                        x = event.getX(1);
                        y = event.getY(1);
                        mCurTrack.move(x, y);
                    }
                }
                drawCanvas();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try
                {
                    isDown = false;
                    mCurTrack.touchUp(mCanvas);
                    if (!isSingleTouch)
                    {
                        x = event.getX(1);
                        y = event.getY(1);
                        mCurTrack.touchDown(mCanvas,
                                x, y);
                    } else
                    {
                        mCurTrack = null;
                    }
                    drawCanvas();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            return true;
		}
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
		    // Photo-edit mode also uses drawingMode, since only record mode differs.
		    if(palleteMode != PALLETE_MODE_RECORD){
		        return drawingMode(event);
		    }else{
		        return recordMode(event);
		    }
		}

		/**
		 * Keeps an unfinished photo track; otherwise drops the current track so the new action
		 * applies at the next touch-down.
		 */
		private void setTrackAction(int action)
		{
			CWLog.d(TAG, "action:" + action);
			this.trackAction = action;
			if(!(mCurTrack instanceof TrackPhoto)){
			    mCurTrack = null;
            }
		}
		private boolean isInited()
		{
			return isInit;
		}
		/**
		 * Clears the save guard and builds the header from the panel size, which stays 0 if the
		 * surface was not created yet.
		 */
		private void start(Handler mHandler)
		{
			this.start(mHandler, 0);
		}
		private void start(Handler mHandler, int sampleRate)
		{
			isSaving = false;
			mHeader = new TrackHeader();
			mHeader.setBgColor(bgColor);
			mHeader.setWidth(panelWidth);
			mHeader.setHeight(panelHeight);
			palleteMode = PALLETE_MODE_RECORD;
			startRecord(mHandler, sampleRate);
		}
		/**
		 * The recorder is created once and reused until reset. Timers restart, and if the palette
		 * has content a screen snapshot is inserted as a photo before the recorder starts, so the
		 * recording begins with the existing drawing.
		 */
		private void startRecord(Handler mHandler, int sampleRate)
		{
			mHeader.setCreateTime(DateFormat.formatDate1(System
					.currentTimeMillis()));
			if (mRecorder == null)
			{
				initRecorder();
			}
			startTime = System.currentTimeMillis();
			puaseTime = 0;
			//取得画布图
			selectImg = getScreen();
			CWLog.d(TAG, "selectImg:" + selectImg + "      hasContent:" + hasContent);
			if(selectImg != null && hasContent){
				insertImage(selectImg, null, 0, 0);
			}
			mRecorder.start(mHandler, sampleRate);
			curRecordStatus = RECORD_STATUS_RECORDING;
		}
		/**
		 * Adds this pause to the total (paused at 5000, resumed at 8000 adds 3000) and re-inserts
		 * the current screen as a photo frame.
		 */
		private void resume()
		{
			if (mRecorder != null)
			{
				mRecorder.resume();
				puaseTime += System.currentTimeMillis() - puaseStartTime;
				CWLog.e(TAG, "puaseTime:" + puaseTime);
				puaseStartTime = 0;
				curRecordStatus = RECORD_STATUS_RECORDING;
				insertImage(selectImg = getScreen(), null, 0, 0);
			}
		}
		private void puase()
		{
			if (mRecorder != null)
			{
				mRecorder.puase();
				puaseStartTime = System.currentTimeMillis();
				curRecordStatus = RECORD_STATUS_PUASE;
			}
		}

		/**
		 * Acts only while recording or paused, adding any open pause to the total; throws if the
		 * status is active without a recorder. The mode always returns to drawing, even when
		 * nothing was recording.
		 */
		private void stop()
		{
			if (curRecordStatus != RECORD_STATUS_STOP && curRecordStatus != RECORD_STATUS_NORMAL)
			{
				if (mRecorder != null)
				{
					mRecorder.stop();
					puaseTime += puaseStartTime == 0 ? 0
							: System.currentTimeMillis()
									- puaseStartTime;
					puaseStartTime = 0;
					curRecordStatus = RECORD_STATUS_STOP;
				} else
				{
					throw new IllegalStateException("video record not init");
				}
			}
			palleteMode = lastPalleteMode = PALLETE_MODE_DRAWING;
		}


		/**
		 * Saves the header through an existing recorder, then deletes the cache directory.
		 */
		private void destory()
		{
			if (mRecorder != null)
			{
				mRecorder.save(mHeader);
			}
			FileUtils.delete(cacheFile);
		}

		/**
		 * Dropping the recorder makes the next start build a fresh one.
		 */
		private void reset()
		{
			FileUtils.delete(cacheFile);
			mRecorder = null;
			curRecordStatus = RECORD_STATUS_NORMAL;
			trackAction = TrackBase.TRACK_ACTION_MOUSE;
		}
		/**
		 * Skipped until the panel is measured. A fresh white buffer plus a clear record track and
		 * action lets the recorder log the clear; hasContent is cleared either way.
		 */
		private void clsScreen()
		{
		    int width = panelWidth;
			int height = panelHeight;
			if (width > 0 && height > 0)
			{
				initBufferBitmap(width, height);
				mRecordTrack = new TrackCls();
				trackAction = TrackBase.TRACK_ACTION_CLS;
				isWrite = false;
				drawCanvas();
			}
			hasContent = false;
		}
		public void relase(){
			destroyDrawingCache();
			CWLog.d("debug", "bufferBitmap2:" + bufferBitmap);
			if (bufferBitmap != null && !bufferBitmap.isRecycled()) 
			{
				bufferBitmap.recycle();
				bufferBitmap = null;
			}
			releaseCurTrack();
		}

		public void releaseCurTrack()
		{
			if (mCurTrack != null)
			{
				mCurTrack.release();
				mCurTrack = null;
			}
		}
		private boolean isRecording()
		{
			return mRecorder == null ? false : mRecorder.isRecording();
		}

		private void clearContent()
		{
			hasContent = false;
		}
		/**
		 * Nothing is drawn if lockCanvas returns null (no surface). In record mode photos go into
		 * the buffer, the eraser into both, other tracks only onto the screen. In other modes a
		 * finished stroke or completed photo is committed and cleared; a committed photo also
		 * restores the previous mode and, when that was record, is sent to the recorder as a
		 * screen snapshot. Exceptions are printed and the canvas is always posted.
		 */
		private void onDraw()
		{
			Canvas canvas = null;
			try
			{
				canvas = holder.lockCanvas(null);
				if (canvas != null)
				{
					canvas.drawColor(bgColor);
					canvas.drawBitmap(bufferBitmap, 0, 0, mPaint);
					if(palleteMode == PALLETE_MODE_RECORD){
						if (mCurTrack != null)
						{
							if(mCurTrack instanceof TrackEaser){
							}else if(mCurTrack instanceof TrackPhoto){
								mCurTrack.draw(mCanvas);
								canvas.drawBitmap(bufferBitmap, 0, 0, mPaint);
							}else{
							    mCurTrack.draw(canvas);
							}
						}
						if(mCurTrack instanceof TrackEaser){
							mCurTrack.draw(mCanvas, canvas);
						}
						synchronized (asyncDraw)
						{
							if (!isDrawed)
							{
								mCurTrack = null;
								isDrawed = true;
							}
						}
					}else{
						if(mCurTrack != null){
							if(!(mCurTrack instanceof TrackEaser)){
								mCurTrack.draw(canvas);
							}
							mCurTrack.draw(mCanvas, canvas);
							
							if(insertPhtotoComplete || (isUp && !insertPhtotoComplete)){
							    if(insertPhtotoComplete){
							        mCurTrack.draw(mCanvas);
                                    canvas.drawBitmap(bufferBitmap, 0, 0, mPaint);
                                    mCurTrack.release();
                                    isWrite = true;
                                    if(lastPalleteMode == PALLETE_MODE_RECORD){
                                        insertImage(getScreen(), null, 0, 0);
                                    }
                                    palleteMode = lastPalleteMode;
							    }
								
								mCurTrack = null;
								insertPhtotoComplete = false;
								isUp = false;
							}
						}
					}
					
					// photo inserted or screen cleared
					if (trackAction == TrackBase.TRACK_ACTION_PHOTO || trackAction == TrackBase.TRACK_ACTION_CLS)
					{
						// Outside active recording, a finished photo or clear sends the palette
						// back to the pen.
						resetRecordStatus();
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (canvas != null)
				{
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
		@Override
		public void setLayoutParams(ViewGroup.LayoutParams params)
		{
			super.setLayoutParams(params);
			// isInit stays false until the next surfaceCreated.
			isInit = false;
		}
		private void drawCanvas()
		{
			onDraw();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height)
		{
			// Tells the callback the surface is ready again and repaints the buffer.
			if(mCallback != null){
				mCallback.measured();
			}
			CWLog.d(TAG,"2   panelWidth:" + panelWidth + "    panelHeight:" + panelHeight);
			onDraw();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			// The buffer is reallocated only when missing or resized, so its content survives a
			// surface recreated at the same size.
			panelWidth = canvasWidth = getMeasuredWidth();
			panelHeight =  canvasHeight = getMeasuredHeight();
			if(this.bufferBitmap == null || this.bufferBitmap.getWidth() != panelWidth || (this.bufferBitmap.getHeight() != panelHeight)){
				initBufferBitmap(panelWidth, panelHeight);
			}
			isInit = true;
			if(mCallback != null){
				mCallback.measured();
			}
			CWLog.d(TAG,"1   panelWidth:" + panelWidth + "    panelHeight:" + panelHeight);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
		}
	}
	/**
	 * Read by the save handler, surface callbacks and photo taps; null is allowed and disables
	 * notifications.
	 */
	public void setCallback(Callback mCallback)
	{
		this.mCallback = mCallback;
	}

	/**
	 * Every method is a no-op, so callers override only what they need: measured after surface
	 * creation or change, saveComplete and saveError after save, showPanel after tapping a photo
	 * being edited.
	 */
	public static abstract class Callback{
		public void measured(){
			
		}
		
		public void saveComplete(){
		}
		public void saveError(){
			
		}
		
		public void showPanel(){};
		
		public void hidePanel(){};
		
	}

	/**
	 * beforeSave decides whether the progress dialog is shown while saving.
	 */
	public void save(String outPath, boolean beforeSave)
	{
		mPallete.save(outPath, beforeSave);
	}

	public void setTrackAction(int action)
	{
		mPallete.setTrackAction(action);
	}

	public void insertImage(String path)
	{
		// Goes through insertPhoto's edit path; a file that decodes to null is ignored there.
		mPallete.insertPhoto(BitmapFactory.decodeFile(path));
	}

	public void insertImage(String path, boolean edit)
	{
		mPallete.insertPhoto(BitmapFactory.decodeFile(path), edit);
	}

	public void insertImage(Bitmap image)
	{
		mPallete.insertPhoto(image);
	}

	public void start(Handler mHandler)
	{
		mPallete.start(mHandler);
	}
	
	public void start(Handler mHandler, int sampleRate)
	{
		mPallete.start(mHandler, sampleRate);
	}
	

	public void resume()
	{
		mPallete.resume();
	}

	public void puase()
	{
		mPallete.puase();
	}

	public void stop()
	{
		mPallete.stop();
	}

	public void reset()
	{
		mPallete.reset();
	}

	public void destory()
	{
		mPallete.destory();
	}

	public void setOutPath(String path)
	{
		mPallete.setOutPath(path);
	}

	public void clsScreen()
	{
		mPallete.clsScreen();
	}

	public boolean hasContent()
	{
		return mPallete.hasContent();
	}

	public Bitmap getScreen()
	{
		return mPallete.getScreen();
	}

	public void clearContent()
	{
		mPallete.clearContent();
	}

	/*
	 * 慎用
	 */
	public void setColor(int color)
	{
		// Sets both the record and drawing color; it applies to tracks built by the next getTrack,
		// not to the current stroke.
		mPallete.setColor(color);
	}

	/*
	 * 慎用
	 */
	public void setWidth(int width)
	{
		// Sets both the record and drawing width, taking effect from the next track built.
		mPallete.setWidth(width);
	}

	public void insertImage(Intent data)
	{
		mPallete.insertImage(data);
	}

	public boolean isRecording()
	{
		return mPallete.isRecording();
	}

	public boolean isInit()
	{
		// True only between surfaceCreated and the next setLayoutParams.
		return mPallete.isInited();
	}

}
