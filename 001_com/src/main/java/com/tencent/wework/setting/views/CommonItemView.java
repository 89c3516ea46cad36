/*
 * A reusable settings-style list row built on RelativeLayout. It inflates a fixed layout into
 * itself, caches its child views and then applies XML attributes through the same public setters
 * that callers use, so layout-declared rows and code-built rows end up in the same state. The
 * title, right-hand text and head portrait sit in ViewStubs and are inflated on first use, and the
 * prefix icon can also come from a stub; their fields stay null until then. Checked state is
 * delegated to the embedded switch. An optional big-font mode enlarges an exactly specified row
 * height in onMeasure by a factor taken from FontEngine.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonSwitchView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.RedPoint;

public class CommonItemView extends RelativeLayout implements Checkable {

    @SuppressWarnings("unused")
    private static final String TAG = "CommonItemView";

    /**
     * Looked up directly in the constructor but may still be null; getPrefixIcon(true) fills it
     * from its ViewStub when needed.
     */
    private ImageView mPrefixIcon;
    private ImageView mImageButtonOne;
    /**
     * Null until buttonTwoStub is inflated. Every right-text setter except
     * setContentInfoDrawableIcon and setRightTextButtonStyle inflates the stub before touching
     * this field.
     */
    private TextView mImageButtonTwo;
    /**
     * Null until mContentTitleStub is inflated. The title setters and getTitleView inflate it on
     * first call, and getBlackTitle returns an empty string while it is still null.
     */
    private TextView mContentTitle;
    private ViewStub mContentTitleStub;
    private TextView mContentInfo;
    private PhotoImageView mItemIcon;
    /**
     * Filled from headStub only by the setHeadPortrait overloads, so setHeadClickListener needs
     * one of them to have run first.
     */
    private PhotoImageView mHead;
    private CheckedTextView mAccessoryChecked;
    /**
     * Public, and also returned by getMoresizeTv, so callers may change it without going through
     * this class.
     */
    public TextView mContentMoreSize;
    private ViewStub headStub;
    private ViewStub checkStub;
    private TextView mContentSubInfo;
    private TextView mContentStat;
    private View mContentLayout;

    private ViewStub buttonOneStub;
    private ViewStub buttonTwoStub;
    private View mTopDivider = null;
    private View mDivider;
    private CommonSwitchView mSwitchView;

    private RedPoint mRedPoint;
    private RedPoint mNewTipsView;
    /**
     * Read only when mSupportBigFont is true, and setSupportBigFont sets both fields together, so
     * the default of 0 never reaches onMeasure.
     */
    private float mFontIncreaseRate;
    private boolean mSupportBigFont;

    private final static String ENCODING_FORMAT = "GBK";

    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化布局view
        LayoutInflater.from(getContext()).inflate(R.layout.common_item_view_layout, this, true);
        mPrefixIcon = (ImageView) findViewById(R.id.common_item_prefix_icon);
        mItemIcon = (PhotoImageView) findViewById(R.id.common_item_icon);
        mContentInfo = (TextView) findViewById(R.id.common_item_info);
        mContentTitleStub = (ViewStub) findViewById(R.id.viewstub_common_item_title);
        mImageButtonOne = (ImageView) findViewById(R.id.common_item_detail);
        buttonTwoStub = (ViewStub) findViewById(R.id.viewstub_common_item_text_view);
        headStub = (ViewStub) findViewById(R.id.viewstub_common_item_head);
        checkStub = (ViewStub) findViewById(R.id.viewstub_common_item_checked);

        mDivider = findViewById(R.id.common_item_divider);
        mSwitchView = (CommonSwitchView)findViewById(R.id.common_item_switch);
        mRedPoint = (RedPoint) findViewById(R.id.common_item_red_count);
        mContentStat = (TextView) findViewById(R.id.common_item_stat);
        mTopDivider = findViewById(R.id.item_divider_top);
        mNewTipsView = (RedPoint) findViewById(R.id.new_tips_view);
        mContentLayout = findViewById(R.id.common_item_info_layout);
        mContentSubInfo = (TextView) findViewById(R.id.common_item_sub_info);
        mContentMoreSize = (TextView) findViewById(R.id.common_more_size);
        // Set before the attribute loop so the row has this background whatever attributes the XML
        // supplies.
        setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonItemView, 0, 0);
        // getIndexCount counts only the attributes actually given for this view. A setter runs
        // only for attributes that were written, and unset ones leave the inflated layout's
        // defaults in place.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            // attr is an index into R.styleable.CommonItemView
            int attr = a.getIndex(i);

            // Each attr value is a position in the CommonItemView styleable array. Indexes 9 and 2
            // both lead to setContentInfo, so either attribute fills the content text and makes it
            // visible.
            if (attr == 10) {
                setItemIconWithDrawable(a.getDrawable(attr));
            } else if (attr == 11) {
                setBlackTitle(a.getString(attr));
            } else if (attr == 9) {
                setContentInfo(a.getString(attr));
            } else if (attr == 2) {
                setContentInfo(a.getString(attr));
            } else if (attr == 1) {
                setContentTextColor(a.getColorStateList(attr));
            } else if (attr == 3) {
                setButtonOne(a.getDrawable(attr));
            } else if (attr == 8) {
                boolean show = a.getBoolean(attr, false);
                showTopDivider(show);
            } else if (attr == 7) {
                // The bottom divider attribute defaults to shown. Passing true lets showDivider
                // also reset the divider margin through ViewUtil.adjustMargin.
                boolean show = a.getBoolean(attr, true);
                showDivider(show, true);
            } else if (attr == 13) {
                // A missing value means an arrow. TYPE_NONE leaves the right side unchanged,
                // TYPE_SWITCH only shows the switch, and any other number matches no case and does
                // nothing.
                int backgroundDrawableID = a.getInt(attr, RightIconType.TYPE_ARROW);
                switch (backgroundDrawableID) {
                    case RightIconType.TYPE_NONE:
                        break;
                    case RightIconType.TYPE_ARROW:
                        setButtonOne(WwUtil.getDrawable(R.drawable.setting_next_normal));
                        break;
                    case RightIconType.TYPE_SWITCH:
                        ViewUtil.setViewVisibility(mSwitchView, true);
                        break;
                }
            } else if (attr == 18) { // 上分割线布局显示
                setTopDividerType(a.getInt(attr, DividerType.WHOLE));
            } else if (attr == 4) { // 下分割线布局显示
                setBottomDividerType(a.getInt(attr, DividerType.WHOLE));
            } else if (attr == 14) {
                setContentSubInfo(a.getString(attr));
            } else if (attr == 15) {
                setContentSubInfoTextColor(a.getColorStateList(attr));
            } else if (attr == 17) {
                setSupportBigFont(a.getBoolean(attr, false));
            }

        }
        // The TypedArray must be returned to the pool once reading is done and must not be used
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With big font on and an exact height of 48 px, a factor of 1.32 gives (int) 63.36 = 63
        // px. The width spec is passed through unchanged.
        if (mSupportBigFont) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);

            // Only EXACTLY specs are scaled. AT_MOST and UNSPECIFIED heights already follow the
            // content, so they are passed through as they are.
            if (mode == MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        (int) (size * mFontIncreaseRate), MeasureSpec.EXACTLY);
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Left-margin presets for the top and bottom dividers, applied by setDividerMargin: WHOLE runs
     * edge to edge, INDENT starts at the text margin and DEEP_INDENT at the divider clip width.
     */
    public interface DividerType {
        int WHOLE = 0x0000;
        int INDENT = 0x0001;
        int DEEP_INDENT = 0x0002;
    }

    /**
     * Values accepted by the right-icon XML attribute and by setRightIconType: no icon, the
     * default arrow, or the switch.
     */
    public interface RightIconType {
        int TYPE_NONE = 0;
        int TYPE_ARROW = 1;
        int TYPE_SWITCH = 2;
    }

    /**
     * 显示上分割线
     * */
    public void showTopDivider(boolean show) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
        if (show) {
            mTopDivider.setVisibility(View.VISIBLE);
        } else {
            mTopDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或者隐藏分割线和margin
     */
    public void showDivider(boolean show) {
        showDivider(show, false);
    }

    public void showDivider(boolean show, boolean autoAdjustMargin) {
        // Hiding only changes visibility; the margin reset happens only for show with
        // autoAdjustMargin true, as the constructor's attribute handling requests.
        if (mDivider == null) {
            return;
        }
        if (show) {
            mDivider.setVisibility(View.VISIBLE);
            if (autoAdjustMargin) {
                ViewUtil.adjustMargin(mDivider, 0, -1, -1, -1);
            }
        } else {
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或者隐藏分割线
     * 
     * */
    public void showBottomDivider(boolean show) {
        if (show) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 设置底部分割线布局
     * */
    public void setBottomDividerType(int dividert) {
        if (mDivider == null) {
            return;
        }
        // The divider's parent must give it MarginLayoutParams, or this cast throws. The params
        // are changed in place and then set again so that a new layout pass is requested.
        MarginLayoutParams lp = (MarginLayoutParams) mDivider.getLayoutParams();
        setDividerMargin(dividert, lp);
        mDivider.setLayoutParams(lp);
    }

    /**
     * 设置上分割线布局
     * */
    public void setTopDividerType(int dividert) {
        if (mTopDivider == null) {
            return;
        }
        MarginLayoutParams lp = (MarginLayoutParams) mTopDivider
                .getLayoutParams();
        setDividerMargin(dividert, lp);
        mTopDivider.setLayoutParams(lp);
    }

    /**
     * 设置见割线的左右边距
     * */
    public void setBottomDividerMargin(int left, int right) {
        // Unlike setBottomDividerType, this sets both left and right margins to raw pixel values.
        MarginLayoutParams lp = (MarginLayoutParams) mDivider.getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;
        mDivider.setLayoutParams(lp);
    }

    // 设置分割线布局
    private static void setDividerMargin(int dividert, MarginLayoutParams lp) {
        // Only leftMargin changes. A type outside the three DividerType values matches no case and
        // leaves the margin as it was.
        switch (dividert) {
            case DividerType.DEEP_INDENT:

                lp.leftMargin = WwUtil
                        .getDimen(R.dimen.common_item_view_title_divider_clip_width);
                break;
            case DividerType.INDENT:

                lp.leftMargin = WwUtil
                        .getDimen(R.dimen.common_item_view_text_margin_left);
                break;
            case DividerType.WHOLE:
                lp.leftMargin = 0;
                break;
        }
    }

    public void setBottomDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void setItemIconVisibility(int visibility) {
        mItemIcon.setVisibility(visibility);
    }

    public void setItemIconWithDrawable(Drawable drawable) {
        // A null drawable is ignored, so the icon keeps whatever visibility and image it already
        // had.
        if (drawable != null) {
            mItemIcon.setVisibility(View.VISIBLE);
            mItemIcon.setImageDrawable(drawable);
        }
    }

    public void setLeftIconRadius(float radius) {
        if (mItemIcon != null) {
            mItemIcon.setRoundedCornerMode(true, radius);
        }
    }

    public void setLeftIconWH(int width, int height) {
        if (mItemIcon != null) {
            // The cast requires the icon's parent in the inflated layout to be a LinearLayout; the
            // sizes are raw pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mItemIcon
                    .getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            mItemIcon.setLayoutParams(layoutParams);
        }
    }

    public void setTitle(CharSequence text) {
        // ViewStub.inflate replaces the stub in its parent and cannot run twice, so the null check
        // ensures the stub is inflated only on the first title call.
        if (mContentTitle == null) {
            mContentTitle = (TextView) mContentTitleStub.inflate();
        }
        mContentTitle.setText(text);
    }

    public void setTitleColor(int color) {
        if (mContentTitle == null) {
            mContentTitle = (TextView) mContentTitleStub.inflate();
        }
        mContentTitle.setTextColor(color);
    }

    public void setTitleWidth(int width) {
        if (mContentTitle == null) {
            mContentTitle = (TextView) mContentTitleStub.inflate();
        }
        // The requested width is scaled by the font engine's view rate; for example, 200 px at a
        // rate of 1.5 becomes 300 px.
        mContentTitle.setWidth((int) (width * FontEngine.getInstance()
                .getViewScaledRate()));
    }

    public void setTitleMarginRight(int marginRight) {
        if (mContentTitle == null) {
            mContentTitle = (TextView) mContentTitleStub.inflate();
        }
        // This sets a fixed width equal to the screen width minus the margin, for example 1080 -
        // 200 = 880 px, no matter what else sits in the row.
        int width = WwUtil.getScreenWidth() - marginRight;
        mContentTitle.setWidth(width);
    }

    public void setContentInfoMarginRight(int marginRight) {
        if (mContentInfo == null) {
            return;
        }
        // This caps the width instead of fixing it, so shorter content still wraps its text; for
        // example, 1080 - 300 gives a maximum of 780 px.
        int maxWidth = WwUtil.getScreenWidth() - marginRight;
        mContentInfo.setMaxWidth(maxWidth);
    }

    public void setBlackTitle(SpannableStringBuilder spannableStringBuilder) {
        // Unlike the String overload, this keeps the title's current color, so colors set through
        // spans or earlier calls remain.
        setTitle(spannableStringBuilder);
    }
    public void setBlackTitle(String text) {
        // setTitle runs first because it inflates the title stub, which setTitleColor would
        // otherwise do on its own.
        setTitle(text);
        setTitleColor(WwUtil.getColor(R.color.common_item_view_content_text_color));
    }

    public String getBlackTitle() {
        return mContentTitle == null ? "" : mContentTitle.getText().toString();
    }

    public void setBlackTitleWithIcon(String text, int id) {
        // The item icon is cleared and hidden because the icon is drawn as the title's left
        // compound drawable instead.
        mItemIcon.setContact(null);
        mItemIcon.setVisibility(View.GONE);
        setTitle(text);
        setTitleColor(WwUtil.getColor(R.color.common_item_view_content_text_color));
        // This is safe to dereference here because setTitle above has already inflated the title.
        mContentTitle.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }
    public void setBlackTitleWithIcon(String text, Drawable id) {
        mItemIcon.setContact(null);
        mItemIcon.setVisibility(View.GONE);
        setTitle(text);
        setTitleColor(WwUtil.getColor(R.color.common_item_view_content_text_color));
        mContentTitle.setCompoundDrawablesWithIntrinsicBounds(id,null,null,null);
    }

    public void setBlackTitleWithItemIcon(String text, int id) {
        // This is the opposite of setBlackTitleWithIcon: the icon resource goes to the separate
        // item icon view, which is shown, and the title gets no compound drawable.
        mItemIcon.setContact(null, id);
        mItemIcon.setVisibility(View.VISIBLE);
        setTitle(text);
        setTitleColor(WwUtil.getColor(R.color.common_item_view_content_text_color));
    }

    public void setTitleSingleLine() {
        if (mContentTitle == null) {
            mContentTitle = (TextView) mContentTitleStub.inflate();
        }
        // setEllipsize(END) takes effect only because the title is limited to one line just
        // before.
        mContentTitle.setSingleLine();
        mContentTitle.setMaxLines(1);
        mContentTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTitleMaxWidth(int width) {
        if (mContentTitle == null) {
            mContentTitle = (TextView) mContentTitleStub.inflate();
        }
        mContentTitle.setMaxWidth(width);
    }

    public void setBlackTitleWithIcon(String text, String iconUrl, boolean contact) {
        // Contact icons go through PhotoImageView's contact loading; other URLs are loaded as
        // original images.
        if (contact) {
            mItemIcon.setContact(iconUrl);
        } else {
            mItemIcon.setImageWithOriginalUrl(iconUrl);
        }

        mItemIcon.setVisibility(View.VISIBLE);
        setBlackTitleWithoutCompoundDrawables(text);
    }

    public void setBlackTitleWithoutCompoundDrawables(String text) {
        // Only the end of the title is checked. Any title ending in one of the two three-character
        // suffixes is replaced by that suffix's last two characters, so "A业邮箱" becomes "邮箱".
        if (text.endsWith("业邮箱")) {
            text = "邮箱";
        } else if (text.endsWith("业网盘")) {
            text = "网盘";
        }

        setTitle(text);
        setTitleColor(WwUtil.getColor(R.color.common_item_view_content_text_color));
        // This clears any left drawable left by an earlier setBlackTitleWithIcon call, since this
        // row now uses the item icon view.
        mContentTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        MarginLayoutParams lp = (MarginLayoutParams) mContentTitle
                .getLayoutParams();
        // The margin is written into the title's current params object.
        lp.leftMargin = WwUtil
                .getDimen(R.dimen.common_item_view_title_icon_padding);
    }

    public void setIcon(String iconUrl, int defaultResId, boolean isContact) {
        // When a load does not produce an image, defaultResId serves as the fallback for both the
        // contact path and the plain image path.
        if (isContact) {
            mItemIcon.setContact(iconUrl, defaultResId);
        } else {
            mItemIcon.setImage(iconUrl, defaultResId, true);
        }

        mItemIcon.setVisibility(View.VISIBLE);
    }

    public void setTitleVisible(boolean visible) {
        if (mContentTitle == null) {
            mContentTitle = (TextView) mContentTitleStub.inflate();
        }
        // Hiding uses INVISIBLE, so the title keeps its space and the rest of the row does not
        // shift.
        mContentTitle.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setContentTextColor(ColorStateList colorStateList) {
        mContentInfo.setTextColor(colorStateList);
    }

    public void setContentTextColor(int colorId) {
        mContentInfo.setTextColor(colorId);
    }

    public void setContentInfo(CharSequence text) {
        // The info view sits inside mContentLayout, so both must be made visible or the text stays
        // hidden.
        mContentLayout.setVisibility(View.VISIBLE);
        mContentInfo.setVisibility(View.VISIBLE);

        mContentInfo.setText(text);
    }

    public CharSequence getContentInfo() {
        return mContentInfo.getText();
    }

    public void setContentHint(String text) {
        // As with any TextView, the hint shows only while the content text is empty.
        mContentInfo.setHintTextColor(WwUtil.getColor(R.color.common_item_view_content_hint_text_color));
        mContentInfo.setHint(text);
    }

    public void setContentInfoSingleLine(boolean isSingleLine) {
        if(mContentInfo != null) {
            mContentInfo.setSingleLine(isSingleLine);
        }
    }

    public void setContentInfoMaxLine(int maxLine) {
        if(mContentInfo != null) {
            // setSingleLine(false) runs first because an earlier single-line setting would
            // otherwise still cap the view at one line.
            mContentInfo.setSingleLine(false);
            mContentInfo.setMaxLines(maxLine);
        }
    }

    public void setContentInfoDrawableIcon(int resId, boolean left) {
        // This changes the right-hand text view, not the content info, and needs buttonTwoStub to
        // have been inflated already. A resId of 0 or less leaves the drawables as they were.
        if (resId > 0) {
            if (left)
                mImageButtonTwo.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            else
                mImageButtonTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    public ConfigurableTextView getContentInfoTv() {
        // The cast requires the layout's info view to be a ConfigurableTextView, or it throws
        // ClassCastException.
        return (ConfigurableTextView) mContentInfo;
    }

    public void setContentInfoWithLimit(String text) {
        mContentLayout.setVisibility(View.VISIBLE);
        mContentInfo.setVisibility(View.VISIBLE);

        mContentInfo.setText(text);
        mContentInfo.setSingleLine(true);
        mContentInfo.setEllipsize(TextUtils.TruncateAt.END);

        // The layout rules change only while the switch is visible; with the switch hidden, the
        // content block keeps the position the layout gave it.
        if (null != mSwitchView && mSwitchView.getVisibility() == View.VISIBLE) {
            // This turns ALIGN_PARENT_LEFT on and the content
            // block then spans from the left edge to the switch. Passing the same params back to
            // setLayoutParams is what triggers the relayout.
            if (mContentLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) mContentLayout.getLayoutParams()).getRules()[RelativeLayout.LEFT_OF] = mSwitchView.getId();
                ((RelativeLayout.LayoutParams) mContentLayout.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = RelativeLayout.TRUE;
                mContentLayout.setLayoutParams(mContentLayout.getLayoutParams());
            }
        }
    }

    public TextView getMoresizeTv() {
        return mContentMoreSize;
    }

    public PhotoImageView getmItemIcon() {
        return mItemIcon;
    }

    public void seItemIcontVisibility(boolean show) {
        if (show) {
            this.mItemIcon.setVisibility(View.VISIBLE);
        } else {
            this.mItemIcon.setVisibility(View.GONE);
        }
    }

    public void setMoresizeTv(String text) {
        mContentMoreSize.setText(text);
    }

    public TextView getContentSubInfoTv() {
        return mContentSubInfo;
    }

    public void setContentSubInfoTextColor(int colorId) {
        mContentSubInfo.setTextColor(colorId);
    }

    public void setContentSubInfoTextColor(ColorStateList colorStateList) {
        mContentSubInfo.setTextColor(colorStateList);
    }

    private void setSupportBigFont(boolean isSupport) {
        // Example: a view scale rate of 1.1 at font level 4 gives 1.1 × 1.2 = 1.32. At any level
        // other than 4 or 5, the factor is just the view rate.
        mSupportBigFont = isSupport;
        float viewScaleRate = FontEngine.getInstance().getViewScaledRate();
        int level = FontEngine.getInstance().getFontLevel();
        float fontScalRate = 1.0f;
        switch (level) {
        case 4:
        case 5:
            fontScalRate = 1.2f;
            break;
        default:
            break;
        }

        mFontIncreaseRate = viewScaleRate * fontScalRate;
    }

    public void setContentSubInfo(CharSequence text) {
        // Empty or null text only hides the view; the previous text remains and shows again if
        // something else makes the view visible.
        if (TextUtils.isEmpty(text)) {
            mContentSubInfo.setVisibility(View.GONE);
        } else {
            mContentSubInfo.setVisibility(View.VISIBLE);
            mContentSubInfo.setText(text);
        }
    }

    public void setContentStatTextColor(int colorId) {
        mContentStat.setTextColor(colorId);
    }

    public void setContentStatBackgroundResource(int resId) {
        mContentStat.setBackgroundResource(resId);
    }

    public void setContentStatVisible(boolean visible) {
        mContentStat.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContentStat(String stat) {
        // Like setContentSubInfo, an empty or null stat only hides the view and keeps its old
        // text.
        if (StringUtil.isNullOrEmpty(stat)) {
            mContentStat.setVisibility(View.GONE);
        } else {
            mContentStat.setVisibility(View.VISIBLE);
            mContentStat.setText(stat);
        }
    }

    public void showDetailIcon(boolean show) {
        if (show) {
            // Showing always resets the icon to the default arrow, replacing any custom right
            // icon.
            setDefaultNextButton();
            mImageButtonOne.setVisibility(View.VISIBLE);
        } else {
            if (mImageButtonOne != null) {
                mImageButtonOne.setVisibility(View.GONE);
            }
        }
    }

    public void setDetailIconVisibility(int visibility) {
        if (mImageButtonOne == null) {
            return;
        }

        // The arrow drawable is reapplied even when the new visibility is GONE or INVISIBLE, so a
        // custom icon is lost either way.
        setDefaultNextButton();
        mImageButtonOne.setVisibility(visibility);
    }

    public void setDefaultNextButton() {
        setRightIconDrawable(WwUtil.getDrawable(R.drawable.setting_next_normal));
    }

    public void setRightIconDrawable(Drawable drawable) {
        // A null drawable hides the icon but keeps its old image.
        if (drawable != null) {
            mImageButtonOne.setVisibility(View.VISIBLE);
            mImageButtonOne.setImageDrawable(drawable);
        } else {
            mImageButtonOne.setVisibility(View.GONE);
        }
    }

    public void setRightIconResource(int resId) {
        // Resource ids of 0 or less count as "no icon" and hide the view.
        if (resId > 0) {
            mImageButtonOne.setVisibility(View.VISIBLE);
            mImageButtonOne.setImageResource(resId);
        } else {
            mImageButtonOne.setVisibility(View.GONE);
        }
    }



    public ImageView getRightIcon(){
        return mImageButtonOne;
    }

    public void setRightIconType(int type) {
        // Arrow and switch are shown one at a time. Any type other than ARROW or SWITCH hides
        // both.
        switch (type) {
            case RightIconType.TYPE_ARROW:
                setRightIconDrawable(WwUtil.getDrawable(R.drawable.setting_next_normal));
                ViewUtil.setViewVisibility(mSwitchView, false);
                ViewUtil.setViewVisibility(mImageButtonOne, true);
                break;
            case RightIconType.TYPE_SWITCH:
                ViewUtil.setViewVisibility(mSwitchView, true);
                ViewUtil.setViewVisibility(mImageButtonOne, false);
                break;
            default:
                ViewUtil.setViewVisibility(mSwitchView, false);
                ViewUtil.setViewVisibility(mImageButtonOne, false);
        }
    }

    public void setRightIconMargin(int left, int right) {
        // The icon's parent must give it MarginLayoutParams; the values are raw pixels.
        MarginLayoutParams lp = (MarginLayoutParams) mImageButtonOne.getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;
        mImageButtonOne.setLayoutParams(lp);
    }

    public void setRightTextDrawable(Drawable drawable, boolean isLeft) {
        // Every right-text method begins with this same check so that buttonTwoStub is inflated
        // only once.
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }
        if (isLeft) {
            mImageButtonTwo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            mImageButtonTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    public void setRightTextEnable(boolean enable) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }
        mImageButtonTwo.setEnabled(enable);
    }

    public void setRightTextDrawable(int id, boolean isLeft) {
        // This uses no padding; the deprecated setButtonTwo(int, boolean) goes through the same
        // method with a padding of 12.
        setRightTextDrawableWithPadding(id, isLeft, 0);
    }

    public void setRightTextDrawableWithPadding(int id, boolean isLeft, int padding) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }

        mImageButtonTwo.setCompoundDrawablePadding(padding);
        if (isLeft) {
            mImageButtonTwo.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        } else {
            mImageButtonTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
        }
    }

    public void setButtonTwoMaxWidth(int maxWidth) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }
        if (maxWidth > 0) {
            mImageButtonTwo.setMaxWidth(maxWidth);
        }
    }

    public void setRightText(String text) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }
        // String arguments resolve to this overload and are tested with StringUtil; CharSequence
        // arguments go to the overload below, which uses TextUtils.isEmpty.
        if (StringUtil.isNullOrEmpty(text)) {
            mImageButtonTwo.setVisibility(View.GONE);
        } else {
            mImageButtonTwo.setText(text);
            mImageButtonTwo.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTextSingleLine(boolean singleLine) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }

        mImageButtonTwo.setSingleLine(singleLine);
    }

    public void setRightText(CharSequence text) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }
        if (TextUtils.isEmpty(text)) {
            mImageButtonTwo.setVisibility(View.GONE);
        } else {
            mImageButtonTwo.setText(text);
            mImageButtonTwo.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTextWithIcon(int iconId, CharSequence text, boolean isLeft) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }

        // The icon is turned into text sized to the current text size, rounded to whole pixels, so
        // it matches the letters; a space separates it from the text.
        CharSequence iconText = WeworkStringUtil.getTextImageString(iconId,
                Math.round(mImageButtonTwo.getTextSize()));

        if (isLeft) {
            text = TextUtils.concat(iconText, " ", text);
        } else {
            text = TextUtils.concat(text, " ", iconText);
        }

        // This sets the text without changing visibility, so a view hidden earlier by an empty
        // setRightText stays hidden.
        mImageButtonTwo.setText(text);
    }

    public void setRightTextBackgroundResource(int resId) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }

        mImageButtonTwo.setBackgroundResource(resId);
    }

    public void setRightTextColor(int id) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }
        mImageButtonTwo.setTextColor(id);
    }

    public void setRightTextColorToDefault() {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }
        mImageButtonTwo.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
    }

    public TextView getRightTextView() {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }
        return mImageButtonTwo;
    }

    public void setTicked(boolean checked) {
        if (checked) {
            // Unchecking puts a transparent drawable in the right slot instead of removing the
            // drawable.
            setRightTextDrawable(WwUtil.getDrawable(R.drawable.common_simple_checked), false);
        } else {
            setRightTextDrawable(WwUtil.getDrawable(R.drawable.transparent), false);
        }
    }

    private void adjustRightTextView(boolean isTextViewClickable) {
        if (mImageButtonTwo != null) {
            // A clickable right text fills the row height, and otherwise it wraps its content;
            // params that are still null are left unchanged.
            ViewGroup.LayoutParams lp = mImageButtonTwo.getLayoutParams();
            if (lp != null) {
                lp.height = isTextViewClickable ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                mImageButtonTwo.setLayoutParams(lp);
            }
        }
    }

    public void setRightTextClickListener(OnClickListener listenr, int position) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }

        // The position is kept as the view's tag so that one shared listener can tell rows apart.
        mImageButtonTwo.setTag(position);
        mImageButtonTwo.setOnClickListener(listenr);
        // A null listener makes the view non-clickable again and brings back wrap-content height.
        mImageButtonTwo.setClickable(listenr != null);
        adjustRightTextView(listenr != null);
    }


    /**
     * Switch right text view button and textview style
     */
    public void setRightTextButtonStyle(boolean useButtonStyle) {
        // The button style is 30 dp tall with 10 dp of side padding; the plain style goes back to
        // wrap-content height and zero padding. The right text must already be inflated.
        if (useButtonStyle) {
            ViewUtil.adjustViewH(mImageButtonTwo, WwUtil.dip2px(30));
            mImageButtonTwo.setPadding(WwUtil.dip2px(10), 0, WwUtil.dip2px(10), 0);
        } else {
            ViewUtil.adjustViewH(mImageButtonTwo, ViewGroup.LayoutParams.WRAP_CONTENT);
            mImageButtonTwo.setPadding(0, 0, 0, 0);
        }
    }

    public void setRightTextClickableStyle(boolean useClickableStyle) {
        // The stub is inflated only when turning the style on; turning it off before any inflation
        // passes a null view to the helper.
        if (mImageButtonTwo == null && useClickableStyle) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }

        // Text size and blue color are applied only when the helper's returned result is true.
        if (ViewUtil.setViewVisibility(mImageButtonTwo, useClickableStyle)) {
            ViewUtil.setTextSize(mImageButtonTwo, R.dimen.font_size_15);
            mImageButtonTwo.setTextColor(WwUtil.getStateColor(R.color.common_blue_s_text_color));
        }
    }

    public void setRedCountText(int unreadCount) {
        // The count goes to the red point's default style; setGrayCountText uses the gray
        // drawables instead.
        mRedPoint.setUnreadNumber(unreadCount);
    }

    public void setGrayCountText(int unreadCount) {
        mRedPoint.setUnreadNumber(unreadCount, R.drawable.gray_point, R.drawable.gray_point_no_disturb);
    }

    public void setAccessoryChecked(boolean checked, OnClickListener listener) {
        if (mSwitchView != null) {
            mSwitchView.setVisibility(View.VISIBLE);
            // A null listener leaves any earlier click listener attached.
            if (listener != null) {
                mSwitchView.setOnClickListener(listener);
            }
            // initChecked sets the starting state; the Checkable setChecked below calls the
            // switch's two-argument setChecked instead.
            mSwitchView.initChecked(checked);
        }
    }

    public void setAccessoryDisable() {
        if (mSwitchView != null) {
            mSwitchView.setSwitchDisable();
        }
    }

    public void hideSwitchView() {
        if (mSwitchView != null) {
            mSwitchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (mSwitchView != null) {
            // Checkable methods act on the switch and do nothing when the layout has none.
            mSwitchView.setChecked(checked, true);
        }
    }

    @Override
    public boolean isChecked() {
        if (mSwitchView != null) {
            // Without a switch, the row always reports unchecked.
            return mSwitchView.isChecked();
        }
        return false;
    }

    @Override
    public void toggle() {
        if (mSwitchView != null) {
            mSwitchView.toggle();
        }
    }

    public void setHeadPortrait(String url) {
        // The stub's inflate result is not used; the head is found by its id after inflation.
        if (mHead == null) {
            headStub.inflate();
            mHead = (PhotoImageView) this.findViewById(R.id.common_item_head);
        }
        mHead.setContact(url);
    }

    public void setHeadPortrait(String url, Boolean isPhoto) {
        if (mHead == null) {
            headStub.inflate();
            mHead = (PhotoImageView) this.findViewById(R.id.common_item_head);
            // The 155 dp width is applied only in the call that inflates the stub; later calls
            // keep whatever width the head already has.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHead.getLayoutParams();
            lp.width = WwUtil.dip2px(155);
            mHead.setLayoutParams(lp);
        }
        mHead.setContact(url);
    }

    public void setHeadClickListener(OnClickListener listener) {
        if (listener != null) {
            mHead.setOnClickListener(listener);
        }
    }

    /**
     * show or hide new tips red dot.
     * @param show
     */
    public void showRedPoint(boolean show) {
        // true maps to -1 and false to 0, so the one-argument form reuses the count-based logic
        // below.
        showRedPoint(show ? -1 : 0);
    }

    /**
     * @param count
     *            when set to 0, hide the point; otherwise show the point with the given number.
     */
    public void showRedPoint(int count) {
        // Zero hides the tip view; any other value, negative included, shows it and passes the
        // value on as the number.
        if (count == 0) { //hide
            ViewUtil.setViewGone(mNewTipsView);
        } else { //show
            ViewUtil.setViewVisible(mNewTipsView);
            mNewTipsView.setUnreadNumber(count);
        }
    }

    public void showGrayPoint(int count) {
        if (count == 0) { //hide
            ViewUtil.setViewGone(mNewTipsView);
        } else { //show
            ViewUtil.setViewVisible(mNewTipsView);
            // This uses the same show and hide rule as showRedPoint, but with the gray drawables.
            mNewTipsView.setUnreadNumber(count, R.drawable.gray_point, R.drawable.gray_point_no_disturb);
        }
    }

    public void setOnPrefixIconClickListener(OnClickListener listener) {
        // This forces the prefix icon to be inflated, since a listener needs a real view.
        getPrefixIcon(true).setOnClickListener(listener);
    }

    public void setPrefixIcon(int iconId) {
        // Ids of 0 or less hide the icon without inflating it; a positive id inflates it if
        // needed, and the image is set only when the helper's returned result is true.
        boolean show = (iconId > 0);
        if (ViewUtil.setViewVisibility(getPrefixIcon(show), show)) {
            getPrefixIcon(show).setImageResource(iconId);
        }
    }

    public ImageView getPrefixIcon(boolean inflateIfNecessary) {
        if (mPrefixIcon == null && inflateIfNecessary) {
            // This loads the view from its ViewStub through ViewUtil the first time it is needed.
            mPrefixIcon = (ImageView) ViewUtil.findViewFromViewStub(this, R.id.vs_common_item_prefix_icon, R.id.common_item_prefix_icon);
        }

        return mPrefixIcon;
    }

    public boolean hasCheckBox() {
        // True only when a switch exists and is visible, whether or not it is checked.
        return mSwitchView!= null && mSwitchView.getVisibility() == VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Besides the row itself, only the content info view follows the enabled state; the other
        // children are not changed here.
        mContentInfo.setEnabled(enabled);
    }

    @Deprecated
    public void clipDivider(boolean clip) {
        // The method returns when neither the title nor the info view exists. Otherwise, clip sets
        // the same margin as DividerType.DEEP_INDENT and no clip sets the INDENT margin.
        if (mContentTitle == null && mContentInfo == null) {
            return;
        }

        MarginLayoutParams lp = (MarginLayoutParams) mDivider.getLayoutParams();

        if (clip) {
            lp.leftMargin = WwUtil
                    .getDimen(R.dimen.common_item_view_title_divider_clip_width);
        } else {
            lp.leftMargin = WwUtil
                    .getDimen(R.dimen.common_item_view_text_margin_left);
        }
        mDivider.setLayoutParams(lp);
    }

    @Deprecated
    public void clipTopDivider(boolean clip) {
        if (mContentTitle == null && mContentInfo == null) {
            return;
        }

        // This chooses the same two margins as clipDivider, but for the top divider.
        MarginLayoutParams lp = (MarginLayoutParams) mTopDivider
                .getLayoutParams();

        if (clip) {
            lp.leftMargin = WwUtil
                    .getDimen(R.dimen.common_item_view_title_divider_clip_width);
        } else {
            lp.leftMargin = WwUtil
                    .getDimen(R.dimen.common_item_view_text_margin_left);
        }
    }

    @Deprecated
    public void setButtonOne(Drawable drawable) {
        // The deprecated setButton* methods forward to the right-icon and right-text methods with
        // the same arguments.
        setRightIconDrawable(drawable);
    }

    @Deprecated
    public void setButtonTwo(Drawable drawable) {
        setRightTextDrawable(drawable, false);
    }

    @Deprecated
    public void setButtonTwoImageEnable(boolean enable) {
        setRightTextEnable(enable);
    }

    @Deprecated
    public void setButtonTwo(int id, boolean isLeft) {
        // This variant fixes the compound drawable padding at 12, while setRightTextDrawable
        // passes 0.
        setRightTextDrawableWithPadding(id, isLeft, 12);
    }

    @Deprecated
    public void setButtonTwo(String text) {
        setRightText(text);
    }

    @Deprecated
    public void setButtonTwo(CharSequence text){
        setRightText(text);
    }

    @Deprecated
    public void setButtonTwo(int iconId, CharSequence text, boolean isLeft) {
        setRightTextWithIcon(iconId, text, isLeft);
    }

    @Deprecated
    public void setButtonTwoBackgroundResource(int resId) {
        setRightTextBackgroundResource(resId);
    }

    @Deprecated
    public void setButtonTwoTextColor(int id) {
        setRightTextColor(id);
    }

    @Deprecated
    public void setButtonTwoClickListener(OnClickListener listenr, int position) {
        setRightTextClickListener(listenr, position);
    }

    @Deprecated
    public void setButtonTwoClickableStyle(boolean useClickableStyle) {
        setRightTextClickableStyle(useClickableStyle);
    }

    public void setRightTextEllipsize(TextUtils.TruncateAt ellipsize) {
        if (mImageButtonTwo == null) {
            mImageButtonTwo = (TextView) buttonTwoStub.inflate();
        }
        mImageButtonTwo.setEllipsize(ellipsize);
    }

    public void performSwitch() {
        // performClick runs the switch's click handling, including any listener set by
        // setAccessoryChecked. This method has no null check, so the layout must contain the
        // switch.
        mSwitchView.performClick();
    }

    public ConfigurableTextView getTitleView(){
        // The title stub is inflated if needed, and the cast requires the inflated view to be a
        // ConfigurableTextView.
        if (mContentTitle == null) {
            mContentTitle = (TextView) mContentTitleStub.inflate();
        }
        return (ConfigurableTextView)mContentTitle;
    }
}
