/*
 * A selectable row for contact lists and similar lists. The constructor inflates a layout with a
 * header text and stubs for the body and footer, inflates the body at once and caches the body's
 * child views in fields. Callers then set up the row through setters that show or hide the avatar
 * (multi-photo or single photo), the text lines, the tag list, the dividers and the right-side
 * controls. The footer, the mask and the right-side text views come from view stubs and are
 * inflated only on first demand. The check-box, indicator and remove-icon setters share one left
 * container, so whichever of them runs last decides whether it shows.
 */
package com.tencent.wework.choosecontact.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonExternalContactDisplayView;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.customerservice.views.TextViewsAutoNewLineGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项列表组件,通用ListView中的一项,<br>
 * 单项结构：header-体(一张头图(可能多张头图)+主标题+detail标题)-脚
 */
public class ChooseListItemView extends RelativeLayout implements IUIInitialization {

    public static final int CHECK_BOX_ID = R.id.select_cb;
    public static final int REMOVE_ICON_ID = R.id.remove_icon;

    /**
     * Resolved once, when the class loads, from the application context rather than from any
     * instance's context, so every row uses the same pixel values.
     */
    private static final int CONTACT_LIST_LEFT_MARGIN;
    private static final int CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN;
    private static final int MUTIL_CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN;

    static {
        // WwUtil.APPLICATION_CONTEXT must be set before this class is first loaded, because this
        // static block reads it to resolve the margins.
        Resources res = WwUtil.APPLICATION_CONTEXT.getResources();
        CONTACT_LIST_LEFT_MARGIN = res.getDimensionPixelSize(R.dimen.contact_list_avata_left_right_margin);
        CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN = res.getDimensionPixelSize(R.dimen.contact_list_short_body_divider_left_margin);
        // The multi-contact divider starts after the avatar. Its margin is the short divider
        // margin minus the avatar side margin plus the avatar size. For example, 72 - 16 + 40
        // gives 96 px.
        MUTIL_CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN = res.getDimensionPixelSize(R.dimen.contact_list_short_body_divider_left_margin)
                - res.getDimensionPixelSize(R.dimen.contact_list_avata_left_right_margin)
                + res.getDimensionPixelSize(R.dimen.contact_list_avata_size);
    }

    /**
     * A ViewStub can be inflated only once, because inflating removes it from the hierarchy. The
     * body stub is inflated in initView, and the footer stub is inflated behind a null check in
     * showItemFooter.
     */
    private ViewStub mBodyStub = null;
    private ViewStub mFooterStub = null;

    /**
     * 组件：题头
     */
    private TextView mHeaderTv = null;

    /**
     * 组件：组件体
     */
    private View mBodyView = null;

    /**
     * 组件：底部
     */
    private View mFooterView = null;

    /**
     * 头图 外边
     */
    private View mHeadViewContainer = null;

    /**
     * 组件：头图（多图）
     */
    private MultiPhotoImageView mMultiPhotoImageView = null;

    /**
     * 组件：头图（1张图）
     */
    private PhotoImageView mPhotoImageView = null;

    /**
     * 图片右下方小播放图标
     */
    private ImageView mPlayIcon = null;

    /**
     * 主信息区域
     */
    private RelativeLayout mMainInfoLayout;
    /**
     * 组件：主要信息
     */
    private CommonExternalContactDisplayView mMainInfoTv = null;
    /**
     * 组件：次要信息
     */
    private TextView mContentInfoTv = null;
    /**
     * 组件：再次要信息
     */
    private TextView mDetailInfoTv = null;

    /**
     * 组件：标签列表
     */
    private TextViewsAutoNewLineGroup mDetailTagList = null;
    /**
     * 组件 体顶部线
     */
    private View mBodyTopDivider = null;
    /**
     * 组件 体下部线
     */
    private View mBodyDivider = null;

    /**
     * 组件checkBox
     */
    private ImageView mCheckBox = null;

    /**
     * 右侧导航小箭头
     */
    private ImageView mIndicator = null;

    /**
     * item view type
     */
    private int mViewType;

    /**
     *  右侧区域
     */
    private View mRightView = null;

    /**
     * 右侧删除图标
     */
    private ImageView mRemoveIconView = null;

    /**
     * 左侧区域
     */
    private View mLeftView = null;

    /**
     * 右侧文案,颜色需要外层自己去设置
     */
    private TextView mRightTextView;

    /**
     * 右侧添加文案
     */
    private TextView mRightAddTextView;

    /**
     * 遮罩层
     */
    private View mMaskView = null;

    /**
     * 头图是单图时的默认样式
     */
    private boolean mDefaultSingleMode = true;

    public ChooseListItemView(Context context) {
        this(context, null);
    }

    /**
     * The order matters. initLayout inflates the layout into this view, bindView finds the stubs
     * and the header, and initView inflates the body and caches its children. Every setter relies
     * on these fields, and attrs is not passed on to initData.
     */
    public ChooseListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        initLayout(layoutInflater);
        bindView();
        initData(context, null);
        initView();
    }

    public void setDefaultSingleMode(boolean fullImage) {
        mDefaultSingleMode = fullImage;
    }

    /**
     * Same as the five-argument overload with useOri set to false.
     */
    public void setPhotoList(List<String> photoUrlList, int defaultAvataRes, boolean isGroup, int srcType) {
        setPhotoList(photoUrlList, defaultAvataRes, isGroup, srcType, false);
    }

    /**
     * Shows the multi-photo view and hides the single photo view. For groups, the image status is
     * forced to -1 and mDefaultSingleMode is passed on. Otherwise srcType becomes the status and
     * the URLs are set directly.
     */
    public void setPhotoList(List<String> photoUrlList, int defaultAvataRes, boolean isGroup, int srcType, boolean useOri) {
        mMultiPhotoImageView.setVisibility(View.VISIBLE);
        mMultiPhotoImageView.setUseOri(useOri);
        mPhotoImageView.setVisibility(View.GONE);
        mMultiPhotoImageView.setDefaultAvataRes(defaultAvataRes);
        if (isGroup) {
            mMultiPhotoImageView.setImageStatus(-1);
            mMultiPhotoImageView.setPhotoUrlForGroup(photoUrlList, mDefaultSingleMode);
        } else {
            mMultiPhotoImageView.setImageStatus(srcType);
            mMultiPhotoImageView.setPhotoUrl(photoUrlList);
        }
    }

    /**
     * Differs from setPhotoList only in the group branch, which always passes true instead of
     * mDefaultSingleMode.
     */
    public void setPhotoListForConv(List<String> photoUrlList, int defaultAvataRes, boolean isGroup, int srcType, boolean useOri) {
        mMultiPhotoImageView.setVisibility(View.VISIBLE);
        mMultiPhotoImageView.setUseOri(useOri);
        mPhotoImageView.setVisibility(View.GONE);
        mMultiPhotoImageView.setDefaultAvataRes(defaultAvataRes);
        if (isGroup) {
            mMultiPhotoImageView.setImageStatus(-1);
            mMultiPhotoImageView.setDefaultAvataRes(defaultAvataRes);
            mMultiPhotoImageView.setPhotoUrlForGroup(photoUrlList, true);
        } else {
            mMultiPhotoImageView.setImageStatus(srcType);
            mMultiPhotoImageView.setPhotoUrl(photoUrlList);
        }
    }

    /**
     * 收藏item显示图片或者视频
     */
    public void setCollectionCDNImageOrVideo(int cdnType, String cdnFileId, long fileSize, String cdnMd5, int type, byte[] cdnGroupId, byte[] encryptionKey, byte[] encryptionIv) {
        // Switches to the single photo view. cdnMd5 is turned into bytes with String.getBytes in
        // the platform default charset, so a null cdnMd5 throws.
        mMultiPhotoImageView.setVisibility(View.GONE);
        mPhotoImageView.setVisibility(View.VISIBLE);
        mPhotoImageView.setImageByFileId(cdnType, cdnFileId, fileSize, cdnMd5.getBytes(), type, cdnGroupId, encryptionKey, encryptionIv,
                false, null, false);
    }

    /**
     * INVISIBLE hides only the check box and keeps the left column visible, so its space stays
     * reserved and the row content stays aligned. VISIBLE and GONE apply to both views.
     */
    public void setItemCheckBoxVisibility(int visibility) {
        mCheckBox.setVisibility(visibility);
        if (visibility == View.INVISIBLE) {
            mLeftView.setVisibility(View.VISIBLE);
        } else {
            mLeftView.setVisibility(visibility);
        }
    }

    /**
     * Forces the check box and the left column visible, whatever earlier calls set.
     */
    public void setItemChecked(boolean checked) {
        mCheckBox.setSelected(checked);
        mCheckBox.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.VISIBLE);
    }

    public void setItemCheckedRes(int resId) {
        mCheckBox.setImageResource(resId);
    }

    /**
     * Like setItemChecked, this makes the check box and the left column visible as a side effect.
     */
    public void setItemCheckEnable(boolean isEnable) {
        mLeftView.setVisibility(View.VISIBLE);
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setEnabled(isEnable);
    }

    public void setItemIndicatorVisible(boolean show) {
        int visible = show ? View.VISIBLE : View.GONE;
        mIndicator.setVisibility(visible);
    }

    public void showIndicator(boolean show) {
        showIndicator(show, false);
    }

    /**
     * In remove mode the check box turns invisible but the left column stays, keeping its width.
     * Otherwise both collapse. The indicator is set on its own from show.
     */
    public void showIndicator(boolean show, boolean isRemoveMode) {
        int visible = show ? View.VISIBLE : View.GONE;
        if (isRemoveMode) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mLeftView.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setVisibility(View.GONE);
            mLeftView.setVisibility(View.GONE);
        }
        mIndicator.setVisibility(visible);
    }

    /**
     * Reads only the multi-photo view's own visibility. The container and the single photo view
     * are not checked, so this is false while a single photo is shown.
     */
    public boolean isHeadImageVisible() {
        return mMultiPhotoImageView.getVisibility() == View.VISIBLE;
    }

    public void showHeadImage(int visible) {
        mHeadViewContainer.setVisibility(visible);

    }

    /**
     * 因为头像可能是item的第一个元素所以需要用左边距控制
     */
    public void setHeadMargin(int margin) {
        // Throwable is caught, so a ClassCastException from parameters that are not
        // RelativeLayout.LayoutParams, or a NullPointerException when there are none, leaves the
        // margin unchanged without any error.
        try {
            RelativeLayout.LayoutParams layoutParam = (LayoutParams) mHeadViewContainer.getLayoutParams();
            layoutParam.leftMargin = margin;
            // Setting the same, already changed parameters object again makes the view lay out
            // anew, so the new margin takes effect.
            mHeadViewContainer.setLayoutParams(mHeadViewContainer.getLayoutParams());
        } catch (Throwable ignored) {

        }
    }

    /**
     * Sets the text on the multi-photo view and hides the single photo, but does not make the
     * multi-photo view visible.
     */
    public void setHeadPhotoText(String headText) {
        mMultiPhotoImageView.setText(headText);
        mPhotoImageView.setVisibility(GONE);
    }

    public void setContentRightPadding(int right) {
        mRightView.setPadding(mRightView.getPaddingLeft(), mRightView.getPaddingTop(), right, mRightView.getPaddingBottom());
    }

    public void setHeadViewRightPadding(int right) {
        mLeftView.setPadding(mLeftView.getPaddingLeft(), mLeftView.getPaddingTop(), right, mLeftView.getPaddingBottom());
    }


    /**
     * Hiding the bottom divider uses INVISIBLE, which keeps its space, while showTopDivider uses
     * GONE.
     */
    public void showBottomDivider(boolean isShow) {
        mBodyDivider.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void showTopDivider(boolean isShow) {
        mBodyTopDivider.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTopDividerNoMargin(boolean removeMargin) {
        if(mBodyTopDivider == null){
            return;
        }
        // The margin is changed in place without setLayoutParams, so it shows only on the next
        // layout pass. The same holds for the margin setters that follow, except
        // setBodyDividerShortStyleEnabled.
        ViewGroup.MarginLayoutParams marginLayoutParam = (MarginLayoutParams)mBodyTopDivider.getLayoutParams();
        if(removeMargin) //不需要margin
        {
            marginLayoutParam.leftMargin = 0;
        }else{
            marginLayoutParam.leftMargin = WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin);
        }

    }

    public void setBottomDividerNoMargin(boolean removeMargin) {
        if(mBodyDivider == null){
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParam = (MarginLayoutParams)mBodyDivider.getLayoutParams();
        if(removeMargin) //不需要margin
        {
            marginLayoutParam.leftMargin = 0;
        }else{
            marginLayoutParam.leftMargin = WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin);
        }
    }

    public void setMainInfoLayoutLeftMargin(int left) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mMainInfoLayout.getLayoutParams();
        marginLayoutParams.leftMargin = left;
    }

    public void setBottomDividerWithRightMargin(final int margin) {
        if (mBodyDivider == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mBodyDivider.getLayoutParams();
        layoutParams.rightMargin = margin;
    }

    public void setMainActionIcon(Drawable actionDrawable, Drawable drawableRight) {
        mMainInfoTv.setCompoundDrawablesWithIntrinsicBounds(actionDrawable, null, drawableRight, null);
    }

    public void setMainInfo(CharSequence mainInfo, final CharSequence rightTxt, final int rightColor, final int rightExtraColor) {
        setMainInfo(mainInfo, rightTxt, rightColor, rightExtraColor, false);
    }

    public void setMainInfo(CharSequence mainInfo, final CharSequence rightTxt, final int rightColor, final int rightExtraColor, boolean needValidate) {
        // Null or empty text hides the main line and drops the body's minimum height to 0.
        // Non-empty text shows it with a 48 dp minimum height.
        if ((mainInfo != null) && (!StringUtil.isNullOrEmpty(mainInfo.toString()))) {
            mBodyView.setMinimumHeight(WwUtil.dip2px(48));
            mMainInfoTv.setVisibility(View.VISIBLE);
            mMainInfoTv.setText(mainInfo, rightTxt, needValidate);
            // The right color is treated as a resource passed to WwUtil.getColor, and only values
            // above 0 are applied, so 0 keeps the previous color.
            if(rightColor > 0){
                mMainInfoTv.setRightTextColor(WwUtil.getColor(rightColor));
            }
            // Clears the right extra text on every call, so an extra text from an earlier binding
            // does not stay on a reused row.
            mMainInfoTv.setRightExtraText("", rightExtraColor, true);
        } else {
            mMainInfoTv.setVisibility(View.GONE);
            mBodyView.setMinimumHeight(WwUtil.dip2px(0));
        }
    }

    public void setSuffixIcon(int resId) {
        mMainInfoTv.setRightRightDrawable(resId);
    }

    /**
     * Shorthand with empty right text and colors of 0, so the right color is left as it was.
     */
    public void setMainInfo(CharSequence mainInfo) {
        setMainInfo(mainInfo, "", 0, 0);
    }

    public void setMainInfoWidth(int width) {
        mMainInfoTv.setLeftTextWidth(width);
    }

    public void setMainInfoOrEmpty(CharSequence mainInfo, final CharSequence rightTxt) {
        // Unlike setMainInfo, only null hides the line. An empty string still shows it and keeps
        // the 48 dp minimum height.
        if (mainInfo == null) {
            mMainInfoTv.setVisibility(View.GONE);
            mBodyView.setMinimumHeight(WwUtil.dip2px(0));
        } else {
            mBodyView.setMinimumHeight(WwUtil.dip2px(48));
            mMainInfoTv.setVisibility(View.VISIBLE);
            mMainInfoTv.setText(mainInfo, rightTxt);
        }
    }

    public void setBodyViewMiniHeight(int height) {
        mBodyView.setMinimumHeight(height);
    }

    public void setHeaderText(CharSequence header) {
        if (TextUtils.isEmpty(header)) {
            mHeaderTv.setVisibility(View.GONE);
        } else {
            mHeaderTv.setText(header);
            mHeaderTv.setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderTextSize(int unit, int size) {
        mHeaderTv.setTextSize(unit, size);
    }

    public void setHeaderTextColor(int color) {
        mHeaderTv.setTextColor(color);
    }

    public void setHeaderTopPadding(float value) {
        if(mHeaderTv == null){
            return;
        }
        // A positive value sets the top padding to that many dp, converted by WwUtil.dip2px. A
        // value of 0 or less writes back the current padding, which changes nothing.
        if(value > 0){
            mHeaderTv.setPadding(mHeaderTv.getPaddingLeft(), WwUtil.dip2px(value),
                    mHeaderTv.getPaddingRight(), mHeaderTv.getPaddingBottom());
        }else{
            mHeaderTv.setPadding(mHeaderTv.getPaddingLeft(), mHeaderTv.getPaddingTop(),
                    mHeaderTv.getPaddingRight(), mHeaderTv.getPaddingBottom());
        }
    }

    public void setHeaderBottomPadding(float value) {
        if(mHeaderTv == null){
            return;
        }
        // Same rule as setHeaderTopPadding, but for the bottom padding.
        if(value > 0){
            mHeaderTv.setPadding(mHeaderTv.getPaddingLeft(), mHeaderTv.getPaddingTop(),
                    mHeaderTv.getPaddingRight(), WwUtil.dip2px(value));
        }else{
            mHeaderTv.setPadding(mHeaderTv.getPaddingLeft(), mHeaderTv.getPaddingTop(),
                    mHeaderTv.getPaddingRight(), mHeaderTv.getPaddingBottom());
        }
    }

    /**
     * 组件：次要信息
     */
    public void setContentInfo(CharSequence txt) {
        // Null or empty text hides the view without clearing its old text.
        if ((txt == null) || (StringUtil.isNullOrEmpty(txt.toString()))) {
            mContentInfoTv.setVisibility(GONE);
        } else {
            mContentInfoTv.setVisibility(View.VISIBLE);
            mContentInfoTv.setText(txt);
        }
    }

    public void setDetailTagList(ArrayList<String> txtList) {
        // A null or empty list hides the view and leaves the old tag views in place.
        if ((txtList != null) && (txtList.size() > 0)) {
            mDetailTagList.setVisibility(View.VISIBLE);
            mDetailTagList.setTextViews(txtList);
        } else {
            mDetailTagList.setVisibility(View.GONE);
        }
    }

    public void setDetailTagListMarginLeft(int margin){
        if (mDetailTagList != null) {
            ViewUtil.setMarginLeft(mDetailTagList, margin);
        }
    }

    public View getDetailTagList() {
        return mDetailTagList;
    }

    public void setDetailInfoEllipseType(TextUtils.TruncateAt ellipseType) {
        if (mDetailInfoTv != null) {
            mDetailInfoTv.setEllipsize(ellipseType);
        }
    }

    public void setDetailInfo(CharSequence txt, int maxlines) {
        // maxlines is applied only when the text is shown. The one-argument overload passes 1.
        if ((txt == null) || (StringUtil.isNullOrEmpty(txt.toString()))) {
            mDetailInfoTv.setVisibility(GONE);
        } else {
            mDetailInfoTv.setVisibility(View.VISIBLE);
            mDetailInfoTv.setMaxLines(maxlines);
            mDetailInfoTv.setText(txt);
        }
    }

    public void setDetailInfoOnClickListener(OnClickListener listener) {
        if (mDetailInfoTv != null) {
            mDetailInfoTv.setOnClickListener(listener);
        }
    }

    public void setDetailInfo(CharSequence txt) {
        setDetailInfo(txt, 1);
    }

    public void setDetailInfoMaxWidth(int maxWidth) {
        // A maxWidth of 0 or less is ignored, so this cannot clear an earlier max width.
        if (mDetailInfoTv != null && maxWidth > 0) {
            mDetailInfoTv.setMaxWidth(maxWidth);
        }
    }

    public void setDetailInfo(Spannable txt) {
        // This overload does not touch the maximum line count, so a value from an earlier
        // setDetailInfo call stays in effect.
        if ((txt == null) || (StringUtil.isNullOrEmpty(txt.toString()))) {
            mDetailInfoTv.setVisibility(GONE);
        } else {
            mDetailInfoTv.setVisibility(View.VISIBLE);
            mDetailInfoTv.setText(txt);
        }
    }

    public void showItemFooter(boolean visible) {
        // Returning early avoids inflating the footer only to hide it.
        if (!visible && mFooterView == null) { //不显示并且没有被初始化过
            return;
        }

        if (mFooterView == null) {
            mFooterView = mFooterStub.inflate();
        }
        int footerViewVisiable = visible ? View.VISIBLE : View.GONE;
        // The footer and the bottom divider exclude each other. Showing the footer sets the
        // divider to GONE, and hiding the footer sets it to VISIBLE, which overrides any earlier
        // showBottomDivider call.
        int downDividerVisiable = visible ? View.GONE : View.VISIBLE; //与footer错开
        mFooterView.setVisibility(footerViewVisiable);
        mBodyDivider.setVisibility(downDividerVisiable);
    }

    public void setMask(final boolean isSelected) {
        ViewUtil.setViewVisibility(getMaskView(isSelected), isSelected);
    }

    /**
     * The mask is inflated only the first time it is selected. Until then an unselected call
     * returns null.
     */
    private View getMaskView(boolean isSelected) {
        if (null == mMaskView && isSelected) {
            mMaskView = ViewUtil.findViewFromViewStub(this, R.id.vs_common_list_item_view_mask, R.id.common_list_item_view_mask);
        }
        return mMaskView;
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Inflates into this view, so the layout's children become this RelativeLayout's children.
        // The AbsListView parameters let the view serve as a list row, and the method returns null
        // because the view is this object.
        layoutInflater.inflate(R.layout.choose_list_item_layout, this);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return null;
    }

    @Override
    public void bindView() {
        mBodyStub = findViewById(R.id.stub_list_body);
        mFooterStub = findViewById(R.id.stub_list_footer);
        mHeaderTv = findViewById(R.id.item_header);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public void initView() {
        // The body is inflated at once here, unlike the footer, so every body field below is
        // looked up only once per instance.
        mBodyView = mBodyStub.inflate();
        mMainInfoLayout = mBodyView.findViewById(com.tencent.R.id.info);
        mMainInfoTv = mBodyView.findViewById(R.id.mainInfo);
        mContentInfoTv = mBodyView.findViewById(R.id.contentInfo);
        mDetailInfoTv = mBodyView.findViewById(R.id.detailInfo);
        // The tag list and the right view are looked up from the whole item rather than from the
        // body.
        mDetailTagList = findViewById(R.id.tag_list_container);
        mBodyTopDivider = mBodyView.findViewById(R.id.body_top_divider);
        mBodyDivider = mBodyView.findViewById(R.id.body_divider);
        mHeadViewContainer = mBodyView.findViewById(R.id.head_image_container);
        mMultiPhotoImageView = mBodyView.findViewById(R.id.head_image);
        mPhotoImageView = mBodyView.findViewById(R.id.head_image_2);
        mPlayIcon = mBodyView.findViewById(R.id.play_icon);
        mIndicator = mBodyView.findViewById(R.id.indicator);
        mCheckBox = mBodyView.findViewById(R.id.select_cb);
        mRightView = findViewById(R.id.right_view);
        mLeftView = mBodyView.findViewById(R.id.left_view);
        mRemoveIconView = mBodyView.findViewById(R.id.remove_icon);
    }

    @Override
    public void updateData() {

    }

    @Override
    public void refreshView() {

    }

    public void setBodyDividerShortStyleEnabled(boolean shortStyle, boolean isMultiContact) {
        // Short style picks one of the margins computed when the class loads. Otherwise the avatar
        // side margin is used. setLayoutParams makes the change apply at once.
        LayoutParams lp = ((LayoutParams) mBodyDivider.getLayoutParams());
        if (shortStyle) {
            lp.leftMargin = isMultiContact ? MUTIL_CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN : CONTACT_LIST_SHORT_BODY_DIVIDER_LEFT_MARGIN;
        } else {
            lp.leftMargin = CONTACT_LIST_LEFT_MARGIN;
        }
        mBodyDivider.setLayoutParams(lp);
    }

    public void showPlayIcon(boolean show) {
        if (mPlayIcon != null) {
            if (show) {
                mPlayIcon.setVisibility(VISIBLE);
            } else {
                mPlayIcon.setVisibility(GONE);
            }
        }
    }

    public ImageView getCheckBox() {
        return mCheckBox;
    }

    public ImageView getRemoveItem() {
        return mRemoveIconView;
    }

    /**
     * The remove icon and the left column are toggled together. Hiding them collapses the left
     * column, which also hides any check box in it.
     */
    public void setRemoveItemVisible(boolean isChecked) {
        if (isChecked) {
            mLeftView.setVisibility(VISIBLE);
            mRemoveIconView.setVisibility(VISIBLE);
        } else {
            mLeftView.setVisibility(GONE);
            mRemoveIconView.setVisibility(GONE);
        }
    }

    public ImageView getIndicator() {
        return mIndicator;
    }

    public void showSpecialFixedIndicator(boolean isShow, int resId) {
        if (null == mIndicator) {
            return;
        }

        // A resId of 0 or less makes the call do nothing, even when isShow is false. This differs
        // from setRightIndicatorIcon, where such an id hides the indicator.
        if (resId > 0) {
            if (isShow) {
                mIndicator.setImageResource(resId);
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    public void setRightIndicatorIcon(int resId) {
        if (resId > 0) {
            mIndicator.setImageResource(resId);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
    }

    public void setBodyViewBackgroundResource(int resId) {
        mBodyView.setBackgroundResource(resId);
    }

    /**
     * With create set to false, this returns null until the view has been created. The first call
     * with create set to true inflates the stub, sets the list-item minimum height, a text size of
     * 15 and centered gravity, and then runs the hook. Later calls return the cached view without
     * applying these again.
     */
    public final TextView getRightTextView(boolean create) {
        if (null == mRightTextView && create) {
            mRightTextView = (TextView) ViewUtil.findViewFromViewStub(this, R.id.vs_common_list_item_right_text_view, R.id.common_list_item_right_text_view);
            mRightTextView.setMinHeight(WwUtil.getDimen(R.dimen.list_item_height));
            mRightTextView.setTextSize(15);
            mRightTextView.setGravity(Gravity.CENTER);
            initRightTextView(mRightTextView);
        }
        return mRightTextView;
    }

    /**
     * A hook that runs once on each right-side text view when it is first created. It does nothing
     * here, so subclasses can restyle the view.
     */
    protected void initRightTextView(@NonNull TextView childTextView) {

    }

    public final TextView getRightAddTextView(boolean create) {
        if (null == mRightAddTextView && create) {
            // The add view gets only centered gravity and the hook, with no minimum height or text
            // size.
            mRightAddTextView = (TextView) ViewUtil.findViewFromViewStub(this, R.id.vs_common_list_item_right_add_text_view, R.id.common_list_item_right_add_text_view);
            mRightAddTextView.setGravity(Gravity.CENTER);
            initRightTextView(mRightAddTextView);
        }
        return mRightAddTextView;
    }

    /**
     * The view type is only stored here and is not read anywhere else in this class.
     */
    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
