/*
 * Collects options through addOption and builds its whole view tree in show(). That tree is a
 * ListView with rows made in code, an optional cancel row, and a window pinned to the bottom at
 * full width. Taps are forwarded unchanged to the listener set by setOnItemClickListener. The
 * dialog does not close itself on a tap, so the listener decides.
 */
package com.obsavik.epaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.modules.me.bean.MenuOptionBean;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of icon + text options; a tap reports the option's position to the item listener.
 * The "other style" adds a cancel row under the options.
 */
public class NewBottomMenuDialog extends Dialog {

    /**
     * List order is row order, and a row's index is the position passed to the listener.
     */
    private final List<MenuOptionBean> options = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private boolean otherStyle;

    public NewBottomMenuDialog(Context context) {
        super(context);
        // Requested in the constructor because window features must be set before any content,
        // which show() adds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Add options before show(), which is when the list is built from them.
     */
    public void addOption(MenuOptionBean option) {
        options.add(option);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOtherStyle(boolean otherStyle) {
        this.otherStyle = otherStyle;
    }

    @Override
    public void show() {
        // Each call rebuilds the content and replaces the previous view.
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        ListView listView = new ListView(context);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return options.size();
            }

            @Override
            public Object getItem(int position) {
                return options.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The item id is just the position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuOptionBean bean = options.get(position);
                // A new row is built on every call instead of reusing convertView.
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                int pad = DisplayUtils.dip2px(parent.getContext(), 14);
                row.setPadding(pad, pad, pad, pad);
                ImageView icon = new ImageView(parent.getContext());
                icon.setImageResource(bean.getResId());
                row.addView(icon);
                TextView text = new TextView(parent.getContext());
                text.setPadding(pad, 0, 0, 0);
                // A styled text, when the option has one, takes the place of the plain text.
                text.setText(bean.getSpannableStringText() != null ? bean.getSpannableStringText() : bean.getOptionText());
                row.addView(text);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null listener makes taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(listView);
        // The cancel row appears only in the other style; it only dismisses and reports no
        // position.
        if (otherStyle) {
            TextView cancel = new TextView(context);
            cancel.setGravity(Gravity.CENTER);
            int pad = DisplayUtils.dip2px(context, 14);
            cancel.setPadding(pad, pad, pad, pad);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            root.addView(cancel);
        }
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background replaces the default dialog frame, so only the white
            // root shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Full width, and only as tall as the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Window settings are applied before the dialog becomes visible.
        super.show();
    }
}
