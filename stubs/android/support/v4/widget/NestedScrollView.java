// Stand-in for the old Android support library's NestedScrollView, which SmartRefreshLayout 2.0.5 links to: hands on to androidx.core.widget.NestedScrollView.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
