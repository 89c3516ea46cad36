/*
 * Describes what a row in a choose list shows and how it may be selected: section index, view
 * type, icons, texts, tags, image state and folder behavior. Constant groups beside the
 * SOURCE-retained annotations give the allowed values for view type, image status and data type.
 */
package com.tencent.wework.msg.model.contact;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public interface ICommonChooseItemData {

    String getSectionIndex();

    void setSectionIndex(String index);

    /**
     * Retained only in source, so it exists for compile-time tooling and is absent at runtime; it
     * declares no members or value set itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewType {
    }

    /**
     * Body is 0 here while ContactListItemViewType uses 0 for HEADER and 1 for BODY, so the two
     * sets of codes cannot be mixed.
     */
    int VIEW_TYPE_BODY = 0;
    int VIEW_TYPE_HEADER = 1;
    int VIEW_TYPE_UNKNOWN = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface ViewVisibility {
    }

    int getViewType();

    long getUnionId();

    int getSelectIconVisibility();

    int getSelectIconResId();

    void setSelectIconResId(int resId);

    int getItemExtraSuffixIconResId();

    boolean isItemFixSelected();

    boolean isItemSelected();

    boolean isItemCanSelectable();

    boolean isItemDisable();

    boolean isSelectIconDisable();

    @Deprecated
    String getImageUrl();

    Integer getOrderPriority();

    List<String> getImagePhotoList();

    boolean isMultiImageMode();

    boolean isMultiImageDefaultSingleMode();

    @Retention(RetentionPolicy.SOURCE)
    @interface ImageStatus {
    }

    /**
     * Normal is -1 rather than 0, so a default int of 0 matches none of these three states.
     */
    int IMAGE_STATE_NORMAL = -1;
    int IMAGE_STATE_INACTIVE = 1;
    int IMAGE_STATE_TRANSLUCENT = 2;

    int getImageStatus();

    CharSequence getHeader();

    CharSequence getMainContent();

    CharSequence getSubContent();

    int getMainTextSuffixIconResId();

    CharSequence getMainTextSuffix();

    int getMainTextSuffixTextColor();

    boolean isForceEllipsizeSuffix();

    ArrayList<String> getDetailTagList();

    int getDetailTagListMarginLeft();

    CharSequence getFooter();

    int getHeadImageVisibility();

    int getSubContentMaxWidth();

    boolean isItemHeaderDeepIndent();

    int getItemBackgroundResId();

    int getDefaultImageResid();

    int getRightIconResid();

    int getRightSuffixIconResId();

    boolean canOpenSubFolder();

    void setCanOpenSubFolder(boolean canOpenSubFoler);

    @Retention(RetentionPolicy.SOURCE)
    @interface DataType {
    }

    /**
     * Same numbers as ContactType's user, department and conversation codes (1, 2, 3).
     */
    int DATA_TYPE_USER = 1;
    int DATA_TYPE_DEPARTMENT = 2;
    int DATA_TYPE_CONVERSATION = 3;

    boolean isShowItemFooter();

    int getDataType();
}
