/*
 * Shows a centered dialog with no title bar that lists service entries in a ListView. Tapping a
 * row reports its position to the caller's callback and then closes the dialog. The constructor
 * builds the window and its content first, then wires up the list and adapter, so setTitle works
 * any time after construction.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.adapter.MultipleServicesAdapter;
import com.obsavik.epaper.modules.me.bean.CheckValidServiceBean;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.List;

public class MultipleServicesDialog extends Dialog implements AdapterView.OnItemClickListener {

    private TextView tv_title;
    private ListView nll_services;
    private List<CheckValidServiceBean> checkValidServiceBeanList;
    private MultipleServicesAdapter multipleServicesAdapter;
    private OnServicesItemClick onServicesItemClick;

    public MultipleServicesDialog(Context context, List<CheckValidServiceBean> checkValidServiceBeanList, OnServicesItemClick onServicesItemClick) {
        super(context, R.style.round_corner_dialog);
        this.onServicesItemClick = onServicesItemClick;
        // The no-title feature must be requested before any content is added to the window, which
        // is why this comes before addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.checkValidServiceBeanList = checkValidServiceBeanList;
        View view = LayoutInflater.from(context).inflate(R.layout.multiple_services_dialog, null);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // The width is the screen width minus 50dp. For example, 1080 px at density 3 gives 1080 -
        // 150 = 930 px.
        int deviceWidth = DeviceUtil.getDeviceWidth(context) - DisplayUtils.dip2px(context, 50);
        addContentView(view, new LinearLayout.LayoutParams(deviceWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This runs after addContentView because the views it looks up exist only once the layout
        // is attached.
        init();
    }

    /**
     * This overloads Dialog.setTitle rather than overriding it. A String argument writes into the
     * layout's own title view, since the window title bar was removed.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        nll_services = (ListView) findViewById(R.id.nll_services);
        multipleServicesAdapter = new MultipleServicesAdapter(checkValidServiceBeanList);
        nll_services.setOnItemClickListener(this);
        nll_services.setAdapter(multipleServicesAdapter);
    }

    /**
     * The position indexes the list given to the constructor. The callback runs first, and then
     * the dialog closes if it is still showing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onServicesItemClick != null) {
            onServicesItemClick.onServicesItemClick(position);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnServicesItemClick {
        void onServicesItemClick(int position);
    }
}
