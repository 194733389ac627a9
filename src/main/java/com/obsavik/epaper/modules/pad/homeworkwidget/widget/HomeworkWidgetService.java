/*
 * Creates a HomeworkListRemoteViewsFactory for each bind request, passing the application context
 * and the binding intent so the factory can read its extras.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Supplies the homework widget's list rows.
 */
public class HomeworkWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new HomeworkListRemoteViewsFactory(getApplicationContext(), intent);
    }
}
