// Stand-in for the old Android support library's RecyclerView, which SmartRefreshLayout 2.0.5 links to: hands on to androidx.recyclerview.widget.RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
