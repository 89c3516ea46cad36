/*
 * Spacer item that sizes a placeholder view to the overlap between the enclosing RecyclerView's
 * bottom edge and the visible sibling views that cross it. update finds the RecyclerView, caching
 * it as a view tag, and puts its global visible rect into bounds. It then unions the overlapping
 * siblings' rects into overlays and sets the placeholder height to bounds.bottom minus
 * overlays.top, clamped at zero. render and onFastChange both run update, and the Rect fields are
 * reused between calls.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qmui.R;
import com.tencent.wework.common.utils.Log;

public class MeetingPlaceViewModel extends MeetingViewModel implements MeetingViewFooter {
    private static final String TAG = "MeetingPlaceViewModel";
    /**
     * bounds holds the RecyclerView's global rect; overlays collects the union of overlapping
     * siblings.
     */
    private Rect bounds = new Rect();
    private Rect overlays = new Rect();
    /**
     * All -1 marks an unset rect; extendBounds and checkBounds both rely on that value.
     */
    private Rect dirt = new Rect(-1, -1, -1, -1);

    /**
     * Scratch rect, refilled for each sibling.
     */
    private Rect tmp = new Rect();

    /**
     * Tries the cached tag first and returns null when the view is not attached to a window. It
     * then walks up at most 10 parents and caches the RecyclerView it finds. Any throwable, such
     * as a ClassCastException from a non-View parent, yields null.
     */
    @Nullable
    private View findRecyclerView(View holder) {
        try {
            Object tag = holder.getTag(R.id.recyclerView);
            if (tag != null && tag instanceof RecyclerView) {
                return (View) tag;
            }
            if (holder.getWindowToken() == null) {
                return null;
            }
            View self = holder;
            int count = 0;
            while (true) {
                View parent = (View) self.getParent();
                ++count;
                if (parent instanceof RecyclerView) {
                    holder.setTag(R.id.recyclerView, parent);
                    return parent;
                }
                // Stops at the root, on a self-parent loop, or after 10 steps.
                if (parent == self || parent == null || count >= 10) {
                    return null;
                }
                self = parent;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Always returns true; the result only keeps update's chain of early returns uniform.
     */
    private boolean computeParentBounds(@NonNull View parent) {
        parent.getGlobalVisibleRect(bounds);
        return true;
    }

    /**
     * A -1 side counts as unset and is replaced; otherwise the side only widens. Example:
     * (-1,-1,-1,-1) plus (0,900,1080,1200) gives that rect, and adding (0,1000,500,1300) gives
     * (0,900,1080,1300).
     */
    private static void extendBounds(Rect root, Rect child) {
        if (root.left == -1 || child.left < root.left) {
            root.left = child.left;
        }
        if (root.top == -1 || child.top < root.top) {
            root.top = child.top;
        }
        if (root.right == -1 || child.right > root.right) {
            root.right = child.right;
        }
        if (root.bottom == -1 || child.bottom > root.bottom) {
            root.bottom = child.bottom;
        }
    }

    /**
     * Looks at the RecyclerView's visible siblings in its parent ViewGroup and keeps those that
     * cross its bottom edge. With bounds.bottom 1800, a sibling spanning 1600 to 1900 is kept,
     * while 1500 to 1700 and 1900 to 2000 are skipped.
     */
    private boolean computeParentOverlay(@NonNull View parent) {
        try {
            overlays.set(dirt);
            ViewGroup realParent = (ViewGroup) parent.getParent();
            int n = realParent.getChildCount();
            for (int i = 0; i < n; ++i) {
                View child = realParent.getChildAt(i);
                if (child == parent) {
                    continue;
                }
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                child.getGlobalVisibleRect(tmp);
                if (tmp.bottom < bounds.bottom) {
                    continue;
                }
                // A sibling ending exactly on the edge counts only if it is the grid mask view.
                if (tmp.bottom == bounds.bottom && child.getId() != com.veltevio.wxwork.R.id.voip_member_grid_mask) {
                    continue;
                }
                if (tmp.top > bounds.bottom) {
                    continue;
                }
                extendBounds(overlays, tmp);
            }
            // If no sibling matched, overlays is still all -1, so this returns false and update
            // leaves the height alone; a failed cast or traversal also returns false.
            return checkBounds(overlays);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Any negative side fails, which catches the unset -1 value as well as rects that extend off
     * screen.
     */
    private static boolean checkBounds(Rect rect) {
        if (rect.left < 0) {
            return false;
        }
        if (rect.top < 0) {
            return false;
        }
        if (rect.right < 0) {
            return false;
        }
        if (rect.bottom < 0) {
            return false;
        }
        return true;
    }

    @Override
    public long getVid() {
        return -2002L;
    }

    @Override
    public int getViewType() {
        return com.veltevio.wxwork.R.layout.voip_meeting_member_grid_place_holder_layout;
    }

    @Override
    public void render() {
        update();
    }

    private void update() {
        View view = holder.findViewById(com.veltevio.wxwork.R.id.voip_meeting_member_grid_place_holder);
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        View parent = findRecyclerView(view);
        if (parent == null) {
            return;
        }
        if (!computeParentBounds(parent)) {
            return;
        }
        if (!computeParentOverlay(parent)) {
            return;
        }
        // Example: bounds.bottom 1800 and overlays.top 1600 give a height of 200.
        int h = bounds.bottom - overlays.top;
        if (h < 0) {
            h = 0;
        }
        // Skips setLayoutParams when the height is unchanged, which avoids a new layout request on
        // every fast change.
        if (lp.height == h) {
            return;
        }
        Log.w(TAG, "render bounds:", bounds, overlays, " change:", lp.height, h);
        lp.height = h;
        view.setLayoutParams(lp);
    }

    @Override
    public void onFastChange() {
        update();
    }

    @Override
    public boolean areContentsTheSame(@NonNull MeetingViewModel old) {
        // Any two instances are the same item with the same content, so height changes come only
        // from update, not from a rebind.
        if (old instanceof MeetingPlaceViewModel) {
            return true;
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(@NonNull MeetingViewModel old) {
        if (old instanceof MeetingPlaceViewModel) {
            return true;
        }
        return false;
    }
}
