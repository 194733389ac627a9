// Stand-in for the old Android support library's NestedScrollingChild, which SmartRefreshLayout 2.0.5 links to: hands on to androidx.core.view.NestedScrollingChild.
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
