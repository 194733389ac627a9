/*
 * Card view for a purchasable book or service. update fills in the name, an applicability line,
 * the purchase count and a rounded cover loaded through Fresco. A tap on the card opens the
 * purchase screen for the bound service id.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.NewBook;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.DisplayUtils;

public class ItemBookOrService extends LinearLayout {
	private NewBook mNewBook;
	private TextView tv_book_name,tv_book_grade,tv_buy_count;
	private SimpleDraweeView iv_book_icon;
	/**
	 * The context must be an Activity, since the click handler casts it for MeJumpManager. Taps
	 * before the first update are ignored.
	 */
	public ItemBookOrService(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.item_book_or_service, this);
		tv_book_name=(TextView)findViewById(R.id.tv_book_name);
		tv_book_grade=(TextView)findViewById(R.id.tv_book_grade);
        iv_book_icon=(SimpleDraweeView)findViewById(R.id.iv_book_icon);
		tv_buy_count=(TextView)findViewById(R.id.tv_buy_count);
		findViewById(R.id.item_book_or_service).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null == mNewBook) return;
				MeJumpManager.jumpBuyService((Activity) getContext(), R.string.go_back, mNewBook.getServiceId(), -1, 22, null);
			}
		});
	}
	
	/**
	 * Sales type 1 shows the grade name and an 86 dp tall cover; every other type shows the period
	 * and a 60 dp cover. The layout params object is changed in place and then set back on the
	 * view so that the new height is applied.
	 */
	public void update(NewBook newBook) {
		mNewBook = newBook;
		LinearLayout.LayoutParams tempLp=(LinearLayout.LayoutParams)iv_book_icon.getLayoutParams();
		tv_book_name.setText(newBook.getServiceName());
		if (newBook.getSalesType()==1){
			tv_book_grade.setText("适用于："+newBook.getGradeName());
			tempLp.height=DisplayUtils.dip2px(getContext(),86);
		} else{
			tv_book_grade.setText("适用于："+newBook.getPeriod());
			tempLp.height=DisplayUtils.dip2px(getContext(),60);
		}

		// With an empty logo no request is made, so the cover keeps whatever image and hierarchy
		// it had before.
		if(!TextUtils.isEmpty(newBook.getLogo())){
			Uri imgUri = Uri.parse(newBook.getLogo());
			setNetImg(iv_book_icon, imgUri);
		}
		tv_buy_count.setText(newBook.getBuyNum()+"人已购买");
		iv_book_icon.setLayoutParams(tempLp);
	}
	private void setNetImg(SimpleDraweeView simpleDraweeView, Uri imgUri) {
		if (imgUri != null) {
			try {
				// Decoding is capped at 300 by 420 dp. Corners are rounded by 10 px by painting a
				// white overlay, so the rounding only blends in on a white background.
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imgUri)
						.setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(getContext(), 300),
								DisplayUtils.dip2px(getContext(), 420)
						)).build();
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(10f)
						.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
						.setOverlayColor(Color.WHITE);
				GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
				builder.setRoundingParams(roundingParams);
				GenericDraweeHierarchy hierarchy = builder.build();
				hierarchy.setPlaceholderImage(R.mipmap.item_load_icon);
				simpleDraweeView.setHierarchy(hierarchy);

				// Passing the old controller lets Fresco reuse it. Exceptions and out-of-memory
				// errors in this block are caught and leave the view without the new image.
				DraweeController draweeController = Fresco.newDraweeControllerBuilder()
						.setUri(imgUri)
						.setImageRequest(request)
						.setOldController(simpleDraweeView.getController()).build();
				simpleDraweeView.setController(draweeController);
			} catch (Exception e) {
			} catch (OutOfMemoryError e2) {
			}
		}
	}

}
