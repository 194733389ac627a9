// Stand-in for the old Android support library's NestedScrollingChildHelper, which SmartRefreshLayout 2.0.5 links to: hands on to androidx.core.view.NestedScrollingChildHelper.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
