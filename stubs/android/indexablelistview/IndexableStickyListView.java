package android.indexablelistview;

import android.content.Context;
import android.swipemenulistview.SwipeMenuCreator;
import android.swipemenulistview.SwipeMenuListView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the indexable list library's list view: a swipe-menu list of the adapter's
 * sections, a title that sticks to the top for the section in view, and a letter index bar at the
 * side whose touch jumps to that section.
 */
public class IndexableStickyListView extends FrameLayout {

    public interface OnItemContentClickListener {
        void onItemClick(View v, IndexEntity indexEntity);

        default void onItemLongClick(View v, IndexEntity indexEntity) {
        }
    }

    private final SwipeMenuListView mListView;
    private final LinearLayout mIndexBar;
    private TextView mStickyTitle;
    private IndexableAdapter<?> mAdapter;
    private List<? extends IndexEntity> mDatas = new ArrayList<>();
    private String mSearchText = "";
    private boolean mShowIndexBar = true;
    private OnItemContentClickListener mOnItemContentClickListener;

    public IndexableStickyListView(Context context) {
        this(context, null);
    }

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new SwipeMenuListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyTitle();
            }
        });
        mIndexBar = new LinearLayout(context);
        mIndexBar.setOrientation(LinearLayout.VERTICAL);
        addView(mIndexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mIndexBar.setOnTouchListener((v, event) -> {
            int count = mIndexBar.getChildCount();
            for (int i = 0; i < count && mAdapter != null; i++) {
                if (event.getY() < mIndexBar.getChildAt(i).getBottom() || i == count - 1) {
                    mListView.setSelection(mListView.getHeaderViewsCount() + mAdapter.getPositionForSection(i));
                    break;
                }
            }
            return true;
        });
    }

    public ListView getListView() {
        return mListView;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator menuCreator) {
        mListView.setMenuCreator(menuCreator);
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener listener) {
        mListView.setOnMenuItemClickListener(listener);
    }

    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        mOnItemContentClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemContentClickListener(listener);
        }
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.setOnItemContentClickListener(mOnItemContentClickListener);
        mListView.setAdapter(adapter);
        if (mStickyTitle != null) {
            removeView(mStickyTitle);
        }
        mStickyTitle = adapter.onCreateTitleViewHolder(this);
        addView(mStickyTitle, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        refresh();
    }

    public void bindDatas(List<? extends IndexEntity> datas) {
        mDatas = datas;
        refresh();
    }

    /** Shows only the entries whose name holds the text; an empty text shows all. */
    public void searchTextChange(String text) {
        mSearchText = text == null ? "" : text;
        refresh();
    }

    public void showIndexBar(boolean show) {
        mShowIndexBar = show;
        mIndexBar.setVisibility(show && mIndexBar.getChildCount() > 0 ? VISIBLE : GONE);
    }

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setDatas(mDatas, mSearchText);
        mIndexBar.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (Object section : mAdapter.getSections()) {
            String title = String.valueOf(section);
            TextView letter = new TextView(getContext());
            letter.setText(title.isEmpty() ? title : title.substring(0, 1));
            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            letter.setGravity(Gravity.CENTER);
            letter.setPadding(padding, 0, padding, 0);
            mIndexBar.addView(letter);
        }
        showIndexBar(mShowIndexBar);
        updateStickyTitle();
    }

    private void updateStickyTitle() {
        if (mStickyTitle == null || mAdapter == null) {
            return;
        }
        int position = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        boolean show = position >= 0 && position < mAdapter.getCount();
        mStickyTitle.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            mStickyTitle.setText(mAdapter.getSectionTitle(position));
        }
    }
}
