/*
 * Shows a list of payment methods as rows built in code and tracks which one the user has chosen.
 * getView binds each row's name, hint and icon through a ViewHolder, and on the first bind of
 * position 0 selects that row's check image through setChecked. setChecked holds the selected
 * image, the chosen PayMethod and the position, which callers read through the getters; calling it
 * again with the same image clears the choice. PayMethodItem lays out one row: a check image, a
 * column with name and hint, and the method icon.
 */
package com.obsavik.mobilepay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obsavik.mobilelib.R;
import com.obsavik.mobilepay.bean.PayMethod;
import com.obsavik.mobilepay.util.PayUtil;

import java.util.List;

public class PayMethodAdapter extends BaseAdapter {

    private Context mContext;
    private List<PayMethod> payMethods;
    /**
     * Chosen method; starts as an empty PayMethod and is reset to a fresh empty one, not null,
     * when the choice is cleared.
     */
    private PayMethod payMethod = new PayMethod();
    /**
     * Check image of the selected row, or null when nothing is selected; kept so the previous row
     * can be unselected when another is chosen.
     */
    private ImageView payMethodBox;
    /**
     * Position passed to the latest setChecked call, whether it selected or cleared; 0 before any
     * call.
     */
    private int selectPosition;
    /**
     * Set once the default row has been selected, so rebinding position 0 while scrolling does not
     * call setChecked again and toggle it.
     */
    private boolean defaultChecked;

    public PayMethodAdapter(Context ctx, List<PayMethod> payMethods) {
        this.mContext = ctx;
        this.payMethods = payMethods;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return payMethods == null ? 0 : payMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return payMethods == null ? null : payMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Toggles the selection. Example with rows A and B: choosing A selects its image and takes
     * item A; choosing B unselects A's image and takes item B; choosing B again unselects it, sets
     * payMethodBox to null and payMethod to an empty PayMethod.
     */
    public void setChecked(ImageView payMethodBoxImageView, int position) {
        if (payMethodBox != null && payMethodBox == payMethodBoxImageView) {
            payMethodBox.setSelected(false);
            payMethodBox = null;
            payMethod = new PayMethod();
        } else {
            if (payMethodBox != null) {
                payMethodBox.setSelected(false);
            }
            payMethodBoxImageView.setSelected(true);
            payMethodBox = payMethodBoxImageView;
            payMethod = (PayMethod) getItem(position);
        }
        selectPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are built in code and their children found by the fixed ids of PayMethodItem;
        // recycled rows reuse the holder stored as the tag.
        if (convertView == null) {
            convertView = new PayMethodItem(mContext, position);
            holder = new ViewHolder();
            holder.payMethodName = convertView.findViewById(PayMethodItem.payMethodName);
            holder.payMethodHint = convertView.findViewById(PayMethodItem.payMethodHint);
            holder.payMethodIcon = convertView.findViewById(PayMethodItem.payMethodIcon);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayMethod obj = (PayMethod) getItem(position);
        holder.payMethodName.setText(obj.getName());
        holder.payMethodHint.setText(obj.getHint());
        holder.payMethodIcon.setImageDrawable(obj.getIcon());
        // Position 0 is passed to setChecked the first time its row is bound, so the first method is
        // the default choice.
        if (position == 0 && !defaultChecked) {
            defaultChecked = true;
            setChecked(convertView.findViewById(PayMethodItem.payMethodBoxIv), position);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView payMethodName;
        public TextView payMethodHint;
        public ImageView payMethodIcon;
    }

    public PayMethod getPayMethod() {
        return payMethod;
    }

    public ImageView getPayMethodBox() {
        return payMethodBox;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * 支付方式列表Item
     */
    public class PayMethodItem extends LinearLayout {
        /**
         * Fixed ids set on the children in init so getView can find them with findViewById; the
         * same ids repeat in every row, and each lookup searches only its own row.
         */
        public final static int payMethodName = 0x00f0f0f1;
        public final static int payMethodHint = 0x00f0f0f2;
        public final static int payMethodIcon = 0x00f0f0f3;
        public final static int payMethodBox = 0x00f0f0f4;
        public final static int payMethodBoxIv = 0x00f0f0f5;

        private int mPosition;

        public PayMethodItem(Context context, int position) {
            super(context);
            this.mPosition = position;
            init();
        }

        private void init() {
            this.setGravity(Gravity.CENTER_VERTICAL);

            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Row height is 80dp converted to pixels for the screen density, e.g. 160 px at
            // density 2.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
            // AbsListView.LayoutParams because the row's parent is the list view.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
            this.setLayoutParams(params);
            this.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm));

            int pandding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
            this.setPadding(pandding, 0, pandding, 0);
            // Keeps focus on the row itself, not on its children.
            this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            int iconWH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
            Drawable checked = ResourcesCompat.getDrawable(getResources(), R.mipmap.check_circle_press, null);
            Drawable press = ResourcesCompat.getDrawable(getResources(), R.mipmap.check_circle_press, null);
            Drawable def = ResourcesCompat.getDrawable(getResources(), R.mipmap.check_circle_normal, null);
            // State sets pair by index with the drawables: checked, selected and pressed all show
            // the pressed circle, and the empty set gives the normal one. setSelected on the image
            // in setChecked switches between them.
            Drawable stateDraw = PayUtil.getDrawableSelector(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.state_pressed},
                            new int[]{},
                    },
                    new Drawable[]{
                            checked,
                            press,
                            press,
                            def
                    });
            stateDraw.setBounds(
                    0,
                    0,
                    50,
                    50
            );

            final ImageView payMethodVietualIv = new ImageView(getContext());
            payMethodVietualIv.setId(payMethodBoxIv);
            // Within this LinearLayout subclass LayoutParams means LinearLayout.LayoutParams; the
            // 30dp square image gets a right margin equal to the 10dp padding.
            LayoutParams payMethodBoxParams = new LayoutParams(iconWH, iconWH);
            payMethodBoxParams.setMargins(0, 0, pandding, 0);
            payMethodVietualIv.setLayoutParams(payMethodBoxParams);
            payMethodVietualIv.setImageDrawable(stateDraw);
            payMethodVietualIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.addView(payMethodVietualIv);

            // the check box is never added to the layout; it only mirrors its state onto the image
            CheckBox payMethodBox = new CheckBox(getContext());
            payMethodBox.setId(PayMethodItem.payMethodBox);
            LayoutParams payBoxParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            payMethodBox.setLayoutParams(payBoxParams);
            payMethodBox.setButtonDrawable(stateDraw);
            payMethodBox.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm), 0);
            payMethodBox.setClickable(false);
            payMethodBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            payMethodBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        payMethodVietualIv.setSelected(true);
                    } else {
                        payMethodVietualIv.setSelected(false);
                    }
                }
            });

            LinearLayout contentLinear = new LinearLayout(getContext());
            // Width 0 with weight 1 gives the text column all the width left between the check
            // image and the icon.
            LayoutParams contentParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            contentLinear.setGravity(Gravity.CENTER_VERTICAL);
            contentLinear.setOrientation(LinearLayout.VERTICAL);
            this.addView(contentLinear);
            contentLinear.setLayoutParams(contentParams);

            TextView payMethodName = new TextView(getContext());
            payMethodName.setId(PayMethodItem.payMethodName);
            // The same params object serves both the name and the hint.
            LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            payMethodName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            contentLinear.addView(payMethodName);
            payMethodName.setTextColor(Color.BLACK);
            payMethodName.setLayoutParams(nameParams);

            TextView payMethodHint = new TextView(getContext());
            payMethodHint.setTextColor(0xFFC7C7C7);
            payMethodHint.setId(PayMethodItem.payMethodHint);
            payMethodHint.setEllipsize(TextUtils.TruncateAt.END);
            contentLinear.addView(payMethodHint);
            payMethodHint.setLayoutParams(nameParams);

            ImageView payMethodIcon = new ImageView(getContext());
            payMethodIcon.setId(PayMethodItem.payMethodIcon);
            payMethodIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, dm);
            int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, dm);
            // 35dp square icon, stretched with FIT_XY, sits at the right end because it is added
            // last.
            LayoutParams iconParams = new LayoutParams(iconWidth, iconHeight);
            payMethodIcon.setLayoutParams(iconParams);
            this.addView(payMethodIcon);
        }
    }
}
