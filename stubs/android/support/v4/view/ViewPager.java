// Stand-in for the old Android support library's ViewPager, which SmartRefreshLayout 2.0.5 links to: hands on to androidx.viewpager.widget.ViewPager.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
