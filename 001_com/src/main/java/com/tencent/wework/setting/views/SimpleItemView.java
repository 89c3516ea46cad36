/*
 * Shows a general settings row with an optional left icon and an optional title, plus content and
 * sub-content text and top and bottom dividers. The right side shows an arrow icon, a switch, or a
 * text label. The constructor inflates the layout into this view, caches the child views, applies
 * any XML attributes from the SimpleItemView styleable, and then calls the overridable init hook.
 * The title and the right text live in ViewStubs and are inflated on first use, so getTitle
 * returns empty until setTitle runs. Checkable is implemented by delegating to the switch, and
 * each divider type maps to a left margin through setDividerMargin.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonSwitchView;
import com.tencent.wework.common.views.PhotoImageView;

public class SimpleItemView extends RelativeLayout implements Checkable {

    /**
     * Divider styles for either divider. NONE hides it and WHOLE starts it at the left edge.
     * INDENT and DEEP_INDENT shift its left margin by one of two dimension resources.
     */
    public interface DividerType {
        int NONE = -1;
        int WHOLE = 0;
        int INDENT = 1;
        int DEEP_INDENT = 2;
    }

    /**
     * What the right side shows: nothing, the arrow drawable in mImageButtonOne, or the switch.
     */
    public interface RightIconType {
        int TYPE_NONE = 0;
        int TYPE_ARROW = 1;
        int TYPE_SWITCH = 2;
    }

    private PhotoImageView mLeftIconView;
    private TextView mContentTitle;
    private TextView mContentInfo;
    private TextView mContentSubInfo;
    private ImageView mImageButtonOne;
    /**
     * Although it is named as an image button, this is a TextView. It is inflated from
     * buttonTwoStub by the right-text setters and stays null until then.
     */
    private TextView mImageButtonTwo;
    private View mDivider;
    private View mTopDivider = null;
    private CommonSwitchView mSwitchView;

    /**
     * Kept so setTitle can inflate the title on first use. A ViewStub cannot be inflated twice,
     * and the null check on mContentTitle keeps that from happening.
     */
    private ViewStub mContentTitleStub;
    private ViewStub buttonTwoStub;

    private View mContentLayout;

    public SimpleItemView(Context context) {
        this(context, null);
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to root makes the layout's views direct children of this row, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.simple_item_view_layout, this, true);

        mLeftIconView = (PhotoImageView) findViewById(R.id.common_item_icon);
        mContentInfo = (TextView) findViewById(R.id.common_item_info);
        mContentTitleStub = (ViewStub) findViewById(R.id.viewstub_common_item_title);
        mImageButtonOne = (ImageView) findViewById(R.id.common_item_detail);
        buttonTwoStub = (ViewStub) findViewById(R.id.viewstub_common_item_text_view);
        mDivider = findViewById(R.id.common_item_divider);
        mSwitchView = (CommonSwitchView) findViewById(R.id.common_item_switch);
        mTopDivider = findViewById(R.id.item_divider_top);
        mContentLayout = findViewById(R.id.common_item_info_layout);
        mContentSubInfo = (TextView) findViewById(R.id.common_item_sub_info);

        setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);

        // Only attribute indices that actually carry a value are visited by the loop below,
        // through getIndex.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SimpleItemView, 0, 0);
        int icount = array.getIndexCount();
        for (int i = 0; i < icount; i++) {
            int attr = array.getIndex(i);
            // 按R.styleable.SimpleItemView中的属性下标处理
            switch (attr) {
                case 0:
                    setContentTextSize(array.getDimension(attr, -1));
                    break;
                case 1:
                    setContentTextColor(array.getColorStateList(attr));
                    break;
                // Indices 2 and 5 both set the content text; when both are present, whichever is
                // read last wins.
                case 2:
                    setContentInfo(array.getString(attr));
                    break;
                case 3:
                    int dividerType = array.getInt(attr, DividerType.NONE);
                    setBottomDividerType(dividerType);
                    break;
                case 5:
                    setContentInfo(array.getString(attr));
                    break;
                case 6:
                    final Drawable drawable = array.getDrawable(attr);
                    setLeftIconWithDrawable(drawable);
                    break;
                case 7:
                    // Defaults to 1, which is TYPE_ARROW, if the value cannot be read.
                    int iconType = array.getInt(attr, 1);
                    switch (iconType) {
                        case RightIconType.TYPE_NONE:
                            break;
                        case RightIconType.TYPE_ARROW:
                            setRightIconDrawable(WwUtil.getDrawable(R.drawable.setting_next_normal));
                            break;
                        case RightIconType.TYPE_SWITCH:
                            // Shows the switch but leaves the arrow as the layout set it, whereas
                            // setRightIconType also hides the arrow.
                            ViewUtil.setViewVisibility(mSwitchView, true);
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    setContentSubInfo(array.getString(attr));
                    break;
                case 10:
                    setContentSubInfoTextColor(array.getColorStateList(attr));
                    break;
                // Any other index, such as 4, 8 or 11, matches no case and is ignored.
                case 12:
                    int topDividerType = array.getInt(attr, DividerType.NONE);
                    setTopDividerType(topDividerType);
            }
        }
        // Recycling returns the TypedArray for reuse, so it must not be read afterwards.
        array.recycle();

        // Runs after all attributes are applied, so an override sees the final XML state. A
        // subclass's own field initializers have not run yet at this point.
        init();
    }

    protected void init() {
    }

    /**
     * When the divider is shown, isShowIndent false gives WHOLE (margin 0) and true gives INDENT.
     */
    public void showTopDivider(boolean isShow, boolean isShowIndent) {
        if (isShow) {
            mTopDivider.setVisibility(View.VISIBLE);
            if (!isShowIndent) {
                setTopDividerType(DividerType.WHOLE);
            } else {
                setTopDividerType(DividerType.INDENT);
            }
        } else {
            mTopDivider.setVisibility(View.GONE);
        }
    }

    public void showBottomDivider(boolean isShow, boolean isShowIndent) {
        if (isShow) {
            mDivider.setVisibility(View.VISIBLE);
            if (!isShowIndent) {
                setBottomDividerType(DividerType.WHOLE);
            } else {
                setBottomDividerType(DividerType.INDENT);
            }
        } else {
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The cast requires MarginLayoutParams on the divider. Because the type is reapplied on every
     * call, switching from INDENT back to WHOLE resets the left margin to 0.
     */
    public void setBottomDividerType(int type) {
        if (mDivider == null) {
            return;
        }

        if (type == DividerType.NONE) {
            mDivider.setVisibility(View.GONE);
            return;
        } else {
            mDivider.setVisibility(View.VISIBLE);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mDivider.getLayoutParams();
        setDividerMargin(type, lp);
        mDivider.setLayoutParams(lp);
    }

    public void setTopDividerType(int type) {
        if (mTopDivider == null) {
            return;
        }

        if (type == DividerType.NONE) {
            mTopDivider.setVisibility(View.GONE);
            return;
        } else {
            mTopDivider.setVisibility(View.VISIBLE);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTopDivider.getLayoutParams();
        setDividerMargin(type, lp);
        mTopDivider.setLayoutParams(lp);
    }

    /**
     * Any other type, including NONE, leaves the margin unchanged; both callers return early on
     * NONE, so NONE never reaches this method.
     */
    private void setDividerMargin(int type, ViewGroup.MarginLayoutParams lp) {
        switch (type) {
            case DividerType.WHOLE:
                lp.leftMargin = 0;
                break;
            case DividerType.INDENT:
                lp.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_text_margin_left);
                break;
            case DividerType.DEEP_INDENT:
                lp.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_title_divider_clip_width);
                break;
        }
    }

    public void setBottomDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void setTopDividerColor(int color) {
        if (mTopDivider == null) {
            return;
        }

        mTopDivider.setBackgroundColor(color);
    }

    /**
     * A null drawable leaves the icon exactly as it was, hidden or showing, instead of clearing
     * it.
     */
    public void setLeftIconWithDrawable(Drawable drawable) {
        if (drawable != null) {
            mLeftIconView.setVisibility(VISIBLE);
            mLeftIconView.setImageDrawable(drawable);
        }
    }

    public void setLeftIconVisibility(int visibility) {
        mLeftIconView.setVisibility(visibility);
    }

    /**
     * isAvatar picks the contact-photo setter instead of the plain image setter. Both receive
     * defaultImageResId, and the icon is shown either way.
     */
    public void setLeftIconWithUrl(String url, int defaultImageResId, boolean isAvatar) {
        if (isAvatar) {
            mLeftIconView.setContact(url, defaultImageResId);
        } else {
            mLeftIconView.setImage(url, defaultImageResId);
        }

        mLeftIconView.setVisibility(VISIBLE);
    }

    public void setLeftIcon(int resourceId) {
        mLeftIconView.setImageResource(resourceId);
        mLeftIconView.setVisibility(VISIBLE);
    }

    public PhotoImageView getLeftIconView() {
        return mLeftIconView;
    }

    public void setLeftIconViewRadius(float radius) {
        if (mLeftIconView != null) {
            mLeftIconView.setRoundedCornerMode(true, radius);
        }
    }

    /**
     * The first call inflates the title stub and caches the result; later calls only set the text.
     */
    public void setTitle(CharSequence content) {
        if (mContentTitle == null) {
            mContentTitle = (TextView) mContentTitleStub.inflate();
        }

        mContentTitle.setText(content);
    }

    public CharSequence getTitle() {
        // Returns "" before setTitle has inflated the title.
        return mContentTitle != null ? StringUtil.getUnemptyString(mContentTitle.getText()) : "";
    }

    public void setContentTextColor(int color) {
        mContentInfo.setTextColor(color);
    }

    public void setContentTextColor(ColorStateList color) {
        mContentInfo.setTextColor(color);
    }

    /**
     * The size is in raw pixels, matching the dimension read from XML in the constructor.
     */
    public void setContentTextSize(float contentTextSize) {
        mContentInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
    }

    public void setContentInfo(CharSequence content) {
        mContentLayout.setVisibility(VISIBLE);
        mContentInfo.setVisibility(VISIBLE);
        mContentInfo.setText(content);
    }

    public void setContentInfoSingleLine(boolean b) {
        if (mContentInfo != null) {
            mContentInfo.setSingleLine(b);
        }
    }

    /**
     * Clears single-line mode first, so the maxLine limit set next is the one that takes effect.
     */
    public void setContentInfoMaxLine(int maxLine) {
        if (mContentInfo != null) {
            mContentInfo.setSingleLine(false);
            mContentInfo.setMaxLines(maxLine);
        }
    }

    public TextView getContentInfoTv() {
        return mContentInfo;
    }

    public TextView getContentSubInfoTv() {
        return mContentSubInfo;
    }

    public void setContentSubInfoTextColor(int color) {
        mContentSubInfo.setTextColor(color);
    }

    public void setContentSubInfoTextColor(ColorStateList color) {
        mContentSubInfo.setTextColor(color);
    }

    private void setContentSubInfoTextSize(float contentTextSize) {
        mContentSubInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
    }

    /**
     * Null or empty content hides the sub-info line instead of showing a blank one, and the old
     * text stays in place while hidden.
     */
    public void setContentSubInfo(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            mContentSubInfo.setVisibility(View.GONE);
        } else {
            mContentSubInfo.setVisibility(View.VISIBLE);
            mContentSubInfo.setText(content);
        }
    }

    public void setRightIconDrawable(Drawable drawable) {
        if (drawable != null) {
            mImageButtonOne.setVisibility(VISIBLE);
            mImageButtonOne.setImageDrawable(drawable);
        } else {
            mImageButtonOne.setVisibility(GONE);
        }
    }

    /**
     * Only a positive id counts as a resource; 0 or a negative value hides the right icon.
     */
    public void setRightIconResource(int resId) {
        if (resId > 0) {
            mImageButtonOne.setVisibility(VISIBLE);
            mImageButtonOne.setImageResource(resId);
        } else {
            mImageButtonOne.setVisibility(GONE);
        }
    }

    public ImageView getRightIcon() {
        return mImageButtonOne;
    }

    /**
     * Unknown values fall into the NONE branch and hide both the switch and the arrow. The ARROW
     * branch sets the resource, which already shows the icon, and then hides the switch.
     */
    public void setRightIconType(int rightIcon) {
        switch (rightIcon) {
            case RightIconType.TYPE_NONE:
            default:
                ViewUtil.setViewVisibility(mSwitchView, false);
                ViewUtil.setViewVisibility(mImageButtonOne, false);
                break;
            case RightIconType.TYPE_ARROW:
                setRightIconResource(R.drawable.setting_next_normal);
                ViewUtil.setViewVisibility(mSwitchView, false);
                ViewUtil.setViewVisibility(mImageButtonOne, true);
                break;
            case RightIconType.TYPE_SWITCH:
                ViewUtil.setViewVisibility(mSwitchView, true);
                ViewUtil.setViewVisibility(mImageButtonOne, false);
                break;
        }
    }

    /**
     * Shows the switch and sets its starting state through initChecked. A null listener keeps
     * whatever listener the switch already had.
     */
    public void setAccessoryChecked(boolean b, OnClickListener clickListener) {
        if (mSwitchView != null) {
            mSwitchView.setVisibility(View.VISIBLE);

            if (clickListener != null) {
                mSwitchView.setOnClickListener(clickListener);
            }

            mSwitchView.initChecked(b);
        }
    }

    public CommonSwitchView getSwitchView() {
        return mSwitchView;
    }

    public void hideSwitchView() {
        if (mSwitchView != null) {
            mSwitchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChecked(boolean b) {
        if (mSwitchView != null) {
            mSwitchView.setChecked(b, true);
        }
    }

    @Override
    public boolean isChecked() {
        if (mSwitchView != null) {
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

    @Override
    public void setEnabled(boolean enabled) {
        // Only the content text follows the enabled state here; the title, sub-info and right text
        // keep their own state.
        super.setEnabled(enabled);
        mContentInfo.setEnabled(enabled);
    }

    public void setRightText(CharSequence txt) {
        // The first call inflates the stub even when the text is blank, and blank text then hides
        // the label.
        if(mImageButtonTwo == null) {
            mImageButtonTwo = (TextView)buttonTwoStub.inflate();
        }

        if(StringUtil.isBlank(txt)) {
            mImageButtonTwo.setVisibility(View.GONE);
        } else {
            mImageButtonTwo.setText(txt);
            mImageButtonTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示文字和图片，frontImone为false表示图片在后面
     *
     * @param resId      图标的资源id
     * @param txt        要显示的文字
     * @param frontImone 是否图标在前面
     */
    public void setRightTextWithIcon(int resId, CharSequence txt, boolean frontImone) {
        if(mImageButtonTwo == null) {
            mImageButtonTwo = (TextView)buttonTwoStub.inflate();
        }
        // Uses the label's text size in pixels, rounded to a whole number, as the icon size; for
        // example, 14.6 px gives 15.
        int size = Math.round(mImageButtonTwo.getTextSize());
        CharSequence image = WeworkStringUtil.getTextImageString(resId, size);
        CharSequence concat;
        if (frontImone) {
            // A single space separates the icon and the text in either order.
            concat = TextUtils.concat(image, " ", txt);
        } else {
            concat = TextUtils.concat(txt, " ", image);
        }
        // Unlike setRightText, this never changes visibility, so a label hidden by a blank
        // setRightText stays hidden.
        mImageButtonTwo.setText(concat);
    }

    /**
     * Inflates the label if needed, so width and ellipsize limits can be set before any text is.
     */
    public void setRightTextMaxWidth(int maxWidth, TextUtils.TruncateAt ellipsize) {
        if(mImageButtonTwo == null) {
            mImageButtonTwo = (TextView)buttonTwoStub.inflate();
        }
        mImageButtonTwo.setMaxWidth(maxWidth);
        mImageButtonTwo.setEllipsize(ellipsize);
    }
}
