/*
 * Builds a configurable top bar: a RelativeLayout that inflates a fixed child layout in its
 * constructor, binds left, middle, right, subtitle and switch-corp text buttons once inflation
 * finishes, and lets callers fill any slot by a ButtonID through the setButton overloads, which
 * all end in one Drawable-based setButton. Optional parts (the search box, extra title
 * decorations, red points, the beta sign) live in ViewStubs and are inflated the first time they
 * are needed. Button clicks go through onClick to one button listener and also feed a
 * five-clicks-in-three-seconds counter. Touches on the bar itself go through a GestureDetector to
 * single-tap and double-tap listeners, and a double-tap adapter can scroll a ListView back to the
 * top. Global-layout callbacks recompute the width left for the title so it can be ellipsized and,
 * when the context is an Activity, record the soft-keyboard height in shared static state.
 */
package com.tencent.wework.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.TextImageSpan;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;

public class TopBarView extends RelativeLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, IUIInitialization {
    /**
     * Time window in milliseconds for the multi-click check in onTopBarViewClicked. COUNTS clicks
     * must all fall inside it.
     */
    static final long DURATION = 3000;
    /**
     * Number of clicks that must land within DURATION. It also sets the length of mHits.
     */
    static final int COUNTS = 5;
    private static final String TAG = "TopBarView";
    /**
     * Lazily built by getButtons from the button fields as they are at that moment. Build it only
     * after bindView has run, or it will hold nulls.
     */
    private Collection<TextView> mButtons;
    private DoubleClickToTopAdapter mDoubleClickToTopAdapter;
    /**
     * 普通模式下 main title左边第一个按钮
     */
    private ConfigurableTextView mLeftButton1 = null;
    /**
     * 普通模式下 main title左边第二个按钮
     */
    private ConfigurableTextView mLeftButton2 = null;
    private ConfigurableTextView mLeftButton3 = null;
    /**
     * 普通模式下main title 右边第一个按钮
     */
    private ConfigurableTextView mRightButton1 = null;
    /**
     * Extra right-side button. It is mapped in buttonIDToButton and onClick, but resetTopBar and
     * setRightButtonBackground do not touch it.
     */
    private ConfigurableTextView mRightButton11 = null;
    private RedPoint mRightButton1RedPoint = null;
    private RedPoint mRightButton11RedPoint = null;
    /**
     * 普通模式下 main title右边第二个按钮
     */
    private ConfigurableTextView mRightButton2 = null;
    private RedPoint mRightButton2RedPoint = null;
    /**
     * 普通模式下 main title右边第三个按钮
     */
    private View mRightButton3Container = null;
    private ConfigurableTextView mRightButton3 = null;
    private RedPoint mRightButton3RedPoint = null;
    /**
     * 普通模式下 main title右边第零个按钮
     */
    private View mRightButton0Container = null;
    private ConfigurableTextView mRightButton0 = null;
    private RedPoint mRightButton0RedPoint = null;
    /**
     * 普通模式下 main title右边第四个按钮
     */
    private ConfigurableTextView mRightButton4 = null;
    private RedPoint mRightButton4RedPoint = null;
    private ConfigurableTextView mSubTitleButton = null;
    private ViewGroup mMainTitleContainer = null;
    private View mTitleContentContainer = null;
    private LinearLayout mTopBarLeftButtonsLayout = null;
    /**
     * 搜索状态下的搜索框
     */
    private TopBarSearchView mSearchView = null;
    /*识别顶栏的单击和双击*/
    private GestureDetector mDetector = null;
    /**
     * Created in initData during construction, and handed to mDetector later in initView, so it
     * exists before the detector does.
     */
    private GestureDetector.SimpleOnGestureListener mSimpleListener = null;
    /**
     * Layout resource for the beta-sign ViewStub, read from the extraLayout XML attribute. 0 means
     * none was given, and initView then never shows the beta sign.
     */
    private int mExtraViewLayout = 0;
    /**
     * 普通模式下标题后面的一个标志图标视图，用来添加beta等角标
     */
    private View mBetaSignView = null;
    private ConfigurableTextView mLeftButton2Extra1 = null;
    private ConfigurableTextView mLeftButton2Extra2 = null;
    private IOnButtonClickedListener mButtonClickedListener = null;
    private IOnButtonMultiClickedListener mButtonMultiClickedListener = null;
    private IOnTopBarDoubleClickedListener mDoubleClickedListener = null;
    private IOnTopBarClickedListener mClickedListener = null;
    private ConfigurableTextView mSwitchCorpButton = null;
    private RedPoint mSwitchCorpButtonRedPoint = null;
    private ViewGroup mMiddleButtonsContainer = null;
    private View mMiddleTitleContentContainer = null;
    private ConfigurableTextView mMiddleButton1 = null;
    private ConfigurableTextView mMiddleButton2 = null;
    private ConfigurableTextView mMiddleButton1Extra1 = null;
    private ConfigurableTextView mMiddleButton1Extra2 = null;
    private ConfigurableTextView mMiddleSubTitleButton = null;
    /**
     * Ring of the last COUNTS click times from SystemClock.uptimeMillis, oldest at index 0. It
     * starts as all zeros and is never cleared after a multi-click fires.
     */
    long[] mHits = new long[COUNTS];
    /**
     * Only copied into the search view when setSearchMode runs, so set it before entering search
     * mode for it to take effect.
     */
    private boolean mIsAutoShowSoftInput = true;
    /**
     * Non-null only when the view was built with an Activity context. onAttachedToWindow and
     * onDetachedFromWindow re-register or drop it along with this view's own layout listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener = null;

    /**
     * XML constructor. The order matters: initData reads attributes and creates the gesture
     * listener, initLayout inflates the children into this view, and only then is the keyboard
     * listener attached. Button fields stay null until onFinishInflate calls bindView.
     */
    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
        initLayout(null);
        if (getContext() instanceof Activity) {
            mKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getContext() instanceof Activity) {
                        Activity app = (Activity) getContext();

                        //判断软键盘状态
                        final Rect rect = new Rect();
                        //获取应用区域
                        app.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        // Compares the full screen height with the bottom of the visible window
                        // frame. The gap is the area covered by the soft keyboard, or 0 when
                        // nothing covers it.
                        int screenHeight = QMUIDisplayHelper.getScreenHeight(context); //获取屏幕的高度
                        // Example: a screen height of 2000 with a visible frame bottom of 1200
                        // gives keyboardHeight 800. A fully visible frame gives 0.
                        int keyboardHeight = screenHeight - rect.bottom; //获取键盘高度
                        //通过键盘高度判断软键盘显示与隐藏
                        if (keyboardHeight > WeworkUtil.DEFAULT_KEY_BOARD_MIN_HEIGHT) {
                            //键盘是弹起的
                            WeworkUtil.setKeyboardHeight(keyboardHeight); // 设置软键盘高度
                        }

                        // Written on every global layout, so the static flag tracks the latest
                        // frame. It is true only when the gap exceeds the same minimum that gates
                        // setKeyboardHeight, so small insets do not count as a keyboard.
                        WwUtil.IS_KEYBOARD_SHOW = keyboardHeight > WeworkUtil.DEFAULT_KEY_BOARD_MIN_HEIGHT;
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
    }

    /**
     * <br>Function: 设置输入框onTouch监听
     */
    public void setSearchTextOnTouchListener(View.OnTouchListener l) {
        // The search view is inflated lazily from its ViewStub. Setting the stub VISIBLE inflates
        // it and replaces the stub, so this path must run only once; the null check on mSearchView
        // guarantees that.
        if (mSearchView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_top_bar_search_view);
            stub.setVisibility(View.VISIBLE);

            mSearchView = (TopBarSearchView) findViewById(R.id.top_bar_search_view);
        }

        mSearchView.setSearchTextOnTouchListener(l);
    }

    /**
     * Affects only the next setSearchMode call, which forwards the flag to the search view.
     */
    public void setIsAutoShowSoftInput(boolean isAutoShowSoftInput) {
        mIsAutoShowSoftInput = isAutoShowSoftInput;
    }

    /**
     * No-op until the search view has been inflated by setSearchMode or
     * setSearchTextOnTouchListener.
     */
    public void requestSearchBarFocus() {
        if (mSearchView != null) {
            mSearchView.requestInputFocus();
        }
    }

    public void clearSearchBarFocus() {
        if (mSearchView != null) {
            mSearchView.clearInputFocus();
        }
    }

    /**
     * <br>Function: 设置成搜索模式，传入一个TextWatcher
     */
    public void setSearchMode(TextWatcher textWatcher) {
        // Uses no initial key and a size of -1, and the default back icon comes from the
        // three-argument overload.
        setSearchMode(textWatcher, null, -1);
    }

    /**
     * <br>Function: 设置成搜索模式，传入一个TextWatcher和搜索Key
     */
    public void setSearchMode(TextWatcher textWatcher, String key, int size) {
        // Uses the standard back icon for LEFT_BUTTON1.
        internSetSearchMode(textWatcher, key, size, R.drawable.svg_topbar_icon_back);
    }

    public void setSearchMode(TextWatcher textWatcher, String key, int size, int backResId) {
        internSetSearchMode(textWatcher, key, size, backResId);
    }

    /**
     * Shared body of the setSearchMode overloads. A null TextWatcher returns at once and leaves
     * the bar unchanged.
     */
    private void internSetSearchMode(TextWatcher textWatcher, String key, int size, int backResId) {
        if (textWatcher == null) {
            return;
        }

        // Clears every slot first, so in search mode only the back button and the search box
        // remain. Any buttons the caller set earlier are lost.
        resetTopBar();

        // Passes stringId 0, which becomes a null title, so the back button is icon-only.
        setButton(TopBarView.ButtonID.LEFT_BUTTON1, backResId, 0);

        // The same lazy stub inflation as in setSearchTextOnTouchListener. Whichever method runs
        // first creates mSearchView.
        if (mSearchView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_top_bar_search_view);
            stub.setVisibility(View.VISIBLE);

            mSearchView = (TopBarSearchView) findViewById(R.id.top_bar_search_view);
        }

        // The key is applied before the TextWatcher is attached.
        mSearchView.setSearchKey(key);
        mSearchView.setIsAutoShowSoftInput(mIsAutoShowSoftInput);
        mSearchView.setTextWatcher(textWatcher, size);
        mSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * 更改搜索框删除图标
     */
    public void changeSearchDeleteIcon(int resId) {
        // mSearchView exists only after setSearchMode or setSearchTextOnTouchListener has run, so
        // call this afterwards.
        mSearchView.getDeleteView().setImageResource(resId);
    }

    /**
     * 更改搜索框字体颜色
     */
    public void changeSearchTextColor(int textColor) {
        // Needs the search view to be inflated first, just like changeSearchDeleteIcon.
        mSearchView.setEditTextColor(textColor);
    }

    public void clearSearchKey() {
        if (mSearchView != null) {
            mSearchView.setSearchKey(null);
        }
    }

    /**
     * Hides and clears the search box, then resets every button. Callers must set the normal
     * buttons again afterwards.
     */
    public void setNoneSearchMode() {
        if (mSearchView != null) {
            mSearchView.setVisibility(View.GONE);
            mSearchView.clear();
        }
        resetTopBar();
    }

    /**
     * True only when the search view has been inflated and is currently VISIBLE.
     */
    public boolean isSearchMode() {
        return mSearchView != null && mSearchView.getVisibility() == View.VISIBLE;
    }

    public void setButton(int btnId, int iconId, int stringId) {
        // A stringId below 1 means no title. Text is null and bgResId is -1, so the current
        // background is kept.
        setButton(btnId, iconId, stringId < 1 ? null : WwUtil.getString(stringId), null, -1);
    }

    public void setButton(int btnId, int iconId, int stringId, int bgResId) {
        // Same as the three-argument form, but a positive bgResId also replaces the button
        // background.
        setButton(btnId, iconId, stringId < 1 ? null : WwUtil.getString(stringId), null, bgResId);
    }

    /**
     * colorRes is used directly as a color value for both the bar background and, when a window is
     * given, the status bar. The buttons switch to the custom text/icon color.
     */
    public void setCustomColorAndStatusBar(Window window, int colorRes) {
        setBackgroundColor(colorRes);

        setAllButtonColor(WwUtil.getColor(R.color.custom_color_topbar_text_icon));

        if (window != null) {
            WwUtil.setSystemStatusBarBackgroundColor(window, colorRes);
        }
    }

    /**
     * 设置所有按钮的文字颜色
     */
    public void setAllButtonColor(int colorRes) {
        setButtonColor(TopBarView.ButtonID.LEFT_BUTTON1, colorRes);
        setButtonColor(TopBarView.ButtonID.LEFT_BUTTON3, colorRes);
        setButtonColor(TopBarView.ButtonID.RIGHT_BUTTON0, colorRes);
        setButtonColor(TopBarView.ButtonID.RIGHT_BUTTON1, colorRes);
        setButtonColor(TopBarView.ButtonID.RIGHT_BUTTON2, colorRes);
        setButtonColor(TopBarView.ButtonID.RIGHT_BUTTON3, colorRes);
        setButtonColor(TopBarView.ButtonID.RIGHT_BUTTON4, colorRes);
        setButtonColor(TopBarView.ButtonID.RIGHT_BUTTON11, colorRes);
        setButtonColor(TopBarView.ButtonID.MIDDLE_BUTTON2, colorRes);
        setButtonColor(TopBarView.ButtonID.MIDDLE_SUB_TITLE_BUTTON, colorRes);
        setButtonColor(TopBarView.ButtonID.SWITCH_CORP_BUTTON, colorRes);
    }

    /**
     * The background always turns white. The blue back icon, title and right-button colors are
     * applied only when the default top bar color resource resolves to the same color as
     * final_color_77.
     */
    public void setDefaultWhiteStyle(String title) {
        setBackgroundResource(R.color.white);
        if (WwUtil.getColor(R.color.custom_color_topbar_default) ==
                WwUtil.getColor(R.color.final_color_77)) {
            setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, 0);
            // Removes the pressed-state background that setButton may have left, so the back icon
            // sits on plain white.
            getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
            setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, title);
            getButton(TopBarView.ButtonID.LEFT_BUTTON2).setTextColor(WwUtil.getStateColor(R.color.top_bar_blue_text_color));
            getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setTextColor(WwUtil.getStateColor(R.color.top_bar_blue_text_color));
            getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setBackgroundResource(0);
        }
    }

    /**
     * 切换企业按钮的默认显示样式：没文字，只有图标
     */
    public void setSwitchCorpDefaultStyle() {
        // stringId -1 is below 1, so the button gets the icon and no title.
        setButton(TopBarView.ButtonID.SWITCH_CORP_BUTTON, R.drawable.top_bar_switch_normal, -1);
    }

    public void setSwitchCorpView(boolean visible) {
        ViewUtil.setViewVisibility(mSwitchCorpButton, visible);
    }

    public boolean isSwitchCorpVisible() {
        return ViewUtil.isViewVisible(mSwitchCorpButton);
    }

    public void setDefaultStyle(int stringId, boolean showRightButton) {
        String title = WwUtil.getString(stringId);
        setDefaultStyle(title, showRightButton);
    }

    public void setDefaultStyle(int stringId) {
        String title = WwUtil.getString(stringId);
        setDefaultStyle(title);
    }

    public void setDefaultStyle(String title, boolean showRightButton) {
        // Maps the boolean to an icon id: true gives the "more" icon, and false gives 0, which the
        // next overload treats as "leave RIGHT_BUTTON1 as it is".
        setDefaultStyle(title, showRightButton ? R.drawable.top_bar_btn_more : 0);
    }

    /**
     * <br>
     * Function: 默认样式：左按钮1为返回图标，左按钮2为标题，iconResId大于0时显示右按钮1
     */
    public void setDefaultStyle(String title, int iconResId) {
        setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, title);
        if (iconResId > 0) {
            setButton(TopBarView.ButtonID.RIGHT_BUTTON1, iconResId, 0);
        }
    }

    public void setDefaultStyle(String title) {
        setDefaultStyle(title, false);
    }

    /**
     * <br>Function: 设置按钮extra drawable
     */
    public void setButtonExtraDrawable(int btnId, int drawableId) {
        setButtonExtraDrawable(btnId, drawableId, false);
    }

    /**
     * <br>Function: 设置按钮extra drawable(左边||右边)
     */
    public void setButtonExtraDrawable(int btnId, int drawableId, boolean left) {
        ConfigurableTextView btn = buttonIDToButton(btnId);
        ViewUtil.setViewVisibility(btn, true);
        if (ViewUtil.isViewVisible(btn)) {
            btn.setCompoundDrawablePadding(WwUtil.getDimen(R.dimen.top_bar_extra_drawable_padding));
            if (left) {
                btn.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            }
        }
    }

    /**
     * <br>Function: 设置左按钮2 extra1
     */
    public void setLeftButton2MultiDrawable1(int resIdLeft, int resIdText, int resIdRight, Rect padding) {
        // The extra is shown when any of the three resources is positive. With all of them 0 or
        // less, the view is not even inflated, and only an existing one is hidden.
        boolean visible = resIdLeft > 0 || resIdText > 0 || resIdRight > 0;
        TextView extra = getLeftButton2Extra1(visible);
        // The body runs only when setViewVisibility reports true. padding is optional; null keeps
        // the current padding.
        if (ViewUtil.setViewVisibility(extra, visible)) {
            if (padding != null) {
                extra.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
            // resIdText becomes an inline image in the text, sized to the view's text size rounded
            // to whole pixels. For example, 15.6px text gives a 16px image.
            extra.setText(WeworkStringUtil.getTextImageString(resIdText, Math.round(extra.getTextSize())));
            extra.setCompoundDrawablesWithIntrinsicBounds(resIdLeft, 0, resIdRight, 0);
        }
    }

    /**
     * <br>Function: 设置左按钮2 extra2
     */
    public void setLeftButton2MultiDrawable2(int resIdLeft, int resIdText, int resIdRight, Rect padding) {
        // Same rules as setLeftButton2MultiDrawable1, but it drives the second extra view and
        // builds the inline image through TextImageSpan.
        boolean visible = resIdLeft > 0 || resIdText > 0 || resIdRight > 0;
        TextView extra = getLeftButton2Extra2(visible);
        if (ViewUtil.setViewVisibility(extra, visible)) {
            if (padding != null) {
                extra.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
            extra.setText(TextImageSpan.getTextImageString(resIdText, Math.round(extra.getTextSize())));
            extra.setCompoundDrawablesWithIntrinsicBounds(resIdLeft, 0, resIdRight, 0);
        }
    }

    /**
     * <br>Function: 设置左按钮2(title)下方的SubTitle
     */
    public void setSubTitleButton(int drawableRes, CharSequence title) {
        TextView subTitle = buttonIDToButton(TopBarView.ButtonID.SUB_TITLE_BUTTON);
        // An empty title hides the subtitle and skips the rest. The icon alone never makes it
        // visible.
        if (ViewUtil.setViewVisibility(subTitle, !TextUtils.isEmpty(title))) {
            CharSequence drawableSequence = TextImageSpan.getTextImageString(drawableRes, Math.round(subTitle.getTextSize()));
            // A single space separates a non-empty image prefix from the title. With no image, the
            // title is used alone.
            if (!TextUtils.isEmpty(drawableSequence)) {
                drawableSequence = TextUtils.concat(drawableSequence, " ");
            }

            title = TextUtils.concat(drawableSequence, title);
            int paddingLeft = 0;
            // The same rule setButton uses for LEFT_BUTTON2: the text gets the left text padding
            // only when neither the back button nor the switch-corp button is showing, so it does
            // not start flush at the edge.
            if (!ViewUtil.isViewVisible(mLeftButton1) && !ViewUtil.isViewVisible(mSwitchCorpButton)) {
                paddingLeft = WwUtil.getDimen(R.dimen.top_bar_left_text_padding_left);
            } else {
                paddingLeft = 0;
            }

            subTitle.setPadding(paddingLeft, 0, 0, 0);
            subTitle.setText(title);
        }
    }

    /**
     * <br>Function: 设置左按钮2(title)下方的SubTitle(Drawable)
     */
    public void setSubTitleButton(Drawable drawable, CharSequence title) {
        TextView subTitle = buttonIDToButton(TopBarView.ButtonID.SUB_TITLE_BUTTON);
        // Drawable variant: it builds the same image-plus-space prefix, but leaves the subtitle's
        // padding as it is.
        if (ViewUtil.setViewVisibility(subTitle, !TextUtils.isEmpty(title))) {
            CharSequence drawableSequence = WeworkStringUtil.getTextImageString(drawable, Math.round(subTitle.getTextSize()));
            if (!TextUtils.isEmpty(drawableSequence)) {
                drawableSequence = TextUtils.concat(drawableSequence, " ");
            }

            title = TextUtils.concat(drawableSequence, title);
            subTitle.setText(title);
        }
    }

    /**
     * <br>Function: 设置关闭按钮样式(左1+左2)
     */
    public void setCloseStyle(String title) {
        // stringId -1 gives an icon-only close button.
        setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_delete, -1);
        // iconId -1 goes through WwUtil.getDrawable. The title is then shown with whatever that
        // lookup returns as its icon.
        setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, title);
    }

    /**
     * <br>Function: 设置关闭按钮样式(左1+左2)
     */
    public void setCloseStyle(int stringId) {
        setCloseStyle(WwUtil.getString(stringId));
    }

    public void setButton(int btnId, int iconId, String title) {
        // Passes an empty text and bgResId -1, so the background is kept.
        setButton(btnId, iconId, title, "", -1);
    }

    public void setButton(int btnId, int iconId, String title, String text) {
        setButton(btnId, iconId, title, text, -1);
    }

    /**
     * Grows the bar to the height meant for a title plus subtitle. getLayoutParams must be
     * non-null, which holds once the view has been given layout params by its parent.
     */
    public void setSubTitleButtonStyle() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.top_bar_view_height_with_subtitle);
        setLayoutParams(params);
        invalidate();
    }

    /**
     * <br>Function: 设置普通LEFT / RIGHT BUTTON状态
     */
    public void setButton(int btnId, int iconId, int stringId, boolean blur) {
        // btnId must map to a bound button; an unmapped id gives null here. The casts below
        // require the button's parent to be a RelativeLayout.
        TextView button = getButton(btnId);
        if (!blur) {
            button.setMinWidth(0);
            button.setBackgroundResource(R.drawable.top_bar_button_stateful_color);
            LayoutParams params = (LayoutParams) button.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            params.width = WwUtil.dip2px(48);
            params.setMargins(0, 0, 0, 0);
            button.setLayoutParams(params);
        } else {
            button.setMinWidth(getResources().getDimensionPixelSize(R.dimen.common_topbar_button_mini_width));
            LayoutParams params = (LayoutParams) button.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.setMargins(WwUtil.dip2px(10), 0, WwUtil.dip2px(10), 0);
            button.setLayoutParams(params);
        }
        // The four-int overload with bgResId -1 keeps the background chosen above.
        setButton(btnId, iconId, stringId, -1);
    }

    /**
     * 显示正在加载的视图
     */
    public void showLoadingView() {
        // Does nothing when the layout has no ProgressBar with the loading id.
        ProgressBar loadingView = getLoadingView();
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏正在加载的视图
     */
    public void hideLoadingView() {
        ProgressBar loadingView = getLoadingView();
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(GONE);
    }

    /**
     * 获取正在加载的视图
     */
    public ProgressBar getLoadingView() {
        // Looked up on every call. A view with that id that is not a ProgressBar is treated as
        // absent.
        View loadingView = findViewById(R.id.top_bar_left_button2_loading);
        if (loadingView == null || !(loadingView instanceof ProgressBar)) {
            return null;
        }
        return (ProgressBar) loadingView;
    }

    /**
     * Returns null for an id that has no slot or before bindView has run.
     */
    public TextView getButton(int btnId) {
        return buttonIDToButton(btnId);
    }

    public void setButtonMiddleEllipsize(int btnId) {
        getButton(btnId).setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Width left for the main title text. It starts from the main title container's measured
     * width, then subtracts the content container's margins and the width plus margins of each
     * visible left-title extra and of the loading spinner. Example: 600 - (16 + 16) - (40 + 4 + 4)
     * = 520.
     */
    private int getTitleContentWidth() {
        int titleContentParentWidth = 0;
        if (mMainTitleContainer != null) {
            titleContentParentWidth += mMainTitleContainer.getMeasuredWidth();
        }
        if (mTitleContentContainer != null) {
            // A failed cast of any layout params ends the subtractions early. The exception is
            // swallowed, and the value computed so far is returned.
            try {
                ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) mTitleContentContainer.getLayoutParams();
                titleContentParentWidth = titleContentParentWidth - containerParams.leftMargin - containerParams.rightMargin;
                if (ViewUtil.isViewVisible(mLeftButton2Extra1)) {
                    ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) mLeftButton2Extra1.getLayoutParams();
                    titleContentParentWidth = titleContentParentWidth - btnParams.leftMargin - btnParams.rightMargin - mLeftButton2Extra1.getMeasuredWidth();
                }

                if (ViewUtil.isViewVisible(mLeftButton2Extra2)) {
                    ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) mLeftButton2Extra2.getLayoutParams();
                    titleContentParentWidth = titleContentParentWidth - btnParams.leftMargin - btnParams.rightMargin - mLeftButton2Extra2.getMeasuredWidth();
                }

                if (ViewUtil.isViewVisible(getLoadingView())) {
                    ViewGroup.MarginLayoutParams loadingBtnParams = (ViewGroup.MarginLayoutParams) getLoadingView().getLayoutParams();
                    titleContentParentWidth = titleContentParentWidth - loadingBtnParams.leftMargin - loadingBtnParams.rightMargin - getLoadingView().getMeasuredWidth();
                }
            } catch (Exception e) {
            }
        }
        return titleContentParentWidth;
    }

    /**
     * Like getTitleContentWidth, but measured from the middle title content view itself, with only
     * the two middle extras subtracted. Before measurement every width is 0, so the result can be
     * 0 or negative.
     */
    private int getMiddleTitleContentWidth() {
        int titleContentParentWidth = 0;
        if (mMiddleTitleContentContainer != null) {
            titleContentParentWidth += mMiddleTitleContentContainer.getMeasuredWidth();
        }
        if (mMiddleTitleContentContainer != null) {
            try {
                ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) mMiddleTitleContentContainer.getLayoutParams();
                titleContentParentWidth = titleContentParentWidth - containerParams.leftMargin - containerParams.rightMargin;
                if (ViewUtil.isViewVisible(mMiddleButton1Extra1)) {
                    ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) mMiddleButton1Extra1.getLayoutParams();
                    titleContentParentWidth = titleContentParentWidth - btnParams.leftMargin - btnParams.rightMargin - mMiddleButton1Extra1.getMeasuredWidth();
                }

                if (ViewUtil.isViewVisible(mMiddleButton1Extra2)) {
                    ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) mMiddleButton1Extra2.getLayoutParams();
                    titleContentParentWidth = titleContentParentWidth - btnParams.leftMargin - btnParams.rightMargin - mMiddleButton1Extra2.getMeasuredWidth();
                }
            } catch (Exception e) {
                Log.w(TAG, "getMiddleTitleContentWidth", e);
            }
        }
        return titleContentParentWidth;
    }

    public LinearLayout getTopBarLeftButtonsLayout() {
        return mTopBarLeftButtonsLayout;
    }

    /**
     * Main title container width minus the content container's margins, ignoring extras and the
     * loading spinner.
     */
    private int getTitleWidth() {
        int titleContentParentWidth = 0;
        if (mMainTitleContainer != null) {
            titleContentParentWidth += mMainTitleContainer.getMeasuredWidth();
        }
        if (mTitleContentContainer != null) {
            try {
                ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) mTitleContentContainer.getLayoutParams();
                titleContentParentWidth = titleContentParentWidth - containerParams.leftMargin - containerParams.rightMargin;
            } catch (Exception e) {
                WwLog.w(TAG, "getTitleWidth", e);
            }
        }
        return titleContentParentWidth;
    }

    /**
     * Resolves the icon resource through WwUtil.getDrawable and delegates to the Drawable
     * overload. Every int-based setButton ends up there.
     */
    public void setButton(int btnId, int iconId, String title, String text, int bgResId) {
        Drawable icon = WwUtil.getDrawable(iconId);
        setButton(btnId, icon, title, text, bgResId);
    }

    /**
     * Central setter that each button change passes through. A btnId with no bound button does
     * nothing.
     */
    public void setButton(int btnId, Drawable iconId, CharSequence title, String text, int bgResId) {
        ConfigurableTextView button = buttonIDToButton(btnId);
        if (button != null) {
            // Only a positive bgResId replaces the background. The -1 that most overloads pass
            // keeps the current one.
            if (bgResId > 0) {
                button.setBackgroundResource(bgResId);
            }
            if (iconId != null) {
                // For an icon-only button, horizontal padding is half the icon's intrinsic width
                // on each side. A 48px icon gives 24px left and right. A title later overrides
                // this for the generic buttons.
                if (TextUtils.isEmpty(title)) {
                    int paddingH = iconId.getIntrinsicWidth() / 2;
                    button.setPadding(paddingH, 0, paddingH, 0);
                }

                button.setCompoundDrawablesWithIntrinsicBounds(iconId, null, null,
                        null);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Visible when there is an icon or a non-empty title. With neither, the button is
            // GONE.
            button.setVisibility((iconId != null || !TextUtils.isEmpty(title)) ? View.VISIBLE
                    : View.GONE);
            if (!TextUtils.isEmpty(title)) {
                button.setTextColor(WwUtil.getColor(R.color.custom_color_topbar_text_icon));
            }
            // Each configured button routes clicks to onClick. That also feeds the multi-click
            // counter.
            button.setOnClickListener(this);
            switch (btnId) {
                case ButtonID.LEFT_BUTTON2:
                    // The title is indented only when no back or switch-corp button sits before
                    // it. LEFT_BUTTON1 or SWITCH_CORP_BUTTON should therefore be set before
                    // LEFT_BUTTON2 for the padding to match.
                    int leftPadding = 0;
                    if (ViewUtil.isViewVisible(mLeftButton1) || ViewUtil.isViewVisible(mSwitchCorpButton)) {
                        leftPadding = 0;
                    } else {
                        leftPadding = WwUtil.getDimen(R.dimen.top_bar_left_text_padding_left);
                    }

                    mLeftButton2.setPadding(leftPadding, 0, 0, 0);
                    // Passes the width left for the title so the text can be fitted to the space
                    // next to the title extras and the spinner.
                    button.setText(title, text, getTitleContentWidth());
                    break;
                default:
                    // 中间按钮1和副标题先按中间标题宽度设置文字，再继续走通用处理
                    if (btnId == ButtonID.MIDDLE_BUTTON1) {
                        mMiddleButton1.setPadding(0, 0, 0, 0);
                        button.setText(title, text, getMiddleTitleContentWidth());
                    } else if (btnId == ButtonID.SUB_TITLE_BUTTON) {
                        ViewUtil.setViewVisibility(button, !TextUtils.isEmpty(title) || iconId != null);

                        // SUB_TITLE_BUTTON also clears mMiddleButton1's padding, and its text is
                        // set a second time with plain setText a few steps later.
                        mMiddleButton1.setPadding(0, 0, 0, 0);
                        button.setText(title, text, getMiddleTitleContentWidth());
                    }
                    boolean showButton = !TextUtils.isEmpty(title) || iconId != null;
                    // RIGHT_BUTTON3 and RIGHT_BUTTON0 sit in wrapper containers, which must be
                    // shown or hidden along with the button, or an empty slot would stay in the
                    // layout.
                    if (ButtonID.RIGHT_BUTTON3 == btnId) {
                        ViewUtil.setViewVisibility(mRightButton3Container, showButton);
                    } else if (ButtonID.RIGHT_BUTTON0 == btnId) {
                        ViewUtil.setViewVisibility(mRightButton0Container, showButton);
                    }
                    if (btnId != ButtonID.SUB_TITLE_BUTTON && btnId != ButtonID.MIDDLE_BUTTON1) {
                        // Every other button gets plain text. A titled one gets 16dp side padding,
                        // which replaces the icon-based padding set earlier.
                        if (TextUtils.isEmpty(title)) {
                            button.setText("");
                        } else {
                            button.setText(title);
                            // 有文字时设置固定的左右padding
                            button.setPadding(WwUtil.dip2px(16), button.getPaddingTop(), WwUtil.dip2px(16), button.getPaddingBottom());
                        }
                    } else if (btnId == ButtonID.SUB_TITLE_BUTTON) {
                        button.setText(title);
                    }
                    break;
            }
        }
    }

    /**
     * Sets or clears a left icon and the title, and shows the button if either is present.
     * paddingLeft is applied as a left margin. The cast needs the button's parent to be a
     * LinearLayout, and an unknown btnId does nothing.
     */
    public void setButtonImagePadding(int btnId, int iconId, String title, int paddingLeft) {
        ConfigurableTextView button = buttonIDToButton(btnId);
        if (button != null) {
            if (iconId > 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0,
                        0);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            button.setVisibility((iconId > 0 || !TextUtils.isEmpty(title)) ? View.VISIBLE : View.GONE);
            button.setOnClickListener(this);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
            params.leftMargin = paddingLeft;
            button.setLayoutParams(params);

            if (!TextUtils.isEmpty(title)) {
                button.setText(title);
            } else {
                button.setText("");
            }
        }
    }

    /**
     * Sends each slot through setButton with icon 0 and no title. A slot stays visible only if
     * WwUtil.getDrawable returns a drawable for 0. RIGHT_BUTTON11 is not in this list, so it keeps
     * its state.
     */
    public void resetTopBar() {
        setButton(ButtonID.LEFT_BUTTON1, 0, 0);
        setButton(ButtonID.LEFT_BUTTON2, 0, 0);
        setButton(ButtonID.LEFT_BUTTON3, 0, 0);
        setButton(ButtonID.SWITCH_CORP_BUTTON, 0, 0);

        setButton(ButtonID.MIDDLE_BUTTON1, 0, 0);
        setButton(ButtonID.MIDDLE_BUTTON2, 0, 0);
        setButton(ButtonID.MIDDLE_SUB_TITLE_BUTTON, 0, 0);

        setButton(ButtonID.RIGHT_BUTTON0, 0, 0);
        setButton(ButtonID.RIGHT_BUTTON1, 0, 0);
        setButton(ButtonID.RIGHT_BUTTON2, 0, 0);
        setButton(ButtonID.RIGHT_BUTTON3, 0, 0);

        setButton(ButtonID.SUB_TITLE_BUTTON, 0, 0);
        setButton(ButtonID.RIGHT_BUTTON4, 0, 0);
    }

    /**
     * Ignores ids that map to no button.
     */
    public void setButtonEnabled(int btnId, boolean enabled) {
        TextView btn = buttonIDToButton(btnId);
        if (btn != null) {
            btn.setEnabled(enabled);
        }
    }

    public void setOnButtonClickedListener(IOnButtonClickedListener listener) {
        mButtonClickedListener = listener;
    }

    /**
     * Also points the main title container's clicks at onClick, so taps on the title area count
     * toward the multi-click. Needs bindView to have run first, since it uses mMainTitleContainer
     * directly.
     */
    public void setOnButtonMultiClickedListener(IOnButtonMultiClickedListener listener) {
        mButtonMultiClickedListener = listener;
        mMainTitleContainer.setOnClickListener(this);
    }

    public void setOnDoubleClickedListener(IOnTopBarDoubleClickedListener listener) {
        mDoubleClickedListener = listener;
    }

    /**
     * Calling again with the same ListView is a no-op. A different list replaces the adapter and
     * any double-click listener set before.
     */
    public void enableDoubleClickToTop(ListView listView) {
        if ((mDoubleClickToTopAdapter != null) &&
                (mDoubleClickToTopAdapter.equalsListView(listView))) {
            return;
        }

        mDoubleClickToTopAdapter = new DoubleClickToTopAdapter(listView);
        setOnDoubleClickedListener(mDoubleClickToTopAdapter);
    }

    public void setOnTopBarClickListener(IOnTopBarClickedListener listener) {
        mClickedListener = listener;
    }

    public void setBetaSignVisible(boolean visible) {
        // Passing false never inflates the stub. If the sign was never created, the call hands
        // null to setViewVisibility.
        ViewUtil.setViewVisibility(getBetaSignView(visible), visible);
    }

    public void setButtonLeftMargin(int btnId, int dimenRes) {
        TextView button = buttonIDToButton(btnId);
        if (button == null) {
            return;
        }

        // A negative dimenRes selects the default left text margin. Any other value is used
        // directly as a pixel margin, not looked up as a resource. The params are changed in
        // place, so the new margin shows on the next layout pass.
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) button.getLayoutParams();
        if (dimenRes < 0) {
            params.leftMargin = WwUtil.getDimen(R.dimen.top_bar_left_text_margin_left);
        } else {
            params.leftMargin = dimenRes;
        }
    }

    /**
     * Inflates the extra view from its stub with mExtraViewLayout only on the first request with
     * create true. Later calls return the cached view.
     */
    private View getBetaSignView(boolean create) {
        if ((mBetaSignView == null) && create) {
            mBetaSignView = ViewUtil.findViewFromViewStub(this,
                    R.id.vs_top_bar_extra_view,
                    R.id.top_bar_extra_view,
                    mExtraViewLayout);
        }

        return mBetaSignView;
    }

    /**
     * Lazily inflates the first title extra from its stub. With create false it just returns the
     * cached view, which may be null.
     */
    private ConfigurableTextView getLeftButton2Extra1(boolean create) {
        if ((mLeftButton2Extra1 == null) && create) {
            ConfigurableTextView extra = (ConfigurableTextView) ViewUtil.findViewFromViewStub(this, R.id.vs_top_bar_left_button2_extra1, R.id.top_bar_left_button2_extra1, R.layout.top_bar_left_button2_extra_layout);
            mLeftButton2Extra1 = extra;
        }
        return mLeftButton2Extra1;
    }

    private ConfigurableTextView getLeftButton2Extra2(boolean create) {
        if ((mLeftButton2Extra2 == null) && create) {
            ConfigurableTextView extra = (ConfigurableTextView) ViewUtil.findViewFromViewStub(this, R.id.vs_top_bar_left_button2_extra2, R.id.top_bar_left_button2_extra2, R.layout.top_bar_left_button2_extra_layout);
            mLeftButton2Extra2 = extra;
        }
        return mLeftButton2Extra2;
    }

    /**
     * Middle-title counterpart of getLeftButton2Extra1, built from the same extra layout resource.
     */
    private ConfigurableTextView getMiddleButton1Extra1(boolean create) {
        if (mMiddleButton1Extra1 == null && create) {
            ConfigurableTextView extra = (ConfigurableTextView) ViewUtil.findViewFromViewStub(this, R.id.vs_top_bar_middle_button1_extra1, R.id.top_bar_middle_button1_extra1, R.layout.top_bar_left_button2_extra_layout);
            mMiddleButton1Extra1 = extra;
        }
        return mMiddleButton1Extra1;
    }

    private ConfigurableTextView getMiddleButton1Extra2(boolean create) {
        if (mMiddleButton1Extra2 == null && create) {
            ConfigurableTextView extra = (ConfigurableTextView) ViewUtil.findViewFromViewStub(this, R.id.vs_top_bar_middle_button1_extra2, R.id.top_bar_middle_button1_extra2, R.layout.top_bar_left_button2_extra_layout);
            mMiddleButton1Extra2 = extra;
        }
        return mMiddleButton1Extra2;
    }

    /**
     * Forwards the click with its ButtonID. With no listener set, the click is only logged.
     */
    private void onButtonClicked(View view, int button) {
        WwLog.d(TAG, "onButtonClicked", button);

        if (mButtonClickedListener != null) {
            mButtonClickedListener.onTopBarViewButtonClicked(view, button);
        }
    }

    private void onTopBarViewClicked(View v) {
        // Shifts the click times one place to the left, dropping the oldest, and stores the
        // current time at the end.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Fires when the oldest of the last five clicks is no more than 3000ms old. Example:
        // clicks at 0, 500, 1000, 1500 and 2000 ms give mHits[0] = 0 ≥ 2000 − 3000. The array is
        // not cleared after firing, so a sixth quick click fires again.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            WwLog.log(4, TAG, "您已在[" + DURATION + "]ms内连续点击【" + mHits.length + "】次了");

            if (mButtonMultiClickedListener != null) {
                mButtonMultiClickedListener.onTopBarViewButtonMultiClicked(v);
            }
        }
    }

    /**
     * The single mapping from ButtonID to view. Unknown ids, and any id before bindView, give
     * null, and callers treat null as "no such button".
     */
    private ConfigurableTextView buttonIDToButton(int btnId) {
        ConfigurableTextView button = null;
        switch (btnId) {
            case ButtonID.LEFT_BUTTON1:
                button = mLeftButton1;
                break;
            case ButtonID.LEFT_BUTTON2:
                button = mLeftButton2;
                break;
            case ButtonID.LEFT_BUTTON3:
                button = mLeftButton3;
                break;
            case ButtonID.RIGHT_BUTTON0:
                button = mRightButton0;
                break;
            case ButtonID.RIGHT_BUTTON1:
                button = mRightButton1;
                break;
            case ButtonID.RIGHT_BUTTON11:
                button = mRightButton11;
                break;
            case ButtonID.RIGHT_BUTTON2:
                button = mRightButton2;
                break;
            case ButtonID.MIDDLE_BUTTON1:
                button = mMiddleButton1;
                break;
            case ButtonID.MIDDLE_BUTTON2:
                button = mMiddleButton2;
                break;
            case ButtonID.RIGHT_BUTTON3:
                button = mRightButton3;
                break;
            case ButtonID.RIGHT_BUTTON4:
                button = mRightButton4;
                break;
            case ButtonID.SUB_TITLE_BUTTON:
                button = mSubTitleButton;
                break;
            case ButtonID.MIDDLE_SUB_TITLE_BUTTON:
                button = mMiddleSubTitleButton;
                break;
            case ButtonID.SWITCH_CORP_BUTTON:
                button = mSwitchCorpButton;
                break;
            default:
                break;
        }
        return button;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
        initView();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Only the extraLayout attribute is read. Any failure while reading attributes is logged
        // and leaves mExtraViewLayout at 0.
        if ((context != null) && (attrs != null)) {
            try {
                TypedArray typedArray =
                        context.obtainStyledAttributes(
                                attrs,
                                R.styleable.TopBarView);

                for (int i = 0; i < typedArray.getIndexCount(); i++) {
                    int index = typedArray.getIndex(i);
                    if (index == R.styleable.TopBarView_extraLayout) {
                        mExtraViewLayout = typedArray.getResourceId(index, mExtraViewLayout);
                    }
                }

                // Returns the TypedArray to the framework's pool. It must not be used after this
                // call.
                typedArray.recycle();
            } catch (Throwable t) {
                WwLog.w(TAG, "initData", t);
            }
        }

        mSimpleListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                WwLog.v(TAG, "onDoubleTap", mDoubleClickedListener);

                if (mDoubleClickedListener == null) {
                    return false;
                }

                mDoubleClickedListener.onTopBarDoubleClicked();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                WwLog.v(TAG, "onSingleTapConfirmed", mDoubleClickedListener);

                if (mClickedListener == null) {
                    return false;
                }

                mClickedListener.onTopBarClicked();
                return true;
            }
        };
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        LayoutInflater.from(getContext()).inflate(R.layout.top_bar_layout, this);
        return null;
    }

    @Override
    public void bindView() {
        mLeftButton1 = (ConfigurableTextView) findViewById(R.id.top_bar_left_button1);
        mLeftButton2 = (ConfigurableTextView) findViewById(R.id.top_bar_left_button2);
        mLeftButton3 = (ConfigurableTextView) findViewById(R.id.top_bar_left_button3);
        mRightButton1 = (ConfigurableTextView) findViewById(R.id.top_bar_right_button1);
        mRightButton11 = (ConfigurableTextView) findViewById(R.id.top_bar_right_button11);

        mRightButton2 = (ConfigurableTextView) findViewById(R.id.top_bar_right_button2);
        mRightButton0 = (ConfigurableTextView) findViewById(R.id.top_bar_right_button0);
        mRightButton3 = (ConfigurableTextView) findViewById(R.id.top_bar_right_button3);
        mRightButton4 = (ConfigurableTextView) findViewById(R.id.top_bar_right_button4);
        mRightButton0Container = findViewById(R.id.top_bar_right_button0_container);
        mRightButton3Container = findViewById(R.id.top_bar_right_button3_container);
        mSubTitleButton = (ConfigurableTextView) findViewById(R.id.top_bar_sub_title);

        mMainTitleContainer = (ViewGroup) findViewById(R.id.top_bar_main_title_container);
        mTitleContentContainer = findViewById(R.id.title_content);
        mTopBarLeftButtonsLayout = (LinearLayout) findViewById(R.id.top_bar_left_buttons);

        mMiddleButtonsContainer = (ViewGroup) findViewById(R.id.top_bar_middle_buttons);
        mMiddleTitleContentContainer = findViewById(R.id.middle_title_content);

        mSwitchCorpButton = (ConfigurableTextView) findViewById(R.id.top_bar_switch_corp_button);
        mMiddleButton1 = (ConfigurableTextView) findViewById(R.id.top_bar_middle_button1);
        mMiddleButton2 = (ConfigurableTextView) findViewById(R.id.top_bar_middle_button2);
        mMiddleSubTitleButton = (ConfigurableTextView) findViewById(R.id.top_bar_middle_sub_title);
    }

    /**
     * Assumes bindView has run; each of the four left buttons is used without a null check.
     */
    public void setLeftButtonBackground(int resId) {
        mLeftButton1.setBackgroundResource(resId);
        mLeftButton2.setBackgroundResource(resId);
        mLeftButton3.setBackgroundResource(resId);
        mSwitchCorpButton.setBackgroundResource(resId);
    }

    /**
     * Covers RIGHT_BUTTON1 through RIGHT_BUTTON4 only. RIGHT_BUTTON0 and RIGHT_BUTTON11 keep their
     * backgrounds.
     */
    public void setRightButtonBackground(int resId) {
        mRightButton1.setBackgroundResource(resId);
        mRightButton2.setBackgroundResource(resId);
        mRightButton3.setBackgroundResource(resId);
        mRightButton4.setBackgroundResource(resId);
    }

    /**
     * Colors the main title and the first right button together.
     */
    public void setTitleColor(int color) {
        mLeftButton2.setTextColor(color);
        mRightButton1.setTextColor(color);
    }

    public void setButtonColor(int buttonId, int color) {
        TextView button = buttonIDToButton(buttonId);
        if (button != null) {
            button.setTextColor(color);
        }
    }

    /**
     * Shows a red point, inflating it on first use. Hiding never creates one.
     */
    public void showButtonRedPoint(int button, boolean show) {
        ViewUtil.setViewVisibility(getButtonRedPoint(button, show), show);
    }

    /**
     * Returns the red point for a right or switch-corp button, inflating it from its stub when
     * create is true. Left, middle and subtitle buttons have none and give null.
     */
    public RedPoint getButtonRedPoint(int button, boolean create) {
        RedPoint redPoint = null;
        switch (button) {
            case ButtonID.LEFT_BUTTON1:
                break;
            case ButtonID.LEFT_BUTTON2:
                break;
            case ButtonID.LEFT_BUTTON3:
                break;
            case ButtonID.RIGHT_BUTTON0:
                int vsRedPoint0 = R.id.vs_top_bar_right_button0_red_point;
                int redPoint0 = R.id.top_bar_right_button0_red_point;
                if ((mRightButton0RedPoint == null) && create) {
                    mRightButton0RedPoint =
                            (RedPoint) ViewUtil.findViewFromViewStub(this, vsRedPoint0, redPoint0);
                }
                // Ties the container's visibility to create. Asking for RIGHT_BUTTON0's red point
                // with create false, as showButtonRedPoint does when hiding, hides the whole
                // button container too.
                ViewUtil.setViewVisibility(mRightButton0Container, create);
                redPoint = mRightButton0RedPoint;
                break;
            case ButtonID.RIGHT_BUTTON1:
                int vsRedPoint = R.id.vs_top_bar_right_button1_red_point;
                int redPoint1 = R.id.top_bar_right_button1_red_point;
                if ((mRightButton1RedPoint == null) && create) {
                    mRightButton1RedPoint =
                            (RedPoint) ViewUtil.findViewFromViewStub(this, vsRedPoint, redPoint1);
                }

                redPoint = mRightButton1RedPoint;
                break;
            case ButtonID.RIGHT_BUTTON11:
                int vsRedPoint11 = R.id.vs_top_bar_right_button11_red_point;
                int redPoint11 = R.id.top_bar_right_button11_red_point;
                if ((mRightButton11RedPoint == null) && create) {
                    mRightButton11RedPoint =
                            (RedPoint) ViewUtil.findViewFromViewStub(this, vsRedPoint11, redPoint11);
                }
                redPoint = mRightButton11RedPoint;
                break;
            case ButtonID.RIGHT_BUTTON2:
                int vsRedPoint2 = R.id.vs_top_bar_right_button2_red_point;
                int redPoint2 = R.id.top_bar_right_button2_red_point;
                if ((mRightButton2RedPoint == null) && create) {
                    mRightButton2RedPoint =
                            (RedPoint) ViewUtil.findViewFromViewStub(this, vsRedPoint2, redPoint2);
                }

                redPoint = mRightButton2RedPoint;
                break;
            case ButtonID.RIGHT_BUTTON3:
                int vsRedPoint3 = R.id.vs_top_bar_right_button3_red_point;
                int redPoint3 = R.id.top_bar_right_button3_red_point;
                if ((mRightButton3RedPoint == null) && create) {
                    mRightButton3RedPoint =
                            (RedPoint) ViewUtil.findViewFromViewStub(this, vsRedPoint3, redPoint3);
                }
                // Same rule as RIGHT_BUTTON0: a call with create false hides RIGHT_BUTTON3's
                // container along with the red point.
                ViewUtil.setViewVisibility(mRightButton3Container, create);
                redPoint = mRightButton3RedPoint;
                break;
            case ButtonID.RIGHT_BUTTON4:
                int vsRedPoint4 = R.id.vs_top_bar_right_button4_red_point;
                int redPoint4 = R.id.top_bar_right_button4_red_point;
                if ((mRightButton4RedPoint == null) && create) {
                    mRightButton4RedPoint =
                            (RedPoint) ViewUtil.findViewFromViewStub(this, vsRedPoint4, redPoint4);
                }

                redPoint = mRightButton4RedPoint;
                break;
            case ButtonID.SUB_TITLE_BUTTON:
                break;
            case ButtonID.SWITCH_CORP_BUTTON:
                int vsRedPointSwitchCorp = R.id.vs_top_bar_switch_corp_button_red_point;
                int redPointSwitchCorp = R.id.top_bar_switch_corp_button_red_point;
                if ((mSwitchCorpButtonRedPoint == null) && create) {
                    mSwitchCorpButtonRedPoint =
                            (RedPoint) ViewUtil.findViewFromViewStub(this, vsRedPointSwitchCorp, redPointSwitchCorp);
                }

                // No break follows. Control runs into the MIDDLE_BUTTON1 case's break, so the
                // switch-corp red point is still returned.
                redPoint = mSwitchCorpButtonRedPoint;
            case ButtonID.MIDDLE_BUTTON1:
                break;
            case ButtonID.MIDDLE_BUTTON2:
                break;
            case ButtonID.MIDDLE_SUB_TITLE_BUTTON:
                break;
            default:
                break;
        }
        return redPoint;
    }

    private Collection<TextView> getButtons() {
        if (mButtons == null) {
            // The fixed list used for theming. The subtitle and middle subtitle buttons are not in
            // it.
            mButtons = Arrays.asList(mLeftButton1, mSwitchCorpButton, mLeftButton2, mLeftButton3, mRightButton0, mRightButton1, mRightButton11, mRightButton2, mRightButton3, mRightButton4, mMiddleButton1, mMiddleButton2);
        }

        return mButtons;
    }

    private void initTopBarTextColor() {
        // Applies only when the current theme defines topBarTextColor. RIGHT_BUTTON3 is skipped
        // and keeps its own color.
        if (WwUtil.hasAttr(getContext(), R.attr.topBarTextColor)) {
            int topBarTextColor = WwUtil.getColor(getContext(), R.attr.topBarTextColor);
            for (TextView btn : getButtons()) {
                // 跳过右按钮3
                if (null != btn && btn != mRightButton3) {
                    btn.setTextColor(topBarTextColor);
                }
            }
        }
    }

    private void initTopBarButtons() {
        if (WwUtil.hasAttr(getContext(), R.attr.topBarButtonPressColor)) {
            for (TextView btn : getButtons()) {
                // When the theme defines topBarButtonPressColor, the action buttons get the
                // stateful pressed background. The two title buttons and RIGHT_BUTTON3 are left
                // out.
                if ((null != btn) && (btn != mMiddleButton1) && (btn != mLeftButton2) && (btn != mRightButton3)) {
                    btn.setBackgroundResource(R.drawable.top_bar_button_stateful_color);
                }
            }
        }
    }

    @Override
    public void initView() {
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            setBackgroundColor(WwUtil.getColor(R.color.top_bar_bacground_color));
        }

        initTopBarButtons();
        initTopBarTextColor();


        // Runs after initTopBarTextColor, so the title and RIGHT_BUTTON1 always end up in the
        // custom text/icon color, even when the theme set another one.
        setTitleColor(WwUtil.getColor(R.color.custom_color_topbar_text_icon));
        // Touch events reaching onTouchEvent are only handled once this runs, in onFinishInflate.
        mDetector = new GestureDetector(getContext(), mSimpleListener);

        // Registered here and again in onAttachedToWindow, which first removes it, so it is never
        // registered twice.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Shown only when an extra layout was given in XML and the build is configured as beta.
        setBetaSignVisible(mExtraViewLayout > 0 && WwConfig.IS_BETA);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void onClick(View v) {
        // Matches by view id. The main title container, when hooked up by
        // setOnButtonMultiClickedListener, matches none of these and only counts toward the
        // multi-click.
        int viewId = v.getId();
        if (viewId == R.id.top_bar_left_button1) {
            onButtonClicked(v, ButtonID.LEFT_BUTTON1);
        } else if (viewId == R.id.top_bar_left_button2) {
            onButtonClicked(v, ButtonID.LEFT_BUTTON2);
        } else if (viewId == R.id.top_bar_left_button3) {
            onButtonClicked(v, ButtonID.LEFT_BUTTON3);
        } else if (viewId == R.id.top_bar_right_button0) {
            onButtonClicked(v, ButtonID.RIGHT_BUTTON0);
        } else if (viewId == R.id.top_bar_right_button1) {
            onButtonClicked(v, ButtonID.RIGHT_BUTTON1);
        } else if (viewId == R.id.top_bar_right_button11) {
            onButtonClicked(v, ButtonID.RIGHT_BUTTON11);
        } else if (viewId == R.id.top_bar_right_button2) {
            onButtonClicked(v, ButtonID.RIGHT_BUTTON2);
        } else if (viewId == R.id.top_bar_right_button3) {
            onButtonClicked(v, ButtonID.RIGHT_BUTTON3);
        } else if (viewId == R.id.top_bar_right_button4) {
            onButtonClicked(v, ButtonID.RIGHT_BUTTON4);
        } else if (viewId == R.id.top_bar_switch_corp_button) {
            onButtonClicked(v, ButtonID.SWITCH_CORP_BUTTON);
        }

        // Runs for every click routed here, button or not, so any five quick taps across the bar
        // trigger the multi-click listener.
        onTopBarViewClicked(v);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch that reaches the bar itself, so the detector sees the whole gesture.
        // Touches the buttons consume never arrive here.
        mDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // When the bounds change, the title ellipsizing is redone 10ms later, after this layout
        // pass has finished and children report their new measured widths.
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLeftButton2 != null && mMainTitleContainer != null) {
                        mLeftButton2.updateEllipsizeText(getTitleContentWidth());
                    }

                    if (mMiddleButton1 != null && mMiddleButtonsContainer != null) {
                        mMiddleButton1.updateEllipsizeText(getMiddleTitleContentWidth());
                    }
                }
            }, 10);
        }
    }

    /**
     * Re-fits only the main title. The middle title is handled in onLayout.
     */
    public void onGlobalLayout() {
        if ((mLeftButton2 == null) || (mMainTitleContainer == null)) {
            return;
        }
        mLeftButton2.updateEllipsizeText(getTitleContentWidth());
    }

    @Override
    protected void onAttachedToWindow() {
        // Removing before adding keeps exactly one registration of each listener on the attached
        // view tree, across repeated attach and detach cycles.
        super.onAttachedToWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
        observer.addOnGlobalLayoutListener(this);
        if (mKeyboardLayoutListener != null) {
            observer.removeOnGlobalLayoutListener(mKeyboardLayoutListener);
            observer.addOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both listeners are removed before super runs, while the view tree observer is still
        // live.
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
        if (mKeyboardLayoutListener != null) {
            observer.removeOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean isLeftButton(int button) {
        boolean isLeftButton =
                (button == ButtonID.LEFT_BUTTON1)
                        || (button == ButtonID.LEFT_BUTTON2);
        return isLeftButton;
    }

    /**
     * Receives the view that was clicked and its ButtonID constant.
     */
    public interface IOnButtonClickedListener {
        void onTopBarViewButtonClicked(View textView, int buttonID);
    }

    /**
     * Called after COUNTS clicks within DURATION, with the view that made the last click.
     */
    public interface IOnButtonMultiClickedListener {
        void onTopBarViewButtonMultiClicked(View textView);
    }

    public interface IOnTopBarDoubleClickedListener {
        void onTopBarDoubleClicked();
    }

    public interface IOnTopBarClickedListener {
        void onTopBarClicked();
    }

    /**
     * Ids are compared by equality in buttonIDToButton, setButton, onClick and getButtonRedPoint,
     * so every value must stay distinct.
     */
    public static class ButtonID {
        public static final int LEFT_BUTTON1 = 1;
        public static final int LEFT_BUTTON2 = 2;
        public static final int LEFT_BUTTON3 = 4;
        public static final int RIGHT_BUTTON0 = 128;
        public static final int RIGHT_BUTTON1 = 8;
        public static final int RIGHT_BUTTON11 = 256;
        public static final int RIGHT_BUTTON2 = 16;
        public static final int RIGHT_BUTTON3 = 32;
        public static final int RIGHT_BUTTON4 = 64;
        public static final int SUB_TITLE_BUTTON = 48;
        public static final int MIDDLE_BUTTON1 = 80;
        public static final int MIDDLE_BUTTON2 = 96;
        public static final int MIDDLE_SUB_TITLE_BUTTON = 112;
        public static final int SWITCH_CORP_BUTTON = 768;
    }

    /**
     * Holds the ListView weakly, so the bar does not keep it alive. Once it is collected, double
     * taps do nothing.
     */
    public static class DoubleClickToTopAdapter implements IOnTopBarDoubleClickedListener {
        WeakReference<ListView> listViewRef;

        public DoubleClickToTopAdapter(ListView listView) {
            listViewRef = new WeakReference<ListView>(listView);
        }

        @Override
        public final void onTopBarDoubleClicked() {
            if (listViewRef.get() == null) {
                return;
            }

            // Beyond position 20, it does a timed 200ms scroll straight to the top. Example: first
            // visible 35 uses the timed scroll, while first visible 10 uses a normal smooth scroll
            // to position 0.
            if (listViewRef.get().getFirstVisiblePosition() > 20) {
                listViewRef.get().smoothScrollToPositionFromTop(0, 0, 200);
            } else {
                listViewRef.get().smoothScrollToPosition(0);
            }
        }

        /**
         * Compares by identity against the list currently held.
         */
        public boolean equalsListView(ListView listView) {
            if (listViewRef == null) {
                return false;
            }

            return listViewRef.get() == listView;
        }
    }
}
