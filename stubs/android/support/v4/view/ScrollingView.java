// Stand-in for the old Android support library's ScrollingView, which SmartRefreshLayout 2.0.5 links to: hands on to androidx.core.view.ScrollingView.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
