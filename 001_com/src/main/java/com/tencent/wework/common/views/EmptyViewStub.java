/*
 * A zero-size placeholder view that, when first shown or installed, inflates one of several
 * empty-state layouts, puts it at its own index in the parent, and binds texts, images and click
 * listeners to children by view id. Values set before inflation are queued in typedValues and
 * onClickCallbacks, then replayed by inflate and discarded. After inflation the same setters write
 * straight to views found through installedViews. setVisibility, getVisibility and
 * setBackgroundColor forward to the inflated view once one exists, and the layout choice only
 * matters before the first inflate.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.android.support.view.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 代替 TextView + ImageView + Button 的控件
 * <pre>
 * EmptyViewStub一次绑定多个元素,图片/文本/监听器...
 * 常常用于设置内容, (比如显示/隐藏, 载入/错误, 无数据 等)提示界面
 * </pre>
 */
public class EmptyViewStub extends View {

    private static final String TAG = "EmptyViewStub";

    //布局样式种类
    public static final int EMPTY_VIEW_STYLE_NORMAL = R.layout.empty_view_normal_layout;
    public static final int EMPTY_VIEW_STYLE_MAIN_BUTTON = R.layout.empty_view_main_button_layout;
    public static final int EMPTY_VIEW_STYLE_SUB_LINK_BUTTON = R.layout.conversation_list_empty_guide_replacement_layout;
    public static final int EMPTY_VIEW_STYLE_TWO_LINE_NORMAL = R.layout.empty_view_two_line_normal_layout;
    public static final int EMPTY_VIEW_STYLE_WEBERR = R.layout.empty_view_weberr_layout;
    public static final int EMPTY_VIEW_STYLE_TWO_LINE_CCC = R.layout.empty_view_two_line_ccc_layout;
    public static final int EMPTY_VIEW_STYLE_MAIN_SUB_NORMAL = R.layout.empty_view_main_sub_normal_layout;

    /**
     * The XML stubLayoutStyle integer is used as an index into this array, so 0 selects the normal
     * layout and 4 the weberr layout; reordering entries changes which layout each XML value
     * picks.
     */
    private static final int[] ENUM_LAYOUT_STYLE = {
        EMPTY_VIEW_STYLE_NORMAL,
        EMPTY_VIEW_STYLE_MAIN_BUTTON,
        EMPTY_VIEW_STYLE_SUB_LINK_BUTTON,
        EMPTY_VIEW_STYLE_TWO_LINE_NORMAL,
        EMPTY_VIEW_STYLE_WEBERR,
        EMPTY_VIEW_STYLE_TWO_LINE_CCC,
        EMPTY_VIEW_STYLE_MAIN_SUB_NORMAL,
    };

    //视图资源ID
    public static final int EMPTY_VIEW_ID_ICON = R.id.empty_view_icon;
    public static final int EMPTY_VIEW_ID_DESC = R.id.empty_view_desc;
    public static final int EMPTY_VIEW_ID_MAIN_BUTTON = R.id.empty_view_main_button;
    public static final int EMPTY_VIEW_ID_SUB_LINK = R.id.empty_view_sub_link;
    public static final int EMPTY_VIEW_ID_MAIN_TIPS = R.id.empty_view_main_tips;
    public static final int EMPTY_VIEW_ID_SUB_TIPS = R.id.empty_view_sub_tips;

    /**
     * Set only by a successful inflate; while null the stub has not replaced itself, and once set
     * the visibility calls forward to the referenced view.
     */
    private WeakReference<View> mInflatedViewRef;
    private LayoutInflater mInflater;

    private int mLayoutResource = EMPTY_VIEW_STYLE_NORMAL;
    /**
     * When not NO_ID, inflate gives this id to the root of the inflated layout.
     */
    private int mInflatedId;

    /**
     * Maps each view id found in the inflated tree to its view; it stays empty until inflate, so
     * every lookup returns null before then.
     */
    private SparseArray<View> installedViews = new SparseArray<>();
    /**
     * Pending text and image values, replayed by inflate in insertion order.
     */
    private LinkedHashSet<TypedValue> typedValues = new LinkedHashSet<>();
    /**
     * Pending listeners keyed by view id; put replaces, so only the last listener set for an id
     * before inflation is attached.
     */
    private SparseArray<OnClickListener> onClickCallbacks = new SparseArray<>();

    @SuppressWarnings("NullableProblems")
    public EmptyViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public EmptyViewStub(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Construct a new {@link EmptyViewStub} with no inflated values.
     *
     * @param context
     */
    public EmptyViewStub(Context context) {
        // Layout resource 0 makes inflate log a warning and return null until setLayoutResource or
        // switchStyle supplies a layout.
        this(context, 0);
    }

    /**
     * Construct a new {@link EmptyViewStub} with no inflated values.
     *
     * @param context
     */
    public EmptyViewStub(Context context, @LayoutRes int layoutResource) {
        // init runs with null attributes and only hides the stub, so the given layout is stored
        // afterwards and is not overwritten.
        this(context, (AttributeSet) null);
        this.mLayoutResource = layoutResource;
    }

    /**
     * Construct a new {@link EmptyViewStub} with a default style determined by
     * the given theme attribute, and values set via XML attributes.
     *
     * @param context The application environment.
     * @param attrs   A collection of attributes, as found on an associated XML attribute.
     */
    public EmptyViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Initialize this {@link EmptyViewStub} object with the attributes defined
     * in the given {@link AttributeSet} object.
     * @param attrs The set of attributes defined for this View.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyViewStub, 0, 0);
            mInflatedId = a.getResourceId(R.styleable.EmptyViewStub_stubInflatedId, View.NO_ID);
            // An out-of-range style value falls back to the current layout through
            // getLayoutResIdByEnumIndex.
            mLayoutResource = getLayoutResIdByEnumIndex(a.getInt(R.styleable.EmptyViewStub_stubLayoutStyle, 0));
            // Only resource references are queued; a literal string in XML gives resource id 0 and
            // is skipped by addTypedValue.
            addTypedValue(a, R.styleable.EmptyViewStub_empty_icon, ResType.DRAWABLE, EMPTY_VIEW_ID_ICON);
            addTypedValue(a, R.styleable.EmptyViewStub_empty_desc, ResType.STRING, EMPTY_VIEW_ID_DESC);
            addTypedValue(a, R.styleable.EmptyViewStub_mainButton, ResType.STRING, EMPTY_VIEW_ID_MAIN_BUTTON);
            addTypedValue(a, R.styleable.EmptyViewStub_mainTips, ResType.STRING, EMPTY_VIEW_ID_MAIN_TIPS);
            addTypedValue(a, R.styleable.EmptyViewStub_subTips, ResType.STRING, EMPTY_VIEW_ID_SUB_TIPS);
            addTypedValue(a, R.styleable.EmptyViewStub_sublink, ResType.STRING, EMPTY_VIEW_ID_SUB_LINK);
            setId(a.getResourceId(R.styleable.EmptyViewStub_android_id, NO_ID));
            a.recycle();
        }
        // GONE here never inflates, because mInflatedViewRef is still null and only VISIBLE or
        // INVISIBLE trigger inflation; setWillNotDraw lets the framework skip drawing this view.
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    /**
     * add attribute to TypedValue with the specified attribute index.
     */
    private void addTypedValue(TypedArray a, int attr, int type, int viewid) {
        int resId = a.getResourceId(attr, 0);
        if (resId == 0) {
            return;
        }
        addTypedResId(type, resId, viewid);
    }

    /**
     * add attribute id to TypedValue
     */
    private void addTypedResId(int type, int resId, int viewid) {
        // Android resource ids carry their type in bits 16 to 23, so the mask keeps only that
        // byte; an id is queued only when that byte equals type or the id is 0, and any other id
        // is dropped silently.
        if ((resId & 0xff0000) != type) {
            if (resId == 0) ;
            else return;
        }
        typedValues.add(new TypedValue(viewid, type, resId));
    }

    /**
     * add attribute object to TypedValue
     */
    private void addTypedObjectValue(int type, Object value, int viewid) {
        // A null value is queued without a type check; a non-null value whose class does not match
        // type is dropped.
        if (value != null) {
            if (value instanceof CharSequence && type != ResType.STRING) {
                return;
            }
            if (value instanceof Drawable && type != ResType.DRAWABLE) {
                return;
            }
        }
        typedValues.add(new TypedValue(viewid, type, value));
    }

    private int getLayoutResIdByEnumIndex(int index) {
        int stylId;
        try {
            // An index outside the array throws and is caught, e.g. index 7 keeps mLayoutResource,
            // which during init is still EMPTY_VIEW_STYLE_NORMAL.
            stylId = ENUM_LAYOUT_STYLE[index];
        } catch (Exception e) {
            stylId = mLayoutResource;
        }
        return stylId;
    }

    /**
     * The stub itself takes no space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Updates the visibility of the inflated view or, if not currently present,
     * the visibility of this ViewStub.
     *
     * @param visibility Visibility flag, one of {@link #VISIBLE}, {@link #INVISIBLE},
     *                   or {@link #GONE}.<br/>
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Once inflated the call goes to the inflated view; if that view was garbage-collected
        // while the reference is still set, this throws instead of doing nothing.
        if (mInflatedViewRef != null) {
            View view = mInflatedViewRef.get();
            if (view == null) {
                throw new IllegalStateException("setVisibility called on un-referenced view");
            }
            view.setVisibility(visibility);
        } else {
            // Before inflation, VISIBLE or INVISIBLE triggers inflate; GONE only changes the
            // stub's own state.
            final boolean showTips = (visibility == VISIBLE || visibility == INVISIBLE);
            if (showTips) {
                inflate();
            }
        }
    }

    /**
     * 获取当前绑定视图组件的显示状态
     */
    @Override
    public int getVisibility() {
        // Falls back to the stub's own state before inflation or after the inflated view was
        // collected, unlike setVisibility, which throws in the latter case.
        if (mInflatedViewRef != null) {
            View view = mInflatedViewRef.get();
            if (view != null) {
                return view.getVisibility();
            }
        }
        return super.getVisibility();
    }

    /**
     * 检查当前的布局文件是否已经安装
     */
    public boolean isInstalled() {
        return (mInflatedViewRef != null && mInflatedViewRef.get() != null);
    }


    /**
     * 使其父对象开始绑定.
     * 此法前提必须:在当前视图已经被添加到了xml文件树中.
     * <p>
     * {@link #inflate()}
     *
     * @see #installViews(boolean)
     */
    public EmptyViewStub installViews() {
        return installViews(true);
    }

    /**
     * Inflates the layout resource identified by {@link #getLayoutResource()}
     * and replaces this EmptyViewStub in its parent by the inflated layout
     * resource.
     *
     * @see #inflate()
     */
    public EmptyViewStub installViews(boolean block) {
        // inflate returns null when it cannot run, and that result is passed on as is; the stub is
        // returned for chaining either way.
        final View view = inflate();
        if (block) ViewUtil.consumeTouchEvent(view); // 阻断par view的事件
        return this;
    }

    /**
     * Inflates the layout resource identified by {@link #getLayoutResource()}
     * and replaces this EmptyViewStub in its parent by the inflated layout
     * resource.
     *
     * @return The inflated layout resource.
     */
    public View inflate() {

        // A successful inflate removes the stub from its parent, so any later call finds no
        // parent, logs a warning and returns null instead of inflating twice.
        final ViewParent parent = getParent();

        if (parent != null && parent instanceof ViewGroup) {
            if (mLayoutResource != 0) {
                final ViewGroup p = (ViewGroup) parent;
                // An inflater given through setLayoutInflater wins over the context's default one.
                LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(getContext());
                // Inflated without attaching so the view can be added at the stub's own index with
                // the stub's layout params.
                final View view = inflater.inflate(mLayoutResource, p, false);
                if (mInflatedId != NO_ID) view.setId(mInflatedId);
                final int index = p.indexOfChild(this);
                // The stub leaves the parent before the new view takes its index, so sibling order
                // stays the same.
                p.removeViewInLayout(this);
                // Reusing the stub's layout params gives the inflated view the size and position
                // rules written for the stub.
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    p.addView(view, index, layoutParams);
                } else {
                    p.addView(view, index);
                }
                mInflatedViewRef = new WeakReference<>(view);
                // Must run before the replay below so getViewById finds the children; a queued
                // value whose id has no view in this layout is queued again by its setter and then
                // dropped by the clear.
                installViews(view); //绑定view

                //设置所有已经绑定的数据到view上
                final ArrayList<TypedValue> temp = new ArrayList<>(typedValues);
                for (TypedValue value : temp) {
                    if (value.type == ResType.DRAWABLE) {
                        // A drawable queued as a resource id carries no object, so a null value
                        // means resid is used; a Drawable object goes to setImageDrawable.
                        if (value.value == null) {
                            setImageResource(value.viewid, value.resid);
                        } else {
                            Drawable drawable = (Drawable) value.value();
                            setImageResource(value.viewid, drawable);
                        }
                    } else if (value.type == ResType.STRING) {
                        // Text from a string resource uses resid; otherwise the stored
                        // CharSequence, possibly null, is set directly.
                        if (value.value == null && value.resid != 0) {
                            setText(value.viewid, value.resid);
                        } else {
                            CharSequence text = (CharSequence) value.value();
                            setText(value.viewid, text);
                        }
                    }
                }
                // Clearing drops values whose ids are missing from the layout, so they are never
                // applied later.
                typedValues.clear();

                //绑定组件的监听器
                final SparseArray<OnClickListener> clicks = onClickCallbacks.clone();
                for (int i = 0, size = clicks.size(); i < size; i++) {
                    setOnClickListener(clicks.keyAt(i), clicks.valueAt(i));
                }
                onClickCallbacks.clear();
                return view;
            } else {
                WwLog.w(TAG, "EmptyViewStub must have a valid layoutResource");
            }
        } else {
            WwLog.w(TAG, "EmptyViewStub must have a non-null ViewGroup viewParent");
        }

        return null;
    }

    /**
     * @see TextView#setText(int)
     */
    public EmptyViewStub setText(int formatId, @StringRes int strResId) {
        // Before inflation the id is queued, and addTypedResId drops it unless its type bits match
        // ResType.STRING or it is 0.
        TextView textView = getViewById(formatId);
        if (textView != null) {
            textView.setText(strResId);
        } else {
            addTypedResId(ResType.STRING, strResId, formatId);
        }
        return this;
    }

    /**
     * @see TextView#setText(CharSequence)
     */
    public EmptyViewStub setText(int formatId, CharSequence text) {
        // Before inflation the text is queued, including a null text.
        TextView textView = getViewById(formatId);
        if (textView != null) {
            textView.setText(text);
        } else {
            addTypedObjectValue(ResType.STRING, text, formatId);
        }
        return this;
    }

    /**
     * @see TextView#setTextColor(int)
     */
    public void setTextColor(int viewId, int resId) {
        // The int goes to TextView.setTextColor as a color value, not resolved as a resource;
        // before inflation the call is ignored, not queued.
        View view = getViewById(viewId);
        if (view != null && view instanceof TextView) ((TextView) view).setTextColor(resId);
    }


    /**
     * @see ImageView#setImageResource(int)
     */
    public EmptyViewStub setImageResource(int formatId, @DrawableRes int drawableResId) {
        ImageView imageView = getViewById(formatId);
        if (imageView != null) {
            imageView.setImageResource(drawableResId);
        } else {
            // Queued through the same type check, here against ResType.DRAWABLE.
            addTypedResId(ResType.DRAWABLE, drawableResId, formatId);
        }
        return this;
    }

    public EmptyViewStub setImageResource(int formatId, Drawable drawable) {
        ImageView imageView = getViewById(formatId);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        } else {
            addTypedObjectValue(ResType.DRAWABLE, drawable, formatId);
        }
        return this;
    }

    /**
     * @see View#setOnClickListener(OnClickListener)
     */
    public EmptyViewStub setOnClickListener(int formatId, OnClickListener onClick) {
        // Before inflation the listener waits in onClickCallbacks and is attached by inflate; a
        // null listener is stored too and then removes any listener from the view.
        View view = getViewById(formatId);
        if (view != null) {
            view.setOnClickListener(onClick);
        } else {
            onClickCallbacks.put(formatId, onClick);
        }
        return this;
    }

    public EmptyViewStub setVisibility(int formatId, boolean visible) {
        View view = getViewById(formatId);
        if (view != null) {
            // false means INVISIBLE, which keeps the view's space; calls before inflation are
            // ignored, not queued.
            int visibility = visible ? View.VISIBLE : View.INVISIBLE;
            view.setVisibility(visibility);
        }
        return this;
    }

    public EmptyViewStub setVisibilityGone(int formatId, boolean visibility) {
        View view = getViewById(formatId);
        if (view != null) {
            // Same as setVisibility(int, boolean), but false means GONE, so the view gives up its
            // space.
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * @see View#setEnabled(boolean)
     */
    public EmptyViewStub setEnabled(int formatId, boolean enabled) {
        // Ignored before inflation, as nothing is queued for enabled state.
        View view = getViewById(formatId);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    /**
     * @see View#getVisibility()
     */
    public boolean isVisible() {
        // Uses the overridden getVisibility, so after inflation it reports the inflated view's
        // state.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 显示
     */
    public void show() {
        // The first show inflates the layout through setVisibility.
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 设置背景颜色
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Ignored before inflation; the color is not stored for later.
        if (mInflatedViewRef != null) {
            View view = mInflatedViewRef.get();
            if (view != null) view.setBackgroundColor(color);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int formatId) {
        try {
            // The cast is unchecked, so a view of the wrong class is not caught here but fails
            // where the caller assigns the result; an id with no view returns null.
            return (T) installedViews.get(formatId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 绑定当前所有视图组件到内部引用hashMap上去
     */
    private void installViews(View view) {
        if (view == null) return;
        // Views without an id are skipped but their children are still walked; with duplicate ids,
        // the view visited last in this depth-first walk replaces earlier ones.
        if (View.NO_ID != view.getId()) installedViews.put(view.getId(), view);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, c = group.getChildCount(); i < c; i++) {
                installViews(group.getChildAt(i));
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Intentionally left blank
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Intentionally left blank
    }

    /**
     * 切换当前的布局为指定的布局
     *
     * @param style xml布局资源ID
     * @return 无父视图或已安装时, 返回false; 否则返回true
     * <p>
     * 注:当Stub已经安装成功了以后, 再调用此方法无效, 会返回false
     * {@link #installViews()}
     */
    public boolean switchStyle(@LayoutRes int style) {
        // Returns false without a parent or after inflation; otherwise the new layout is used by
        // the next inflate.
        if (getParent() == null) return false;
        if (mInflatedViewRef != null && mInflatedViewRef.get() != null) return false;
        mLayoutResource = style;
        return true;
    }

    /**
     * 显示二级链接按钮样式样式的布局
     */
    public void switchToSubLinkStyle(int imageResId, int textResId, int linkResId, final OnClickListener listener) {
        // The result of switchStyle is ignored, so after inflation the values below go to the
        // current layout's views with these ids, if it has them.
        switchStyle(EMPTY_VIEW_STYLE_SUB_LINK_BUTTON);
        setImageResource(EMPTY_VIEW_ID_ICON, imageResId);
        setText(EMPTY_VIEW_ID_DESC, textResId);
        setText(EMPTY_VIEW_ID_SUB_LINK, linkResId);
        setOnClickListener(EMPTY_VIEW_ID_SUB_LINK, listener);
    }

    /**
     * @return 当前Stub的InflatedId
     */
    @IdRes
    public int getInflatedId() {
        return mInflatedId;
    }

    /**
     * Sets the id for the view that will be inflated. This id will be assigned
     * to the root view of the inflated layout resource.
     *
     * @param inflatedId The inflated id.
     */
    public void setInflatedId(@IdRes int inflatedId) {
        // Only read by inflate, so changing it afterwards does not change the id of an existing
        // inflated view.
        mInflatedId = inflatedId;
    }

    /**
     * @return 当前Stub布局文件的ID
     */
    @LayoutRes
    public int getLayoutResource() {
        return mLayoutResource;
    }

    /**
     * 更改已插入布局的资源id。
     * 一旦展开，此更改将产生影响。如果在展开后调用此方法，则此呼叫不会产生任何效果
     */
    public void setLayoutResource(@LayoutRes int layoutResource) {
        // Unlike switchStyle, this stores the layout without checking the parent or the inflation
        // state.
        mLayoutResource = layoutResource;
    }

    /**
     * 当前视图的LayoutInflater
     * @param inflater The LayoutInflater to use when inflating the layout.
     */
    public void setLayoutInflater(LayoutInflater inflater) {
        // Only used by inflate; null falls back to LayoutInflater.from(getContext()).
        mInflater = inflater;
    }

    /**
     * @return The LayoutInflater to use when inflating the layout.
     */
    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }
}
