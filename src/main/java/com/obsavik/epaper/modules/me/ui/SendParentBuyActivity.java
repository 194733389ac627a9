/*
 * Static screen asking a parent to buy, with a phone button in the title bar. The back listener
 * and the back key both just finish. contactService opens the dialer with the number from the
 * service_phone string resource.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavik.epaper.R;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;

/**
 * 通知家长购买
 */

public class SendParentBuyActivity extends BaseActivity {

	@Override
	protected int setView() {
		return R.layout.activity_send_parent_buy;
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void initEvent() {
		setGoBackListener(new GoBackListener() {
			@Override
			public void goBack() {
				onBackPressed();
			}
		});
	}

	@Override
	protected void init() {
		setTitleText("通知家长购买");
		setImgRightBtn(R.mipmap.nav_right_phone);

		setImgRightBtnListener(new ViewOnClickListener() {
			@Override
			public void avertRepeatOnClick(View v) {
				//联系客服
				contactService();

			}
		});
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onBackPressed() {
		finish();
	}


	/**
	 * 拨打客服电话
	 */
	private void contactService() {
		// ACTION_DIAL only fills in the number and leaves the call to the user, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + getString(R.string.service_phone));
		intent.setData(data);
		intent.putExtra("INTENT_FLAG_SOURCE", true);
		startActivity(intent);
	}
}
