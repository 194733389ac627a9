/*
 * Pay-result screen that runs as a child of PayStatusActivity. It reads the payment result code
 * and PayDetail from that parent in preCreate, forbids the base title bar, and builds its content
 * from a PayResult view. A result of 0 shows the success text and a "完成" button; any other value
 * shows the failure text and a "重新购买" button. The button hands control back to the parent through
 * setResult().
 */
package com.obsavik.mobilepay.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obsavik.mobilelib.R;
import com.obsavik.mobilepay.bean.PayDetail;
import com.obsavik.mobilepay.view.PayResult;

public class PayResultActivity extends MPBaseActivity{
    private TextView payResult;
    private TextView payResultCommodityName;
    private TextView payResultCommodityNumber;
    private Button payResultComplete;
    private int result;
    private PayDetail mPayDetail;

    @Override
    public void preCreate() {
        super.preCreate();
        // Forbidding the title bar has to happen in preCreate, because MPBaseActivity reads the
        // flag in onCreate right after this method.
        setForbiddenTitleBar(true);
        // getParent() must be a PayStatusActivity, or this cast throws ClassCastException. Result
        // and detail are read once here, so later changes in the parent are not seen.
        result=((PayStatusActivity)getParent()).getResult();
        mPayDetail=((PayStatusActivity)getParent()).getPayDetail();
    }

    @Override
    protected View setView() {
        return new PayResult(this);
    }

    @Override
    protected void findViews() {
        payResult = (TextView) findViewById(PayResult.payResult);
        payResultCommodityName = (TextView) findViewById(PayResult.payResultCommodityName);
        payResultCommodityNumber = (TextView) findViewById(PayResult.payResultCommodityNumber);
        payResultComplete = (Button) findViewById(PayResult.payResultComplete);
    }

    @Override
    protected void initEvent() {
        // The button closes nothing by itself; the parent's setResult() decides what happens next.
        payResultComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PayStatusActivity)getParent()).setResult();
            }
        });
    }

    @Override
    protected void init() {
        // Without a PayDetail, the name and number views keep whatever text the PayResult layout
        // gives them.
        if (mPayDetail!=null){
            payResultCommodityName.setText(String.format("商品名称:%s",mPayDetail.getName()));
            payResultCommodityNumber.setText(String.format("商品数量:%s",mPayDetail.getNumber()));
        }
        // Only 0 counts as success; every other code, including negative ones, takes the failure
        // branch.
        if (result==0){
            payResult.setText("恭喜你!购买成功");
            Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.mipmap.celebrate_success,null);
            payResult.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null, null);

            payResultComplete.setText("完成");

        }else{
            payResult.setText("Sorry!购买失败");
            Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.mipmap.celebrate_success,null);
            payResultComplete.setText("重新购买");
            payResult.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null, null);

        }
    }

    @Override
    protected void loadData() {

    }
}
