// Stand-in for the old Android support library's ContextCompat, which SmartRefreshLayout 2.0.5 links to: hands on to androidx.core.content.ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
