/*
 * Builds, entirely in code, the payment-method section of a pay screen. From top to bottom it
 * holds a header, a tappable row for paying with the in-app virtual currency, a fixed-height list
 * for other methods, and a hidden password block. The public int constants are the ids given with
 * setId to the child views other code needs, so callers find them with findViewById on this
 * container and then show, hide or fill them. Everything is created once in the constructor, and
 * the order of the addView calls is the on-screen order.
 */
package com.obsavik.mobilepay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obsavik.mobilelib.R;
import com.obsavik.mobilepay.util.PayUtil;

/**
 * 支付方式容器
 */
public class PayMethodContainer extends LinearLayout {
    // 虚拟货币容器
    public final static int payMethodVirtualContainer = 16715536;
    // 虚拟货币Tv
    public final static int payMethodVirtualTv = 16715537;
    // 虚拟货币Iv
    public final static int payMethodVirtualIv = 1044729;
    // 虚拟货币Cb
    public final static int payMethodVirtual = 1044721;
    // 货币不足Tv
    public final static int payMethodLack = 1044722;
    // 虚拟货币loading
    public final static int loading = 1044723;
    // 虚拟货币余额容器
    public final static int balanceContainer = 1044724;
    // 支付方式List容器
    public final static int payMethodLV = 1044725;

    // 输入密码容器
    public final static int payPasswordContainer = 1044726;
    // 输入密码Tv
    public final static int payMethodPassword = 1044727;
    // 输入密码ET
    public final static int payMethodPasswordET = 1044728;

    /**
     * Only a Context constructor exists, so the whole tree is built here rather than inflated from
     * a layout file.
     */
    public PayMethodContainer(Context context) {
        super(context);
        init();
    }

    /**
     * Each child is added first and then given its LayoutParams. This still works because
     * setLayoutParams on an attached child requests a new layout.
     */
    private void init() {
        // The container asks for full width and content height, so it grows with the rows added
        // below.
        ViewGroup.LayoutParams containerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(containerLayoutParams);
        setOrientation(LinearLayout.VERTICAL);
        View line = new View(getContext());
        // Top border: a full-width view one pixel high whose background image is stretched to that
        // height.
        line.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.cw_icon, null));
        LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        addView(line);
        line.setLayoutParams(lineLayoutParams);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        TextView typeTv = new TextView(getContext());
        int padding;
        LayoutParams typeTvLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // dp values are turned into pixels by the screen density and truncated by the int cast; at
        // density 2.0, 15dp becomes 30px on each side.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        typeTv.setPadding(padding, padding, padding, padding); //指定字符串距离TextView的距离
        typeTv.setTextColor(Color.rgb(116, 116, 116));
        typeTv.setText("支付方式");
        typeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(typeTv);
        typeTv.setLayoutParams(typeTvLayoutParams);
        View payMethodBg = new View(getContext());
        payMethodBg.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        LayoutParams payMethodBgLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        addView(payMethodBg);
        payMethodBg.setLayoutParams(payMethodBgLayoutParams);
        // Virtual-currency row: a RelativeLayout with a fixed 70dp height and 10dp padding, so its
        // children are placed by rules against each other and the row edges.
        RelativeLayout paymethodContainer = new RelativeLayout(getContext());
        paymethodContainer.setId(payMethodVirtualContainer);
        int payMethodVirtualContainerHeight;
        LayoutParams payMethodVirtualContainerLayoutParams;
        payMethodVirtualContainerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, displayMetrics);
        payMethodVirtualContainerLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, payMethodVirtualContainerHeight);
        addView(paymethodContainer);
        paymethodContainer.setLayoutParams(payMethodVirtualContainerLayoutParams);
        paymethodContainer.setBackgroundColor(Color.WHITE);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        paymethodContainer.setPadding(padding, padding, padding, padding);

        // The icon and all three selector drawables share one 30dp square; at density 3.0 that is
        // 90px.
        int paymethodIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
        Rect checkSelectRect = new Rect(0, 0, paymethodIconSize, paymethodIconSize);

        // The checked and pressed drawables load the same checked image as two separate instances,
        // each given the same bounds.
        Drawable checkSelect = ResourcesCompat.getDrawable(getResources(), R.mipmap.check_circle_checked, null);
        checkSelect.setBounds(checkSelectRect);
        Drawable checkPress = ResourcesCompat.getDrawable(getResources(), R.mipmap.check_circle_checked, null);
        checkPress.setBounds(checkSelectRect);
        Drawable checkNormal = ResourcesCompat.getDrawable(getResources(), R.mipmap.check_circle_normal, null);
        checkNormal.setBounds(checkSelectRect);

        // The state array and the drawable array pair up by index. Checked, pressed and selected
        // map to the checked image, and the empty state set, placed last, maps to the normal
        // image.
        Drawable drawableSelector = PayUtil.getDrawableSelector(new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new Drawable[]{checkSelect, checkPress, checkPress, checkNormal});

        RelativeLayout.LayoutParams paymethodIvLayoutParams = new RelativeLayout.LayoutParams(paymethodIconSize, paymethodIconSize);
        ImageView paymethodIcon = new ImageView(getContext());
        // The icon is vertically centred at the row's left edge; its id lets the label and the
        // shortage text be placed RIGHT_OF it.
        paymethodIvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        paymethodIcon.setId(payMethodVirtualIv);
        paymethodIcon.setLayoutParams(paymethodIvLayoutParams);
        paymethodIcon.setImageDrawable(drawableSelector);
        paymethodIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams typeVirtualTvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView typeVirtualTv = new TextView(getContext());
        typeVirtualTv.setId(payMethodVirtualTv);
        typeVirtualTvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // RIGHT_OF refers to the icon's id, which was set above, so the label starts just after
        // the 30dp icon.
        typeVirtualTvLayoutParams.addRule(RelativeLayout.RIGHT_OF, payMethodVirtualIv);
        typeVirtualTv.setText("可用习币:");
        typeVirtualTv.setTextColor(Color.BLACK);
        typeVirtualTv.setEnabled(false);
        typeVirtualTv.setLayoutParams(typeVirtualTvLayoutParams);
        paymethodContainer.addView(paymethodIcon);
        paymethodContainer.addView(typeVirtualTv);

        // A hidden CheckBox holds the row's selected state, and other code reads it through the
        // payMethodVirtual id. It is declared final so the anonymous listener below can capture
        // it.
        final CheckBox typeVirtual = new CheckBox(getContext());
        typeVirtual.setId(payMethodVirtual);
        typeVirtual.setVisibility(View.GONE);
        paymethodContainer.addView(typeVirtual);
        // A tap anywhere in the 70dp row flips the hidden box, so the whole row acts as the
        // toggle; each tap inverts the current value.
        paymethodContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeVirtual.setChecked(!typeVirtual.isChecked());
            }
        });
        // Shortage notice, hidden by default, pinned to the row's bottom edge beside the icon with
        // a 5dp top margin; callers show it by its id.
        TextView lackMoneyTv = new TextView(getContext());
        lackMoneyTv.setId(payMethodLack);
        RelativeLayout.LayoutParams lackMoneyTvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lackMoneyTvLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, payMethodVirtual);
        lackMoneyTvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lackMoneyTvLayoutParams.addRule(RelativeLayout.RIGHT_OF, payMethodVirtualIv);
        lackMoneyTvLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        lackMoneyTv.setText("余额不足,请充值!!!");
        lackMoneyTv.setTextColor(Color.rgb(184, 151, 102));
        lackMoneyTv.setVisibility(View.GONE);
        lackMoneyTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        lackMoneyTv.setLayoutParams(lackMoneyTvLayoutParams);
        paymethodContainer.addView(lackMoneyTv);

        // Spinner at the row's right end, 20dp square and vertically centred.
        Drawable loadDrawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.loading, null);
        ImageView loading = new ImageView(getContext());
        loading.setId(PayMethodContainer.loading);
        loading.setBackgroundDrawable(loadDrawable);
        // The rotation runs from 0 to 357 degrees around the image centre, with the pivot at half
        // of the view's own width and height.
        RotateAnimation animation = new RotateAnimation(0.0f, 357.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // setAnimation attaches this same object, so the repeat, duration and interpolator set
        // after this line still take effect.
        loading.setAnimation(animation);
        //无限循环
        animation.setRepeatCount(Animation.INFINITE);
        //时长2秒
        animation.setDuration(2 * 1000);
        //不保持完成后的状态
        animation.setFillAfter(false);
        //匀速
        animation.setInterpolator(new LinearInterpolator());

        // startNow sets the start time to the current animation time, so the spin begins as soon
        // as the view is drawn.
        animation.startNow();
        RelativeLayout.LayoutParams loadingLayoutParams;
        int loadingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        loadingLayoutParams = new RelativeLayout.LayoutParams(loadingSize, loadingSize);
        loadingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        paymethodContainer.addView(loading);
        loading.setLayoutParams(loadingLayoutParams);

        // The balance holder fills the whole row and starts hidden. As a later RelativeLayout
        // child it draws above the icon and label when shown, and callers fill it through the
        // balanceContainer id.
        FrameLayout balanceContainer = new FrameLayout(getContext());
        balanceContainer.setId(PayMethodContainer.balanceContainer);
        balanceContainer.setVisibility(View.GONE);
        paymethodContainer.addView(balanceContainer);
        RelativeLayout.LayoutParams balanceContainerLayoutParams;
        balanceContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        balanceContainer.setLayoutParams(balanceContainerLayoutParams);

        View payMethodLine = new View(getContext());
        payMethodLine.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        // The params are declared as ViewGroup.LayoutParams, so the next line casts them back to
        // LinearLayout.LayoutParams to reach bottomMargin, leaving a 20dp gap under this divider.
        ViewGroup.LayoutParams payMethodLineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
        ((LinearLayout.LayoutParams) payMethodLineLayoutParams).bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        addView(payMethodLine);
        payMethodLine.setLayoutParams(payMethodLineLayoutParams);

        // 分割线
        View orderNameLine = new View(getContext());
        orderNameLine.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        ViewGroup.LayoutParams orderNameLineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
        addView(orderNameLine);
        orderNameLine.setLayoutParams(orderNameLineLayoutParams);

        // List for the other payment methods; callers attach its adapter through the payMethodLV
        // id. Its height is fixed at 80*2 = 160dp (320px at density 2.0), and rows beyond that
        // scroll inside it.
        ListView payMethodLV = new ListView(getContext());
        payMethodLV.setId(PayMethodContainer.payMethodLV);
        int payMethodLVHeght;
        ViewGroup.LayoutParams payMethodLVParams;
        payMethodLVHeght = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80 * 2, displayMetrics);
        payMethodLVParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, payMethodLVHeght);
        payMethodLV.setLayoutParams(payMethodLVParams);
        payMethodLV.setBackgroundColor(Color.WHITE);
        // The divider between list rows is the same line image used for the section borders.
        payMethodLV.setDivider(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        addView(payMethodLV);

        View payMethodLVBg = new View(getContext());
        payMethodLVBg.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        ViewGroup.LayoutParams payMethodLVBgLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
        addView(payMethodLVBg);
        payMethodLVBg.setLayoutParams(payMethodLVBgLayoutParams);

        // Password block, hidden by default: a vertical LinearLayout holding a caption, a line,
        // the input field and a closing line. Callers reveal it through the payPasswordContainer
        // id.
        LinearLayout passwordContainer = new LinearLayout(getContext());
        passwordContainer.setId(payPasswordContainer);
        LayoutParams passwordContainerLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        passwordContainer.setOrientation(LinearLayout.VERTICAL);
        passwordContainer.setGravity(Gravity.NO_GRAVITY);
        passwordContainer.setVisibility(View.GONE);
        addView(passwordContainer);
        passwordContainer.setLayoutParams(passwordContainerLayoutParams);

        TextView payPasswordTv = new TextView(getContext());
        payPasswordTv.setId(payMethodPassword);
        LayoutParams payPasswordTvLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        payPasswordTv.setPadding(padding, padding, padding, padding); //指定字符串距离TextView的距离
        payPasswordTv.setText("习币支付密码");
        payPasswordTv.setTextColor(Color.rgb(116, 116, 116));
        payPasswordTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        passwordContainer.addView(payPasswordTv);
        payPasswordTv.setLayoutParams(payPasswordTvLayoutParams);

        View passwordBg = new View(getContext());
        passwordBg.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        LayoutParams passwordBgLayoutParams;
        passwordBgLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        passwordContainer.addView(passwordBg);
        passwordBg.setLayoutParams(passwordBgLayoutParams);

        EditText payPasswordET = new EditText(getContext());
        payPasswordET.setId(payMethodPasswordET);
        payPasswordET.setBackgroundColor(Color.WHITE);
        payPasswordET.setHint("请输入习币支付密码");
        // The password variation makes the field mask the characters typed.
        payPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Only the left padding is set (10dp); the field's height is fixed at 60dp by the params
        // on the next line.
        payPasswordET.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics), 0, 0, 0);
        LayoutParams payPasswordETLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, displayMetrics));
        passwordContainer.addView(payPasswordET);
        payPasswordET.setLayoutParams(payPasswordETLayoutParams);

        View passwordLine = new View(getContext());
        passwordLine.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        LayoutParams PasswordVlayoutParams;
        PasswordVlayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        passwordContainer.addView(passwordLine);
        passwordLine.setLayoutParams(PasswordVlayoutParams);
    }
}
