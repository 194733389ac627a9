/*
 * Opens the banner's link address in the inherited HTML page, taking the BannerBean from the
 * intent extra "INTENT_FLAG_OBJ".
 */
package com.obsavik.epaper.modules.bookstore.ui;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.modules.bookstore.bean.BannerBean;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;

public class BannerAdActivity extends BaseHtmlActicity
{
	private BannerBean mBannerBean;
	@Override
	protected void preCreate() {
		super.preCreate();
		CWLog.i(" BannerAdActivity:", "run");
		mBannerBean = (BannerBean) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
		if (mBannerBean != null) CWLog.d(" precreate_getLinkAddress###", mBannerBean.getLinkAddress());
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		// Without a banner, only the inherited loadData runs and no start URL is set here.
		if (mBannerBean != null)
		{

			setStartURL(mBannerBean.getLinkAddress());
			loadUrl(startURL.toString());
		}
	}
}
