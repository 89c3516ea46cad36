/*
 * Holds the options for a department and staff selection screen as public fields with defaults,
 * and carries them across an Android Parcel so they can travel in an Intent or Bundle.
 * writeToParcel writes the fields in a fixed sequence, and the protected constructor reads them
 * back in that same sequence. CREATOR rebuilds instances through that constructor. The int
 * constants give the allowed values of the int option fields, and the source-retained annotations
 * group those values.
 */
package com.tencent.wework.choosecontact.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonChooseParams implements Parcelable {

    /**
     * These three values go in multiSelectViewState, which points to MultiSelectViewState; its
     * default is INVISIBLE (0).
     */
    public static final int INVISIBLE = 0;

    public static final int ALWAYS_VISIBLE = 1;
    public static final int ALWAYS_GONE = 2;

    // 选择部门和员工的滑动动画为底部弹出
    public static final int PAGE_ENTER_ANIMATION_BOTTOM_IN = 1;
    // 选择部门和员工普通滑动动画
    public static final int PAGE_ENTER_ANIMATION_NORMAL = 0;
    // 进入选择部门和员工页面没动画
    public static final int PAGE_ENTER_ANIMATION_TRANSPARENCY = 2;

    /**
     * Either string may be null, because Parcel.writeString and readString carry null through
     * unchanged.
     */
    public String title;
    public String subTitle;
    /**
     * 是否需要多选，默认false
     */
    public boolean isMultiSelectMode = false;
    /**
     * 是否显示全选，默认false
     */
    public boolean isShowAllSelectBtn = false;

    /**
     * 如果需要请传为true，不然选择面板不显示搜索框
     */
    public boolean mIsSupportSearch = false;

    /**
     * 是否过滤红名单（外部联系人，不可见成员）
     */
    public boolean isFilterRedList = true;

    /**
     * 底部展示条类型
     */
    public int bottomBarStyle = BOTTOM_BAR_MULTISELECT;

    /**
     * 完成按钮的文案更改为有选项计数是否显示和选择数量是否有关
     * false != 0 时文案为“完成(1/1)” true = 0 时文案为“完成(0/1)” true > 0 时文案为“完成”
     */
    public boolean actionBarTxtChangeWithSelectedItem = false;

    /**
     * 默认是否显示多选控件
     * @see MultiSelectViewState
     */
    public int multiSelectViewState = INVISIBLE;

    /**
     * 完成按钮是否需要默认enable
     */
    public boolean isConfirmBtnAlwaysEnabled = false;

    /**
     * “确认”按钮的显示模式，够用一个正常文案(每个app都不同)，一种是带(x/y)，每个app都是"完成"
     */
    public int confirmBtnTextNormal = 0;
    public int confirmBtnTextWithCount = 0;

    /**
     * 底部view的的“完成”按钮文案，一个是正常文案，一种是不包含选择计数的文案
     */
    public int bottomActionBarTextNormal = 0;
    public int bottomActionBarTextWithoutCount = 0;

    /**
     * 是否在加载部门时自动跳过根部门
     */
    public boolean loadDepartmentAutoSkipRoot = true;

    /**
     * 根据不同类型筛选对应员工(会话)
     */
    public int mItemFilterType = 0;

    /**
     * @see ChildrenSelectedMode
     */
    public int isSelectDepartmentChildren = 0;

    /**
     * 页面进场动画
     *
     */
    public int mPageEnterAnimation = 0;

    /**
     * 水印的文本内容
     */
    public String waterMask;

    /**
     * An empty string by default, so the parceled value is not null unless a caller sets null.
     */
    public String selectCountExceedLimitWording = "";

    public int mMaxLimit = 0;


    /**
     * Leaves every field at its declared default, for example isFilterRedList true and
     * bottomBarStyle BOTTOM_BAR_MULTISELECT (0).
     */
    public CommonChooseParams() {

    }

    /**
     * Reads fields strictly in the sequence writeToParcel wrote them, because a Parcel has no
     * field names. Adding, removing or reordering a field on one side only shifts every later
     * read.
     */
    protected CommonChooseParams(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        // Booleans travel as a single byte. Any nonzero byte reads as true, which matches the 1/0
        // the writer emits.
        isMultiSelectMode = in.readByte() != 0;
        isShowAllSelectBtn = in.readByte() != 0;
        mIsSupportSearch = in.readByte() != 0;
        isFilterRedList = in.readByte() != 0;
        bottomBarStyle = in.readInt();
        multiSelectViewState = in.readInt();
        isConfirmBtnAlwaysEnabled = in.readByte() != 0;
        confirmBtnTextNormal = in.readInt();
        confirmBtnTextWithCount = in.readInt();
        bottomActionBarTextNormal = in.readInt();
        bottomActionBarTextWithoutCount = in.readInt();
        loadDepartmentAutoSkipRoot = in.readByte() != 0;
        mItemFilterType = in.readInt();
        isSelectDepartmentChildren = in.readInt();
        mPageEnterAnimation = in.readInt();
        waterMask = in.readString();
        selectCountExceedLimitWording = in.readString();
        // This field is declared early in the class but is read last. It must stay last here
        // because writeToParcel also writes it last.
        actionBarTxtChangeWithSelectedItem = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name when it unparcels the class, so the field
     * must stay public static and keep this name.
     */
    public static final Creator<CommonChooseParams> CREATOR = new Creator<CommonChooseParams>() {
        @Override
        public CommonChooseParams createFromParcel(Parcel in) {
            return new CommonChooseParams(in);
        }

        @Override
        public CommonChooseParams[] newArray(int size) {
            // The returned array holds only null entries; the platform fills it.
            return new CommonChooseParams[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this write sequence must be matched in the Parcel constructor, including
        // the choice between byte and int for each field.
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeByte((byte) (isMultiSelectMode ? 1 : 0));
        dest.writeByte((byte) (isShowAllSelectBtn ? 1 : 0));
        dest.writeByte((byte) (mIsSupportSearch ? 1 : 0));
        dest.writeByte((byte) (isFilterRedList ? 1 : 0));
        dest.writeInt(bottomBarStyle);
        dest.writeInt(multiSelectViewState);
        dest.writeByte((byte) (isConfirmBtnAlwaysEnabled ? 1 : 0));
        dest.writeInt(confirmBtnTextNormal);
        dest.writeInt(confirmBtnTextWithCount);
        dest.writeInt(bottomActionBarTextNormal);
        dest.writeInt(bottomActionBarTextWithoutCount);
        dest.writeByte((byte) (loadDepartmentAutoSkipRoot ? 1 : 0));
        dest.writeInt(mItemFilterType);
        dest.writeInt(isSelectDepartmentChildren);
        dest.writeInt(mPageEnterAnimation);
        dest.writeString(waterMask);
        dest.writeString(selectCountExceedLimitWording);
        // Written last so it lines up with the final read in the Parcel constructor.
        dest.writeByte((byte) (actionBarTxtChangeWithSelectedItem ? 1 : 0));
    }

    /**
     * 显示底部信息条
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BottomBarStyle {
    }

    /**
     * 默认是否显示多选控件注解
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MultiSelectViewState {

    }

    /**
     * 是否搜索部门下所有员工的注解
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChildrenSelectedMode {
    }

    /**
     * 进入选人页面动画
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageAnimation {
    }

    /**
     * 不在进入页面自动勾选部门下所有员工
     */
    public static final int CHILDREN_SELECTED_MODE_FALSE = 0;
    /**
     * 进入页面需要自动勾选部门下所有员工
     */
    public static final int CHILDREN_SELECTED_MODE_TRUE = 1;
    /**
     * 不可用点击部门
     */
    public static final int CHILDREN_SELECTED_MODE_DEPT_NOT_SELECTABLE = 2;

    /**
     * 多选条目展示
     */
    public static final int BOTTOM_BAR_MULTISELECT = 0;
    /**
     * 确定/取消按钮展示
     */
    public static final int BOTTOM_BAR_ACTION_BAR = 1;

}
