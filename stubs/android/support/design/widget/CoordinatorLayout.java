// Stand-in for the old Android support library's CoordinatorLayout, which SmartRefreshLayout 2.0.5 links to: hands on to androidx.coordinatorlayout.widget.CoordinatorLayout.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
