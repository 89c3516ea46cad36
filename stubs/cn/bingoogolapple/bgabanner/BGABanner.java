package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner library's view: shows one of its page views at a time and, while auto
 * play runs, moves to the next page every few seconds; a tap on a page is handed to the delegate.
 */
public class BGABanner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    private final List<View> pages = new ArrayList<>();
    private Delegate delegate;
    private int currentItem;
    private boolean autoPlaying;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (autoPlaying && pages.size() > 1) {
                setCurrentItem((currentItem + 1) % pages.size());
                postDelayed(this, AUTO_PLAY_INTERVAL_MS);
            }
        }
    };

    public interface Delegate {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    public BGABanner(Context context) {
        super(context);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Replaces the pages and shows the first. */
    public void setData(List<View> views) {
        removeAllViews();
        pages.clear();
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                final View page = views.get(i);
                final int position = i;
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onBannerItemClick(BGABanner.this, page, null, position);
                        }
                    }
                });
                pages.add(page);
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        currentItem = 0;
        showCurrent();
    }

    /**
     * Whether the banner has pages to show (the caller reaches this under a shortened name):
     * only then is its position worth keeping when the pages are set again.
     */
    public boolean aT() {
        return !pages.isEmpty();
    }

    public int getCurrentItem() {
        return pages.isEmpty() ? -1 : currentItem;
    }

    public void setCurrentItem(int item) {
        if (pages.isEmpty()) {
            return;
        }
        currentItem = Math.max(0, Math.min(item, pages.size() - 1));
        showCurrent();
    }

    public void startAutoPlay() {
        stopAutoPlay();
        autoPlaying = true;
        postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        removeCallbacks(autoPlayTask);
    }

    private void showCurrent() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == currentItem ? VISIBLE : GONE);
        }
    }
}
