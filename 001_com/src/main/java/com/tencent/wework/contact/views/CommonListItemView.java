/*
 * A reusable list row for contact-style lists, built from a layout whose body and footer are view
 * stubs. The constructor runs initLayout, bindView, initData and initView in that order: the row
 * layout is inflated into this view, the stubs and header are found, and then the body stub is
 * inflated and its children are cached in fields. Public setters then toggle visibility and text
 * on those cached children, so none may be called before construction finishes. The footer and the
 * mask are inflated lazily, only the first time they are shown.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonExternalContactDisplayView;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.utils.CrossDeployUtil;

import java.util.List;

public class CommonListItemView extends RelativeLayout implements IUIInitialization {

    public static final int CHECK_BOX_ID = R.id.select_cb;
    public static final int REMOVE_ICON_ID = R.id.remove_icon;
    private static final int CONTACT_LIST_LEFT_MARGIN;
    private static final int CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN;
    private static final int MUTIL_CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN;

    static {
        // Runs once at class load and reads the application context's resources, so
        // WwUtil.APPLICATION_CONTEXT must be set before this class is first touched.
        Resources res = WwUtil.APPLICATION_CONTEXT.getResources();
        CONTACT_LIST_LEFT_MARGIN = res.getDimensionPixelSize(R.dimen.contact_list_avata_left_right_margin);
        CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN = res.getDimensionPixelSize(R.dimen.contact_list_short_body_divider_left_margin);
        // Divider inset used beside a multi-photo avatar: short-divider margin minus avatar side
        // margin plus avatar size, e.g. 72 - 16 + 40 = 96 px.
        MUTIL_CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN = res.getDimensionPixelSize(R.dimen.contact_list_short_body_divider_left_margin) -
                res.getDimensionPixelSize(R.dimen.contact_list_avata_left_right_margin) +
                res.getDimensionPixelSize(R.dimen.contact_list_avata_size);

    }

    private ViewStub mBodyStub = null;
    private ViewStub mFooterStub = null;

    private View mBodyView = null;
    private View mFooterView = null;

    private View mHeadViewContainer = null;
    private MultiPhotoImageView mMultiPhotoImageView = null;
    private PhotoImageView mPhotoImageView = null;
    private ImageView mPlayIcon = null;

    private CommonExternalContactDisplayView mMainInfoTv = null;
    private TextView mContentInfoTv = null;
    private TextView mDetailInfoTv = null;

    private View mBodyTopDivider = null;
    private View mBodyDivider = null;

    private ImageView mCheckBox = null;
    private ImageView mIndicator = null;

    private TextView mHeaderTv = null;

    private View mRightView = null;
    private ImageView mRemoveIconView = null;
    private View mLeftView = null;

    private View mMaskView = null;


    private boolean mIsBackgroundTransparent = false;
    /**
     * Starts as an empty string, so getDetailInfo returns non-null until
     * setDetailInfo(CharSequence) stores a null.
     */
    private CharSequence mDetailInfo = "";

    private TextView mRightTextView = null;

    public CommonListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }
    public CommonListItemView(Context context) {
        this(context, null, false);
    }

    /**
     * The transparency flag is stored before initView runs, because initView reads it once to pick
     * the body background; changing the field later has no effect.
     */
    public CommonListItemView(Context context, AttributeSet attrs, boolean isBackgroundTransparent) {
        super(context, attrs);
        mIsBackgroundTransparent = isBackgroundTransparent;
        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater);
        bindView();
        initData(context, null);
        initView();
    }

    public void setPhotoList(List<String> paths, int defaultAvataId, boolean forGroup, int imageStatus) {
        setPhotoList(paths, defaultAvataId, forGroup, imageStatus, false);
    }

    /**
     * Shows the multi-photo avatar and hides the single-photo one, since both sit in the same head
     * container.
     */
    public void setPhotoList(List<String> paths, int defaultAvataId, boolean forGroup, int imageStatus, boolean isUseOri) {
        mMultiPhotoImageView.setVisibility(VISIBLE);
        mMultiPhotoImageView.setUseOri(isUseOri);
        mPhotoImageView.setVisibility(GONE);
        mMultiPhotoImageView.setDefaultAvataRes(defaultAvataId);
        // For groups, the caller's imageStatus is ignored and a fixed all-bits-set status is
        // passed instead.
        if (forGroup) {
            mMultiPhotoImageView.setImageStatus(0xffffffff);
            mMultiPhotoImageView.setPhotoUrlForGroup(paths);
        } else {
            mMultiPhotoImageView.setImageStatus(imageStatus);
            mMultiPhotoImageView.setPhotoUrl(paths);
        }
    }

    public void setCollectionCDNImageOrVideo(int fileType, String fileId, long fileSize, byte[] aeskey, int fileaeskeyver, final byte[] mimkey, final byte[] shakey, final byte[] thumbAeskey) {
        mMultiPhotoImageView.setVisibility(GONE);
        mPhotoImageView.setVisibility(VISIBLE);
        mPhotoImageView.setImageByFileId(fileType, fileId, fileSize, aeskey, fileaeskeyver, mimkey, shakey, thumbAeskey, null, false);
    }

    public void setCollectionNormalImageOrVideo(String path, int defaultRes) {
        mMultiPhotoImageView.setVisibility(GONE);
        mPhotoImageView.setVisibility(VISIBLE);
        // HTTP(S) paths load as URLs with a fallback resource; any other path is passed as a file
        // id with an empty key and a zero value.
        if (StringUtil.isHttpSchema(path)) {
            mPhotoImageView.setImage(path, defaultRes);
        } else {
            mPhotoImageView.setImageByFileId(path, new byte[0], 0);
        }
    }

    /**
     * Checking also forces the checkbox and its left column visible, so callers need not show them
     * separately.
     */
    public void setItemChecked(boolean isCheck) {
        mCheckBox.setSelected(isCheck);
        mCheckBox.setVisibility(VISIBLE);
        mLeftView.setVisibility(VISIBLE);
    }

    public void setItemCheckedRes(int resId) {
        mCheckBox.setImageResource(resId);
    }

    public void setItemCheckEnable(boolean isEnable) {
        mLeftView.setVisibility(VISIBLE);
        mCheckBox.setVisibility(VISIBLE);
        mCheckBox.setEnabled(isEnable);
    }

    public void setItemIndicatorVisible(boolean isShow) {
        mIndicator.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * With reserveCheckBoxPosition, the checkbox is INVISIBLE, so it keeps its width and the text
     * stays aligned with rows that show a checkbox; otherwise both it and the left column
     * collapse.
     */
    public void showIndicator(boolean show, boolean reserveCheckBoxPosition) {
        if (reserveCheckBoxPosition) {
            mCheckBox.setVisibility(INVISIBLE);
            mLeftView.setVisibility(VISIBLE);
        } else {
            mCheckBox.setVisibility(GONE);
            mLeftView.setVisibility(GONE);
        }
        mIndicator.setVisibility(show ? VISIBLE : GONE);
    }

    public void showIndicator(boolean show) {
        showIndicator(show, false);
    }

    /**
     * Only the multi-photo view is checked, so a row showing the single PhotoImageView reports
     * false.
     */
    public boolean isHeadImageVisible() {
        return (mMultiPhotoImageView.getVisibility() == VISIBLE);
    }

    public void showHeadImage(int visibility) {
        mHeadViewContainer.setVisibility(visibility);
    }

    /**
     * Hides the single-photo view but does not make the multi-photo view visible; callers must
     * already be showing it.
     */
    public void setHeadPhotoText(String text) {
        mMultiPhotoImageView.setText(text);
        mPhotoImageView.setVisibility(View.GONE);
    }

    public void setContentRightPadding(int rightPadding) {
        mRightView.setPadding(mRightView.getPaddingLeft(), mRightView.getPaddingTop(), rightPadding, mRightView.getPaddingBottom());
    }

    public void setHeadViewRightPadding(int rightPadding) {
        mLeftView.setPadding(mLeftView.getPaddingLeft(), mLeftView.getPaddingTop(),
                rightPadding, mLeftView.getPaddingBottom());
    }

    /**
     * Hiding uses INVISIBLE, so the divider keeps its space, whereas the top divider is removed
     * with GONE.
     */
    public void showBottomDivider(boolean isShow) {
        mBodyDivider.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void showTopDivider(boolean isShow) {
        mBodyTopDivider.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setBottomDividerNoMargin(boolean isNoMargin) {
        if (mBodyDivider == null) {
            return;
        }
        // Overwrites the same leftMargin that setBodyDividerShortStyleEnabled sets, so whichever
        // is called last decides the inset.
        MarginLayoutParams lp = (MarginLayoutParams)mBodyDivider.getLayoutParams();
        if (isNoMargin) {
            lp.leftMargin  = 0;
        } else {
            lp.leftMargin = WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin);
        }
        mBodyDivider.setLayoutParams(lp);
    }

    public void setMainActionIcon(Drawable left, Drawable right) {
        mMainInfoTv.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
    }

    public void setTitleWithCrossDeployTag(CharSequence title) {
        // The title and tag are set only when the visibility helper reports the view as shown,
        // i.e. for non-empty titles; any extra right text is cleared first.
        if (ViewUtil.setViewVisibility(mMainInfoTv, !TextUtils.isEmpty(title))) {
            mMainInfoTv.setRightExtraText("", 0, true);
            mMainInfoTv.setText(title, 0, TextUtils.concat(" ",  CrossDeployUtil.getCrossDeployTag()));
        }
    }

    public void setMainInfo(CharSequence mainInfo, CharSequence extraStr, int color, int appendTextColor) {
        // A null or empty main text hides the view and drops the body's minimum height to 0; any
        // text restores 48 dp, so row height depends on this call.
        if (mainInfo == null || StringUtil.isNullOrEmpty(mainInfo.toString())) {
            mMainInfoTv.setVisibility(GONE);
            mBodyView.setMinimumHeight(WwUtil.dip2px(0.0f));
        } else {
            mBodyView.setMinimumHeight(WwUtil.dip2px(48.0f));
            mMainInfoTv.setVisibility(VISIBLE);
            mMainInfoTv.setText(mainInfo, extraStr);
            // Color is treated as a resource id and applied only when positive, so
            // setMainInfo(text), which passes 0, keeps the current right-text color.
            if (color > 0) {
                mMainInfoTv.setRightTextColor(WwUtil.getColor(color));
            }
            mMainInfoTv.setRightExtraText("  ", appendTextColor, true);
        }
    }

    public void setMainInfo(CharSequence mainInfo, CharSequence extraStr) {
        if (mainInfo == null || StringUtil.isNullOrEmpty(mainInfo.toString())) {
            mMainInfoTv.setVisibility(GONE);
            mBodyView.setMinimumHeight(WwUtil.dip2px(0.0f));
        } else {
            mBodyView.setMinimumHeight(WwUtil.dip2px(48.0f));
            mMainInfoTv.setVisibility(VISIBLE);
            mMainInfoTv.setText(mainInfo, 0, extraStr);
            // The right text copies the left text's color, so both parts render alike in this
            // overload.
            mMainInfoTv.setRightTextColor(mMainInfoTv.getLeftTextColor());
            mMainInfoTv.setRightExtraText("", 0, true);
        }
    }

    public void setSuffixIcon(int drawable) {
        mMainInfoTv.setRightRightDrawable(drawable);
    }

    public void setMainInfo(CharSequence text) {
        setMainInfo(text, "", 0, 0);
    }

    public void setMainInfoWidth(int widthDp) {
        // The width is multiplied by the font engine's scale rate and truncated, e.g. 100 at rate
        // 1.15 gives 115.
        mMainInfoTv.setLeftTextWidth((int) (widthDp * FontEngine.getInstance().getViewScaledRate()));
    }

    public void setMainInfoOrEmpty(CharSequence text, CharSequence extraStr) {
        // Only null hides the view; an empty string still shows it at the 48 dp minimum height,
        // unlike setMainInfo.
        if (text == null) {
            mMainInfoTv.setVisibility(GONE);
            mBodyView.setMinimumHeight(WwUtil.dip2px(0.0f));
        } else {
            mBodyView.setMinimumHeight(WwUtil.dip2px(48.0f));
            mMainInfoTv.setVisibility(VISIBLE);
            mMainInfoTv.setText(text, extraStr);
        }
    }

    public void setHeaderText(String text) {
        if (StringUtil.isNullOrEmpty(text)) {
            mHeaderTv.setVisibility(GONE);
        } else {
            mHeaderTv.setText(text);
            mHeaderTv.setVisibility(VISIBLE);
        }
    }

    public void setContentInfo(CharSequence text) {
        if (text == null || StringUtil.isNullOrEmpty(text.toString())) {
            // Empty content uses INVISIBLE, so the line keeps its space; empty detail text uses
            // GONE instead.
            mContentInfoTv.setVisibility(INVISIBLE);
        } else {
            mContentInfoTv.setVisibility(VISIBLE);
            mContentInfoTv.setText(text);
        }
    }

    public void setContentInfo(CharSequence content, int maxLines) {
        if (content == null || StringUtil.isNullOrEmpty(content.toString())) {
            mContentInfoTv.setVisibility(INVISIBLE);
        } else {
            mContentInfoTv.setVisibility(VISIBLE);
            mContentInfoTv.setText(content);
            // A maxLines of 1 or less, including 0 or a negative value, falls back to a single
            // line.
            if (maxLines > 1) {
                mContentInfoTv.setSingleLine(false);
                mContentInfoTv.setMaxLines(maxLines);
            } else {
                mContentInfoTv.setSingleLine(true);
                mContentInfoTv.setMaxLines(1);
            }
        }
    }

    public void setDetailInfo(CharSequence text) {
        // Only this overload records the text for getDetailInfo; the maxLines and Spannable
        // overloads leave mDetailInfo unchanged.
        mDetailInfo = text;
        if (text == null || StringUtil.isNullOrEmpty(text.toString())) {
            mDetailInfoTv.setVisibility(GONE);
        } else {
            mDetailInfoTv.setVisibility(VISIBLE);
            mDetailInfoTv.setText(text);
        }
    }

    public CharSequence getDetailInfo() {
        return mDetailInfo;
    }

    public void setDetailInfo(CharSequence detailInfo, int maxLines) {
        if (detailInfo == null || StringUtil.isNullOrEmpty(detailInfo.toString())) {
            mDetailInfoTv.setVisibility(GONE);
        } else {
            mDetailInfoTv.setVisibility(VISIBLE);
            mDetailInfoTv.setText(detailInfo);
            if (maxLines > 1) {
                mDetailInfoTv.setSingleLine(false);
                mDetailInfoTv.setMaxLines(maxLines);
            } else {
                mDetailInfoTv.setSingleLine(true);
                mDetailInfoTv.setMaxLines(1);
            }
        }
    }

    /**
     * Chosen at compile time when the argument is statically a Spannable, so such calls do not
     * update mDetailInfo.
     */
    public void setDetailInfo(Spannable text) {
        if (text == null || StringUtil.isNullOrEmpty(text.toString())) {
            mDetailInfoTv.setVisibility(GONE);
        } else {
            mDetailInfoTv.setVisibility(VISIBLE);
            mDetailInfoTv.setText(text);
        }
    }

    public void showItemFooter(boolean isShow) {
        // Hiding a footer that was never inflated is a no-op, so the stub is inflated only on
        // first show.
        if (isShow == false && mFooterView == null) {
            return;
        }

        if (mFooterView == null) {
            mFooterView = mFooterStub.inflate();
        }
        int footerVisibility = isShow ? VISIBLE : GONE;
        // The footer and the body's bottom divider swap visibility, so at most one of them shows;
        // showing the footer therefore overrides showBottomDivider.
        int dividerVisibility = isShow ? GONE : VISIBLE;
        mFooterView.setVisibility(footerVisibility);
        mBodyDivider.setVisibility(dividerVisibility);
    }

    public void setMask(boolean isMask) {
        // Passes isMask as the create flag, so the mask stub is inflated only when a mask is first
        // requested.
        getMaskView(isMask);
        ViewUtil.setViewVisibility(mMaskView, isMask);
    }

    private View getMaskView(boolean isCreate) {
        // Once the mask is found it is cached, so later calls reuse it rather than looking up the
        // stub again.
        if (mMaskView == null && isCreate) {
            mMaskView = ViewUtil.findViewFromViewStub(CommonListItemView.this,
                    R.id.vs_common_list_item_view_mask,
                    R.id.common_list_item_view_mask);
        }
        return mMaskView;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.common_list_item_layout, this);
        // AbsListView layout params let the row be returned directly from a list adapter; the null
        // return means callers get nothing back from this call.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return null;
    }

    @Override
    public void bindView() {
        // The body stub found here is what initView inflates, so bindView must run before
        // initView.
        mBodyStub = (ViewStub) findViewById(R.id.list_item_body);
        mFooterStub = (ViewStub) findViewById(R.id.stub_list_footer);
        mHeaderTv = (TextView) findViewById(R.id.item_header);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public void initView() {
        // ViewStub.inflate may be called only once, so initView must not run a second time on the
        // same instance.
        mBodyView = mBodyStub.inflate();
        if (mIsBackgroundTransparent) {
            mBodyView.setBackgroundResource(R.drawable.common_item_background_color2);
        }
        mMainInfoTv = (CommonExternalContactDisplayView) mBodyView.findViewById(R.id.mainInfo);
        mContentInfoTv = (TextView) mBodyView.findViewById(R.id.contentInfo);
        mDetailInfoTv = (TextView) mBodyView.findViewById(R.id.detailInfo);

        mBodyTopDivider = mBodyView.findViewById(R.id.body_top_divider);
        mBodyDivider = mBodyView.findViewById(R.id.body_divider);

        mHeadViewContainer = mBodyView.findViewById(R.id.head_image_container);
        mMultiPhotoImageView = (MultiPhotoImageView) mBodyView.findViewById(R.id.head_image);
        mPhotoImageView = (PhotoImageView) mBodyView.findViewById(R.id.head_image_2);
        mPlayIcon = (ImageView) mBodyView.findViewById(R.id.play_icon);

        mIndicator = (ImageView) mBodyView.findViewById(R.id.indicator);
        mCheckBox = (ImageView) mBodyView.findViewById(R.id.select_cb);

        // Found from the whole row rather than the inflated body, unlike the other children.
        mRightView = findViewById(R.id.right_view);
        mLeftView = mBodyView.findViewById(R.id.left_view);

        mRemoveIconView = (ImageView) mBodyView.findViewById(R.id.remove_icon);
        mRightTextView = (TextView) mBodyView.findViewById(R.id.item_content_right_text);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

    /**
     * Text is set before the visibility check, so clearing it also empties the view before hiding
     * it.
     */
    public void setRightText(CharSequence text) {
        mRightTextView.setText(text);
        if (TextUtils.isEmpty(text)) {
            mRightTextView.setVisibility(View.GONE);
        } else {
            mRightTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置底部分割线左端缩进
     */
    public void setBodyDividerShortStyleEnabled(boolean enabaled, boolean isMultiPhotoImage) {
        // Casts to RelativeLayout.LayoutParams, so the divider must stay a direct child of a
        // RelativeLayout in the body layout. Disabling falls back to the same dimension resource
        // that setBottomDividerNoMargin uses for its default inset.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBodyDivider.getLayoutParams();
        if (enabaled) {
            if (isMultiPhotoImage) {
                params.leftMargin = MUTIL_CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN;
            } else {
                params.leftMargin = CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN;
            }
        } else {
            params.leftMargin = CONTACT_LIST_LEFT_MARGIN;
        }
        mBodyDivider.setLayoutParams(params);
    }

    public void showPlayIcon(boolean isShow) {
        // The null check lets the body layout omit the play icon.
        if (mPlayIcon != null) {
            if (isShow) {
                mPlayIcon.setVisibility(View.VISIBLE);
            } else {
                mPlayIcon.setVisibility(View.GONE);
            }
        }
    }

    public ImageView getCheckBox() {
        return mCheckBox;
    }

    public void hideLeftView() {
        mLeftView.setVisibility(View.GONE);
    }

    public ImageView getRemoveItem() {
        return mRemoveIconView;
    }

    /**
     * Hiding also collapses the left column, so anything else placed in it, such as the checkbox,
     * disappears as well.
     */
    public void setRemoveItemVisible(boolean isShow) {
        if (isShow) {
            mLeftView.setVisibility(View.VISIBLE);
            mRemoveIconView.setVisibility(View.VISIBLE);
        } else {
            mLeftView.setVisibility(View.GONE);
            mRemoveIconView.setVisibility(View.GONE);
        }
    }

    public void setItemBackgroundCheckTransparent(Drawable drawable, boolean isSetTransparent) {
        // When the translucent background is requested, the passed drawable is ignored.
        if (isSetTransparent) {
            mBodyView.setBackgroundResource(R.drawable.common_item_translucent_background_color);
        } else {
            mBodyView.setBackground(drawable);
        }
    }
}
