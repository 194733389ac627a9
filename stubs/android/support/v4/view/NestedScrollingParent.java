// Stand-in for the old Android support library's NestedScrollingParent, which SmartRefreshLayout 2.0.5 links to: hands on to androidx.core.view.NestedScrollingParent.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
