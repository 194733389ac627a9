package com.obsavik.mobilepay.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

import com.obsavik.mobilepay.bean.PayDetail;

/**
 * Hosts PayResultActivity for one payment outcome (PAY_RESULT 0 = paid) and hands the outcome back
 * to the checkout screen.
 */
public class PayStatusActivity extends ActivityGroup {
	public static final String PAY_RESULT = "PAY_RESULT";
	public static final String PAY_DETAIL = "PAY_DETAIL";
	private int result = -1;
	private PayDetail payDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		result = getIntent().getIntExtra(PAY_RESULT, -1);
		payDetail = (PayDetail) getIntent().getSerializableExtra(PAY_DETAIL);
		super.onCreate(savedInstanceState);
		setContentView(getLocalActivityManager().startActivity("PayResult",
				new Intent(this, PayResultActivity.class)).getDecorView());
	}

	public int getResult() {
		return result;
	}

	public PayDetail getPayDetail() {
		return payDetail;
	}

	/** Ends this screen with the outcome: RESULT_OK when paid. */
	public void setResult() {
		Intent data = new Intent();
		data.putExtra(PAY_RESULT, result);
		data.putExtra(PAY_DETAIL, payDetail);
		setResult(result == 0 ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}
}
