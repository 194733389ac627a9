/*
 * Drives the load-more footer of SwipeToLoadLayout by switching its label, spinner and success
 * icon as the library reports the drag, loading, completion and reset. The child views are looked
 * up once inflation ends. The pull distance is checked against a height from resources to decide
 * which prompt to show.
 */
package com.obsavik.epaper.widget.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.obsavik.epaper.R;

public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    private TextView tvLoadMore;
    private ProgressBar progressBar;
    private ImageView ivSuccess;
    /**
     * This value is the pull distance at which the label switches to the release prompt.
     */
    private int mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The children exist only after inflation, so this footer has to come from XML that holds
     * these ids, or the callbacks below hit null fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

    }

    @Override
    public void onPrepare() {
        ivSuccess.setVisibility(GONE);
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        // While complete, the views stay as onComplete left them.
        if (!isComplete) {
            ivSuccess.setVisibility(GONE);
            progressBar.setVisibility(GONE);

            // The code negates yScrolled, so a pull of 70 px arrives as -70; with a footer height
            // of 60 that passes and the release prompt shows, while -30 shows the pull prompt.
            if (-yScrolled >= mFooterHeight) {
                tvLoadMore.setText("释放加载更多");
            } else {
                tvLoadMore.setText("上拉加载更多");
            }
        }
    }

    @Override
    public void onLoadMore() {
        tvLoadMore.setText("加载中");
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onRelease() {

    }

    /**
     * The success icon stays visible until onReset or onPrepare hides it.
     */
    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        ivSuccess.setVisibility(VISIBLE);
    }

    @Override
    public void onReset() {
        ivSuccess.setVisibility(GONE);
    }
}
