/*
 * Holds the display and selection state of one row in a choosable list as plain fields, exposed
 * through ICommonChooseItemData getters and matching setters. Almost nothing is derived. Most
 * getters return what was last set, a few return fixed values here, and equals identifies a row by
 * its view type and union id alone. CommonChooseDataHelper reads the order priority while sorting
 * and writes the section index while building index titles. So the priority must be set before
 * those helpers run, and the section index is their output.
 */
package com.tencent.wework.msg.model.contact;

import java.util.ArrayList;

public abstract class CommonChooseItemData implements ICommonChooseItemData {

    /**
     * Together with mViewType, this is the identity used by equals; no other field takes part.
     */
    private long mUnionId;
    private int mDataType;
    private int mViewType;
    private int mItemBackgroundResId;
    private int mItemDefaultImageResId;

    private int mImageStatus;
    private boolean mIsItemHeaderDeepIndent = false;

    private boolean mIsMultiImageDefaultSingleMode = false;
    private boolean mIsMultiImageMode = false;

    private int mHeadImageVisibility;
    // item对应的分区标题
    private String mSectionIndex = null;

    // 文字类
    private CharSequence mSubContent = null; // 描述文字内容

    private CharSequence mMainTextSuffix = null; // 主内容类的后缀文字
    private int mMainTextSuffixTextColor;

    private int mMainTextSuffixIconResId;

    /**
     * The list reference itself is stored, so later changes to the list passed to setDetailTagList
     * show through getDetailTagList.
     */
    private ArrayList<String> mSubTagList = null;

    private boolean mIsForceEllipsizeSuffix = false;

    private int mRightSuffixIconResId;
    // 状态类
    private boolean mIsItemDisable = false;
    /**
     * Defaults to true, so a row is selectable unless a caller turns it off. It is independent of
     * mIsItemDisable, and this class does not make a disabled item unselectable.
     */
    private boolean mIsItemCanSelectable = true;
    private boolean mIsItemSelected = false;
    /**
     * Backs isItemFixSelected. It is set separately from mIsItemSelected, and nothing here keeps
     * the two consistent.
     */
    private boolean isFixSelected = false;
    /**
     * Independent of mFooter: setting footer text does not turn this flag on.
     */
    private boolean mIsShowItemFooter = false;
    /**
     * Null means no priority. CommonChooseDataHelper places items with a priority ahead of those
     * without, and never gives them a section title.
     */
    private Integer mOrderPriority;
    // 附加列
    private int mRightIconResid;
    /**
     * Like the other resource ids and visibility fields, this starts at 0 and is returned exactly
     * as set.
     */
    private int mSelectIconVisibility;
    private int mItemExtraSuffixIconResId;
    private boolean isSelectIconDisable = false;
    // 顶部标题与底部描述
    private CharSequence mHeader;
    private CharSequence mFooter;
    //是否能打开子目录
    private boolean mCanOpenSubFolder = false;

    //左侧的勾选icon
    private int mLeftSelectIconResId;

    /**
     * 设置UnionId
     *
     * @param unionId
     */
    public void setUnionId(long unionId) {
        // Changing the union id changes equality with other items. Set it before the item is
        // placed in a collection that relies on equals.
        this.mUnionId = unionId;
    }

    @Override
    public long getUnionId() {
        return this.mUnionId;
    }

    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }

    @Override
    public int getDataType() {
        return this.mDataType;
    }

    public void setViewType(int viewType) {
        // Part of equality alongside the union id, so the same rule about changing it applies.
        this.mViewType = viewType;
    }

    @Override
    public int getViewType() {
        return this.mViewType;
    }

    public void setItemBackgroundResId(int backgroundResId) {
        this.mItemBackgroundResId = backgroundResId;
    }

    @Override
    public int getItemBackgroundResId() {
        return this.mItemBackgroundResId;
    }

    public void setDefaultImageResid(int defaultImageResid) {
        this.mItemDefaultImageResId = defaultImageResid;
    }

    @Override
    public int getDefaultImageResid() {
        return this.mItemDefaultImageResId;
    }

    public void setImageStatus(int imageStatus) {
        this.mImageStatus = imageStatus;
    }

    @Override
    public int getImageStatus() {
        return this.mImageStatus;
    }


    public void setMultiImageDefaultSingleMode(boolean isMultiImageDefaultSingleMode) {
        this.mIsMultiImageDefaultSingleMode = isMultiImageDefaultSingleMode;
    }

    @Override
    public boolean isMultiImageDefaultSingleMode() {
        return mIsMultiImageDefaultSingleMode;
    }

    public void setMultiImageMode(boolean isMultiImageMode) {
        this.mIsMultiImageMode = isMultiImageMode;
    }

    @Override
    public boolean isMultiImageMode() {
        return false;
    }

    /**
     * 设置头像的可见性
     */
    public void setHeadImageVisibility(int headImageVisibility) {
        this.mHeadImageVisibility = headImageVisibility;
    }

    /**
     * 头像的可见性
     */
    @Override
    public int getHeadImageVisibility() {
        return this.mHeadImageVisibility;
    }

    public void setItemHeaderDeepIndent(boolean isItemHeaderDeepIndent) {
        this.mIsItemHeaderDeepIndent = isItemHeaderDeepIndent;
    }

    @Override
    public boolean isItemHeaderDeepIndent() {
        return mIsItemHeaderDeepIndent;
    }

    @Override
    public String getImageUrl() {
        // Returns null in this base class; subclasses can override it.
        return null;
    }

    public void setSubContent(CharSequence subContent) {
        this.mSubContent = subContent;
    }

    @Override
    public CharSequence getSubContent() {
        return this.mSubContent;
    }

    @Override
    public ArrayList<String> getDetailTagList() {
        // Returns the stored list itself, not a copy, and null until a list is set.
        return mSubTagList;
    }

    @Override
    public int getDetailTagListMarginLeft() {
        // Fixed at 0 unless a subclass overrides it.
        return 0;
    }

    public void setDetailTagList(ArrayList<String> tagList) {
        this.mSubTagList = tagList;
    }

    public void setMainTextSuffix(CharSequence suffix) {
        this.mMainTextSuffix = suffix;
    }

    @Override
    public CharSequence getMainTextSuffix() {
        return this.mMainTextSuffix;
    }

    public void setMainTextSuffixTextColor(int mMainTextSuffixTextColor) {
        this.mMainTextSuffixTextColor = mMainTextSuffixTextColor;
    }

    @Override
    public int getMainTextSuffixTextColor() {
        return this.mMainTextSuffixTextColor;
    }

    public void setMainTextSuffixIconResId(int mainTextSuffixIconResId) {
        this.mMainTextSuffixIconResId = mainTextSuffixIconResId;
    }

    @Override
    public int getMainTextSuffixIconResId() {
        return this.mMainTextSuffixIconResId;
    }

    /**
     * 主描述故意要挤占掉后缀
     *
     * @param isForceEllipsizeSuffix
     */
    public void setForceEllipsizeSuffix(boolean isForceEllipsizeSuffix) {
        this.mIsForceEllipsizeSuffix = isForceEllipsizeSuffix;
    }

    @Override
    public boolean isForceEllipsizeSuffix() {
        return this.mIsForceEllipsizeSuffix;
    }

    public void setRightSuffixIconResId(int rightSuffixIconResId) {
        this.mRightSuffixIconResId = rightSuffixIconResId;
    }

    @Override
    public int getRightSuffixIconResId() {
        return this.mRightSuffixIconResId;
    }


    public void setItemDisable(boolean isItemDisable) {
        this.mIsItemDisable = isItemDisable;
    }

    @Override
    public boolean isItemDisable() {
        return this.mIsItemDisable;
    }

    public void setItemCanSelectable(boolean isItemCanSelectable) {
        this.mIsItemCanSelectable = isItemCanSelectable;
    }

    @Override
    public boolean isItemCanSelectable() {
        return this.mIsItemCanSelectable;
    }

    public void setItemSelected(boolean isItemSelected) {
        this.mIsItemSelected = isItemSelected;
    }

    @Override
    public boolean isItemSelected() {
        return this.mIsItemSelected;
    }

    public void setFixSelected(boolean fixSelected) {
        this.isFixSelected = fixSelected;
    }

    /**
     * 勾选项，设置不能取消
     */
    @Override
    public boolean isItemFixSelected() {
        return isFixSelected;
    }

    public void setRightIconResid(int iconResid) {
        this.mRightIconResid = iconResid;
    }

    @Override
    public int getRightIconResid() {
        return this.mRightIconResid;
    }

    @Override
    public int getSubContentMaxWidth() {
        // Fixed at -1 for this base class unless a subclass overrides it.
        return -1;
    }

    /**
     * 设置左侧选中按钮是否禁用
     *
     * @param selectIconDisable
     */
    public void setSelectIconDisable(boolean selectIconDisable) {
        isSelectIconDisable = selectIconDisable;
    }

    /**
     * 左侧选中按钮是否禁用
     */
    @Override
    public boolean isSelectIconDisable() {
        return isSelectIconDisable;
    }

    public void setSelectIconVisibility(int mSelectIconVisibility) {
        this.mSelectIconVisibility = mSelectIconVisibility;
    }

    @Override
    public int getSelectIconVisibility() {
        return this.mSelectIconVisibility;
    }

    public void setItemExtraSuffixIconResId(int iconResid) {
        this.mItemExtraSuffixIconResId = iconResid;
    }

    @Override
    public int getItemExtraSuffixIconResId() {
        return this.mItemExtraSuffixIconResId;
    }

    public void setHeader(CharSequence header) {
        this.mHeader = header;
    }

    @Override
    public CharSequence getHeader() {
        return this.mHeader;
    }

    public void setFooter(CharSequence footer) {
        this.mFooter = footer;
    }

    @Override
    public CharSequence getFooter() {
        return this.mFooter;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances of any CommonChooseItemData subclasses match when their view type and
        // union id match. Selection state and text are ignored. Example: two rows of view type 2
        // with union id 7 are equal even if only one is selected.
        if (o != null && (o instanceof CommonChooseItemData)) {
            if (this == o) {
                return true;
            } else {
                final CommonChooseItemData item = (CommonChooseItemData) o;
                if (item.getViewType() == this.getViewType()
                        && item.getUnionId() == this.getUnionId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setShowItemFooter(boolean isShowItemFooter) {
        this.mIsShowItemFooter = isShowItemFooter;
    }

    @Override
    public boolean isShowItemFooter() {
        return this.mIsShowItemFooter;
    }

    public void setOrderPriority(Integer priority) {
        // Passing null removes the priority and returns the item to ordinary pinyin order and
        // section titling.
        this.mOrderPriority = priority;
    }

    @Override
    public Integer getOrderPriority() {
        return this.mOrderPriority;
    }

    @Override
    public void setSectionIndex(String sectionIndex) {
        // Written by CommonChooseDataHelper.buildIndexTitles. It stores a single letter A to Z or
        // '#' on items that start a section, and null on every other item.
        this.mSectionIndex = sectionIndex;
    }

    @Override
    public String getSectionIndex() {
        return this.mSectionIndex;
    }

    @Override
    public int getSelectIconResId() {
        return mLeftSelectIconResId;
    }

    @Override
    public void setSelectIconResId(int resId) {
        this.mLeftSelectIconResId = resId;
    }

    @Override
    public boolean canOpenSubFolder() {
        return this.mCanOpenSubFolder;
    }

    @Override
    public void setCanOpenSubFolder(boolean canOpenSubFolder) {
        this.mCanOpenSubFolder = canOpenSubFolder;
    }
}
