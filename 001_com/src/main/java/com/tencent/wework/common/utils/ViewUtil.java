/*
 * Static helpers for Android views. They cover layout params (size, margins, padding), visibility
 * and enabled state, walks over view hierarchies, resource URIs, system bar heights, fullscreen
 * flags and click or touch listeners. The tree walkers recurse depth-first through ViewGroup
 * children. Status and navigation bar heights are looked up by name among the framework "dimen"
 * resources and cached in static fields; while a lookup yields zero, the caller's fallback value
 * is returned. The click-throttling path (setOnSingleClickListener into doOnSingleClick) keeps its
 * last-click time as a tag on the clicked view, so no state lives in this class.
 */
package com.tencent.wework.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.wxg.rdgz.cddev.R;

import java.util.List;

/**
 * Every method is static; the only shared state is the cached bar heights, and many methods return
 * early for a null view instead of throwing.
 */
public class ViewUtil {

	/**
	 * getLayoutParams may be null or not a MarginLayoutParams; the resulting exception is
	 * swallowed and the view is left unchanged.
	 */
	public static void setMarginLeft(View v, int nLeftMargin) {

		if (v == null) {
			return;
		}

		try {
			MarginLayoutParams lp = (MarginLayoutParams)v.getLayoutParams();
			lp.leftMargin = nLeftMargin;

			// Changing the field alone does not trigger a relayout; setLayoutParams is what makes
			// the view request layout with the new margin.
			v.setLayoutParams(lp);
		} catch (Throwable e) {
		}
	}
	
	public static 
	String parseResourceUri(Resources resources, int resId) {
		
		Uri resUri = Uri.parse(
				ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
				+ resources.getResourcePackageName(resId) + '/'
				+ resources.getResourceTypeName(resId) + '/'
				+ resources.getResourceEntryName(resId)
				);
		
		return resUri.toString();
	}
	
	/**
	 * Returns null whenever parseResIdFromUri yields 0, so callers get null for non-resource or
	 * unresolvable URIs instead of an exception.
	 */
	public static 
	Drawable getDrawableFromUri(Resources res, String uri) {
		
		int resId = parseResIdFromUri(res, uri);
		if (resId == 0) {
			return null;
		}
		
		return res.getDrawable(resId);
	}
	
	public static 
	int parseResIdFromUri(Resources res, String uri) {
		
		if (uri == null
				|| !uri.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
			return 0;
		}

		Uri resUri = Uri.parse(uri);
		List<String> segments = resUri.getPathSegments();
		if (segments.size() != 2) {
			return 0;
		}
		
		String typeName = segments.get(0);
		String entryName = segments.get(1);

		int resId = res.getIdentifier(entryName, typeName, WwUtil.PACKAGE_NAME);
		
		return resId;
	}
	
    /**
     * Callbacks driven by addOnPressListener: onPress on ACTION_DOWN, and onTouchUp on ACTION_UP
     * or ACTION_CANCEL, so a cancelled gesture still restores the unpressed state.
     */
    public interface IOnPressListener {
        void onPress(View v);
        void onTouchUp(View v);
    }

    /**
     * Reads ViewGroup's internal field mFirstTouchTarget, then that object's "child" field,
     * through ReflecterHelper.getProperty. Any exception along the way yields null.
     */
    public static View getTouchView(ViewGroup parent) {
        try {
            return (View)
                    ReflecterHelper.getProperty((ReflecterHelper.getProperty(parent, "mFirstTouchTarget")), "child");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Walks up the ViewParent chain and compares by identity. The walk starts at child's own
     * parent, so passing the same view twice returns false.
     */
    public static boolean fromParent(View child, View parent) {
        if (child == null || parent == null) {
            return false;
        }

        ViewParent v = child.getParent();

        while (v != null) {
            if (parent == v) {
                return true;
            }

            v = v.getParent();
        }

        return false;
    }

    /**
     * Pre-order walk that sorts views by their own visibility flag: VISIBLE into listAlpha,
     * INVISIBLE into listVisible, GONE into listInvisible. Every add is gated on listAlpha being
     * non-null. The walk descends into children of hidden groups too.
     */
    public static void getViewTreeVisibility(
            View v, List<View> listAlpha,
            List<View> listVisible, List<View> listInvisible
    ) {
        if (v == null)
            return;

        int nType = v.getVisibility();
        switch (nType) {
            case View.VISIBLE:
                if (listAlpha != null) {
                    listAlpha.add(v);
                }
                break;

            case View.INVISIBLE:
                if (listAlpha != null) {
                    listVisible.add(v);
                }
                break;

            case View.GONE:
                if (listAlpha != null) {
                    listInvisible.add(v);
                }
                break;
        }

        if (v instanceof ViewGroup) {

            ViewGroup parent = (ViewGroup)v;
            for (int x = 0, n = parent.getChildCount(); x < n; x++) {

                View child = parent.getChildAt(x);

                getViewTreeVisibility(child, listAlpha, listVisible, listInvisible);
            }
        }
    }


    /**
     * Appends rather than replaces: existing filters are copied into an array one slot longer and
     * the new filter goes last, so it sees text after the earlier filters. For example,
     * [LengthFilter] becomes [LengthFilter, filter]. TYPE_TEXT_FLAG_NO_SUGGESTIONS is also ORed
     * into the input type, which switches off keyboard suggestions.
     */
    public static void addInputFilter(TextView view, InputFilter filter) {
        if (view == null || filter == null) {
            return;
        }
        view.setInputType(view.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        InputFilter[] filtersSource = view.getFilters();
        // filter is already known to be non-null here, so count is the number of existing filters.
        int count = filter == null ? 0 : filtersSource.length;
        InputFilter[] filters = new InputFilter[count + 1];
        for (int i = 0; i < count; i++) {
            filters[i] = filtersSource[i];
        }
        filters[count] = filter;
        view.setFilters(filters);
    }

    /**
     * Replaces every existing filter, including any length limit from XML, with this single
     * filter, and turns off suggestions as addInputFilter does.
     */
    public static void setInputFilter(TextView view, InputFilter filter) {
        if (view == null || filter == null) {
            return;
        }
        view.setInputType(view.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        InputFilter[] filters = new InputFilter[] {filter};
        view.setFilters(filters);
    }


    /**
     * Replaces any existing touch listener. Because the shared listener consumes every event, the
     * view's own onTouchEvent (clicks, pressed state) never runs and touches do not reach the
     * parent's handling.
     */
    public static void consumeTouchEvent(View v) {
        if (v == null) {
            return;
        }

        v.setOnTouchListener(consumeTouchEventProxy);
    }

    /**
     * One stateless instance shared by every view passed to consumeTouchEvent.
     */
    private static View.OnTouchListener consumeTouchEventProxy = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return true;
        }
    };

    /**
     * 获取系统状态栏高度
     */
    public static int getSystemStatusBarHeight(int preferValue) {
        // Caches the looked-up height in sStatusBarHeight. A result of 0 (resource missing) is not
        // cached as final, so each call retries until a positive value appears. Example: a lookup
        // of 63 is stored, and later calls return 63 without touching Resources.
        if (sStatusBarHeight <= 0) {
            // Needs WwUtil.APPLICATION_CONTEXT to be initialised before the first call; no
            // Activity is involved.
            sStatusBarHeight = getHeightPixelsById(WwUtil.APPLICATION_CONTEXT, STATUS_BAR_HEIGHT);
        }

        return sStatusBarHeight > 0 ? sStatusBarHeight : preferValue;
    }

    private static final String STATUS_BAR_HEIGHT = "status_bar_height";
    /**
     * A value of 0 or less means "not yet resolved" and triggers a lookup.
     */
    private static int sStatusBarHeight = 0;

    /**
     * 获取系统底部导航栏高度
     */
    public static int getSystemNavBarHeight(boolean isLandscape, int preferValue) {
        // Portrait and landscape heights are separate framework dimens, each with its own cache.
        if (isLandscape) {
            return getSystemNavBarHeightLandscape(preferValue);
        }
        return getSystemNavBarHeight(preferValue);
    }

    public static int getSystemNavBarHeight(int preferValue) {
        // Same lazy, retry-on-zero caching as the status bar height.
        if (sNavBarHeight <= 0) {
            sNavBarHeight = getHeightPixelsById(WwUtil.APPLICATION_CONTEXT, NAVIGATION_BAR_HEIGHT);
        }

        return sNavBarHeight > 0 ? sNavBarHeight : preferValue;
    }

    public static int getSystemNavBarHeightLandscape(int preferValue) {
        // Same pattern, using the landscape dimen name.
        if (sNavBarHeightLandscape <= 0) {
            sNavBarHeightLandscape = getHeightPixelsById(WwUtil.APPLICATION_CONTEXT, NAVIGATION_BAR_HEIGHT_LANDSCAPE);
        }

        return sNavBarHeightLandscape > 0 ? sNavBarHeightLandscape : preferValue;
    }

    /**
     * Resource entry names looked up in the framework "android" package, not in this app's
     * resources.
     */
    private static final String NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    private static final String NAVIGATION_BAR_HEIGHT_LANDSCAPE = "navigation_bar_height_landscape";
    private static int sNavBarHeight = 0;
    private static int sNavBarHeightLandscape = 0;

    /**
     * Resolves a framework dimen by name. getIdentifier returns 0 when the name is absent, and
     * that 0 is passed through so callers treat it as unknown. getDimensionPixelSize converts the
     * dimen to whole pixels for the current display density.
     */
    private static int getHeightPixelsById(Context ctx, String id) {
        Resources resources = ctx.getResources();
        int resourceId = resources.getIdentifier(id, "dimen", "android");
        if (resourceId == 0) {
            return 0;
        }

        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 设置半透明的背景
     */
    public static void setBackgroundAlpha(Activity activity, float alpha){
        // lp.alpha sets the whole window's opacity (0 transparent, 1 opaque), and FLAG_DIM_BEHIND
        // dims whatever lies behind the window. The window only applies changed attributes on
        // setAttributes, so the order here matters. activity must be non-null.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 是全屏显示还是取消全屏显示
     * @param isShow 是否显示
     * @param topBarItems 需要显示/隐藏的View
     */
    public static void showTopBar(Activity activity, boolean isShow, View...topBarItems){
        // Each element of topBarItems must be non-null, because every item is dereferenced. The
        // items are toggled between VISIBLE and GONE first, then the window's fullscreen state is
        // switched.
        if (activity == null || topBarItems == null || topBarItems.length == 0) {
            return;
        }
        for (View item : topBarItems) {
            item.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (isShow) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // setSystemUiVisibility replaces all system UI flags rather than adding to them.
                // LAYOUT_STABLE and LAYOUT_FULLSCREEN are set in both branches, so content stays
                // laid out behind the status bar whether it shows or not; only
                // SYSTEM_UI_FLAG_FULLSCREEN differs, which keeps the content from jumping.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Hiding adds SYSTEM_UI_FLAG_FULLSCREEN to the same layout flags used when
                // showing.
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    public static void setSystemStatusBarVisible(Activity activity, boolean isVisible) {
        if (activity == null)  return;
        setSystemStatusBarVisible(activity.getWindow(), isVisible);
    }

    public static void setSystemStatusBarVisible(Dialog dialog, boolean isVisible){
        if (dialog == null) return;
        setSystemStatusBarVisible(dialog.getWindow(), isVisible);
    }

    /**
     * dialog无标题引起的无状态栏高度
     * 设置状态栏可见性
     * @param isVisible             当isVisible为true时, 可见, 全屏模式为false
     */
    public static void setSystemStatusBarVisible(Window window, boolean isVisible) {
        // Unlike showTopBar, this does a read-modify-write of the decor view's flags, so unrelated
        // bits such as navigation flags keep their values. Making the bar visible clears all three
        // layout and fullscreen flags, so content is laid out below the status bar again. window
        // must be non-null.
        if (isVisible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Clearing only FLAG_FULLSCREEN is not enough on Jelly Bean and later, because the
                // decor view flags can keep the bar hidden or the content under it.
                int option = window.getDecorView().getSystemUiVisibility();
                option &= (~View.SYSTEM_UI_FLAG_FULLSCREEN);
                option &= (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                option &= (~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(option);
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int option = window.getDecorView().getSystemUiVisibility();
                option |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(option);
            }
        }
    }

    /**
     * Implemented by views that want to hear from dispatchHierarchyChange.
     */
    public interface IOnHierarchyChangeListener {
        void onViewAdded();
        void onViewRemoved();
    }

    /**
     * 递归View树的状态改变
     * @param v    subject
     * @param bAdded isViewAdded
     * @param bRemoved isViewRemoved
     */
    public static void dispatchHierarchyChange(View v, boolean bAdded, boolean bRemoved) {
        // Pre-order: v is notified before its children, and children of a listener view are
        // visited too. bAdded takes priority when both flags are true; when neither is true the
        // tree is walked with no callbacks.
        if (v instanceof IOnHierarchyChangeListener) {
            if (bAdded) {
                ((IOnHierarchyChangeListener)v).onViewAdded();
            } else if (bRemoved) {
                ((IOnHierarchyChangeListener)v).onViewRemoved();
            }
        }

        if (v instanceof ViewGroup) {

            ViewGroup parent = (ViewGroup)v;
            for (int x = 0, n = parent.getChildCount(); x != n; x++) {
                View child = parent.getChildAt(x);

                dispatchHierarchyChange(child, bAdded, bRemoved);
            }
        }
    }

    /**
     * 计算撑满父容器的子View宽度（减去各级父View的padding和margin）
     */
    public static int measureMatchParentChildWidth(View child, int measuredWidth) {
        // Subtracts the left and right padding and margins of every ancestor that is a View, then
        // the child's own margins. Example: measuredWidth 1080, parent padding 16 + 16, child
        // margins 8 + 8 gives 1080 - 32 - 16 = 1032. The loop stops at the first parent that is
        // not a View, the window root; no lower bound is applied to the result.
        if (child == null) {
            return 0;
        }

        int childWidth = measuredWidth;

        ViewParent parent = child.getParent();
        while (parent != null && parent instanceof View) {
            View parentView = (View)parent;

            childWidth -= parentView.getPaddingLeft()
                    + parentView.getPaddingRight();

            LayoutParams lp = parentView.getLayoutParams();
            if (lp != null && lp instanceof MarginLayoutParams) {
                childWidth -= ((MarginLayoutParams)lp).leftMargin
                        + ((MarginLayoutParams)lp).rightMargin;
            }

            parent = parent.getParent();
        }

        {
            // The child's own margins are subtracted once, after the ancestors.
            LayoutParams lp = child.getLayoutParams();
            if (lp != null && lp instanceof MarginLayoutParams) {
                childWidth -= ((MarginLayoutParams)lp).leftMargin
                        + ((MarginLayoutParams)lp).rightMargin;
            }
        }

        return childWidth;

    }

    public interface IOnPostViewMeasureListener {
        void onPostViewMeasured(int w, int h);
    }

    /**
     * Defaults onlyChanged to true, so the listener fires only when the width changes.
     */
    public static void getViewSize(View v,
                                   final IOnPostViewMeasureListener onPostViewMeasureListener) {
        getViewSize(v, true, onPostViewMeasureListener);
    }

    /**
     * The layout listener is never removed, so it keeps firing on later layout passes, and each
     * call adds another listener. Zero widths are ignored. With onlyChanged only the width is
     * compared. Example: a first layout from 0 to 720 notifies, rotation to 1280 notifies, and a
     * relayout at 1280 with a new height does not.
     */
    public static void getViewSize(View v, final boolean onlyChanged,
                                   final IOnPostViewMeasureListener onPostViewMeasureListener) {
        if (v == null || onPostViewMeasureListener == null) {
            return;
        }

        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 过滤width非法的情况
                if (v.getWidth() == 0) {
                    return;
                }
                if (onlyChanged) {
                    // 如果新的view的宽度和老的view的宽度不相等
                    int oldWidth = oldRight - oldLeft;
                    if (v.getWidth() != oldWidth) {
                        onPostViewMeasureListener.onPostViewMeasured(v.getWidth(), v.getHeight());
                    }
                } else {
                    onPostViewMeasureListener.onPostViewMeasured(v.getWidth(), v.getHeight());
                }
            }
        });
    }

    /**
     * The caller's bitmap is reused only if it is live, mutable and exactly the measured size;
     * otherwise a new RGB_565 bitmap (no alpha channel) is created, so callers must keep the
     * returned bitmap. The view must already be measured, since createBitmap throws for zero
     * sizes.
     */
    public static Bitmap capture(View v, Bitmap recycledBitmap) {
        if (recycledBitmap == null
                || recycledBitmap.isRecycled()
                || !recycledBitmap.isMutable()
                || recycledBitmap.getWidth() != v.getMeasuredWidth()
                || recycledBitmap.getHeight() != v.getMeasuredHeight()
                ) {
            recycledBitmap = Bitmap.createBitmap(
                    v.getMeasuredWidth(),
                    v.getMeasuredHeight(),
                    Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(recycledBitmap);
        v.draw(canvas);

        return recycledBitmap;
    }

    /**
     * Only leaf views are disabled; the ViewGroups on the way keep their own enabled state.
     */
    public static void disableAll(View v) {
        if (v == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)v;
            for (int x = 0, n = parent.getChildCount(); x != n; x++) {
                View child = parent.getChildAt(x);
                disableAll(child);
            }

        } else {
            v.setEnabled(false);
        }
    }

    /**
     * Mirror of disableAll: it enables only leaf views and leaves the groups' own state untouched.
     */
    public static void enableAll(View v) {
        if (v == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)v;
            for (int x = 0, n = parent.getChildCount(); x != n; x++) {
                View child = parent.getChildAt(x);
                enableAll(child);
            }

        } else {
            v.setEnabled(true);
        }
    }

    /**
     * Looks up each id under v with findViewById, which also matches v itself. Ids with no
     * matching view are skipped.
     */
    public static void bindViewOnClickListener(View v, View.OnClickListener listener, int... ids) {

        if (v == null || listener == null || ids == null) {
            return;
        }

        int x = 0, n = ids.length;
        while (x != n) {
            View child = v.findViewById(ids[x]);
            if (child != null) {
                child.setOnClickListener(listener);
            }

            x++;
        }
    }

    /**
     * Same lookup as bindViewOnClickListener; each found view's previous touch listener is
     * replaced.
     */
    public static void bindViewOnTouchListener(View v, View.OnTouchListener listener, int... ids) {

        if (v == null || listener == null || ids == null) {
            return;
        }

        int x = 0, n = ids.length;
        while (x != n) {
            View child = v.findViewById(ids[x]);
            if (child != null) {
                child.setOnTouchListener(listener);
            }

            x++;
        }
    }

    /**
     * Checks only this view's own flag, not its ancestors', so a VISIBLE child of a GONE parent
     * still returns true; null returns false.
     */
    public static boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        return View.VISIBLE == view.getVisibility();
    }
    
    /**
     * true maps to INVISIBLE (keeps its space), false to VISIBLE; returns whether the view is
     * visible afterwards.
     */
    public static boolean setViewInvisibility(View v, boolean bInvisiblity) {
    	return setViewVisibility(v, bInvisiblity ? View.INVISIBLE : View.VISIBLE);
    }
    
    /**
     * Unlike setViewInvisibility, false maps to GONE, so the view gives up its layout space.
     */
    public static boolean setViewVisibility(View v, boolean bVisible) {
    	
    	if (bVisible) {
    		setViewVisible(v);
    	} else {
    		setViewGone(v);
    	}
    	
    	return isViewVisible(v);
    }
    
    /**
     * setVisibility is skipped when the value already matches; the return value is always whether
     * the view ends up VISIBLE, false for null.
     */
    public static boolean setViewVisibility(View v, int nVisibility) {

    	if (v == null) {
    		return isViewVisible(v);
    	}
    	
    	if (v.getVisibility() == nVisibility) {
    		return isViewVisible(v);
    	}
    	
        v.setVisibility(nVisibility);
        
        return isViewVisible(v);
    }
    
    public static void setViewVisible(View v) {
    	
    	if (v == null) {
    		return;
    	}
    	
    	if (v.getVisibility() == View.VISIBLE) {
    		return;
    	}
    	
    	v.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only on a currently VISIBLE view, so a GONE view stays GONE instead of becoming
     * INVISIBLE; null is handled by isViewVisible.
     */
    public static void setViewInvisible(View view) {
    	if (!isViewVisible(view)) {
    		return;
    	}
        view.setVisibility(View.INVISIBLE);
    }

    public static void setViewGone(View view) {
    	if (view == null) {
    		return;
    	}

    	if (View.GONE == view.getVisibility()) {
    		return;
    	}
    	
        view.setVisibility(View.GONE);
    }

    /**
     * A null view is reported as GONE, so callers can treat a missing view like a hidden one.
     */
    public static int getViewVisibility(View view) {
    	return view != null ? view.getVisibility() : View.GONE;
    }
    
    public static void hideAllChildView(ViewGroup parent) {
    	hideAllChildView(parent, null);
    }

    /**
     * Only direct children are affected. With a class given, the match is exact class equality, so
     * subclasses are skipped; a null class hides every child.
     */
    public static void hideAllChildView(ViewGroup parent, Class<?> clsToHide) {

        int count = parent == null ? 0 : parent.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = parent.getChildAt(i);
            if (clsToHide != null && !view.getClass().equals(clsToHide)) {
            	continue;
            }
            setViewGone(view);
        }
    }

    /**
     * setEnabled is called only when the state actually changes.
     */
    public static void setViewEnable(View v, boolean bEnable) {

        if (null == v) {
            return;
        }

        if (v.isEnabled() == bEnable) {
            return;

        } else {
            v.setEnabled(bEnable);
        }
    }

    /**
     * Applies bEnable to v and its direct children only, because the loop calls setViewEnable
     * rather than recursing, so grandchildren keep their state.
     */
    public static void setViewEnableRecursive(View v, boolean bEnable) {

        setViewEnable(v, bEnable);

        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)v;

            for (int x = 0; x < parent.getChildCount(); x++) {
                setViewEnable(parent.getChildAt(x), bEnable);
            }
        }

    }

    public static boolean isViewEnable(View v) {
        if (null == v) {
            return false;
        }

        return v.isEnabled();
    }

    /**
     * Returns the declared layout width, not the measured one: it may be MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2), and it is 0 when the view has no params.
     */
    public static int getViewW(View v) {

        int w = 0;

        if (v != null) {
            LayoutParams lp = v.getLayoutParams();
            if (lp instanceof AbsListView.LayoutParams) {
                w = ((AbsListView.LayoutParams)lp).width;
            } else if (lp instanceof LayoutParams) {
                w = lp.width;
            }
        }

        return w;
    }

    /**
     * nDirection takes a Direction constant; an unknown value or params without margins yields 0.
     */
    public static int getViewMargin(View v, int nDirection) {

        int nMargin = 0;

        if (v == null) {
            return 0;
        }

        LayoutParams lp = v.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams)lp;

            if (Direction.LEFT == nDirection)   nMargin = mlp.leftMargin;
            if (Direction.TOP == nDirection)    nMargin = mlp.topMargin;
            if (Direction.RIGHT == nDirection)  nMargin = mlp.rightMargin;
            if (Direction.BOTTOM == nDirection) nMargin = mlp.bottomMargin;
        }

        return nMargin;
    }


    /**
     * Side selectors for getViewMargin: LEFT 0, TOP 1, RIGHT 2, BOTTOM 3.
     */
    public interface Direction {

        int LEFT = 0;
        int TOP = 1;
        int RIGHT = 2;
        int BOTTOM = 3;

    }

    /**
     * Height counterpart of getViewW, with the same MATCH_PARENT and WRAP_CONTENT caveat.
     */
    public static int getViewH(View v) {

        int h = 0;

        if (v != null) {
            LayoutParams lp = v.getLayoutParams();
            if (lp instanceof AbsListView.LayoutParams) {
                h = ((AbsListView.LayoutParams)lp).height;
            } else if (lp instanceof LayoutParams) {
                h = lp.height;
            }
        }

        return h;
    }

    /**
     * Integer.MIN_VALUE means "leave this dimension as it is" in adjustViewWH.
     */
    public static void adjustViewW(View v, int nWidth) {
    	adjustViewWH(null, v, nWidth, Integer.MIN_VALUE);
    }

    public static void adjustViewH(View v, int nHeight) {
    	adjustViewWH(null, v, Integer.MIN_VALUE, nHeight);
    }
    
    public static void adjustViewWH(View v, int nWidth, int nHeight) {
    	adjustViewWH(null, v, nWidth, nHeight);
    }
    
    /**
     * List views require AbsListView.LayoutParams on their children, so that type is chosen when
     * the existing params already have it or either the given or the actual parent is an
     * AbsListView. Otherwise the generic params are edited, and MarginLayoutParams are created
     * when none exist.
     */
    public static void adjustViewWH(ViewGroup parent, View v, int nWidth, int nHeight) {

        if (v == null) {
            return;
        }

        boolean bChanged = false;
        LayoutParams lp = v.getLayoutParams();
        
        if (lp instanceof AbsListView.LayoutParams
        		|| parent instanceof AbsListView
        		|| v.getParent() instanceof AbsListView) {
            
        	if (lp == null) {
        		lp = new AbsListView.LayoutParams(nWidth, nHeight);
        		bChanged = true;
            }

            // When the parent is a list, the view's existing params have to be
            // AbsListView.LayoutParams for this cast to succeed.
            AbsListView.LayoutParams listlp = (AbsListView.LayoutParams)lp;

            if (Integer.MIN_VALUE != nWidth && listlp.width != nWidth) {
                listlp.width = nWidth;
                bChanged = true;
            }

            if (Integer.MIN_VALUE != nHeight && listlp.height != nHeight) {
                listlp.height = nHeight;
                bChanged = true;
            }

            // setLayoutParams is called only when something changed, so repeated calls with the
            // same size don't trigger a relayout.
            if (bChanged) {
                v.setLayoutParams(listlp);
            }

        } else {
        	if (lp == null) {
                // Newly created params take both given dimensions directly.
                lp = new MarginLayoutParams(nWidth, nHeight);
                bChanged = true;
            }

            LayoutParams camlp = lp;

            if (Integer.MIN_VALUE != nWidth && camlp.width != nWidth) {
                camlp.width = nWidth;
                bChanged = true;
            }

            if (Integer.MIN_VALUE != nHeight && camlp.height != nHeight) {
                camlp.height = nHeight;
                bChanged = true;
            }

            if (bChanged) {
                v.setLayoutParams(camlp);
            }
        }
    }

    /**
     * Negative arguments leave that side untouched; for example, adjustMargin(v, -1, 20, -1, -1)
     * sets only the top margin to 20. Views whose params have no margins are ignored.
     */
    public static void adjustMargin(View v, int left, int top, int right, int bottom) {

        if (v == null) {
            return;
        }

        boolean bChanged = false;
        LayoutParams lp = v.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams)lp;

            if (left > -1 && mlp.leftMargin != left) {
                mlp.leftMargin = left;
                bChanged = true;
            }

            if (top > -1 && mlp.topMargin != top) {
                mlp.topMargin = top;
                bChanged = true;
            }

            if (right > -1 && mlp.rightMargin != right) {
                mlp.rightMargin = right;
                bChanged = true;
            }

            if (bottom > -1 && mlp.bottomMargin != bottom) {
                mlp.bottomMargin = bottom;
                bChanged = true;
            }

            if (bChanged) {
                v.setLayoutParams(mlp);
            }
        }
    }

	/**
	 * Returns 0 for null; a view without an id returns View.NO_ID (-1), not 0.
	 */
	public static final int getViewId(View v) {
		int id = 0;
    	if (null != v) {
    	    id = v.getId();
    	}
    	
    	return id;
	}

    /**
     * Log tag used by doOnSingleClick.
     */
    public static String TAG = "ViewUtil";
   
    /**
     * true when the target view exists already or was produced by inflating the stub.
     */
    public static boolean inflateViewStub(View parent, int viewStubId, int viewIdToFind, int layoutResId) {
    	View view = findViewFromViewStub(parent, viewStubId, viewIdToFind, layoutResId);
    	
    	return view != null;
    }
    
    public static boolean inflateViewStub(View parent, int viewStubId, int viewIdToFind) {
    	View view = findViewFromViewStub(parent, viewStubId, viewIdToFind);
    	
    	return view != null;
    }
    
    /**
     * A layoutResId of 0 keeps whatever layout the stub already has.
     */
    public static View findViewFromViewStub(View parent, int viewStubId, int viewIdToFind) {
    	return findViewFromViewStub(parent, viewStubId, viewIdToFind, 0);
    }

    public static View findView(View parent, int id) {
        if (parent == null) {
            return null;
        }

        return parent.findViewById(id);
    }

    /**
     * Returns the content frame that holds the setContentView layout, not the whole decor view.
     */
    public static View getRootView(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Follows only the last child at each level, checking each for an exact class-name match, and
     * descends again into that same child. It stops at a view that is not a ViewGroup or at an
     * empty group, so a match elsewhere in the tree is not found.
     */
    public static View findView(View parent, Class<?> clsView) {
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup vgParent = (ViewGroup) parent;
        final int lastChildIndex = vgParent.getChildCount() - 1;
        if (lastChildIndex < 0 || clsView == null) {
            return null;
        }
        View v = vgParent.getChildAt(lastChildIndex);
        if (TextUtils.equals(v.getClass().getName(), clsView.getName())) {
            return v;
        }
        return findView(v, clsView);
    }
    
    /**
     * First checks whether the target already exists, for example because the stub was inflated
     * earlier. Otherwise it inflates the stub and searches the inflated view for viewIdToFind.
     */
    public static View findViewFromViewStub(View parent, int viewStubId, int viewIdToFind, int layoutResId) {
    	
    	if (null == parent) {
    		return null;
    	}
    	
    	View view = parent.findViewById(viewIdToFind);
        // If viewIdToFind is also the stub's id, findViewById returns the uninflated ViewStub
        // itself; that case is treated as not found and falls through to inflation.
        if (null != view && !ViewUtil.isViewSutbIdSameAsInflatedViewId(view)) {
            return view;
        }

        ViewStub viewStub = (ViewStub) parent.findViewById(viewStubId);
        if (null == viewStub) {
            return null;
        }
        
        // A layout resource below 1 means the stub has none, so layoutResId is only a fallback and
        // never overrides the stub's own layout.
        if (viewStub.getLayoutResource() < 1 && layoutResId > 0) {
        	viewStub.setLayoutResource(layoutResId);
        }

        // inflate removes the stub from its parent and can run only once, because a second call on
        // the detached stub throws IllegalStateException.
        view = viewStub.inflate();
        if (view != null) {
        	// findViewById on the inflated root also matches the root itself when it carries
        	// viewIdToFind.
        	view = view.findViewById(viewIdToFind);
        }

        return view;
    }

    /**
     * Returns true exactly when the view found is a ViewStub.
     */
    private static boolean isViewSutbIdSameAsInflatedViewId(View view) {

        if (view instanceof ViewStub) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置View透明
     * @param alpha 值
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setAlphaCompat(View v, float alpha) {
        // API 11 and later use View.setAlpha. Older ImageViews take 0–255, so 0.5f becomes (int)
        // 127.5 = 127; other old views go through the nineoldandroids ViewHelper. Exceptions are
        // logged with the view's class instead of propagating.
        if (v == null) return;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                v.setAlpha(alpha);
            } else {
                if (v instanceof ImageView) {
                    ImageView imageView = (ImageView) v;
                    imageView.setAlpha((int) (alpha * 255));
                } else {
                    ViewHelper.setAlpha(v, alpha);
                }
            }
        } catch (Exception e) {
            WwLog.w("yhh", "setAlphaCompt v: ", v.getClass(), " err: ", e);
        }

    }

    /**
     * Starts the animation only when it has never started or has already ended, so calling this
     * again does not restart one in progress.
     */
    public static void startAnimation(View view, Animation animation) {
        if (view == null || animation == null) {
            return;
        }
        if (animation.hasEnded() || !animation.hasStarted()) {
            view.startAnimation(animation);
        }
    }

    /**
     * cancel stops the running animation, and clearAnimation detaches it so the view draws without
     * it.
     */
    public static void stopAnimation(View v) {
        if (v == null) {
            return;
        }
        if (v.getAnimation() != null) {
            v.getAnimation().cancel();
            v.clearAnimation();
        }
    }

    /**
     * Returns a fresh Rect each call; it stays empty (all zero) for a null view.
     */
    public static Rect getViewGlobalRect(View child) {
        Rect rectTmp = new Rect();
        if (child != null) {
            child.getGlobalVisibleRect(rectTmp);
        }

        return rectTmp;
    }

    /**
     * x and y must be in the same global coordinates that getGlobalVisibleRect uses; they are
     * rounded to the nearest pixel. Only laid-out children are tested, in index order, and the
     * first whose visible rect contains the point wins.
     */
    public static View findView(AdapterView parent, float x, float y) {
        Rect rect = new Rect();
        View child;
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            child = parent.getChildAt(i);
            rect.set(getViewGlobalRect(child));
            if (rect.contains(Math.round(x), Math.round(y))) {
                return child;
            }
        }
        return null;
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * WwUtil.getDimen supplies a pixel value, so COMPLEX_UNIT_PX keeps it from being scaled again.
     */
    public static void setTextSize(TextView textView, int idOfDimens) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(idOfDimens));
        }
    }

    /**
     * The single-argument setTextSize treats size as scaled pixels (sp).
     */
    public static void setTextSize(TextView textView, float size) {
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    /**
     * Only the last line is checked. Before the first layout getLayout is null and the result is
     * false.
     */
    public static boolean hasEllipsisAtEnd(TextView textView) {
        if (textView == null) {
            return false;
        }
        Layout layout = textView.getLayout();
        if (layout != null) {
            final int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                return layout.getEllipsisCount(lineCount - 1) > 0;
            }
        }
        return false;
    }

    /**
     * Replaces any existing touch listener. Returning false keeps the view's own onTouchEvent
     * running, so clicks and pressed states still work. Masking with ACTION_MASK drops the
     * pointer-index bits so multi-touch variants reach the switch as their base action.
     */
    public static void addOnPressListener(
            View view,
            final IOnPressListener listener) {
        if (view == null || listener == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        listener.onPress(v);
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        listener.onTouchUp(v);
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * Swaps background resources on press and release. Since this goes through addOnPressListener,
     * it replaces whatever touch listener the view had.
     */
    public static void addStatePressedBgRes(
            View view, final int stateNormal,
            final int statePressed) {
        addOnPressListener(view, new IOnPressListener() {
            @Override
            public void onPress(View v) {
                v.setBackgroundResource(statePressed);
            }
            @Override
            public void onTouchUp(View v) {
                v.setBackgroundResource(stateNormal);
            }
        });
    }

    /**
     * Requires the view to be VISIBLE with params, and either a positive declared width or height
     * or a positive laid-out size. MATCH_PARENT and WRAP_CONTENT are negative, so such views count
     * only after layout gives them a size.
     */
    public static boolean hasSize(View view) {
        if (isViewVisible(view)) {
            LayoutParams lp = view.getLayoutParams();
            if (lp != null
                    && (lp.width > 0 || lp.height > 0
                    || view.getWidth() > 0 || view.getHeight() > 0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 	禁止editText复制粘贴
     */
    public static void disableCopyAndPaste(final EditText editText) {
        if (null == editText) return;
        try {
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeFromParent(View containerChild) {
        if (containerChild == null) {
            return ;
        }

        final ViewParent parent = containerChild.getParent();
        if (parent == null) {
            return ;
        }
        // The cast assumes the parent is a ViewGroup.
        final ViewGroup parentViewGrp = (ViewGroup) parent;
        parentViewGrp.removeView(containerChild);
    }

    /**
     * 设置宽度
     */
    public static void setWidth(View view, int width) {
        // Null layout params cause an exception that is swallowed, leaving the width unchanged.
        if (view == null) return;
        try {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            view.setLayoutParams(lp);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 设置Padding
     */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) return;

        // setPadding is called only when a side differs, avoiding needless layout requests.
        if (view.getPaddingLeft() != left
                || view.getPaddingTop() != top
                || view.getPaddingRight() != right
                || view.getPaddingBottom() != bottom) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Padding
     */
    public static void setPadding(View view, Rect padding) {
        // A null Rect is ignored; a null view is handled by the four-int overload.
        if (padding == null) return;
        setPadding(view, padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * Depth-first search that visits children from the last index to the first, so views added
     * later are searched first. The match is an exact class name, not subclasses, and parent
     * itself is never tested. A null class skips the loop and returns null.
     */
    public static View findViewRecursive(View parent, Class<?> clsViewToFind) {
        if (!(parent instanceof ViewGroup)) {
            return null;
        }

        ViewGroup parentGrp = (ViewGroup) parent;
        for (int i = parentGrp.getChildCount() - 1; i >= 0 && clsViewToFind != null; i--) {
            View view = parentGrp.getChildAt(i);
            if (TextUtils.equals(view.getClass().getName(), clsViewToFind.getName())) {
                return view;
            } else {
                view = findViewRecursive(view, clsViewToFind);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * The platform's jump-tap timeout plus 50 ms, read once when the class is initialised.
     */
    public static final int DEFAULT_CLICK_INTERVAL = ViewConfiguration.getJumpTapTimeout() + 50;

    /**
     * 防止重复点击：距上次点击超过interval毫秒才响应
     */
    public static void doOnSingleClick(View v, final View.OnClickListener onClickListener, int interval) {
        // The last accepted click time lives in the view's tag under R.id.tag_last_click_time.
        // Example with interval 500: a click at 1000 runs and stores 1000, one at 1400 (difference
        // 400) is dropped without updating the tag, and one at 1600 (difference 600) runs.
        if (v == null || onClickListener == null) {
            return ;
        }

        final Object lastClickTime = v.getTag(R.id.tag_last_click_time);
        if (lastClickTime instanceof Long) {
            // Math.abs also lets a click through after the clock moves backwards by more than
            // interval. The time is stored after onClick returns, so a slow handler pushes the
            // window later.
            if (Math.abs(((Long) lastClickTime) - System.currentTimeMillis()) > interval) {
                onClickListener.onClick(v);
                v.setTag(R.id.tag_last_click_time, System.currentTimeMillis());
            } else {
                Log.devLog(TAG, "doOnSingleClick repeat click");
            }
        } else {
            // No Long tag means no earlier accepted click, so the first click always runs.
            onClickListener.onClick(v);
            v.setTag(R.id.tag_last_click_time, System.currentTimeMillis());
        }
    }

    /**
     * 防止重复点击，使用默认间隔
     */
    public static void doOnSingleClick(View v, final View.OnClickListener onClickListener) {
        doOnSingleClick(v, onClickListener, DEFAULT_CLICK_INTERVAL);
    }

    /**
     * Lets throttling wrap anything that accepts a click listener, not only a View.
     */
    public interface ISetOnClickListener {
        void setOnClickListener(View.OnClickListener onClickListener);
    }

    /**
     * The wrapper throttles per clicked view, because the time is kept on the view passed to
     * onClick.
     */
    public static void setOnSingleClickListener(final ISetOnClickListener viewOnClickListenerSetter,
                                                final View.OnClickListener onClickListener,
                                                final int interval) {
        if (viewOnClickListenerSetter == null) {
            return ;
        }

        if (onClickListener == null) {
            // A null listener is passed through unwrapped, so it clears the existing listener
            // instead of installing a wrapper that would call null.
            viewOnClickListenerSetter.setOnClickListener(onClickListener);
        } else {
            viewOnClickListenerSetter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doOnSingleClick(v, onClickListener, interval);
                }
            });
        }
    }

    public static void setOnSingleClickListener(ISetOnClickListener viewOnClickListenerSetter,
                                                final View.OnClickListener onClickListener) {
        setOnSingleClickListener(viewOnClickListenerSetter, onClickListener, DEFAULT_CLICK_INTERVAL);
    }

    /**
     * Adapts a View to ISetOnClickListener; a null view is ignored.
     */
    public static void setOnSingleClickListener(final View view, final View.OnClickListener onClickListener, int interval) {
        if (view == null) return;

        ISetOnClickListener viewOnClickListenerSetter = new ISetOnClickListener() {

            @Override
            public void setOnClickListener(View.OnClickListener onClickListener) {
                view.setOnClickListener(onClickListener);
            }
        };

        setOnSingleClickListener(viewOnClickListenerSetter, onClickListener, interval);
    }

    /**
     * Uses DEFAULT_CLICK_INTERVAL as the throttle window.
     */
    public static void setOnSingleClickListener(final View view, final View.OnClickListener onClickListener) {
        setOnSingleClickListener(view, onClickListener, DEFAULT_CLICK_INTERVAL);
    }
}
