/*
 * Holds a set of plain option values for a choose page and carries them between components as a
 * Parcelable. Fields are public and are set directly after the no-argument constructor. The int
 * constants and source-only annotations below name the values some int fields take. Writing and
 * reading go field by field in one fixed order, so both sides must change together.
 */
package com.tencent.wework.msg.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc   : 通用选择页面参数
 */
public class CommonChooseParams implements Parcelable {

    /**
     * 标题
     */
    public String title;

    /**
     * 副标题
     */
    public String subTitle;

    /**
     * 是否多选模式
     */
    public boolean isMultiSelectMode = false;

    /**
     * 全选按钮是否显示
     */
    public boolean isShowAllSelectBtn = false;

    /**
     * 是否支持搜索
     */
    public boolean mIsSupportSearch = false;

    /**
     * 底部栏样式
     */
    public @BottomBarStyle int bottomBarStyle = 0;

    /**
     * 多选视图的显示状态
     */
    public @MultiSelectViewState int multiSelectViewState = 0;

    /**
     * 确认按钮是否一直保持可用状态
     */
    public boolean isConfirmBtnAlwaysEnabled = false;

    /**
     * 确认按钮文案 - 正常状态
     */
    public int confirmBtnTextNormal = 0;

    /**
     * 确认按钮文案 - 带有计数器时
     */
    public int confirmBtnTextWithCount = 0;

    /**
     * 底部栏样式为带有操作栏的情况下，文案 - 正常时的文案
     */
    public int bottomActionBarTextNormal = 0;

    /**
     * 加载部门时是否自动跳过根节点
     */
    public boolean loadDepartmentAutoSkipRoot = true;

    /**
     * 过滤项的类型
     */
    public int mItemFilterType = 0;

    /**
     * 选择群时，对应的会话id
     */
    public long mConversationId = 0;

    /**
     * 最多选择数量
     */
    public int mMaxSelectCount = 0;

    /**
     * 部门选择后给出的勾选行为（@ChildrenSelectedMode）
     */
    public int isSelectDepartmentChildren = 0;

    /**
     * 页面转场动画
     */
    public @PageAnimation int mPageEnterAnimation = 0;

    /**
     * Matches the starting value of bottomBarStyle, which is 0.
     */
    public static final int BOTTOM_BAR_MULTISELECT = 0;

    public static final int BOTTOM_BAR_ACTION_BAR = 1;

    /**
     * Source-retention tag on bottomBarStyle; it is dropped at compile time and carries no value
     * list of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BottomBarStyle{}

    public static final int ALWAYS_VISIBLE = 1;
    public static final int ALWAYS_GONE = 2;
    /**
     * INVISIBLE is 0, which is also the starting value of multiSelectViewState.
     */
    public static final int INVISIBLE = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MultiSelectViewState{}

    /**
     * Values for isSelectDepartmentChildren, which starts at CHILDREN_SELECTED_MODE_FALSE (0);
     * that field itself carries no annotation.
     */
    public static final int CHILDREN_SELECTED_MODE_FALSE = 0;
    public static final int CHILDREN_SELECTED_MODE_TRUE = 1;
    public static final int CHILDREN_SELECTED_MODE_DEPT_NOT_SELECTABLE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChildrenSelectedMode {
    }

    /**
     * mPageEnterAnimation starts at 0, which is PAGE_ENTER_ANIMATION_NORMAL.
     */
    public static final int PAGE_ENTER_ANIMATION_NORMAL = 0;
    public static final int PAGE_ENTER_ANIMATION_BOTTOM_IN = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PageAnimation {
    }

    public CommonChooseParams() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean comes back from
     * one byte, with any non-zero value meaning true.
     */
    protected CommonChooseParams(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        isMultiSelectMode = in.readByte() != 0;
        isShowAllSelectBtn = in.readByte() != 0;
        mIsSupportSearch = in.readByte() != 0;
        bottomBarStyle = in.readInt();
        multiSelectViewState = in.readInt();
        isConfirmBtnAlwaysEnabled = in.readByte() != 0;
        confirmBtnTextNormal = in.readInt();
        confirmBtnTextWithCount = in.readInt();
        bottomActionBarTextNormal = in.readInt();
        loadDepartmentAutoSkipRoot = in.readByte() != 0;
        mItemFilterType = in.readInt();
        // These last five reads do not follow the declaration order; only the match with
        // writeToParcel matters, so a new field must be added at the same position in both
        // methods.
        isSelectDepartmentChildren = in.readInt();
        mPageEnterAnimation = in.readInt();
        mConversationId = in.readLong();
        mMaxSelectCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an unset title or subtitle round-trips as null.
        dest.writeString(title);
        dest.writeString(subTitle);
        // Each boolean is written as a single byte, 1 or 0.
        dest.writeByte((byte) (isMultiSelectMode ? 1 : 0));
        dest.writeByte((byte) (isShowAllSelectBtn ? 1 : 0));
        dest.writeByte((byte) (mIsSupportSearch ? 1 : 0));
        dest.writeInt(bottomBarStyle);
        dest.writeInt(multiSelectViewState);
        dest.writeByte((byte) (isConfirmBtnAlwaysEnabled ? 1 : 0));
        dest.writeInt(confirmBtnTextNormal);
        dest.writeInt(confirmBtnTextWithCount);
        dest.writeInt(bottomActionBarTextNormal);
        dest.writeByte((byte) (loadDepartmentAutoSkipRoot ? 1 : 0));
        dest.writeInt(mItemFilterType);
        dest.writeInt(isSelectDepartmentChildren);
        dest.writeInt(mPageEnterAnimation);
        dest.writeLong(mConversationId);
        dest.writeInt(mMaxSelectCount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The platform looks up this static CREATOR field to rebuild instances, and each one is built
     * through the Parcel constructor.
     */
    public static final Creator<CommonChooseParams> CREATOR = new Creator<CommonChooseParams>() {
        @Override
        public CommonChooseParams createFromParcel(Parcel in) {
            return new CommonChooseParams(in);
        }

        @Override
        public CommonChooseParams[] newArray(int size) {
            // Only allocates the array; its elements stay null.
            return new CommonChooseParams[size];
        }
    };
}
