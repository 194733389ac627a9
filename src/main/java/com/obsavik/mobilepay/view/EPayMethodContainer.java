/*
 * Builds the vertical payment-method section: a heading, a 70 dp row for the virtual balance, a
 * list of further methods and a password block, separated by 1 px line views. The virtual row, its
 * balance overlay, its shortfall notice and the password block all start GONE, and nothing in this
 * class shows them. They stay hidden until a holder finds them by their public IDs and changes
 * their visibility. Tapping the virtual row flips a hidden CheckBox, whose checked state carries
 * the choice. The list height is fixed from itemCount, which must be set before init runs.
 */
package com.obsavik.mobilepay.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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

public class EPayMethodContainer extends LinearLayout {
    /**
     * Public IDs for the views built below, so holders can look them up with findViewById.
     */
    public static final int payMethodVirtualContainer=16715536;
    public static final int payMethodVirtualTv=16715537;
    public final static int payMethodVirtual=1044721;
    public final static int payMethodLack=1044722;
    public final static int loading=1044723;
    public final static int balanceContainer=1044724;
    public final static int payMethodLV=1044725;
    public final static int payPasswordContainer=1044726;
    public final static int payMethodPassword=1044727;
    public final static int payMethodPasswordET=1044728;
    public final static int payMethodVirtualIv=1044729;
    /**
     * Number of list rows to reserve height for. A value of 0 gives the list zero height.
     */
    private int itemCount;

    public EPayMethodContainer(Context context,int itemCount) {
        super(context);
        this.itemCount=itemCount;
        init();
    }


    private void init() {

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);

        //第一道灰色线
        View line_1 = new View(getContext());
        line_1.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        // The height is 1 px, not 1 dp, so the line stays one pixel thick at every density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        this.addView(line_1);
        // Params set after addView replace the default ones that addView generated.
        line_1.setLayoutParams(layoutParams);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // "支付方式"
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(0xff747474);
        textView.setText("支付方式");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        this.addView(textView);
        textView.setLayoutParams(layoutParams2);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setId(payMethodVirtualContainer);
        // The row is 70 dp tall with a 15 dp bottom margin, which reuses the padding value. At
        // density 2.0 that is 140 px and 30 px.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, displayMetrics));
        layoutParams3.setMargins(0, 0, 0, padding);
        relativeLayout.setLayoutParams(layoutParams3);
        relativeLayout.setBackgroundColor(0xffffffff);
        this.addView(relativeLayout);
        // Hidden from the start. It stays GONE until code outside this method makes it visible.
        relativeLayout.setVisibility(View.GONE);

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

        View line_2 = new View(getContext());
        line_2.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));

        LinearLayout.LayoutParams layoutParamsTest = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line_2.setLayoutParams(layoutParamsTest);


        // A 30 dp square for the check icon, 90 px at density 3.0. It sets both the drawable
        // bounds and the ImageView size.
        int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);

        Rect bounds = new Rect(0, 0, buttonWidth, buttonWidth);

        // Three separate loads, each bounded to the 30dp square: the checked circle for checked,
        // pressed and selected, and the plain circle for the default entry.
        Drawable drawable3 = ResourcesCompat.getDrawable(getResources(), R.mipmap.check_circle_checked, null);
        drawable3.setBounds(bounds);

        Drawable drawable2 = ResourcesCompat.getDrawable(getResources(), R.mipmap.check_circle_checked, null);
        drawable2.setBounds(bounds);
        Drawable drawable1 = ResourcesCompat.getDrawable(getResources(), R.mipmap.check_circle_normal, null);
        drawable1.setBounds(bounds);

        // A state list tries its entries in order, and the empty set matches any state. It must
        // therefore stay last as the fallback to check_circle_normal. Checked, pressed and
        // selected all show the checked circle.
        StateListDrawable checkSelector = PayUtil.getDrawableSelector(new int[][]{
                {android.R.attr.state_checked},
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {}
        }, new Drawable[]{
                drawable3,
                drawable2,
                drawable2,
                drawable1
        });


        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);

        ImageView imageView = new ImageView(getContext());

        // RelativeLayout.TRUE is the value that rules without an anchor take.
        layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // The 10 dp on both sides spaces the icon from the row edge and from the views placed
        // RIGHT_OF it.
        layoutParams5.setMargins(margin, 0, margin, 0);

        imageView.setId(payMethodVirtualIv);

        imageView.setLayoutParams(layoutParams5);

        imageView.setBackgroundDrawable(checkSelector);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //可用习币
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvBalance = new TextView(getContext());
        tvBalance.setId(payMethodVirtualTv);
        layoutParams7.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // RIGHT_OF resolves through the icon's ID. The icon must keep payMethodVirtualIv and sit
        // in the same RelativeLayout for the text to be placed beside it.
        layoutParams7.addRule(RelativeLayout.RIGHT_OF, payMethodVirtualIv);


        tvBalance.setText("可用习币:");
        tvBalance.setTextColor(0xff000000);
        tvBalance.setEnabled(false);

        tvBalance.setLayoutParams(layoutParams7);

        relativeLayout.addView(line_2);
        relativeLayout.addView(imageView);
        relativeLayout.addView(tvBalance);
        // This CheckBox is never shown. It only holds the selected state of the virtual row,
        // readable through payMethodVirtual.
        CheckBox cb = new CheckBox(getContext());
        cb.setId(payMethodVirtual);
        cb.setVisibility(GONE);

        relativeLayout.addView(cb);

        // 点击整行切换隐藏的复选框
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // cb can be used inside this listener because the local is never reassigned. Each
                // tap inverts it, so unchecked becomes checked and the next tap unchecks it again.
                cb.setChecked(!cb.isChecked());
            }
        });

        TextView tv = new TextView(getContext());
        tv.setId(payMethodLack);
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Aligned to the hidden CheckBox's bottom and to the parent's bottom, and placed right of
        // the icon. The notice therefore sits at the row's lower edge beside the icon, after a 5
        // dp top margin.
        layoutParams9.addRule(RelativeLayout.ALIGN_BOTTOM, payMethodVirtual);
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        layoutParams9.addRule(RelativeLayout.RIGHT_OF, payMethodVirtualIv);

        layoutParams9.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);

        tv.setText("余额不足,请充值!!!");
        tv.setTextColor(0xffb89766);
        // Hidden until a holder finds it by payMethodLack and shows it.
        tv.setVisibility(View.GONE);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setLayoutParams(layoutParams9);

        relativeLayout.addView(tv);

        Drawable loadingDrawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.loading, null);

        ImageView loadingImage = new ImageView(getContext());
        loadingImage.setId(loading);
        loadingImage.setBackgroundDrawable(loadingDrawable);

        //动画
        Animation animation =
                new RotateAnimation(0, 357, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Rotates from 0 to 357 degrees about the image center (0.5 of its own width and height),
        // with 2000 ms per turn, repeating forever. The settings below still apply after
        // attaching, because they change this same Animation object.
        loadingImage.setAnimation(animation);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(2000);
        //不同要动画停止后停在结束的位置
        animation.setFillAfter(false);
        //动画效果应用在View上到播放完成这段时间内一直进行，不停顿
        animation.setInterpolator(new LinearInterpolator());
        //立即执行动画
        animation.startNow();


        int loadingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);

        // A 20 dp square pinned to the row's right edge and centered vertically.
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(loadingWidth, loadingWidth);


        layoutParams10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        layoutParams10.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        relativeLayout.addView(loadingImage);
        loadingImage.setLayoutParams(layoutParams10);


        // Fills the whole row and is added after the icon, text and spinner, so when made visible
        // it is drawn over them.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(balanceContainer);
        frameLayout.setVisibility(View.GONE);

        relativeLayout.addView(frameLayout);

        RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams11);

        View line_3 = new View(getContext());

        line_3.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        p.gravity = Gravity.BOTTOM;

        // A 1 px line pinned to the row's bottom edge. It is added after the overlay frame, so it
        // draws above it.
        RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        line_3.setLayoutParams(layoutParams12);

        relativeLayout.addView(line_3);

        //添加第二副灰色线
        View line_4 = new View(getContext());
        // This divider uses the cw_icon image, stretched to 1 px high, where the other separators
        // use the line image.
        line_4.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.cw_icon, null));

        LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

        this.addView(line_4);

        line_4.setLayoutParams(layoutParams13);

        ListView listView = new ListView(getContext());
        listView.setId(payMethodLV);
        // The list has a fixed height of itemCount × 80 dp instead of wrapping its content. For
        // example, 3 items give 240 dp, which is 480 px at density 2.0.
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemCount * 80, displayMetrics)));
        listView.setBackgroundColor(0xffffffff);
        listView.setDivider(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        // Set after the divider drawable, giving exactly 1 px between rows whatever the image's
        // own height is.
        listView.setDividerHeight(1);

        this.addView(listView);

        View line_5 = new View(getContext());
        line_5.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));

        LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

        this.addView(line_5);
        line_5.setLayoutParams(layoutParams15);

        LinearLayout linearLayout = new LinearLayout(getContext());

        linearLayout.setId(payPasswordContainer);

        LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setOrientation(LinearLayout.VERTICAL);


        linearLayout.setGravity(Gravity.NO_GRAVITY);

        // The password block starts GONE. Its heading, field and lines appear only when a holder
        // shows payPasswordContainer.
        linearLayout.setVisibility(View.GONE);

        this.addView(linearLayout);

        linearLayout.setLayoutParams(layoutParams16);

        TextView textView17 = new TextView(getContext());
        textView17.setId(payMethodPassword);

        LinearLayout.LayoutParams params17 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textView17.setPadding(padding, padding, padding, padding);

        textView17.setText("习币支付密码");
        textView17.setTextColor(0xff747474);
        textView17.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        linearLayout.addView(textView17);

        textView17.setLayoutParams(params17);


        View line_6 = new View(getContext());
        line_6.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));

        LinearLayout.LayoutParams lp18 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        linearLayout.addView(line_6);
        line_6.setLayoutParams(lp18);

        EditText editText = new EditText(getContext());
        editText.setId(payMethodPasswordET);
        editText.setBackgroundColor(0xffffffff);
        editText.setHint("请输入习币支付密码");
        // Combining the text class with the password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Only the left side gets padding (10 dp); the other sides get 0.
        editText.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics), 0, 0, 0);

        LinearLayout.LayoutParams lp24 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, displayMetrics));


        linearLayout.addView(editText);
        editText.setLayoutParams(lp24);

        View line_7 = new View(getContext());
        line_7.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.line, null));
        LinearLayout.LayoutParams lp18a = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        linearLayout.addView(line_7);
        // A closing 1 px line under the password field.
        line_7.setLayoutParams(lp18a);
    }
}
