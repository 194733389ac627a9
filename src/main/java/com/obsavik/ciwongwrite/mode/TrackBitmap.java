/*
 * Places an image on the canvas as a DrawAction that can be dragged as a whole or resized by eight
 * handles around it. large() loads the handle images once and enters crop mode. createCropBitmap
 * redraws a frame bitmap holding the border and handles, and it records each handle's hit box.
 * edit() picks the handle under a touch and sets editFlag. moveTo then either shifts the image or
 * rebuilds mBitmap at a new size from primaryBitmap, so every resize scales the source image and
 * not the last result.
 */
package com.obsavik.ciwongwrite.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.obsavik.ciwongwrite.R;
import com.obsavik.ciwongwrite.widget.DrawAction;

import java.util.ArrayList;

public class TrackBitmap extends TrackMouse {

	public static class DrawBitmap extends DrawAction{

		/**
		 * Size of the current mBitmap. It is refreshed in createCropBitmap and used by isInArea
		 * for hit tests.
		 */
		int w,h;
		/**
		 * Size of the last handle image loaded in large(). Both stay 0 until then, so the frame
		 * has no handle margin.
		 */
		int cropW,cropH;
		boolean isCrop;
		/**
		 * Padding in pixels added around the image in the frame bitmap, half of it on each side.
		 */
		private static final int CROP_EDGE = 20;
		/**
		 * Eight handles: indexes 0 to 3 sit on the edges and 4 to 7 are rotated corner handles.
		 * createCropBitmap addresses them by index, so the order matters.
		 */
		ArrayList<CropImage> cropImages;
		Bitmap mBitmap;
		Paint  cropPaint;
		Context mContext;
		Bitmap primaryBitmap;
		CropImage curCropImage;
		/**
		 * Flag of the handle picked by edit(). FLAG_NONE makes moveTo drag the whole image instead
		 * of resizing it.
		 */
		int editFlag;
		Paint alphaPaint;
		public DrawBitmap(float startX, float startY, Bitmap bm , Context con){
			mBitmap = bm;
			primaryBitmap = mBitmap;
			w = mBitmap.getWidth();
			h = mBitmap.getHeight();
			this.startX = startX;
			this.startY = startY;
			cropW = cropH = 0;
			mContext = con;
			editFlag = CropImage.FLAG_NONE;
			alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The lowered alpha dims the image while the crop frame is shown over it.
			alphaPaint.setAlpha(0xaa);
		}
		Bitmap cropBitmap;
		int    cropBitmapW,cropBitmapH;
		@Override
		public void draw(Canvas canvas) {
			// In crop mode the image is drawn translucent and the frame is offset so that its
			// border rectangle surrounds the image. With CROP_EDGE 20 and cropW 40, the frame
			// starts at startX - 30 and its border at startX - 10, which leaves a 10 px gap on
			// each side.
			canvas.drawBitmap(mBitmap, startX, startY, isCrop?alphaPaint:null);
			if(isCrop)
				canvas.drawBitmap(cropBitmap, startX - CROP_EDGE / 2 - cropW/2, startY - CROP_EDGE / 2 - cropH/2, null);
		}

		@Override
		public void move(float x, float y) {
			// Sets an absolute position, unlike moveTo, which takes a delta.
			startX = x;
			startY = y;
		}

		@Override
		public void moveTo(float x, float y) {
			// x and y are deltas subtracted from the position, so a positive x moves the image
			// left. For the left and top handles, the size grows by the delta while the start
			// moves back by the same amount. This keeps the opposite edge fixed: x = 10 on
			// FLAG_LEFT widens the image by 10 and moves startX 10 to the left.
			if(editFlag == CropImage.FLAG_NONE)
			{
				startX -= x;
				startY -= y;
			}else
			{
				// The size is read from the current bitmap, so successive deltas build on each
				// other.
				int originalWidth = mBitmap.getWidth();
				int originalHeight = mBitmap.getHeight();
				switch (editFlag) {
				case CropImage.FLAG_LEFT:
					mBitmap = Bitmap.createBitmap(valid(originalWidth + (int)x), originalHeight, Bitmap.Config.ARGB_8888);
					startX -= x;
					break;
				case CropImage.FLAG_TOP:
					mBitmap = Bitmap.createBitmap(originalWidth, valid(originalHeight + (int)y), Bitmap.Config.ARGB_8888);
					startY -= y;
					break;
				case CropImage.FLAG_RIGHT:
					mBitmap = Bitmap.createBitmap(valid(originalWidth - (int)x), originalHeight, Bitmap.Config.ARGB_8888);
					break;
				case CropImage.FLAG_BOTTOM:
					mBitmap = Bitmap.createBitmap(originalWidth, valid(originalHeight - (int)y), Bitmap.Config.ARGB_8888);
					break;
				case CropImage.FLAG_LEFT_TOP:
					mBitmap = Bitmap.createBitmap(valid(originalWidth + (int)x), valid(originalHeight + (int)y), Bitmap.Config.ARGB_8888);
					startX -= x;
					startY -= y;
					break;
				case CropImage.FLAG_RIGHT_TOP:
					mBitmap = Bitmap.createBitmap(valid(originalWidth - (int)x), valid(originalHeight + (int)y), Bitmap.Config.ARGB_8888);
					startY -= y;
					break;
				case CropImage.FLAG_LEFT_BOTTOM:
					mBitmap = Bitmap.createBitmap(valid(originalWidth + (int)x), valid(originalHeight - (int)y), Bitmap.Config.ARGB_8888);
					startX -= x;
					break;
				case CropImage.FLAG_RIGHT_BOTTOM:
					mBitmap = Bitmap.createBitmap(valid(originalWidth - (int)x), valid(originalHeight - (int)y), Bitmap.Config.ARGB_8888);
					break;
				}
				// primaryBitmap is scaled into the full new bounds, so the image stretches rather
				// than crops. The frame is then rebuilt to match the new size.
				Canvas c = new Canvas(mBitmap);
				Rect dst = new Rect(0,0,mBitmap.getWidth(),mBitmap.getHeight());
				c.drawBitmap(primaryBitmap, null, dst, null);
				createCropBitmap();
			}
		}
		
		/**
		 * Clamps a new dimension to at least 5 px, so dragging past the opposite edge never asks
		 * Bitmap.createBitmap for a zero or negative size.
		 */
		private int valid(int val)
		{
			return val > 5 ? val : 5;
		}
		
		/**
		 * action mode
		 */
		@Override
		public void large() {
			// Handles are built only on the first call. Later calls just redraw the frame and
			// re-enter crop mode.
			if(cropImages == null)
			{
				cropImages = new ArrayList<CropImage>();
				cropPaint  = new Paint();
				cropPaint.setAntiAlias(true);
				cropPaint.setStrokeWidth(5);
				cropPaint.setColor(0x88b8860b);
				cropPaint.setStyle(Paint.Style.STROKE);
				
				// Without a context, no handles are loaded and cropImages stays empty. The frame
				// is then only a border, and edit() matches nothing.
				if(mContext != null)
				{
					int drawA;
					int drawC;
					for(int i=0;i<4;i++)
					{
						CropImage ci = new CropImage();
						// Even slots (left and right) get the horizontal arrow and odd slots (top
						// and bottom) get the vertical one, matching the flags createCropBitmap
						// assigns by index.
						if(i%2==0)
						{
							drawA = R.mipmap.rotate_horizontalrotate_a;
							drawC = R.mipmap.rotate_horizontalrotate_c;
						}else
						{
							drawA = R.mipmap.rotate_verticalrotate_a;
							drawC = R.mipmap.rotate_verticalrotate_c;
						}
						ci.bitmapNormal = BitmapFactory.decodeResource(mContext.getResources(), drawA);
						ci.bitmapPress  = BitmapFactory.decodeResource(mContext.getResources(), drawC);
						cropW = ci.bitmapNormal.getWidth();
						cropH = ci.bitmapNormal.getHeight();
						cropImages.add(ci);
					}
					// Corner handles reuse the first horizontal arrow rotated by 45 degrees. Slots
					// 4 (left-top) and 6 (right-bottom) get +45, and slots 5 (right-top) and 7
					// (left-bottom) get -45.
					Matrix m = new Matrix();
					m.setRotate(45);
					Bitmap bitmap1A = cropImages.get(0).bitmapNormal;
					Bitmap bitmap1C = cropImages.get(0).bitmapPress;
					int w = bitmap1A.getWidth();
					int h = bitmap1A.getHeight();
					Bitmap crop45a = Bitmap.createBitmap(bitmap1A, 0, 0, w, h, m, true);
					Bitmap crop45c = Bitmap.createBitmap(bitmap1C, 0, 0, w, h, m, true);
					m.setRotate(-45);
					Bitmap crop_45a = Bitmap.createBitmap(bitmap1A, 0, 0, w, h, m, true);
					Bitmap crop_45c = Bitmap.createBitmap(bitmap1C, 0, 0, w, h, m, true);
					for(int i=0;i<4;i++)
					{
						CropImage ci = new CropImage();
						if(i%2==0)
						{
							ci.bitmapNormal = crop45a;
							ci.bitmapPress  = crop45c;
						}else
						{
							ci.bitmapNormal = crop_45a;
							ci.bitmapPress  = crop_45c;
						}
						cropImages.add(ci);
					}
				}
			}
			// Runs on every call, so entering crop mode always redraws the frame at the current
			// size and handle states.
			createCropBitmap();
			isCrop = true;
		}

		public void createCropBitmap() {
			w = mBitmap.getWidth();
			h = mBitmap.getHeight();
			cropBitmap = null;
			// The frame is the image plus the padding plus one handle, so half a handle can
			// overhang each side. For example, a 100x80 image with 40x40 handles gives a 160x140
			// frame.
			cropBitmap = Bitmap.createBitmap(w + CROP_EDGE + cropW, h + CROP_EDGE + cropH, Bitmap.Config.ARGB_8888);
			cropBitmapW = cropBitmap.getWidth();
			cropBitmapH = cropBitmap.getHeight();
			Canvas canvas = new Canvas(cropBitmap);
			// The border is inset by half a handle, so the edge handles center on its lines.
			Rect r1 = new Rect(cropW/2, cropH/2, cropBitmap.getWidth()-cropW/2, cropBitmap.getHeight()-cropH/2);
			canvas.drawRect(r1, cropPaint);
			// Each handle's xy holds its box as left, top, right and bottom in frame coordinates.
			// edit() tests touches against these boxes.
			if(cropImages != null && cropImages.size()>0)
			{
				int w = cropBitmap.getWidth();
				int h = cropBitmap.getHeight();
				
				CropImage c0 = cropImages.get(0);
				c0.flag = CropImage.FLAG_LEFT;
				c0.xy[0] = 0;
				c0.xy[1] = (h-cropH)/2;
				c0.xy[2] = c0.bitmapNormal.getWidth();
				c0.xy[3] = c0.bitmapNormal.getHeight() + (h-cropH)/2;
				canvas.drawBitmap(getCropBitmap(c0), c0.xy[0], c0.xy[1], null);
				
				CropImage c1 = cropImages.get(1);
				c1.flag = CropImage.FLAG_TOP;
				c1.xy[0] = (w-cropW)/2;
				c1.xy[1] = 0;
				c1.xy[2] = c1.bitmapNormal.getWidth()  + c1.xy[0] ;
				c1.xy[3] = c1.bitmapNormal.getHeight();
				canvas.drawBitmap(getCropBitmap(c1), c1.xy[0], c1.xy[1], null);
				
				CropImage c2 = cropImages.get(2);
				c2.flag = CropImage.FLAG_RIGHT;
				c2.xy[0] = w - cropW;
				c2.xy[1] = (h-cropH)/2;
				c2.xy[2] = c2.bitmapNormal.getWidth()  + c2.xy[0] ;
				c2.xy[3] = c2.bitmapNormal.getHeight() + c2.xy[1] ;
				canvas.drawBitmap(getCropBitmap(c2), c2.xy[0], c2.xy[1], null);

				CropImage c3 = cropImages.get(3);
				c3.flag = CropImage.FLAG_BOTTOM;
				c3.xy[0] = (w-cropH)/2;
				c3.xy[1] = h - cropH;
				c3.xy[2] = c3.bitmapNormal.getWidth()  + c3.xy[0] ;
				c3.xy[3] = c3.bitmapNormal.getHeight() + c3.xy[1] ;
				canvas.drawBitmap(getCropBitmap(c3), c3.xy[0], c3.xy[1], null);
				
				CropImage c4 = cropImages.get(4);
				c4.flag = CropImage.FLAG_LEFT_TOP;
				// Corner boxes start a quarter handle outside the frame on the left and top, and
				// at w - 5/4 of a handle on the right and bottom. With 40 px handles and a 160 px
				// wide frame, left corners start at -10 and right corners at 110.
				c4.xy[0] = -cropW/4;
				c4.xy[1] = -cropH/4;
				c4.xy[2] = c4.bitmapNormal.getWidth()  + c4.xy[0] ;
				c4.xy[3] = c4.bitmapNormal.getHeight() + c4.xy[1] ;
				canvas.drawBitmap(getCropBitmap(c4), c4.xy[0], c4.xy[1], null);

				CropImage c5 = cropImages.get(5);
				c5.flag = CropImage.FLAG_RIGHT_TOP;
				c5.xy[0] = w - cropW * 5/4;
				c5.xy[1] = -cropH/4;
				c5.xy[2] = c5.bitmapNormal.getWidth()  + c5.xy[0] ;
				c5.xy[3] = c5.bitmapNormal.getHeight() + c5.xy[1] ;
				canvas.drawBitmap(getCropBitmap(c5), c5.xy[0], c5.xy[1], null);
				
				CropImage c6 = cropImages.get(6);
				c6.flag = CropImage.FLAG_RIGHT_BOTTOM;
				c6.xy[0] = w - cropW * 5/4;
				c6.xy[1] = h - cropH * 5/4;
				c6.xy[2] = c6.bitmapNormal.getWidth()  + c6.xy[0] ;
				c6.xy[3] = c6.bitmapNormal.getHeight() + c6.xy[1] ;
				canvas.drawBitmap(getCropBitmap(c6), c6.xy[0], c6.xy[1], null);

				CropImage c7 = cropImages.get(7);
				c7.flag = CropImage.FLAG_LEFT_BOTTOM;
				c7.xy[0] = -cropW/4;
				c7.xy[1] = h - cropH * 5/4;
				c7.xy[2] = c7.bitmapNormal.getWidth()  + c7.xy[0] ;
				c7.xy[3] = c7.bitmapNormal.getHeight() + c7.xy[1] ;
				canvas.drawBitmap(getCropBitmap(c7), c7.xy[0], c7.xy[1], null);
			}
		}
		private Bitmap getCropBitmap(CropImage c)
		{
			// Draws the pressed image for a handle marked as active by edit(), so it shows as
			// highlighted.
			return c.isEdit ? c.bitmapPress : c.bitmapNormal;
		}
		
		static class CropImage
		{
			public static final int FLAG_NONE = -1;
			public static final int FLAG_LEFT = 0;
			public static final int FLAG_TOP = 1;
			public static final int FLAG_RIGHT = 2;
			public static final int FLAG_BOTTOM = 3;
			public static final int FLAG_LEFT_TOP = 4;
			public static final int FLAG_RIGHT_TOP = 5;
			public static final int FLAG_LEFT_BOTTOM = 6;
			public static final int FLAG_RIGHT_BOTTOM = 7;
			public Bitmap bitmapNormal;
			public Bitmap bitmapPress;
			public float[] xy = new float[4];
			public int flag;
			public boolean isEdit;
		}
		/**
		 * normal mode
		 */
		@Override
		public void reset() {
			// Only leaves crop mode. editFlag and the handle states are left as they are.
			isCrop = false;
		}

		/**
		 * Un-highlights the last picked handle and redraws the frame. editFlag is not changed
		 * here.
		 */
		public void resetEdit() {
			if(curCropImage != null)
			{
				curCropImage.isEdit = false;
				createCropBitmap();
			}
		}
		
		/**
		 * Converts the touch into frame coordinates using the same offset as draw, then checks
		 * every handle. Each miss is un-highlighted and each hit is pressed; if boxes overlap, the
		 * last match in list order sets editFlag. Needs large() first, since cropImages is null
		 * before it.
		 */
		public boolean edit(float x,float	y)
		{
			int cropSize = cropImages.size();
			boolean isEdit = false;
			editFlag = CropImage.FLAG_NONE;
			// For example, with startX 100, CROP_EDGE 20 and cropW 40, the frame's left edge is at
			// 70, so a touch at x 75 gives Tx 5.
			float Tx = x - (startX - CROP_EDGE / 2 - cropW/2);
			float Ty = y - (startY - CROP_EDGE / 2 - cropH/2);
			for(int i=0 ; i<cropSize;i++)
			{
				// A touch above or left of the frame skips the body, so every handle keeps its
				// previous isEdit value.
				if(Tx > 0 && Ty > 0)
				{
					CropImage ci = cropImages.get(i);
					if(Tx > ci.xy[0] && Ty > ci.xy[1] && Tx < ci.xy[2] && Ty < ci.xy[3])
					{
						editFlag = ci.flag;
						ci.isEdit = true;
						curCropImage = ci;
						isEdit = true;
					}else
					{
						ci.isEdit = false;
					}
				}
			}
			
			Log.i("debug", "editFlag:" + isEdit);
			return isEdit;
		}

		@Override
		public boolean isInArea(float x, float y) {
			if(x > startX && y > startY && x < (startX+w) && y < (startY + h))
			{
				return true;
			}
			return false;
		}
	}

}
