/*
 * Builds the checkout screen from the PayDetail passed in the intent, lists Alipay as the single
 * payment method and starts payment when the button is pressed. The pay button is disabled while a
 * payment is under way and enabled again once the helper reports back. Each AlipayListener outcome
 * opens PayStatusActivity with a result code. This screen finishes, returning the same PayDetail,
 * only when that status screen comes back with RESULT_OK.
 */
package com.obsavik.mobilepay.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldario.libs.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.mobilepay.adapter.PayMethodAdapter;
import com.obsavik.mobilepay.alipay.AlipayConfig;
import com.obsavik.mobilepay.alipay.AlipayHelper;
import com.obsavik.mobilepay.alipay.AlipayListener;
import com.obsavik.mobilepay.bean.OrderInfo;
import com.obsavik.mobilepay.bean.PayDetail;
import com.obsavik.mobilepay.bean.PayMethod;
import com.obsavik.mobilepay.util.PayUtil;
import com.obsavik.mobilepay.view.EPayMain;
import com.obsavik.mobilepay.view.EPayMethodContainer;
import com.obsavik.mobilepay.view.PayDetailContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout screen: shows the order of the PAY_DETAIL extra and pays it with Alipay. The outcome
 * is shown by PayStatusActivity; a paid order ends this screen with RESULT_OK.
 */
public class EMainActivity extends MPBaseActivity implements AlipayListener {
	public static final String PAY_DETAIL = "PAY_DETAIL";
	private static final int REQUEST_PAY_STATUS = 100;

	private PayDetail mPayDetail;
	private Button payOk;
	private ListView payMethodList;
	private PayMethodAdapter mAdapter;
	private AlipayHelper mAlipayHelper;

	@Override
	public void preCreate() {
		super.preCreate();
		// Read before the views exist so that init can check it; a missing extra leaves it null,
		// which both init and pay test.
		mPayDetail = (PayDetail) getIntent().getSerializableExtra(PAY_DETAIL);
	}

	@Override
	protected View setView() {
		return new EPayMain(this, 1);
	}

	@Override
	protected void findViews() {
		payOk = (Button) findViewById(EPayMain.payOk);
		payMethodList = (ListView) findViewById(EPayMethodContainer.payMethodLV);
	}

	@Override
	protected void initEvent() {
		payOk.setOnClickListener(v -> pay());
	}

	@Override
	protected void init() {
		mAlipayHelper = new AlipayHelper(this, this);
		List<PayMethod> methods = new ArrayList<PayMethod>();
		methods.add(new PayMethod(PayMethod.TYPE_ALIPAY, "支付宝", "推荐有支付宝账号的用户使用", null));
		mAdapter = new PayMethodAdapter(this, methods);
		payMethodList.setAdapter(mAdapter);
		// The adapter is set up first, so the method list still shows when the extra is bad.
		// Returning here skips enabling the pay button.
		if (mPayDetail == null) {
			showError("订单信息错误");
			return;
		}
		setText(PayDetailContainer.payDetailName, mPayDetail.getName());
		// The unit price shown is price less amount at two decimals, e.g. 10.0 - 2.5 shows "7.50".
		setText(PayDetailContainer.payDetailPrice, "单价:" + PayUtil.radixPoint(mPayDetail.getPrice() - mPayDetail.getAmount(), 2) + "元");
		setText(PayDetailContainer.payDetailNumber, "数量:" + mPayDetail.getNumber());
		setText(PayDetailContainer.payDetailTotal, "合计:" + PayUtil.radixPoint(mPayDetail.getTotal(), 2) + "元");
		View icon = findViewById(PayDetailContainer.payDetailIcon);
		if (icon instanceof ImageView && !TextUtils.isEmpty(mPayDetail.getIcon())) {
			ImageLoader.getInstance().displayImage(mPayDetail.getIcon(), (ImageView) icon);
		}
		payOk.setEnabled(true);
	}

	private void setText(int id, String text) {
		View view = findViewById(id);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	@Override
	protected void loadData() {
	}

	/** Sends the order to Alipay; the order data are signed with the MD5 of the sorted order message. */
	private void pay() {
		// A null detail or a non-Alipay selection stops here, before the button is disabled.
		if (mPayDetail == null || mAdapter.getPayMethod().getType() != PayMethod.TYPE_ALIPAY) {
			showError("请选择支付方式");
			return;
		}
		// Stays disabled until a listener callback enables it again, so a second tap cannot start
		// another payment in the meantime.
		payOk.setEnabled(false);
		// The user id followed by the epoch milliseconds; user 42, for example, gives "42"
		// followed by the 13-digit time.
		String tradeNo = mPayDetail.getUserId() + "" + System.currentTimeMillis();
		OrderInfo order = new OrderInfo(AlipayConfig.PARTNER, AlipayConfig.SELLER, tradeNo);
		String orderInfo = mAlipayHelper.getOrderInfo(order, mPayDetail, PayUtil.radixPoint(mPayDetail.getTotal(), 2));
		List<String> msgs = mPayDetail.getBuyMsgs();
		// Signs the MD5 of the buy messages joined by "&", e.g. ["a=1","b=2"] hashes "a=1&b=2".
		// Without messages it hashes the order string itself.
		mAlipayHelper.payAction(orderInfo, StringUtils.md5(msgs == null ? orderInfo : TextUtils.join("&", msgs)));
	}

	/**
	 * Code 0 means paid and 1 means failure; for errors the helper's own code is passed through.
	 * PayStatusActivity maps only 0 to RESULT_OK.
	 */
	private void showStatus(int result) {
		payOk.setEnabled(true);
		Intent intent = new Intent(this, PayStatusActivity.class);
		intent.putExtra(PayStatusActivity.PAY_RESULT, result);
		intent.putExtra(PayStatusActivity.PAY_DETAIL, mPayDetail);
		startActivityForResult(intent, REQUEST_PAY_STATUS);
	}

	@Override
	public void onAliPaying(String msg) {
		// Enables the button again so the user can retry after reading the message.
		payOk.setEnabled(true);
		showError(msg);
	}

	@Override
	public void onAliPaySucc(String msg) {
		showStatus(0);
	}

	@Override
	public void onAliPayFailure(String msg) {
		showError(msg);
		showStatus(1);
	}

	@Override
	public void onAliPayErr(int resultCode, String msg) {
		showError(msg);
		showStatus(resultCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled status screen, keeps the user on checkout to try
		// again.
		if (requestCode == REQUEST_PAY_STATUS && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra(PAY_DETAIL, mPayDetail);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
