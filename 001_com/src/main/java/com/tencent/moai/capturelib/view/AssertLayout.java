/*
 * Runs the selection mode: a full-screen transparent overlay that picks the view under a tap, plus
 * a separate small floating button window. attach adds both windows. Releasing a touch on the
 * overlay runs highLightElement, which searches a decor view from ViewInjector breadth-first for
 * the innermost visible views containing the point, sorts them by area and passes them to
 * onViewSelected. That method frames the chosen view through HighLightView and lists all
 * candidates in the ListView so another can be picked. The select button hands the chosen view to
 * ViewInjector as an AssertAction, while releasing the floating button detaches both windows and
 * signals a mode change.
 */
package com.tencent.moai.capturelib.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.moai.capturelib.R;
import com.tencent.moai.capturelib.actions.AssertAction;
import com.tencent.moai.capturelib.inject.ViewInjector;
import com.tencent.moai.capturelib.util.Utils;
import com.tencent.moai.capturelib.view.tree.ListAdapter;
import com.tencent.moai.capturelib.view.tree.OnViewSelected;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 选区模式时的view
 */

public class AssertLayout extends AssertView implements OnViewSelected {

    private static final String TAG = "AssertLayout";
    private final Rect mRect = new Rect();
    private final View mSelectBtn;
    /**
     * Floating button inflated without a parent; it lives in its own window, added in attach and
     * removed in detach.
     */
    private final RelativeLayout relativeLayout;
    private final Context acontext;
    private final ListView listview;
    private float mDownX;
    private float mDownY;
    private float mTouchSlop;
    /**
     * View currently framed; read by the select button and cleared after each confirmation.
     */
    private View mHighLightedView;
    private final HighLightView mHighLightLayer;
    /**
     * Despite the names, these hold the last touch position relative to this overlay (getX/getY),
     * not screen coordinates.
     */
    private float mRawX = 0;
    private float mRawY = 0;

    public AssertLayout(final Context context) {
        super(context);
        acontext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.assert_layout, this, true);
        mSelectBtn = this.findViewById(R.id.assert_btn_view_selected);
        LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        relativeLayout = (RelativeLayout)l.inflate(R.layout.assert_button, null);
        mHighLightLayer = (HighLightView) this.findViewById(R.id.assert_highlight);
        listview = (ListView) this.findViewById(R.id.list_view);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A click on the floating button only asks the listener to switch mode.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onModeChanged();
                }
            }
        });

        mSelectBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a framed view produces an AssertAction; the selection is then cleared and
                // the mode switched either way, so confirming with nothing framed just leaves the
                // mode.
                if (mHighLightedView != null) {
                    AssertAction assertAction = new AssertAction(mHighLightedView);
                    ViewInjector.instance().processAction(assertAction);
                }
                mHighLightedView = null;

                if (mListener != null) {
                    mListener.onModeChanged();
                }
            }
        });

        relativeLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                } else if (action == MotionEvent.ACTION_MOVE) {

                    // Moves under the slop on both axes are ignored so a press without travel does
                    // not reposition the button.
                    if (Math.abs(mDownX - event.getRawX()) < mTouchSlop
                            && Math.abs(mDownY - event.getRawY()) < mTouchSlop) {
                        // no op
                        return true;
                    }

                    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    // Fresh params are built on each move with the same type, flags, gravity,
                    // format and size as in attach; x and y center the button under the finger,
                    // with mStatusBarHeight taken off y.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                        lp.type = WindowManager.LayoutParams.TYPE_PHONE;

                    } else {
                        lp.type = 2038;
                    }

                    lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    lp.gravity = Gravity.LEFT | Gravity.TOP;
                    getContext().getResources().getDimension(R.dimen.mask_btn_margin);
                    lp.format = PixelFormat.TRANSPARENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.x = (int) (event.getRawX() - relativeLayout.getWidth() / 2);
                    lp.y = (int) (event.getRawY() - mStatusBarHeight - relativeLayout.getHeight() / 2);
                    // v is the touched floating button, so only its window moves.
                    windowManager.updateViewLayout(v, lp);
                }
                else if (action==MotionEvent.ACTION_UP) {
                    // Any release on the floating button, even after a drag, removes both windows
                    // before reporting the mode change.
                    detach();
                    if (mListener != null) {
                        mListener.onModeChanged();
                    }
                }
                return true;
            }
        });
    }


    @Override
    public void attach() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp;
        // Reuses params from an earlier attach; the cast holds because addView below was given
        // WindowManager params.
        if (getLayoutParams() == null) {
            lp = new WindowManager.LayoutParams();
        } else {
            lp = (WindowManager.LayoutParams) getLayoutParams();
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
           lp.type = WindowManager.LayoutParams.TYPE_PHONE;

        } else {
           lp.type = 2038;
        }
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.format = PixelFormat.TRANSPARENT;
        // Matching the parent in both directions makes the overlay cover the screen, so a tap
        // anywhere reaches onTouchEvent.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The overlay and the floating button are separate windows, and detach must remove both.
        windowManager.addView(this, lp);

        WindowManager.LayoutParams lp1 = null;

        if (relativeLayout.getLayoutParams() == null) {
            lp1 = new WindowManager.LayoutParams();
        } else {
            lp1 = (WindowManager.LayoutParams) relativeLayout.getLayoutParams();
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            lp1.type = WindowManager.LayoutParams.TYPE_PHONE;

        } else {
            lp1.type = 2038;
        }

        lp1.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp1.gravity = Gravity.LEFT | Gravity.TOP;
        // With top-left gravity, x and y take the same margin dimension, insetting the button
        // diagonally from the corner.
        lp1.x = (int) getContext().getResources().getDimension(R.dimen.mask_btn_margin);

        lp1.y = lp1.x;
        lp1.format = PixelFormat.TRANSPARENT;
        lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowManager.addView(relativeLayout,lp1);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent x:" + event.getX() + ",y:" + event.getY());
        mRawX = event.getX();
        mRawY = event.getY();
        int action = event.getActionMasked();
        // Selection runs only on release and uses raw screen coordinates, because hit compares
        // against getLocationOnScreen.
        if (action == MotionEvent.ACTION_UP) {
            highLightElement((int)event.getRawX(), (int)event.getRawY());
        }
        return true;
    }

    private void highLightElement(int x, int y) {
        // Picks a decor view by a fixed offset from the end of ViewInjector's list; with fewer
        // than three entries the index is negative and an ArrayIndexOutOfBoundsException is
        // thrown.
        View[] viewList = ViewInjector.getDecorViews();
        View view = viewList[viewList.length - 3];
        // Filled by findTargetView with every candidate, largest area first, and later handed to
        // the list adapter.
        final List<View> allViews = new ArrayList<View>();
        View target = findTargetView(view, x, y, allViews);
        // Null when no visible view with non-zero height contains the point.
        if (target == null) {
            Log.e(TAG, "target view is null");
            return;
        }
        Log.i(TAG, "highLightElement id:" + Utils.getViewId(target) + ",name:" + target.getClass().getName());
        onViewSelected(target, allViews);
    }


    // 广度遍历，收集包含触点、且没有可见子 view 命中的 view 及其面积
    private HashMap<View, Integer> getAllLeaf(View view, int x, int y) {
        // A ViewGroup is kept only when none of its visible, non-zero-height children contains the
        // point, yet its children are still queued, so hit views nested inside are visited too;
        // values are width times height in pixels.
        HashMap<View, Integer> ret = new HashMap<>();
        Queue<View> queue = new LinkedList<>();
        queue.add(view);
        while (!queue.isEmpty()) {
            view = queue.remove();
            if (view instanceof ViewGroup) {
                boolean hasChild = false;
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View child = ((ViewGroup) view).getChildAt(i);
                    // Invisible, zero-height or missed children do not count, so a group whose
                    // only child at the point is GONE is kept as a leaf.
                    if (child.getVisibility() == View.VISIBLE && (hit(child, x, y)) && child.getHeight() > 0) {
                        hasChild = true;
                    }
                }

                // Groups are not checked for non-zero width here, unlike plain views in the else
                // branch.
                if (!hasChild && view.getVisibility() == View.VISIBLE && (hit(view, x, y))
                        && view.getHeight() > 0) {
                    ret.put(view, view.getWidth() * view.getHeight());
                }

                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View child = ((ViewGroup) view).getChildAt(i);
                    // Every child is queued, invisible ones included, so the walk covers the whole
                    // subtree.
                    queue.add(child);
                }
            } else if (view.getVisibility() == View.VISIBLE && (hit(view, x, y))
                    && view.getHeight() > 0 && view.getWidth() > 0) {

                ret.put(view, view.getWidth() * view.getHeight());
            }
        }
        return ret;
    }

    /**
     * Sorts candidates by descending area and returns the last one, i.e. the smallest; e.g. areas
     * 10000, 2500 and 400 fill allView in that order and return the 400 view. Equal areas keep the
     * HashMap's arbitrary order.
     */
    private View findTargetView(View root, int x, int y, List<View> allView) {
        View targetView = null;
        HashMap<View, Integer> allLeafs = getAllLeaf(root, x, y);
        List<Map.Entry<View, Integer>> list = new ArrayList<>();
        list.addAll(allLeafs.entrySet());
        Collections.sort(list, new ValueComparator());

        for (Map.Entry<View, Integer> entry : list) {
            targetView = entry.getKey();
            allView.add(targetView);
        }

        return targetView;
    }

    /**
     * Inclusive on the left, right and bottom edges but exclusive on the top: a view at (100,200)
     * sized 50x40 hits x 100..150 and y 201..240.
     */
    private boolean hit(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y > location[1] && y <= location[1] + view.getHeight();
    }

    @Override
    public void detach() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Removes both windows only while the inherited attached flag is set, so detaching twice
        // does not remove views that are no longer added.
        if (mIsAttachedToWindow) {
            windowManager.removeView(this);
            windowManager.removeView(relativeLayout);

        }
    }
    @Override
    public void onViewSelected(View view, final List<View> allView) {
        // The confirm button appears once something is framed.
        mSelectBtn.setVisibility(View.VISIBLE);
        mHighLightedView = view;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The y values are shifted up by mStatusBarHeight to move from screen coordinates into the
        // frame used by the highlight layer.
        mHighLightLayer.highLight(location[0],
                location[0] + view.getWidth(),
                location[1] - mStatusBarHeight,
                location[1] + view.getHeight() - mStatusBarHeight);
        // The adapter gets the full candidate list and the currently framed view.
        final ListAdapter mAdapter = new ListAdapter(allView,acontext,view);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes allView directly, so the adapter's rows must follow allView's
                // order.
                View view1 = allView.get(i);
                mHighLightedView = view1;
                int[] locations = new int[2];
                view1.getLocationOnScreen(locations);
                mHighLightLayer.highLight(locations[0],
                        locations[0] + view1.getWidth(),
                        locations[1] - mStatusBarHeight,
                        locations[1] + view1.getHeight() - mStatusBarHeight);
                Log.d(TAG,"onItemClick: " + i +", id:" + l);
                final ListAdapter mAdapter1 = new ListAdapter(allView,acontext,view1);
                // A new adapter is set with the new selection so the list reflects it; the item
                // click listener stays in place.
                listview.setAdapter(mAdapter1);
            }
        });
    }

    // 按面积从大到小排序
    static class ValueComparator implements Comparator<Map.Entry<View, Integer>> {
        @Override
        public int compare(Map.Entry<View, Integer> entry1, Map.Entry<View, Integer> entry2) {
            // Positive when entry2 is larger, so bigger areas sort first: comparing 400 with 2500
            // gives 2100, and the 2500 entry goes ahead.
            return entry2.getValue() - entry1.getValue();
        }
    }

}
