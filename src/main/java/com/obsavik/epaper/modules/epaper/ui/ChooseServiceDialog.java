/*
 * Bottom-anchored dialog that lists the server entries of an EpaperInfo. In onCreate it inflates
 * its layout at full display width, with height wrapping the content. It binds
 * ChooseServiceAdapter to the list and passes item clicks to the caller's listener. Only the close
 * button dismisses it.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.adapter.ChooseServiceAdapter;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.mobilelib.widget.NoScrollListView;

import java.util.List;

/**
 * 选择服务Dialog
 */
public class ChooseServiceDialog extends Dialog {

    private List<EpaperInfo.Server> serverList;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Used to inflate the layout and to look up the window manager for the display width.
     */
    private Context context;

    public ChooseServiceDialog(Context context, List<EpaperInfo.Server> serverList, AdapterView.OnItemClickListener onItemClickListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.serverList = serverList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * 获得设备的宽度
     */
    public int getDeviceWidth() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

    }

    /**
     * 获得设备的高度
     */
    public int getDeviceHeight() {
        // Not used by init, which wraps the height to the list content instead.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.dialog_choose_service, null);

        // Anchors the dialog to the bottom edge, centered horizontally.
        getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Full display width; the height grows with the number of services.
        addContentView(view, new LinearLayout.LayoutParams(getDeviceWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

        NoScrollListView listView = (NoScrollListView) findViewById(R.id.lv_choose_service);
        listView.setAdapter(new ChooseServiceAdapter(serverList));
        // The caller's listener decides what a selection does, including whether to dismiss the
        // dialog.
        listView.setOnItemClickListener(onItemClickListener);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
